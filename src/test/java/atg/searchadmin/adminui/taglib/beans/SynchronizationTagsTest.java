/*
 * Drives whole synchronization tasks through the started program and reads their results the way
 * the pages do, through the rendered pages, the static tag functions and a tag run on a TagPage.
 * Each test makes its own project with SyncFixture, posts a sync through a signed-in browser and
 * waits for the project's tasks before checking. The static functions and tags read the thread's
 * current request, so TestHost.enterRequest runs before they are called. One test pauses a task
 * and resumes it through the callback that the monitor tag puts on its page, and the last one
 * feeds a malformed customization file to the routing index service and parses the engine's
 * answer.
 */
package atg.searchadmin.adminui.taglib.beans;

import static atg.searchadmin.adminui.formhandlers.SyncFixture.MANUAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.formhandlers.SyncFixture;
import atg.searchadmin.adminui.taglib.functions.HasCurrentIndexFunction;
import atg.searchadmin.adminui.taglib.functions.HasIndexingLogFunction;
import atg.searchadmin.adminui.util.CustomizationErrorsParser;
import atg.searchadmin.adminui.util.EngineErrorsParser;
import atg.searchadmin.core.UserInputCallback;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The status, errors and history of synchronization tasks as the pages read them through the
 * tags and functions, after tasks posted to the started program.
 */
public class SynchronizationTagsTest {
  /**
   * Set once in start() and shared by every test of the class; nothing here resets it.
   */
  private static ServiceFactory sFactory;

  @BeforeClass
  public static void start() {
    // Runs before any test, so the program is up before a Browser signs in or a service is asked
    // for.
    TestHost.start();
    sFactory = ServiceFactory.getInstance();
  }

