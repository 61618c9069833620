/*
 * Stand-in for the search routing system: the exception of a customization item that an adapter
 * does not have.
 */
package atg.search.adapter.exception;

public class CustomizationItemNotFoundException extends AdapterException {
  private static final long serialVersionUID = 1L;

  private String mItemId;

  public CustomizationItemNotFoundException(String pMessage) {
    super(pMessage);
  }

  public CustomizationItemNotFoundException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }

  public CustomizationItemNotFoundException(String pMessage, Throwable pCause, String pItemId) {
    super(pMessage, pCause);
    mItemId = pItemId;
  }

  public String getItemId() {
    return mItemId;
  }
}
