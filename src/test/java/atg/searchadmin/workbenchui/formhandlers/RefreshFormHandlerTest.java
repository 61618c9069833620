/*
 * Tests a refresh of a project's customizations that pauses before publishing, and the form that
 * drives it from the status pages. Each test builds and indexes a project with one text file, then
 * selects a query rule set for it. It then starts a refresh that waits for the user and posts the
 * handler's actions through a signed-in browser. The engine's query rules are read from the
 * project's current index before and after those actions. Because the sync work runs off the test
 * thread, every check first polls until the task pauses or ends.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The refresh of a project's customizations: a synchronization that sends them to the search
 * engine, paused before its index is published, and the form of its status pages that reloads
 * them, goes on to the content view, lets the refresh go on or cancels it.
 */
public class RefreshFormHandlerTest {
  /**
   * Prefix of every posted field: a field is this path plus a property name, and the field posted
   * with an empty value names the action to run.
   */
  private static final String REFRESH = "/atg/searchadmin/workbenchui/formhandlers/RefreshFormHandler";

  /**
   * Set once in start and shared by all tests and helpers.
   */
  private static ServiceFactory sFactory;

  @BeforeClass
  public static void start() {
    // The host must be running before the factory is fetched.
    TestHost.start();
    sFactory = ServiceFactory.getInstance();
  }

  /** A project with a folder of content, built once with all its customizations. */
  private static SearchProject indexedProject(String pName) throws Exception {
    // The last text argument is derived from the name; for example "F6 Books" gives "f6_books".
    SearchProject project = sFactory.getSearchProjectService().createSearchProject(pName, "", false,
        pName + " Docs", "", pName.toLowerCase().replace(' ', '_'), Locale.ENGLISH);
    // Gives the build one document to index, a.txt holding "Alpha".
    File folder = Files.createTempDirectory("f6").toFile();
    Files.write(new File(folder, "a.txt").toPath(), "Alpha".getBytes(StandardCharsets.UTF_8));
    // Registers the folder as a file-system content source on the first logical partition of the
    // project's index.
    sFactory.getContentService().createContent(project.getIndex().getLogicalPartitions().get(0).getId(), pName + " files",
        "$class=atg.searchadmin.adapter.base.FileAdapter\r\nType=filesystem\r\nBaseFilePath=" + folder + "\r\n",
        pName + " files", "", ContentSourceType.getUnstructured());
    // A full build with all custom data; it is waited on so the project has a current index before
    // any refresh runs.
    BaseSyncTask full = sFactory.getSyncService().createFullBaseSyncTask(project, pName + " build", null);
    full.setIncludeAllCustomData(true);
    waitForEnd(sFactory.getIndexLoader().executeSyncTask(full, sFactory.getSyncService().createSynchronizationOptions(full, false)));
    return project;
  }

