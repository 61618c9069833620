/*
 * Builds a project from one English file, creates an English and a French term dictionary and a
 * facet set, and selects all three for the project. It then reads the customizations through
 * GetProjectCustomizationsTag and through the project customizations and partitions pages.
 * SiteAssociations is a customization adapter that the host creates from its class name, given in
 * an advanced setting. It serves the sites of content sets from its static SITES map, which the
 * sites test fills before any page reads them. Messages that the tags raise are read from the
 * Messages component of the page's request.
 */
package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.command.LoadSites;
import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.validator.MessageBean;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The customizations of a project whose index a synchronization built from a folder of files:
 * the project's customizations before and after indexing; and, read on the project customizations
 * and partitions pages, those of a type, the languages with their dictionaries, the projects of an
 * item, the facet sets of the active project and the sites of the content sets.
 */
public class ProjectCustomizationsTagsTest {

  /**
   * Id of the local customization adapter. The tag's items are keyed by adapter id, underscore and
   * item id.
   */
  private static final String LOCAL = "srchLocalCustomizationDataAdapter";
  /**
   * Form handler that filters the project customizations page to one customization type.
   */
  private static final String FILTER = "/atg/searchadmin/adminui/formhandlers/FilteringCustomizationFormHandler";
  private static final String ACTIVE = "/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler";

  private static IndexedProject sHerbs;
  /**
   * Ids of the English dictionary, the French dictionary and the facet set, all selected for
   * sHerbs.
   */
  private static String sBasil;
  private static String sThyme;
  private static String sMint;

  @BeforeClass
  public static void index() throws Exception {
    sHerbs = new IndexedProject("H7 Herbs", "basil.txt", "Basil is green.");
    ContentService content = ServiceFactory.getInstance().getContentService();
    String[] project = {sHerbs.project.getId()};
    sBasil = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("H7 Basil words", "english", null, 0, "", null).getId();
    sThyme = CustomizationsServiceFactory.getInstance().getTermDictionaryService()
        .createTermDictionary("H7 Thyme words", "french", null, 0, "", null).getId();
    sMint = CustomizationsServiceFactory.getInstance().getRefinementConfigService().createFacetSet("H7 Mint facets", "", new String[0]).getId();
    // Each selection links one item of a type to the listed projects; all three link to sHerbs.
    content.updateProjectCustomizationDataSelections(CustomizationType.DICTIONARY, sBasil, project);
    content.updateProjectCustomizationDataSelections(CustomizationType.DICTIONARY, sThyme, project);
    content.updateProjectCustomizationDataSelections(CustomizationType.REFINEMENT_CONFIGURATION, sMint, project);
  }

  /**
   * Casts each element to CustomizationItemBean and keys it by id, keeping list order. Anything
   * other than a list fails with ClassCastException.
   */
  private static Map<String, CustomizationItemBean> byId(Object pItems) {
    Map<String, CustomizationItemBean> items = new LinkedHashMap<String, CustomizationItemBean>();
    for (Object item : (List<?>) pItems)
      items.put(((CustomizationItemBean) item).getId(), (CustomizationItemBean) item);
    return items;
  }

  /**
   * The messages that the tags added, read from the Messages component resolved through the page's
   * request.
   */
  private static List<String> messages(TagPage pPage) {
    List<String> messages = new ArrayList<String>();
    for (MessageBean message : ((Messages) ((DynamoHttpServletRequest) pPage.getRequest())
        .resolveName("/atg/searchadmin/adminui/validator/Messages")).getMessagesArray())
      messages.add(message.getMessage());
    return messages;
  }

  /** The list of the page with the id, without white space between its elements and without its end. */
  private static String list(String pPage, String pId) {
    // If the page has no list with that id, indexOf gives -1 and substring throws, so a missing
    // list fails loudly.
    String list = pPage.substring(pPage.indexOf("<ul id=\"" + pId + "\">"));
    return list.substring(0, list.indexOf("</ul>")).replaceAll(">\\s+<", "><").trim();
  }

