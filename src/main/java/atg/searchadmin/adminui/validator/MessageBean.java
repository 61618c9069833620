package atg.searchadmin.adminui.validator;

/**
 * Description of Messages Related to batch ajax response.
 *
 * 
 */
public class MessageBean {

  /**
   * The revision number of this class.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/MessageBean.java#2 $$Change: 768601 $";
  
  
  /** type of message -error, information etc. */
  public static final String TYPE_ERROR = "error";
  /**
   * The type field is a plain String, and setType does not check it against these constants, so
   * any value passes through.
   */
  public static final String TYPE_WARNING = "warning";
  public static final String TYPE_CONFIRM = "confirm";
  public static final String TYPE_INFORMATION = "information";
  
  /** text of message */
  private String mMessage;

  /** name of the dialog generated ib response */
  private String mBeanName;

  /** name of the field, which is related to the message */
  private String mFieldName;

  /** message type like error, information */
  private String mType;
  
  /** Item information - used by AJAX batch responses to
   * reference items related to message */
  private ItemInfoBean ibean;

  /**
   * @return the beanName
   */
  public String getBeanName() {
    // Every field starts null and nothing is required before a getter is called.
    return mBeanName;
  }

  /**
   * @return the fieldName
   */
  public String getFieldName() {
    return mFieldName;
  }

  /**
   * @return the ibean
   */
  public ItemInfoBean getItemInfoBean()
  {
    // Null unless setItemInfoBean was called; only AJAX batch responses attach an item.
    return ibean;
  }

  /**
   * @return the mMessage
   */
  public String getMessage() {
    return mMessage;
  }

  /**
   * @return the type
   */
  public String getType() {
    return mType;
  }

  
  /**
   * @param pBeanName the beanName to set
   */
  public void setBeanName(String pBeanName) {
    this.mBeanName = pBeanName;
  }

  /**
   * @param pFieldName the fieldName to set
   */
  public void setFieldName(String pFieldName) {
    this.mFieldName = pFieldName;
  }

  /**
   * @param pIbean the ibean to set
   */
  public void setItemInfoBean(ItemInfoBean pIbean)
  {
    this.ibean = pIbean;
  }

  /**
   * @param pMessage the message to set
   */
  public void setMessage(String pMessage) {
    this.mMessage = pMessage;
  }

  /**
   * @param pType the type to set
   */
  public void setType(String pType) {
    this.mType = pType;
  }
}
