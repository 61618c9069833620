package atg.searchadmin.repository.service.exception;

import atg.search.exception.ObjectException;

/**
 * A checked Exception indicating that a Required Property (Dynamic or read only property)
 * is missing in atg search object.
 */
public class MissingRequiredPropertyException extends ObjectException {
  /**
   * Class Version String
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/MissingRequiredPropertyException.java#2 $$Change: 768601 $";

  /** The missing property name. */
  private String mMissingPropertyName;
  

  /**
   * @return the missingPropertyName
   */
  public String getMissingPropertyName() {
    return mMissingPropertyName;
  }


  /**
   * @param pMissingPropertyName the missingPropertyName to set
   */
  public void setMissingPropertyName(String pMissingPropertyName) {
    mMissingPropertyName = pMissingPropertyName;
  }


  /** Constructor
   * @param pId Id of the object has the missing property.
   * @param pItemDescriptor Item descriptor of the object has the missing property.
   * @param pMsg Message of the exception.
   * @param pCause Cause of the exception.
   * @param pMissingPropertyName Missing property name.
   * 
   */
  public MissingRequiredPropertyException(String pMsg, Throwable pCause, String pId,
                                          String pItemDescriptor, String pMissingPropertyName) {
    // ObjectException receives the id and item descriptor of the object. Only the missing property
    // name is kept in this class.
    super(pMsg, pCause, pId, pItemDescriptor);
    setMissingPropertyName(pMissingPropertyName);
  }

  /**
   * Constructor
   * @param pMsg the message
   * @param pCause error cause
   */
  public MissingRequiredPropertyException(String pMsg, Throwable pCause) {
    // Leaves the property name null, so getMessage appends "MissingPropertyName=null" unless
    // setMissingPropertyName is called.
    super(pMsg, pCause);
  }

  /**
   * Constructor
   * 
   * @param pCause error cause.
   */
  public MissingRequiredPropertyException(Throwable pCause) {
    super(pCause);
  }

  /**
   * Constructor
   * 
   * @param pMsg message.
   */
  public MissingRequiredPropertyException(String pMsg) {
    super(pMsg);
  }

  @Override
  public String getMessage() {
    // Adds the property name to every message. For example, "save failed" with property "title"
    // gives "save failed, MissingPropertyName=title". A null superclass message is printed as the
    // text "null".
    return super.getMessage() + ", MissingPropertyName=" + getMissingPropertyName();
  }
}
