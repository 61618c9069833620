package atg.searchadmin.adminui.taglib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Locale;

import org.junit.Test;

/**
 * A table of the pages: its rows sorted as the session's sort form handler keeps it, one page of
 * them at a time.
 */
public class TablesTest {

  private static final String SORT = "/atg/searchadmin/adminui/formhandlers/SortFormHandler";

  @Test
  public void theProjectsTableSortsByTheSessionsChoiceAndPages() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    for (String name : new String[] {"T3 Beta", "T3 Alpha", "T3 Gamma"})
      service.createSearchProject(name, "", false, "Content", "", name.toLowerCase(Locale.ENGLISH), Locale.ENGLISH);

    String body = browser.get("/projects.jsp?page=1").body;
    assertTrue(body, body.indexOf("T3 Alpha") < body.indexOf("T3 Beta") && body.indexOf("T3 Beta") < body.indexOf("T3 Gamma"));
    assertTrue(body.contains("class=\"sorted asc\">Name"));

    browser.post("/projects.jsp", SORT + ".sortTables.projects", "name desc", SORT + ".successURL", "/searchadmin/projects.jsp",
        SORT + ".sort", "");
    assertEquals("/projects.jsp", browser.redirectPath());
    body = browser.get("/projects.jsp").body;
    assertTrue(body, body.indexOf("T3 Gamma") < body.indexOf("T3 Beta") && body.indexOf("T3 Beta") < body.indexOf("T3 Alpha"));

    String total = body.replaceAll("(?s).*Page 1 of (\\d+).*", "$1");
    body = browser.get("/projects.jsp?page=99").body;
    assertTrue(body, body.contains("Page " + total + " of " + total));
    assertTrue("another session keeps its own order", new Browser().signIn("admin", "admin").get("/projects.jsp").body
        .contains("class=\"sorted asc\">Name"));
  }
}
