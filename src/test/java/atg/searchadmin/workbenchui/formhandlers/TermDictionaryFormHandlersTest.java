/*
 * Tests the term dictionary forms of the workbench by posting them from a signed-in browser. Each
 * result is read back through the term dictionary service, the project customization selections
 * and the rendered term dictionaries page. Every test gets a fresh session from signIn. Form posts
 * go through post, which returns the page's messages and keeps the redirect in mRedirect, while
 * imports go through importFile as multipart posts. Dictionary names carry a "T-E" prefix, so
 * dictionaries made by one test stay apart from those of others.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.dictionary.Synonym;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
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
 * The term dictionary jobs of the workbench: dictionaries created, changed, renamed, copied,
 * imported and deleted, and terms deleted, posted as the host posts their forms and read back
 * through the term dictionary service and the term dictionaries view.
 */
public class TermDictionaryFormHandlersTest {

  /**
   * Handler paths used as field prefixes; PAGE is both the page posted to and the usual
   * successURL.
   */
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String DICTS = HANDLERS + "TermDictsFormHandler";
  private static final String MANAGE = HANDLERS + "ManageTermDictionaryFormHandler";
  private static final String DELETE_DICT = HANDLERS + "DeleteTermDictFormHandler";
  private static final String DELETE_TERM = HANDLERS + "DeleteTermFormHandler";
  private static final String IMPORT = HANDLERS + "ImportDictionaryFormHandler";
  private static final String PAGE = "/workbench.jsp";

  /**
   * Two top-level terms, car and drive; car holds the synonym automobile and the narrower term
   * sedan, so copies and deletions can be checked one level deep.
   */
  private static final String VEHICLES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
      + "<termDictionary name=\"T-E Vehicles\" language=\"en\" maxTermExpansion=\"4\">\n"
      + "  <description>Vehicles</description>\n"
      + "  <term name=\"car\" partOfSpeech=\"noun\" weight=\"3\">\n"
      + "    <synonym name=\"automobile\" relationship=\"synonym\" partOfSpeech=\"noun\"/>\n"
      + "    <term name=\"sedan\" partOfSpeech=\"noun\"/>\n"
      + "  </term>\n"
      + "  <term name=\"drive\" partOfSpeech=\"verb\"/>\n"
      + "</termDictionary>\n";

