/*
 * Builds the content and the runs for the synchronization tests. project creates a search project
 * whose two content sets are backed by temporary folders read through file system content sources.
 * synchronize posts the manual synchronization form in two steps. The wait helpers poll the index
 * loader and the task history until the runs end or pause for the user. steps, text and texts turn
 * task status and page HTML into strings that tests compare; the usual order is project,
 * synchronize, a wait, then reading history or pages.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.core.IndexingSession;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content and the runs of the synchronization tests: search projects whose content sets are
 * folders of files read by the file adapter, and index builds posted as the manual
 * synchronization page posts them.
 */
public class SyncFixture {
  public static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";
  public static final String MANUAL = FORMS + "SynchronizationManualFormHandler";

  /**
   * A project with two content sets: "<name> Novels" (a.txt, b.html and c.tmp, whose extension its
   * content source suppresses) and "<name> Poems" (d.txt, or a folder that does not exist).
   */
  public static SearchProject project(String pName, boolean pMissingPoems) throws Exception {
    ServiceFactory factory = ServiceFactory.getInstance();
    // Lowercased in the default locale, and spaces become underscores.
    String label = pName.toLowerCase().replace(' ', '_');
    SearchProject project = factory.getSearchProjectService().createSearchProject(pName, "", false,
        pName + " Novels", "", label + "_novels", Locale.ENGLISH);
    // Creating the project made the Novels set; its partition is the first logical partition.
    LogicalPartition novels = project.getIndex().getLogicalPartitions().get(0);
    // createContentSet returns the new set's id, which is used directly as the parent of the poems
    // content.
    String poems = factory.getContentService().createContentSet(project.getId(), pName + " Poems", "", label + "_poems");
    factory.getContentService().createContent(novels.getId(), pName + " novel files",
        fileSource(folder("a.txt", "Alpha novel", "b.html", "<html><head><title>Beta</title></head><body>Beta novel</body></html>",
            "c.tmp", "a temporary file")), pName + " novels", "", ContentSourceType.getUnstructured());
    // With pMissingPoems the source points to a path under /nonexistent instead of a real folder.
    factory.getContentService().createContent(poems, pName + " poem files",
        fileSource(pMissingPoems ? "/nonexistent/" + label : folder("d.txt", "Delta poem")), pName + " poems", "",
        ContentSourceType.getUnstructured());
    // Read again by id after the sets and content have been added.
    return factory.getSearchProjectService().getSearchProjectById(project.getId());
  }

  /** A new folder with the files given as name, text, name, text... */
  static String folder(String... pNamesAndTexts) throws Exception {
    File folder = Files.createTempDirectory("sync").toFile();
    // The folder is registered before its files, and deleteOnExit deletes in reverse order, so at
    // exit the files go first and then the folder.
    folder.deleteOnExit();
    // Arguments come in name and text pairs; an odd count fails on the last name's missing text.
    for (int i = 0; i < pNamesAndTexts.length; i += 2) {
      File file = new File(folder, pNamesAndTexts[i]);
      Files.write(file.toPath(), pNamesAndTexts[i + 1].getBytes("UTF-8"));
      file.deleteOnExit();
    }
    return folder.getAbsolutePath();
  }

  /** The configuration of a file system content source of the folder, as the content form makes it. */
  static String fileSource(String pFolder) {
    // Lines end in CRLF; "tmp" is the suppressed extension, which is what sets c.tmp apart.
    return "$class=atg.searchadmin.adapter.base.FileAdapter\r\nType=filesystem\r\nBaseFilePath=" + pFolder
        + "\r\nSuppressedExtensionsMapping=tmp\r\n";
  }

