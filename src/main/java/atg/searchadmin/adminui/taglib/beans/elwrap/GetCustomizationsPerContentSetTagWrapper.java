/*
 * Lets a per-content-set customizations JSP tag take expressions for project, content set and
 * customization type. Their setters keep the raw strings under keys 0 to 2. doStartTag evaluates
 * them with the stored page context and hands the results to the wrapped handler before starting
 * it. The variable-name attribute is passed through at once, unevaluated. setPageContext has to
 * run before doStartTag, and release clears the wrapper's map and context first.
 */
package atg.searchadmin.adminui.taglib.beans.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.taglib.beans.GetCustomizationsPerContentSetTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

public class GetCustomizationsPerContentSetTagWrapper implements IterationTag, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Built during field initialization, before any subclass fields are assigned.
   */
  protected GetCustomizationsPerContentSetTag mWrapped = _createWrapped();

  protected GetCustomizationsPerContentSetTag _createWrapped() {
    return new GetCustomizationsPerContentSetTag();
  }

  transient PageContext mPageContext;

  /**
   * Null until one of the three expression setters runs; a repeat call for the same attribute
   * overwrites its string.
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

  public void setProjectId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(0), value);
  }

  public void setContentSetId(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(1), value);
  }

  public void setCustomizationType(String value)
  {
    if (this.mIdToValue == null)
      this.mIdToValue = new HashMap();
    this.mIdToValue.put(NumberTable.getInteger(2), value);
  }

  /**
   * Unlike the three setters above, this one is applied immediately, so its value is taken
   * literally.
   */
  public void setVarItems(String value)
  {
    this.mWrapped.setVarItems(value);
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

    // Iteration follows HashMap order, and the map survives this loop, so the same strings are
    // evaluated again if the handler is reused before release.
    for (Iterator iter = this.mIdToValue.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      switch (((Integer)entry.getKey()).intValue()) {
      case 0:
        this.mWrapped.setProjectId((String)ExpressionEvaluatorManager.evaluate("projectId", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 1:
        this.mWrapped.setContentSetId((String)ExpressionEvaluatorManager.evaluate("contentSetId", (String)entry.getValue(), String.class, this, pageContext));
        break;
      case 2:
        this.mWrapped.setCustomizationType((String)ExpressionEvaluatorManager.evaluate("customizationType", (String)entry.getValue(), String.class, this, pageContext));
      }
    }
  }
}
