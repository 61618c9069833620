/*
 * Builds one indexed project from three files before any test runs, then checks content inspection
 * three ways: by fetching pages through a signed-in Browser, by calling IndexedItemsHelper
 * directly on the ActiveSearchProject bean, and by posting text to the text processing form
 * handler. The indexed items and workbench tests first post to the active project form handler, so
 * the pages they read work on this project. All tests share the one project and only read it.
 */
package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.util.IndexedItemsHelper;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tags and helpers of content inspection over an index that a synchronization built from a
 * folder of files: an indexed document viewed through the content item page, the indexed items
 * of the active project page by page, and the sentences of a text by their features, as the text
 * processing of the dictionary inspection page shows them.
 */
public class ContentInspectionTagsTest {

  /**
   * Component path of the form handler that picks the session's active project; tests post its
   * selectedProjectId, selectedEnvironmentId and selectProject properties.
   */
  private static final String ACTIVE = "/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler";

  /**
   * Built once in index() and shared by every test, so no test may change its files.
   */
  private static IndexedProject sVegetables;

  @BeforeClass
  public static void index() throws Exception {
    // After the project name, the arguments alternate file name and content. leeks.html carries
    // the title and the season meta tag that the content item page must show, and carrots.txt lies
    // in a sub folder. Together they make the three documents that the paging test counts.
    sVegetables = new IndexedProject("H2 Vegetables",
        "leeks.html", "<html><head><title>Leeks</title><meta name=\"season\" content=\"winter\"></head><body>Leeks are long.</body></html>",
        "beans.txt", "Beans climb.",
        "roots/carrots.txt", "Carrots are orange roots.");
  }

  /** A page whose session is that of the thread's request. */
  private static TagPage page() {
    return new TagPage() {
      @Override
      public HttpSession getSession() {
        return ((HttpServletRequest) getRequest()).getSession();
      }
    };
  }

  @Test
  public void theContentItemPageShowsWhatTheIndexHoldsAboutADocumentAndItsText() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    String page = browser.get("/contentItem.jsp?environmentId=" + sVegetables.environment.getId() + "&url="
        + URLEncoder.encode(sVegetables.url("leeks.html"), "UTF-8")).body;
    // The meta tag of leeks.html shows as a season term with the value winter; the page is the
    // failure message, so a failing run prints its HTML.
    assertTrue(page, page.contains("<dt>season</dt>") && page.contains("<span class=\"value\">winter</span>"));
    assertTrue(page.contains("<span class=\"value\">Leeks</span>"));
    // The format property must be listed before the season property taken from the document.
    assertTrue(page.indexOf("<dt>format</dt>") < page.indexOf("<dt>season</dt>"));
    assertTrue(page.contains("Leeks are long."));

    // onions.txt was never written, so the index holds nothing for it and the page shows no
    // property list at all.
    page = browser.get("/contentItem.jsp?environmentId=" + sVegetables.environment.getId() + "&url="
        + URLEncoder.encode(sVegetables.url("onions.txt"), "UTF-8")).body;
    assertFalse(page.contains("<dt>"));
  }

  @Test
  public void theIndexedItemsOfTheActiveProjectComePageByPage() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.post("/activeProject.jsp", ACTIVE + ".selectedProjectId", sVegetables.project.getId(),
        ACTIVE + ".selectedEnvironmentId", sVegetables.environment.getId(), ACTIVE + ".selectProject", "");
    List<String> urls = new ArrayList<String>();
    // With pageSize=2 and three documents there are two pages: page 0 holds two urls and page 1
    // holds one. Each page reports the same total of 3 in 2 pages.
    for (int pageNum = 0; pageNum < 2; pageNum++) {
      String page = browser.get("/indexedItems.jsp?category=/Documents&pageSize=2&page=" + pageNum).body;
      assertTrue(page, page.contains("Found <span id=\"total\">3</span> in <span id=\"pages\">2</span> pages"));
      // Collects the text of every element with class url, in page order.
      for (Matcher url = Pattern.compile("class=\"url\">([^<]*)<").matcher(page); url.find();)
        urls.add(url.group(1));
    }
    // Three urls in all, and all three distinct files among them, means the pages neither repeat
    // nor drop a document.
    assertEquals(3, urls.size());
    assertTrue(urls.containsAll(Arrays.asList(sVegetables.url("leeks.html"), sVegetables.url("beans.txt"), sVegetables.url("roots/carrots.txt"))));
    assertTrue(browser.get("/indexedItems.jsp?category=/Documents&pageSize=2&page=0").body.contains("<span class=\"title\">Leeks</span>"));
    // None of the files falls in the /Solutions category, so its total is 0.
    assertTrue(browser.get("/indexedItems.jsp?category=/Solutions&pageSize=2&page=0").body.contains("Found <span id=\"total\">0</span>"));
  }

  @Test
  public void theStagingEnvironmentGivesTheTextOfADocumentOfTheActiveProject() throws Exception {
    TagPage page = page();
    // The bean is resolved through the thread's request, then pointed at the project's staging
    // environment rather than the environment that the page tests use.
    ActiveSearchProject active = (ActiveSearchProject) ((DynamoHttpServletRequest) page.getRequest())
        .resolveName("/atg/searchadmin/workbenchui/beans/ActiveSearchProject");
    active.setActiveProjectIds(sVegetables.project.getId(), sVegetables.staging.getId());
    // The stored text is the file's content unchanged.
    assertEquals("Beans climb.", IndexedItemsHelper.getDocumentText(active, sVegetables.url("beans.txt")));
    assertTrue(IndexedItemsHelper.getDocumentInfo(active, sVegetables.url("beans.txt")) != null);
    // peas.txt is not in the index, so no document info is found for it.
    assertNull(IndexedItemsHelper.getDocumentInfo(active, sVegetables.url("peas.txt")));
  }

  @Test
  public void theSentencesOfADocumentAreGroupedByTheirFeatures() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.post("/activeProject.jsp", ACTIVE + ".selectedProjectId", sVegetables.project.getId(),
        ACTIVE + ".selectedEnvironmentId", sVegetables.environment.getId(), ACTIVE + ".selectProject", "");
    String processing = "/atg/searchadmin/workbenchui/formhandlers/TermDictionaryInspectionTextProcessingFormHandler";
    // Four sentences: one statement, one question, another statement and one exclamation.
    String page = browser.post("/workbench.jsp", processing + ".text", "Carrots are orange. Are beans green? Leeks are long. Eat them!",
        processing + ".language", "english", processing + ".textProcessing", "").body;
    // Cuts out the sentences list and removes white space between tags, so the comparison does not
    // depend on how the page is laid out.
    page = page.substring(page.indexOf("<dl id=\"sentences\">"), page.indexOf("</dl>", page.indexOf("<dl id=\"sentences\">")))
        .replaceAll(">\\s+<", "><").trim();
    // Groups come as exclamation, question, statement, and the two statements keep the order they
    // have in the text.
    assertEquals("<dl id=\"sentences\"><dt>[exclamation]</dt><dd>Eat them!</dd><dt>[question]</dt><dd>Are beans green?</dd>"
        + "<dt>[statement]</dt><dd>Carrots are orange.</dd><dd>Leeks are long.</dd>", page);
  }
}
