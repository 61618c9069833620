package atg.searchadmin.core;

import atg.core.net.URLUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin servlet that lists executing indexing sessions and allows canceling
 * them by sync task ID.
 */

public class IndexLoaderAdminServlet extends ServiceAdminServlet {
	 private static final long serialVersionUID = 2833682807311443101L;
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoaderAdminServlet.java#2 $$Change: 768601 $";

	  /**
	   * Parameter used to cancel sync task by ID.
	   */
	  public static final String SYNC_TASK_ID_PARAM_NAME = "cancelSyncTaskId";

	  /**
	   * Create a new instance of Servlet
	   * 
	   * @param pService nucleus component
	   * @param pNucleus nucleus
	   */
	  public IndexLoaderAdminServlet(Object pService, Nucleus pNucleus) {
	    super(pService, pNucleus);
	  }

	  /**
	   * Prints out information about executing indexing sessions. The following
	   * information about referenced batch sync task is provided:
	   * <ul>
	   *   <li>Project ID</li>
	   *   <li>Sync Task ID</li>
	   *   <li>Action - a link to stop running indexing process</li>
	   * </ul>
	   *  
	   * @param pRequest http servlet request
	   * @param pResponse http servlet response
	   * @param pOut output stream
	   * @throws ServletException
	   * @throws IOException 
	   * @see atg.nucleus.ServiceAdminServlet#printAdmin(javax.servlet.http.HttpServletRequest,
	   *      javax.servlet.http.HttpServletResponse,
	   *      javax.servlet.ServletOutputStream)
	   */
	  @Override
      protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse,
	      ServletOutputStream pOut) throws ServletException, IOException {
	    // A cancel request is handled before the session table is printed.
	    String strCancelId = pRequest.getParameter(SYNC_TASK_ID_PARAM_NAME);
	    
	    // The servlet must be built for an Indexer component; any other service fails this cast.
	    Indexer loader = (Indexer) mService;
	    if (strCancelId != null) {
	      if (loader.cancelIndexingThreadBySyncTaskId(strCancelId))
	        pOut.println("<H2>Canceled indexing thread.</h2>");
	      else
	        pOut.println("<H2>Did not cancel indexing thread.</h2>");
	    }

	    // The table lists only the sessions the indexer reports as executing.
	    IndexingSession[] sessions = loader.getExecutingSessions();
	    printSessions(pRequest, pResponse, pOut, sessions, null);
	  }

	  /**
	   * Helper function that does the actual work of processing the array of
	   * <code>IndexingSession</code> object and printing them as a table.
	   * 
	   * @param pRequest http servlet request
	   * @param pResponse http servlet response
	   * @param pOut output stream
	   * @param pSessions indexing sessions
	   * @param pAdditionalData additional data
	   * @throws IOException 
	   */
	  protected void printSessions(HttpServletRequest pRequest,
	                               HttpServletResponse pResponse, ServletOutputStream pOut,
	                               IndexingSession[] pSessions,
	                               Object pAdditionalData) throws IOException {
	    // Base URL of this service's admin page
	    String url = formatServiceName(pRequest.getPathInfo(), pRequest);
	    
	    IndexingSession[] pausedSessions = pSessions;

	    pOut.println("<h1>Sessions</h1>");
	    pOut.println("<table border>");
	    pOut.println("  <tr>");
	    pOut.println("    <th>Project ID</th>");
	    pOut.println("    <th>Sync Task ID</th>");
	    pOut.println("    <th>Action</th>");
	    pOut.println("  </tr>");

	    for (int i = 0; i < pausedSessions.length; i++) {
	      IndexingSession session = pausedSessions[i];
	      // Rows alternate starting from index 0, so the first row gets class "even" and the
	      // second "odd".
	      String tableRowClass = ((i % 2) == 0) ? "even" : "odd";
	      pOut.println("  <tr class=\"" + tableRowClass + "\">");
	      pOut.println("    <td>" + session.getBaseSyncTask().getSearchProject().getId() + "</td>");
	      pOut.println("    <td>" + session.getSyncTask().getId() + "</td>");

	      pOut.print("     <td>");
	      // The additional data is passed through unchanged; the default action content does not
	      // use it.
	      generateActionContent(pOut, url, session, pAdditionalData);
	      pOut.println("</td>");
	      
	      pOut.println("  </tr>");
	    }
	    pOut.println("</table>");
	  }

	  /**
	   * Prints a cancel link for a running indexing session.
	   * 
	   * @param pOut output stream
	   * @param pServiceNameURL servlet path information
	   * @param pSession indexing session
	   * @param pAdditionalData additional data
	   * @throws IOException  
	   */
	  protected void generateActionContent(ServletOutputStream pOut,
	                                       String pServiceNameURL, IndexingSession pSession,
	                                       Object pAdditionalData) throws IOException {
	    // Only a session with a thread gets a cancel link. Others get a non-breaking space so the
	    // cell is not empty.
	    if (pSession.getThread() != null) {
	      StringBuffer strbufURL = new StringBuffer(pServiceNameURL);

	      // For example, a base URL "/admin/Indexer" and task id "42" give
	      // "/admin/Indexer?cancelSyncTaskId=42".
	      appendParam(strbufURL, SYNC_TASK_ID_PARAM_NAME, pSession.getSyncTask().getId());

	      pOut.print("<a href=\"" + strbufURL + "\">Cancel</a>");
	    } else
	      pOut.print("&nbsp;");
	  }

	  /**
	   * Append "?" if the given buffer doesn't have it already,
	   * otherwise append "&".
	   * @param pBuffer string buffer
	   * @return string buffer
	   */
	  StringBuffer appendDelim(StringBuffer pBuffer) {
	    // Looks for "?" anywhere in the buffer, so the first parameter gets "?" and each later one
	    // gets "&".
	    if (pBuffer.indexOf("?") == -1) {
	      pBuffer.append("?");
	    } else {
	      pBuffer.append("&");
	    }
	    return pBuffer;
	  }

	  /**
	   * Append name=value to the given string buffer
	   * @param pBuffer string buffer
	   * @param pName name of parameter
	   * @param pValue value of parameter
	   * @return string buffer
	   */
	  StringBuffer appendParam(StringBuffer pBuffer, String pName, String pValue) {
	    // A null value appends nothing, not even a delimiter. The value is URL-escaped before it
	    // is appended.
	    if (pValue != null)
	      appendDelim(pBuffer).append(pName).append("=").append(
	          URLUtils.escapeUrlString(pValue));
	    return pBuffer;
	  }

	  /**
	   * Append name=value to the given buffer
	   * @param pBuffer string buffer
	   * @param pRequest http servlet request
	   * @param pName name of the parameter
	   * @return string buffer
	   */
	  StringBuffer appendParam(StringBuffer pBuffer, HttpServletRequest pRequest, String pName) {
	    // A parameter missing from the request leaves the buffer unchanged.
	    return appendParam(pBuffer, pName, pRequest.getParameter(pName));
	  }

}
