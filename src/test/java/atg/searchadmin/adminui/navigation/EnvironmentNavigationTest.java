/*
 * Checks, against the started host, that the partition, search environment and search host pages
 * are titled after their item, and where the host form leads after a failed and a successful save.
 * The project, environment and host are created directly through the services; the pages are then
 * read and the host form posted through a signed-in Browser.
 */
package atg.searchadmin.adminui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Locale;

import org.junit.Test;

/**
 * The pages of a search environment, a search host and a partition as navigation nodes: titled by
 * their node factories, and where the forms on them go after a failed or a successful save.
 */
public class EnvironmentNavigationTest {

  private static final String HOST = "/atg/searchadmin/adminui/formhandlers/SearchHostFormHandler";

  /**
   * Posts the host form with all three default flags true and the given engine maximum, and
   * returns the redirect path. The path is read before messages() is called.
   */
  private static String save(Browser pBrowser, String pHostId, String pEngines) throws Exception {
    pBrowser.post("/searchHost.jsp?hostId=" + pHostId, HOST + ".hostId", pHostId, HOST + ".defaultWorkingDirectory", "true",
        HOST + ".defaultPortNumbers", "true", HOST + ".defaultLaunchServicePort", "true",
        HOST + ".maximumSearchEngines", pEngines, HOST + ".save", "");
    String path = pBrowser.redirectPath();
    pBrowser.messages();
    return path;
  }

  @Test
  public void theNodesAreTitledByTheirFactoriesAndAHostFormStaysOnErrorAndGoesBackOnSuccess() throws Exception {
    TestHost.start();
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService().createSearchProject("B6 Books", "", false,
        "B6 Novels", "", "b6_books", Locale.ENGLISH);
    RoutingSystemService routing = ServiceFactory.getInstance().getRoutingSystemService();
    SearchEnvironment environment = routing.createSearchEnvironment("B6 Env");
    SearchEnvironmentHost host = routing.createSearchEnvironmentHost("127.0.0.61", 1, environment);
    // The project's first logical partition, whose page is titled after its set "B6 Novels".
    String partition = project.getIndex().getLogicalPartitions().get(0).getId();

    Browser browser = new Browser().signIn("admin", "admin");
    assertTrue(browser.get("/partitions.jsp?partitionId=" + partition).body.contains("<title>Partition B6 Novels</title>"));
    assertTrue(browser.get("/searchEnvironment.jsp?environmentId=" + environment.getId()).body
        .contains("<title>Search environment B6 Env</title>"));
    assertTrue(browser.get("/searchHost.jsp?hostId=" + host.getId()).body.contains("<title>Search host 127.0.0.61</title>"));

    // The save with "none" stays on the host page; the save with "2" goes back to the environment
    // page, and the host object then reports two engines.
    assertEquals("/searchHost.jsp?hostId=" + host.getId(), save(browser, host.getId(), "none"));
    assertEquals("/searchEnvironment.jsp?environmentId=" + environment.getId(), save(browser, host.getId(), "2"));
    assertEquals(2, host.getNumEngines());
  }
}
