/*
 * Tests the dictionary inspection forms against the engines of the active project's environment.
 * indexAProject runs once and gives the inspected project two documents and an imported term
 * dictionary, sent through an indexing driver for every environment and partition before each
 * environment is deployed. It also creates a second project that owns its own analysis options
 * set. Each test signs in anew, makes the project active through the active-project form, posts an
 * inspection form and reads the engine's answer from the page it forwards to. Entity escapes in
 * those answers are undone first so the XML can be matched as text.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.adapter.loader.command.LoadTerms;
import atg.search.adapter.loader.command.UpdateContentItem;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.utils.Language;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adapter.content.impl.BasicStringContentItem;
import atg.searchadmin.atgsearchengine.ATGSearchIndexingDriver;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dictionary inspection jobs of the workbench, against the engines of the active project's
 * environment: a project whose index holds two documents and a term dictionary, sent through the
 * indexing driver and deployed; the inspection forms posted as the host posts them, their answers
 * read on the page that they forward to.
 */
public class TermDictionaryInspectionFormHandlersTest {

  /**
   * Handler paths used as field prefixes; every form is posted to PAGE.
   */
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String ACTIVE = HANDLERS + "ActiveSearchProjectFormHandler";
  private static final String LOOKUP = HANDLERS + "TermDictionaryInspectionTermLookupFormHandler";
  private static final String EXPORT = HANDLERS + "TermDictionaryInspectionTermExportFormHandler";
  private static final String PROCESSING = HANDLERS + "TermDictionaryInspectionTextProcessingFormHandler";
  private static final String ANALYSIS = HANDLERS + "TermDictionaryInspectionTextAnalysisFormHandler";
  private static final String PAGE = "/workbench.jsp";

  /**
   * The dictionary carries no name of its own; it gets one at import.
   */
  private static final String CARS = "<termDictionary language=\"english\">"
      + "<term name=\"car\" partOfSpeech=\"noun\"><synonym name=\"automobile\" partOfSpeech=\"noun\"/>"
      + "<term name=\"sedan\" partOfSpeech=\"noun\"/></term>"
      + "<term name=\"drive\" partOfSpeech=\"verb\"/></termDictionary>";

  /**
   * Set once in indexAProject; sEnvironmentId keeps the last environment walked there, and
   * sOtherProjectSAOId is an options set owned by the other project.
   */
  private static String sProjectId;
  private static String sEnvironmentId;
  private static String sOtherProjectSAOId;
  private Browser mBrowser;

  @BeforeClass
  public static void indexAProject() throws Exception {
    TestHost.start();
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("T-E Inspected", "", false, "Pages", "", "t_e_inspected", Locale.ENGLISH);
    sProjectId = project.getId();
    TermDictionaryService dictionaries = CustomizationsServiceFactory.getInstance().getTermDictionaryService();
    // Imports the dictionary as "T-E Inspected cars", the name that the term export shows later.
    TermDictionary dictionary = dictionaries.importDictionary(
        new ByteArrayInputStream(CARS.getBytes(StandardCharsets.UTF_8)), "cars.xml", "T-E Inspected cars", null);

    RoutingSystemService routing = ServiceFactory.getInstance().getRoutingSystemService();
    // For every environment and every partition, a driver indexes both documents and loads the
    // dictionary, and the index is then deployed to that environment so its engines can answer.
    for (Object value : project.getSearchEnvironments()) {
      SearchEnvironment environment = (SearchEnvironment) value;
      sEnvironmentId = environment.getId();
      for (LogicalPartition partition : project.getIndex().getLogicalPartitions()) {
        ATGSearchIndexingDriver driver = new ATGSearchIndexingDriver(routing.getRoutingIndexService(), partition,
            environment, null);
        driver.process(new UpdateContentItem(document("/t-e/1.html", "Red car", "A red car drives to the city.")));
        driver.process(new UpdateContentItem(document("/t-e/2.html", "Blue sedan", "The blue sedan is a car.")));
        LoadTerms terms = new LoadTerms();
        terms.setCustomizationId(dictionary.getId());
        // The terms are sent as the dictionary's exported XML, tagged with the dictionary's id.
        terms.getSpecificSearchEngineRequest().setFileContent(dictionaries.exportTermDictionaryToString(dictionary.getId()));
        driver.process(terms);
      }
      routing.deployIndex(environment, project.getIndex());
    }

    SearchProject other = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("T-E Not inspected", "", false, "Pages", "", "t_e_not_inspected", Locale.ENGLISH);
    // An options set at the SAO level owned by the other project, used to show that such a set is
    // refused.
    TextProcessingOptionsSet options = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService().createSet();
    options.setName("T-E Other options");
    options.setLevel(TextProcessingOptionsSetLevel.getSao());
    options.setProjectId(other.getId());
    options.writeInstance();
    sOtherProjectSAOId = options.getId();
  }

  private static BasicStringContentItem document(String pUrl, String pTitle, String pText) {
    // The URL doubles as the item id; the title goes both into the HTML and onto the item.
    BasicStringContentItem item = new BasicStringContentItem("<html><head><title>" + pTitle + "</title></head><body>"
        + pText + "</body></html>");
    item.setId(pUrl);
    item.setDocUrl(pUrl);
    item.setDocTitle(pTitle);
    item.setLanguage(Language.ENGLISH);
    return item;
  }