  /**
   * Fetched once in start; mBrowser and mRedirect are per test and reset by signIn and by each
   * post.
   */
  private static TermDictionaryService sService;
  private Browser mBrowser;
  private String mRedirect;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sService = CustomizationsServiceFactory.getInstance().getTermDictionaryService();
  }

  @Before
  public void signIn() throws Exception {
    mBrowser = new Browser().signIn("admin", "admin");
  }

  /** Posts a form to the workbench page and returns the messages that it left; keeps its redirect. */
  private String post(String... pNamesAndValues) throws Exception {
    // Records the redirect target of this post before reading the messages left in the session.
    mRedirect = mBrowser.post(PAGE, pNamesAndValues).redirectPath();
    return mBrowser.messages();
  }

  private String importFile(String pFileName, String pContent, String... pNamesAndValues) throws Exception {
    // Sends the content as the uploaded dictionaryFile next to the other fields and returns the
    // whole response body, not only the messages.
    mBrowser.postFile(PAGE, IMPORT + ".dictionaryFile", pFileName, pContent, pNamesAndValues);
    return mBrowser.body;
  }

  private String create(String pName, String pLanguage, String pTermExpansion, String... pProjectIds) throws Exception {
    // Fields go in name/value pairs; each project id adds one more searchProject pair, and the
    // action goes last with an empty value. For example, create("X", "en", "3", "p1") posts
    // dictionaryName=X, language=en, termExpansion=3, successURL, searchProject=p1,
    // createDictionary.
    List<String> fields = new ArrayList<String>(Arrays.asList(DICTS + ".dictionaryName", pName,
        DICTS + ".language", pLanguage, DICTS + ".termExpansion", pTermExpansion, DICTS + ".successURL", PAGE));
    for (String projectId : pProjectIds) {
      fields.add(DICTS + ".searchProject");
      fields.add(projectId);
    }
    fields.add(DICTS + ".createDictionary");
    fields.add("");
    return post(fields.toArray(new String[fields.size()]));
  }

  private static String projectId(String pName) throws Exception {
    // Creates a project and returns its id; spaces in the name become underscores in the derived
    // argument.
    return ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject(pName, "", false, "Pages", "", pName.replace(' ', '_'), Locale.ENGLISH).getId();
  }

  /** The term dictionaries that the project selects. */
  private static List<?> selected(String pProjectId) throws Exception {
    ContentService content = ServiceFactory.getInstance().getContentService();
    ProjectCustomizationDataSelection selection = content.findProjectCustomizationDataSelection(
        content.getLocalCustomizationAdapterId(), pProjectId, CustomizationType.DICTIONARY);
    // A missing selection is returned as an empty list, so callers can compare against lists; a
    // test that needs to tell the two apart queries the service directly.
    return selection == null ? new ArrayList<Object>() : selection.getMembers();
  }

  private static List<String> names(List<?> pNodes) {
    List<String> names = new ArrayList<String>();
    for (Object node : pNodes)
      names.add(node instanceof Term ? ((Term) node).getName() : ((TermDictionary) node).getName());
    return names;
  }

  private static boolean exists(String pName) {
    try {
      // The lookup throws ItemNotFoundException for an unknown name, and that exception is what
      // turns the result into false.
      sService.findTermDictionaryByName(pName);
      return true;
    } catch (ItemNotFoundException e) {
      return false;
    }
  }

  @Test
  public void dictionariesAreCreatedImportedChangedCopiedAndDeleted() throws Exception {
    assertTrue(create("T-E Cars", "en", "3").contains("Term dictionary T-E Cars was created."));
    assertTrue(importFile("vehicles.xml", VEHICLES, IMPORT + ".dictionaryName", "T-E Vehicles", IMPORT + ".successURL",
        PAGE, IMPORT + ".import", "")
        .contains("Term dictionary T-E Vehicles was imported."));
    TermDictionary cars = sService.findTermDictionaryByName("T-E Cars");
    TermDictionary vehicles = sService.findTermDictionaryByName("T-E Vehicles");
    assertEquals(3, cars.getMaxTermExpansion());
    assertEquals("Vehicles", vehicles.getDescription());
    assertEquals(Arrays.asList("car", "drive"), names(vehicles.getChildren()));
    // Car is the first child, and the id of its narrower term sedan is kept so its removal can be
    // checked after car is deleted.
    Term car = (Term) vehicles.getChildren().get(0);
    String sedanId = ((Term) car.getChildren().get(0)).getId();
    assertEquals("automobile", ((Synonym) car.getSynonyms().get(0)).getName());

    // updateDictionary rewrites name, language, term expansion and description together.
    post(DICTS + ".dictId", cars.getId(), DICTS + ".dictionaryName", "T-E Autos", DICTS + ".language", "en",
        DICTS + ".termExpansion", "7", DICTS + ".description", "Autos", DICTS + ".successURL", PAGE,
        DICTS + ".updateDictionary", "");
    // updateDictionaryName renames without sending language or term expansion.
    post(DICTS + ".dictId", vehicles.getId(), DICTS + ".dictionaryName", "T-E Transport", DICTS + ".successURL", PAGE,
        DICTS + ".updateDictionaryName", "");
    // The copy takes the source's current name plus " (copy)", and the redirect carries the new
    // dictionary's id.
    assertTrue(post(MANAGE + ".dictId", vehicles.getId(), MANAGE + ".successURL", PAGE, MANAGE + ".copy", "")
        .contains("Term dictionary T-E Transport (copy) was created."));
    assertEquals(PAGE + "?dictId=" + sService.findTermDictionaryByName("T-E Transport (copy)").getId(), mRedirect);
    // With open=true the page fills its form fields from the dictionary given by dictId.
    String page = mBrowser.get("/termDictionaries.jsp?open=true&dictId=" + cars.getId()).body;
    assertEquals("T-E Autos", TestHost.text(page, "dictionaryName"));
    assertEquals("7", TestHost.text(page, "termExpansion"));
    assertEquals("Autos", TestHost.text(page, "description"));

    TermDictionary copy = sService.findTermDictionaryByName("T-E Transport (copy)");
    String copiedCarId = ((Term) copy.getChildren().get(0)).getId();
    page = mBrowser.get("/termDictionaries.jsp?dictId=" + copy.getId()).body;
    // Read after the "terms" marker; drive has no synonym or narrower term, so its cells give
    // empty strings.
    assertEquals(Arrays.asList("car", "drive"), texts(page, "name", "id=\"terms\""));
    assertEquals(Arrays.asList("automobile", ""), texts(page, "synonyms", "id=\"terms\""));
    assertEquals(Arrays.asList("sedan", ""), texts(page, "narrower", "id=\"terms\""));
    // Adding termId shows the broader path, the dictionary and then car, and narrows the term list
    // to car's children.
    page = mBrowser.get("/termDictionaries.jsp?dictId=" + copy.getId() + "&termId=" + copiedCarId).body;
    assertEquals(Arrays.asList("T-E Transport (copy)", "car"), texts(page, "broader", null));
    assertEquals(Arrays.asList("sedan"), texts(page, "name", "id=\"terms\""));

    // Deletes car from the original dictionary, not from the copy.
    assertTrue(post(DELETE_TERM + ".termId", car.getId(), DELETE_TERM + ".successURL", PAGE,
        DELETE_TERM + ".deleteTerm", "").contains("Term car was deleted."));
    assertEquals(Arrays.asList("drive"), names(sService.findTermDictionaryById(vehicles.getId()).getChildren()));
    // Sedan is looked up by the id saved earlier; it must be gone with car.
    try {
      sService.findTermById(sedanId);
      fail("the narrower term sedan outlived car");
    } catch (ItemNotFoundException e) {
      // gone with its broader term
    }
    assertEquals(2, copy.getChildren().size());
    assertTrue(post(DELETE_DICT + ".dictionaryId", copy.getId(), DELETE_DICT + ".successURL", PAGE,
        DELETE_DICT + ".deleteDictionary", "").contains("Term dictionary T-E Transport (copy) was deleted."));
    assertFalse(exists("T-E Transport (copy)"));

    // The language filter is given in upper case, and both renamed dictionaries must still be
    // listed.
    page = mBrowser.get("/termDictionaries.jsp?language=EN").body;
    assertTrue(texts(page, "name", null).containsAll(Arrays.asList("T-E Autos", "T-E Transport")));
    // Pulls the index number shown in the cars row; the helper is then called inside a request
    // entered with Locale.ENGLISH, which is left again afterwards.
    Matcher index = Pattern.compile("id=\"" + cars.getId() + "\"><span class=\"index\">(\\d+)<").matcher(page);
    assertTrue(index.find());
    TestHost.enterRequest(Locale.ENGLISH);
    assertEquals(CustomizationItemHelper.getTermDictionaryIndex(sService, "T-E Autos"), Integer.parseInt(index.group(1)));
    TestHost.leaveRequest();
  }

  /** The texts of the elements of the class on the page, after the mark when one is given. */
  private static List<String> texts(String pPage, String pClass, String pAfter) {
    List<String> texts = new ArrayList<String>();
    // Captures only text before the next '<', so an element with nested markup yields its leading
    // text alone. When pAfter is absent, indexOf gives -1 and substring throws
    // StringIndexOutOfBoundsException.
    Matcher element = Pattern.compile("class=\"" + pClass + "\"[^>]*>([^<]*)<")
        .matcher(pAfter == null ? pPage : pPage.substring(pPage.indexOf(pAfter)));
    while (element.find())
      texts.add(element.group(1));
    return texts;
  }

  @Test
  public void aNameIsNeededOnceIgnoringCaseAndTheTermExpansionIsAWholeNumberNotBelowZero() throws Exception {
    create("T-E Unique", "en", "1");
    // Uniqueness ignores case, both when creating and when renaming; the refused rename leaves the
    // old name in place.
    assertTrue(create("t-e unique", "en", "1").contains("A Term dictionary named t-e unique already exists."));
    create("T-E Other", "en", "1");
    assertTrue(post(DICTS + ".dictId", sService.findTermDictionaryByName("T-E Other").getId(),
        DICTS + ".dictionaryName", "T-E UNIQUE", DICTS + ".updateDictionaryName", "")
        .contains("A Term dictionary named T-E UNIQUE already exists."));
    assertEquals("T-E Other", sService.findTermDictionaryByName("T-E Other").getName());

    int count = sService.getAllTermDictionaries().size();
    // A name of one space counts as missing, an empty language is missing, and -1 is below the
    // allowed range; all three messages come back from one post.
    String messages = create(" ", "", "-1");
    assertTrue(messages.contains("Dictionary name is required."));
    assertTrue(messages.contains("Language is required."));
    assertTrue(messages.contains("Maximum term expansion is out of range."));
    // A term expansion that is not a number is reported as out of range as well.
    assertTrue(create("T-E Many", "en", "many").contains("Maximum term expansion is out of range."));
    // None of the refused posts created a dictionary.
    assertEquals(count, sService.getAllTermDictionaries().size());
  }

  @Test
  public void theProjectsChosenSelectTheDictionaryAndNoOthers() throws Exception {
    String shop = projectId("T-E Shop");
    String blog = projectId("T-E Blog");
    // Each searchProject field selects the new dictionary for that project.
    create("T-E Linked", "en", "2", shop, blog);
    String id = sService.findTermDictionaryByName("T-E Linked").getId();
    assertEquals(Arrays.asList(id), selected(shop));
    assertEquals(Arrays.asList(id), selected(blog));
    mBrowser.get("/termDictionaries.jsp?open=true");
    // Creating a dictionary with no project leaves the selections of other projects as they were.
    create("W3 Unlinked", "en", "2");
    assertEquals(Arrays.asList(id), selected(shop));

    // The rename post lists only blog, so shop loses the dictionary while blog keeps it.
    post(DICTS + ".dictId", id, DICTS + ".dictionaryName", "T-E Linked", DICTS + ".searchProject", blog,
        DICTS + ".updateDictionaryName", "");
    assertEquals(new ArrayList<Object>(), selected(shop));
    assertEquals(Arrays.asList(id), selected(blog));

    // Deleting the dictionary removes the selection itself rather than leaving it empty.
    post(DELETE_DICT + ".dictionaryId", id, DELETE_DICT + ".deleteDictionary", "");
    assertFalse(selected(blog).contains(id));
    ContentService content = ServiceFactory.getInstance().getContentService();
    assertNull("an empty selection would stand for every dictionary", content.findProjectCustomizationDataSelection(
        content.getLocalCustomizationAdapterId(), blog, CustomizationType.DICTIONARY));
  }

  @Test
  public void anImportThatIsNoDictionaryOrTakesAUsedNameCreatesNothing() throws Exception {
    int count = sService.getAllTermDictionaries().size();
    // A term without a name and a truncated file are both rejected as not being a dictionary file.
    assertTrue(importFile("bad.xml", "<termDictionary name=\"T-E Bad\" language=\"en\"><term/></termDictionary>",
        IMPORT + ".dictionaryName", "T-E Bad", IMPORT + ".import", "").contains("The file bad.xml is not a Term dictionary file."));
    assertTrue(importFile("half.xml", "<termDictionary name=\"T-E Half\" language=\"en\">",
        IMPORT + ".dictionaryName", "T-E Half", IMPORT + ".import", "").contains("The file half.xml is not a Term dictionary file."));
    create("T-E Taken", "en", "1");
    // A used name is refused even for a valid file, a missing name is refused, and a post with no
    // file at all is refused.
    assertTrue(importFile("taken.xml", VEHICLES, IMPORT + ".dictionaryName", "T-E Taken", IMPORT + ".import", "")
        .contains("A Term dictionary named T-E Taken already exists."));
    assertTrue(importFile("unnamed.xml", VEHICLES, IMPORT + ".import", "").contains("Dictionary name is required."));
    assertTrue(post(IMPORT + ".dictionaryName", "T-E No file", IMPORT + ".import", "").contains("The file to import is required."));
    // Only T-E Taken, created by the form, was added, and it stays without terms, so the refused
    // import merged nothing into it.
    assertEquals(count + 1, sService.getAllTermDictionaries().size());
    assertTrue(sService.findTermDictionaryByName("T-E Taken").getChildren().isEmpty());
  }

  @Test
  public void copiesTakeTheNextFreeNameAndACopyOfAMissingDictionaryIsRefused() throws Exception {
    create("T-E Source", "fr", "2");
    String id = sService.findTermDictionaryByName("T-E Source").getId();
    // The first copy is named " (copy)" and the second " (copy 2)"; both keep the source's
    // language and term expansion.
    post(MANAGE + ".dictId", id, MANAGE + ".copy", "");
    post(MANAGE + ".dictId", id, MANAGE + ".copy", "");
    assertEquals("fr", sService.findTermDictionaryByName("T-E Source (copy)").getLanguage());
    assertEquals(2, sService.findTermDictionaryByName("T-E Source (copy 2)").getMaxTermExpansion());
    post(DELETE_DICT + ".dictionaryId", id, DELETE_DICT + ".deleteDictionary", "");
    // After the source is deleted, both copying and updating it are refused.
    assertTrue(post(MANAGE + ".dictId", id, MANAGE + ".copy", "").contains("The Term dictionary to copy no longer exists."));
    assertTrue(post(DICTS + ".dictId", id, DICTS + ".dictionaryName", "T-E Source", DICTS + ".language", "fr",
        DICTS + ".termExpansion", "2", DICTS + ".updateDictionary", "")
        .contains("The Term dictionary to update no longer exists."));
    // The refused update did not bring the deleted dictionary back.
    assertFalse(exists("T-E Source"));
  }
}
