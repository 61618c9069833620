package atg.searchadmin.adminui.taglib.dojo;

import atg.searchadmin.adminui.util.TagManager;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.json.simple.JSONArray;

/**
 * 
 * Array tag
 * 
 * This tag should be enclosed within Object or Array tag.(Since top level must
 * be an object, but can allow for now) If this tag is nested within an Object
 * or Array tag, then name attribute must be set.
 * 
 * Example:.
 * 
 * <code>
 * <atg:object>
 * <atg:property name = "prop1"> Value</atg:property> 
 * <atg:array name ="prop2i">
 * <atg:value> value1</atg:value>
 * </atg:array>
 * </atg:object>
 * </code>
 * 
 * ArrayTag is implements ObjectCollector, so that it can notify it's parent tag
 * what it's data so that it can correctly map the JSON hierarchy.
 * 
 * 
 * 
 */
public class JSONArrayTag extends BodyTagSupport implements ObjectCollector {
  
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/dojo/JSONArrayTag.java#2 $$Change: 768601 $";
  
  private String mName;
  /**
   * Recreated in doStartTag, so values from an earlier use of this instance do not carry over.
   */
  private JSONArray mJsonArray;
  
  public void setName(String pName) {
    mName = pName;
  }
  
  /**
   * The name is ignored. Null values are dropped, so positions shift: values a, null, b give a
   * two-element array.
   */
  public void addValue(Object pName, Object pValue) {
    if (pValue != null) {
      mJsonArray.add(pValue);
    }
  }
  
  @Override
  public int doStartTag() throws JspException {
    mJsonArray = new JSONArray();
    return EVAL_BODY_INCLUDE;
  }
  
  @Override
  public int doEndTag() throws JspException {
    // The nearest enclosing collector, object or array, receives the array under mName. An
    // enclosing array ignores the name.
    ObjectCollector objectCollector = 
      (ObjectCollector) findAncestorWithClass(this, ObjectCollector.class);
    if (objectCollector != null) {
      objectCollector.addValue(mName, mJsonArray);
    } else {
      // This means this tag was at first level.
      JspWriter pr = pageContext.getOut();
      try {
        pr.print(mJsonArray);
      }
      catch (IOException ex) {
        // A write failure is logged and the page continues.
        TagManager.getInstance().logError(ex);
      }
    }
    return EVAL_PAGE;
  }
}
