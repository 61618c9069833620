/*
 * Defers the three attributes of a search-environment rollback JSP tag. Each setter puts its raw
 * string into a map under key 0, 1 or 2. doStartTag evaluates those strings against the page
 * context saved by setPageContext, hands the String results to the wrapped handler and then starts
 * it. The remaining lifecycle calls are forwarded, and release clears the wrapper state before
 * releasing the wrapped handler.
 */
package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetSearchEnvRollbackIndexTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetSearchEnvRollbackIndexTagWrapper implements IterationTag, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Built during field initialization, ahead of any subclass fields.
   */
  protected GetSearchEnvRollbackIndexTag mWrapped = _createWrapped();

  protected GetSearchEnvRollbackIndexTag _createWrapped() {
    return new GetSearchEnvRollbackIndexTag();
  }

  /**
   * Transient, so a deserialized wrapper has no context until setPageContext.
   */
  transient PageContext mPageContext;

  /**
   * Raw strings by attribute key; a second call for one attribute replaces the earlier string.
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
    // Evaluation comes before the delegate call so the wrapped handler starts with resolved
    // values.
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

  public void setVarSearchEnvList(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setVarSyncTaskInfo(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setSyncTaskId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(2), value);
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
    // No expression attribute was set since release, so there is nothing to evaluate.
    if (this.mIdToValue == null) {
      return;
    }

    // HashMap order is unspecified; entries remain after the loop, so reuse before release
    // evaluates them again.
    for (Iterator iter = this.mIdToValue.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      switch (((Integer)entry.getKey()).intValue()) {
      case 0:
        this.mWrapped.setVarSearchEnvList((String)ExpressionEvaluatorManager.evaluate("varSearchEnvList", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 1:
        this.mWrapped.setVarSyncTaskInfo((String)ExpressionEvaluatorManager.evaluate("varSyncTaskInfo", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setSyncTaskId((String)ExpressionEvaluatorManager.evaluate("syncTaskId", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
