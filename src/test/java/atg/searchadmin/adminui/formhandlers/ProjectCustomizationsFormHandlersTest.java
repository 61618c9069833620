/*
 * Tests the customizations page of one indexed project, which has four term dictionaries and one
 * facet set. A signed-in admin filters and sorts the list through the session's filtering handler
 * and removes items through the remove handler. The results are read from the page's preIndex and
 * postIndex lists and from the project's dictionary selection. The class setup is shared and the
 * removal test changes the project, so the filtering test hides the two dictionaries that may
 * already be gone.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The customizations of a project: filtered and sorted through the session's
 * FilteringCustomizationFormHandler and taken out of the project through
 * RemoveCustomItemFormHandler, posted as the host posts their forms, read back from the project
 * customizations page and the project's selections.
 */
public class ProjectCustomizationsFormHandlersTest {

  private static final String FILTER = "/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler";
  private static final String REMOVE = "/atg/searchadmin/adminui/formhandlers/RemoveCustomItemFormHandler";
  /**
   * Name of the adapter that owns the dictionaries. Custom item ids are this name, an underscore,
   * and the dictionary id.
   */
  private static final String LOCAL = "srchLocalCustomizationDataAdapter";

  private static IndexedProject sFish;
  /**
   * Ids of the four dictionaries, kept so that removals can be posted and checked.
   */
  private static String sTrout;
  private static String sCarp;
  private static String sEel;
  private static String sPike;
  private static String sPage;

  @BeforeClass
  public static void index() throws Exception {
    sFish = new IndexedProject("H6 Fish", "trout.txt", "Trout live in rivers.");
    ContentService content = ServiceFactory.getInstance().getContentService();
    String[] project = {sFish.project.getId()};
    // Four empty English dictionaries, which differ only by name.
    sTrout = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("H6 Trout words", "english", null, 0, "", null).getId();
    sCarp = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("H6 Carp words", "english", null, 0, "", null).getId();
    sEel = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("H6 Eel words", "english", null, 0, "", null).getId();
    sPike = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("H6 Pike words", "english", null, 0, "", null).getId();
    // Each dictionary is added to the project's selection, and a facet set is added as its
    // refinement configuration.
    for (String dictionary : new String[] {sTrout, sCarp, sEel, sPike})
      content.updateProjectCustomizationDataSelections(CustomizationType.DICTIONARY, dictionary, project);
    content.updateProjectCustomizationDataSelections(CustomizationType.REFINEMENT_CONFIGURATION,
        CustomizationsServiceFactory.getInstance().getRefinementConfigService().createFacetSet("H6 Fins", "", new String[0]).getId(), project);
    // Page path shared by every get and used as the successURL of every post.
    sPage = "/projectCustomizations.jsp?projectId=" + sFish.project.getId();
  }

  private static List<String> names(String pPage, String pPhase) {
    // Restricts the search to the one list with id pPhase. Otherwise the names of the other list
    // would be collected too.
    String list = pPage.substring(pPage.indexOf("<ul id=\"" + pPhase + "\">"));
    list = list.substring(0, list.indexOf("</ul>"));
    List<String> names = new ArrayList<String>();
    for (Matcher m = Pattern.compile("class=\"name\">([^<]*)<").matcher(list); m.find();)
      names.add(m.group(1));
    return names;
  }

  @Test
  public void theCustomizationsAreFilteredByTypeAndSorted() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    String page = browser.get(sPage).body;
    // Only the facet set sits after indexing. containsAll allows other items, and any order,
    // before indexing.
    assertEquals(Arrays.asList("H6 Fins"), names(page, "postIndex"));
    assertTrue(names(page, "preIndex").containsAll(Arrays.asList("en", "H6 Eel words", "H6 Pike words", "Default text processing options")));

    // Filtering by type dictionary redirects back to the page and leaves the post-index list
    // empty.
    browser.post(sPage, FILTER + ".successURL", sPage, FILTER + ".type", "dictionary", FILTER + ".filter", "");
    assertEquals(sPage, browser.redirectPath());
    page = browser.get(sPage).body;
    // Carp and Trout are stripped first because the removal test may already have taken them out.
    assertEquals(Arrays.asList("H6 Eel words", "H6 Pike words"), names(onlyEelAndPike(page), "preIndex"));
    assertEquals(Arrays.asList(), names(page, "postIndex"));

