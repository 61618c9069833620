package atg.searchadmin.repository.service.exception;

/**
 * DuplicateRecordException. Should be used when trying to persist data but the data is already in the storage.
 * The common use case is it should be thrown when some constraint is breaks such as uniqueness.
 */
public class DuplicateRecordException extends Exception {

  /**
   * Class Version String
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/DuplicateRecordException.java#2 $$Change: 768601 $";

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = -3282295976019741671L;

  /** Constructor
   * 
   */
  public DuplicateRecordException() {
  }

  /**
   * Constructor for DuplicateRecordException
   * @param pMessage the message
   * @param pCause the cause
   */
  public DuplicateRecordException(String pMessage,
      Throwable pCause) {
    // Extends Exception, so it is checked: callers must catch or declare it. Subclasses name the
    // specific uniqueness rule that was broken.
    super(pMessage, pCause);
  }

  /**
   * Constructor for DuplicateRecordException
   * @param pMessage the message
   */
  public DuplicateRecordException(String pMessage) {
    super(pMessage);
  }

  /**
   * Constructor for DuplicateRecordException
   * @param pCause cause of the exception
   */
  public DuplicateRecordException(Throwable pCause) {
    // Used when only an underlying failure is available. The message is then derived from the
    // cause, as java.lang.Throwable does.
    super(pCause);
  }

}
