/*
 * Stand-in for the host framework's servlet helpers: the request that the current thread serves.
 */
package atg.servlet;

import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class ServletUtil {
  private static final ThreadLocal<DynamoHttpServletRequest> sCurrentRequest =
      new ThreadLocal<DynamoHttpServletRequest>();

  public static DynamoHttpServletRequest getCurrentRequest() {
    return sCurrentRequest.get();
  }

  public static void setCurrentRequest(DynamoHttpServletRequest pRequest) {
    if (pRequest == null)
      sCurrentRequest.remove();
    else
      sCurrentRequest.set(pRequest);
  }

  /** The request as the host's request: itself, or the one that the current thread serves. */
  public static DynamoHttpServletRequest getDynamoRequest(ServletRequest pRequest) {
    if (pRequest instanceof DynamoHttpServletRequest)
      return (DynamoHttpServletRequest) pRequest;
    ServletRequest request = pRequest;
    while (request instanceof javax.servlet.ServletRequestWrapper) {
      request = ((javax.servlet.ServletRequestWrapper) request).getRequest();
      if (request instanceof DynamoHttpServletRequest)
        return (DynamoHttpServletRequest) request;
    }
    DynamoHttpServletRequest current = getCurrentRequest();
    if (current != null)
      return current;
    return new DynamoHttpServletRequest((HttpServletRequest) pRequest);
  }

  public static Locale getUserLocale(DynamoHttpServletRequest pRequest) {
    return pRequest == null ? Locale.getDefault() : pRequest.getLocale();
  }

  /** True while the request is being served by an include. */
  public static boolean inInclude(ServletRequest pRequest) {
    return pRequest.getAttribute(RequestDispatcher.INCLUDE_REQUEST_URI) != null;
  }
}