    // Sorting by "name desc" reverses the order, so Pike comes before Eel.
    browser.post(sPage, FILTER + ".successURL", sPage, FILTER + ".sorting", "name desc", FILTER + ".sort", "");
    assertEquals(sPage, browser.redirectPath());
    assertEquals(Arrays.asList("H6 Pike words", "H6 Eel words"), names(onlyEelAndPike(browser.get(sPage).body), "preIndex"));
  }

  /** The page without the dictionaries that the other test takes out of the project. */
  private static String onlyEelAndPike(String pPage) {
    // The names are matched as whole name spans, so each replace works only when the page writes
    // the name in exactly this form.
    return pPage.replace("<span class=\"name\">H6 Carp words</span>", "").replace("<span class=\"name\">H6 Trout words</span>", "");
  }

  private static List<String> dictionaries() throws Exception {
    // A project with no dictionary selection gives an empty list rather than null.
    ProjectCustomizationDataSelection selection = ServiceFactory.getInstance().getContentService()
        .findProjectCustomizationDataSelection(LOCAL, sFish.project.getId(), CustomizationType.DICTIONARY);
    return selection == null ? Arrays.<String>asList() : selection.getMembers();
  }

  @Test
  public void anItemIsTakenOutOfTheProjectAndAnItemThatItDoesNotUseIsLeftAlone() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    // An id built on LOCAL but naming no dictionary still redirects, removes nothing and adds no
    // "taken out" message.
    browser.post(sPage, REMOVE + ".projectId", sFish.project.getId(), REMOVE + ".type", "dictionary",
        REMOVE + ".customItemId", LOCAL + "_no such dictionary", REMOVE + ".successURL", sPage, REMOVE + ".remove", "");
    assertEquals(sPage, browser.redirectPath());
    assertEquals(4, dictionaries().size());
    assertTrue(!browser.messages().contains("taken out"));

    browser.post(sPage, REMOVE + ".projectId", sFish.project.getId(), REMOVE + ".type", "dictionary",
        REMOVE + ".customItemId", LOCAL + "_" + sCarp, REMOVE + ".successURL", sPage, REMOVE + ".remove", "");
    // Removing Carp keeps the other members in their order, and a second removal takes out Trout
    // the same way.
    assertEquals(Arrays.asList(sTrout, sEel, sPike), dictionaries());
    assertTrue(browser.messages().contains("The Term dictionary was taken out of the project."));
    browser.post(sPage, REMOVE + ".projectId", sFish.project.getId(), REMOVE + ".type", "dictionary",
        REMOVE + ".customItemId", LOCAL + "_" + sTrout, REMOVE + ".successURL", sPage, REMOVE + ".remove", "");
    assertEquals(Arrays.asList(sEel, sPike), dictionaries());
  }

  @Test
  public void aWholeAdapterIsTakenOutOfTheProject() throws Exception {
    ContentService content = ServiceFactory.getInstance().getContentService();
    // The adapter gets an empty term-weight selection in the project. It is then removed by the
    // bare adapter id, with no item suffix, which drops the whole selection.
    String adapter = content.createAdapter("H6 weight files").getId();
    content.createProjectCustomizationDataSelection(adapter, sFish.project.getId(), CustomizationType.TERM_WEIGHTS, new ArrayList<String>());
    Browser browser = new Browser().signIn("admin", "admin");
    browser.post(sPage, REMOVE + ".projectId", sFish.project.getId(), REMOVE + ".type", "term_weights",
        REMOVE + ".customItemId", adapter, REMOVE + ".successURL", sPage, REMOVE + ".remove", "");
    assertEquals(null, content.findProjectCustomizationDataSelection(adapter, sFish.project.getId(), CustomizationType.TERM_WEIGHTS));
    assertTrue(browser.messages().contains("The Term weight set was taken out of the project."));
  }
}
