/*
 * Checks the projects table through a signed-in browser: the order of its rows, the sort that a
 * post to the session's sort form handler sets, and its paging. allPages reads the page count from
 * the first page and then fetches every page, checking that none holds more than five rows.
 * Because other projects may already exist, only the relative positions of the three created names
 * are compared. A second session is opened last to show that the sort chosen belongs to the
 * session that posted it.
 */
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

  /**
   * Nucleus path of the sort form handler; its property names are appended to it to form the
   * posted field names.
   */
  private static final String SORT = "/atg/searchadmin/adminui/formhandlers/SortFormHandler";

  /** The pages of the table, one after the other; each shows five rows at most. */
  private static String allPages(Browser pBrowser) throws Exception {
    StringBuilder pages = new StringBuilder();
    // Takes N from "Page 1 of N"; if the text is missing, replaceAll returns the whole body
    // unchanged and parseInt throws NumberFormatException.
    int total = Integer.parseInt(pBrowser.get("/projects.jsp").body.replaceAll("(?s).*Page 1 of (\\d+).*", "$1"));
    for (int page = 1; page <= total; page++) {
      String body = pBrowser.get("/projects.jsp?page=" + page).body;
      // Splitting on the row start gives one more piece than there are rows: five rows give six
      // pieces, so six minus one is five.
      assertTrue(body.split("<tr><td>").length - 1 <= 5);
      pages.append(body);
    }
    return pages.toString();
  }

  @Test
  public void theProjectsTableSortsByTheSessionsChoiceAndPages() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    // Created out of name order, so the sorted positions show that the table sorts rather than
    // keeping creation order.
    for (String name : new String[] {"T3 Beta", "T3 Alpha", "T3 Gamma"})
      service.createSearchProject(name, "", false, "Content", "", name.toLowerCase(Locale.ENGLISH), Locale.ENGLISH);

    String body = allPages(browser);
    assertTrue(body, body.indexOf("T3 Alpha") < body.indexOf("T3 Beta") && body.indexOf("T3 Beta") < body.indexOf("T3 Gamma"));
    assertTrue(body.contains("class=\"sorted asc\">Name"));

    // Asks for the projects table to be sorted by name descending; the successURL carries the
    // /searchadmin prefix, while redirectPath reports the path without it.
    browser.post("/projects.jsp", SORT + ".sortTables.projects", "name desc", SORT + ".successURL", "/searchadmin/projects.jsp",
        SORT + ".sort", "");
    assertEquals("/projects.jsp", browser.redirectPath());
    body = allPages(browser);
    assertTrue(body, body.indexOf("T3 Gamma") < body.indexOf("T3 Beta") && body.indexOf("T3 Beta") < body.indexOf("T3 Alpha"));

    String total = browser.get("/projects.jsp").body.replaceAll("(?s).*Page 1 of (\\d+).*", "$1");
    // A page number past the end is shown as the last page: with N pages, page 99 reads "Page N of
    // N".
    body = browser.get("/projects.jsp?page=99").body;
    assertTrue(body, body.contains("Page " + total + " of " + total));
    assertTrue("another session keeps its own order", new Browser().signIn("admin", "admin").get("/projects.jsp").body
        .contains("class=\"sorted asc\">Name"));
  }
}
