package atg.searchadmin.adminui.taglib.dojo;

import javax.servlet.jsp.tagext.TagSupport;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * This tag is used to extract a sub object of Json Node from a string. For
 * example, if the object data being passed is stringified form of:
 * <code> 
 * {
 *  data: "string"
 * }
 * </code>
 * This tag can be used to extract "data" as an object and assign it's value to
 * a page scope attribute.
 * 
 * This tag takes three attributes. <br>
 * <ol>
 * <li> jsonObjectData - Required.Will be a String form of JSON object.
 * 
 * <li> jsonSubObjectName - Required. 
 * Name of the sub object name whose value is to be assigned.
 * In this example it was "data"
 * 
 * <li> var. Required
 *      This is name of the page scope attribute to be assigned the value. 
 *  Example: var = "response". 
 *  
 * </ol>
 * 
 */

public class GetSubObjectTag extends TagSupport {
  
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/dojo/GetSubObjectTag.java#2 $$Change: 768601 $";
  
  private String mJsonObjectData;
  private String mVar;
  private String mJsonSubObjectName;
  
  /**
   * @return the jsonObjectData
   */
  public String getJsonObjectData() {
    return mJsonObjectData;
  }
  
  /**
   * @param pJsonObjectData the jsonObjectData to set
   */
  public void setJsonObjectData(String pJsonObjectData) {
    this.mJsonObjectData = pJsonObjectData;
  }
  
  /**
   * @param pVar
   *          the var to set
   */
  public void setVar(String pVar) {
    this.mVar = pVar;
  }
  
  /**
   * @return the jsonSubObjectName
   */
  public String getJsonSubObjectName() {
    return mJsonSubObjectName;
  }
  
  /**
   * @param pJsonSubObjectName the jsonSubObjectName to set
   */
  public void setJsonSubObjectName(String pJsonSubObjectName) {
    this.mJsonSubObjectName = pJsonSubObjectName;
  }
  
  /**
   * All work happens at the end tag. The inherited doStartTag returns SKIP_BODY, so any body is
   * ignored.
   */
  public int doEndTag() {
    // A null or blank var means nothing is parsed and no attribute is set.
    if (mVar != null) {
      if (mVar.trim().length() != 0) {
        // The top-level JSON must be an object. Text that does not parse to an object makes the
        // cast or the following get fail.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(mJsonObjectData);
        // A missing key gives null, and setting a page attribute to null removes any existing
        // attribute of that name.
        Object nodeObject = jsonObject.get(mJsonSubObjectName);
        pageContext.setAttribute(mVar, nodeObject);
      }
    }
    return EVAL_PAGE;
  }
}
