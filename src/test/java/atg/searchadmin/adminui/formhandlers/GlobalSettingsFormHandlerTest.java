package atg.searchadmin.adminui.formhandlers;

import static atg.searchadmin.adminui.formhandlers.ProjectFormHandlersTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.search.routing.MultisiteService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.taglib.beans.GetDuplicatedContentLabelsTag;
import atg.searchadmin.adminui.taglib.beans.TagPage;
import atg.searchadmin.adminui.validator.MessageBean;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.ServletUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The global settings job: the content labels and target types that projects may use, posted as
 * the host posts the form (each list ends with the blank row of the page); and the alert of
 * projects of one target type that share content labels.
 */
public class GlobalSettingsFormHandlerTest {

  private static final String SETTINGS = "/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  /** The form of the given labels and types, each list followed by the page's blank row. */
  private static String[] form(List<String> pLabels, List<String> pTypes) {
    List<String> form = new ArrayList<String>();
    for (String label : pLabels)
      form.addAll(Arrays.asList(SETTINGS + ".contentLabel", label));
    form.addAll(Arrays.asList(SETTINGS + ".contentLabel", ""));
    for (String type : pTypes)
      form.addAll(Arrays.asList(SETTINGS + ".targetType", type));
    form.addAll(Arrays.asList(SETTINGS + ".targetType", "", SETTINGS + ".save", ""));
    return form.toArray(new String[form.size()]);
  }

  private static List<String> with(List<String> pList, String... pMore) {
    List<String> list = new ArrayList<String>(pList);
    list.addAll(Arrays.asList(pMore));
    return list;
  }

  @Test
  public void anAdministratorSavesContentLabelsAndTargetTypes() throws Exception {
    MultisiteService multisite = ServiceFactory.getInstance().getMultisiteService();
    List<String> labels = multisite.getContentLabels();
    List<String> types = multisite.getTargetTypes();
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    try {
      String answer = submit(browser, form(with(labels, "A6 News", " a6 NEWS ", "A6 Blogs"), with(types, "A6 Mobile", "A6 Kiosk")));
      assertTrue(answer, answer.startsWith("/index.jsp ") && answer.contains("The global settings were updated."));
      assertEquals(with(labels, "A6 News", "A6 Blogs"), multisite.getContentLabels());
      assertEquals(with(types, "A6 Mobile", "A6 Kiosk"), multisite.getTargetTypes());

      answer = submit(browser, form(with(labels, "", "A6 Wires"), types));
      assertTrue(answer, answer.contains("Content label is required."));
      answer = submit(browser, form(labels, with(types, " ")));
      assertTrue(answer, answer.contains("Target type is required."));
      assertEquals(with(labels, "A6 News", "A6 Blogs"), multisite.getContentLabels());
      assertEquals(with(types, "A6 Mobile", "A6 Kiosk"), multisite.getTargetTypes());
    } finally {
      multisite.updateContentLabels(labels);
      multisite.updateTargetTypes(types);
    }
  }

  @Test
  public void projectsOfOneTargetTypeThatShareAContentLabelAreReported() throws Exception {
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    SearchProject news = service.createSearchProject("A6 News", "", false, "A6 Articles", "", "a6 news", Locale.ENGLISH);
    SearchProject staged = service.copySearchProject(news.getId(), "A6 News staged", "", "Staging", Locale.ENGLISH);
    service.copySearchProject(news.getId(), "A6 News preview", "", "Staging", Locale.ENGLISH);

    TagPage page = new TagPage();
    Messages messages = (Messages) ServletUtil.getCurrentRequest().resolveName("/atg/searchadmin/adminui/validator/Messages");
    GetDuplicatedContentLabelsTag tag = new GetDuplicatedContentLabelsTag();
    tag.setProjectId(staged.getId());
    tag.setVarHasDuplication("duplicated");
    tag.setVarDuplContentLabelsMap("labels");
    assertEquals(Boolean.TRUE, page.run(tag, "duplicated"));
    assertEquals(Collections.singletonMap("a6 news", Collections.singleton("A6 News preview")), page.getAttribute("labels"));
    MessageBean alert = messages.getMessagesArray().get(0);
    assertEquals("error", alert.getType());
    assertEquals("These projects of the same target type use the same content labels: [A6 News preview]", alert.getMessage());

    tag.setProjectId(news.getId());
    assertEquals("the production project shares its label with projects of another target only", Boolean.FALSE,
        page.run(tag, "duplicated"));
    assertTrue(((Map<?, ?>) page.getAttribute("labels")).isEmpty());
    TestHost.leaveRequest();
  }
}
