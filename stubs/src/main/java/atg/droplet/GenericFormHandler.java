/*
 * Stand-in for the host framework's form handler base: the exceptions of the form, the hooks
 * around setting its values, and the redirect or forward that ends a handle method.
 */
package atg.droplet;

import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;

public class GenericFormHandler extends GenericService {
  private boolean mUseForwards;
  private String mCancelURL;
  private final Vector<DropletFormException> mFormExceptions = new Vector<DropletFormException>();

  public boolean isUseForwards() {
    return mUseForwards;
  }

  public void setUseForwards(boolean pUseForwards) {
    mUseForwards = pUseForwards;
  }

  /** The page to show when the form is cancelled. */
  public String getCancelURL() {
    return mCancelURL;
  }

  public void setCancelURL(String pCancelURL) {
    mCancelURL = pCancelURL;
  }

  public Vector<DropletFormException> getFormExceptions() {
    return mFormExceptions;
  }

  public boolean getFormError() {
    return !mFormExceptions.isEmpty();
  }

  public void addFormException(DropletFormException pException) {
    mFormExceptions.add(pException);
  }

  public void resetFormExceptions() {
    mFormExceptions.clear();
  }

  /** Called before the values of a submitted form are set; false skips the form. */
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    resetFormExceptions();
    return true;
  }

  /** Called after the values are set and the handle method has run. */
  public boolean afterSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    return true;
  }

  public void handleFormException(DropletFormException pException, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) {
    addFormException(pException);
  }

  /** Forwards to the URL when useForwards is set, else redirects to it; a null URL does neither. */
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse,
      String pURL) throws IOException, ServletException {
    if (pURL == null)
      return;
    if (isUseForwards())
      pRequest.getRequestDispatcher(pURL).forward(pRequest, pResponse);
    else
      pResponse.sendLocalRedirect(pURL, pRequest);
  }

  /**
   * Goes to the failure URL when the form has exceptions, else to the success URL. Returns false
   * when it went somewhere, so that the handle method returns false.
   */
  public boolean checkFormRedirect(String pSuccessURL, String pFailureURL, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    String url = getFormError() ? pFailureURL : pSuccessURL;
    if (url == null)
      return true;
    redirectOrForward(pRequest, pResponse, url);
    return false;
  }
}
