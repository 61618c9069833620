/*
 * Stand-in for the search routing system: the exception of an operation on an object, naming the
 * object's id and kind where known.
 */
package atg.search.exception;

public class ObjectException extends Exception {
  private static final long serialVersionUID = 1L;

  private String mId;
  private String mItemDescriptor;

  public ObjectException() {
  }

  public ObjectException(String pMessage) {
    super(pMessage);
  }

  public ObjectException(Throwable pCause) {
    super(pCause);
  }

  public ObjectException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }

  public ObjectException(String pMessage, Throwable pCause, String pId, String pItemDescriptor) {
    super(pMessage, pCause);
    mId = pId;
    mItemDescriptor = pItemDescriptor;
  }

  public String getId() {
    return mId;
  }

  public String getItemDescriptor() {
    return mItemDescriptor;
  }
}
