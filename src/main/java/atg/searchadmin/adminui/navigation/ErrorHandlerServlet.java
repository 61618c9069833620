/*
 * Acts as a servlet error page. It reads the exception the container stored on the request and
 * turns it into a localized session error message through the Messages component. It then forwards
 * to the page named in a request attribute, or writes a plain 500 response. processException is
 * static, so code that holds a request can report an error the same way.
 */
package atg.searchadmin.adminui.navigation;

import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.validator.Messages;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The error page of the application: an error that a request ends in becomes an error message of
 * the session, and the request goes on to the page named by the request's redirectURL attribute,
 * if any.
 */
public class ErrorHandlerServlet extends HttpServlet {

  private static final long serialVersionUID = 1L;

  /** Request attribute naming the page that answers a request which ended in an error. */
  public static final String REDIRECT_URL_ATTRIBUTE = "atg.searchadmin.adminui.navigation.ErrorHandlerServlet.redirectURL";

  private static final String MESSAGES_PATH = "/atg/searchadmin/adminui/validator/Messages";

  /**
   * Logs the error and tells the user of it through the session's messages: with the message that
   * a CriticalUIException or DeletedObjectException among its causes carries for the user (the
   * argument of a DeletedObjectException is the key of the kind of object), when the bundle has
   * its key; else as an unexpected error.
   */
  public static void processException(Throwable pError, HttpServletRequest pRequest) {
    DynamoHttpServletRequest request = ServletUtil.getDynamoRequest(pRequest);
    Messages messages = (Messages) request.resolveName(MESSAGES_PATH);
    // The full exception is logged before a message is chosen, so the log keeps the stack even
    // when the user sees a friendly message.
    if (messages.isLoggingError()) {
      messages.logError(pError);
    }
    Locale locale = messages.getLocalizationHelper().getUserLocale();
    ResourceBundle bundle = messages.getMessageResources().getResourceBundle(locale);
    // The cause chain is walked from the outermost exception inward. The first
    // DeletedObjectException or CriticalUIException whose key exists in the user's bundle wins;
    // one whose key is missing is skipped and the walk goes on.
    for (Throwable cause = pError; cause != null; cause = cause.getCause()) {
      if (cause instanceof DeletedObjectException && isKey(bundle, ((DeletedObjectException) cause).getMessageKey())) {
        String kind = ((DeletedObjectException) cause).getMessageArg();
        messages.addErrorMessage(((DeletedObjectException) cause).getMessageKey(),
            isKey(bundle, kind) ? messages.getMessageResources().getMessageFromBundle(locale, kind) : kind);
        return;
      }
      if (cause instanceof CriticalUIException && isKey(bundle, ((CriticalUIException) cause).getMessageKey())) {
        messages.addErrorMessage(((CriticalUIException) cause).getMessageKey(), (Object[]) ((CriticalUIException) cause).getMessageArgs());
        return;
      }
    }
    // Reached only when no cause in the chain carries a key that the bundle holds.
    messages.addErrorMessage("error_message.unexpected");
  }

  private static boolean isKey(ResourceBundle pBundle, String pKey) {
    return pKey != null && pBundle.containsKey(pKey);
  }

  @Override
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
      throws ServletException, IOException {
    Throwable error = (Throwable) pRequest.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
    if (error != null) {
      processException(error, pRequest);
    }
    String redirectURL = (String) pRequest.getAttribute(REDIRECT_URL_ATTRIBUTE);
    if (redirectURL != null) {
      // Forwarding reuses the same request, so its attributes, including the stored error, stay
      // visible to the target page.
      pRequest.getRequestDispatcher(redirectURL).forward(pRequest, pResponse);
    } else {
      // Without a target page the response is a plain-text 500 carrying the exception's toString,
      // or just Error when the request holds no exception.
      pResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      pResponse.setContentType("text/plain;charset=UTF-8");
      pResponse.getWriter().println(error == null ? "Error" : error.toString());
    }
  }

  @Override
  protected void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse)
      throws ServletException, IOException {
    // A failing POST request is handled exactly like a GET.
    doGet(pRequest, pResponse);
  }
}
