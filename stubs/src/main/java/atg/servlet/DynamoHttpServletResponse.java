/*
 * Stand-in for the host framework's response: the container's response, wrapped, with a redirect
 * to a URL local to the web application.
 */
package atg.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class DynamoHttpServletResponse extends HttpServletResponseWrapper {
  public DynamoHttpServletResponse(HttpServletResponse pResponse) {
    super(pResponse);
  }

  /** Redirects to a URL of this web application; a path that starts with / gets the context path. */
  public void sendLocalRedirect(String pURL, DynamoHttpServletRequest pRequest) throws IOException {
    String url = pURL;
    String contextPath = pRequest.getContextPath();
    if (url.startsWith("/") && !url.startsWith(contextPath + "/"))
      url = contextPath + url;
    sendRedirect(encodeRedirectURL(url));
  }
}
