/*
 * Stand-in for the host application server: boots Nucleus with the components of the
 * configuration path, starts the initial services, then serves the web application with an
 * embedded Jetty and its JSP engine at http://127.0.0.1:PORT/searchadmin.
 *
 * Settings (system properties): searchadmin.port (8080), searchadmin.config (src/main/config,
 * folders separated by the path separator, later ones overriding earlier ones),
 * searchadmin.webapp (src/main/webapp).
 */
package atg.nucleus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class Launcher {
  public static final String CONTEXT_PATH = "/searchadmin";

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
    server.setHandler(webapp);
    server.start();
    return server;
  }
}
