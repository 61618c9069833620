/*
 * Checks the host form and the delete-host form through the same kind of posting browser. The
 * environment tests' helpers first build a project, an environment and its hosts. save mirrors the
 * host page: each setting has a default flag that is true when its argument is null, and the value
 * field is still posted, as the text "null" in that case. Results are read back from the host and
 * machine beans, from the routing configuration's defaults and from the tags of the host page.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandlerTest.create;
import static atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandlerTest.environmentId;
import static atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandlerTest.host;
import static atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandlerTest.project;
import static atg.searchadmin.adminui.formhandlers.SearchEnvironmentFormHandlerTest.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.Configuration;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search host jobs: save a host's working directory, ports, engines and launch service port,
 * and delete a host; posted as the host posts the forms, read back through the routing system and
 * the host page's tags.
 */
public class SearchHostFormHandlerTest {

  static final String HOST = "/atg/searchadmin/adminui/formhandlers/SearchHostFormHandler";
  static final String DELETE = "/atg/searchadmin/adminui/formhandlers/DeleteSearchHostFormHandler";

  private static RoutingSystemService sRouting;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sRouting = ServiceFactory.getInstance().getRoutingSystemService();
  }

  /** The project's new environment with a host of one engine on each machine; returns it. */
  static SearchEnvironment environment(Browser pBrowser, String pProject, String pName, String... pHostNames) throws Exception {
    // Each call makes a new project named pProject, with one content set "<pProject> set", and
    // then an environment in that project.
    String id = environmentId(create(pBrowser, project(pProject, pProject + " set")[0], pName));
    String[][] rows = new String[pHostNames.length][];
    for (int i = 0; i < pHostNames.length; i++)
      rows[i] = new String[] {pHostNames[i], "1", "", "", ""};
    update(pBrowser, id, pName, "lenient", rows);
    return sRouting.getSearchEnvironment(id);
  }

  /**
   * Posts the host form, with the further fields given; a null directory, port range or launch
   * port asks for the default.
   */
  static String save(Browser pBrowser, String pHostId, String pDirectory, String pFrom, String pTo, String pEngines,
      String pLaunchPort, String... pFields) throws Exception {
    // String.valueOf of a null String posts the text "null" next to a default flag of "true".
    List<String> fields = new ArrayList<String>(Arrays.asList(HOST + ".hostId", pHostId,
        HOST + ".defaultWorkingDirectory", String.valueOf(pDirectory == null), HOST + ".workingDirectoryPath", String.valueOf(pDirectory),
        HOST + ".defaultPortNumbers", String.valueOf(pFrom == null), HOST + ".portRangeFrom", String.valueOf(pFrom),
        HOST + ".portRangeTo", String.valueOf(pTo), HOST + ".maximumSearchEngines", pEngines,
        HOST + ".defaultLaunchServicePort", String.valueOf(pLaunchPort == null), HOST + ".launchServicePort", String.valueOf(pLaunchPort)));
    // Extra fields go after the standard ones and before the submit field, for example the launch
    // service name and protocol.
    fields.addAll(Arrays.asList(pFields));
    fields.addAll(Arrays.asList(HOST + ".successURL", "/index.jsp", HOST + ".save", ""));
    return pBrowser.post("/index.jsp", fields.toArray(new String[fields.size()])).body;
  }

  @Test
  public void anAdministratorSavesTheSettingsOfTwoHostsAndDeletesOne() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    SearchEnvironment environment = environment(browser, "B4 Books", "B4 Env A", "127.0.0.41", "127.0.0.42");
    SearchEnvironmentHost first = host(environment, "127.0.0.41");
    SearchEnvironmentHost second = host(environment, "127.0.0.42");
    // Custom directory, ports 7000 to 7100, three engines and launch port 8900.
    String answer = save(browser, first.getId(), "/var/b4/index", "7000", "7100", "3", "8900",
        HOST + ".launchServiceName", "b4launcher", HOST + ".launchServiceProtocol", "https");
    assertTrue(answer, answer.contains("Search host 127.0.0.41 was updated."));
    // Every setting left at its default, with two engines.
    save(browser, second.getId(), null, null, null, "2", null);

    Configuration defaults = ServiceFactory.getInstance().getRoutingConfiguration();
    assertEquals(3, first.getNumEngines());
    assertEquals(7100, first.getSearchMachine().getEndPort());
    assertEquals(8900, first.getSearchMachine().getLaunchServicePort());
    assertEquals("b4launcher https", first.getSearchMachine().getLaunchServiceName() + " "
        + first.getSearchMachine().getLaunchServiceProtocol());
    // The defaulted host takes the routing configuration's root index path and start port.
    assertEquals(defaults.getDefaultRootIndexPath(), second.getIndexRootPath());
    assertEquals(defaults.getDefaultSearchEngineStartPort(), second.getSearchMachine().getStartPort());
    String page = browser.get("/searchHost.jsp?hostName=127.0.0.41&hostId=" + first.getId()).body;
    assertTrue(page, page.contains("<span id=\"workingDirectory\">/var/b4/index</span>") && page.contains("7000-7100"));
    assertTrue(page, page.contains("<td class=\"name\">B4 Env A</td><td class=\"engines\">3</td>"));

    // An empty first port with the default flag false and a non-numeric engine count are both
    // reported, and the saved directory is not changed.
    answer = save(browser, first.getId(), "/var/b4/other", "", "", "many", null);
    assertTrue(answer, answer.contains("First port is required.") && answer.contains("Number of search engines must be a whole number."));
    assertEquals("/var/b4/index", first.getIndexRootPath());

    answer = browser.post("/index.jsp", DELETE + ".hostId", second.getId(), DELETE + ".delete", "").body;
    assertTrue(answer, answer.contains("Search host 127.0.0.42 was deleted."));
    answer = browser.post("/index.jsp", DELETE + ".hostId", first.getId(), DELETE + ".delete", "").body;
    // Once .42 is gone, .41 is the environment's only host and cannot be deleted.
    assertTrue(answer, answer.contains("The last host of a search environment can not be deleted."));
    assertEquals(1, environment.getHosts().size());
  }

  @Test
  public void theFormStartsFromTheHostAndAMachineSharedByEnvironmentsKeepsOnePortRange() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    SearchEnvironment one = environment(browser, "B4 Music", "B4 Env B", "127.0.0.43");
    // A second environment with a host on the same machine.
    SearchEnvironment two = environment(browser, "B4 Films", "B4 Env C", "127.0.0.43");
    // The port range is saved through the first environment's host only.
    save(browser, host(one, "127.0.0.43").getId(), null, "7200", "7300", "2", null);

    // Opening the second environment's host shows 7200-7300 with defaultPorts false, because both
    // hosts share the machine; engines are still listed per environment.
    String page = browser.get("/searchHost.jsp?open=true&hostName=127.0.0.43&hostId=" + host(two, "127.0.0.43").getId()).body;
    assertTrue(page, page.contains("7200-7300") && page.contains("<span id=\"defaultPorts\">false</span>"));
    assertTrue(page, page.contains("<td class=\"name\">B4 Env B</td><td class=\"engines\">2</td>"));
    assertTrue(page, page.contains("<td class=\"name\">B4 Env C</td><td class=\"engines\">1</td>"));
  }
}