  @Test
  public void theProjectsCustomizationsComeBeforeOrAfterIndexingWithTheirLanguageErrors() throws Exception {
    TagPage page = new TagPage();
    GetProjectCustomizationsTag tag = new GetProjectCustomizationsTag();
    tag.setProjectId(sHerbs.project.getId());
    tag.setVarPreIndex("pre");
    tag.setVarPostIndex("post");
    // Language checking marks the items whose language the project does not index. The default
    // text processing options are listed as an item too.
    tag.setCheckLanguages(true);
    tag.setShowDefaultTPO(true);
    tag.setVarHasLanguageErrors("languageErrors");
    Map<String, CustomizationItemBean> pre = byId(page.run(tag, "pre"));
    Map<String, CustomizationItemBean> post = byId(page.getAttribute("post"));
    assertEquals("H7 Basil words", pre.get(LOCAL + "_" + sBasil).getNameValue());
    assertEquals("dictionary", pre.get(LOCAL + "_" + sBasil).getType().getId());
    assertEquals("/searchadmin/workbench.jsp?termDictId=" + sBasil + "&projectId=" + sHerbs.project.getId(),
        pre.get(LOCAL + "_" + sBasil).getNameUrl());
    // Besides the dictionaries, the pre-index list holds an entry for the English language, whose
    // name key is en.
    assertEquals("en", pre.get(LOCAL + "_english").getNameKey());
    // The default text processing options entry has an empty id.
    assertEquals("project_index_customizations.template.project.tpo.default", pre.get("").getNameKey());
    // After indexing, only the facet set is listed.
    assertEquals(Arrays.asList(LOCAL + "_" + sMint), new ArrayList<String>(post.keySet()));
    // the French dictionary of a project that indexes English
    assertTrue(pre.get(LOCAL + "_" + sThyme).isLanguageError());
    assertFalse(pre.get(LOCAL + "_" + sBasil).isLanguageError());
    // The French dictionary sets the language errors flag and adds a message naming French.
    assertEquals(Boolean.TRUE, page.getAttribute("languageErrors"));
    assertTrue(messages(page).contains("The Dictionary customizations of the project use languages that the project does not index: [French]."));
  }

  @Test
  public void anItemThatNoLongerExistsIsUnavailableAndAnUnknownProjectIsReported() throws Exception {
    // A second project whose dictionary selection names an id that no dictionary has.
    SearchProject other = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("H7 Spices", "", false, "H7 spice files", "", "h7_spices", java.util.Locale.ENGLISH);
    ServiceFactory.getInstance().getContentService().createProjectCustomizationDataSelection(LOCAL, other.getId(),
        CustomizationType.DICTIONARY, Arrays.asList("no such dictionary"));
    TagPage page = new TagPage();
    GetProjectCustomizationsTag tag = new GetProjectCustomizationsTag();
    tag.setProjectId(other.getId());
    tag.setVarPreIndex("pre");
    // The missing item is still listed, with its id as its name, but marked unavailable.
    CustomizationItemBean missing = byId(page.run(tag, "pre")).get(LOCAL + "_no such dictionary");
    assertFalse(missing.isAvailable());
    assertEquals("no such dictionary", missing.getNameValue());
    assertTrue(messages(page).contains("Some customizations of the project are not available."));

    // the dictionaries that the project may use, with the one that it uses and is gone
    Browser browser = new Browser().signIn("admin", "admin");
    String path = "/projectCustomizations.jsp?projectId=" + other.getId();
    // Filtering by type dictionary shows every dictionary the project may use. The successURL
    // brings the browser back to the same page.
    browser.post(path, FILTER + ".successURL", path, FILTER + ".type", "dictionary", FILTER + ".filter", "");
    String items = list(browser.get(path).body, "typeItems");
    assertTrue(items, items.contains("title=\"" + LOCAL + "_" + sBasil + "\"><span class=\"name\">H7 Basil words</span><span class=\"available\">true</span>"));
    assertTrue(items, items.contains("<span class=\"name\">no such dictionary</span><span class=\"available\">false</span>"));
    // browser.body holds the body of the last page fetched.
    assertTrue(browser.body.contains("Some Term dictionaries of the project are not available."));

    GetProjectCustomizationsTag unknown = new GetProjectCustomizationsTag();
    unknown.setProjectId("no such project");
    unknown.setVarPreIndex("pre");
    try {
      // The tag reports an unknown project by raising DeletedObjectException.
      new TagPage().run(unknown, "pre");
      fail("the customizations of an unknown project were listed");
    } catch (DeletedObjectException e) {
      // the page reports the project as gone
    }
  }

  @Test
  public void theLanguagesTheirDictionariesAndTheProjectsOfAnItemAreFound() throws Exception {
    String page = new Browser().signIn("admin", "admin")
        .get("/projectCustomizations.jsp?projectId=" + sHerbs.project.getId() + "&itemType=dictionary&itemId=" + sThyme).body;
    String languages = page.substring(page.indexOf("<table id=\"languages\">"), page.indexOf("</table>", page.indexOf("<table id=\"languages\">")));
    List<String> all = new ArrayList<String>();
    // Each language row gives its id and whether it is selected. Only english is selected, and the
    // rows keep the page's order.
    for (Matcher language = Pattern.compile("<tr id=\"([^\"]*)\"><td class=\"selected\">([a-z]*)<").matcher(languages); language.find();)
      all.add(language.group(1) + " " + language.group(2));
    assertEquals(Arrays.asList("english true", "french false", "german false", "spanish false", "italian false"), all);
    assertTrue(languages, languages.contains("<span class=\"adapter\">french</span>"));
    // list() drops the closing tag, so it is added back before comparing. Thyme is used by sHerbs
    // alone.
    assertEquals("<ul id=\"itemProjects\"><li id=\"" + sHerbs.project.getId() + "\">H7 Herbs</li></ul>", list(page, "itemProjects") + "</ul>");
  }

