/*
 * Drives the term weight set forms of the workbench through a signed-in browser. Each outcome is
 * checked two ways: in the messages and redirect a post leaves, and in what the term weights
 * service and the sets page then hold. Every test signs in afresh and builds form fields with save
 * or post, which record the redirect in mRedirect for the next assertion, then reads the sets back
 * by name or id. The tests cover creating, updating, copying, importing and deleting sets, the
 * checks that refuse bad input without adding a set, and how saving a set changes which sets a
 * search project selects.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.termweights.TermWeight;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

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
 * The term weight set jobs of the workbench: sets created with their rows of terms and weights,
 * changed, renamed, copied, imported and deleted, posted as the host posts their forms and read
 * back through the term weights service and the term weight sets view.
 */
public class TermWeightSetFormHandlersTest {

  /**
   * Form field names are these handler paths joined to a property or handle name with a dot, as in
   * MANAGE + ".terms".
   */
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String MANAGE = HANDLERS + "ManageTermWeightSetFormHandler";
  private static final String SETS = HANDLERS + "TermWeightSetsFormHandler";
  private static final String DELETE = HANDLERS + "DeleteWeightSetFormHandler";
  private static final String IMPORT = HANDLERS + "ImportTermWeightSetFormHandler";
  private static final String PAGE = "/workbench.jsp";

