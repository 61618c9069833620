/*
 * Drives the content source form handlers through a signed-in Browser against the running program,
 * then checks the stored result through SearchProjectService, ExtraConfigUtils and the GetContent
 * tags. Each test builds its own project with createSearchProject, using names no other test uses
 * so that tests never see each other's content sets, and takes the project's first logical
 * partition as the content set. newFileSystemSource prepares a session whose
 * ManageContentFormHandler already holds the project, partition and file system type. create then
 * posts the full form for one source, and the later update and copy posts send only what changes
 * to that same session. submit comes from ProjectFormHandlersTest and returns a string that the
 * tests search for messages.
 */
package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectFormHandlersTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.taglib.beans.GetContentByIdTag;
import atg.searchadmin.adminui.taglib.beans.GetContentLocationTag;
import atg.searchadmin.adminui.taglib.beans.TagPage;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The content jobs of the admin: file system content sources of a content set, created, changed
 * and moved to another content set, posted as the host posts their forms and read back through
 * the services and the tags.
 */
public class ContentFormHandlersTest {

  /**
   * Every field name is this handler path followed by a dot and the property, which is how the
   * form names its request parameters.
   */
  private static final String CONTENT = "/atg/searchadmin/adminui/formhandlers/ManageContentFormHandler";
  /**
   * Prefix for the handler's nested settings; for example, SETTINGS + "baseFilePath" posts
   * ManageContentFormHandler.settings.baseFilePath.
   */
  private static final String SETTINGS = CONTENT + ".settings.";
  private static final String MOVE = "/atg/searchadmin/adminui/formhandlers/MoveContentSetFormHandler";

  /**
   * Shared by all tests and set once in start(), after the program is running.
   */
  private static SearchProjectService sService;

  @BeforeClass
  public static void start() {
    // The program is started before the service is looked up.
    TestHost.start();
    sService = ServiceFactory.getInstance().getSearchProjectService();
  }

  /** A session that has chosen the file system type for a new content source of the set. */
  private static Browser newFileSystemSource(SearchProject pProject, LogicalPartition pSet) throws Exception {
    // Each call signs in a fresh Browser, so each test's creations run in a session and handler
    // state of their own.
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    // changeContentType posts only the project, the partition and the type; create() never sends
    // these again and still succeeds, so the session's handler keeps them.
    submit(browser, CONTENT + ".projectId", pProject.getId(), CONTENT + ".contentSetPartition", pSet.getId(),
        CONTENT + ".contentSourceType", "filesystem", CONTENT + ".changeContentType", "");
    return browser;
  }

  private static String create(Browser pBrowser, String pName, String pFolder) throws Exception {
    // An empty contentSetId asks for a new source. The three meta tag rows are sent as parallel
    // repeated fields read by position: row 0 is author/string/Joe/true, row 1 is
    // issued/date/2010-01-02T03:04:05/false, and row 2 has an empty name, which the first test
    // expects to be left out of the stored configuration.
    return submit(pBrowser, CONTENT + ".contentSetId", "", CONTENT + ".contentName", pName,
        CONTENT + ".documentSetName", "/" + pName, CONTENT + ".tpo", "", SETTINGS + "baseFilePath", pFolder,
        SETTINGS + "externalAccessURL", "", SETTINGS + "convertedDocumentOutputDirectory", "",
        SETTINGS + "convertedDocumentAccessURL", "", SETTINGS + "defaultEncoding", "UTF-8",
        SETTINGS + "indexOnlyMetaTagsName", "author", SETTINGS + "indexOnlyMetaTagsName", "issued",
        SETTINGS + "indexOnlyMetaTagsName", "",
        SETTINGS + "indexOnlyMetaTagsType", "string", SETTINGS + "indexOnlyMetaTagsType", "date",
        SETTINGS + "indexOnlyMetaTagsType", "string",
        SETTINGS + "indexOnlyMetaTagsValue", "Joe", SETTINGS + "indexOnlyMetaTagsValue", "2010-01-02T03:04:05",
        SETTINGS + "indexOnlyMetaTagsValue", "",
        SETTINGS + "indexOnlyMetaTagsDocset", "true", SETTINGS + "indexOnlyMetaTagsDocset", "false",
        SETTINGS + "indexOnlyMetaTagsDocset", "false", CONTENT + ".create", "");
  }

  private static LogicalPartition firstSet(SearchProject pProject) {
    // A new project has exactly one logical partition, as the move test checks, so index 0 is the
    // content set it was created with.
    return (LogicalPartition) pProject.getIndex().getLogicalPartitions().get(0);
  }

  /**
   * Reads the partition's sources from the service on every call, so it reflects posts made since
   * the last call.
   */
  private static List<String> names(LogicalPartition pSet) throws Exception {
    List<String> names = new ArrayList<String>();
    for (ContentSource source : sService.getContentSourcesByPartition(pSet))
      names.add(source.getName());
    return names;
  }

