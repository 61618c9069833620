/*
 * Checks how pages behave once the item they show is gone: a deleted project and a deleted content
 * set, each removed by posting its delete form handler as a signed-in admin. Each test makes its
 * own project through project(), on the host started once in start().
 */
package atg.searchadmin.adminui.navigation;

import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pages of items that were removed: the page of a removed project tells the user so, and the
 * page of a deleted content set is no longer the current navigation node of the pages after it.
 */
public class RemovedItemNavigationTest {
  private static final String FORMS = "/atg/searchadmin/adminui/formhandlers/";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  /**
   * Creates a project with a content set named pName + " set", plus a key made from the name
   * lowercased with spaces turned to underscores. For example, "F5 Sets" gives "f5_sets";
   * Locale.ENGLISH keeps the lowercasing independent of the default locale.
   */
  private static SearchProject project(String pName) throws Exception {
    return ServiceFactory.getInstance().getSearchProjectService().createSearchProject(pName, "", false,
        pName + " set", "", pName.toLowerCase(Locale.ENGLISH).replace(' ', '_'), Locale.ENGLISH);
  }

  @Test
  public void thePageOfARemovedProjectSaysThatItNoLongerExists() throws Exception {
    SearchProject project = project("F5 Removed");
    Browser browser = new Browser().signIn("admin", "admin");
    browser.post("/index.jsp", FORMS + "DeleteProjectFormHandler.id", project.getId(), FORMS + "DeleteProjectFormHandler.deleteProject", "");
    browser.messages();
    // The deleted project's page is visited first; the error it raises is read from the next page,
    // /index.jsp.
    browser.get("/projectCustomizations.jsp?projectId=" + project.getId());
    String page = browser.get("/index.jsp").body;
    assertTrue(page, page.contains("<li class=\"error\">The Search project no longer exists.</li>"));
  }

  @Test
  public void aDeletedContentSetIsNoLongerTheCurrentNode() throws Exception {
    SearchProject project = project("F5 Sets");
    // The new set's id doubles as the partitionId of its page.
    String set = ServiceFactory.getInstance().getContentService().createContentSet(project.getId(), "F5 Sets more", "", "f5_sets_more");
    Browser browser = new Browser().signIn("admin", "admin");
    assertTrue(browser.get("/partitions.jsp?partitionId=" + set).body.contains("<title>Partition F5 Sets more</title>"));
    String delete = FORMS + "DeletePartitionFormHandler";
    // The success URL is posted along with the form. Afterwards the content page is titled
    // "Administration" rather than after the deleted set.
    browser.post("/partitions.jsp?partitionId=" + set, delete + ".projectId", project.getId(), delete + ".logicalPartitionId", set,
        delete + ".successURL", "/partitions.jsp?projectId=" + project.getId(), delete + ".delete", "");
    String page = browser.get("/content.jsp?projectId=" + project.getId()).body;
    assertTrue(page, page.contains("<title>Administration</title>"));
  }
}
