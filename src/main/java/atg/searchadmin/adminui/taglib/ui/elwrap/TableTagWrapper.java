/*
 * Wraps a TableTag that it creates at construction, forwarding tag lifecycle calls and TableHolder
 * calls to it unchanged. String attribute values are not applied at once: each setter stores its
 * string in mIdToValue under a fixed integer id, and doStartTag evaluates every stored string as
 * an expression against the saved page context and passes the typed result to the wrapped tag's
 * setter. Non-string items, emptyRow and skipTitle values skip that step and reach the wrapped tag
 * immediately. setPageContext must come before doStartTag, because evaluation reads the page
 * context saved by it, and release clears pending expressions before releasing the wrapped tag.
 */
package atg.searchadmin.adminui.taglib.ui.elwrap;

import atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import atg.core.util.NumberTable;
import atg.searchadmin.adminui.tablemodel.ColumnBean;
import atg.searchadmin.adminui.taglib.ui.TableHolder;
import atg.searchadmin.adminui.taglib.ui.TableTag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

/**
 * This class allows expressions to appear in an attribute value for the tag
 * {@link atg.searchadmin.adminui.taglib.ui.TableTag}.
 *
 * Note: Assumption is made that this wrapper will be used until {@link #release()} is invoked. 
 * This implementation delays setting expression-valued properties until {@link #doStartTag} is invoked.  At that point
 * the expressions are evaluated with ExpressionEvaluatorManager.evaluate against the current
 * {@link javax.servlet.jsp.PageContext} and the results are passed to the wrapped tag.
 */
