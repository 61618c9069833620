package atg.searchadmin.repository.service.exception;

/**
 * A checked Exception indicating that a Duplicate Project Name has been found
 */
public class DuplicateProjectNameException extends DuplicateRecordException {

  /**
   * Class Version String
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/DuplicateProjectNameException.java#2 $$Change: 768601 $";

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = -7496549405292020636L;

  /**
   * Default constructor
   */
  public DuplicateProjectNameException() {
  }

  /**
   * Constructor
   * @param pMessage the message
   * @param pCause error cause
   */
  public DuplicateProjectNameException(String pMessage,
      Throwable pCause) {
    // Passes everything to DuplicateRecordException, so code that catches the base type also
    // handles duplicate project names.
    super(pMessage, pCause);
  }

  /**
   * Constructor
   * @param pMessage the message
   */
  public DuplicateProjectNameException(String pMessage) {
    // The message should name the clashing project, because this type adds no field of its own for
    // it.
    super(pMessage);
  }

  /**
   * Constructor
   * @param pCause error cause
   */
  public DuplicateProjectNameException(Throwable pCause) {
    super(pCause);
  }

}
