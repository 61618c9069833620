package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetSyncStatusMonitorTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * An EL wrapper for GetSyncStatusMonitorTag.
 */
public class GetSyncStatusMonitorTagWrapper implements IterationTag, Serializable {

  /**
   * The wrapped tag is built during field initialisation through an overridable factory, so an
   * override of _createWrapped runs before any subclass fields are set.
   */
  protected GetSyncStatusMonitorTag mWrapped = _createWrapped();

  transient PageContext mPageContext_;

  /**
   * Maps an attribute index (0 to 5) to its raw expression text. Each setter's key must match its
   * case in evaluateExpressions. Null means nothing has been stored since creation or the last
   * release.
   */
  HashMap mIdToValue;

  private static final long serialVersionUID = 1L;

  /**
   * creates an instance of the concrete tag
   */
  protected GetSyncStatusMonitorTag _createWrapped() {
    return new GetSyncStatusMonitorTag();
  }

  /**
   * Delegates to the wrapped tag.
   * @return the wrapped tag's result
   */
  public int doAfterBody() throws JspException {
    return mWrapped.doAfterBody();
  }

  /**
   * Delegates to the wrapped tag.
   * @return the wrapped tag's result
   */
  public int doEndTag() throws JspException {
    return mWrapped.doEndTag();
  }

  /**
   * Evaluates the stored expressions, then starts the wrapped tag.
   * @return the wrapped tag's result
   */
  public int doStartTag() throws JspException {
    // Expressions are resolved against the current page state and applied before the wrapped tag
    // starts.
    evaluateExpressions();
    return mWrapped.doStartTag();
  }

  /**
   * get the parent tag
   * @return the parent tag
   */
  public Tag getParent() {
    return mWrapped.getParent();
  }

  /**
   * release the tag
   */
  public void release() {
    // Dropping the stored expressions here keeps one page's attributes from being applied when the
    // instance is reused.
    initWrapper();
    mWrapped.release();
  }

  /**
   * set a page context
   * @param pPageContext the page context
   */
  public void setPageContext(PageContext pPageContext) {
    mPageContext_ = pPageContext;
    mWrapped.setPageContext(pPageContext);
  }

  /**
   * set the parent tag
   * @param pParent the new parent tag
   */
  public void setParent(Tag pParent) {
    mWrapped.setParent(pParent);
  }

  /**
   * setVarSyncTaskHistoryInfo expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarSyncTaskHistoryInfo(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(0), pValue);
  }

  /**
   * setVarValuesForSyncTaskSteps expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarValuesForSyncTaskSteps(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(1), pValue);
  }

  /**
   * setSyncTaskId expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setSyncTaskId(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(2), pValue);
  }

  /**
   * Non-string values are coerced and set directly; strings are stored as
   * expressions to be evaluated later.
   * @param pValue a value or an expression
   */
  public void setIncludingSubSteps(Object pValue)throws JspException {
    // Non-string values bypass deferred evaluation and reach the wrapped tag at once. A string
    // stored earlier under key 3 is not removed, so it is still evaluated at doStartTag and its
    // result replaces this value.
    if(!(pValue instanceof String)) {
      Boolean includingSubSteps = (Boolean)ExpressionEvaluatorManager.coerce(pValue, Boolean.class);
      mWrapped.setIncludingSubSteps(includingSubSteps);
      return;
    }
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // String values are kept as expressions and are evaluated to Boolean only when the tag starts.
    mIdToValue.put(NumberTable.getInteger(3), pValue);
  }

  /**
   * setVarEstimationResultsCallback expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarEstimationResultsCallback(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(4), pValue);
  }

  /**
   * setVarForcingFullCallback expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarForcingFullCallback(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(5), pValue);
  }

  /**
   * clear expressions and pageContext
   */
  private void initWrapper() {
    mPageContext_ = null;
    mIdToValue = null;
  }

  /**
   * evaluate stored expressions
   */
  private void evaluateExpressions()throws JspException {
    PageContext pageContext = mPageContext_;
    // With no stored expressions, the wrapped tag keeps any values already set, including a
    // directly coerced includingSubSteps.
    if (mIdToValue == null)
      return;
    Iterator iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry kvPair = (Map.Entry)iter.next();
      // HashMap order is unspecified, so the wrapped setters run in no fixed order. Keys with no
      // matching case are ignored.
      switch(((Integer)kvPair.getKey()).intValue()) {
      case 0:
      mWrapped.setVarSyncTaskHistoryInfo( (String) ExpressionEvaluatorManager.evaluate("varSyncTaskHistoryInfo",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 1:
      mWrapped.setVarValuesForSyncTaskSteps( (String) ExpressionEvaluatorManager.evaluate("varValuesForSyncTaskSteps",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 2:
      mWrapped.setSyncTaskId( (String) ExpressionEvaluatorManager.evaluate("syncTaskId",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 3:
      // This is the only entry evaluated to Boolean rather than String.
      mWrapped.setIncludingSubSteps( (Boolean) ExpressionEvaluatorManager.evaluate("includingSubSteps",
           (String)kvPair.getValue(),
           Boolean.class,
           this,
          pageContext));
        break;
      case 4:
      mWrapped.setVarEstimationResultsCallback( (String) ExpressionEvaluatorManager.evaluate("varEstimationResultsCallback",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 5:
      mWrapped.setVarForcingFullCallback( (String) ExpressionEvaluatorManager.evaluate("varForcingFullCallback",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      }
    }
  }

}