  @Before
  public void signIn() throws Exception {
    mBrowser = new Browser().signIn("admin", "admin");
  }

  private void selectProject() throws Exception {
    // Makes the project and environment active for this session; the inspections answer only once
    // this has been done.
    mBrowser.post(PAGE, ACTIVE + ".selectedProjectId", sProjectId, ACTIVE + ".selectedEnvironmentId", sEnvironmentId,
        ACTIVE + ".selectProject", "");
  }

  /** Posts an inspection form and returns the page that it forwards to, its text unescaped. */
  private String inspect(String... pNamesAndValues) throws Exception {
    // Only these three entities are undone; other escapes stay as they are on the page.
    return mBrowser.post(PAGE, pNamesAndValues).body.replace("&#034;", "\"").replace("&lt;", "<").replace("&gt;", ">");
  }

  @Test
  public void theEnginesOfTheActiveEnvironmentAnswerFromTheDictionaryTheyHold() throws Exception {
    selectProject();
    String lookup = inspect(LOOKUP + ".text", "Cars drive fast", LOOKUP + ".language", "english", LOOKUP + ".lookup", "");
    // "Cars" is matched to the noun and "drive" to the verb, while "fast" is not in the dictionary
    // and gets no part of speech.
    assertTrue(lookup.contains("<lookup word=\"Cars\" pos=\"noun\"/><lookup word=\"drive\" pos=\"verb\"/><lookup word=\"fast\"/>"));
    // Whitespace is removed before matching, so the list's layout does not matter; fast's entry is
    // empty.
    assertTrue(lookup.replaceAll("\\s+", "").contains("<olid=\"partsOfSpeech\"><li>noun</li><li>verb</li><li></li></ol>"));

    String export = inspect(EXPORT + ".term", "car", EXPORT + ".language", "english", EXPORT + ".exportTerm", "");
    assertTrue(export.contains("<term dictionary=\"T-E Inspected cars\" name=\"car\" partOfSpeech=\"noun\">"));
    assertTrue(export.contains("<synonym name=\"automobile\" partOfSpeech=\"noun\"/>"));
    // Exactly one term matches "car".
    assertTrue(export.contains("<found terms=\"1\"/>"));

    String processing = inspect(PROCESSING + ".text", "The sedan drives. Is it a car?", PROCESSING + ".language", "english",
        PROCESSING + ".textProcessing", "");
    // The text is split into a statement and a question, each tagged with the dictionary term it
    // contains, and "drives" is stemmed to "drive".
    assertTrue(processing.contains("<sentence features=\"statement,term:sedan\">"));
    assertTrue(processing.contains("<word text=\"drives\" stem=\"drive\"/>"));
    assertTrue(processing.contains("<sentence features=\"question,term:car\">"));

    String form = mBrowser.get("/dictionary_inspection.jsp?open=true").body;
    // With no set chosen, the form shows the Default options set and the language english, and the
    // analysis below posts neither.
    assertTrue(form.contains("Options set <span id=\"selectedSAO\">Default</span>,\n    language <span id=\"analysisLanguage\">english</span>"));
    String analysis = inspect(ANALYSIS + ".text", "+red \"blue sedan\"", ANALYSIS + ".textAnalysis", "");
    // "+red" becomes document-required, the quoted pair becomes required with its begin and end
    // marked, and all three terms are lower case.
    assertTrue(analysis.contains("<term text=\"red\" op=\"DOC_REQUIRED\" case=\"LOWER\"/>"
        + "<term text=\"blue\" op=\"REQUIRED\" case=\"LOWER\" quote=\"begin\"/>"
        + "<term text=\"sedan\" op=\"REQUIRED\" case=\"LOWER\" quote=\"end\"/>"));
    assertTrue(analysis.contains("Operator rows: true true true true true"));
  }

  @Test
  public void nothingIsInspectedWithoutTextAnActiveProjectOrWithTheOptionsOfAnotherProject() throws Exception {
    // No project is active in this fresh session, so the lookup gives no answer.
    assertFalse(inspect(LOOKUP + ".text", "car", LOOKUP + ".language", "english", LOOKUP + ".lookup", "")
        .contains("<h2>Term lookup</h2>"));
    selectProject();
    // Text of spaces only and empty text are both refused.
    assertFalse(inspect(LOOKUP + ".text", "  ", LOOKUP + ".lookup", "").contains("<h2>Term lookup</h2>"));
    assertFalse(inspect(PROCESSING + ".text", "", PROCESSING + ".textProcessing", "").contains("<h2>Text processing</h2>"));
    // An options set belonging to another project is refused with a message instead of an
    // analysis.
    String page = inspect(ANALYSIS + ".selectedSAOId", sOtherProjectSAOId, ANALYSIS + ".text", "red car",
        ANALYSIS + ".textAnalysis", "");
    assertFalse(page.contains("<h2>Text analysis</h2>"));
    assertTrue(page.contains("The search analysis options set T-E Other options belongs to another project."));
  }
}
