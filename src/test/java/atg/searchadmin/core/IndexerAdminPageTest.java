/*
 * Tests the indexer's admin page as the host serves it under /admin/nucleus, and the sign-in that
 * guards these component pages. One test pauses a sync task so that it stays executing, reads the
 * page's session row and cancel link, cancels through the query parameter, then checks the task's
 * end state and that a second cancel does nothing. The other shows that an anonymous browser is
 * sent to the login page, that an unknown component gives 404 and that a known one shows its
 * class.
 */
package atg.searchadmin.core;

import static atg.searchadmin.adminui.formhandlers.SyncFixture.MANUAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.formhandlers.SyncFixture;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The indexer's administration page, as the host serves a component's admin servlet: the
 * executing sessions and their cancel.
 */
public class IndexerAdminPageTest {
  /**
   * The indexer component's path under the admin prefix; the page itself links with the
   * /searchadmin prefix in front of it.
   */
  private static final String PAGE = "/admin/nucleus/atg/searchadmin/core/Indexer";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  @Test
  public void thePageListsARunningTaskAndCancelsIt() throws Exception {
    SearchProject project = SyncFixture.project("G Admin", false);
    Browser browser = new Browser().signIn("admin", "admin");
    // The task is paused during indexing, so it is still executing when the page is read.
    SyncFixture.synchronize(browser, project.getId(), "complete", MANUAL + ".pauseIndexingProcess", "true");
    String paused = SyncFixture.waitForPause(project.getId());

    String page = browser.get(PAGE).body;
    assertTrue(page, page.contains("<td>" + project.getId() + "</td>"));
    assertTrue(page, page.contains("<a href=\"/searchadmin" + PAGE + "?cancelSyncTaskId=" + paused + "\">Cancel</a>"));

    // The cancel query parameter names the paused task's id, and the page reports the cancel.
    assertTrue(browser.get(PAGE + "?cancelSyncTaskId=" + paused).body.contains("<H2>Canceled indexing thread.</h2>"));
    SyncFixture.waitForTasks(project.getId());
    // After the cancel, the sixth step of the task, its deployment step, ends as Cancelled.
    assertEquals("deploymentStep=Cancelled",
        SyncFixture.steps(ServiceFactory.getInstance().getSyncService().getSyncTaskById(paused)).get(5));
    // The task has ended, so a second cancel is refused and the project no longer has a row.
    page = browser.get(PAGE + "?cancelSyncTaskId=" + paused).body;
    assertTrue(page.contains("<H2>Did not cancel indexing thread.</h2>"));
    assertFalse(page.contains("<td>" + project.getId() + "</td>"));
  }

  @Test
  public void onlyASignedInAdministratorReachesTheAdminPagesOfComponents() throws Exception {
    // A browser that has not signed in is redirected to the login page.
    assertEquals("/login.jsp", new Browser().get(PAGE).redirectPath());
    Browser browser = new Browser().signIn("admin", "admin");
    assertEquals(404, browser.get("/admin/nucleus/atg/searchadmin/NoSuchComponent").status);
    assertTrue(browser.get("/admin/nucleus/atg/searchadmin/repository/service/SyncService").body
        .contains("Class atg.searchadmin.repository.service.SyncService"));
  }
}