  /** A query rule set with a rule, used by the project. */
  private static void useRules(SearchProject pProject, String pName) throws Exception {
    // Imports a set with one group and one rule named after pName, so "F6 Rules" yields the rule
    // "F6 Rules rule", and keeps the set's id.
    String rules = CustomizationsServiceFactory.getInstance().getQueryRuleService().importQueryRuleSet(
        new ByteArrayInputStream(("<queryMgr><queryTree><queryGroup _name='" + pName + " group'><queryRule _name='"
            + pName + " rule'></queryRule></queryGroup></queryTree></queryMgr>").getBytes(StandardCharsets.UTF_8)),
        "rules.xml", pName, "", 0).getId();
    // Selects the rule set for this one project.
    sFactory.getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, rules,
        new String[] {pProject.getId()});
  }

  /** Starts a refresh of the project's customizations that waits for the user before it publishes. */
  private static SyncTask startPausedRefresh(SearchProject pProject) throws Exception {
    BaseSyncTask refresh = sFactory.getSyncService().createPostIndexOnlyBaseSyncTask(pProject, "refresh", null);
    refresh.setIncludeAllCustomData(true);
    // Pausing makes the task stop before publishing until a continue or cancel action arrives.
    refresh.setPauseIndexing(true);
    SyncTask task = sFactory.getIndexLoader().executeSyncTask(refresh,
        sFactory.getSyncService().createSynchronizationOptions(refresh, false));
    // Polls at most 100 times, 50 ms apart (about 5 s), until an estimation-result callback exists
    // for the task; that callback is how the pause becomes visible.
    for (int i = 0; i < 100 && sFactory.getIndexLoader().getEstimationResultCallbackBySyncTaskId(task.getId(), true) == null; i++)
      Thread.sleep(50);
    assertNotNull("the refresh waits for the user", sFactory.getIndexLoader().getEstimationResultCallbackBySyncTaskId(task.getId(), true));
    return task;
  }

  private static SyncTask waitForEnd(SyncTask pTask) throws Exception {
    SyncTask task = pTask;
    // Polls at most 200 times, 50 ms apart (about 10 s); each pass reloads the task by id, so the
    // end time read is the stored one and the last loaded task is returned.
    for (int i = 0; i < 200 && (task = sFactory.getSyncService().getSyncTaskById(pTask.getId())).getEndTime() == null; i++)
      Thread.sleep(50);
    assertNotNull("the task ended", task.getEndTime());
    return task;
  }

  /** The query rules that the engine holds for the project's current index. */
  private static String rulesInTheEngine(SearchProject pProject) throws Exception {
    StringBuilder rules = new StringBuilder();
    // Reloads the project so its current index reflects the latest publish, then concatenates
    // every query rule from every partition; the result is empty when none are held.
    for (LogicalPartition partition : sFactory.getSearchProjectService().getSearchProjectById(pProject.getId())
        .getCurrentIndex().getLogicalPartitions()) {
      // Customizations are keyed by the type's name; a partition without query rules yields null
      // and is skipped.
      Map<?, ?> kind = (Map<?, ?>) partition.getCustomizations().get(CustomizationType.QUERY_RULES.name());
      if (kind != null)
        for (Object rule : kind.values())
          rules.append(rule);
    }
    return rules.toString();
  }

  @Test
  public void aPausedRefreshIsReloadedAndLetGoOnAndSendsTheProjectsQueryRulesToTheEngine() throws Exception {
    SearchProject project = indexedProject("F6 Books");
    useRules(project, "F6 Rules");
    // Before the refresh the engine does not yet hold the new rule.
    assertFalse(rulesInTheEngine(project).contains("F6 Rules rule"));
    SyncTask task = startPausedRefresh(project);
    Browser browser = new Browser().signIn("admin", "admin");

    // The refresh action reloads the paused task given by its id and redirects to successURL.
    browser.post("/index.jsp", REFRESH + ".syncTaskId", task.getId(), REFRESH + ".successURL", "/workbench.jsp",
        REFRESH + ".refresh", "");
    assertEquals("/workbench.jsp", browser.redirectPath());
    // refreshView needs no task id and redirects to contentViewURL; the task is still paused, so
    // nothing has been published yet.
    browser.post("/index.jsp", REFRESH + ".contentViewURL", "/index.jsp", REFRESH + ".refreshView", "");
    assertEquals("/index.jsp", browser.redirectPath());
    assertTrue(rulesInTheEngine(project).isEmpty());

    // continueProcess releases the paused task. After it ends, the rule appears with double-quoted
    // attributes even though it was imported with single quotes.
    browser.post("/index.jsp", REFRESH + ".syncTaskId", task.getId(), REFRESH + ".contentViewURL", "/index.jsp",
        REFRESH + ".continueProcess", "");
    assertEquals("/index.jsp", browser.redirectPath());
    waitForEnd(task);
    assertTrue(rulesInTheEngine(project).contains("_name=\"F6 Rules rule\""));
  }

  @Test
  public void aCancelledRefreshLeavesTheEngineAsItWasAndAnUnknownTaskCantGoOn() throws Exception {
    SearchProject project = indexedProject("F6 Music");
    // Recorded before the refresh so the test can show that the cancel published no new index.
    String index = sFactory.getSearchProjectService().getSearchProjectById(project.getId()).getCurrentIndex().getId();
    useRules(project, "F6 Songs");
    SyncTask task = startPausedRefresh(project);
    Browser browser = new Browser().signIn("admin", "admin");

    // cancelProcess stops the paused task and redirects to successURL.
    browser.post("/index.jsp", REFRESH + ".syncTaskId", task.getId(), REFRESH + ".successURL", "/workbench.jsp",
        REFRESH + ".cancelProcess", "");
    assertEquals("/workbench.jsp", browser.redirectPath());
    waitForEnd(task);
    assertEquals(index, sFactory.getSearchProjectService().getSearchProjectById(project.getId()).getCurrentIndex().getId());
    assertTrue(rulesInTheEngine(project).isEmpty());

    // continueProcess with an id matching no task makes the request fail with status 500.
    browser.post("/index.jsp", REFRESH + ".syncTaskId", "no such task", REFRESH + ".contentViewURL", "/index.jsp",
        REFRESH + ".continueProcess", "");
    assertEquals(500, browser.status);
  }
}
