/*
 * Checks the environment and delete-environment form handlers end to end. Each test builds a
 * project and its content sets directly through the service layer. It then posts the forms as the
 * page would, with a JSON accept header, and checks both the answer text and the stored state
 * through the routing system service and the environment page. The static helpers are also
 * imported by the host tests. The ids that project returns are what update rows refer to, and the
 * answer from create feeds environmentId.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search environment jobs: create an environment or attach one to a project, edit its name,
 * hosts, engines, content sets and rollback policy, start and stop it, detach and delete it; posted
 * as the host posts the forms, read back through the routing system and the environment page's
 * tags.
 */
public class SearchEnvironmentFormHandlerTest {

  static final String ENVIRONMENT = "/atg/searchadmin/adminui/formhandlers/SearchEnvironmentFormHandler";
  static final String DELETE = "/atg/searchadmin/adminui/formhandlers/DeleteSearchEnvironmentFormHandler";

  /**
   * Set in start after the test host is up, so it is null until then.
   */
  private static RoutingSystemService sRouting;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sRouting = ServiceFactory.getInstance().getRoutingSystemService();
  }

  /** A project with the content sets of the names; returns it with their ids after it. */
  static String[] project(String pName, String... pContentSets) throws Exception {
    // For example, "B3 Books" gives "b3_books"; the extra sets created below get "b3_books1",
    // "b3_books2" and so on.
    String label = pName.toLowerCase(Locale.ENGLISH).replace(' ', '_');
    // The first name becomes the project's initial content set, so pContentSets needs at least one
    // name.
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService().createSearchProject(pName, "", false,
        pContentSets[0], "", label, Locale.ENGLISH);
    // Layout: ids[0] is the project, ids[1] is the first set's partition, and ids[i + 1] is the
    // set made from pContentSets[i]. For example, ("B3 Books", "B3 Novels", "B3 Poems") gives
    // {project, Novels, Poems}.
    String[] ids = new String[pContentSets.length + 1];
    ids[0] = project.getId();
    ids[1] = project.getIndex().getLogicalPartitions().get(0).getId();
    for (int i = 1; i < pContentSets.length; i++)
      ids[i + 1] = ServiceFactory.getInstance().getContentService().createContentSet(project.getId(), pContentSets[i], "", label + i);
    return ids;
  }

  /** Creates the environment in the project as the form does; returns the AJAX answer. */
  static String create(Browser pBrowser, String pProjectId, String pName) throws Exception {
    // The answer is expected to hold environmentId=<digits>, which environmentId reads out.
    return pBrowser.post("/index.jsp", ENVIRONMENT + ".action", "2", ENVIRONMENT + ".projectId", pProjectId,
        ENVIRONMENT + ".searchEnvironmentName", pName, ENVIRONMENT + ".successURL", "/searchEnvironment.jsp",
        ENVIRONMENT + ".create", "").body;
  }

  /**
   * Posts the edit form: the name, the rollback policy and one row a host (host name, engines,
   * CPUs, id of an existing host or "", content set ids joined by ";"), then the page's blank row.
   */
  static String update(Browser pBrowser, String pEnvironmentId, String pName, String pPolicy, String[]... pRows)
      throws Exception {
    // The three environment-wide fields come first; the host fields are then posted once per row,
    // in row order, so values line up across fields by position.
    List<String> form = new ArrayList<String>(Arrays.asList(ENVIRONMENT + ".environmentId", pEnvironmentId,
        ENVIRONMENT + ".searchEnvironmentName", pName, ENVIRONMENT + ".rollbackPolicy", pPolicy));
    List<String[]> rows = new ArrayList<String[]>(Arrays.asList(pRows));
    // A blank row with one engine is always added after the caller's rows.
    rows.add(new String[] {"", "1", "", "", ""});
    for (String[] row : rows) {
      // existHost is "true" exactly when row[3] holds the id of an existing host.
      form.addAll(Arrays.asList(ENVIRONMENT + ".hostName", row[0], ENVIRONMENT + ".numEngine", row[1],
          ENVIRONMENT + ".cpuCount", row[2], ENVIRONMENT + ".id", row[3], ENVIRONMENT + ".existHost",
          String.valueOf(!row[3].isEmpty()), ENVIRONMENT + ".contentSetIds", row[4]));
    }
    form.addAll(Arrays.asList(ENVIRONMENT + ".successURL", "/index.jsp", ENVIRONMENT + ".update", ""));
    return pBrowser.post("/index.jsp", form.toArray(new String[form.size()])).body;
  }

  static String environmentId(String pAnswer) {
    // Takes the first run of digits after "environmentId="; the assertion message is the whole
    // answer, so a miss shows it.
    Matcher matcher = Pattern.compile("environmentId=(\\d+)").matcher(pAnswer);
    assertTrue(pAnswer, matcher.find());
    return matcher.group(1);
  }

  static SearchEnvironmentHost host(SearchEnvironment pEnvironment, String pHostName) {
    // Looks the host up again by host name within the given environment.
    return ServiceFactory.getInstance().getRoutingSystemService().getSearchEnvironmentHostByHostnameAndEnv(pHostName, pEnvironment);
  }

  @Test
  public void anAdministratorCreatesEnvironmentsGivesOneHostsAndContentSetsAndDeletesTheOther() throws Exception {
    String[] project = project("B3 Books", "B3 Novels", "B3 Poems");
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    String answer = create(browser, project[0], "B3 Env A");
    assertTrue(answer, answer.contains("Search environment B3 Env A was created."));
    String a = environmentId(answer);
    String b = environmentId(create(browser, project[0], "B3 Env B"));
    // Creating a name that already exists is refused with an error message.
    assertTrue(create(browser, project[0], "B3 Env A").contains("A search environment named B3 Env A already exists."));
    assertEquals(4, ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(project[0])
        .getSearchEnvironments().size());

    // The first host reserves both sets, joined by ";" in its row; the second reserves only Poems.
    answer = update(browser, a, "B3 Env A", "strict", new String[] {"127.0.0.31", "2", "", "", project[1] + ";" + project[2]},
        new String[] {"127.0.0.32", "1", "", "", project[2]});
    assertTrue(answer, answer.contains("Search environment B3 Env A was updated."));
    SearchEnvironment environment = sRouting.getSearchEnvironment(a);
    assertEquals("strict", environment.getRollbackPolicyType().toString());
    assertEquals(2, host(environment, "127.0.0.31").getNumEngines());
    assertEquals(Arrays.asList(project[2]), new ArrayList<String>(host(environment, "127.0.0.32").getReservedSharedLpIds()));
    String page = browser.get("/searchEnvironment.jsp?open=true&environmentId=" + a).body;
    // The page lists a host's set names joined by commas, in either order.
    assertTrue(page, page.contains("B3 Novels,B3 Poems") || page.contains("B3 Poems,B3 Novels"));
    assertTrue(page, page.contains("<span id=\"project\">B3 Books</span>"));
    // the form holds a host's content sets joined by commas, as a host's changed sets are saved
    SearchEnvironmentHost first = host(environment, "127.0.0.31");
    SearchEnvironmentHost second = host(environment, "127.0.0.32");
    String both = project[1] + "," + project[2];
    // Rows carrying the existing ids and current CPU counts edit the two hosts in place; the
    // second host now gets both sets.
    update(browser, a, "B3 Env A", "strict", new String[] {"127.0.0.31", "2", String.valueOf(first.getSearchMachine().getCpuCount()),
        first.getId(), both}, new String[] {"127.0.0.32", "1", String.valueOf(second.getSearchMachine().getCpuCount()),
        second.getId(), both});
    // Compared as sets, so the order the sets are stored in does not matter.
    assertEquals(new HashSet<String>(Arrays.asList(project[1], project[2])), new HashSet<String>(second.getReservedSharedLpIds()));

    // The delete action "delete" removes the environment itself, whereas "detach" in the last test
    // keeps it.
    answer = browser.post("/index.jsp", DELETE + ".environmentId", b, DELETE + ".action", "delete", DELETE + ".delete", "").body;
    assertTrue(answer, answer.contains("Search environment B3 Env B was deleted."));
    assertNull(sRouting.getSearchEnvironmentByName("B3 Env B"));
    page = browser.get("/searchEnvironment.jsp?projectId=" + project[0]).body;
    assertTrue(page, page.contains("B3 Env A") && !page.contains("B3 Env B"));
  }

  @Test
  public void anEmptyNameOrTheSameMachineTwiceIsRefusedAndChangesNothing() throws Exception {
    String[] project = project("B3 Music", "B3 Albums");
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    // A name made of a single space is refused as empty.
    assertTrue(create(browser, project[0], " ").contains("Search environment name is required."));
    String id = environmentId(create(browser, project[0], "B3 Env C"));
    // This environment's name is the one the rename below collides with.
    create(browser, project[0], "B3 Env C2");

    // Two rows for the same machine are refused.
    String answer = update(browser, id, "B3 Env C", "lenient", new String[] {"127.0.0.33", "1", "", "", ""},
        new String[] {"127.0.0.33", "2", "", "", ""});
    assertTrue(answer, answer.contains("The search environment already has the host 127.0.0.33."));
    // Both row errors come back in one answer, so the check does not stop at the first bad row.
    answer = update(browser, id, "B3 Env C", "lenient", new String[] {"", "1", "", "", ""},
        new String[] {"127.0.0.34", "two", "", "", ""});
    assertTrue(answer, answer.contains("Host name is required.") && answer.contains("Number of search engines must be a whole number."));
    // Only the page's blank row is posted, so the rename to an existing name is the only error.
    answer = update(browser, id, "B3 Env C2", "lenient");
    assertTrue(answer, answer.contains("A search environment named B3 Env C2 already exists."));
    // None of the refused updates stored a host or the new name.
    assertTrue(sRouting.getSearchEnvironment(id).getHosts().isEmpty());
    assertEquals("B3 Env C", sRouting.getSearchEnvironment(id).getEnvName());
  }

  @Test
  public void editingHostRowsShrinksTheEnginesSetsTheMachinesCpusAndMovesTheContentSets() throws Exception {
    String[] project = project("B3 Films", "B3 Dramas", "B3 Comedies");
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    String id = environmentId(create(browser, project[0], "B3 Env D"));
    // Three engines on .35 holding Dramas, and one engine on .36 holding nothing.
    update(browser, id, "B3 Env D", "lenient", new String[] {"127.0.0.35", "3", "", "", project[1]},
        new String[] {"127.0.0.36", "1", "", "", ""});
    // Starting the environment runs the engines, so the shrink below can be checked against the
    // running count.
    browser.post("/index.jsp", ENVIRONMENT + ".environmentId", id, ENVIRONMENT + ".startEnvironment", "");
    SearchEnvironment environment = sRouting.getSearchEnvironment(id);
    SearchEnvironmentHost first = host(environment, "127.0.0.35");
    assertEquals(3, sRouting.getSearchEngineCountRunningForHost(first));

    // .35 goes from 3 engines to 1, gets 8 CPUs and moves to Comedies. .36 repeats its engines and
    // CPUs and only takes Dramas, and the answer reports only .35 as updated.
    String answer = update(browser, id, "B3 Env D2", "strict", new String[] {"127.0.0.35", "1", "8", first.getId(), project[2]},
        new String[] {"127.0.0.36", "1", String.valueOf(host(environment, "127.0.0.36").getSearchMachine().getCpuCount()),
            host(environment, "127.0.0.36").getId(), project[1]});
    assertTrue(answer, answer.contains("Search host 127.0.0.35 was updated.") && !answer.contains("Search host 127.0.0.36 was"));
    assertEquals(1, first.getNumEngines());
    // After the shrink, the running engine count on the host matches the new engine count.
    assertEquals(1, sRouting.getSearchEngineCountRunningForHost(first));
    assertEquals(8, first.getSearchMachine().getCpuCount());
    assertEquals(Arrays.asList(project[2]), new ArrayList<String>(first.getReservedSharedLpIds()));
    assertEquals(Arrays.asList(project[1]), new ArrayList<String>(host(environment, "127.0.0.36").getReservedSharedLpIds()));
    assertEquals("B3 Env D2", environment.getEnvName());
    assertEquals("strict", environment.getRollbackPolicyType().toString());
  }

  @Test
  public void anEnvironmentStartsAndStopsAndIsDetachedFromItsProjectAndAttachedAgain() throws Exception {
    String[] project = project("B3 Games", "B3 Puzzles");
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");
    String id = environmentId(create(browser, project[0], "B3 Env E"));
    String answer = browser.post("/index.jsp", ENVIRONMENT + ".environmentId", id, ENVIRONMENT + ".startEnvironment", "").body;
    // Starting with no hosts fails with a message.
    assertTrue("no host, nothing to start: " + answer, answer.contains("The search environment could not be started."));
    update(browser, id, "B3 Env E", "lenient", new String[] {"127.0.0.37", "2", "", "", project[1]});
    browser.post("/index.jsp", ENVIRONMENT + ".environmentId", id, ENVIRONMENT + ".startEnvironment", "");
    assertTrue(browser.get("/searchEnvironment.jsp?environmentId=" + id).body.contains("<span id=\"running\">true</span>"));
    browser.post("/index.jsp", ENVIRONMENT + ".environmentId", id, ENVIRONMENT + ".stopEnvironment", "");
    assertFalse(sRouting.getSearchEnvironment(id).isRunning());

    // Detaching keeps the environment and its host but clears the parent project and the host's
    // reserved sets.
    answer = browser.post("/index.jsp", DELETE + ".environmentId", id, DELETE + ".action", "detach", DELETE + ".delete", "").body;
    assertTrue(answer, answer.contains("Search environment B3 Env E was detached."));
    SearchEnvironment environment = sRouting.getSearchEnvironment(id);
    assertNull(environment.getParentProject());
    assertTrue(host(environment, "127.0.0.37").getReservedSharedLpIds().isEmpty());
    // The detached environment appears in the page list that has no project id.
    assertTrue(browser.get("/searchEnvironment.jsp").body.contains("<li id=\"" + id + "\">B3 Env E</li>"));

    // With action "1" and the existing environment id, the create button attaches that environment
    // to the project, as the asserted message shows.
    answer = browser.post("/index.jsp", ENVIRONMENT + ".action", "1", ENVIRONMENT + ".environmentId", id,
        ENVIRONMENT + ".projectId", project[0], ENVIRONMENT + ".successAlternativeURL", "/searchEnvironment.jsp",
        ENVIRONMENT + ".create", "").body;
    assertTrue(answer, answer.contains("Search environment B3 Env E was attached."));
    assertEquals(project[0], sRouting.getSearchEnvironment(id).getParentProject());
    assertTrue(browser.get("/searchEnvironment.jsp?projectId=" + project[0]).body.contains("<li id=\"" + id + "\">B3 Env E</li>"));
  }
}
