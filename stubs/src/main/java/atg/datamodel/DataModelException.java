/*
 * Stand-in for the host framework's data model: the exception of a data model that can't be set up.
 */
package atg.datamodel;

public class DataModelException extends Exception {
  private static final long serialVersionUID = 1L;

  public DataModelException(String pMessage) {
    super(pMessage);
  }

  public DataModelException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