  @Test
  public void anAdministratorCreatesAndChangesFileSystemContent() throws Exception {
    SearchProject project = sService.createSearchProject("A2 Docs", "", false, "A2 Guides", "", "a2 docs", Locale.ENGLISH);
    LogicalPartition guides = firstSet(project);
    Browser browser = newFileSystemSource(project, guides);
    // Both creates share the browser, so the second reuses the project, partition and type chosen
    // in newFileSystemSource.
    String answer = create(browser, "A2 Manuals", "/tmp");
    assertTrue(answer, answer.contains("Content set A2 Manuals was created."));
    create(browser, "A2 Notes", "/var");
    assertEquals(2, names(guides).size());

    ContentSource manuals = null;
    // Keeps the last source named A2 Manuals; manuals stays null if there is none.
    for (ContentSource source : sService.getContentSourcesByPartition(guides))
      manuals = "A2 Manuals".equals(source.getName()) ? source : manuals;
    // The adapter's extra configuration is properties text, and ExtraConfigUtils turns it into
    // Properties so that single keys can be checked.
    Properties configuration = ExtraConfigUtils.propertiesFromString(manuals.getContentSourceAdapter().getExtraConfig().getConfiguration());
    assertEquals("filesystem", configuration.getProperty("Type"));
    assertEquals("/tmp", configuration.getProperty("BaseFilePath"));
    // The expected issued value is in epoch seconds: the ISO text is parsed with
    // SynchronizationTaskSchedule's ISO format, and the milliseconds are divided by 1000.
    String issued = Long.toString(SynchronizationTaskSchedule.getISODateTimeFormat(false, false)
        .parse("2010-01-02T03:04:05").getTime() / 1000L);
    // Each kept row is stored as name:type:docset:value, with rows joined by commas; the empty
    // third row is absent.
    assertEquals("author:" + PropertyTypeEnum.STRING + ":true:Joe,issued:" + PropertyTypeEnum.DATE + ":false:" + issued,
        configuration.getProperty("indexOnlyMetaTags"));
    // A file system source created without a contentItemType is stored as unstructured.
    assertEquals(ContentSourceType.getUnstructured(), manuals.getType());

    // The update sends the source's id and only the changed fields; force_struct is expected below
    // to make the type structured and to set the force flag.
    answer = submit(browser, CONTENT + ".contentSetId", manuals.getId(), CONTENT + ".contentName", "A2 Handbooks",
        CONTENT + ".contentItemType", "force_struct", SETTINGS + "baseFilePath", "/usr", CONTENT + ".update", "");
    assertTrue(answer, answer.contains("Content set A2 Handbooks was updated."));

    // run executes a tag and returns what the tag stored under the given variable name.
    TagPage page = new TagPage();
    GetContentByIdTag byId = new GetContentByIdTag();
    byId.setId(manuals.getId());
    byId.setVar("content");
    // Rereads the source by id, so the checks see the values stored by the update rather than the
    // object read before it.
    manuals = (ContentSource) page.run(byId, "content");
    assertEquals("A2 Handbooks", manuals.getName());
    assertEquals(ContentSourceType.getStructured(), manuals.getType());
    assertTrue(manuals.isForceContentType());
    GetContentLocationTag location = new GetContentLocationTag();
    location.setContentSource(manuals);
    location.setVar("location");
    // The location text joins the type label and the updated base path.
    assertEquals("File system - /usr", page.run(location, "location"));
    // Clears the thread's current request, so later tests on this thread start without one.
    TestHost.leaveRequest();
  }

  @Test
  public void anEmptyFolderOrAUsedNameIsRefused() throws Exception {
    SearchProject project = sService.createSearchProject("A2 Wiki", "", false, "A2 Pages", "", "a2 wiki", Locale.ENGLISH);
    LogicalPartition pages = firstSet(project);
    Browser browser = newFileSystemSource(project, pages);
    // The empty folder is refused before the name is stored, so A2 Help is still free for the next
    // create.
    String answer = create(browser, "A2 Help", "");
    assertTrue(answer, answer.contains("Folder is required."));
    create(browser, "A2 Help", "/tmp");
    // The same name is refused even with a different folder, because a content set name can be
    // used only once in a project.
    answer = create(browser, "A2 Help", "/var");
    assertTrue(answer, answer.contains("The project already has a content set named A2 Help."));
    // An empty name is refused too; the final check shows that these four posts stored only one A2
    // Help source.
    answer = create(browser, "", "/var");
    assertTrue(answer, answer.contains("Content set name is required."));
    assertEquals("[A2 Help]", names(pages).toString());
  }

