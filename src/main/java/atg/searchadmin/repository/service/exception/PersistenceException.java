package atg.searchadmin.repository.service.exception;

import atg.search.exception.ObjectException;

/**
 * Exception indicates that failed to persist ATG Search object's data to storage. 
 * Failed to persist data does not mean ATG Search object is corrupt or not consistent.
 */
public class PersistenceException extends ObjectException {

  /**
   * Class Version String
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/PersistenceException.java#2 $$Change: 768601 $";

  /**
   * Constructor for Persistance Exception
   * 
   * @param pMsg the message
   * @param pCause the reason for the error
   * @param pId the id
   * @param pItemDescriptor the item descriptor.
   */
  public PersistenceException(String pMsg, Throwable pCause, String pId,
      String pItemDescriptor) {
    // The id and item descriptor identify the object whose data could not be saved. The shorter
    // constructors do not pass them to ObjectException.
    super(pMsg, pCause, pId, pItemDescriptor);
  }

  /**
   * Constructor for Persistance Exception
   * 
   * @param pMsg the message
   * @param pCause the reason for the error
   */
  public PersistenceException(String pMsg, Throwable pCause) {
    super(pMsg, pCause);
  }
  
  /**
   * Constructor for Persistance Exception 
   * 
   * @param pCause the Throwable 
   */
  public PersistenceException(Throwable pCause) {
    // Used when only the underlying storage failure is known. The message is then derived from the
    // cause, as java.lang.Throwable does.
    super(pCause);
  }

  /**
   * Constructor for Persistance Exception
   * 
   * @param pMsg the message 
   */
  public PersistenceException(String pMsg) {
    super(pMsg);
  }
}
