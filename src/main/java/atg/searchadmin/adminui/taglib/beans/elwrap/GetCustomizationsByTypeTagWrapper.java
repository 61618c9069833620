/*
 * Defers every attribute of a customizations-by-type JSP tag until the tag starts, the variable
 * names included. Each setter stores its raw string in a map under its own integer key from 0 to
 * 6. doStartTag resolves all stored strings against the page context, feeds them to the wrapped
 * handler and then starts it. The other lifecycle calls are forwarded, with setPageContext also
 * keeping the context that evaluation needs, so it must precede doStartTag. release empties the
 * wrapper's state before releasing the wrapped handler.
 */
package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetCustomizationsByTypeTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetCustomizationsByTypeTagWrapper implements IterationTag, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Created during field initialization; an override of _createWrapped therefore cannot rely on a
   * subclass's fields.
   */
  protected GetCustomizationsByTypeTag mWrapped = _createWrapped();

  protected GetCustomizationsByTypeTag _createWrapped() {
    return new GetCustomizationsByTypeTag();
  }

  /**
   * Not serialized; null until the container supplies a context.
   */
  transient PageContext mPageContext;

  /**
   * Keys 0 to 6 match the cases in evaluateExpressions; setting an attribute twice keeps only the
   * later string.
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

  public void setVarItems(String value)
  {
    // The map is created lazily, so a tag with no attributes leaves it null and
    // evaluateExpressions returns at once.
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setVarAdapters(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setVarItemsByLanguage(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(2), value);
  }

  public void setCustomizationType(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(3), value);
  }

  public void setDefaultItemName(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(4), value);
  }

  public void setDefaultAdapterName(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(5), value);
  }

  public void setProjectId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(6), value);
  }

  private void initWrapper()
  {
    this.mPageContext = null;
    this.mIdToValue = null;
  }

  /**
   * Values stay in the map after use, so only release stops them from being evaluated again on a
   * reused handler.
   */
  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext = this.mPageContext;
    if (this.mIdToValue == null) {
      return;
    }

    // Entries come out in HashMap order, so the wrapped setters are called in no fixed order, e.g.
    // projectId may be set before varItems.
    for (Iterator iter = this.mIdToValue.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      // A key without a case is ignored; every key written by the setters above has one.
      switch (((Integer)entry.getKey()).intValue()) {
      case 0:
        this.mWrapped.setVarItems((String)ExpressionEvaluatorManager.evaluate("varItems", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 1:
        this.mWrapped.setVarAdapters((String)ExpressionEvaluatorManager.evaluate("varAdapters", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setVarItemsByLanguage((String)ExpressionEvaluatorManager.evaluate("varItemsByLanguage", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 3:
        this.mWrapped.setCustomizationType((String)ExpressionEvaluatorManager.evaluate("customizationType", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 4:
        this.mWrapped.setDefaultItemName((String)ExpressionEvaluatorManager.evaluate("defaultItemName", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 5:
        this.mWrapped.setDefaultAdapterName((String)ExpressionEvaluatorManager.evaluate("defaultAdapterName", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 6:
        this.mWrapped.setProjectId((String)ExpressionEvaluatorManager.evaluate("projectId", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
