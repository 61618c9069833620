package atg.searchadmin.adminui.taglib.dojo;

import atg.searchadmin.adminui.util.TagManager;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.json.simple.JSONObject;

/**
 * This tag generates JSON Object. This can have another nested within itself.
 * This tag should be enclosed within Object or Array tag. If this tag is nested
 * within an Object or Array tag, then name attribute must be set.
 * 
 * Example:
 * <code>
 * <atg:object>
 * <atg:property name = "prop1"> Value</atg:property> 
 * <atg:object name ="prop2">
 * <atg:property name= "value1"> Value</atg:property>
 * </atg:object>
 * </atg:object>
 * </code>
 *
 */
public class JSONObjectTag extends BodyTagSupport implements ObjectCollector {
  
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/dojo/JSONObjectTag.java#2 $$Change: 768601 $";
  
  private JSONObject mJSONObject;
  private String mName;
  /**
   * When true, the object is printed even if nested, and the enclosing collector gets nothing from
   * this tag.
   */
  private boolean mForceOut = false;
  
  public void setName(String pName) {
    mName = pName;
  }
  
  public void setForceOut(boolean pForceOut) {
    mForceOut = pForceOut;
  }
  
  @Override
  public int doStartTag() throws JspException {
    // A fresh object per use keeps an instance that is reused from adding to an object already
    // handed to a parent.
    mJSONObject = new JSONObject();
    return EVAL_BODY_INCLUDE;
  }
  
  public void addValue(Object pName, Object pValue) {
    // Entries with a null name or value are dropped. A repeated name overwrites the earlier value.
    if (pName != null && pValue != null) {
      mJSONObject.put(pName, pValue);
    }
  }
  
  @Override
  public int doEndTag() throws JspException {
    ObjectCollector objectCollector = null;
    // The ancestor lookup is skipped when forcing output, since the object is printed regardless.
    if (!mForceOut) {
      objectCollector =
        (ObjectCollector) findAncestorWithClass(this, ObjectCollector.class);
    }
    if (mForceOut || objectCollector == null) {
      JspWriter pr = pageContext.getOut();
      try {
        pr.print(mJSONObject);
      }
      catch (IOException ex) {
        TagManager.getInstance().logError(ex);
      }
    } else {
      objectCollector.addValue(mName, mJSONObject);
      // Release is inherited and does not reset mName or mForceOut. The parent keeps its reference
      // to mJSONObject.
      this.release();
    }
    return EVAL_PAGE;
  }
}
