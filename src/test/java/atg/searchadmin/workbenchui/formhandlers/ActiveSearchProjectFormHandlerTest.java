/*
 * Drives the active project form handler the way a signed-in browser does. Posts to the active
 * project page select a project and one of its environments, change the project shown in the form,
 * or clear the selection. The results are read back from the rendered page by matching element ids
 * with a regex. The tests also cover an environment that belongs to another project, a project
 * deleted behind the form's back, and how an attached options set and topic sets show. Every
 * project name starts with "C1" so it does not clash with projects made elsewhere on the shared
 * host.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The active project of the workbench: a project and one of its environments selected as the host
 * posts the form, read back from the active project page, which shows the active project, its
 * option sets and its topic sets.
 */
public class ActiveSearchProjectFormHandlerTest {

  /**
   * Form fields are named by this handler path plus "." and the property, as in HANDLER +
   * ".selectProject".
   */
  private static final String HANDLER = "/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler";
  private static final String PAGE = "/activeProject.jsp";

  private Browser mBrowser;

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  @Before
  public void signIn() throws Exception {
    // Each test gets a fresh Browser signed in as admin.
    mBrowser = new Browser().signIn("admin", "admin");
  }

  private static SearchProject project(String pName) throws Exception {
    // The content name is the project name plus " content", and a further name is the lowercased
    // project name with spaces turned into underscores; for example "C1 Books" gives "c1_books".
    return ServiceFactory.getInstance().getSearchProjectService().createSearchProject(pName, "", false, pName + " content",
        "", pName.toLowerCase(Locale.ENGLISH).replace(' ', '_'), Locale.ENGLISH);
  }

  /** The environment of the project that is not the indexing one. */
  private static SearchEnvironment environment(SearchProject pProject) {
    // Returns the first environment whose type is not "indexing". A project that has only an
    // indexing environment makes this throw.
    for (Object environment : pProject.getSearchEnvironments()) {
      if (!"indexing".equals(((SearchEnvironment) environment).getEnvType().toString()))
        return (SearchEnvironment) environment;
    }
    throw new IllegalStateException("no environment");
  }

  private void select(SearchProject pProject, SearchEnvironment pEnvironment) throws Exception {
    // Sends the project and environment ids together with the empty selectProject field that names
    // the action, all in one post.
    mBrowser.post(PAGE, HANDLER + ".selectedProjectId", pProject.getId(), HANDLER + ".selectedEnvironmentId",
        pEnvironment.getId(), HANDLER + ".selectProject", "");
  }

  /** The text of the element of the page with the id, or null. */
  private String shown(String pId) throws Exception {
    // Matches id="<pId>"> and captures the text up to the next '<'. Only the first match counts,
    // so the element must hold plain text with no nested tags.
    Matcher matcher = Pattern.compile("id=\"" + pId + "\">([^<]*)<").matcher(mBrowser.get(PAGE).body);
    return matcher.find() ? matcher.group(1) : null;
  }

  @Test
  public void aProjectAndItsEnvironmentAreSelectedChangedAndUnselected() throws Exception {
    SearchProject books = project("C1 Books");
    SearchProject music = project("C1 Music");
    select(books, environment(books));
    assertEquals("C1 Books", shown("activeProject"));
    assertEquals(environment(books).getEnvName(), shown("activeEnvironment"));
    // A freshly selected project is expected to show the "Default" SAO set.
    assertEquals("Default", shown("activeSAOSet"));

    // changeProject sends only a project id, with no environment.
    mBrowser.post(PAGE, HANDLER + ".selectedProjectId", music.getId(), HANDLER + ".changeProject", "");
    String form = mBrowser.get(PAGE).body;
    // The form must now mark music as selected and list its environment as an option, while the
    // active project stays books.
    assertTrue("the form shows the other project", form.contains("value=\"" + music.getId() + "\" selected"));
    assertTrue("and its environments, none chosen", form.contains(">" + environment(music).getEnvName() + "<"));
    assertEquals("until it is selected, the active project stays", "C1 Books", shown("activeProject"));
    select(music, environment(music));
    assertEquals("C1 Music", shown("activeProject"));

    // deleteProject is posted with no id and only clears the active selection. The activeProject
    // element then disappears, so shown returns null.
    mBrowser.post(PAGE, HANDLER + ".deleteProject", "");
    assertEquals(null, shown("activeProject"));
    assertTrue(mBrowser.get(PAGE).body.contains("No active project"));
  }

  @Test
  public void anEnvironmentOfAnotherProjectOrADeletedProjectLeavesNoActiveProject() throws Exception {
    SearchProject first = project("C1 First");
    SearchProject second = project("C1 Second");
    // The environment belongs to second, not first, so the selection must not take effect.
    select(first, environment(second));
    assertTrue(mBrowser.get(PAGE).body.contains("No active project"));

    select(second, environment(second));
    assertEquals("C1 Second", shown("activeProject"));
    // The project is deleted through the service, not the form, and the page must still drop it as
    // the active project.
    ServiceFactory.getInstance().getSearchProjectService().deleteSearchProject(second.getId(), true, false);
    assertTrue(mBrowser.get(PAGE).body.contains("No active project"));
  }

  @Test
  public void theActiveProjectTakesTheLanguageOfItsOptionsSetAndShowsItsTopicSets() throws Exception {
    SearchProject project = project("C1 Options");
    TextProcessingOptionsService options = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
    // Created at index level and saved before its id is used in the project's text processing
    // options selection through the local customization adapter.
    TextProcessingOptionsSet set = options.createSet();
    set.setName("C1 Options set");
    set.setLevel(TextProcessingOptionsSetLevel.getIndex());
    options.saveTPOSet(set);
    ContentService content = ServiceFactory.getInstance().getContentService();
    content.createProjectCustomizationDataSelection(content.getLocalCustomizationAdapterId(), project.getId(),
        CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS, Arrays.asList(set.getId()));
    TopicService topics = TopicServiceFactory.getInstance().getTopicService();
    Topic topicSet = topics.createTopicSet();
    topicSet.setName("C1 Topics");
    topics.saveTopicSet(topicSet);
    // The topic set selection lists one id that names no topic set ahead of a real one.
    content.createProjectCustomizationDataSelection(content.getLocalCustomizationAdapterId(), project.getId(),
        CustomizationType.TOPIC_SET, Arrays.asList("C1 no such topic set", topicSet.getId()));

    select(project, environment(project));
    assertEquals("C1 Options set", shown("activeTPOSet"));
    // The language shown for this project is expected to be "english".
    assertEquals("english", shown("activeLanguage"));
    assertEquals("the member without a topic set is passed over", "C1 Topics", shown(topicSet.getId()));
    // Splitting on the marker gives one piece more than the number of topic set entries, so
    // exactly one entry is expected and the unknown id adds none.
    assertEquals(1, mBrowser.get(PAGE).body.split("class=\"topicSet\"").length - 1);
  }
}
