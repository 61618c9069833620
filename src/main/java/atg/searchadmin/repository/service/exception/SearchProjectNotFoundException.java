package atg.searchadmin.repository.service.exception;

import atg.search.exception.ObjectException;

/**
 * Exception throws if associated search project object is not found. 
 */
public class SearchProjectNotFoundException extends ObjectException {

  /**
   * Class Version String
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/SearchProjectNotFoundException.java#2 $$Change: 768601 $";

  /**
   * @param pMsg the message
   * @param pCause the cause of the problem
   * @param pId the id of the object to find
   * @param pItemDescriptor  the item descriptor type
   */
  public SearchProjectNotFoundException(String pMsg, Throwable pCause, String pId, String pItemDescriptor) {
    // pId is the id that was looked up without success. Passing it with the item descriptor lets
    // handlers report which project was missing.
    super(pMsg, pCause, pId, pItemDescriptor);
  }

  /**
   * Constructor for Search Project Not Found
   * @param pMsg the message
   * @param pCause the reason for the failure
   */
  public SearchProjectNotFoundException(String pMsg, Throwable pCause) {
    super(pMsg, pCause);
  }
  
  /**
   * Constructor for Search Project Not Found
   * @param pCause the reason for the message
   */
  public SearchProjectNotFoundException(Throwable pCause) {
    super(pCause);
  }

  /**
   * Constructor for Search Project Not Found
   * 
   * @param pMsg message you want to include with the exception.
   */
  public SearchProjectNotFoundException(String pMsg) {
    // Use when no id or cause is available; the message is the only detail carried.
    super(pMsg);
  }
}
