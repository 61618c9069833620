/*
 * Acts as a JSP iteration tag that forwards every lifecycle call to a wrapped
 * SyncTaskFindFinishedSyncTasksTag while deferring its var and project attributes. The setters
 * store the raw attribute strings, and doStartTag evaluates them against the page context and
 * passes the results on before delegating. release clears this stored state, so setPageContext
 * must run again before the next doStartTag.
 */
package atg.searchadmin.taglib.beans.admin.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.taglib.beans.admin.SyncTaskFindFinishedSyncTasksTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class SyncTaskFindFinishedSyncTasksTagWrapper
  implements IterationTag, Serializable
{
  protected SyncTaskFindFinishedSyncTasksTag mWrapped;
  transient PageContext mPageContext_;
  /**
   * Holds unevaluated attribute strings by integer key; stays null until a setter runs and returns
   * to null on release.
   */
  HashMap mIdToValue;
  private static final long serialVersionUID = 1L;

  public SyncTaskFindFinishedSyncTasksTagWrapper()
  {
    this.mWrapped = _createWrapped();
  }

  protected SyncTaskFindFinishedSyncTasksTag _createWrapped() {
    return new SyncTaskFindFinishedSyncTasksTag();
  }

  public int doAfterBody()
    throws JspException
  {
    return this.mWrapped.doAfterBody();
  }

  public int doEndTag() throws JspException
  {
    return this.mWrapped.doEndTag();
  }

  public int doStartTag()
    throws JspException
  {
    // Resolved values must reach the wrapped tag before its own start logic reads them.
    evaluateExpressions();
    return this.mWrapped.doStartTag();
  }

  public Tag getParent()
  {
    return this.mWrapped.getParent();
  }

  public void release()
  {
    // Dropping stored expressions keeps a pooled wrapper from reapplying old attributes on reuse.
    initWrapper();
    this.mWrapped.release();
  }

  public void setPageContext(PageContext pPageContext) {
    // Kept for expression evaluation in doStartTag; transient, so it is not serialized.
    this.mPageContext_ = pPageContext;
    this.mWrapped.setPageContext(pPageContext);
  }

  public void setParent(Tag pParent) {
    this.mWrapped.setParent(pParent);
  }

  public void setId(String pId) {
    this.mWrapped.setId(pId);
  }

  public void setVar(String pPram) {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    // For example, setVar("${name}") stores the literal text under key 1, and a later call
    // replaces it.
    this.mIdToValue.put(NumberTable.getInteger(1), pPram); }

  public void setProject(String pPram) {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(2), pPram);
  }

  private void initWrapper() {
    this.mPageContext_ = null;
    this.mIdToValue = null;
  }

  // Evaluates the stored attribute expressions (1 = var, 2 = project) and passes the results to the wrapped tag.
  private void evaluateExpressions() throws JspException {
    PageContext pageContext = this.mPageContext_;
    // With no attributes set, the wrapped tag keeps whatever values it already has.
    if (this.mIdToValue == null)
      return;
    for (Map.Entry entry : (Set<Map.Entry>) this.mIdToValue.entrySet()) {

      switch (((Integer)entry.getKey()).intValue()) {
      case 1:
        this.mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setProject((String)ExpressionEvaluatorManager.evaluate("project", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
