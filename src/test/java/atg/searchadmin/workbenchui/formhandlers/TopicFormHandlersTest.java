/*
 * Drives the workbench's topic form handlers through a running host the way a browser does. Each
 * test signs in a fresh Browser and posts fields, named after a handler's path and property, to
 * the workbench page, ending with the action's field. It then reads back the messages left, the
 * rendered pages and the stored data through the topic service. The helpers build import files,
 * post multi-row create forms and look topics up by name under a parent. The host and its data
 * live for the whole class, and top-level topic names must be unique across topic sets, so each
 * test uses names that no other test uses.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.sort.TopicSetComparator;
import atg.searchadmin.repository.beans.GlobalMacro;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicMacro;
import atg.searchadmin.repository.beans.TopicPattern;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.searchadmin.repository.service.exception.TopicSetNotFoundException;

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
 * The topic jobs of the workbench: topic sets imported and copied, their topics created, edited,
 * copied, moved, sorted and deleted, the macros of a topic and the global macros, posted as the
 * host posts their forms and read back through the topic service and the tags.
 */
public class TopicFormHandlersTest {

  /**
   * Every form field is named as a handler's component path, a dot and a property; the
   * empty-valued field that names an action, such as import, update or copy, is the one the tests
   * post to trigger it.
   */
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String IMPORT = HANDLERS + "ImportTopicSetFormHandler";
  private static final String TOPICS = HANDLERS + "TopicsFormHandler";
  private static final String MANAGE = HANDLERS + "ManageTopicFormHandler";
  private static final String SETS = HANDLERS + "TopicTopicSetsFormHandler";
  private static final String MACROS = HANDLERS + "TopicMacrosFormHandler";
  private static final String GLOBAL_MACROS = HANDLERS + "GlobalMacrosFormHandler";
  private static final String PAGE = "/workbench.jsp";

  /**
   * Looked up once after the host starts and shared by all tests to read back what the forms
   * stored.
   */
  private static TopicService sService;
  /**
   * A new Browser for each test, so state kept per session, such as the topic opened from a view,
   * does not carry from one test to the next.
   */
  private Browser mBrowser;

  @BeforeClass
  public static void start() {
    // Started once for the whole class; nothing is cleared between tests.
    TestHost.start();
    sService = TopicServiceFactory.getInstance().getTopicService();
  }

  @Before
  public void signIn() throws Exception {
    mBrowser = new Browser().signIn("admin", "admin");
  }

  /** Posts a form to the workbench page and returns the messages that it left. */
  private String post(String... pNamesAndValues) throws Exception {
    // Only the messages are returned, so callers match on message text rather than on the whole
    // page.
    mBrowser.post(PAGE, pNamesAndValues);
    return mBrowser.messages();
  }

  /** Imports a topic set of top-level topics with the names, each with one pattern; returns the answer. */
  private String importSet(String pName, String pFileName, String pFile) throws Exception {
    // The set is stored under pName, not under the file's name attribute, which file() always
    // writes as x. The whole answer body is returned so that both error and success text can be
    // matched.
    return mBrowser.postFile(PAGE, IMPORT + ".topicFile", pFileName, pFile, IMPORT + ".topicSetName", pName,
        IMPORT + ".enableMacrosOption", "1", IMPORT + ".successURL", PAGE, IMPORT + ".import", "").body;
  }

