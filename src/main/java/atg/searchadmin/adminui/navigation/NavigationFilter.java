/*
 * Rebuilds each request's URL and asks NavigationStateComponent.wrapUrl whether it must go
 * elsewhere, continuing the chain if unchanged and forwarding otherwise. An error that an earlier
 * request stored in the session is passed to ErrorHandlerServlet.processException first. Errors
 * thrown while serving are stored under that key for the next request.
 */
package atg.searchadmin.adminui.navigation;

import atg.servlet.DispatchFilter;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Filter that forwards navigation requests to navigation servlet handler.
 */
public class NavigationFilter extends DispatchFilter {

  /** Class version string. */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/" +
          "src/classes/atg/searchadmin/adminui/navigation/NavigationFilter.java#2 $$Change: 768601 $";


  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean doFilterRequest(HttpServletRequest pRequest, HttpServletResponse pResponse,
                                    FilterChain pFilterChain) throws IOException, ServletException {

    // The query string is appended so the comparison with forwardUrl sees the full URL; /page.jsp
    // with id=5 becomes /page.jsp?id=5.
    String url = pRequest.getServletPath();
    if (pRequest.getQueryString() != null) {
      url = url + "?" + pRequest.getQueryString();
    }

    // Wrap url - for navigation to be possible
    String forwardUrl = NavigationStateComponent.wrapUrl(url, ServletUtil.getDynamoRequest(pRequest));

    // Retrieve exception - to display it
    Throwable error = (Throwable) pRequest.getSession().getAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error");
    if (error != null) {
      // Removing the attribute first means each stored error is processed only once.
      pRequest.getSession().removeAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error");
      ErrorHandlerServlet.processException(error, pRequest);
    }

    try {
      if (url.equals(forwardUrl)) {
        pFilterChain.doFilter(pRequest, pResponse);
      } else {
        pRequest.getRequestDispatcher(forwardUrl).forward(pRequest, pResponse);
      }
    } catch (IllegalStateException e) {
      // Already redirected. We are done.
    } catch (Throwable e) {
      // The error is stored in the session instead of rethrown, so it is shown on the next
      // request.
      pRequest.getSession().setAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.error", e);
    }

    return false;
  }

}
