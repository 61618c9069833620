/*
 * Round-trips every kind of customization through the download servlet and the import forms of the
 * started program: term dictionaries, term weights, topics, query rules, facets and text
 * processing options. Each item is first made through its service from an XML string and
 * downloaded by itemType and itemId. The original is then deleted, the downloaded text is uploaded
 * through the matching import form handler, and the new item is downloaded again and compared with
 * the first export. For the kinds whose exports carry generated ids, both files are compared with
 * the id attributes removed. A second test covers a content-level options export merged with a
 * project's set, and the answers for an unknown id and for no id at all.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The export of each kind of customization through DownloadServlet, and the import of the file
 * that it sends through the import form of its kind, as the started program serves them.
 */
public class DownloadServletTest {
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";

  /**
   * Set once by start and shared by both tests.
   */
  private static CustomizationsServiceFactory sServices;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sServices = CustomizationsServiceFactory.getInstance();
  }

  private static ByteArrayInputStream file(String pXml) {
    // Encodes as UTF-8, so the "café" term reaches the import as its UTF-8 bytes.
    return new ByteArrayInputStream(pXml.getBytes(StandardCharsets.UTF_8));
  }

  /** The exported file without the ids of its items, which a new import gives anew. */
  private static String withoutIds(String pXml) {
    // Removes each id or _id attribute together with its leading space; for example <topic id="a1"
    // name="x"> becomes <topic name="x">.
    return pXml.replaceAll(" _?id=\"[^\"]*\"", "");
  }

  /** Downloads the item as the page's link does; the body is the file. */
  private static String download(Browser pBrowser, String pType, String pId) throws Exception {
    // Fetches the item the same way as its download link. The reply must have status 200 and begin
    // with the XML prolog, and a failed check prints the received body.
    String file = pBrowser.get("/download?itemType=" + pType + "&itemId=" + pId).body;
    assertEquals(200, pBrowser.status);
    assertTrue(file, file.startsWith("<?xml"));
    return file;
  }

  /** Imports the file through the import form of its kind, given as handler, file field, other fields. */
  private static void upload(Browser pBrowser, String pHandler, String pFileField, String pFile, String... pFields)
      throws Exception {
    // Builds the form as name/value pairs. The pairs from pFields get the handler path in front,
    // then come successURL with "/index.jsp" and the empty import action. For example,
    // ("dictionaryName", "F5 Cars") gives six entries. pFields must hold whole pairs, since an odd
    // count makes the loop read past its end.
    String[] fields = new String[pFields.length + 4];
    for (int i = 0; i < pFields.length; i += 2) {
      fields[i] = HANDLERS + pHandler + "." + pFields[i];
      fields[i + 1] = pFields[i + 1];
    }
    fields[pFields.length] = HANDLERS + pHandler + ".successURL";
    fields[pFields.length + 1] = "/index.jsp";
    fields[pFields.length + 2] = HANDLERS + pHandler + ".import";
    fields[pFields.length + 3] = "";
    // The file goes up as export.xml under the handler's file field, and the reply must report
    // that it "was imported".
    pBrowser.postFile("/index.jsp", HANDLERS + pHandler + "." + pFileField, "export.xml", pFile, fields);
    assertTrue(pBrowser.body, pBrowser.body.contains("was imported"));
  }

  @Test
  public void eachKindOfCustomizationIsExportedAsAFileThatImportsAsTheSameItems() throws Exception {
    // The browser asks for JSON, but each download is still expected to begin with the XML prolog.
    Browser browser = new Browser().signIn("admin", "admin").accept("application/json");

    String dictionary = sServices.getTermDictionaryService().importDictionary(file(
        "<termDictionary name='F5 Cars' language='english' maxTermExpansion='2'><description>Cars</description>"
            + "<term name='car' weight='3'><synonym name='auto'/><term name='sedan'/></term><term name='bike'/>"
            + "<term name='caf\u00e9'/></termDictionary>"), "cars.xml", "", "").getId();
    String exported = download(browser, "dictionary", dictionary);
    // The non-ASCII term must come back as the same character, which checks the encoding of the
    // export.
    assertTrue(exported, exported.contains("<term name=\"caf\u00e9\"/>"));
    sServices.getTermDictionaryService().deleteTermDictionary(dictionary);
    upload(browser, "ImportDictionaryFormHandler", "dictionaryFile", exported, "dictionaryName", "F5 Cars");
    // Dictionaries and term weights are compared as whole files with nothing removed, so their
    // exports must be identical after a re-import.
    assertEquals(exported, download(browser, "dictionary",
        sServices.getTermDictionaryService().findTermDictionaryByName("F5 Cars").getId()));

    String weights = sServices.getTermWeightsService().importTermWeightSet(file(
        "<termWeightSet name='F5 Weights' language='english'><termWeight name='car' weight='5'/>"
            + "<termWeight name='bike' weight='-2'/></termWeightSet>"), "weights.xml", "", "").getId();
    exported = download(browser, "termWeight", weights);
    sServices.getTermWeightsService().deteleTermWeightSet(weights);
    upload(browser, "ImportTermWeightSetFormHandler", "termWeightFile", exported, "termWeightName", "F5 Weights");
    assertEquals(exported, download(browser, "termWeight",
        sServices.getTermWeightsService().findTermWeightSetByName("F5 Weights").getId()));

    String topics = sServices.getCustomTopicService().importTopicSet("F5 Topics", "Vehicles", new StringReader(
        "<topicSet name='F5 Topics'><topic name='F5 Cars'><patterns><pattern>car</pattern></patterns>"
            + "<topic name='F5 Sedans'/></topic><topic name='F5 Bikes'/></topicSet>"), false, 0).getId();
    exported = download(browser, "topic", topics);
    sServices.getCustomTopicService().deleteTopicSet(topics);
    upload(browser, "ImportTopicSetFormHandler", "topicFile", exported, "topicSetName", "F5 Topics",
        "topicSetDescription", "Vehicles");
    // Topics, query rules and facets are compared with their ids removed, since the re-imported
    // items get new ones.
    assertEquals(withoutIds(exported), withoutIds(download(browser, "topic",
        TopicServiceFactory.getInstance().getTopicService().findTopicSetByName("F5 Topics").getId())));

    String rules = sServices.getQueryRuleService().importQueryRuleSet(file(
        "<queryMgr><queryTree><queryGroup _name='F5 Group'><queryRule _name='F5 First'></queryRule>"
            + "<queryRule _name='F5 Second'></queryRule></queryGroup></queryTree></queryMgr>"),
        "rules.xml", "F5 Rules", "", 0).getId();
    exported = download(browser, "query", rules);
    sServices.getQueryRuleService().deleteQueryRuleSet(rules);
    upload(browser, "ImportQuerySetFormHandler", "queryFile", exported, "querySetName", "F5 Rules");
    assertEquals(withoutIds(exported), withoutIds(download(browser, "query",
        sServices.getQueryRuleService().findQueryRuleSetByName("F5 Rules").getId())));

    RefinementConfigService facetService = sServices.getRefinementConfigService();
    String facets = facetService.importFacetSet(file("<refineConfig><refineElement label='Color' property='color' "
        + "type='string'/><refineElement label='Price' property='price' type='integer' sort='value'/></refineConfig>"),
        "facets.xml", "F5 Facets", "").getId();
    exported = download(browser, "facet", facets);
    facetService.deleteFacetSet(facets);
    upload(browser, "ImportFacetSetFormHandler", "facetSetFile", exported, "facetSetName", "F5 Facets");
    String imported = null;
    // No lookup by name is used for facet sets here, so all of them are scanned and the last one
    // named "F5 Facets" is kept. If there is none, imported stays null.
    for (FacetSet set : facetService.getAllFacetSets())
      imported = "F5 Facets".equals(set.getName()) ? set.getId() : imported;
    assertEquals(withoutIds(exported), withoutIds(download(browser, "facet", imported)));

    TextProcessingOptionsService tpoService = sServices.getTextProcessingOptionsService();
    String options = tpoService.importTextProcessingOptionSet(file("<textProcessingOptionsSet name='F5 Options'>"
        + "<option name='stemming'><value>false</value></option><option name='minWordLength'><value>4</value>"
        + "</option></textProcessingOptionsSet>"), "options.xml", "", 0).getId();
    exported = download(browser, "tpo", options);
    tpoService.deleteTPOSet(options);
    // The form's "type" of "0" matches level 0 of the first import; the re-imported set is then
    // looked for among the "index" level sets.
    upload(browser, "ImportTPOFormHandler", "TPOFile", exported, "type", "0");
    String again = null;
    for (TextProcessingOptionsSet set : tpoService.findTPOSetsByLevel("index"))
      again = "F5 Options".equals(set.getName()) ? set.getId() : again;
    assertEquals(exported, download(browser, "tpo", again));
  }

  @Test
  public void aContentLevelExportOfAllOptionsTakesTheOthersFromTheProjectsSetAndAMissingItemGivesAnErrorFile()
      throws Exception {
    TextProcessingOptionsService tpoService = sServices.getTextProcessingOptionsService();
    // The project set is imported at level 0 and names only the language; the content set at level
    // 1 names only stemming.
    String project = tpoService.importTextProcessingOptionSet(file("<textProcessingOptionsSet name='F5 Project'>"
        + "<option name='language'><value>french</value></option></textProcessingOptionsSet>"), "p.xml", "", 0).getId();
    String content = tpoService.importTextProcessingOptionSet(file("<textProcessingOptionsSet name='F5 Content'>"
        + "<option name='stemming'><value>false</value></option></textProcessingOptionsSet>"), "c.xml", "", 1).getId();
    Browser browser = new Browser().signIn("admin", "admin");

    String own = download(browser, "tpo", content);
    // A plain download holds only the content set's own option.
    assertTrue(own, own.contains("stemming") && !own.contains("language") && !own.contains("stopWords"));
    // With allOptions and the project set's id, the export is expected to combine both sets.
    // Language comes from the project set and stemming from the content set, stopWords appears as
    // true although neither set names it, and minWordLength is left out.
    String all = browser.get("/download?itemType=tpo&itemId=" + content + "&allOptions=true&activeProjectTPO="
        + project).body;
    // The expected text fixes the layout: a newline and four spaces before each value element.
    assertTrue(all, all.contains("<option name=\"language\">\n    <value>french</value>"));
    assertTrue(all, all.contains("<option name=\"stemming\">\n    <value>false</value>"));
    assertTrue(all, all.contains("<option name=\"stopWords\">\n    <value>true</value>"));
    assertTrue(all, !all.contains("minWordLength"));

    // An unknown id gives an export_error element naming that id, while a request with no itemId
    // gets an empty body.
    String error = browser.get("/download?itemType=dictionary&itemId=no-such-dictionary").body;
    assertTrue(error, error.contains("<export_error>") && error.contains("no-such-dictionary"));
    assertEquals("", browser.get("/download?itemType=dictionary").body);
  }
}
