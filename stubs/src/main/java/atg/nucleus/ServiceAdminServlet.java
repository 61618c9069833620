/*
 * Stand-in for the host framework's administration page of a component: a servlet that shows an
 * HTML page for one component, its body written by printAdmin, which a component's own admin
 * servlet (IndexLoaderAdminServlet) overrides.
 */
package atg.nucleus;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServiceAdminServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;

  /** The component that the page shows. */
  protected Object mService;

  /** The Nucleus that holds the component. */
  protected Nucleus mNucleus;

  public ServiceAdminServlet(Object pService, Nucleus pNucleus) {
    mService = pService;
    mNucleus = pNucleus;
  }

  /** Writes the page: a heading with the component's name, then what printAdmin prints. */
  @Override
  protected void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
      throws ServletException, IOException {
    pResponse.setContentType("text/html; charset=UTF-8");
    ServletOutputStream out = pResponse.getOutputStream();
    String name = escapeHtml(getServiceName());
    out.println("<html><head><title>" + name + "</title></head><body>");
    out.println("<h1>" + name + "</h1>");
    printAdmin(pRequest, pResponse, out);
    out.println("</body></html>");
  }

  /** Prints the body of the page; this base prints the component's class. */
  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse,
      ServletOutputStream pOut) throws ServletException, IOException {
    pOut.println("<p>Class " + escapeHtml(mService == null ? "none" : mService.getClass().getName()) + "</p>");
  }

  /**
   * The URL of this page for the given path info: the request's context path and servlet path
   * followed by the path info, e.g. "/admin" + "/Indexer" gives "/admin/Indexer".
   */
  protected String formatServiceName(String pPathInfo, HttpServletRequest pRequest) {
    StringBuilder url = new StringBuilder();
    if (pRequest.getContextPath() != null)
      url.append(pRequest.getContextPath());
    if (pRequest.getServletPath() != null)
      url.append(pRequest.getServletPath());
    if (pPathInfo != null)
      url.append(pPathInfo);
    return url.toString();
  }

  private String getServiceName() {
    if (mService instanceof GenericService && ((GenericService) mService).getAbsoluteName() != null)
      return ((GenericService) mService).getAbsoluteName();
    return mService == null ? "" : mService.getClass().getName();
  }

  private static String escapeHtml(String pText) {
    return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
