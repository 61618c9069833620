/*
 * Builds a test search project over a temporary folder of files, creates its file adapter content
 * source, and adds a staging environment next to the project's production one. It then starts both
 * environments and runs a complete synchronization through the admin UI's manual synchronization
 * form, as a signed-in user would. The constructor does all of this in order; the files must exist
 * before the first index, and the environments must be running before it deploys. index() can be
 * called again after write() changes the folder. It polls the sync history for a newly ended task
 * and checks that production now serves that task's index.
 */
package atg.searchadmin;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.ServiceFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A search project of the started program whose index is built by a complete synchronization,
 * posted to the manual synchronization form, over a folder of files read by the file adapter,
 * and deployed to the project's production environment and to a staging environment added to it,
 * both running.
 */
public class IndexedProject {
  /**
   * The form handler's path, used as the prefix of every posted parameter name.
   */
  private static final String MANUAL = "/atg/searchadmin/adminui/formhandlers/SynchronizationManualFormHandler";

  public final SearchProject project;
  public final File folder;
  public final ContentSource content;
  /** The production environment that the project was made with. */
  public final SearchEnvironment environment;
  /** A staging environment added to the project. */
  public final SearchEnvironment staging;
  /**
   * The task that the latest index() call waited for.
   */
  public SyncTask lastTask;

  /** Makes the project and its folder (files given as path, text, path, text...) and indexes it. */
  public IndexedProject(String pName, String... pFiles) throws Exception {
    // Passes no further adapter settings.
    this(pName, "", pFiles);
  }

  /**
   * Makes the project and its folder, read with the file adapter's further settings pSettings
   * ("name=value" lines), and indexes it.
   */
  public IndexedProject(String pName, String pSettings, String[] pFiles) throws Exception {
    // The program must be started before ServiceFactory is used.
    TestHost.start();
    ServiceFactory factory = ServiceFactory.getInstance();
    // Spaces are replaced so that the project name can serve as the temporary folder prefix.
    folder = Files.createTempDirectory(pName.replace(' ', '_')).toFile();
    write(pFiles);
    SearchProject created = factory.getSearchProjectService().createSearchProject(pName, "", false,
        pName + " files", "", pName.toLowerCase(Locale.ENGLISH).replace(' ', '_'), Locale.ENGLISH);
    LogicalPartition partition = (LogicalPartition) created.getIndex().getLogicalPartitions().get(0);
    // The adapter settings are CRLF-separated "name=value" lines with pSettings appended last.
    // Given settings therefore follow the base path and must already be in line form, such as
    // "a=b\r\nc=d".
    content = factory.getContentService().createContent(partition.getId(), pName + " adapter",
        "$class=atg.searchadmin.adapter.base.FileAdapter\r\nType=filesystem\r\nBaseFilePath=" + folder.getAbsolutePath() + "\r\n" + pSettings,
        pName + " files", "", ContentSourceType.getUnstructured());
    RoutingSystemService routing = factory.getRoutingSystemService();
    staging = routing.createSearchEnvironment(pName + " staging", SearchEnvironmentEnvType.getStaging(),
        SearchEnvironmentDeployType.getAutomatic(), SearchEnvironmentRollbackPolicyType.getLenient());
    // The staging environment gets one host, localhost, to run on.
    routing.createSearchEnvironmentHost("localhost", staging);
    staging.setParentProject(created.getId());
    routing.updateSearchEnvironment(staging);
    created.getSearchEnvironments().add(staging);
    created.writeInstance();
    // The project is read again so that its environment list holds both the production environment
    // it was made with and the added staging one.
    project = factory.getSearchProjectService().getSearchProjectById(created.getId());
    SearchEnvironment production = null;
    // The last production environment in the list wins; staging is skipped by its type.
    for (Object environment : project.getSearchEnvironments()) {
      if (SearchEnvironmentEnvType.getProduction().equals(((SearchEnvironment) environment).getEnvType()))
        production = (SearchEnvironment) environment;
    }
    environment = production;
    // Both environments are started before the first index, because index() deploys to both.
    routing.startEnvironment(environment);
    routing.startEnvironment(staging);
    index();
  }

  /** Writes files into the folder: path, text, path, text... */
  public void write(String... pFiles) throws Exception {
    // Arguments are taken in pairs of path and text, so their number must be even; relative paths
    // such as "sub/a.txt" are placed under the folder.
    for (int i = 0; i < pFiles.length; i += 2) {
      File file = new File(folder, pFiles[i]);
      // Creates missing folders for nested paths; files are written as UTF-8, replacing earlier
      // content.
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), pFiles[i + 1].getBytes(StandardCharsets.UTF_8));
    }
  }

  /**
   * Builds the index anew and deploys it to both environments, as the manual synchronization page
   * posts it; returns the task when it has ended.
   */
  public SyncTask index() throws Exception {
    ServiceFactory factory = ServiceFactory.getInstance();
    // Ids of earlier tasks are recorded so that only the task started by this call is awaited.
    Set<String> before = new HashSet<String>();
    for (SyncTask task : factory.getSyncService().getSyncTaskHistory(project))
      before.add(task.getId());
    Browser browser = new Browser().signIn("admin", "admin");
    // The first post only changes the selected task, as the page does when the task choice
    // changes. The second then posts the full form with both environments and starts the
    // synchronization.
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "complete", MANUAL + ".taskChange", "");
    browser.post("/index.jsp", MANUAL + ".projectId", project.getId(), MANUAL + ".task", "complete",
        MANUAL + ".deploymentStep", "deploymentDeployIndex", MANUAL + ".searchEnvironmentsList", environment.getId(),
        MANUAL + ".searchEnvironmentsList", staging.getId(), MANUAL + ".performSynchronization", "");
    // Polls up to 200 times, 100 ms apart, so it waits about 20 seconds before giving up.
    for (int i = 0; i < 200; i++) {
      for (SyncTask task : factory.getSyncService().getSyncTaskHistory(project)) {
        if (!before.contains(task.getId()) && task.getEndTime() != null) {
          lastTask = task;
          // Only production is checked for the new index; a task that ended without deploying
          // there raises an error listing its steps.
          if (environment.getCurrentIndex() == null || !environment.getCurrentIndex().getId().equals(task.getIndex().getId()))
            throw new IllegalStateException("The synchronization of " + project.getName() + " did not deploy its index: " + steps(task));
          return task;
        }
      }
      Thread.sleep(100);
    }
    throw new IllegalStateException("The synchronization of " + project.getName() + " did not end");
  }

  /**
   * Lists each step as "type=status" for the error message.
   */
  private static List<String> steps(SyncTask pTask) {
    List<String> steps = new ArrayList<String>();
    for (Object step : pTask.getSyncSteps())
      steps.add(((SyncStepStatus) step).getSyncStepType().getEnum() + "=" + ((SyncStepStatus) step).getStatus());
    return steps;
  }

  /** The URL under which the index holds the file of the path. */
  public String url(String pPath) {
    // The file's absolute path as a file URI, with special characters escaped. For example, folder
    // /tmp/p1 and path "a b.txt" give "file:/tmp/p1/a%20b.txt".
    return new File(folder, pPath).getAbsoluteFile().toURI().toString();
  }
}
