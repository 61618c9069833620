/*
 * Handles logout by redirecting the browser to a logout URL read from a configuration component,
 * which is looked up by its component path on every request. POST is handled the same way as GET.
 */
package atg.searchadmin.adminui.navigation;

import atg.searchadmin.adminui.Configuration;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The logout servlet. Redirects to the BCC logout URL.
 */
public class LogoutServlet extends HttpServlet {

	/** Class version string. */
	public static String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/" +
		"src/classes/atg/searchadmin/adminui/navigation/LogoutServlet.java#2 $" +
		"$Change: 768601 $";

	/** The Constant CONFIGURATION. */
	public static final String CONFIGURATION =
		"/atg/searchadmin/adminui/Configuration";

  @Override
  protected void doGet(HttpServletRequest pReq, HttpServletResponse pResp)
      throws ServletException, IOException {
    DynamoHttpServletRequest request=ServletUtil.getDynamoRequest(pReq);
    Configuration conf=(Configuration)request.resolveName(CONFIGURATION);
        
    // sendRedirect commits the response, so nothing may be written to it after this call.
    pResp.sendRedirect(conf.getBCCLogoutURL());
  }
  @Override
  protected void doPost(HttpServletRequest pReq, HttpServletResponse pResp)
      throws ServletException, IOException {
    // Delegating to doGet lets a logout link or a logout form lead to the same redirect.
    doGet(pReq, pResp);
  }
}
