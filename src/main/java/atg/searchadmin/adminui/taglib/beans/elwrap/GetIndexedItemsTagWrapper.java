/*
 * Wraps an indexed-items JSP tag so its attributes can be expressions or ready objects. The var,
 * varTotalPages and startingCategory setters always defer their strings. The search-environment,
 * page-size and page-number setters defer only when handed a String; otherwise they coerce the
 * object to SearchEnvironment or Integer and apply it at once. doStartTag evaluates the deferred
 * strings with the page context stored by setPageContext, sets the typed results on the wrapped
 * handler and then starts it. release clears that state first.
 */
package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.searchadmin.adminui.taglib.beans.GetIndexedItemsTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetIndexedItemsTagWrapper implements IterationTag, Serializable {

  private static final long serialVersionUID = 1L;

  protected GetIndexedItemsTag mWrapped = _createWrapped();

  protected GetIndexedItemsTag _createWrapped() {
    return new GetIndexedItemsTag();
  }

  /**
   * Transient; only setPageContext restores it after deserialization.
   */
  transient PageContext mPageContext;

  /**
   * Holds only deferred String values, keyed 0 to 5; non-String objects passed to the Object
   * setters never land here.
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

  public void setVar(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setVarTotalPages(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setSearchEnvironment(Object value)
    throws JspException
  {
    // A String is treated as an expression to resolve later, e.g. "${env}" is stored under key 2
    // and turned into a SearchEnvironment at doStartTag.
    if ((value instanceof String)) {
      if (this.mIdToValue == null)
        this.mIdToValue = new HashMap();
      this.mIdToValue.put(NumberTable.getInteger(2), value);
    }
    else {
      // Any other object is converted now and applied directly, bypassing the map.
      this.mWrapped.setSearchEnvironment((SearchEnvironment)ExpressionEvaluatorManager.coerce(value, SearchEnvironment.class));
    }
  }

  public void setStartingCategory(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(3), value);
  }

  public void setPageSize(Object value)
    throws JspException
  {
    // For example pageSize="${size}" is stored under key 4 and evaluated to an Integer later,
    // while an Integer 20 is coerced and set right away.
    if ((value instanceof String)) {
      if (this.mIdToValue == null)
        this.mIdToValue = new HashMap();
      this.mIdToValue.put(NumberTable.getInteger(4), value);
    }
    else {
      this.mWrapped.setPageSize((Integer)ExpressionEvaluatorManager.coerce(value, Integer.class));
    }
  }

  public void setPageNum(Object value)
    throws JspException
  {
    // Same split as setPageSize: a String waits for doStartTag, anything else is coerced to
    // Integer now.
    if ((value instanceof String)) {
      if (this.mIdToValue == null)
        this.mIdToValue = new HashMap();
      this.mIdToValue.put(NumberTable.getInteger(5), value);
    }
    else {
      this.mWrapped.setPageNum((Integer)ExpressionEvaluatorManager.coerce(value, Integer.class));
    }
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

    // Each case passes its target type to the evaluator, so keys 2, 4 and 5 yield
    // SearchEnvironment or Integer rather than String; iteration order is unspecified.
    for (Iterator iter = this.mIdToValue.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      switch (((Integer)entry.getKey()).intValue()) {
      case 0:
        this.mWrapped.setVar((String)ExpressionEvaluatorManager.evaluate("var", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 1:
        this.mWrapped.setVarTotalPages((String)ExpressionEvaluatorManager.evaluate("varTotalPages", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setSearchEnvironment((SearchEnvironment)ExpressionEvaluatorManager.evaluate("searchEnvironment", (String)entry.getValue(), SearchEnvironment.class, this, pageContext));
        break;
      case 3:
        this.mWrapped.setStartingCategory((String)ExpressionEvaluatorManager.evaluate("startingCategory", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 4:
        this.mWrapped.setPageSize((Integer)ExpressionEvaluatorManager.evaluate("pageSize", (String)entry.getValue(), Integer.class, this, pageContext));
        break;
      case 5:
        this.mWrapped.setPageNum((Integer)ExpressionEvaluatorManager.evaluate("pageNum", (String)entry.getValue(), Integer.class, this, pageContext));
      }
    }
  }
}
