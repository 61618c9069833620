/*
 * Stand-in for the host framework's exception of a property value whose text can't be parsed,
 * as the schedule parser and the schedule factories throw it.
 */
package atg.nucleus;

public class PropertyValueParseException extends Exception {
  private static final long serialVersionUID = 1L;

  public PropertyValueParseException(String pMessage) {
    super(pMessage);
  }

  public PropertyValueParseException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
