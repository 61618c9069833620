/*
 * Tests how the index audit picks the older index that it compares the newest index with. Three
 * indexes of one folder are built once, with one file added before each later build. A signed-in
 * admin then pages through the list and selects the oldest index through the session's form
 * handler. sTasks holds the tasks oldest first, so element 2 is the newest index and element 1 the
 * default comparison.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Choosing the index that the index audit compares the newest index with: the session's
 * IndexAuditSelectFormHandler posted as the host posts its form, read back from the index audit
 * page, over three indexes built by synchronizations of a folder that grew.
 */
public class IndexAuditSelectFormHandlerTest {

  private static final String FORM = "/atg/searchadmin/adminui/formhandlers/IndexAuditSelectFormHandler";

  private static IndexedProject sBirds;
  /**
   * Filled only by the class setup, in build order.
   */
  private static List<SyncTask> sTasks = new ArrayList<SyncTask>();

  @BeforeClass
  public static void index() throws Exception {
    // The first index holds owl.txt, and each write followed by index() adds a file and a task, so
    // the three indexes hold 1, 2 and 3 items.
    sBirds = new IndexedProject("H5 Birds", "owl.txt", "Owls hunt at night.");
    sTasks.add(sBirds.lastTask);
    sBirds.write("crow.txt", "Crows are clever.");
    sTasks.add(sBirds.index());
    sBirds.write("wren.txt", "Wrens are small.");
    sTasks.add(sBirds.index());
  }

  private static List<String> indexes(String pPage) {
    List<String> ids = new ArrayList<String>();
    // Collects the text of every element whose class is index, in page order.
    for (Matcher m = Pattern.compile("class=\"index\">([^<]*)<").matcher(pPage); m.find();)
      ids.add(m.group(1));
    return ids;
  }

  @Test
  public void theIndexesArePagedAndTheChosenOneIsComparedWith() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    String page = "/indexAudit.jsp?projectId=" + sBirds.project.getId();
    String body = browser.get(page).body;
    // Before any choice is made, the newest index is compared with the one built just before it.
    assertTrue(body, body.contains("compared with <span id=\"compared\">" + sTasks.get(1).getId() + "</span>"));

    // At two per page the three indexes make two pages, so page 2 holds only the oldest, task 0.
    // The paging post lands back on the audit page.
    assertEquals(page, browser.post(page, FORM + ".errorURL", page, FORM + ".itemsPerPage", "2",
        FORM + ".currentPage", "2", FORM + ".paging", "").redirectPath());
    body = browser.get(page).body;
    assertEquals(Arrays.asList(sTasks.get(0).getId()), indexes(body));
    assertTrue(body.contains("Page <span id=\"page\">2</span> of <span id=\"pages\">2</span>"));

    // Selecting task 0 sends the browser to the successURL with compareToIndexId appended.
    browser.post(page, FORM + ".successURL", page, FORM + ".compareToIndexId", sTasks.get(0).getId(), FORM + ".select", "");
    assertEquals(page + "&compareToIndexId=" + sTasks.get(0).getId(), browser.redirectPath());
    body = browser.get(browser.redirectPath()).body;
    assertTrue(body.contains("Index <span id=\"current\">" + sTasks.get(2).getId() + "</span> compared with <span id=\"compared\">"
        + sTasks.get(0).getId() + "</span>"));
    // The newest index has 3 items and the compared oldest has 1.
    assertTrue(body.contains("<td class=\"name\">Items</td><td class=\"current\">3</td><td class=\"compared\">1</td>"));
  }
}
