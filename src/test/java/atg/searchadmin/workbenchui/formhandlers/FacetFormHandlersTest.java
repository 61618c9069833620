/*
 * Exercises the facet form handlers by posting forms as the workbench pages do. Results are read
 * back from the messages each post leaves, from the redirect location that carries new ids, from
 * page markup matched by regex, and from the refinement configuration service. post records every
 * redirect in mLocation and idOfRedirect reads from it, so an id must be taken before the next
 * post replaces it. Each test tags its names (C2 to C6), so name checks made across all facet sets
 * and projects on the shared host see only that test's items. The tests cover creation and naming
 * rules for sets and facets, range points, copy, move, rename and delete of facets, and update,
 * copy, sort, delete and import of sets.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The facet jobs of the workbench: facet sets created, updated, renamed, copied, imported,
 * sorted and deleted, their facets created, saved, copied, moved, renamed and deleted with their
 * range points, posted as the host posts the forms and read back through the facet pages (and
 * their tags) and the refinement configuration service.
 */
public class FacetFormHandlersTest {

  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  /**
   * Each handler path plus "." and a property gives a form field name, as in MANAGE + ".create".
   */
  private static final String MANAGE = HANDLERS + "ManageFacetSetFormHandler";
  private static final String FACET = HANDLERS + "FacetFormHandler";
  private static final String FOLDER = HANDLERS + "RefConfigFormHandler";
  private static final String IMPORT = HANDLERS + "ImportFacetSetFormHandler";
  private static final String PAGE = "/workbench.jsp";