  /**
   * Returns a signed-in browser that has already fetched /index.jsp, which the tests then use for
   * their posts and page reads.
   */
  private static Browser admin() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    return browser;
  }

  /**
   * Linear scan comparing the string form of each step type's enum with pType, for example
   * "contentStep"; returns the first match, or null when the task has no such step, which the
   * callers would then dereference.
   */
  private static SyncStepStatus step(SyncTask pTask, String pType) {
    for (Object step : pTask.getSyncSteps()) {
      if (pType.equals(((SyncStepStatus) step).getSyncStepType().getEnum().toString()))
        return (SyncStepStatus) step;
    }
    return null;
  }

  @Test
  public void theErrorsOfAFailedTaskShowInItsStatusErrorLogAndDetail() throws Exception {
    // The task synchronized for this project is expected to fail in its content step with two
    // errors.
    SearchProject project = SyncFixture.project("G Errors", true);
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    // Only one task has run for this project, so the first history entry is that failed task.
    SyncTask task = SyncFixture.history(project.getId()).get(0);

    String status = "/synchronizationStatus.jsp?syncTaskId=" + task.getId();
    String page = browser.get(status).body;
    assertTrue(page.contains("<li class=\"step\">contentSuperStep Failed (2 errors)</li>"));
    // The three texts are joined with spaces: a general status of Failed, two errors in total and
    // a fatal flag of true give "Failed 2 true".
    assertEquals("Failed 2 true", SyncFixture.text(page, "generalStatus") + " " + SyncFixture.text(page, "totalErrors") + " "
        + SyncFixture.text(page, "fatalErrors"));
    List<String> errors = SyncFixture.texts(page, "syncError");
    assertTrue(errors.toString(), errors.contains("The folder /nonexistent/g_errors does not exist."));
    // The indexing-log and index functions read the thread's current request, so one is entered
    // first.
    TestHost.enterRequest(Locale.ENGLISH);
    // The failed task leaves an indexing log but no index.
    assertTrue(HasIndexingLogFunction.hasIndexingLog(task.getId()));
    assertFalse(HasCurrentIndexFunction.hasIndex(task.getId()));

    SyncStepStatus content = step(task, "contentStep");
    SyncStepStatusError error = (SyncStepStatusError) content.getErrors().iterator().next();
    // The detail view is addressed by the step's status id and the error's id, and its
    // detailMessage must equal the message stored on that error.
    assertEquals(error.getErrorMessage(), SyncFixture.text(browser.get(status + "&syncStatusId=" + content.getId()
        + "&syncStatusEntryId=" + error.getId()).body, "detailMessage"));

    // one error a page: the second page shows the error that the first does not
    browser.post("/index.jsp", "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.currentPage", "2",
        "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.itemsPerPage", "1",
        "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.successURL", status,
        "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.paging", "");
    // The form handler answers the paging post with a redirect to its successURL.
    assertEquals(status, browser.redirectPath());
    List<String> second = SyncFixture.texts(browser.get(status).body, "syncError");
    assertEquals(1, second.size());
    // The first read listed both errors, so removing the one error shown on page two must leave
    // exactly one: 2 - 1 = 1.
    errors.remove(second.get(0));
    assertEquals(1, errors.size());
  }

  @Test
  public void aPausedTaskIsAnsweredThroughItsMonitorAndCompletes() throws Exception {
    SearchProject project = SyncFixture.project("G Paused", false);
    Browser browser = admin();
    // A first complete task runs to the end before the paused one, so the project already has an
    // index when the second one pauses.
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    // The extra name and value pair is posted as one more form field, asking the second task to
    // pause during indexing.
    SyncFixture.synchronize(browser, project.getId(), "complete", MANUAL + ".pauseIndexingProcess", "true");
    String paused = SyncFixture.waitForPause(project.getId());
    TestHost.enterRequest(Locale.ENGLISH);
    // While paused, the task counts as an index in process.
    assertTrue(HasCurrentIndexFunction.indexInProcess(paused));
    // The monitor tag is run outside a JSP; the three names are the page attributes that receive
    // the history info, the step values and the estimation callback.
    GetSyncStatusMonitorTag monitor = new GetSyncStatusMonitorTag();
    monitor.setSyncTaskId(paused);
    monitor.setVarSyncTaskHistoryInfo("info");
    monitor.setVarValuesForSyncTaskSteps("steps");
    monitor.setVarEstimationResultsCallback("callback");
    TagPage page = new TagPage();
    // The returned "info" attribute is not used; the run is needed for the "callback" attribute
    // that it leaves on the page.
    page.run(monitor, "info");
    assertEquals("WaitingOnUserInput", step(sFactory.getSyncService().getSyncTaskById(paused), "indexingStep").getStatus().toString());

    ((UserInputCallback) page.getAttribute("callback")).setShouldComplete(true);
    SyncFixture.waitForTasks(project.getId());
    assertTrue(HasCurrentIndexFunction.hasCurrentIndex(paused));
    // The sixth entry of the fixture's step list is the deployment step, so the task must have run
    // to its last step.
    assertEquals("deploymentStep=Succeeded", SyncFixture.steps(sFactory.getSyncService().getSyncTaskById(paused)).get(5));
  }

  @Test
  public void theHistoryListsTheTasksOfTheProjectAndWhatTheyIndexed() throws Exception {
    SearchProject project = SyncFixture.project("G Past", false);
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    SyncFixture.synchronize(browser, project.getId(), "incremental");
    // Each task is awaited before the next is posted, so the two never overlap and the history
    // holds exactly two tasks.
    SyncFixture.waitForTasks(project.getId());
    List<SyncTask> tasks = SyncFixture.history(project.getId());
    // The project is read again through the service, since the object made before the syncs may
    // not carry the current index.
    LogicalPartition novels = (LogicalPartition) sFactory.getSearchProjectService().getSearchProjectById(project.getId())
        .getCurrentIndex().getLogicalPartitions().get(0);
    // The first history entry is the incremental task, which must report two documents for the
    // first partition.
    assertTrue(browser.get("/synchronizationStatus.jsp?syncTaskId=" + tasks.get(0).getId() + "&partitionId=" + novels.getId())
        .body.contains("<p id=\"documents\">2 documents</p>"));

    String history = "/synchronizationHistory.jsp?projectId=" + project.getId();
    String page = browser.get(history).body;
    // History lists the newest task first, so tasks.get(0) is Incremental and tasks.get(1) is
    // Complete.
    assertEquals("[Incremental, Complete]", SyncFixture.texts(page, "name").toString());
    assertEquals("Incremental", SyncFixture.text(page, "entryName"));
    assertTrue(SyncFixture.text(page, "entrySets").contains(novels.getName()));
    // Without a syncTaskId the entry shows the newest task; naming the older task's id selects it
    // instead.
    assertEquals("Complete", SyncFixture.text(browser.get(history + "&syncTaskId=" + tasks.get(1).getId()).body, "entryName"));
    // Counting starts at the finished list so that end elements earlier on the page are not
    // counted; if that list is missing, indexOf gives -1 and substring throws.
    assertEquals(2, SyncFixture.texts(page.substring(page.indexOf("<ul id=\"finished\">")), "end").size());
    page = browser.get("/rollbackIndex.jsp?syncTaskId=" + tasks.get(1).getId()).body;
    assertEquals(2, SyncFixture.texts(page.substring(page.indexOf("<ul id=\"finished\">")), "end").size());

    page = browser.get("/synchronizationStatus.jsp?syncTaskId=" + tasks.get(1).getId()).body;
    for (Object environment : project.getSearchEnvironments()) {
      // The page has an element for each environment, keyed by the environment's id.
      String served = SyncFixture.text(page, ((SearchEnvironment) environment).getId());
      // the environment that serves the project's index serves the latest task's; the indexing one none
      if ("indexing".equals(((SearchEnvironment) environment).getEnvType().toString()))
        assertEquals(((SearchEnvironment) environment).getEnvName(), served);
      else
        assertEquals(((SearchEnvironment) environment).getEnvName() + " " + tasks.get(0).getId(), served);
    }
  }

  @Test
  public void aCustomizationErrorOfTheEngineIsToldByItsDataSets() throws Exception {
    SearchProject project = SyncFixture.project("G Engine", false);
    SyncFixture.synchronize(admin(), project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    // Reread after the sync, so that getCurrentIndex returns the index the task just built.
    project = sFactory.getSearchProjectService().getSearchProjectById(project.getId());
    // The service is resolved from the global Nucleus by its component path.
    RoutingIndexService engine = (RoutingIndexService) atg.nucleus.Nucleus.getGlobalNucleus()
        .resolveName("/atg/search/routing/RoutingIndexService");
    AuxiliaryDataLoad load = new AuxiliaryDataLoad();
    // The content is an unclosed tag, and the test expects the engine's answer to report that the
    // data could not be loaded.
    load.setFileContent("<topics");
    SearchEngineResponse response = engine.loadAuxiliaryData(null,
        (LogicalPartition) project.getCurrentIndex().getLogicalPartitions().get(0), load, "TOPIC_SET", "G topics", false);
    TestHost.enterRequest(Locale.ENGLISH);
    CustomizationErrorsParser parser = new CustomizationErrorsParser();
    EngineErrorsParser.parseEngineResponse(response.getXmlResponseDecoded(), parser);
    assertEquals("The TOPIC_SET customization data \"G topics\" could not be loaded.", parser.getLocalizedErrorMessage());
    // The failure is attributed to the first data set, with exactly one error.
    assertEquals(1, parser.getDataErrors().getDataSets().get(0).getErrors().size());

    EngineErrorsParser plain = new EngineErrorsParser();
    EngineErrorsParser.parseEngineResponse("<Error fatal=\"false\">No space left</Error>", plain);
    // A plain engine parser given a non-fatal error yields no localized message.
    assertNull(plain.getLocalizedErrorMessage());
  }
}