public class TableTagWrapper
  implements TableHolder, BodyTag, IterationTag, Serializable
{

  //-------------------------------------
  // Constructors
  //-------------------------------------

  protected TableTag _createWrapped() { return  new TableTag(); }

  //-------------------------------------
  /**
   * Implementation of {@link atg.searchadmin.adminui.taglib.ui.TableHolder} API
   */

  @Override
  public void addCell( String html )
  {
    // Cells and columns added through this wrapper go into the wrapped tag's TableBean, so the
    // wrapper holds no table state of its own.
    mWrapped.addCell( html );
  }

  @Override
  public void addColumn( ColumnBean bean )
  {
    mWrapped.addColumn( bean );
  }

  /**
   * The wrapped tag drives row iteration, returning EVAL_BODY_AGAIN while its Status still has a
   * row and SKIP_BODY once it runs out or no items were set.
   */
  @Override
  public int doAfterBody()
    throws JspException
  {
    return mWrapped.doAfterBody();
  }

  @Override
  public int doEndTag()
    throws JspException
  {
    return mWrapped.doEndTag();
  }

  @Override
  public void doInitBody()
    throws JspException
  {
    mWrapped.doInitBody();
  }

  @Override
  public int doStartTag()
    throws JspException
  {
    // Evaluation must happen first, because TableTag.doStartTag publishes its Status under the
    // varStatus name, and both that name and the Status (created by setItems) come from evaluated
    // attributes.
    evaluateExpressions();
    return mWrapped.doStartTag();
  }

  @Override
  public Tag getParent()
  {
    return mWrapped.getParent();
  }

  @Override
  public boolean isTableBody()
  {
    return mWrapped.isTableBody();
  }

  @Override
  public void release()
  {
    // The same wrapped instance is kept and reused; only this wrapper's pending expressions and
    // page context are cleared here, and the wrapped tag resets its own fields in its release.
    initWrapper();
    mWrapped.release();
  }

  @Override
  public void setBodyContent( BodyContent content )
  {
    mWrapped.setBodyContent( content );
  }

  @Override
  public void setFooter( String footer )
  {
    mWrapped.setFooter( footer );
  }

  @Override
  public void setHeader( String header )
  {
    mWrapped.setHeader( header );
  }

  @Override
  public void setPageContext(PageContext pageContext) {
    // Kept here because evaluateExpressions evaluates against this field rather than asking the
    // wrapped tag.
    this.pageContext = pageContext;
    mWrapped.setPageContext(pageContext);
  }

  @Override
  public void setParent( Tag tag )
  {
    mWrapped.setParent( tag );
  }

  public void setRenderer( String renderer )
  {
    // The map is created lazily on the first string attribute, so a tag with no string attributes
    // leaves it null and evaluateExpressions returns at once.
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    // Each id must match its case in evaluateExpressions; id 0 is the renderer.
    mIdToValue.put( NumberTable.getInteger( 0 ), renderer );
  }

  public void setModelVar( String modelVar )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 1 ), modelVar );
  }

  public void setVar( String var )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 2 ), var );
  }

  public void setVarStatus( String varStatus )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 3 ), varStatus );
  }

  public void setItems( Object items )
  {
    // A value that is already an object, such as a List or an array, goes straight to the wrapped
    // tag, which builds its Status now; only a String such as "${results}" is deferred as an
    // expression under id 4.
    if (!(items instanceof String)) {
      mWrapped.setItems( items );
      return;
    }
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 4 ), items );
  }

  public void setSort( String sort )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    // The stored string is evaluated later and then split on a space by TableTag, so "name asc"
    // sets sort field "name" and sort mode "asc".
    mIdToValue.put( NumberTable.getInteger( 5 ), sort );
  }

  public void setEmptyMessage( String emptyMessage )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 6 ), emptyMessage );
  }

  public void setTableId( String tableId )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 7 ), tableId );
  }

  public void setOnSort( String onSort )
  {
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 8 ), onSort );
  }

  public void setEmptyRow( Object emptyRow )
    throws JspException
  {
    // A non-string value, for example a Boolean, is coerced to Boolean and applied now; a string
    // is stored as an expression under id 9.
    if (!(emptyRow instanceof String)) {
      Boolean b = 
        (Boolean)atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
        .coerce( emptyRow, Boolean.class );
      mWrapped.setEmptyRow( b );
      return;
    }
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 9 ), emptyRow );
  }

  public void setSkipTitle( Object skipTitle )
    throws JspException
  {
    // Same split as setEmptyRow: non-strings are coerced and applied immediately, while strings
    // wait for evaluation under id 10.
    if (!(skipTitle instanceof String)) {
      Boolean b = 
        (Boolean)atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
        .coerce( skipTitle, Boolean.class );
      mWrapped.setSkipTitle( b );
      return;
    }
    if (mIdToValue==null) {
      mIdToValue =  new HashMap();
    }
    mIdToValue.put( NumberTable.getInteger( 10 ), skipTitle );
  }

  //-------------------------------------
  // Members 
  //-------------------------------------
  protected TableTag mWrapped = _createWrapped();

  /**
   * Transient, so the page context is not serialized with the wrapper and must be set again
   * through setPageContext.
   */
  transient PageContext pageContext;

  // For template expressions 
  HashMap mIdToValue;

  //-------------------------------------
  // Private methods
  //-------------------------------------

  /**
   * Clear the page context and any pending attribute expressions.
   */
  private void initWrapper()
  {
    pageContext = null;
    // Dropping the map discards expressions from the previous use, so a reused wrapper cannot
    // reapply stale attribute values.
    mIdToValue = null;
  }

  // Evaluate the stored attribute expressions and pass the results to the wrapped tag
  private void evaluateExpressions()
    throws JspException
  {
    PageContext pageContext = this.pageContext;
    // Null means no string attribute was set since the last release.
    if (mIdToValue==null) {
      return;
    }
    // HashMap order is unspecified, so the wrapped setters run in no fixed order; each one sets an
    // independent field, and the Status only reads emptyRow later while rows are fetched.
    Iterator iter = mIdToValue.entrySet().iterator();
    while(iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      // The key is the integer id chosen by the setter that stored the expression.
      switch ( ((Integer)entry.getKey()).intValue() ) {
        case 0:
          mWrapped.setRenderer(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "renderer", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 1:
          mWrapped.setModelVar(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "modelVar", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 2:
          mWrapped.setVar(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "var", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 3:
          mWrapped.setVarStatus(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "varStatus", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 4:
          // Items evaluate to any Object; TableTag's Status iterates an Iterator, Collection, Map
          // entry set or object array, and any other type leaves it with no iterator and so no
          // rows.
          mWrapped.setItems(
                  (java.lang.Object)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "items", (String)entry.getValue(), java.lang.Object.class, this, pageContext) );
          break;
        case 5:
          mWrapped.setSort(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "sort", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 6:
          mWrapped.setEmptyMessage(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "emptyMessage", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 7:
          mWrapped.setTableId(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "tableId", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 8:
          mWrapped.setOnSort(
                  (java.lang.String)
                  atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "onSort", (String)entry.getValue(), java.lang.String.class, this, pageContext) );
          break;
        case 9:
          // The evaluated Boolean is unboxed into the primitive flag that TableTag.setEmptyRow
          // takes.
          mWrapped.setEmptyRow(
                  (boolean)
                  ((Boolean)atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "emptyRow", (String)entry.getValue(), java.lang.Boolean.class, this, pageContext) ) );
          break;
        case 10:
          mWrapped.setSkipTitle(
                  (boolean)
                  ((Boolean)atg.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager
                    .evaluate( "skipTitle", (String)entry.getValue(), java.lang.Boolean.class, this, pageContext) ) );
          break;
      }
    }
  }

  private static final long serialVersionUID = 1L;
}
