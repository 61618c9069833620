/*
 * Stand-in for the search routing system: the exception of an object that does not exist.
 */
package atg.search.exception;

public class ObjectNotFoundException extends ObjectException {
  private static final long serialVersionUID = 1L;

  public ObjectNotFoundException() {
  }

  public ObjectNotFoundException(String pMessage) {
    super(pMessage);
  }

  public ObjectNotFoundException(Throwable pCause) {
    super(pCause);
  }

  public ObjectNotFoundException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }

  public ObjectNotFoundException(String pMessage, Throwable pCause, String pId, String pItemDescriptor) {
    super(pMessage, pCause, pId, pItemDescriptor);
  }
}
