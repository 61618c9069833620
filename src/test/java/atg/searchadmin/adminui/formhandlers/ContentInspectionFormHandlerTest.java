/*
 * Checks content inspection against one IndexedProject built once for the class from three files,
 * two of which contain the word fruit. Each test signs in a fresh Browser and opens the page for
 * that project, so the handler in that session starts from the project. post() sends a form,
 * expects the handler to redirect back to the page and then fetches the page, so every check reads
 * the page as it is rendered after the redirect. all() and one() pull values out of that HTML by
 * regular expression.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Content inspection: the session's ContentInspectionFormHandler posted as the host posts its
 * form, over an index that a synchronization built from a folder of files, read back from the
 * content inspection page.
 */
public class ContentInspectionFormHandlerTest {

  private static final String FORM = "/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler";
  private static final String PAGE = "/contentInspection.jsp";

  /**
   * Built once and shared by all tests.
   */
  private static IndexedProject sFruit;
  private Browser mBrowser;

  @BeforeClass
  public static void index() throws Exception {
    sFruit = new IndexedProject("H1 Fruit",
        "apples.txt", "Apples are red fruit. They grow on trees.",
        "pears.html", "<html><head><title>Pears</title><meta name=\"color\" content=\"green\"></head><body>Pears are green fruit.</body></html>",
        "stones/plums.txt", "Plums are purple and have a stone.");
  }

  @Before
  public void open() throws Exception {
    // A fresh browser in each test gives that test its own session and handler.
    mBrowser = new Browser().signIn("admin", "admin");
    mBrowser.get(PAGE + "?projectId=" + sFruit.project.getId());
  }

  private String post(String... pNamesAndValues) throws Exception {
    // Every handler action is expected to redirect to the page itself; the body of the redirect is
    // ignored.
    assertEquals(PAGE, mBrowser.post(PAGE, pNamesAndValues).redirectPath());
    return mBrowser.get(PAGE).body;
  }

  private static List<String> all(String pPage, String pRegex) {
    List<String> found = new ArrayList<String>();
    // Collects group(1) of each match in order, so each regular expression passed in needs one
    // capturing group, as the class="(row)" patterns supply.
    for (Matcher m = Pattern.compile(pRegex).matcher(pPage); m.find();)
      found.add(m.group(1));
    return found;
  }

  private static String one(String pPage, String pId) {
    // Uses only the first element with the id; get(0) throws if the page has none.
    return all(pPage, "id=\"" + pId + "\">([^<]*)<").get(0);
  }

  @Test
  public void aSearchFindsTheIndexedDocumentsOfItsTermsPageByPage() throws Exception {
    String page = mBrowser.get(PAGE).body;
    // The page lists the index's meta properties as TYPE/name values, including color from the
    // meta tag in pears.html.
    assertTrue(all(page, "class=\"meta\" value=\"([^\"]*)\"").containsAll(java.util.Arrays.asList("STRING/title", "STRING/color", "INTEGER/size")));

    // With one item per page, the two fruit documents give a total of 2 over 2 pages; plums.txt
    // does not contain fruit.
    page = post(FORM + ".term", "fruit", FORM + ".resultProperty", "STRING/title", FORM + ".itemsPerPage", "1", FORM + ".search", "");
    assertEquals("2", one(page, "total"));
    assertEquals("2", one(page, "pages"));
    List<String> first = all(page, "class=\"url\"[^>]*>([^<]*)<");
    assertEquals(1, first.size());

    // currentPage counts from zero: 1 asks for the second page, which the page shows as 2.
    page = post(FORM + ".currentPage", "1", FORM + ".paging", "");
    assertEquals("2", one(page, "page"));
    List<String> found = new ArrayList<String>(first);
    found.addAll(all(page, "class=\"url\"[^>]*>([^<]*)<"));
    // The URL from each page together give both fruit documents, whatever order the index returns
    // them in.
    assertTrue(found.containsAll(java.util.Arrays.asList(sFruit.url("apples.txt"), sFruit.url("pears.html"))));
    // The result property is the title: pears.html shows Pears and apples.txt shows its file name,
    // so the first value is one of the two.
    assertTrue(all(page, "class=\"value\">([^<]*)<").get(0).matches("apples.txt|Pears"));
  }