  private static String file(String... pTopLevelTopics) {
    // Each name becomes a top-level topic with one pattern, its name lower-cased at weight 10. So
    // file("D Edited") yields a topic D Edited with pattern "d edited", which its edit view later
    // shows with weight 10.
    StringBuilder file = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<topicSet name=\"x\" language=\"english\">\n");
    for (String name : pTopLevelTopics)
      file.append("  <topic name=\"").append(name).append("\"><patterns><pattern weight=\"10\">").append(name.toLowerCase())
          .append("</pattern></patterns></topic>\n");
    return file.append("</topicSet>\n").toString();
  }

  /**
   * The shared fields come first, and an empty pParentTopicId creates top-level topics. Then comes
   * one topicName, displayName and description triple per name, so the repeated fields pair up by
   * position into rows. All names go in a single post, and its messages are returned.
   */
  private String createTopics(String pTopicSetId, String pParentTopicId, String... pNames) throws Exception {
    List<String> fields = new ArrayList<String>();
    for (String field : new String[] {TOPICS + ".topicSetId", pTopicSetId, TOPICS + ".parentTopicId", pParentTopicId,
        TOPICS + ".successURL", PAGE, TOPICS + ".createTopics", ""})
      fields.add(field);
    for (String name : pNames) {
      for (String field : new String[] {TOPICS + ".topicName", name, TOPICS + ".displayName", "",
          TOPICS + ".description", ""})
        fields.add(field);
    }
    return post(fields.toArray(new String[fields.size()]));
  }

  /**
   * Returns the first child with exactly that name, or null, in which case the caller's getId()
   * fails the test with a NullPointerException.
   */
  private static Topic child(Topic pParent, String pName) {
    for (Object child : pParent.getChildren()) {
      if (((Topic) child).getName().equals(pName))
        return (Topic) child;
    }
    return null;
  }

  /**
   * Keeps the children's order, so the compared strings check sibling order as well as membership.
   */
  private static List<String> names(List<?> pTopics) {
    List<String> names = new ArrayList<String>();
    for (Object topic : pTopics)
      names.add(((Topic) topic).getName());
    return names;
  }

  /**
   * A topic set is read back as a Topic whose children are its top-level topics. An unknown name
   * throws TopicSetNotFoundException, which the bad-import test relies on.
   */
  private static Topic set(String pName) throws Exception {
    return sService.findTopicSetByName(pName);
  }

  @Test
  public void aTopicSetIsImportedFilledEditedAndCopiedAndItsViewsShowIt() throws Exception {
    // The generated file is patched with replace to give D Shoes a topic macro and the set a
    // global macro, both of which the import must store.
    String body = importSet("D Catalog", "catalog.xml", file("D Shoes", "D Hats")
        .replace("<topic name=\"D Shoes\">", "<topic name=\"D Shoes\"><macros><macro name=\"KIND\">boot OR clog</macro></macros>")
        .replace("language=\"english\">", "language=\"english\"><globalMacros><macro name=\"D_COLOR\">red</macro></globalMacros>"));
    assertTrue(body, body.contains("Topic set D Catalog was imported."));
    Topic catalog = set("D Catalog");
    Topic shoes = child(catalog, "D Shoes");
    assertEquals("boot OR clog", ((TopicMacro) shoes.getMacros().get(0)).getDefinition());
    assertEquals("red", sService.findGlobalMacroByName("D_COLOR").getDefinition());

    // Top-level topics created in a set follow the imported ones in creation order, as the next
    // assertion on the children shows.
    assertTrue(createTopics(catalog.getId(), "", "D Bags", "D Belts").contains("Topic D Belts was created."));
    createTopics(catalog.getId(), shoes.getId(), "Boots", "Clogs");
    assertEquals("[D Shoes, D Hats, D Bags, D Belts]", names(set("D Catalog").getChildren()).toString());
    String bootsId = child(shoes, "Boots").getId();
    // The three pattern rows are parallel lists: row i takes the i-th pattern, weight, language
    // and patternEnabled. Row two, wellington, has a blank weight and enabled false, and it is
    // read back with weight 100 and disabled. Row three has an empty pattern.
    assertTrue(post(MANAGE + ".topicId", bootsId, MANAGE + ".topicName", "Boots", MANAGE + ".topicDisplayName", "Tall boots",
        MANAGE + ".topicDescription", "high", MANAGE + ".patterns", "boot", MANAGE + ".patterns", "wellington",
        MANAGE + ".patterns", "", MANAGE + ".weights", "20", MANAGE + ".weights", "", MANAGE + ".weights", "",
        MANAGE + ".languages", "english", MANAGE + ".languages", "english", MANAGE + ".languages", "english",
        MANAGE + ".patternEnabled", "true", MANAGE + ".patternEnabled", "false", MANAGE + ".patternEnabled", "true",
        MANAGE + ".successURL", PAGE, MANAGE + ".update", "").contains("Topic Boots was updated."));
    Topic boots = sService.findTopicById(bootsId);
    assertEquals("Tall boots", boots.getDisplayName());
    // Index 1 holds wellington, so stored patterns keep their row order.
    TopicPattern wellington = (TopicPattern) boots.getPatterns().get(1);
    assertEquals("wellington 100 false", wellington.getPattern() + " " + wellington.getWeight() + " " + wellington.isEnabled());

    // Copying a set adds " (copy)" to the set's name and to each top-level topic's name, while
    // deeper topics such as Boots keep theirs.
    assertTrue(post(SETS + ".topicSetId", catalog.getId(), SETS + ".successURL", PAGE, SETS + ".copy", "")
        .contains("Topic set D Catalog (copy) was created."));
    Topic copy = set("D Catalog (copy)");
    assertEquals("[D Shoes (copy), D Hats (copy), D Bags (copy), D Belts (copy)]", names(copy.getChildren()).toString());
    assertEquals("[Boots, Clogs]", names(child(copy, "D Shoes (copy)").getChildren()).toString());

    String page = mBrowser.get("/topicSet.jsp?topicSetId=" + catalog.getId()).body;
    // The set's view lists topics depth first, each parent followed by its subtree, and gives the
    // copy the index right after the original's.
    assertEquals("[D Shoes, Boots, Clogs, D Hats, D Bags, D Belts]", TestHost.texts(page, "topic").toString());
    int catalogIndex = Integer.parseInt(TestHost.text(page, "topicSetIndex"));
    assertEquals(String.valueOf(catalogIndex + 1),
        TestHost.text(mBrowser.get("/topicSet.jsp?topicSetId=" + copy.getId()).body, "topicSetIndex"));

    // The catalog, not the copy, is selected as topic-set data for a new project, so the two sets
    // show different categorization statuses below.
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("D Topic shop", "", false, "D topic content", "", "dtopics", Locale.ENGLISH);
    ServiceFactory.getInstance().getContentService().updateProjectCustomizationDataSelections(CustomizationType.TOPIC_SET,
        catalog.getId(), new String[] {project.getId()});
    String active = HANDLERS + "ActiveSearchProjectFormHandler";
    String environmentId = null;
    // Any environment whose type is not indexing is picked; when there are several, the last one
    // in the list wins.
    for (Object environment : project.getSearchEnvironments()) {
      if (!"indexing".equals(((SearchEnvironment) environment).getEnvType().toString()))
        environmentId = ((SearchEnvironment) environment).getId();
    }
    mBrowser.post("/activeProject.jsp", active + ".selectedProjectId", project.getId(), active + ".selectedEnvironmentId",
        environmentId, active + ".selectProject", "");
    // Once the project and environment are selected as active, the active project page shows the
    // selected set's name under its id.
    assertEquals("D Catalog", TestHost.text(mBrowser.get("/activeProject.jsp").body, catalog.getId()));
    page = mBrowser.get("/topic.jsp?open=true&topicId=" + bootsId).body;
    // A topic of a set selected by the active project shows not_indexed and 10 items per page,
    // while a topic of the unselected copy shows not_a_part.
    assertEquals("Boots Tall boots not_indexed 10", TestHost.text(page, "topicName") + " " + TestHost.text(page, "topicDisplayName")
        + " " + TestHost.text(page, "categorizationStatus") + " " + TestHost.text(page, "itemsPerPage"));
    assertEquals("not_a_part", TestHost.text(mBrowser.get("/topic.jsp?open=true&topicId="
        + child(copy, "D Hats (copy)").getId()).body, "categorizationStatus"));
  }

  @Test
  public void topicNamesMustBeGivenAndFreeUnderTheParentAndAmongTopLevelTopics() throws Exception {
    importSet("D Names", "names.xml", file("D Alpha", "D Beta"));
    importSet("D Other names", "other.xml", file("D Gamma"));
    Topic names = set("D Names");
    String alphaId = child(names, "D Alpha").getId();
    createTopics(names.getId(), alphaId, "Kid");
    // A name clash anywhere in a batch refuses the whole batch: New, listed before the taken Kid,
    // is not created either. A name repeated within one batch also counts as a clash.
    assertTrue(createTopics(names.getId(), alphaId, "New", "Kid").contains("A Topic named Kid already exists."));
    assertTrue(createTopics(names.getId(), alphaId, "Twin", "Twin").contains("A Topic named Twin already exists."));
    assertTrue(createTopics(names.getId(), alphaId, "").contains("Topic name is required."));
    // Top-level names are checked across all topic sets: D Gamma lives in D Other names, yet it
    // blocks a top-level D Gamma in D Names.
    assertTrue(createTopics(names.getId(), "", "D Gamma").contains("A top-level topic named D Gamma already exists."));
    assertEquals("[Kid]", names(sService.findTopicById(alphaId).getChildren()).toString());
    assertEquals("[D Alpha, D Beta]", names(set("D Names").getChildren()).toString());

    // Renaming follows the same rules as creating, so a top-level topic cannot take another
    // top-level topic's name.
    assertTrue(post(MANAGE + ".topicId", alphaId, MANAGE + ".topicName", "D Beta", MANAGE + ".successURL", PAGE,
        MANAGE + ".rename", "").contains("A top-level topic named D Beta already exists."));
    String kidId = child(sService.findTopicById(alphaId), "Kid").getId();
    assertTrue(post(MANAGE + ".topicId", kidId, MANAGE + ".topicName", "", MANAGE + ".rename", "")
        .contains("Topic name is required."));
    assertTrue(post(MANAGE + ".topicId", kidId, MANAGE + ".topicName", "Child", MANAGE + ".successURL", PAGE,
        MANAGE + ".rename", "").contains("Topic Child was updated."));
    assertEquals("Child", sService.findTopicById(kidId).getName());
  }

  @Test
  public void aBadImportFileIsReportedAndLeavesNoTopicSet() throws Exception {
    // A file that does not parse as a topic set, such as one with unclosed elements, is refused
    // and named by its file name.
    assertTrue(importSet("D Broken", "broken.xml", "<topicSet name=\"x\"><topic name=\"a\">").contains(
        "The file broken.xml is not a Topic set file."));
    // The answer body carries this message escaped, with \" and \/ in place of quotes and slashes,
    // so the expected text is written that way.
    assertTrue(importSet("D Slash", "slash.xml", file("D Fine", "D a/b"))
        .contains("The file slash.xml has a topic with an empty name or a name with \\\"\\/\\\": D a\\/b."));
    // Ids given in the file must be unique.
    assertTrue(importSet("D Ids", "ids.xml", "<topicSet name=\"x\"><topic name=\"D One\" id=\"d-same\"/>"
        + "<topic name=\"D Two\" id=\"d-same\"/></topicSet>").contains("A topic with the id d-same already exists."));
    // Sibling names in a file clash just as they do when the topics are created by form.
    assertTrue(importSet("D Twins", "twins.xml", file("D Twin", "D Twin")).contains("A Topic named D Twin already exists."));
    assertTrue(importSet("D Nothing", "", "").contains("The file to import is required."));
    assertTrue(importSet("", "empty.xml", file("D Unnamed")).contains("Topic set name is required."));
    importSet("D Twice", "twice.xml", file("D Once"));
    assertTrue(importSet("D Twice", "twice.xml", file("D Again")).contains("A Topic set named D Twice already exists."));
    // A refused import stores nothing. None of these sets exists, and neither D Fine, the valid
    // topic of the refused slash file, nor D Again, from the refused second D Twice import, is
    // stored.
    for (String name : new String[] {"D Broken", "D Slash", "D Ids", "D Twins", "D Nothing"}) {
      try {
        set(name);
        throw new AssertionError(name + " was imported");
      } catch (TopicSetNotFoundException e) {
        // nothing left
      }
    }
    assertFalse(sService.topicExists("D Fine"));
    assertFalse(sService.topicExists("D Again"));
  }

  @Test
  public void topicsAreCopiedMovedSortedAndDeletedWithTheirSubtrees() throws Exception {
    importSet("D Moves", "moves.xml", file("D Source", "D Target"));
    Topic moves = set("D Moves");
    String sourceId = child(moves, "D Source").getId();
    String targetId = child(moves, "D Target").getId();
    createTopics(moves.getId(), sourceId, "Leaf");
    String leafId = child(sService.findTopicById(sourceId), "Leaf").getId();
    createTopics(moves.getId(), leafId, "Bud");

    // Copies Leaf with its subtree to position 0 under D Target; the original stays under D
    // Source.
    assertTrue(post(MANAGE + ".topicId", leafId, MANAGE + ".parentId", targetId, MANAGE + ".index", "0",
        MANAGE + ".successURL", PAGE, MANAGE + ".copyTopic", "").contains("Topic Leaf was copied."));
    assertEquals("[Bud]", names(child(sService.findTopicById(targetId), "Leaf").getChildren()).toString());
    // Copying or moving a topic is refused when the new parent already has a child with that name,
    // and the refused move leaves Leaf under D Source.
    assertTrue(post(MANAGE + ".topicId", leafId, MANAGE + ".parentId", targetId, MANAGE + ".copyTopic", "")
        .contains("A Topic named Leaf already exists."));
    createTopics(moves.getId(), targetId, "Zed", "alpha");
    assertTrue(post(MANAGE + ".topicId", leafId, MANAGE + ".parentId", targetId, MANAGE + ".transferTopic", "")
        .contains("A Topic named Leaf already exists."));
    assertEquals(sourceId, sService.findTopicById(leafId).getParent().getId());

    // Sorting orders the children of parentId by name, ignoring case: the result is alpha, Leaf,
    // Zed, where a case-sensitive order would put alpha last.
    assertTrue(post(TOPICS + ".parentId", targetId, TOPICS + ".successURL", PAGE, TOPICS + ".sort", "")
        .contains("The topics were sorted by name."));
    assertEquals("[alpha, Leaf, Zed]", names(sService.findTopicById(targetId).getChildren()).toString());

    String copiedLeafId = child(sService.findTopicById(targetId), "Leaf").getId();
    // Deleting the copied Leaf takes its Bud with it, while the original Leaf and its Bud are
    // untouched.
    assertTrue(post(HANDLERS + "DeleteTopicFormHandler.topicId", copiedLeafId, HANDLERS + "DeleteTopicFormHandler.successURL",
        PAGE, HANDLERS + "DeleteTopicFormHandler.deleteTopic", "").contains("Topic Leaf was deleted."));
    assertEquals("[alpha, Zed]", names(sService.findTopicById(targetId).getChildren()).toString());
    assertEquals("[Bud]", names(sService.findTopicById(leafId).getChildren()).toString());
    // A move, unlike a copy, takes Leaf out of D Source and puts it at index 0 under D Target,
    // ahead of alpha and Zed.
    assertTrue(post(MANAGE + ".topicId", leafId, MANAGE + ".parentId", targetId, MANAGE + ".index", "0",
        MANAGE + ".successURL", PAGE, MANAGE + ".transferTopic", "").contains("Topic Leaf was moved."));
    assertEquals("[Leaf, alpha, Zed]", names(sService.findTopicById(targetId).getChildren()).toString());
    assertTrue(sService.findTopicById(sourceId).getChildren().isEmpty());

    // The set is selected by a project before deletion so the test can check two things: deleting
    // it drops its id from the project's selections, and its topics are removed.
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("D Moves shop", "", false, "D moves content", "", "dmoves", Locale.ENGLISH);
    ServiceFactory.getInstance().getContentService().updateProjectCustomizationDataSelections(CustomizationType.TOPIC_SET,
        moves.getId(), new String[] {project.getId()});
    assertTrue(post(HANDLERS + "DeleteTopicSetFormHandler.topicSetId", moves.getId(),
        HANDLERS + "DeleteTopicSetFormHandler.successURL", PAGE, HANDLERS + "DeleteTopicSetFormHandler.delete", "")
        .contains("Topic set D Moves was deleted."));
    try {
      sService.findTopicById(leafId);
      throw new AssertionError("the topics of the deleted set are still there");
    } catch (TopicIdNotFoundException e) {
      // removed with the set
    }
    for (Object selection : ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(project.getId())
        .getCustomizationDataSelections())
      assertFalse(((ProjectCustomizationDataSelection) selection).getMembers().contains(moves.getId()));
  }

  @Test
  public void theMacrosOfATopicAndTheGlobalMacrosAreSavedAsTheirRowsAre() throws Exception {
    importSet("D Macros", "macros.xml", file("D Macro topic", "Q4 Other topic"));
    String topicId = child(set("D Macros"), "D Macro topic").getId();
    String otherId = child(set("D Macros"), "Q4 Other topic").getId();
    // Rows are parallel lists of macroId, macroName and macroDefinition. An empty macroId makes a
    // new macro and the all-blank third row is skipped, so two macros are stored.
    assertTrue(post(MACROS + ".id", topicId, MACROS + ".macroId", "", MACROS + ".macroId", "", MACROS + ".macroId", "",
        MACROS + ".macroName", "SIZE", MACROS + ".macroName", "FIT", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "small OR large", MACROS + ".macroDefinition", "tight", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "").contains("Macros were updated."));
    List<?> macros = sService.findTopicById(topicId).getMacros();
    assertEquals("SIZE=small OR large", ((TopicMacro) macros.get(0)).getName() + "=" + ((TopicMacro) macros.get(0)).getDefinition());
    String sizeId = ((TopicMacro) macros.get(0)).getId();
    mBrowser.get("/topic.jsp?open=true&topicId=" + topicId);
    // A row with a definition but no name refuses the whole save and nothing changes: the topic
    // still has its two macros.
    assertTrue(post(MACROS + ".id", topicId, MACROS + ".macroId", sizeId, MACROS + ".macroId", "", MACROS + ".macroId", "",
        MACROS + ".macroName", "", MACROS + ".macroName", "FIT", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "orphan", MACROS + ".macroDefinition", "tight", MACROS + ".macroDefinition", "",
        MACROS + ".saveMacros", "").contains("Macro name is required."));
    assertEquals(2, sService.findTopicById(topicId).getMacros().size());
    // the rows of the refused save are not saved with another topic opened from its view
    mBrowser.get("/topic.jsp?open=true&topicId=" + otherId);
    post(MACROS + ".id", otherId, MACROS + ".macroId", "", MACROS + ".macroId", "", MACROS + ".macroName", "DEPTH",
        MACROS + ".macroName", "", MACROS + ".macroDefinition", "deep", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "");
    // The other topic's view shows only its own saved row, DEPTH, and blank rows, with none of the
    // rows from the refused save.
    assertEquals("[DEPTH, , ]", TestHost.fields(mBrowser.get("/topic.jsp?open=true&topicId=" + otherId).body, MACROS, "macroName").toString());
    mBrowser.get("/topic.jsp?open=true&topicId=" + topicId);
    // The row carrying sizeId updates SIZE in place and keeps its id. FIT, absent from this post,
    // is removed and WIDTH is added, leaving two macros.
    post(MACROS + ".id", topicId, MACROS + ".macroId", sizeId, MACROS + ".macroId", "", MACROS + ".macroId", "",
        MACROS + ".macroName", "SIZE", MACROS + ".macroName", "WIDTH", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "S OR M", MACROS + ".macroDefinition", "wide", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "");
    macros = sService.findTopicById(topicId).getMacros();
    assertEquals(2, macros.size());
    assertEquals(sizeId + " S OR M", ((TopicMacro) macros.get(0)).getId() + " " + ((TopicMacro) macros.get(0)).getDefinition());
    assertEquals("WIDTH", ((TopicMacro) macros.get(1)).getName());

    // Global macros use successSaveUrl rather than successURL, and no macroId is posted, so
    // D_WIDTH is created.
    post(GLOBAL_MACROS + ".macroName", "D_WIDTH", GLOBAL_MACROS + ".macroName", "", GLOBAL_MACROS + ".macroDefinition",
        "narrow OR wide", GLOBAL_MACROS + ".macroDefinition", "", GLOBAL_MACROS + ".successSaveUrl", PAGE,
        GLOBAL_MACROS + ".saveMacros", "");
    GlobalMacro width = sService.findGlobalMacroByName("D_WIDTH");
    String page = mBrowser.get("/globalMacros.jsp?open=true").body;
    // The page's macroId, macroName and macroDefinition fields are parallel lists, so D_WIDTH's
    // position among the names indexes the other two.
    List<String> names = TestHost.fields(page, GLOBAL_MACROS, "macroName");
    assertEquals(width.getId() + " narrow OR wide", TestHost.fields(page, GLOBAL_MACROS, "macroId").get(names.indexOf("D_WIDTH")) + " "
        + TestHost.fields(page, GLOBAL_MACROS, "macroDefinition").get(names.indexOf("D_WIDTH")));
    // An id in deletedIds removes that global macro.
    post(GLOBAL_MACROS + ".deletedIds", width.getId(), GLOBAL_MACROS + ".macroName", "", GLOBAL_MACROS + ".macroDefinition", "",
        GLOBAL_MACROS + ".successSaveUrl", PAGE, GLOBAL_MACROS + ".saveMacros", "");
    assertNull(sService.findGlobalMacroByName("D_WIDTH"));
    // a page that still lists the removed macro as deleted is refused; the next save goes through
    String[] height = {GLOBAL_MACROS + ".macroName", "D_HEIGHT", GLOBAL_MACROS + ".macroName", "",
        GLOBAL_MACROS + ".macroDefinition", "tall", GLOBAL_MACROS + ".macroDefinition", "",
        GLOBAL_MACROS + ".successSaveUrl", PAGE, GLOBAL_MACROS + ".saveMacros", ""};
    // The stale post is refused as a whole: D_HEIGHT, sent with it, is not stored until the same
    // rows are posted again without deletedIds.
    List<String> stale = new ArrayList<String>(Arrays.asList(GLOBAL_MACROS + ".deletedIds", width.getId()));
    stale.addAll(Arrays.asList(height));
    String messages = post(stale.toArray(new String[stale.size()]));
    assertTrue(messages, messages.contains("no longer exists"));
    assertNull(sService.findGlobalMacroByName("D_HEIGHT"));
    post(height);
    assertEquals("tall", sService.findGlobalMacroByName("D_HEIGHT").getDefinition());
  }

  @Test
  public void editingATopicLoadsItsPatternsWithABlankRowAndItsNextSibling() throws Exception {
    importSet("D Edit", "edit.xml", file("D Edited", "D Next"));
    Topic edit = set("D Edit");
    String editedId = child(edit, "D Edited").getId();
    String page = mBrowser.get("/topic.jsp?open=true&topicId=" + editedId).body;
    // The edit view names the topic and gives the id of its next sibling as nextTopic; the last
    // sibling, D Next, has none.
    assertEquals("D Edited " + child(edit, "D Next").getId(), TestHost.text(page, "topicName") + " " + TestHost.text(page, "nextTopic"));
    // The stored pattern "d edited" at weight 10 is followed by one blank row whose language field
    // is already english.
    assertEquals("[d edited, ] [10, ]", TestHost.fields(page, MANAGE, "patterns") + " " + TestHost.fields(page, MANAGE, "weights"));
    assertEquals("english", TestHost.fields(page, MANAGE, "languages").get(1));
    assertEquals(null, TestHost.text(mBrowser.get("/topic.jsp?open=true&topicId=" + child(edit, "D Next").getId()).body, "nextTopic"));
  }

  @Test
  public void theTopicSetsFollowTheKeptSortAndTheRefreshFormsGoOn() throws Exception {
    importSet("Q4 Sorted", "sorted.xml", file("Q4 Sorted topic"));
    // The sort field is posted twice, first with its value "name desc", then empty to trigger the
    // sort. The answer redirects to successURL.
    mBrowser.post(PAGE, HANDLERS + "SortTopicSetsFormHandler.sort", "name desc",
        HANDLERS + "SortTopicSetsFormHandler.successURL", "/index.jsp", HANDLERS + "SortTopicSetsFormHandler.sort", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
    List<TopicSet> topicSets = new ArrayList<TopicSet>(sService.getAllTopicSets());
    // The expected order is built with the same comparator, sorting by name descending, run inside
    // an English request that is entered just for the sort and left right after.
    TopicSetComparator byName = new TopicSetComparator();
    byName.setSortField("name");
    byName.setSortMode("desc");
    TestHost.enterRequest(Locale.ENGLISH);
    topicSets.sort(byName);
    TestHost.leaveRequest();
    // A later plain GET of the workbench lists the sets in that order, so the chosen sort is kept
    // beyond the post.
    assertEquals(names(topicSets), TestHost.texts(mBrowser.get(PAGE).body, "topicSet"));
    String refresh = HANDLERS + "RefreshTopicContentItemsCategorizationFormHandler";
    // The refresh and cancelProcess actions both answer with a redirect to successURL.
    mBrowser.post(PAGE, refresh + ".successURL", "/index.jsp", refresh + ".refresh", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
    mBrowser.post(PAGE, refresh + ".successURL", "/index.jsp", refresh + ".cancelProcess", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
  }
}
