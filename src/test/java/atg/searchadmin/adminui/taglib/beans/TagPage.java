/*
 * A PageContext for running a single tag outside a JSP, so a test can call a tag's start and end
 * directly and read what it left on the page. The constructor enters an English request for the
 * thread and keeps it as the page's request. All attributes live in one map whatever the scope,
 * and every other PageContext method throws UnsupportedOperationException.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.TestHost;
import atg.servlet.DynamoHttpServletRequest;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.el.ELContext;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.el.ExpressionEvaluator;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.Tag;

/**
 * A page for running a tag outside a JSP: the current request of the thread (made by
 * TestHost.enterRequest) and page attributes; what a tag of these tests does not use is
 * unsupported.
 */
public class TagPage extends PageContext {
  /**
   * Made once in the constructor and returned by getRequest, so the tag sees the same request that
   * TestHost entered for the thread.
   */
  private final DynamoHttpServletRequest mRequest;
  /**
   * One map backs every scope; the scope arguments are ignored, so a value set in request scope is
   * read back through the page-scope getter.
   */
  private final Map<String, Object> mAttributes = new HashMap<String, Object>();

  public TagPage() {
    // Entering a request here replaces the thread's current request, so a request the test entered
    // earlier is no longer the current one after a TagPage is made.
    mRequest = TestHost.enterRequest(Locale.ENGLISH);
  }

  /** Runs the tag on this page and returns the page attribute named pVar. */
  public Object run(Tag pTag, String pVar) throws Exception {
    // The page must be set before doStartTag, since the tag reaches its request and attributes
    // through it.
    pTag.setPageContext(this);
    // The return values of doStartTag and doEndTag are ignored, so no tag body is ever evaluated;
    // an exception from the tag reaches the caller, and a variable the tag never set comes back
    // null.
    pTag.doStartTag();
    pTag.doEndTag();
    return getAttribute(pVar);
  }

  @Override public ServletRequest getRequest() { return mRequest; }
  @Override public void setAttribute(String pName, Object pValue) { mAttributes.put(pName, pValue); }
  @Override public void setAttribute(String pName, Object pValue, int pScope) { mAttributes.put(pName, pValue); }
  @Override public Object getAttribute(String pName) { return mAttributes.get(pName); }
  @Override public Object getAttribute(String pName, int pScope) { return mAttributes.get(pName); }
  @Override public Object findAttribute(String pName) { return mAttributes.get(pName); }
  @Override public void removeAttribute(String pName) { mAttributes.remove(pName); }
  @Override public void removeAttribute(String pName, int pScope) { mAttributes.remove(pName); }
  /**
   * Reports page scope for any stored name and 0 for an absent one, which is none of the scope
   * constants.
   */
  @Override public int getAttributesScope(String pName) { return mAttributes.containsKey(pName) ? PAGE_SCOPE : 0; }
  /**
   * The scope is ignored, so every stored name is listed for any scope asked for.
   */
  @Override public Enumeration<String> getAttributeNamesInScope(int pScope) { return Collections.enumeration(mAttributes.keySet()); }

  @Override public void initialize(Servlet pServlet, ServletRequest pRequest, ServletResponse pResponse, String pErrorPageURL,
      boolean pNeedsSession, int pBufferSize, boolean pAutoFlush) { throw new UnsupportedOperationException(); }
  @Override public void release() { throw new UnsupportedOperationException(); }
  @Override public HttpSession getSession() { throw new UnsupportedOperationException(); }
  @Override public Object getPage() { throw new UnsupportedOperationException(); }
  @Override public ServletResponse getResponse() { throw new UnsupportedOperationException(); }
  @Override public Exception getException() { throw new UnsupportedOperationException(); }
  @Override public ServletConfig getServletConfig() { throw new UnsupportedOperationException(); }
  @Override public ServletContext getServletContext() { throw new UnsupportedOperationException(); }
  @Override public void forward(String pUrl) { throw new UnsupportedOperationException(); }
  @Override public void include(String pUrl) { throw new UnsupportedOperationException(); }
  @Override public void include(String pUrl, boolean pFlush) { throw new UnsupportedOperationException(); }
  @Override public void handlePageException(Exception pException) { throw new UnsupportedOperationException(); }
  @Override public void handlePageException(Throwable pThrowable) { throw new UnsupportedOperationException(); }
  @Override public JspWriter getOut() { throw new UnsupportedOperationException(); }
  @Override @SuppressWarnings("deprecation") public ExpressionEvaluator getExpressionEvaluator() { throw new UnsupportedOperationException(); }
  @Override @SuppressWarnings("deprecation") public VariableResolver getVariableResolver() { throw new UnsupportedOperationException(); }
  @Override public ELContext getELContext() { throw new UnsupportedOperationException(); }
}
