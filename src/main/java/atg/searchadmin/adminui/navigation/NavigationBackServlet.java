/*
 * Sends the browser to an earlier page by resolving the navigation state component for the
 * request, calling its back() method and redirecting to the link of the node it returns. POST is
 * handled the same way as GET.
 */
package atg.searchadmin.adminui.navigation;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that performs page history navigation.
 */
public class NavigationBackServlet extends HttpServlet {

	/** Class version string. */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/" +
		"src/classes/atg/searchadmin/adminui/navigation/NavigationBackServlet.java#2 $$Change: 768601 $";

	public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws IOException, ServletException {
		DynamoHttpServletRequest dynamoRequest = ServletUtil.getDynamoRequest(pRequest);
		NavigationStateComponent nsc =
			(NavigationStateComponent) dynamoRequest
					.resolveName("/atg/searchadmin/adminui/navigation/NavigationStateComponent");
		// The node link does not include the web application context path, so the path is
		// prepended here to make the redirect target resolve inside this application.
		pResponse.sendRedirect(dynamoRequest.getContextPath() + nsc.back().getLink());

	}

	public void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws IOException, ServletException {
		doGet(pRequest, pResponse);
	}
}
