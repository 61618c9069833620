package atg.searchadmin.repository.service.exception;

/**
 * A checked Exception indicating that a Duplicate Target Type and Content Label has been found
 */
public class DuplicateTargetTypeAndContentLabelException extends
    DuplicateRecordException {

  /**
   * Class Version String
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/DuplicateTargetTypeAndContentLabelException.java#2 $$Change: 768601 $";

  /**
   * Kept fixed so serialized instances stay compatible between builds. Change it only when the
   * serialized form changes incompatibly.
   */
  private static final long serialVersionUID = -4217431324722253258L;

  /**
   * Default constructor
   */
  public DuplicateTargetTypeAndContentLabelException() {
  }

  /**
   * Constructor
   * 
   * @param pMessage the message
   * @param pCause the cause
   */
  public DuplicateTargetTypeAndContentLabelException(
      String pMessage,
      Throwable pCause) {
    // Delegates to DuplicateRecordException, so a single catch of the base type covers this
    // duplicate too.
    super(pMessage, pCause);
  }

  /**
   * Constructor
   * 
   * @param pMessage the message
   */
  public DuplicateTargetTypeAndContentLabelException(String pMessage) {
    super(pMessage);
  }

  /**
   * Constructor
   * 
   * @param pCause the cause
   */
  public DuplicateTargetTypeAndContentLabelException(Throwable pCause) {
    super(pCause);
  }

}
