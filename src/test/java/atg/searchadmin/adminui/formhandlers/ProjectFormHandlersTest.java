/*
 * Tests the project forms: create, update, copy, choose the primary environment, and delete. Each
 * post goes to /index.jsp as the page form would send it. submit reduces the result to the
 * redirect path plus the session's messages, and the services and projects page confirm what
 * changed. Project names start with A1 and each test uses its own names, so lookups by name find
 * only that test's projects.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.ejb.FinderException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search project jobs of the admin: create, update, copy, set the primary environment and
 * delete, posted as the host posts their forms, read back through the services and the projects
 * page, which also opens the project form.
 */
public class ProjectFormHandlersTest {

  private static final String MANAGE = "/atg/searchadmin/adminui/formhandlers/ManageProjectFormHandler";
  /**
   * The nested partition handler of the project form, whose fields set the new project's first
   * content set.
   */
  private static final String PARTITION = MANAGE + ".managePartitionFormHandler";
  private static final String DELETE = "/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler";

  /**
   * Services read once in setup and shared by every test.
   */
  private static SearchProjectService sService;
  private static RoutingSystemService sRouting;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sService = ServiceFactory.getInstance().getSearchProjectService();
    sRouting = ServiceFactory.getInstance().getRoutingSystemService();
  }

  /**
   * Posts the form and shows the page after it, as a user sees it: returns the path it was sent to
   * and the messages of the session, which the page shows and clears.
   */
  static String submit(Browser pBrowser, String... pForm) throws Exception {
    // The result is the redirect path, a space, then the messages, so tests can match the landing
    // page with startsWith and the text with contains.
    String path = pBrowser.post("/index.jsp", pForm).redirectPath();
    return path + " " + pBrowser.messages();
  }

  private static String create(Browser pBrowser, String pName, String pLabel) throws Exception {
    // The create form names the first content set as the project name plus " set".
    return submit(pBrowser, MANAGE + ".projectName", pName, MANAGE + ".projectDescription", pName + " text",
        PARTITION + ".partitionName", pName + " set", PARTITION + ".contentLabel", pLabel, MANAGE + ".create", "");
  }

  private static SearchProject project(String pName) throws Exception {
    // Takes the first project with this name, and throws if there is none.
    return sService.getSearchProjectsByName(pName).iterator().next();
  }

  @Test
  public void anAdministratorCreatesUpdatesAndCopiesProjects() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    String answer = create(browser, "A1 Books", "a1 books");
    SearchProject books = project("A1 Books");
    // A created project lands on its own projects page.
    assertTrue(answer, answer.startsWith("/projects.jsp?projectId=" + books.getId() + " "));
    assertTrue(answer, answer.contains("Search project A1 Books was created."));
    create(browser, "A1 Music", "a1 music");
    LogicalPartition set = (LogicalPartition) project("A1 Music").getIndex().getLogicalPartitions().get(0);
    assertEquals("A1 Music set", set.getName());
    assertEquals("a1 music", set.getContentLabel());
    assertEquals("A1 Books text", books.getDescription());
    // No target type was posted, yet the project is Production.
    assertEquals("Production", books.getTargetType());

    // Update posts the project id and the new values, and the project is then read again by id.
    submit(browser, MANAGE + ".projectId", books.getId(), MANAGE + ".projectName", "A1 Novels",
        MANAGE + ".projectDescription", "Novels", MANAGE + ".targetType", "Production", MANAGE + ".update", "");
    books = sService.getSearchProjectById(books.getId());
    assertEquals("A1 Novels", books.getName());
    assertEquals("Novels", books.getDescription());

    // the copy form proposes a free name and the target types that no copy of the project has
    String page = browser.get("/projects.jsp?open=true&action=copy&projectId=" + books.getId()).body;
    // The copy form proposes the name plus " (copy)" and keeps the description.
    assertTrue(page, page.contains("name <span id=\"formName\">A1 Novels (copy)</span>")
        && page.contains("description <span id=\"formDescription\">Novels</span>"));
    String types = page.substring(page.indexOf("<ul id=\"formTargetTypes\">"));
    types = types.substring(0, types.indexOf("</ul>"));
    // Production is left out because the project itself already has that target type.
    assertTrue(types, types.contains("<li>Staging</li>") && !types.contains("<li>Production</li>"));
    // Only the target type is posted. The copy relies on the copy form just opened in this session
    // for the project and name.
    answer = submit(browser, MANAGE + ".targetType", "Staging", MANAGE + ".copyProject", "");
    assertTrue(answer, answer.contains("Search project A1 Novels (copy) was created."));
    SearchProject copy = project("A1 Novels (copy)");
    assertEquals("Staging", copy.getTargetType());
    // The copy's content set keeps the original label a1 books, even though the project was
    // renamed to A1 Novels.
    assertEquals("a1 books", ((LogicalPartition) copy.getIndex().getLogicalPartitions().get(0)).getContentLabel());
    page = browser.get("/projects.jsp?projectId=" + copy.getId()).body;
    assertTrue("no content yet: " + page, page.contains("status <span id=\"status\">2</span>"));
  }

  @Test
  public void anEmptyOrUsedNameOrAUsedContentLabelIsRefused() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    // Loads the page first, so a refused form lands back on /index.jsp.
    browser.get("/index.jsp");
    String answer = create(browser, "", "a1 empty");
    assertTrue(answer, answer.startsWith("/index.jsp ") && answer.contains("Project name is required."));

    create(browser, "A1 Films", "a1 films");
    answer = create(browser, "A1 Films", "a1 films 2");
    assertTrue(answer, answer.contains("A search project named A1 Films already exists."));
    // A content label already used by another project refuses the create, and no project of that
    // name is made.
    answer = create(browser, "A1 Series", "a1 films");
    assertTrue(answer, answer.contains("already has a content set with the same content label"));
    assertTrue(sService.getSearchProjectsByName("A1 Series").isEmpty());

    create(browser, "A1 Shows", "a1 shows");
    // Renaming to a taken name is refused, and A1 Shows keeps its name.
    answer = submit(browser, MANAGE + ".projectId", project("A1 Shows").getId(), MANAGE + ".projectName", "A1 Films",
        MANAGE + ".targetType", "Production", MANAGE + ".update", "");
    assertTrue(answer, answer.contains("A search project named A1 Films already exists."));
    assertEquals(1, sService.getSearchProjectsByName("A1 Shows").size());
  }

  @Test
  public void aPlainPostShowsItsAnswerOnThePageItLandsOnAndTheNextFormWorks() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    // the host sets all values of a post before it calls a handle method, wherever it stands
    String[] form = {MANAGE + ".projectName", "", MANAGE + ".create", "", PARTITION + ".partitionName", "A1 Plain set",
        PARTITION + ".contentLabel", "a1 plain"};
    // The create field comes before the partition fields, but the refusal is about the empty name
    // and not the missing set.
    assertTrue(browser.get(browser.post("/index.jsp", form).redirectPath()).body.contains("Project name is required."));
    // The same form is posted again with only its name changed, then with name and label changed,
    // so each post stands alone.
    form[1] = "A1 Plain";
    assertTrue(browser.get(browser.post("/index.jsp", form).redirectPath()).body.contains("Search project A1 Plain was created."));
    form[1] = "A1 Plain 2";
    form[7] = "a1 plain 2";
    browser.get(browser.post("/index.jsp", form).redirectPath());
    assertEquals(1, sService.getSearchProjectsByName("A1 Plain 2").size());
  }

  @Test
  public void thePrimaryEnvironmentTakesOverTheTargetOfThePreviousOne() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    create(browser, "A1 Games", "a1 games");
    SearchProject games = project("A1 Games");
    // At creation the primary environment and the indexing environment are separate ones.
    SearchEnvironment production = sService.findPrimaryEnvironment(games);
    SearchEnvironment indexing = sService.getIndexingEnvironmentForProject(games);
    submit(browser, MANAGE + ".projectId", games.getId(), MANAGE + ".primaryEnvironmentId", indexing.getId(),
        MANAGE + ".setPrimaryEnvironment", "");
    // The indexing environment takes over the Production target, and the former primary
    // environment is left with none.
    assertEquals("Production", sRouting.getSearchEnvironment(indexing.getId()).getTargetName());
    assertNull(sRouting.getSearchEnvironment(production.getId()).getTargetName());
    assertEquals(indexing.getId(), sService.findPrimaryEnvironment(games).getId());

    SearchEnvironmentHost host = indexing.getHosts().iterator().next();
    String page = browser.get("/projects.jsp?projectId=" + games.getId()).body;
    assertTrue(page, page.contains("<tr id=\"" + indexing.getId() + "\"><td class=\"name\">" + indexing.getEnvName()));
    // The environment's table row, cut from its opening tag to the next </tr>.
    String row = page.substring(page.indexOf("<tr id=\"" + indexing.getId() + "\">"));
    row = row.substring(0, row.indexOf("</tr>"));
    assertTrue(row, row.contains("<td class=\"primary\">true</td>")
        && row.contains("<span class=\"host\">" + host.getSearchMachine().getHostname() + "</span>"));
    // The edit form shows the new primary environment.
    page = browser.get("/projects.jsp?open=true&action=edit&projectId=" + games.getId()).body;
    assertTrue(page, page.contains("primary environment <span id=\"formPrimaryEnvironment\">" + indexing.getId() + "</span>"));
  }

  @Test
  public void aProjectIsDeletedWithOrWithoutItsContentAndEnvironments() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    ContentService content = ServiceFactory.getInstance().getContentService();
    // Records what survived each run: run 0 keeps everything and run 1 deletes all.
    String[] kept = new String[2];
    for (int i = 0; i < 2; i++) {
      create(browser, "A1 Old " + i, "a1 old " + i);
      SearchProject old = project("A1 Old " + i);
      LogicalPartition set = (LogicalPartition) old.getIndex().getLogicalPartitions().get(0);
      // A file-system content source in the project's first set, so that deletion has content to
      // keep or remove.
      ContentSource source = content.createContent(set.getId(), "A1 source " + i,
          "Type=filesystem\n$class=atg.searchadmin.adapter.base.FileAdapter\nBaseFilePath=/tmp\n", "A1 content " + i, "/",
          ContentSourceType.getUnstructured());
      String environment = sService.findPrimaryEnvironment(old).getEnvName();
      // "false" on run 0 and "true" on run 1, for both the content and the environment flags.
      String all = Boolean.toString(i == 1);
      String answer = submit(browser, DELETE + ".id", old.getId(), DELETE + ".deleteContentSource", all,
          DELETE + ".deleteSearchEnvironment", all, DELETE + ".deleteProject", "");
      assertTrue(answer, answer.startsWith("/projects.jsp ") && answer.contains("Search project A1 Old " + i + " was deleted."));
      assertTrue(sService.getSearchProjectsByName("A1 Old " + i).isEmpty());
      // Gives "environment content" when both remain and "" when both are gone.
      kept[i] = (sRouting.getSearchEnvironmentByName(environment) != null ? "environment " : "")
          + (exists(content, source.getId()) ? "content" : "");
      // Deleting the same id again reports that the project was already removed.
      answer = submit(browser, DELETE + ".id", old.getId(), DELETE + ".deleteProject", "");
      assertTrue(answer, answer.contains("The Search project was already removed."));
    }
    assertEquals("environment content", kept[0]);
    assertEquals("", kept[1]);
  }

  private static boolean exists(ContentService pContent, String pId) {
    // A FinderException means the content no longer exists, so it counts as deleted.
    try {
      return pContent.getContent(pId) != null;
    } catch (FinderException e) {
      return false;
    }
  }
}