  private static RefinementConfigService sService;
  private Browser mBrowser;
  /** Where the last form went on to. */
  private String mLocation;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sService = CustomizationsServiceFactory.getInstance().getRefinementConfigService();
  }

  @Before
  public void signIn() throws Exception {
    mBrowser = new Browser().signIn("admin", "admin");
  }

  /** Posts a form to the page and returns the messages that it left. */
  private String post(String pPage, String... pNamesAndValues) throws Exception {
    // The messages are read after the post, so they are the ones that post left.
    mLocation = mBrowser.post(pPage, pNamesAndValues).location;
    return mBrowser.messages();
  }

  /** The id that the last redirect carries in the parameter. */
  private String idOfRedirect(String pParameter) {
    Matcher matcher = Pattern.compile(pParameter + "=(\\w+)").matcher(mLocation);
    assertTrue(mLocation, matcher.find());
    return matcher.group(1);
  }

  /** Creates a facet set with the mappings; returns its id. */
  private String createSet(String pName, String... pMappings) throws Exception {
    // Each mapping adds another facetSetMappings field to the form, so several mappings go as
    // repeated fields with the same name.
    List<String> form = new ArrayList<String>(Arrays.asList(MANAGE + ".facetSetName", pName, MANAGE + ".create", ""));
    for (String mapping : pMappings)
      form.addAll(Arrays.asList(MANAGE + ".facetSetMappings", mapping));
    String messages = post(PAGE, form.toArray(new String[0]));
    assertTrue(messages, messages.contains("Facet set " + pName + " was created."));
    return idOfRedirect("facetSetId");
  }

  /** Posts the form of a new facet under the parent. */
  private String postNewFacet(String pParentId, String pName, String pType, String... pMore) throws Exception {
    // Fills in defaults: the property is the lowercased name, sorting is by valueCount, and the
    // specified and excluded values are empty. pMore is added after the defaults.
    List<String> form = new ArrayList<String>(Arrays.asList(FACET + ".baseFacetId", pParentId, FACET + ".facetName", pName,
        FACET + ".facetProperty", pName.toLowerCase(Locale.ENGLISH), FACET + ".facetPropertyType", pType,
        FACET + ".facetSorting", "valueCount", FACET + ".specifiedFacetValue", "", FACET + ".excludedFacetValue", ""));
    form.addAll(Arrays.asList(pMore));
    // oneSelection is added only when pMore does not already give a display method, so a caller's
    // "ranges" is kept.
    if (!form.contains(FACET + ".facetDisplayMethod"))
      form.addAll(Arrays.asList(FACET + ".facetDisplayMethod", "oneSelection"));
    // The create action goes last, after every value it needs.
    form.addAll(Arrays.asList(FACET + ".create", ""));
    return post("/facet.jsp", form.toArray(new String[0]));
  }

  /** Opens the form of a new facet under the parent, as the facet page does, and creates it; returns its id. */
  private String createFacet(String pParentId, String pName, String pType, String... pMore) throws Exception {
    // Opens the new-facet form under the parent before posting, the same way the facet page's link
    // does.
    mBrowser.get("/facet.jsp?baseFacetId=" + pParentId);
    String messages = postNewFacet(pParentId, pName, pType, pMore);
    assertTrue(messages, messages.contains("Facet " + pName + " was created."));
    return idOfRedirect("facetId");
  }

  /** The names of the facets of a facet set, depth first, as its page lists them. */
  private String facets(String pFacetSetId) throws Exception {
    String page = mBrowser.get("/facetSet.jsp?facetSetId=" + pFacetSetId).body;
    List<String> names = new ArrayList<String>();
    // Collects the text of each facet list item in page order. List.toString then gives the form
    // "[C3 Genre, C3 Price]" that the tests compare against.
    Matcher matcher = Pattern.compile("<li class=\"facet\" id=\"\\w+\">([^<]*)").matcher(page);
    while (matcher.find())
      names.add(matcher.group(1));
    return names.toString();
  }

  private static SearchProject project(String pName) throws Exception {
    return ServiceFactory.getInstance().getSearchProjectService().createSearchProject(pName, "", false, pName + " content",
        "", pName.toLowerCase(Locale.ENGLISH).replace(' ', '_'), Locale.ENGLISH);
  }

  private static int projectsUsing(String pFacetSetId) {
    // Counts the projects that select this facet set as their refinement configuration through the
    // local customization adapter.
    return ServiceFactory.getInstance().getSearchProjectService().findSearchProjectsByCustomizationItem(
        CustomizationType.REFINEMENT_CONFIGURATION.toString(),
        ServiceFactory.getInstance().getContentService().getLocalCustomizationAdapterId(), pFacetSetId).size();
  }

  @Test
  public void facetSetsAreCreatedWithTheirMappingsAndProjectsAndNeedAFreeName() throws Exception {
    SearchProject books = project("C2 Books");
    // Three mappings are posted, one of them empty. Two are expected to be stored, so the empty
    // one is dropped.
    String messages = post(PAGE, MANAGE + ".facetSetName", "C2 Colors", MANAGE + ".facetSetDescription", "Colors of books",
        MANAGE + ".facetSetMappings", "color", MANAGE + ".facetSetMappings", "hue", MANAGE + ".facetSetMappings", "",
        MANAGE + ".searchProjects", books.getId(), MANAGE + ".create", "");
    assertTrue(messages, messages.contains("Facet set C2 Colors was created."));
    String colors = idOfRedirect("facetSetId");
    // A second set is made only to show that several sets can exist; its id is not used.
    createSet("C2 Sizes");

    String page = mBrowser.get("/facetSet.jsp?facetSetId=" + colors).body;
    assertTrue(page, page.contains("<span id=\"facetSetName\">C2 Colors</span>"));
    assertTrue(page.contains("<li class=\"mapping\">color</li>") && page.contains("<li class=\"mapping\">hue</li>"));
    assertTrue(page.contains("<li class=\"project\">C2 Books</li>"));
    assertEquals(2, sService.findFacetSetById(colors).getMappings().size());

    // Neither refused create may add a set, which the count of sets named "C2 Colors" confirms.
    messages = post(PAGE, MANAGE + ".facetSetName", "", MANAGE + ".create", "");
    assertTrue(messages, messages.contains("Facet set name is required."));
    messages = post(PAGE, MANAGE + ".facetSetName", "C2 Colors", MANAGE + ".create", "");
    assertTrue(messages, messages.contains("A Facet set named C2 Colors already exists."));
    int named = 0;
    for (FacetSet set : sService.getAllFacetSets())
      named += "C2 Colors".equals(set.getName()) ? 1 : 0;
    assertEquals(1, named);
  }

  @Test
  public void facetsAreCreatedInATreeWithSortedRangePointsAndNeedANameFreeInTheFacetSet() throws Exception {
    String books = createSet("C3 Books");
    String genre = createFacet(books, "C3 Genre", "string");
    // Opens the new-facet form under genre, and the range points posted next are expected to end
    // up on the facet created from it.
    mBrowser.get("/facet.jsp?baseFacetId=" + genre);
    // The points "20", "5.5", "cheap", "100" and "20" give [5.5, 20, 100]: "cheap" is refused, the
    // repeated 20 is not kept, and the order is numeric. A string order would put "100" first.
    // Deleting index 2 then removes 100, leaving 5.5|20.
    for (String point : new String[] {"20", "5.5", "cheap", "100", "20"})
      mBrowser.post("/facetRangePoints.jsp", FACET + ".facetPropertyType", "float", FACET + ".rangePoint", point,
          FACET + ".addRangePoint", "");
    // After the last add the browser is still on the range points page, and the refusal of "cheap"
    // is among the messages read there.
    assertEquals("/facetRangePoints.jsp", mBrowser.redirectPath());
    String messages = mBrowser.messages();
    assertTrue(messages, messages.contains("Range point must be a number."));
    mBrowser.post("/facetRangePoints.jsp", FACET + ".deleteRangePointIndex", "2", FACET + ".deleteRangePoint", "");
    // Posted without opening the form again, so the points kept since the earlier GET go with this
    // create.
    messages = postNewFacet(genre, "C3 Price", "float", FACET + ".facetDisplayMethod", "ranges",
        FACET + ".selectionOption", "explicit");
    assertTrue(messages, messages.contains("Facet C3 Price was created."));
    String price = idOfRedirect("facetId");

    String page = mBrowser.get("/facet.jsp?facetId=" + price).body;
    // The page shows the path to the facet, with the set first, then genre, then price.
    assertTrue(page, page.contains("<li class=\"node\" id=\"" + books + "\">C3 Books</li>"));
    assertTrue(page.indexOf("C3 Books</li>") < page.indexOf("C3 Genre</li>")
        && page.indexOf("C3 Genre</li>") < page.indexOf("C3 Price</li>"));
    assertTrue(page, page.contains("<dd id=\"rangePoints\">5.5|20</dd>"));
    assertTrue(page.contains("<dd id=\"selectionOption\">explicit</dd>"));
    // The service returns the range points as strings, in the same order the page shows them.
    assertEquals(Arrays.asList("5.5", "20"), sService.findFacetById(price).getFacetSpecifiedRanges());

    page = mBrowser.get("/facet.jsp?baseFacetId=" + books).body;
    assertTrue("a new facet is of strings: " + page, page.contains("<dd id=\"facetPropertyType\">string</dd>"));
    // Price sits under genre, not at the top of the set, yet the same name is refused at the top:
    // names must be unique across the whole set.
    messages = postNewFacet(books, "C3 Price", "string");
    assertTrue(messages, messages.contains("The facet set already has a facet named C3 Price."));
    messages = postNewFacet(books, "", "string");
    assertTrue(messages, messages.contains("Facet name is required."));
    // Neither refused create added a facet.
    assertEquals("[C3 Genre, C3 Price]", facets(books));
  }

  @Test
  public void facetsAreSavedCopiedMovedRenamedAndDeleted() throws Exception {
    String source = createSet("C4 Source");
    String target = createSet("C4 Target");
    String color = createFacet(source, "C4 Color", "string");
    String shade = createFacet(color, "C4 Shade", "string");
    // Saving renames the facet and sets its display values in one post. The selection option
    // "fixed" is read back as fixedRangeSelection, numericalSpan as the size of a range, and
    // facetDecimalPrecision as the precision.
    String messages = post("/facet.jsp", FACET + ".facetId", color, FACET + ".facetName", "C4 Hue",
        FACET + ".facetProperty", "hue", FACET + ".facetPropertyType", "integer", FACET + ".facetDisplayMethod", "ranges",
        FACET + ".facetSorting", "numeric", FACET + ".selectionOption", "fixed", FACET + ".numberSelections", "4",
        FACET + ".numericalSpan", "10", FACET + ".facetDecimalPrecision", "3", FACET + ".evaluationLevels", "1",
        FACET + ".save", "");
    assertTrue(messages, messages.contains("Facet C4 Hue was updated."));
    Facet hue = sService.findFacetById(color);
    assertEquals("hue|integer|fixedRangeSelection|4|10|3", hue.getProperty() + "|" + hue.getPropertyType() + "|"
        + hue.getSelectionType() + "|" + hue.getNumberOfRanges() + "|" + hue.getNumSizeOfRange() + "|" + hue.getPrecision());

    // Copying the same facet twice gives "(copy)" and then "(copy 2)", both kept in the source
    // set.
    post("/facet.jsp", FACET + ".refConfigId", shade, FACET + ".copyFacetTable", "");
    messages = post("/facet.jsp", FACET + ".refConfigId", shade, FACET + ".copyFacetTable", "");
    assertTrue(messages, messages.contains("Facet C4 Shade (copy 2) was copied."));
    // The first copy of shade into target keeps its name. The second is refused because target
    // already has a facet with that name.
    messages = post("/facet.jsp", FACET + ".facetId", shade, FACET + ".parentId", target, FACET + ".facetName", "C4 Shade",
        FACET + ".copyFacet", "");
    assertTrue(messages, messages.contains("Facet C4 Shade was copied."));
    messages = post("/facet.jsp", FACET + ".facetId", shade, FACET + ".parentId", target, FACET + ".facetName", "C4 Shade",
        FACET + ".copyFacet", "");
    assertTrue(messages, messages.contains("The target facet set already has a facet named C4 Shade."));
    // Depth-first order of the source set after the two table copies.
    assertEquals("[C4 Hue, C4 Shade, C4 Shade (copy), C4 Shade (copy 2)]", facets(source));

    // Target has no facet named C4 Hue, but it does have C4 Shade, a name from below the moved
    // facet, so the move is refused: the name check covers the whole subtree.
    messages = post("/facet.jsp", FACET + ".facetId", color, FACET + ".parentId", target, FACET + ".facetName", "C4 Hue",
        FACET + ".transferFacet", "");
    assertTrue("the target has a facet named as one below the moved one: " + messages,
        messages.contains("A Facet named C4 Shade already exists."));
    String other = createSet("C4 Other");
    // Moving into an empty set succeeds and takes the whole subtree with it, which leaves source
    // empty.
    messages = post("/facet.jsp", FACET + ".facetId", color, FACET + ".parentId", other, FACET + ".facetName", "C4 Hue",
        FACET + ".transferFacet", "");
    assertTrue(messages, messages.contains("Facet C4 Hue was moved."));
    assertEquals("[]", facets(source));
    assertEquals("[C4 Hue, C4 Shade, C4 Shade (copy), C4 Shade (copy 2)]", facets(other));

    // The facet id carried by the move's redirect.
    String moved = idOfRedirect("facetId");
    // Takes whichever child the iterator gives first. Renaming it to C4 Hue is refused because
    // that name is already used in the set.
    String copy = ((Facet) sService.findFacetById(moved).getChildFacets().iterator().next()).getId();
    messages = post("/facet.jsp", FACET + ".facetId", copy, FACET + ".facetName", "C4 Hue", FACET + ".rename", "");
    assertTrue(messages, messages.contains("The facet set already has a facet named C4 Hue."));
    post("/facet.jsp", FACET + ".facetId", copy, FACET + ".facetName", "C4 Tone", FACET + ".rename", "");
    // Deleting the moved facet removes everything below it from other, while the copy in target is
    // left alone.
    messages = post(PAGE, HANDLERS + "DeleteFacetFormHandler.facetId", moved, HANDLERS + "DeleteFacetFormHandler.deleteFacet", "");
    assertTrue(messages, messages.contains("Facet C4 Hue was deleted."));
    assertEquals("[]", facets(other));
    assertEquals("[C4 Shade]", facets(target));
  }

  @Test
  public void facetSetsAreUpdatedRenamedCopiedSortedAndDeletedWithTheirProjects() throws Exception {
    SearchProject first = project("C5 First");
    SearchProject second = project("C5 Second");
    // Starts with the mapping "a" and one facet, so the later copies have a facet to carry over.
    String alpha = createSet("C5 Alpha", "a");
    createFacet(alpha, "C5 Letter", "string");
    // The update replaces the mappings with x and y and the projects with first and second.
    String messages = post(PAGE, MANAGE + ".facetSetId", alpha, MANAGE + ".facetSetName", "C5 Alpha",
        MANAGE + ".facetSetMappings", "x", MANAGE + ".facetSetMappings", "y", MANAGE + ".searchProjects", first.getId(),
        MANAGE + ".searchProjects", second.getId(), MANAGE + ".update", "");
    assertTrue(messages, messages.contains("Facet set C5 Alpha was updated."));
    // A second update posts one empty mapping and only project second. The page then shows no
    // mapping and no first, so each update replaces the lists rather than adding to them.
    post(PAGE, MANAGE + ".facetSetId", alpha, MANAGE + ".facetSetName", "C5 Alpha", MANAGE + ".facetSetMappings", "",
        MANAGE + ".searchProjects", second.getId(), MANAGE + ".update", "");
    String page = mBrowser.get("/facetSet.jsp?facetSetId=" + alpha).body;
    assertFalse(page, page.contains("class=\"mapping\"") || page.contains("C5 First</li>"));
    assertTrue(page.contains("<li class=\"project\">C5 Second</li>"));

    String beta = createSet("C5 Beta");
    // Renaming beta onto an existing name is refused, and the rename to C5 Gamma is expected to go
    // through.
    messages = post(PAGE, MANAGE + ".facetSetId", beta, MANAGE + ".facetSetName", "C5 Alpha", MANAGE + ".rename", "");
    assertTrue(messages, messages.contains("A Facet set named C5 Alpha already exists."));
    post(PAGE, MANAGE + ".facetSetId", beta, MANAGE + ".facetSetName", "C5 Gamma", MANAGE + ".rename", "");
    // Copying through the folder handler gives "C5 Alpha (copy)" with alpha's facet, and a second
    // copy gives "C5 Alpha (copy 2)".
    messages = post(PAGE, FOLDER + ".refConfigId", alpha, FOLDER + ".copy", "");
    assertTrue(messages, messages.contains("Facet set C5 Alpha (copy) was created."));
    String copy = idOfRedirect("facetSetId");
    assertEquals("[C5 Letter]", facets(copy));
    assertTrue(post(PAGE, FOLDER + ".refConfigId", alpha, FOLDER + ".copy", "").contains("C5 Alpha (copy 2)"));

    // The sort field is posted twice, first with "name desc" and then empty.
    mBrowser.post("/facetSets.jsp", FOLDER + ".successURL", "/facetSets.jsp", FOLDER + ".sort", "name desc", FOLDER + ".sort", "");
    page = mBrowser.get("/facetSets.jsp").body;
    // In descending order by name, Gamma comes before the copies, and "C5 Alpha (copy)" before "C5
    // Alpha" because the longer name that starts with the shorter one sorts higher.
    assertTrue(page, page.indexOf(">C5 Gamma<") < page.indexOf(">C5 Alpha (copy 2)<")
        && page.indexOf(">C5 Alpha (copy)<") < page.indexOf(">C5 Alpha<"));

    // After the updates only project second uses alpha. Deleting the set must also drop that
    // project's selection of it.
    assertEquals(1, projectsUsing(alpha));
    messages = post(PAGE, HANDLERS + "DeleteFacetSetFormHandler.facetSetId", alpha,
        HANDLERS + "DeleteFacetSetFormHandler.deleteFacetSet", "");
    assertTrue(messages, messages.contains("Facet set C5 Alpha was deleted."));
    assertEquals(0, projectsUsing(alpha));
    assertFalse(mBrowser.get("/facetSets.jsp").body.contains(">C5 Alpha<"));
  }

  @Test
  public void aFacetSetIsImportedFromAFileOfFacetsOnceAndABadFileIsRefused() throws Exception {
    // A two-level file with one mapping: the year facet sits inside the author facet and has the
    // explicit ranges 1900|2000.
    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<refineConfig name=\"any\">\n  <mapping>author</mapping>\n"
        + "  <refineElement id=\"1\" label=\"C6 Author\" type=\"string\" property=\"author\" sort=\"count\" range=\"false\" filter=\"1\">\n"
        + "    <refineElement id=\"2\" label=\"C6 Year\" type=\"integer\" property=\"year\" sort=\"order\" range=\"explicit\" ranges=\"1900|2000\" filter=\"0\"/>\n"
        + "  </refineElement>\n</refineConfig>\n";
    // postFile returns the reply directly, so its body, not the messages, must carry the result.
    String answer = mBrowser.postFile(PAGE, IMPORT + ".facetSetFile", "authors.xml", file, IMPORT + ".facetSetName", "C6 Authors",
        IMPORT + ".facetSetDescription", "Imported", IMPORT + ".import", "").body;
    assertTrue(answer, answer.contains("Facet set C6 Authors was imported."));
    FacetSet imported = null;
    for (FacetSet set : sService.getAllFacetSets())
      imported = "C6 Authors".equals(set.getName()) ? set : imported;
    // The nested elements become nested facets, listed depth first, and the mapping and the range
    // points come through as the file gives them.
    assertEquals("[C6 Author, C6 Year]", facets(imported.getId()));
    assertEquals("author", ((FacetSetMapping) imported.getMappings().get(0)).getMapping());
    // Takes the first child of the set, then that facet's first child, which must be the year
    // facet.
    Facet year = (Facet) ((Facet) imported.getChildFacets().iterator().next()).getChildFacets().iterator().next();
    assertEquals(Arrays.asList("1900", "2000"), year.getFacetSpecifiedRanges());

    // Importing the same file again under the same name is refused.
    answer = mBrowser.postFile(PAGE, IMPORT + ".facetSetFile", "authors.xml", file, IMPORT + ".facetSetName", "C6 Authors",
        IMPORT + ".import", "").body;
    assertTrue(answer, answer.contains("A Facet set named C6 Authors already exists."));
    // A file whose root is not refineConfig is refused with the file's own name in the message.
    answer = mBrowser.postFile(PAGE, IMPORT + ".facetSetFile", "topics.xml", "<topics><topic name=\"x\"/></topics>",
        IMPORT + ".facetSetName", "C6 Topics", IMPORT + ".import", "").body;
    assertTrue(answer, answer.contains("The file topics.xml is not a Facet set file."));
    // An empty file name with empty content is refused as a missing file.
    answer = mBrowser.postFile(PAGE, IMPORT + ".facetSetFile", "", "", IMPORT + ".facetSetName", "C6 Nothing",
        IMPORT + ".import", "").body;
    assertTrue(answer, answer.contains("The file to import is required."));
    // Neither refused import may leave a set behind under its name.
    for (FacetSet set : sService.getAllFacetSets())
      assertFalse(set.getName(), set.getName().equals("C6 Topics") || set.getName().equals("C6 Nothing"));
  }
}