  /**
   * Shared by every test and set once in start, after the host is running.
   */
  private static TermWeightsService sService;
  private Browser mBrowser;
  /**
   * Redirect path of the most recent post; each post overwrites it, and assertions read it right
   * after save or post.
   */
  private String mRedirect;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sService = CustomizationsServiceFactory.getInstance().getTermWeightsService();
  }

  @Before
  public void signIn() throws Exception {
    // Each test gets a new signed-in browser, so no session state carries over between tests,
    // while the host and the service stay shared.
    mBrowser = new Browser().signIn("admin", "admin");
  }

  /** Posts a form to the workbench page and returns the messages that it left; keeps its redirect. */
  private String post(String... pNamesAndValues) throws Exception {
    mRedirect = mBrowser.post(PAGE, pNamesAndValues).redirectPath();
    return mBrowser.messages();
  }

  /**
   * Posts the set form with its rows, "term=weight" or "id:term=weight", followed by the blank row
   * for a new term that the form always has.
   */
  private String save(String pHandle, String pId, String pName, String pLanguage, String[] pRows, String... pFields)
      throws Exception {
    // Fields go in the order the form sends them: the set's id, name and language, then the
    // success URL, then any extra fields, then one termIds, terms and weights triple per row.
    List<String> fields = new ArrayList<String>(Arrays.asList(MANAGE + ".termId", pId, MANAGE + ".termName", pName,
        MANAGE + ".language", pLanguage, MANAGE + ".successURL", PAGE));
    fields.addAll(Arrays.asList(pFields));
    for (String row : pRows) {
      // A row without a colon gives colon -1, so the id is empty and the term starts at index 0:
      // "shoe=8" posts id "", term "shoe", weight "8", while "42:shoe=9" posts id "42", term
      // "shoe", weight "9". Every row must contain '=', or substring is handed -1 and throws.
      int colon = row.indexOf(':');
      int equals = row.indexOf('=');
      fields.addAll(Arrays.asList(MANAGE + ".termIds", colon < 0 ? "" : row.substring(0, colon),
          MANAGE + ".terms", row.substring(colon + 1, equals), MANAGE + ".weights", row.substring(equals + 1)));
    }
    // The trailing row has an empty id and term and weight 5; the empty-valued field named by
    // pHandle (create, update, updateName, sort) selects the handler action.
    fields.addAll(Arrays.asList(MANAGE + ".termIds", "", MANAGE + ".terms", "", MANAGE + ".weights", "5",
        MANAGE + "." + pHandle, ""));
    return post(fields.toArray(new String[fields.size()]));
  }

  /**
   * Renders the set's rows in stored order as space-separated name=weight pairs, e.g. "the=0
   * shoe=9 boot=7"; a set with no rows gives "". The service returns a raw list, hence the cast.
   */
  private static String rows(TermWeightSet pSet) {
    StringBuilder rows = new StringBuilder();
    for (Object value : pSet.getTermWeights()) {
      TermWeight weight = (TermWeight) value;
      rows.append(rows.length() == 0 ? "" : " ").append(weight.getName()).append('=').append(weight.getWeight());
    }
    return rows.toString();
  }

  /**
   * Creates an English project with a content set called "Pages" and passes the name with spaces
   * turned into underscores, so "T-E Weights shop" gives "T-E_Weights_shop"; only the new
   * project's id is returned.
   */
  private static String projectId(String pName) throws Exception {
    return ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject(pName, "", false, "Pages", "", pName.replace(' ', '_'), Locale.ENGLISH).getId();
  }

  /** The term weight sets that the project selects. */
  private static List<?> selected(String pProjectId) throws Exception {
    ContentService content = ServiceFactory.getInstance().getContentService();
    ProjectCustomizationDataSelection selection = content.findProjectCustomizationDataSelection(
        content.getLocalCustomizationAdapterId(), pProjectId, CustomizationType.TERM_WEIGHTS);
    // A project with no term weights selection yields an empty list rather than null, so tests can
    // compare it with an empty list directly.
    return selection == null ? new ArrayList<Object>() : selection.getMembers();
  }

  /**
   * The service signals a missing name with ItemNotFoundException, which is turned into false
   * here.
   */
  private static boolean exists(String pName) {
    try {
      sService.findTermWeightSetByName(pName);
      return true;
    } catch (ItemNotFoundException e) {
      return false;
    }
  }

  @Test
  public void setsAreCreatedChangedCopiedImportedAndDeleted() throws Exception {
    // The description travels as an extra field after the standard ones; a successful create
    // redirects to the page with termWeightId set to the new id.
    assertTrue(save("create", "", "T-E Stop", "en", new String[] {"the=0", "a=0", "shoe=8"},
        MANAGE + ".termDescription", "Stop words").contains("Term weight set T-E Stop was created."));
    TermWeightSet set = sService.findTermWeightSetByName("T-E Stop");
    assertEquals(PAGE + "?termWeightId=" + set.getId(), mRedirect);
    String page = mBrowser.get("/termWeightSets.jsp?open=true&termWeightId=" + set.getId()).body;
    assertEquals("T-E Stop", TestHost.text(page, "termName"));
    assertEquals("Stop words", TestHost.text(page, "termDescription"));
    assertEquals(Arrays.asList("the", "a", "shoe"), TestHost.texts(page, "term"));
    assertEquals(Arrays.asList("0", "0", "8"), TestHost.texts(page, "weight"));

    List<?> weights = set.getTermWeights();
    String theId = ((TermWeight) weights.get(0)).getId();
    String shoeId = ((TermWeight) weights.get(2)).getId();
    // Only the ids of "the" and "shoe" are posted back, so "a" is dropped, "shoe" gets weight 9
    // and "boot" is new; the rename to T-E Stopwords rides on the same update.
    save("update", set.getId(), "T-E Stopwords", "en", new String[] {theId + ":the=0", shoeId + ":shoe=9", "boot=7"});
    set = sService.findTermWeightSetById(set.getId());
    assertEquals("T-E Stopwords", set.getName());
    assertEquals("the=0 shoe=9 boot=7", rows(set));
    // "shoe" now sits second and still has its old id, so the row was changed in place rather than
    // replaced.
    assertEquals(shoeId, ((TermWeight) set.getTermWeights().get(1)).getId());

    // Copying names the copy after the source plus " (copy)" and redirects with termWeightSetId,
    // unlike the termWeightId used after create.
    assertTrue(post(SETS + ".weightSetId", set.getId(), SETS + ".successURL", PAGE, SETS + ".copy", "")
        .contains("Term weight set T-E Stopwords (copy) was created."));
    TermWeightSet copy = sService.findTermWeightSetByName("T-E Stopwords (copy)");
    assertEquals(PAGE + "?termWeightSetId=" + copy.getId(), mRedirect);
    assertEquals("the=0 shoe=9 boot=7", rows(copy));

    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<termWeightSet name=\"ignored\" language=\"fr\">\n"
        + "  <termWeight name=\"le\" weight=\"0\"/>\n  <termWeight name=\"botte\" weight=\"6\"/>\n"
        + "  <termWeight name=\"sandale\"/>\n</termWeightSet>\n";
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".termWeightFile", "french.xml", file, IMPORT + ".termWeightName",
        "T-E French", IMPORT + ".import", "").body.contains("Term weight set T-E French was imported."));
    // The file's name attribute is passed over in favour of the form's name, its language fr is
    // kept, and "sandale", which has no weight, is stored with 5.
    assertEquals("le=0 botte=6 sandale=5", rows(sService.findTermWeightSetByName("T-E French")));
    assertEquals("fr", sService.findTermWeightSetByName("T-E French").getLanguage());

    // Deleting reports the set by name, after which the lookup by name fails.
    assertTrue(post(DELETE + ".weightSetId", copy.getId(), DELETE + ".successURL", PAGE, DELETE + ".deleteWeightSet", "")
        .contains("Term weight set T-E Stopwords (copy) was deleted."));
    assertFalse(exists("T-E Stopwords (copy)"));

    page = mBrowser.get("/termWeightSets.jsp").body;
    assertTrue(TestHost.texts(page, "name").containsAll(Arrays.asList("T-E Stopwords", "T-E French")));
    // The list page shows each set's index in a span right after its id; the regex captures that
    // number to compare it with the index CustomizationItemHelper computes.
    Matcher index = Pattern.compile("id=\"" + set.getId() + "\"><span class=\"index\">(\\d+)<").matcher(page);
    assertTrue(index.find());
    // The helper is called inside an English request opened by enterRequest and closed by
    // leaveRequest once the comparison is done.
    TestHost.enterRequest(Locale.ENGLISH);
    assertEquals(CustomizationItemHelper.getTermWeightSetIndex(sService, "T-E Stopwords"), Integer.parseInt(index.group(1)));
    TestHost.leaveRequest();
  }

  @Test
  public void aSetNeedsANameOfItsOwnTermsOnceIgnoringCaseAndShortWeights() throws Exception {
    // The count is taken after T-E Taken exists; every refused save below must leave it unchanged.
    save("create", "", "T-E Taken", "en", new String[] {"one=1"});
    int count = sService.findAllTermWeightSets().size();
    // Names clash ignoring case, so "t-e taken" is refused; terms within one set clash the same
    // way, as "shoe" and "Shoe" show.
    assertTrue(save("create", "", "t-e taken", "en", new String[] {"two=2"})
        .contains("A Term weight set named t-e taken already exists."));
    assertTrue(save("create", "", "T-E Twice", "en", new String[] {"shoe=1", "Shoe=2"})
        .contains("A Term named Shoe already exists."));
    // An empty set name, the row "=1" with an empty term and the row "boot=" with an empty weight
    // are all reported in one response.
    String messages = save("create", "", "", "en", new String[] {"=1", "boot="});
    assertTrue(messages.contains("Term weight set name is required."));
    assertTrue(messages.contains("Term is required."));
    assertTrue(messages.contains("Weight is required."));
    assertTrue(save("create", "", "T-E Heavy", "en", new String[] {"sock=40000"}).contains("Weight is out of range."));
    assertEquals(count, sService.findAllTermWeightSets().size());

    String id = sService.findTermWeightSetByName("T-E Taken").getId();
    save("create", "", "T-E Other", "en", new String[] {"x=1"});
    // Renaming through updateName to a name that differs only in case is refused, and T-E Taken
    // keeps its single row.
    assertTrue(save("updateName", sService.findTermWeightSetByName("T-E Other").getId(), "T-E TAKEN", "en",
        new String[] {"x=1"}).contains("A Term weight set named T-E TAKEN already exists."));
    assertEquals("one=1", rows(sService.findTermWeightSetById(id)));
    // sorting redisplays the rows unchecked, weights still being typed among them
    save("sort", id, "T-E Taken", "en", new String[] {"one=", "two=x"});
    // A sort carrying a blank weight and the non-number "x" is not refused; it redirects to the
    // bare page with no set id.
    assertEquals(PAGE, mRedirect);
    // An id that matches no set makes copy report that the set no longer exists.
    assertTrue(post(SETS + ".weightSetId", "T-E none", SETS + ".copy", "")
        .contains("The Term weight set to copy no longer exists."));
  }

  @Test
  public void aProjectSelectsOneSetOfEachLanguage() throws Exception {
    String shop = projectId("T-E Weights shop");
    String blog = projectId("T-E Weights blog");
    // A set is assigned to several projects by repeating the projectsIds field, once per project
    // id.
    save("create", "", "T-E English 1", "en", new String[] {"the=0"}, MANAGE + ".projectsIds", shop,
        MANAGE + ".projectsIds", blog);
    String english1 = sService.findTermWeightSetByName("T-E English 1").getId();
    save("create", "", "T-E French 1", "fr", new String[] {"le=0"}, MANAGE + ".projectsIds", shop);
    String french1 = sService.findTermWeightSetByName("T-E French 1").getId();
    save("create", "", "T-E English 2", "en", new String[] {"a=0"}, MANAGE + ".projectsIds", shop);
    String english2 = sService.findTermWeightSetByName("T-E English 2").getId();
    // T-E English 2 took shop's English slot from English 1, so shop holds French 1 and English 2
    // in that order, while blog still holds English 1.
    assertEquals(Arrays.asList(french1, english2), selected(shop));
    assertEquals(Arrays.asList(english1), selected(blog));
    mBrowser.get("/termWeightSets.jsp?open=true");
    // A new set posted without projectsIds leaves shop's selection unchanged.
    save("create", "", "W3 German 1", "de", new String[] {"der=0"});
    assertEquals(Arrays.asList(french1, english2), selected(shop));

    // Updating English 1 with only shop moves it back into shop's English slot, displacing English
    // 2, and takes it out of blog, whose selection becomes empty.
    save("update", english1, "T-E English 1", "en", new String[] {"the=0"}, MANAGE + ".projectsIds", shop);
    assertEquals(Arrays.asList(french1, english1), selected(shop));
    assertEquals(new ArrayList<Object>(), selected(blog));

    // Deleting a selected set drops it from the project's selection, leaving only French 1.
    post(DELETE + ".weightSetId", english1, DELETE + ".deleteWeightSet", "");
    assertEquals(Arrays.asList(french1), selected(shop));
  }

  @Test
  public void anImportThatIsNoTermWeightSetOrTakesAUsedNameCreatesNothing() throws Exception {
    // A weight of "many", a name already in use and a post without a file are each refused, and
    // the set count stays the same.
    save("create", "", "T-E Used", "en", new String[] {"one=1"});
    int count = sService.findAllTermWeightSets().size();
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".termWeightFile", "bad.xml",
        "<termWeightSet language=\"en\"><termWeight name=\"x\" weight=\"many\"/></termWeightSet>",
        IMPORT + ".termWeightName", "T-E Bad", IMPORT + ".import", "").body
        .contains("The file bad.xml is not a Term weight set file."));
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".termWeightFile", "used.xml",
        "<termWeightSet language=\"en\"><termWeight name=\"x\"/></termWeightSet>",
        IMPORT + ".termWeightName", "T-E Used", IMPORT + ".import", "").body
        .contains("A Term weight set named T-E Used already exists."));
    assertTrue(post(IMPORT + ".termWeightName", "T-E No file", IMPORT + ".import", "")
        .contains("The file to import is required."));
    assertEquals(count, sService.findAllTermWeightSets().size());
  }
}