  /**
   * Posts a synchronization of the project now: the task chosen (which presets its steps), then
   * the form run with them.
   */
  public static Browser synchronize(Browser pBrowser, String pProjectId, String pTask, String... pMore) throws Exception {
    // The first post changes the task so that the handler presets its steps before the run is
    // posted.
    pBrowser.post("/index.jsp", MANUAL + ".projectId", pProjectId, MANUAL + ".task", pTask, MANUAL + ".taskChange", "");
    List<String> form = new ArrayList<String>();
    // The run post repeats the project and task and always picks the deploy-index deployment step.
    String[] fields = {MANUAL + ".projectId", pProjectId, MANUAL + ".task", pTask,
        MANUAL + ".deploymentStep", "deploymentDeployIndex"};
    for (String field : fields)
      form.add(field);
    // the environments that the page offers: those of the project with hosts
    for (SearchEnvironment environment : ServiceFactory.getInstance().getSearchProjectService()
        .getProjectEnvironments(pProjectId, true, false)) {
      if (environment.getHosts() != null && !environment.getHosts().isEmpty()) {
        form.add(MANUAL + ".searchEnvironmentsList");
        form.add(environment.getId());
      }
    }
    // Caller fields are added after the environments and before the submit field.
    for (String field : pMore)
      form.add(field);
    form.add(MANUAL + ".performSynchronization");
    form.add("");
    return pBrowser.post("/index.jsp", form.toArray(new String[form.size()]));
  }

  /** The project's tasks, the latest first. */
  public static List<SyncTask> history(String pProjectId) throws Exception {
    ServiceFactory factory = ServiceFactory.getInstance();
    // Copied into a new list, in the order the history service returns.
    return new ArrayList<SyncTask>(factory.getSyncService().getSyncTaskHistory(
        factory.getSearchProjectService().getSearchProjectById(pProjectId)));
  }

  /** Waits (20 seconds at most) until no task of the project runs and each has ended. */
  public static void waitForTasks(String pProjectId) throws Exception {
    // 200 polls 100 ms apart give the 20 second bound.
    for (int i = 0; i < 200; i++) {
      boolean running = false;
      // The project counts as running while any executing session's base task belongs to it, or
      // any task in its history has no end time.
      for (IndexingSession session : ServiceFactory.getInstance().getIndexLoader().getExecutingSessions())
        running |= pProjectId.equals(session.getBaseSyncTask().getSearchProject().getId());
      for (SyncTask task : history(pProjectId))
        running |= task.getEndTime() == null;
      if (!running)
        return;
      Thread.sleep(100);
    }
    // A timeout fails the test instead of returning.
    throw new AssertionError("the tasks of project " + pProjectId + " did not end");
  }

  /** Waits (20 seconds at most) until the latest task of the project waits on the user; returns its id. */
  public static String waitForPause(String pProjectId) throws Exception {
    for (int i = 0; i < 200; i++) {
      List<SyncTask> tasks = history(pProjectId);
      // The latest task is waiting when the index loader holds a non-null estimation result
      // callback for its id.
      if (!tasks.isEmpty() && ServiceFactory.getInstance().getIndexLoader()
          .getEstimationResultCallbackBySyncTaskId(tasks.get(0).getId(), true) != null)
        return tasks.get(0).getId();
      Thread.sleep(100);
    }
    throw new AssertionError("no task of project " + pProjectId + " waits on the user");
  }

  /** The status of each step of the task, in the order of the steps ("contentStep=Succeeded"...). */
  public static List<String> steps(SyncTask pTask) {
    List<String> steps = new ArrayList<String>();
    for (Object step : pTask.getSyncSteps())
      steps.add(((SyncStepStatus) step).getSyncStepType().getEnum() + "=" + ((SyncStepStatus) step).getStatus());
    return steps;
  }

  /** The text of the page's element with the id (tags inside it removed), or null. */
  public static String text(String pBody, String pId) {
    // The back-reference makes the closing tag name match the opening one, and DOTALL lets the
    // text span lines; only the first element with the id is read.
    Matcher matcher = Pattern.compile("<(\\w+) id=\"" + Pattern.quote(pId) + "\"[^>]*>(.*?)</\\1>", Pattern.DOTALL).matcher(pBody);
    // Inner tags become spaces and whitespace runs collapse, so "<b>7000</b>\n-7100" gives "7000
    // -7100".
    return matcher.find() ? matcher.group(2).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() : null;
  }

  /** The texts of the page's elements of the class, in the order of the page. */
  public static List<String> texts(String pBody, String pClass) {
    List<String> texts = new ArrayList<String>();
    // The class attribute must equal pClass exactly, so an element with several classes is not
    // matched.
    Matcher matcher = Pattern.compile("<(\\w+)[^>]* class=\"" + Pattern.quote(pClass) + "\"[^>]*>(.*?)</\\1>", Pattern.DOTALL).matcher(pBody);
    while (matcher.find())
      texts.add(matcher.group(2).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
    return texts;
  }
}
