package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetSuppressedFilesDataTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * An EL wrapper for GetSuppressedFilesDataTag.
 */
public class GetSuppressedFilesDataTagWrapper implements IterationTag, Serializable {

  /**
   * The wrapped tag is built during field initialisation through an overridable factory, so an
   * override of _createWrapped runs before any subclass fields are set.
   */
  protected GetSuppressedFilesDataTag mWrapped = _createWrapped();

  transient PageContext mPageContext_;

  /**
   * Maps an attribute index to its raw expression text. Indexes 0 to 4 must match the cases in
   * evaluateExpressions. Null means no attribute has been set since creation or the last release.
   */
  HashMap mIdToValue;

  private static final long serialVersionUID = 1L;

  /**
   * creates an instance of the concrete tag
   */
  protected GetSuppressedFilesDataTag _createWrapped() {
    return new GetSuppressedFilesDataTag();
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
    // Expressions are evaluated against the page state at start time and pushed into the wrapped
    // tag before it starts, so it sees resolved values.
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
   * setVar expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVar(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    // Setting the same attribute twice replaces the earlier expression under the same key.
    mIdToValue.put(NumberTable.getInteger(0), pValue);
  }

  /**
   * setVarUnspecifiedKey expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarUnspecifiedKey(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(1), pValue);
  }

  /**
   * setVarBlankKey expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarBlankKey(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(2), pValue);
  }

  /**
   * setVarExcessKey expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setVarExcessKey(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(3), pValue);
  }

  /**
   * setContentId expression stored, it will be evaluated later
   * @param pValue an expression
   */
  public void setContentId(String pValue) {
    if (mIdToValue == null)
      mIdToValue = new HashMap();
    mIdToValue.put(NumberTable.getInteger(4), pValue);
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
    // With no attributes set, the wrapped tag keeps whatever values it already holds.
    if (mIdToValue == null)
      return;
    Iterator iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry kvPair = (Map.Entry)iter.next();
      // HashMap order is unspecified, so the wrapped setters run in no fixed order and must not
      // depend on each other. Keys with no matching case are ignored.
      switch(((Integer)kvPair.getKey()).intValue()) {
      case 0:
      mWrapped.setVar( (String) ExpressionEvaluatorManager.evaluate("var",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 1:
      mWrapped.setVarUnspecifiedKey( (String) ExpressionEvaluatorManager.evaluate("varUnspecifiedKey",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 2:
      mWrapped.setVarBlankKey( (String) ExpressionEvaluatorManager.evaluate("varBlankKey",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 3:
      mWrapped.setVarExcessKey( (String) ExpressionEvaluatorManager.evaluate("varExcessKey",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      case 4:
      mWrapped.setContentId( (String) ExpressionEvaluatorManager.evaluate("contentId",
           (String)kvPair.getValue(),
           String.class,
           this,
          pageContext));
        break;
      }
    }
  }

}