  @Test
  public void theFacetSetsOfTheActiveProjectAreNamedByAdapter() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    String page = "/projectCustomizations.jsp?projectId=" + sHerbs.project.getId();
    // No project is active yet, so the facet sets list is empty.
    assertEquals("<ul id=\"facetSets\">", list(browser.get(page).body, "facetSets"));
    browser.post("/activeProject.jsp", ACTIVE + ".selectedProjectId", sHerbs.project.getId(),
        ACTIVE + ".selectedEnvironmentId", sHerbs.environment.getId(), ACTIVE + ".selectProject", "");
    // With sHerbs active, its facet set is named FacetSet_, then the adapter id, an underscore and
    // the set's id.
    assertEquals("<ul id=\"facetSets\"><li>FacetSet_" + LOCAL + "_" + sMint + "</li>", list(browser.get(page).body, "facetSets"));
  }

  /** The host's site association adapter for this test: the sites of two content sets. */
  public static class SiteAssociations implements CustomizationDataAdapter {
    static final Map<String, Map<String, String>> SITES = new LinkedHashMap<String, Map<String, String>>();

    public Collection<CustomizationType> getSupportedCustomizationTypes() {
      return Arrays.asList(CustomizationType.SITES_CONFIG);
    }

    public List<String> enumerateCustomizationItemsByType(CustomizationType pType) {
      // Every content set in SITES is an item, whatever type is asked for.
      return new ArrayList<String>(SITES.keySet());
    }

    public CustomizationItem getCustomizationItem(CustomizationType pType, final String pId) {
      // Each item's id and display name are the content set id. Acquiring it sends one LoadSites
      // command with that set's sites, and then reports done.
      return new CustomizationItem() {
        public String getId() { return pId; }
        public String getDisplayName() { return pId; }
        public CustomizationType getCustomizationType() { return CustomizationType.SITES_CONFIG; }
        public AcquireSessionStatus acquireCustomizations(AcquireSession pSession) {
          pSession.processCommand(new LoadSites(pId, SITES.get(pId), true));
          return AcquireSessionStatus.EDone;
        }
      };
    }

    public boolean isAutoApplyAll() {
      // With auto apply on, every item applies to every project, so the empty selection made below
      // still yields all content sets.
      return true;
    }

    public List<String> enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pType, String pProjectId) {
      return enumerateCustomizationItemsByType(pType);
    }
  }

  @Test
  public void theSitesOfTheProjectsContentSetsAreThoseOfItsIndex() throws Exception {
    // The shared id of the index's first logical partition is the content set that the project's
    // sites are keyed by.
    String contentSet = ((LogicalPartition) sHerbs.project.getIndex().getLogicalPartitions().get(0)).getSharedId();
    SiteAssociations.SITES.put(contentSet, java.util.Collections.singletonMap("h7garden", "H7 Garden store"));
    // A content set outside the project; its site must not appear on the project's pages.
    SiteAssociations.SITES.put("h7 other content set", java.util.Collections.singletonMap("h7kitchen", "H7 Kitchen store"));
    ContentService content = ServiceFactory.getInstance().getContentService();
    ContentSourceAdapter adapter = content.createAdapter("H7 site associations");
    // The $class setting names the adapter class, so the host builds a SiteAssociations for this
    // adapter.
    ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(adapter, "$class=" + SiteAssociations.class.getName());
    content.createProjectCustomizationDataSelection(adapter.getId(), sHerbs.project.getId(), CustomizationType.SITES_CONFIG,
        new ArrayList<String>());

    Browser browser = new Browser().signIn("admin", "admin");
    String page = browser.get("/projectCustomizations.jsp?projectId=" + sHerbs.project.getId()).body;
    // Only the project's own content set is listed, with its one site: id in the title, name in
    // the text.
    assertEquals("<ul id=\"sites\"><li id=\"" + contentSet + "\"><span class=\"site\" title=\"h7garden\">H7 Garden store</span></li>",
        list(page, "sites"));
    LogicalPartition partition = (LogicalPartition) sHerbs.project.getIndex().getLogicalPartitions().get(0);
    page = browser.get("/partitions.jsp?projectId=" + sHerbs.project.getId() + "&partitionId=" + partition.getId()).body;
    // The partitions page lists the sites of that partition by site id.
    assertEquals("<ul id=\"sites\"><li id=\"h7garden\">H7 Garden store</li>", list(page, "sites"));
  }
}
