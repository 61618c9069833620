/*
 * Stand-in for the host application server: boots Nucleus with the components of the
 * configuration path, starts the initial services, then serves the web application with an
 * embedded Jetty and its JSP engine at http://127.0.0.1:PORT/searchadmin. The administration page of
 * a global component (the servlet that its createAdminServlet makes) is served, to a signed-in
 * administrator as the rest of the application, at /searchadmin/admin/nucleus followed by the
 * component's path, e.g. /searchadmin/admin/nucleus/atg/searchadmin/core/Indexer.
 *
 * Settings (system properties): searchadmin.port (8080), searchadmin.config (src/main/config,
 * folders separated by the path separator, later ones overriding earlier ones),
 * searchadmin.webapp (src/main/webapp).
 */
package atg.nucleus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

public class Launcher {
  public static final String CONTEXT_PATH = "/searchadmin";

  /** The path, in the web application, under which the components' administration pages are. */
  public static final String ADMIN_PATH = "/admin/nucleus";

  public static void main(String[] pArgs) throws Exception {
    Server server = start(Integer.getInteger("searchadmin.port", 8080));
    System.out.println("Search administration at http://127.0.0.1:"
        + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + CONTEXT_PATH + "/");
    server.join();
  }

  /** Boots Nucleus and the web server; port 0 takes a free port. */
  public static Server start(int pPort) throws Exception {
    List<File> configPath = new ArrayList<File>();
    for (String folder : System.getProperty("searchadmin.config", "src/main/config").split(File.pathSeparator))
      configPath.add(new File(folder));
    Nucleus nucleus = new Nucleus(configPath);
    nucleus.startInitialServices();

    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(pPort);
    server.addConnector(connector);

    WebAppContext webapp = new WebAppContext();
    webapp.setContextPath(CONTEXT_PATH);
    webapp.setResourceBase(System.getProperty("searchadmin.webapp", "src/main/webapp"));
    webapp.setParentLoaderPriority(true);
    webapp.setClassLoader(new org.eclipse.jetty.webapp.WebAppClassLoader(
        Thread.currentThread().getContextClassLoader(), webapp));
    // the JSP engine, and the tag libraries of the JSTL jars on the class path
    webapp.setAttribute("org.eclipse.jetty.containerInitializers",
        java.util.Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
    webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
    webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
        ".*/taglibs-standard-impl-[^/]*\\.jar$");
    webapp.addBean(new org.eclipse.jetty.annotations.ServletContainerInitializersStarter(webapp), true);
    webapp.addServlet(new ServletHolder(new ComponentAdminServlet(nucleus)), ADMIN_PATH + "/*");
    server.setHandler(webapp);
    server.start();
    return server;
  }

  /**
   * Serves the administration page of the global component whose path follows the servlet's path,
   * through the servlet that the component creates (one for each component, made when first
   * asked); a path that names no component is not found.
   */
  private static class ComponentAdminServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private final Nucleus mNucleus;
    private final Map<Object, Servlet> mAdminServlets = new HashMap<Object, Servlet>();

    ComponentAdminServlet(Nucleus pNucleus) {
      mNucleus = pNucleus;
    }

    @Override
    protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
        throws ServletException, IOException {
      String path = pRequest.getPathInfo();
      Object component = (path == null || path.length() < 2) ? null : mNucleus.resolveName(path);
      if (!(component instanceof GenericService)) {
        pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, "No component " + path);
        return;
      }
      Servlet servlet;
      synchronized (mAdminServlets) {
        servlet = mAdminServlets.get(component);
        if (servlet == null)
          mAdminServlets.put(component, servlet = ((GenericService) component).createAdminServlet());
      }
      servlet.service(pRequest, pResponse);
    }
  }
}
