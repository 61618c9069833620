/*
 * Lets two attributes of a content-item JSP tag hold expressions. Their setters park the raw
 * string in a map under a fixed integer key. doStartTag evaluates each string against the current
 * page context, passes the typed result to the wrapped handler and only then starts it. The
 * variable-name attributes and the remaining lifecycle calls go straight to the wrapped handler.
 * The container has to call setPageContext before doStartTag, because evaluation uses the stored
 * context, and release drops the parked strings.
 */
package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetContentItemTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetContentItemTagWrapper implements IterationTag, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Built while fields initialize, so an override of _createWrapped runs before a subclass's own
   * fields are assigned.
   */
  protected GetContentItemTag mWrapped = _createWrapped();

  protected GetContentItemTag _createWrapped() {
    return new GetContentItemTag();
  }

  /**
   * Transient, so it is null after deserialization until setPageContext runs again.
   */
  transient PageContext mPageContext;

  /**
   * Raw attribute strings keyed by attribute number; null means no expression attribute was set
   * since the last release.
   */
  HashMap mIdToValue;

  public int doAfterBody()
    throws JspException
  {
    return this.mWrapped.doAfterBody();
  }

  public int doEndTag()
    throws JspException
  {
    return this.mWrapped.doEndTag();
  }

  public int doStartTag()
    throws JspException
  {
    evaluateExpressions();
    return this.mWrapped.doStartTag();
  }

  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }

  public void release()
  {
    initWrapper();

    this.mWrapped.release();
  }

  public void setPageContext(PageContext pageContext)
  {
    this.mPageContext = pageContext;

    this.mWrapped.setPageContext(pageContext);
  }

  public void setParent(Tag parent)
  {
    this.mWrapped.setParent(parent);
  }

  /**
   * Variable names are applied at once and never evaluated, unlike searchEnvironmentId and
   * documentUrl.
   */
  public void setVarSortedMap(String value)
  {
    this.mWrapped.setVarSortedMap(value);
  }

  public void setVarResponse(String value)
  {
    this.mWrapped.setVarResponse(value);
  }

  public void setVarFormattedHtml(String value)
  {
    this.mWrapped.setVarFormattedHtml(value);
  }

  public void setVarContent(String value)
  {
    this.mWrapped.setVarContent(value);
  }

  public void setSearchEnvironmentId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(4), value);
  }

  public void setDocumentUrl(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(5), value);
  }

  private void initWrapper()
  {
    this.mPageContext = null;
    this.mIdToValue = null;
  }

  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext = this.mPageContext;
    if (this.mIdToValue == null) {
      return;
    }

    // Iteration order is unspecified, and the map is not emptied here, so a reused handler
    // re-evaluates the same strings until release.
    for (Iterator iter = this.mIdToValue.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      switch (((Integer)entry.getKey()).intValue()) {
      case 4:
        this.mWrapped.setSearchEnvironmentId((String)ExpressionEvaluatorManager.evaluate("searchEnvironmentId", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 5:
        this.mWrapped.setDocumentUrl((String)ExpressionEvaluatorManager.evaluate("documentUrl", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
