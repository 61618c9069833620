package atg.searchadmin.adminui.taglib.dojo;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.json.simple.JSONValue;

/**
 * JSONValueTag.java
 * JSONValueTag
 * Tag to set <name,value> pair into a Map object.
 * This tag should be enclosed within Object or Array tag.
 * Yet to support the case of putting this tag directly as the top level
 * object.
 * 
 * Tag support two ways to assign the value:
 *    1) It assigns the body content as the value
 *    2) Sets the value attribute as the value
 *
 */
public class JSONValueTag extends BodyTagSupport   {
  
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/dojo/JSONValueTag.java#2 $$Change: 768601 $";
  
  private Object mName;
  private Object mValue;
  private boolean mAlreadyJson = false;
  
  public void setName(Object pName)  {
    mName = pName;
  }
  
  
  public void setValue(Object pValue)  {
    this.mValue = pValue;
  }
  
  public void setAlreadyJson(boolean pAlreadyJson)  {
    this.mAlreadyJson = pAlreadyJson;
  }
  
  /**
   * Releases any resources we may have (or inherit) and reinitalizes this tag
   * instances variables to what is needed when it is available next for reuse.
   */
  @Override
  public void release() {
    init();
    super.release();
  }
  
  /**
   * Initializes instance variables.
   */
  private void init() {
    mValue = null;
    mName = null;
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see javax.servlet.jsp.tagext.Tag#doEndTag()
   */
  @Override
  public int doEndTag() throws JspException {
    Object value;
    // A value attribute takes precedence. The buffered body text is used only when no value was
    // given.
    if (this.mValue == null && bodyContent != null) {
      value = bodyContent.getString();
    } else {
      value = mValue;
    }
    ObjectCollector objectCollector =
      (ObjectCollector) findAncestorWithClass(this, ObjectCollector.class);
    // Without an enclosing collector, the value is discarded and nothing is written.
    if (objectCollector != null) {
      // With alreadyJson, the text is parsed into JSON structures so the parent nests them instead
      // of quoting a string. A parse error is swallowed, keeping the text as is.
      if (mAlreadyJson && value != null) {
        try {
          value = JSONValue.parse(value.toString());
        } catch(Throwable th) {
        }
      }
      objectCollector.addValue(mName, value);
    }
    // Clears mName and mValue for reuse. mAlreadyJson is not reset, so it carries over to the next
    // use.
    this.release();
    return super.doEndTag();
  }
}
