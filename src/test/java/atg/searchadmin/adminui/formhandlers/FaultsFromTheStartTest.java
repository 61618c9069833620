package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.SyncFixture.FORMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.taglib.beans.GetSyncTaskHistoryInfoTag;
import atg.searchadmin.adminui.taglib.beans.TagPage;
import atg.searchadmin.repository.beans.SearchProject;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The history of synchronizations as the history tag gives its rows, after tasks posted to the
 * started program: the errors of a failed task, the items of an incremental build, and the rows
 * of a task whose index was deleted.
 */
public class FaultsFromTheStartTest {
  private static final String DELETE_INDEX = FORMS + "DeleteSynchronizationIndexFormHandler";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  /** Each row of the project's history, the latest first: "name status items errors state". */
  private static List<String> history(String pProjectId) throws Exception {
    GetSyncTaskHistoryInfoTag tag = new GetSyncTaskHistoryInfoTag();
    tag.setProjectId(pProjectId);
    tag.setVar("history");
    List<String> rows = new ArrayList<String>();
    for (Object row : (List<?>) new TagPage().run(tag, "history")) {
      SynchronizationTaskHistoryHelper info = (SynchronizationTaskHistoryHelper) row;
      rows.add(info.getSyncTaskName() + " " + info.getCurrentStatus() + " " + info.getCurrentCItemCount() + " "
          + info.getCurrentErrors() + " " + info.getIndexingState());
    }
    return rows;
  }

  @Test
  public void aTaskThatFailedOnAMissingFolderReportsItsErrors() throws Exception {
    SearchProject project = SyncFixture.project("F5 Failed", true);
    SyncFixture.synchronize(new Browser().signIn("admin", "admin"), project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    // the items sent before the failure depend on which content set came first
    String row = history(project.getId()).toString();
    assertTrue(row, row.matches("\\[Complete Failed \\d+ 2 done\\]"));
  }

  @Test
  public void anIncrementalBuildCountsTheItemsThatItSent() throws Exception {
    SearchProject project = SyncFixture.project("F5 Again", false);
    Browser browser = new Browser().signIn("admin", "admin");
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    SyncFixture.synchronize(browser, project.getId(), "incremental");
    SyncFixture.waitForTasks(project.getId());
    // no file changed: the incremental index keeps the items of the complete one and sends none
    assertEquals("[Incremental Succeeded 0 0 done, Complete Succeeded 3 0 done]", history(project.getId()).toString());
  }

  @Test
  public void aTaskWhoseIndexWasDeletedStaysInTheHistoryAndShowsItsStatus() throws Exception {
    SearchProject project = SyncFixture.project("F5 Kept", false);
    Browser browser = new Browser().signIn("admin", "admin");
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    String task = SyncFixture.history(project.getId()).get(0).getId();
    browser.post("/index.jsp", DELETE_INDEX + ".syncHistoryEntryId", task, DELETE_INDEX + ".deleteIndex", "");

    assertEquals("[Complete Succeeded 0 0 idle]", history(project.getId()).toString());
    String page = browser.get("/synchronizationStatus.jsp?syncTaskId=" + task).body;
    assertTrue(page, page.contains("<p id=\"task\">Complete: Succeeded</p>"));
  }
}
