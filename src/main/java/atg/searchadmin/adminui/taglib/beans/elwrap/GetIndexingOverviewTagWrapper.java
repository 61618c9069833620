/*
 * Makes all five attributes of an indexing-overview JSP tag expression-capable by deferring them.
 * Each setter stores its raw string in a map under a key from 0 to 4. doStartTag evaluates every
 * stored string against the page context, passes the String results to the wrapped handler and
 * then starts it. setPageContext keeps the context that evaluation reads, so it must come before
 * doStartTag. release clears the map and context and then releases the wrapped handler.
 */
package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetIndexingOverviewTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetIndexingOverviewTagWrapper implements IterationTag, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Assigned during field initialization, so an overriding _createWrapped sees a subclass's fields
   * unset.
   */
  protected GetIndexingOverviewTag mWrapped = _createWrapped();

  protected GetIndexingOverviewTag _createWrapped() {
    return new GetIndexingOverviewTag();
  }

  /**
   * Excluded from serialization; evaluation passes whatever it holds, so setPageContext must run
   * first.
   */
  transient PageContext mPageContext;

  /**
   * Created lazily by the first setter; null means doStartTag has nothing to evaluate.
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
    // The wrapper's own state is cleared before the wrapped handler is released.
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

  public void setVar(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setVarHistory(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setProjectId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(2), value);
  }

  public void setPartitionId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(3), value);
  }

  public void setSyncTaskId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(4), value);
  }

  private void initWrapper()
  {
    this.mPageContext = null;
    this.mIdToValue = null;
  }

  /**
   * Values are not removed after evaluation, so a handler reused without release re-evaluates
   * them.
   */
  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext = this.mPageContext;
    if (this.mIdToValue == null) {
      return;
    }

    // Keys 0 to 4 each have a case; order follows the HashMap, so e.g. syncTaskId can reach the
    // wrapped handler before var.
    for (Iterator iter = this.mIdToValue.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      switch (((Integer)entry.getKey()).intValue()) {
      case 0:
        this.mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 1:
        this.mWrapped.setVarHistory((String)ExpressionEvaluatorManager.evaluate("varHistory", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setProjectId((String)ExpressionEvaluatorManager.evaluate("projectId", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 3:
        this.mWrapped.setPartitionId((String)ExpressionEvaluatorManager.evaluate("partitionId", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 4:
        this.mWrapped.setSyncTaskId((String)ExpressionEvaluatorManager.evaluate("syncTaskId", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
