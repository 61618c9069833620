/*
 * Two tests read the environment pages through a signed-in Browser and check the markup that the
 * environment tags render. The first indexes a project twice, keeps both tasks, and sums the
 * engines running on every host of its environment to compare with the page. It then opens the
 * rollback page for the older and the newer task and checks which one the environment already
 * serves. The second creates a project with no content, finds its production environment, and
 * checks that the served flag turns from true to false once that environment is started.
 */
package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Locale;

import org.junit.Test;

/**
 * The tags of the environment pages on environments that serve an index, or should: the content
 * sets that the engines serve, whether the index is served, and the environments that an earlier
 * index can be rolled back to.
 */
public class SearchEnvironmentTagsTest {

  @Test
  public void anIndexedEnvironmentShowsWhatItsEnginesServeAndOffersAnEarlierIndexForRollback() throws Exception {
    IndexedProject indexed = new IndexedProject("B3 Fruit", "apples.txt", "Apples are red.");
    // The task from the constructor's indexing is kept before index() runs again, so first and
    // second are two different tasks and second is the newest.
    SyncTask first = indexed.lastTask;
    SyncTask second = indexed.index();
    RoutingSystemService routing = ServiceFactory.getInstance().getRoutingSystemService();
    // The page shows one engine total for the content set, so the running engines are summed over
    // every host of the environment before comparing.
    int engines = 0;
    for (SearchEnvironmentHost host : indexed.environment.getHosts())
      engines += routing.getSearchEngineCountRunningForHost(host);

    Browser browser = new Browser().signIn("admin", "admin");
    String page = browser.get("/searchEnvironment.jsp?environmentId=" + indexed.environment.getId()).body;
    assertTrue(page, page.contains("<td class=\"partitions\">B3 Fruit files</td>"));
    assertTrue(page, page.contains("<span class=\"contentSetEngines\">" + engines + "</span>"));
    assertTrue(page, page.contains("<span id=\"served\">true</span>"));

    String row = "<td class=\"name\">" + indexed.environment.getEnvName() + "</td>";
    // For the earlier task the environment's row is enabled and served is false, because the
    // environment serves the second task's index.
    page = browser.get("/rollbackIndex.jsp?syncTaskId=" + first.getId()).body;
    assertTrue(page, page.contains(row) && page.contains("<td class=\"disabled\">false</td>"));
    assertTrue(page, page.contains("<span id=\"served\">false</span>"));
    page = browser.get("/rollbackIndex.jsp?syncTaskId=" + second.getId()).body;
    assertTrue("the environment serves this index already: " + page, page.contains(row) && page.contains("<td class=\"disabled\">true</td>"));
    assertTrue(page, page.contains("<span id=\"served\">true</span>"));
  }

  @Test
  public void aRunningProductionEnvironmentWithoutAnIndexDoesNotServeIt() throws Exception {
    TestHost.start();
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService().createSearchProject("B3 Empty", "", false,
        "B3 Nothing", "", "b3_empty", Locale.ENGLISH);
    // Keeps the last environment whose type equals production; if none matches, production stays
    // null and the first page request throws NullPointerException.
    SearchEnvironment production = null;
    for (Object environment : project.getSearchEnvironments()) {
      if (SearchEnvironmentEnvType.getProduction().equals(((SearchEnvironment) environment).getEnvType()))
        production = (SearchEnvironment) environment;
    }
    Browser browser = new Browser().signIn("admin", "admin");
    // Before the environment is started, the page reports served as true even though the project
    // has no index.
    assertTrue(browser.get("/searchEnvironment.jsp?environmentId=" + production.getId()).body.contains("<span id=\"served\">true</span>"));
    // Once started, the page must report running true and served false, since nothing was indexed.
    ServiceFactory.getInstance().getRoutingSystemService().startEnvironment(production);
    String page = browser.get("/searchEnvironment.jsp?environmentId=" + production.getId()).body;
    assertTrue(page, page.contains("<span id=\"running\">true</span>") && page.contains("<span id=\"served\">false</span>"));
  }
}
