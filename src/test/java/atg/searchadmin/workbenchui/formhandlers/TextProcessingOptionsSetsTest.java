/*
 * Exercises text processing options sets at the content and index levels, and search analysis
 * options sets, through their form handlers as a signed-in browser. Results are read both from the
 * service and from the HTML the pages return. Helpers build projects with content sources, find
 * sets by name within a level, and pull cells and lists out of pages by class name with regular
 * expressions. The tests cover saving, renaming, copying, importing and deleting sets, validation
 * messages, options kept at the index level being written to the active project's index set, and
 * how analysis sets are listed and named per project.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text processing options sets and search analysis options sets, through their forms and the
 * pages of their tags as the started program serves them.
 */
public class TextProcessingOptionsSetsTest {
  /**
   * Field names join these handler paths to a property or handle name with a dot.
   */
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String CONTENT = HANDLERS + "TPOSetContentFormHandler";
  private static final String BASE = HANDLERS + "TPOSetBaseFormHandler";
  private static final String DELETE = HANDLERS + "DeleteTPOSetFormHandler";
  private static final String IMPORT = HANDLERS + "ImportTPOFormHandler";
  private static final String ACTIVE = HANDLERS + "ActiveSearchProjectFormHandler";

  /**
   * Shared by all tests and set once in start, after the host is running.
   */
  private static TextProcessingOptionsService sService;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sService = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
  }

  /** A project with a content source in each of two content sets. */
  private static SearchProject project(String pName) throws Exception {
    // Builds the project with its first content set, adds a second content set, and puts one
    // unstructured file-system source in each; the project is fetched again by id so the returned
    // object reflects the stored state after the additions.
    ServiceFactory factory = ServiceFactory.getInstance();
    SearchProject project = factory.getSearchProjectService().createSearchProject(pName, "", false, pName + " Novels",
        "", pName.toLowerCase().replace(' ', '_') + "_novels", Locale.ENGLISH);
    // The project's first logical partition is its first content set; its id is passed where
    // createContent takes a content set id, as the second set's id is below.
    LogicalPartition first = project.getIndex().getLogicalPartitions().get(0);
    String second = factory.getContentService().createContentSet(project.getId(), pName + " Poems", "",
        pName.toLowerCase().replace(' ', '_') + "_poems");
    // Both sources share one adapter configuration, a properties text with CRLF line ends reading
    // from the system temp directory.
    String config = "$class=atg.searchadmin.adapter.base.FileAdapter\r\nType=filesystem\r\nBaseFilePath="
        + System.getProperty("java.io.tmpdir") + "\r\n";
    factory.getContentService().createContent(first.getId(), pName + " novel files", config, pName + " novels", "",
        ContentSourceType.getUnstructured());
    factory.getContentService().createContent(second, pName + " poem files", config, pName + " poems", "",
        ContentSourceType.getUnstructured());
    return factory.getSearchProjectService().getSearchProjectById(project.getId());
  }

  /**
   * Ids from every partition go into a TreeSet, so the array is sorted and free of duplicates and
   * sources[0] and sources[1] come out in a stable order.
   */
  private static String[] contentSourceIds(SearchProject pProject) throws Exception {
    TreeSet<String> ids = new TreeSet<String>();
    for (LogicalPartition partition : pProject.getIndex().getLogicalPartitions())
      for (ContentSource source : ServiceFactory.getInstance().getSearchProjectService().getContentSourcesByPartition(partition))
        ids.add(source.getId());
    return ids.toArray(new String[ids.size()]);
  }

  /**
   * Linear search among the sets of one level, e.g. "content" or "index"; null when no set has the
   * name, which tests use to show nothing was created.
   */
  private static TextProcessingOptionsSet set(String pName, String pLevel) {
    for (TextProcessingOptionsSet set : sService.findTPOSetsByLevel(pLevel))
      if (pName.equals(set.getName()))
        return set;
    return null;
  }

  /**
   * Joins the option's stored values with commas; null means the set stores no such option at all.
   */
  private static String value(TextProcessingOptionsSet pSet, String pOption) {
    TextProcessingOptionBase option = (TextProcessingOptionBase) pSet.getOptions().get(pOption);
    return option == null ? null : String.join(",", option.getValues());
  }

  /** The text of the element of the class in the row of the option on the page. */
  private static String cell(String pPage, String pOption, String pClass) {
    // The row is the shortest text after id="option-X"> up to the next </tr>; DOTALL lets it span
    // lines.
    Matcher row = Pattern.compile("id=\"option-" + pOption + "\">(.*?)</tr>", Pattern.DOTALL).matcher(pPage);
    assertTrue(pOption + " is on the page", row.find());
    // Only the first cell of the class within that row counts, trimmed; a missing row or cell
    // fails the test instead of returning null.
    Matcher cell = Pattern.compile("class=\"" + pClass + "\">(.*?)</td>", Pattern.DOTALL).matcher(row.group(1));
    assertTrue(cell.find());
    return cell.group(1).trim();
  }

  /**
   * Collects the text up to the next tag of every element of the class, in page order,
   * comma-joined; empty texts stay as empty items, so ",,German" is three items with two blank,
   * and no match gives "".
   */
  private static String list(String pPage, String pClass) {
    List<String> names = new ArrayList<String>();
    Matcher item = Pattern.compile("class=\"" + pClass + "\">([^<]*)<").matcher(pPage);
    while (item.find())
      names.add(item.group(1).trim());
    return String.join(",", names);
  }

  private static Browser browser() throws Exception {
    // Each test signs in its own browser that asks for JSON; assertions search the response body
    // for messages and redirect paths.
    return new Browser().signIn("admin", "admin").accept("application/json");
  }

  @Test
  public void aContentSetOptionsSetIsSavedForTwoContentSetsRenamedCopiedAndDeletedThroughItsForms() throws Exception {
    SearchProject project = project("F4 Books");
    String[] sources = contentSourceIds(project);
    Browser browser = browser();
    browser.get("/tpoSet.jsp");
    // The set is assigned to both content sets by repeating contentSets, with stemming and
    // stopWords turned off at both the index and the content levels.
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Stemless", CONTENT + ".contentId", "",
        CONTENT + ".contentSets", sources[0], CONTENT + ".contentSets", sources[1],
        CONTENT + ".options.stemming.indexLevel", "false", CONTENT + ".options.stemming.contentValues", "false",
        CONTENT + ".options.stopWords.indexLevel", "false", CONTENT + ".options.stopWords.contentValues", "false",
        CONTENT + ".successURL", "/tpoSet.jsp", CONTENT + ".save", "");
    assertTrue(browser.body, browser.body.contains("Text processing options set F4 Stemless was created."));
    TextProcessingOptionsSet saved = set("F4 Stemless", "content");
    // The body must carry the page URL with the new set's id.
    assertTrue(browser.body, browser.body.contains("tpoSet.jsp?tpoSetId=" + saved.getId()));
    // Only the two options posted are stored; all others stay unstored.
    assertEquals(new TreeSet<Object>(Arrays.asList("stemming", "stopWords")), new TreeSet<Object>(saved.getOptions().keySet()));

    String page = browser.get("/tpoSet.jsp?tpoSetId=" + saved.getId()).body;
    assertEquals("false", cell(page, "stemming", "stored"));
    assertEquals("false", cell(page, "stopWords", "contentValues"));
    // language is not stored, so its index level shows true and its stored cell is empty.
    assertEquals("true", cell(page, "language", "indexLevel"));
    assertEquals("", cell(page, "language", "stored"));
    assertEquals(new TreeSet<String>(Arrays.asList("F4 Books novels", "F4 Books poems")),
        new TreeSet<String>(Arrays.asList(list(page, "contentSet").split(","))));

    // Rename takes the id and the new name; the copy that follows is named after the current name
    // plus " (copy)".
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetId", saved.getId(), CONTENT + ".TPOSetName", "F4 Unstemmed",
        CONTENT + ".successURL", "/tpoSet.jsp", CONTENT + ".rename", "");
    assertEquals("F4 Unstemmed", sService.findTPOById(saved.getId()).getName());

    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetId", saved.getId(), CONTENT + ".successURL", "/tpoSet.jsp",
        CONTENT + ".copy", "");
    TextProcessingOptionsSet copy = set("F4 Unstemmed (copy)", "content");
    // The copy carries the source's stored option values.
    assertEquals("false", value(copy, "stemming"));
    assertEquals("false", value(copy, "stopWords"));

    browser.post("/tpoSet.jsp", DELETE + ".tpoSetId", saved.getId(), DELETE + ".successURL", "/tpoSet.jsp",
        DELETE + ".delete", "");
    // After delete the body points to the content-level list, and the id no longer resolves.
    assertTrue(browser.body, browser.body.contains("tpoSet.jsp?level=content"));
    try {
      sService.findTPOById(saved.getId());
      fail("the deleted set is still there");
    } catch (ItemNotFoundException e) {
      // deleted
    }
    // The copy lists no content sets, so the content set assignment does not travel with a copy.
    assertEquals("", list(browser.get("/tpoSet.jsp?tpoSetId=" + copy.getId()).body, "contentSet"));
  }

  @Test
  public void optionsLeftAtTheIndexLevelGoToTheActiveProjectsSetAndRestoringDefaultsDropsTheOverrides()
      throws Exception {
    SearchProject project = project("F4 Music");
    Browser browser = browser();
    // Type "0" imports at the index level; the file stores minWordLength 2, and the imported set
    // also holds language "english".
    browser.postFile("/index.jsp", IMPORT + ".TPOFile", "index.xml",
        "<textProcessingOptionsSet name='F4 Music index'><option name='minWordLength'><value>2</value></option>"
            + "</textProcessingOptionsSet>",
        IMPORT + ".type", "0", IMPORT + ".successURL", "/tpoSet.jsp", IMPORT + ".import", "");
    TextProcessingOptionsSet projectSet = set("F4 Music index", "index");
    assertEquals("english", value(projectSet, "language"));
    // The imported set becomes the project's index-level set through the customization selection,
    // then the project is made active in its first environment.
    ServiceFactory.getInstance().getContentService().updateProjectCustomizationDataSelections(
        CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS, projectSet.getId(), new String[] {project.getId()});
    SearchEnvironment environment = (SearchEnvironment) project.getSearchEnvironments().iterator().next();
    browser.post("/index.jsp", ACTIVE + ".selectedProjectId", project.getId(), ACTIVE + ".selectedEnvironmentId",
        environment.getId(), ACTIVE + ".successURL", "/index.jsp", ACTIVE + ".selectProject", "");

    browser.get("/tpoSet.jsp");
    // A content-level set with no content sets, storing only stemming.
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Songs", CONTENT + ".contentId", "",
        CONTENT + ".options.stemming.indexLevel", "false", CONTENT + ".options.stemming.contentValues", "false",
        CONTENT + ".successURL", "/tpoSet.jsp", CONTENT + ".save", "");
    TextProcessingOptionsSet songs = set("F4 Songs", "content");
    String page = browser.get("/tpoSet.jsp?tpoSetId=" + songs.getId()).body;
    // Its page names the active project's index set and shows that set's minWordLength of 2 in the
    // index column.
    assertEquals("F4 Music index", TestHost.text(page, "projectTpoSet"));
    assertEquals("2", cell(page, "minWordLength", "indexValues"));

    // Saving minWordLength from the content set's form writes 4 to the project's index set; the
    // content set keeps stemming and does not gain the option.
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Songs", CONTENT + ".contentId", songs.getId(),
        CONTENT + ".options.minWordLength.indexValues", "4", CONTENT + ".successURL", "/tpoSet.jsp",
        CONTENT + ".save", "");
    assertEquals("4", value(sService.findTPOById(projectSet.getId()), "minWordLength"));
    assertNull(value(songs, "minWordLength"));
    assertEquals("false", value(songs, "stemming"));

    // The set page is opened before restoreToDefaults, and the save after it leaves the set
    // storing no options.
    browser.get("/tpoSet.jsp?tpoSetId=" + songs.getId());
    browser.post("/tpoSet.jsp", CONTENT + ".cancelURL", "/tpoSet.jsp", CONTENT + ".restoreToDefaults", "");
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Songs", CONTENT + ".contentId", songs.getId(),
        CONTENT + ".successURL", "/tpoSet.jsp", CONTENT + ".save", "");
    assertTrue(sService.findTPOById(songs.getId()).getOptions().isEmpty());
  }

  @Test
  public void aSetNeedsANameOfItsOwnAndWholeNumbersAndADeletedSetIsOnlyWarnedOf() throws Exception {
    Browser browser = browser();
    browser.get("/tpoSet.jsp");
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Taken", CONTENT + ".contentId", "",
        CONTENT + ".successURL", "/tpoSet.jsp", CONTENT + ".save", "");
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Other", CONTENT + ".contentId", "",
        CONTENT + ".successURL", "/tpoSet.jsp", CONTENT + ".save", "");
    TextProcessingOptionsSet other = set("F4 Other", "content");

    // An empty name, a taken name on create and a taken name on rename are each refused; the
    // refused rename leaves the name as it was.
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "", CONTENT + ".contentId", "", CONTENT + ".save", "");
    assertTrue(browser.body, browser.body.contains("Options set name is required."));
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Taken", CONTENT + ".contentId", "", CONTENT + ".save", "");
    assertTrue(browser.body, browser.body.contains("A Text processing options set named F4 Taken already exists."));
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetId", other.getId(), CONTENT + ".TPOSetName", "F4 Taken",
        CONTENT + ".rename", "");
    assertTrue(browser.body, browser.body.contains("A Text processing options set named F4 Taken already exists."));
    assertEquals("F4 Other", sService.findTPOById(other.getId()).getName());
    browser.get("/tpoSet.jsp");
    // "four" for minWordLength is refused, and no set named F4 Short is created.
    browser.post("/tpoSet.jsp", CONTENT + ".TPOSetName", "F4 Short", CONTENT + ".contentId", "",
        CONTENT + ".options.minWordLength.indexValues", "four", CONTENT + ".save", "");
    assertTrue(browser.body, browser.body.contains("Minimum word length must be a whole number."));
    assertNull(set("F4 Short", "content"));

    // An id that matches no set only draws a warning, and the body still points to a list URL with
    // a level parameter.
    browser.post("/tpoSet.jsp", DELETE + ".tpoSetId", "no such set", DELETE + ".successURL", "/tpoSet.jsp",
        DELETE + ".delete", "");
    assertTrue(browser.body, browser.body.contains("The Text processing options set was already removed."));
    assertTrue(browser.body, browser.body.contains("tpoSet.jsp?level="));
  }

  @Test
  public void anImportKeepsTheOptionsOfItsLevelAndRefusesAFileOfUnknownOptions() throws Exception {
    Browser browser = browser();
    String file = "<textProcessingOptionsSet name='F4 Imported' description='From a file'>"
        + "<option name='stemming'><value>false</value></option>"
        + "<option name='minWordLength'><value>5</value></option></textProcessingOptionsSet>";
    // The import form opened from the set page shows importType content and carries a one-digit
    // type code; the regex reads that digit so the import posts it back unchanged.
    String form = browser.get("/tpoSet.jsp?open=true").body;
    assertEquals("content", TestHost.text(form, "importType"));
    Matcher type = Pattern.compile("ImportTPOFormHandler.type\" value=\"(\\d)\"").matcher(form);
    assertTrue(type.find());
    browser.postFile("/index.jsp", IMPORT + ".TPOFile", "set.xml", file, IMPORT + ".type", type.group(1),
        IMPORT + ".successURL", "/tpoSet.jsp", IMPORT + ".import", "");
    assertTrue(browser.body, browser.body.contains("Text processing options set F4 Imported was imported."));
    TextProcessingOptionsSet content = set("F4 Imported", "content");
    assertEquals("From a file", content.getDescription());
    String page = browser.get("/tpoSet.jsp?tpoSetId=" + content.getId()).body;
    // Imported at the content level, stemming is stored but minWordLength is not, so only the
    // options of the set's level are kept.
    assertEquals("false", cell(page, "stemming", "stored"));
    assertEquals("", cell(page, "minWordLength", "stored"));
    // The index page's form shows importType index; the same file posted with type "0" and a
    // tpoName keeps minWordLength 5 under that name.
    assertEquals("index", TestHost.text(browser.get("/tpoSet.jsp?open=true&level=index").body, "importType"));
    browser.postFile("/index.jsp", IMPORT + ".TPOFile", "set.xml", file, IMPORT + ".type", "0",
        IMPORT + ".tpoName", "F4 Imported index", IMPORT + ".successURL", "/tpoSet.jsp", IMPORT + ".import", "");
    assertEquals("5", value(set("F4 Imported index", "index"), "minWordLength"));

    // An option named colour makes the file unreadable as a set, and no set F4 Bad is made.
    browser.postFile("/index.jsp", IMPORT + ".TPOFile", "bad.xml",
        "<textProcessingOptionsSet name='F4 Bad'><option name='colour'><value>red</value></option></textProcessingOptionsSet>",
        IMPORT + ".type", "1", IMPORT + ".import", "");
    assertTrue(browser.body, browser.body.contains("The file bad.xml is not a Text processing options set file."));
    assertNull(set("F4 Bad", "content"));
    // An empty file name and body count as no file at all.
    browser.postFile("/index.jsp", IMPORT + ".TPOFile", "", "", IMPORT + ".type", "1", IMPORT + ".import", "");
    assertTrue(browser.body, browser.body.contains("The file to import is required."));
  }

  @Test
  public void theActiveProjectListsItsDefaultAnalysisSetFirstAndANameIsTakenOnlyWithinItsProject()
      throws Exception {
    SearchProject project = project("F4 Films");
    SearchProject other = project("F4 Plays");
    // Two analysis sets go to Films, one with German as its language, and one goes to Plays.
    saoSet("F4 Drama", project, "german");
    TextProcessingOptionsSet comedy = saoSet("F4 Comedy", project, null);
    TextProcessingOptionsSet elsewhere = saoSet("F4 Tragedy", other, null);
    Browser browser = browser();
    SearchEnvironment environment = (SearchEnvironment) project.getSearchEnvironments().iterator().next();
    browser.post("/index.jsp", ACTIVE + ".selectedProjectId", project.getId(), ACTIVE + ".selectedEnvironmentId",
        environment.getId(), ACTIVE + ".successURL", "/index.jsp", ACTIVE + ".selectProject", "");

    String page = browser.get("/saoSets.jsp").body;
    // The list shows Default first, then Comedy and Drama, and not the Plays set; Default has no
    // index and no language, and the stored value "german" is displayed as German.
    assertEquals("Default,F4 Comedy,F4 Drama", list(page, "name"));
    assertEquals(",1,2", list(page, "index"));
    assertEquals(",,German", list(page, "language"));
    assertEquals("Interpretation mode:", TestHost.text(page, "option-interpretationMode"));
    assertEquals("Language:", TestHost.text(page, "option-language"));

    assertEquals("F4 Comedy", TestHost.text(browser.get("/saoSets.jsp?open=true&tpoSetId=" + comedy.getId()).body, "formName"));
    // Renaming Comedy to Drama is refused within the project, but Tragedy is free because it
    // belongs to Plays, so both sets end up named F4 Tragedy.
    browser.post("/saoSets.jsp", BASE + ".TPOSetId", comedy.getId(), BASE + ".TPOSetName", "F4 Drama",
        BASE + ".errorURL", "/saoSets.jsp", BASE + ".rename", "");
    assertTrue(browser.body, browser.body.contains("A Search analysis options set named F4 Drama already exists."));
    browser.post("/saoSets.jsp", BASE + ".TPOSetId", comedy.getId(), BASE + ".TPOSetName", "F4 Tragedy",
        BASE + ".successURL", "/saoSets.jsp", BASE + ".rename", "");
    assertEquals("F4 Tragedy", sService.findTPOById(comedy.getId()).getName());
    assertEquals("F4 Tragedy", sService.findTPOById(elsewhere.getId()).getName());
  }

  /** A search analysis options set of the project, made as the service makes sets. */
  private static TextProcessingOptionsSet saoSet(String pName, SearchProject pProject, String pLanguage)
      throws Exception {
    TextProcessingOptionsSet set = sService.createSet();
    set.setName(pName);
    set.setLevel(TextProcessingOptionsSetLevel.getSao());
    set.setProjectId(pProject.getId());
    sService.saveTPOSet(set);
    // The language option is added only when a language is given, after the set is saved;
    // writeInstance stores its values.
    if (pLanguage != null)
    {
      TextProcessingOptionBase language = sService.createOption(set, "language");
      language.setValues(new String[] {pLanguage});
      language.writeInstance();
    }
    return set;
  }
}