  @Test
  public void contentIsMovedToANewContentSetOfTheProject() throws Exception {
    SearchProject project = sService.createSearchProject("A2 Media", "", false, "A2 Inbox", "", "a2 media", Locale.ENGLISH);
    LogicalPartition inbox = firstSet(project);
    Browser browser = newFileSystemSource(project, inbox);
    create(browser, "A2 Photos", "/tmp");
    create(browser, "A2 Videos", "/var");
    create(browser, "A2 Audio", "/usr");
    List<String> ids = new ArrayList<String>();
    for (ContentSource source : sService.getContentSourcesByPartition(inbox))
      ids.add(source.getId());

    // A move with no contentSetId values is refused and must not create the new partition.
    String answer = submit(browser, MOVE + ".projectId", project.getId(), MOVE + ".fromPartitionId", inbox.getId(),
        MOVE + ".toPartitionId", "new", MOVE + ".move", "");
    assertTrue(answer, answer.contains("No content sets are selected."));
    // Reads the project from the service again, so the check sees the partitions as stored.
    assertEquals(1, sService.getSearchProjectById(project.getId()).getIndex().getLogicalPartitions().size());

    // A toPartitionId of new asks for a new partition; the first two sources, in the order the
    // service returned them, are sent as repeated contentSetId fields.
    submit(browser, MOVE + ".projectId", project.getId(), MOVE + ".fromPartitionId", inbox.getId(),
        MOVE + ".toPartitionId", "new", MOVE + ".contentSetId", ids.get(0), MOVE + ".contentSetId", ids.get(1), MOVE + ".move", "");
    Collection<?> sets = sService.getSearchProjectById(project.getId()).getIndex().getLogicalPartitions();
    assertEquals(2, sets.size());
    // The new partition is expected to come second, after the original one, and to be named
    // Content set 1.
    LogicalPartition moved = (LogicalPartition) sets.toArray()[1];
    assertEquals("Content set 1", moved.getName());
    // Two sources moved and one left behind, which accounts for all three that were created.
    assertEquals(2, names(moved).size());
    assertEquals(1, names(inbox).size());
  }
  @Test
  public void theContentPageStartsTheFormFromAStoredSourceToEditOrCopyIt() throws Exception {
    SearchProject project = sService.createSearchProject("A2 Site", "", false, "A2 Web", "", "a2 site", Locale.ENGLISH);
    // Writes a content-level text processing options set, so the edit page has a choice other than
    // None to list.
    TextProcessingOptionsSet plain = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService().createSet();
    plain.setName("A2 Plain text");
    plain.setLevel(TextProcessingOptionsSetLevel.getContent());
    plain.writeInstance();
    LogicalPartition web = firstSet(project);
    Browser browser = newFileSystemSource(project, web);
    create(browser, "A2 Pages", "/tmp");
    // The partition holds only this one source, so the first source returned is the one just
    // created.
    ContentSource pages = sService.getContentSourcesByPartition(web).iterator().next();
    // Opens the content page on the stored source; edit or copy is appended as the action.
    String page = "/content.jsp?open=true&projectId=" + project.getId() + "&logicalPartitionId=" + web.getId()
        + "&setId=" + pages.getId() + "&action=";

    String body = browser.get(page + "edit").body;
    assertTrue(body, body.contains("<title>Content source A2 Pages</title>"));
    // The source was created with an empty tpo, so None is the selected entry while the new set is
    // listed as a choice.
    assertTrue(body, body.contains("<li class=\"selected\" title=\"\">None</li>") && body.contains(">A2 Plain text</li>"));
    assertTrue(body, body.contains("Folders of <span id=\"folderPath\">/tmp</span>"));
    assertTrue(body, body.contains("location <span id=\"location\">File system - /tmp</span>"));
    assertTrue(body, body.contains("set <span id=\"contentSetId\">" + pages.getId() + "</span>"));
    assertTrue(body, body.contains("type <span id=\"contentSourceType\">filesystem</span>"));
    // The edit page shows the stored date meta tag as the ISO text that was posted, not as the
    // seconds in the configuration.
    assertTrue(body, body.contains("<td class=\"name\">issued</td><td class=\"type\">" + PropertyTypeEnum.DATE + "</td>")
        && body.contains("<td class=\"value\">2010-01-02T03:04:05</td>"));
    // Opening the page with action=edit loads the source into the session's handler, so this
    // update needs only the new name.
    submit(browser, CONTENT + ".contentName", "A2 Web pages", CONTENT + ".update", "");
    assertEquals("[A2 Web pages]", names(web).toString());

    // Opening the page with action=copy fills the form from the source and adds (copy) to its
    // name.
    body = browser.get(page + "copy").body;
    assertTrue(body, body.contains("name <span id=\"contentName\">A2 Web pages (copy)</span>"));
    // An empty contentSetId makes this post a create, and every other field comes from the copy
    // loaded into the session.
    String answer = submit(browser, CONTENT + ".contentSetId", "", CONTENT + ".create", "");
    assertTrue(answer, answer.contains("Content set A2 Web pages (copy) was created."));
    assertEquals(2, names(web).size());
  }
}