  @Test
  public void propertiesDocumentSetsAndCollectionsNarrowTheSearch() throws Exception {
    // Only pears.html has the color green.
    String page = post(FORM + ".propertyName", "color", FORM + ".propertyType", "STRING", FORM + ".propertyValue", "green",
        FORM + ".resultProperty", "STRING/title", FORM + ".search", "");
    assertEquals(java.util.Arrays.asList(sFruit.url("pears.html")), all(page, "class=\"url\"[^>]*>([^<]*)<"));

    // The docset and the collection together take in all three files, plums.txt included.
    page = post(FORM + ".propertyName", "", FORM + ".docset", "/Documents", FORM + ".collection", "h1_fruit", FORM + ".search", "");
    assertEquals("3", one(page, "total"));
    page = post(FORM + ".collection", "H1 Other", FORM + ".search", "");
    assertEquals("0", one(page, "total"));
  }

  @Test
  public void rowsAreAddedAndDeletedTogetherAndClearStartsOver() throws Exception {
    // Two addTerm posts give three term rows, which the next post fills in by position.
    post(FORM + ".addTerm", "");
    post(FORM + ".addTerm", "");
    // deleteIndex 1 removes the middle row from every parallel list: red/true, green/false and
    // blue/true become red/true and blue/true.
    String page = post(FORM + ".term", "red", FORM + ".term", "green", FORM + ".term", "blue",
        FORM + ".termAllForms", "true", FORM + ".termAllForms", "false", FORM + ".termAllForms", "true",
        FORM + ".deleteIndex", "1", FORM + ".deleteTerm", "");
    assertEquals(java.util.Arrays.asList("red", "blue"), all(page, "name=\"" + FORM + ".term\" value=\"([^\"]*)\""));
    assertEquals(java.util.Arrays.asList("true", "true"), all(page, "name=\"" + FORM + ".termAllForms\" value=\"([^\"]*)\""));

    post(FORM + ".addProperty", "");
    post(FORM + ".addDocset", "");
    page = post(FORM + ".addCollection", "");
    for (String row : new String[] {"property", "docset", "collection"})
      assertEquals(2, all(page, "class=\"(" + row + ")\"").size());
    // Deleting row 0 removes color together with its type, leaving title and one type field.
    page = post(FORM + ".propertyName", "color", FORM + ".propertyName", "title", FORM + ".deleteIndex", "0", FORM + ".deleteProperty", "");
    assertEquals(java.util.Arrays.asList("title"), all(page, "name=\"" + FORM + ".propertyName\" value=\"([^\"]*)\""));
    assertEquals(1, all(page, "name=\"" + FORM + ".propertyType\" value=\"([^\"]*)\"").size());
    page = post(FORM + ".deleteIndex", "1", FORM + ".deleteDocset", "");
    assertEquals(1, all(page, "class=\"(docset)\"").size());
    page = post(FORM + ".deleteIndex", "0", FORM + ".deleteCollection", "");
    assertEquals(1, all(page, "class=\"(collection)\"").size());

    // clear leaves a single empty term row and a single empty property row.
    page = post(FORM + ".clear", "");
    assertEquals(java.util.Arrays.asList(""), all(page, "name=\"" + FORM + ".term\" value=\"([^\"]*)\""));
    assertEquals(java.util.Arrays.asList(""), all(page, "name=\"" + FORM + ".propertyName\" value=\"([^\"]*)\""));
  }

  @Test
  public void changingTheEnvironmentDropsTheResultsAndASearchInAnUnknownOneFails() throws Exception {
    // Runs a search first, so there are results for the environment change to drop.
    post(FORM + ".term", "fruit", FORM + ".search", "");
    String indexing = null;
    // Picks the project's environment that is not sFruit.environment; if several differ, the last
    // one wins.
    for (Object environment : sFruit.project.getSearchEnvironments()) {
      if (!sFruit.environment.getId().equals(((atg.repository.search.routing.beans.SearchEnvironment) environment).getId()))
        indexing = ((atg.repository.search.routing.beans.SearchEnvironment) environment).getId();
    }
    String page = post(FORM + ".environmentId", indexing, FORM + ".changeEnvironment", "");
    // The environment change drops the earlier results, so the total reads 0, while the meta list
    // is still shown.
    assertEquals("0", one(page, "total"));
    assertTrue(all(page, "class=\"meta\" value=\"([^\"]*)\"").contains("STRING/color"));

    // An unknown environment id makes the search fail with the generic error message and no
    // results.
    page = post(FORM + ".environmentId", "no such environment", FORM + ".term", "fruit", FORM + ".search", "");
    assertEquals("0", one(page, "total"));
    assertTrue(page.contains("An unexpected error occurred."));
  }
}
