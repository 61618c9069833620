package atg.searchadmin.adminui.taglib.beans;

import static atg.searchadmin.adminui.formhandlers.SyncFixture.MANUAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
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
import atg.searchadmin.taglib.beans.admin.SyncTaskFindFinishedSyncTasksTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The status, errors and history of synchronization tasks as the pages read them through the
 * tags and functions, after tasks posted to the started program.
 */
public class SynchronizationTagsTest {
  private static ServiceFactory sFactory;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sFactory = ServiceFactory.getInstance();
  }

  private static Browser admin() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    return browser;
  }

  private static SyncStepStatus step(SyncTask pTask, String pType) {
    for (Object step : pTask.getSyncSteps()) {
      if (pType.equals(((SyncStepStatus) step).getSyncStepType().getEnum().toString()))
        return (SyncStepStatus) step;
    }
    return null;
  }

  @Test
  public void theErrorsOfAFailedTaskShowInItsStatusErrorLogAndDetail() throws Exception {
    SearchProject project = SyncFixture.project("G Errors", true);
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    SyncTask task = SyncFixture.history(project.getId()).get(0);

    assertTrue(browser.get("/synchronizationStatus.jsp?syncTaskId=" + task.getId()).body
        .contains("<li class=\"step\">contentSuperStep Failed (2 errors)</li>"));
    TestHost.enterRequest(Locale.ENGLISH);
    GetSyncTaskGeneralStatusTag general = new GetSyncTaskGeneralStatusTag();
    general.setSyncTaskId(task.getId());
    general.setVar("status");
    assertEquals("Failed", new TagPage().run(general, "status"));
    assertTrue(HasIndexingLogFunction.hasIndexingLog(task.getId()));
    assertFalse(HasCurrentIndexFunction.hasIndex(task.getId()));

    GetSyncErrorLogTag log = new GetSyncErrorLogTag();
    log.setSyncTaskId(task.getId());
    log.setVarIndexingErrorLog("errors");
    log.setVarCommonIndexingInfo("common");
    TagPage page = new TagPage();
    page.run(log, "errors");
    List<String> messages = new ArrayList<String>();
    for (Object error : (Collection<?>) page.getAttribute("errors"))
      messages.add(((SyncStepStatusError) error).getErrorMessage());
    assertTrue(messages.toString(), messages.contains("The folder /nonexistent/g_errors does not exist."));
    GetSyncErrorLogTag.CommonIndexingErrorInfo common = (GetSyncErrorLogTag.CommonIndexingErrorInfo) page.getAttribute("common");
    assertEquals("2 true", common.getTotalErrors() + " " + common.isFatalErrors());

    SyncStepStatus content = step(task, "contentStep");
    SyncStepStatusError error = (SyncStepStatusError) content.getErrors().iterator().next();
    GetIndexingDetailLogTag detail = new GetIndexingDetailLogTag();
    detail.setSyncTaskId(task.getId());
    detail.setSyncStatusId(content.getId());
    detail.setSyncStatusEntryId(error.getId());
    detail.setVarIndexingDetailLog("detail");
    GetIndexingDetailLogTag.IndexingDetailInfo info = (GetIndexingDetailLogTag.IndexingDetailInfo) new TagPage().run(detail, "detail");
    assertEquals(error.getErrorMessage(), info.getErrorMessage());

    browser.post("/index.jsp", "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.currentPage", "2",
        "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.successURL", "/index.jsp",
        "/atg/searchadmin/adminui/formhandlers/SyncStepErrorFormHandler.paging", "");
    assertEquals("/index.jsp", browser.redirectPath());
  }

  @Test
  public void aPausedTaskIsAnsweredThroughItsMonitorAndCompletes() throws Exception {
    SearchProject project = SyncFixture.project("G Paused", false);
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    SyncFixture.synchronize(browser, project.getId(), "complete", MANUAL + ".pauseIndexingProcess", "true");
    String paused = SyncFixture.waitForPause(project.getId());
    TestHost.enterRequest(Locale.ENGLISH);
    assertTrue(HasCurrentIndexFunction.indexInProcess(paused));
    GetSyncStatusMonitorTag monitor = new GetSyncStatusMonitorTag();
    monitor.setSyncTaskId(paused);
    monitor.setVarSyncTaskHistoryInfo("info");
    monitor.setVarValuesForSyncTaskSteps("steps");
    monitor.setVarEstimationResultsCallback("callback");
    TagPage page = new TagPage();
    page.run(monitor, "info");
    assertEquals("WaitingOnUserInput", step(sFactory.getSyncService().getSyncTaskById(paused), "indexingStep").getStatus().toString());

    ((UserInputCallback) page.getAttribute("callback")).setShouldComplete(true);
    SyncFixture.waitForTasks(project.getId());
    assertTrue(HasCurrentIndexFunction.hasCurrentIndex(paused));
    assertEquals("deploymentStep=Succeeded", SyncFixture.steps(sFactory.getSyncService().getSyncTaskById(paused)).get(5));
  }

  @Test
  public void theHistoryListsTheTasksOfTheProjectAndWhatTheyIndexed() throws Exception {
    SearchProject project = SyncFixture.project("G Past", false);
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    SyncFixture.synchronize(browser, project.getId(), "incremental");
    SyncFixture.waitForTasks(project.getId());
    List<SyncTask> tasks = SyncFixture.history(project.getId());
    LogicalPartition novels = (LogicalPartition) sFactory.getSearchProjectService().getSearchProjectById(project.getId())
        .getCurrentIndex().getLogicalPartitions().get(0);
    assertTrue(browser.get("/synchronizationStatus.jsp?syncTaskId=" + tasks.get(0).getId() + "&partitionId=" + novels.getId())
        .body.contains("<p id=\"documents\">2 documents</p>"));

    TestHost.enterRequest(Locale.ENGLISH);
    GetSyncTaskHistoryInfoTag history = new GetSyncTaskHistoryInfoTag();
    history.setProjectId(project.getId());
    history.setVar("history");
    List<String> names = new ArrayList<String>();
    for (Object info : (List<?>) new TagPage().run(history, "history"))
      names.add(((SynchronizationTaskHistoryHelper) info).getSyncTaskName());
    assertEquals("[Incremental, Complete]", names.toString());
    GetSyncTaskHistoryInfoByIdTag byId = new GetSyncTaskHistoryInfoByIdTag();
    byId.setProjectId(project.getId());
    byId.setTaskId(tasks.get(1).getId());
    byId.setVar("info");
    assertEquals("Complete", ((SynchronizationTaskHistoryHelper) new TagPage().run(byId, "info")).getSyncTaskName());

    SyncTaskFindFinishedSyncTasksTag finished = new SyncTaskFindFinishedSyncTasksTag();
    finished.setProject(project.getId());
    finished.setVar("finished");
    assertEquals(2, ((Collection<?>) new TagPage().run(finished, "finished")).size());
    for (Object environment : project.getSearchEnvironments()) {
      GetSyncTaskByEnvironmentTag byEnvironment = new GetSyncTaskByEnvironmentTag();
      byEnvironment.setEnvironment((SearchEnvironment) environment);
      byEnvironment.setVar("task");
      SynchronizationTaskHistoryHelper served = (SynchronizationTaskHistoryHelper) new TagPage().run(byEnvironment, "task");
      // the environment that serves the project's index serves the latest task's; the indexing one none
      if ("indexing".equals(((SearchEnvironment) environment).getEnvType().toString()))
        assertNull(served);
      else
        assertEquals(tasks.get(0).getId(), served.getSyncTaskId());
    }
  }

  @Test
  public void aCustomizationErrorOfTheEngineIsToldByItsDataSets() throws Exception {
    SearchProject project = SyncFixture.project("G Engine", false);
    SyncFixture.synchronize(admin(), project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    project = sFactory.getSearchProjectService().getSearchProjectById(project.getId());
    RoutingIndexService engine = (RoutingIndexService) atg.nucleus.Nucleus.getGlobalNucleus()
        .resolveName("/atg/search/routing/RoutingIndexService");
    AuxiliaryDataLoad load = new AuxiliaryDataLoad();
    load.setFileContent("<topics");
    SearchEngineResponse response = engine.loadAuxiliaryData(null,
        (LogicalPartition) project.getCurrentIndex().getLogicalPartitions().get(0), load, "TOPIC_SET", "G topics", false);
    TestHost.enterRequest(Locale.ENGLISH);
    CustomizationErrorsParser parser = new CustomizationErrorsParser();
    EngineErrorsParser.parseEngineResponse(response.getXmlResponseDecoded(), parser);
    assertEquals("The TOPIC_SET customization data \"G topics\" could not be loaded.", parser.getLocalizedErrorMessage());
    assertEquals(1, parser.getDataErrors().getDataSets().get(0).getErrors().size());

    EngineErrorsParser plain = new EngineErrorsParser();
    EngineErrorsParser.parseEngineResponse("<Error fatal=\"false\">No space left</Error>", plain);
    assertNull(plain.getLocalizedErrorMessage());
  }
}
