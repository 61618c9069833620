/*
 * Drives the admin UI's synchronization forms the way its pages do: each test signs in as admin,
 * posts form fields to /index.jsp, follows the redirect and checks the page text, the task history
 * and the project state read back through the services. The host is started once per class, and
 * sFactory, filled in at the same time, is the one piece of state that the helpers and tests
 * share. Each test builds its own project under a distinct name, so that histories and rules of
 * one test never show up in another. Before reading a task's outcome, a test calls
 * SyncFixture.waitForTasks, since the tasks run after the post returns.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.SyncFixture.FORMS;
import static atg.searchadmin.adminui.formhandlers.SyncFixture.MANUAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.IndexCleanupService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The synchronization jobs of the admin UI, posted to the started program as its pages post them:
 * an index built now, rules and their schedules, the indexing queue and the cancel of a running
 * task, the index cleanup rules and the deletion of indexes of the history.
 */
public class SynchronizationFormHandlersTest {
  /**
   * Form field names are this prefix, a dot and a property, such as RULE + ".subName"; a field
   * ending in a handle name, with an empty value, chooses the action.
   */
  private static final String RULE = FORMS + "SynchronizationRuleFormHandler";
  private static final String AUTOMATIC = FORMS + "SynchronizationAutomaticFormHandler";
  private static final String DELETE_RULE = FORMS + "DeleteSynchronizationRuleFormHandler";
  private static final String QUEUE = FORMS + "IndexingQueueFormHandler";
  private static final String CANCEL = FORMS + "SynchronizationCancelFormHandler";
  private static final String HISTORY = FORMS + "SynchronizationHistoryFormHandler";
  private static final String DELETE_INDEX = FORMS + "DeleteSynchronizationIndexFormHandler";

  /**
   * Set once in start(); the helpers and tests read it, so they depend on start() having run
   * first.
   */
  private static ServiceFactory sFactory;

  @BeforeClass
  public static void start() {
    // The host is started before the factory is fetched, so every service reached through sFactory
    // is one of the started program.
    TestHost.start();
    sFactory = ServiceFactory.getInstance();
  }

  /**
   * Returns a browser signed in as admin that has already loaded /index.jsp once, the page that
   * every form below is posted to.
   */
  private static Browser admin() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    return browser;
  }

  /** The names of the documents that the engine stored for each content set of the index, by set. */
  private static Map<String, TreeSet<String>> documents(SearchProject pProject) {
    // TreeMap and TreeSet sort the sets and the names, so toString gives a fixed text such as "{G
    // Build Articles=[article1, ...], G Build Novels=[a.txt, b.html], ...}" that assertEquals can
    // compare.
    Map<String, TreeSet<String>> documents = new java.util.TreeMap<String, TreeSet<String>>();
    for (Object partition : pProject.getCurrentIndex().getLogicalPartitions()) {
      TreeSet<String> names = new TreeSet<String>();
      // Only the part of each document URL after its last slash is kept, so ".../novels/a.txt"
      // gives "a.txt"; a URL with no slash is kept whole, since lastIndexOf gives -1.
      for (Object url : ((LogicalPartition) partition).getDocuments().keySet())
        names.add(url.toString().substring(url.toString().lastIndexOf('/') + 1));
      // Keyed by the content set's name, so two sets with the same name would leave only the last
      // one.
      documents.put(((LogicalPartition) partition).getName(), names);
    }
    return documents;
  }

  /** The rules of the project as its rules page lists them, "(disabled)" after those that are. */
  private static List<String> ruleNames(Browser pBrowser, String pProjectId) throws Exception {
    // Takes the page as the rules page renders it, not the stored rules, so the assertions also
    // cover what the page lists.
    String page = pBrowser.get("/synchronizationRules.jsp?projectId=" + pProjectId).body;
    List<String> names = SyncFixture.texts(page, "name");
    List<String> enabled = SyncFixture.texts(page, "enabled");
    // The names and the enabled flags are paired by position; any flag other than "true", null
    // included, marks the rule, as in "G weekly (disabled)".
    for (int i = 0; i < names.size(); i++)
      names.set(i, names.get(i) + ("true".equals(enabled.get(i)) ? "" : " (disabled)"));
    return names;
  }

  /**
   * Reads the project afresh and returns the id of the first definition whose base task has pName
   * as its subname, or null when none has it.
   */
  private static String ruleId(String pProjectId, String pName) throws Exception {
    for (Object definition : sFactory.getSearchProjectService().getSearchProjectById(pProjectId).getSyncTaskDefinitions()) {
      if (pName.equals(((SyncTaskDefinition) definition).getBaseSyncTask().getSubname()))
        return ((SyncTaskDefinition) definition).getId();
    }
    return null;
  }

  @Test
  public void anIndexBuiltNowHoldsTheFilesOfEachContentSetAndRecordsItsSteps() throws Exception {
    // The fixture's project holds the novels and poems sets that appear in the documents expected
    // below.
    SearchProject project = SyncFixture.project("G Build", false);
    // a third content set: the articles of the host's content repository
    String articles = sFactory.getContentService().createContentSet(project.getId(), "G Build Articles", "", "g_build_articles");
    // A third content source of the structured type, whose configuration names the indexing output
    // configuration by IndexingOutputConfigPort, the property that RepositorySource reads.
    ContentSource repository = sFactory.getContentService().createContent(articles, "G Build articles",
        "Type=repository\r\nIndexingOutputConfigPort=/atg/search/repository/IndexingOutputConfig\r\n", "G Build articles", "",
        ContentSourceType.getStructured());
    // The handling service is set and written before the build, so the new source is acquired
    // through the repository adapter.
    repository.getContentSourceAdapter().setHandlingService("/atg/searchadmin/adapter/repository/RepositoryAdapter");
    repository.getContentSourceAdapter().writeInstance();
    Browser browser = admin();
    String form = browser.get("/synchronization.jsp?open=true&projectId=" + project.getId()).body;
    // The opened form defaults to a complete task that builds the index and deploys it.
    assertEquals("complete contentBuildIndex deploymentDeployIndex", SyncFixture.text(form, "task") + " "
        + SyncFixture.text(form, "contentStep") + " " + SyncFixture.text(form, "deploymentStep"));
    // Posting an empty task type is refused with a message, and no task is started, so the history
    // stays empty.
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "", MANUAL + ".performSynchronization", "");
    assertTrue(browser.get(browser.redirectPath()).body.contains("Task type is required."));
    assertTrue(SyncFixture.history(project.getId()).isEmpty());

    // After a valid post, the browser is sent back to the project's synchronization page; the wait
    // comes before any read of the result.
    SyncFixture.synchronize(browser, project.getId(), "complete");
    assertEquals("/synchronization.jsp?projectId=" + project.getId(), browser.redirectPath());
    SyncFixture.waitForTasks(project.getId());

    // The project is read again, since the object in hand predates the build and lacks its current
    // index.
    project = sFactory.getSearchProjectService().getSearchProjectById(project.getId());
    assertEquals("{G Build Articles=[article1, article2, article3, article4], G Build Novels=[a.txt, b.html], "
        + "G Build Poems=[d.txt]}", documents(project).toString());
    // The history lists the latest task first, so entry 0 is the build just run, and its index is
    // the project's current one.
    SyncTask task = SyncFixture.history(project.getId()).get(0);
    assertEquals(project.getCurrentIndex().getId(), task.getIndex().getId());
    // All six steps of a complete task succeed, in the order that steps() returns them.
    assertEquals("[partitionStep=Succeeded, preIndexCustomizationStep=Succeeded, "
        + "contentStep=Succeeded, postIndexCustomizationStep=Succeeded, indexingStep=Succeeded, deploymentStep=Succeeded]",
        SyncFixture.steps(task).toString());
    String history = browser.get("/synchronizationHistory.jsp?projectId=" + project.getId()).body;
    assertEquals("Complete Succeeded", SyncFixture.text(history, "entryName") + " " + SyncFixture.text(history, "entryStatus"));
  }

  @Test
  public void anIncrementalIndexRecordsTheContentSetsThatContentWasMovedTo() throws Exception {
    // The essays set gets no content of its own; it only receives the sets moved below.
    SearchProject project = SyncFixture.project("G Moved", false);
    String essays = sFactory.getContentService().createContentSet(project.getId(), "G Moved Essays", "", "g_moved_essays");
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete");
    SyncFixture.waitForTasks(project.getId());
    // the novels and the poems move to the essays' content set
    List<LogicalPartition> sets = project.getIndex().getLogicalPartitions();
    // The first two logical partitions of the index are the novels and the poems, each with one
    // content source, which the move form carries to the essays set.
    for (int i = 0; i < 2; i++) {
      ContentSource moved = (ContentSource) sFactory.getSearchProjectService().getContentSourcesByPartition(sets.get(i)).iterator().next();
      browser.post("/index.jsp", FORMS + "MoveContentSetFormHandler.projectId", project.getId(),
          FORMS + "MoveContentSetFormHandler.fromPartitionId", sets.get(i).getId(), FORMS + "MoveContentSetFormHandler.toPartitionId", essays,
          FORMS + "MoveContentSetFormHandler.contentSetId", moved.getId(), FORMS + "MoveContentSetFormHandler.move", "");
    }
    // The incremental task that follows the moves is what records the new targets.
    SyncFixture.synchronize(browser, project.getId(), "incremental");
    SyncFixture.waitForTasks(project.getId());
    project = sFactory.getSearchProjectService().getSearchProjectById(project.getId());
    Map<?, ?> targets = project.getSharedContentSourceIdToTargetIds();
    // One entry for each of the two content sources of the project.
    assertEquals(2, targets.size());
    // Each source's recorded target partition must equal the shared id of the partition that now
    // holds it; the source's name labels any failure.
    for (ContentSource source : sFactory.getSearchProjectService().getContentByProject(project))
      assertEquals(source.getName(), source.getParentLogicalPartition().getSharedId(),
          ((ContentSourceTargetIds) targets.get(source.getSharedId())).getSharedLogicalPartitionId());
  }

  @Test
  public void aRuleIsSavedFromTheManualStepsRenamedRunDisabledAndDeleted() throws Exception {
    SearchProject project = SyncFixture.project("G Rules", false);
    Browser browser = admin();
    // Changing the task to incremental turns the content step of the form into updating the index
    // rather than building it.
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "incremental", MANUAL + ".taskChange", "");
    assertEquals("contentUpdateIndex", SyncFixture.text(browser.get(browser.redirectPath()).body, "contentStep"));
    // Saving the manual steps as a rule opens the rules form, filled with the subname Incremental.
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "incremental",
        MANUAL + ".deploymentStep", "deploymentDeployIndex", MANUAL + ".saveAsAutoSyncRule", "");
    assertEquals("/synchronizationRules.jsp?open=true&projectId=" + project.getId(), browser.redirectPath());
    assertEquals("Incremental", SyncFixture.text(browser.get(browser.redirectPath()).body, "subName"));
    // the form keeps the project that it was opened with
    browser.post("/index.jsp", RULE + ".subName", "G nightly",
        RULE + ".syncBy", "1", RULE + ".status", "true", RULE + ".createRule", "");
    assertTrue(browser.get(browser.redirectPath()).body.contains("Synchronization rule G nightly was created."));
    assertEquals("[Complete, Incremental, G nightly]", ruleNames(browser, project.getId()).toString());
    // The id is looked up while the rule still has the name G nightly; the later steps reuse it
    // after the rename.
    String nightly = ruleId(project.getId(), "G nightly");
    String rule = browser.get("/synchronizationRules.jsp?open=true&projectId=" + project.getId() + "&syncTaskDefinitionId=" + nightly).body;
    assertEquals("G nightly incremental 1", SyncFixture.text(rule, "subName") + " " + SyncFixture.text(rule, "ruleTask") + " "
        + SyncFixture.text(rule, "syncBy"));

    // saveRule with an existing id updates that rule: it is renamed and, with status false,
    // disabled.
    browser.post("/index.jsp", RULE + ".syncTaskDefinitionId", nightly, RULE + ".subName", "G weekly",
        RULE + ".syncBy", "1", RULE + ".status", "false", RULE + ".saveRule", "");
    assertEquals("[Complete, Incremental, G weekly (disabled)]", ruleNames(browser, project.getId()).toString());
    // The two bulk actions change every rule of the project, the renamed one included.
    browser.post("/index.jsp", AUTOMATIC + ".projectId", project.getId(), AUTOMATIC + ".setAllSyncRuleToDisabled", "");
    assertEquals("[Complete (disabled), Incremental (disabled), G weekly (disabled)]", ruleNames(browser, project.getId()).toString());
    browser.post("/index.jsp", AUTOMATIC + ".projectId", project.getId(), AUTOMATIC + ".setAllSyncRuleToEnabled", "");
    assertEquals("[Complete, Incremental, G weekly]", ruleNames(browser, project.getId()).toString());

    // Running the rule by id starts one task that carries the rule's current name; its third step
    // is the content step.
    browser.post("/index.jsp", AUTOMATIC + ".projectId", project.getId(), AUTOMATIC + ".syncRuleId", nightly, AUTOMATIC + ".performSyncTask", "");
    SyncFixture.waitForTasks(project.getId());
    SyncTask run = SyncFixture.history(project.getId()).get(0);
    assertEquals("G weekly", run.getSubname());
    assertEquals("contentStep=Succeeded", SyncFixture.steps(run).get(2));

    // The first delete removes the rule, and a second delete of the same id only reports that it
    // was already removed.
    browser.post("/index.jsp", DELETE_RULE + ".syncRuleId", nightly, DELETE_RULE + ".deleteSyncRule", "");
    assertTrue(browser.messages().contains("Synchronization rule G weekly was deleted."));
    assertEquals("[Complete, Incremental]", ruleNames(browser, project.getId()).toString());
    browser.post("/index.jsp", DELETE_RULE + ".syncRuleId", nightly, DELETE_RULE + ".deleteSyncRule", "");
    assertTrue(browser.messages().contains("was already removed"));
  }

  @Test
  public void aScheduledRuleRunsWhenItsTimeComesAndARuleWithoutAValidStartIsRefused() throws Exception {
    SearchProject project = SyncFixture.project("G Schedule", false);
    Browser browser = admin();
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "complete", MANUAL + ".taskChange", "");
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "complete",
        MANUAL + ".deploymentStep", "deploymentDeployIndex", MANUAL + ".saveAsAutoSyncRule", "");
    // A start two seconds ahead, in the format the schedule bean parses, so the run comes soon
    // after scheduling.
    String soon = SynchronizationTaskSchedule.getISODateTimeFormat(false, false).format(new Date(System.currentTimeMillis() + 2000));
    browser.post("/index.jsp", RULE + ".projectId", project.getId(), RULE + ".subName", "G soon", RULE + ".syncBy", "0",
        RULE + ".status", "true", RULE + ".syncTaskScheduleBean.scheduleValue", "1",
        RULE + ".syncTaskScheduleBean.startDateTime", soon, RULE + ".createRule", "");
    // "tomorrow" does not parse as a date and time, so this rule is refused, with a redirect that
    // carries the message.
    browser.post("/index.jsp", RULE + ".projectId", project.getId(), RULE + ".subName", "G never", RULE + ".syncBy", "0",
        RULE + ".status", "true", RULE + ".syncTaskScheduleBean.scheduleValue", "1",
        RULE + ".syncTaskScheduleBean.startDateTime", "tomorrow", RULE + ".createRule", "");
    assertEquals(302, browser.status);
    assertTrue(browser.messages().contains("Start date and time must be a date and time."));
    // An empty rule name is refused in the same way.
    browser.post("/index.jsp", RULE + ".projectId", project.getId(), RULE + ".subName", "", RULE + ".syncBy", "1", RULE + ".createRule", "");
    assertTrue(browser.messages().contains("Rule name is required."));
    // Of the three posted rules, only G soon was saved.
    assertEquals("[Complete, Incremental, G soon]", ruleNames(browser, project.getId()).toString());
    // the schedule as its message keys tell it
    String schedule = SyncFixture.texts(browser.get("/synchronizationRules.jsp?projectId=" + project.getId()).body, "schedule").get(2);
    assertTrue(schedule, schedule.startsWith("Once at "));

    // what the service's own schedule does every minute: the rules' schedules go to the scheduler
    sFactory.getSyncService().scheduleSyncTasks();
    // Waits up to 100 times 100 ms, 10 seconds, for the first history entry before waiting for the
    // tasks to end.
    for (int i = 0; i < 100 && SyncFixture.history(project.getId()).isEmpty(); i++)
      Thread.sleep(100);
    SyncFixture.waitForTasks(project.getId());
    List<SyncTask> tasks = SyncFixture.history(project.getId());
    // Only the scheduled rule ran; the refused rules were never stored, so they can't run.
    assertEquals(1, tasks.size());
    assertEquals("G soon", tasks.get(0).getSubname());
    assertNotNull(sFactory.getSearchProjectService().getSearchProjectById(project.getId()).getCurrentIndex());
  }

  @Test
  public void aTaskOfABusyProjectWaitsInTheQueueUntilItIsDeleted() throws Exception {
    SearchProject project = SyncFixture.project("G Queue", false);
    Browser browser = admin();
    // The first task is paused while indexing, which keeps the project busy; waitForPause returns
    // its task id.
    SyncFixture.synchronize(browser, project.getId(), "complete", MANUAL + ".pauseIndexingProcess", "true");
    String paused = SyncFixture.waitForPause(project.getId());
    // A second browser posts the incremental task, which finds the project busy and is queued.
    SyncFixture.synchronize(admin(), project.getId(), "incremental");

    String queued = null;
    // the queue entry is written as the waiting task's thread ends
    for (int i = 0; i < 50 && queued == null; i++, Thread.sleep(100)) {
      Matcher row = Pattern.compile("<tr id=\"(\\w+)\"><td class=\"project\">G Queue</td>.*?</tr>", Pattern.DOTALL)
          .matcher(browser.get("/indexingQueue.jsp").body);
      if (row.find()) {
        queued = row.group(1);
        // The row's text, looked up by the row id, shows the project, the task, its state and a
        // flag of true.
        assertEquals("G Queue Incremental queued true", SyncFixture.text(row.group(), queued));
      }
    }
    assertNotNull(queued);
    assertEquals("true", SyncFixture.text(browser.get("/indexingQueue.jsp?open=true&queuedTaskId=" + queued).body, "existingTask"));

    // Deleting the queued task removes its row; opening it afterwards finds no task and says that
    // it has left the queue.
    browser.post("/index.jsp", QUEUE + ".id", queued, QUEUE + ".deleteQueuedTask", "");
    String page = browser.get(browser.redirectPath()).body;
    assertTrue(page.contains("Queued task Incremental was deleted."));
    assertNull(SyncFixture.text(page, queued));
    page = browser.get("/indexingQueue.jsp?open=true&queuedTaskId=" + queued).body;
    assertEquals("false", SyncFixture.text(page, "existingTask"));
    assertTrue(page.contains("The task has left the queue and started."));
    // A second delete of the same entry only reports that it was already removed.
    browser.post("/index.jsp", QUEUE + ".id", queued, QUEUE + ".deleteQueuedTask", "");
    assertTrue(browser.messages().contains("was already removed"));

    // Cancelling the paused task frees the project; the deleted queued task never ran, so the
    // history holds one task.
    browser.post("/index.jsp", CANCEL + ".syncTaskId", paused, CANCEL + ".cancelProcess", "");
    SyncFixture.waitForTasks(project.getId());
    assertEquals(1, SyncFixture.history(project.getId()).size());
  }

  @Test
  public void aCancelledTaskStopsWithoutDeployingItsIndex() throws Exception {
    SearchProject project = SyncFixture.project("G Cancel", false);
    Browser browser = admin();
    SyncFixture.synchronize(browser, project.getId(), "complete", MANUAL + ".pauseIndexingProcess", "true");
    String paused = SyncFixture.waitForPause(project.getId());

    // The task is cancelled while paused in indexing, after its content step.
    browser.post("/index.jsp", CANCEL + ".syncTaskId", paused, CANCEL + ".cancelProcess", "");
    SyncFixture.waitForTasks(project.getId());
    SyncTask task = sFactory.getSyncService().getSyncTaskById(paused);
    List<String> steps = SyncFixture.steps(task);
    assertEquals("contentStep=Succeeded", steps.get(2));
    // The deployment step, the sixth one, is recorded as cancelled, and the project gets no
    // current index.
    assertEquals("deploymentStep=Cancelled", steps.get(5));
    assertNull(sFactory.getSearchProjectService().getSearchProjectById(project.getId()).getCurrentIndex());
  }

  @Test
  public void theCleanupRulesAreSavedAndTheIndexesOfTheHistoryDeleted() throws Exception {
    SearchProject project = SyncFixture.project("G History", false);
    Browser browser = admin();
    // Three complete builds in a row, each awaited, give three history entries, each with its own
    // index.
    for (int i = 0; i < 3; i++) {
      SyncFixture.synchronize(browser, project.getId(), "complete");
      SyncFixture.waitForTasks(project.getId());
    }
    // Keep no inactive indexes beyond the latest synchronization; the form then shows these
    // values, with the days rule off.
    browser.post("/index.jsp", HISTORY + ".projectId", project.getId(), HISTORY + ".minInactiveIndexes", "0",
        HISTORY + ".NMostRecentlySyncCheckBox", "true", HISTORY + ".NMostRecentlySync", "1", HISTORY + ".saveIndexCleanupRules", "");
    String form = browser.get("/synchronizationHistory.jsp?open=true&projectId=" + project.getId()).body;
    assertEquals("0 1 true false", SyncFixture.text(form, "minInactiveIndexes") + " " + SyncFixture.text(form, "NMostRecentlySync")
        + " " + SyncFixture.text(form, "NMostRecentlySyncCheckBox") + " " + SyncFixture.text(form, "syncLastnDaysCheckBox"));
    // A count that is not a whole number is refused with a message.
    browser.post("/index.jsp", HISTORY + ".projectId", project.getId(), HISTORY + ".minInactiveIndexes", "none",
        HISTORY + ".saveIndexCleanupRules", "");
    assertTrue(browser.messages().contains("Inactive indexes to keep must be a whole number."));
    // Checking the days rule with no days given is refused as well.
    browser.post("/index.jsp", HISTORY + ".projectId", project.getId(), HISTORY + ".minInactiveIndexes", "0",
        HISTORY + ".syncLastnDaysCheckBox", "true", HISTORY + ".syncLastnDays", "", HISTORY + ".saveIndexCleanupRules", "");
    assertTrue(browser.messages().contains("Days of indexes to keep is required."));

    // the cleanup keeps the index that the environments serve and the latest inactive one
    List<String> before = ids(SyncFixture.history(project.getId()));
    // Entry 2 is the oldest of the three, since the history lists the latest first.
    String oldestIndex = SyncFixture.history(project.getId()).get(2).getIndex().getId();
    ((IndexCleanupService) atg.nucleus.Nucleus.getGlobalNucleus()
        .resolveName("/atg/searchadmin/repository/service/IndexCleanupService")).cleanIndexes();
    List<SyncTask> tasks = SyncFixture.history(project.getId());
    // The two latest entries remain, and the oldest entry's index is gone.
    assertEquals(before.subList(0, 2), ids(tasks));
    assertFalse(indexExists(oldestIndex));

    String inactiveIndex = tasks.get(1).getIndex().getId();
    // Two ids in one post: the known entry and its index are deleted, and the unknown "none" gives
    // the already removed message.
    browser.post("/index.jsp", DELETE_INDEX + ".syncHistoryEntryIds", tasks.get(1).getId() + ",none",
        DELETE_INDEX + ".deleteHistoryEntry", "true", DELETE_INDEX + ".deleteIndexes", "");
    assertTrue(browser.messages().contains("The Synchronization history entry was already removed."));
    assertEquals(before.subList(0, 1), ids(SyncFixture.history(project.getId())));
    assertFalse(indexExists(inactiveIndex));
  }

  private static List<String> ids(List<SyncTask> pTasks) {
    List<String> ids = new ArrayList<String>();
    for (SyncTask task : pTasks)
      ids.add(task.getId());
    return ids;
  }

  /**
   * False when the index is marked removed, or when the lookup throws because the routing
   * repository can't find it.
   */
  private static boolean indexExists(String pIndexId) {
    try {
      return !sFactory.getRoutingSystemService().getSearchIndex(pIndexId).isRemoved();
    } catch (atg.search.routing.RoutingRepositoryException e) {
      return false;
    }
  }
}
