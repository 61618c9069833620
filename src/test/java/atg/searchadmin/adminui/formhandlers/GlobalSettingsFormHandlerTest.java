/*
 * Tests the global settings form, which holds the lists of content labels and target types that
 * projects may use. The tests post these lists field by field, as the page's form sends them. They
 * then check the lists stored by the multisite service and the settings page's rows. The first
 * test saves the current global lists and restores them in a finally block, so the changes don't
 * leak into other tests. The second test builds one production project and two staging copies that
 * share a label, then reads the duplicate-label alert from each project's page.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.search.routing.MultisiteService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The global settings job: the content labels and target types that projects may use, posted as
 * the host posts the form (each list ends with the blank row of the page) and read on the global
 * settings page with the content sets and projects that use them; and the alert of projects of one
 * target type that share content labels, on the projects page.
 */
public class GlobalSettingsFormHandlerTest {

  private static final String SETTINGS = "/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  /** The form of the given labels and types, each list followed by the page's blank row. */
  private static String[] form(List<String> pLabels, List<String> pTypes) {
    // Builds alternating name and value pairs for Browser.post. Each label comes first, then an
    // empty label for the page's blank row, then each type, then an empty type, and last the save
    // field that runs the handler. With labels [x] and types [y], the result is contentLabel,x,
    // contentLabel,"", targetType,y, targetType,"", save,"".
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
    // Copies pList before adding, so with(labels, "a") returns labels plus "a" and leaves labels
    // itself unchanged.
    List<String> list = new ArrayList<String>(pList);
    list.addAll(Arrays.asList(pMore));
    return list;
  }

  /** The row of the global settings page whose field holds the value. */
  private static String row(String pPage, String pValue) {
    // Cuts from the first field holding the value up to the next </tr>, which leaves that one
    // table row. If no field holds the value, indexOf gives -1 and substring throws.
    String row = pPage.substring(pPage.indexOf("value=\"" + pValue + "\""));
    return row.substring(0, row.indexOf("</tr>"));
  }

  @Test
  public void anAdministratorSavesContentLabelsAndTargetTypes() throws Exception {
    MultisiteService multisite = ServiceFactory.getInstance().getMultisiteService();
    List<String> labels = multisite.getContentLabels();
    List<String> types = multisite.getTargetTypes();
    ServiceFactory.getInstance().getSearchProjectService().createSearchProject("A6 Wire", "", false, "A6 Wire set", "",
        "A6 News", Locale.ENGLISH);
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/globalSettings.jsp?open=true");
    try {
      // " a6 NEWS " differs from A6 News only in case and surrounding spaces. The stored list
      // below shows that it is dropped, so only A6 News and A6 Blogs are added.
      browser.post("/globalSettings.jsp", form(with(labels, "A6 News", " a6 NEWS ", "A6 Blogs"), with(types, "A6 Mobile", "A6 Kiosk")));
      assertEquals("/globalSettings.jsp", browser.redirectPath());
      String page = browser.get("/globalSettings.jsp?open=true").body;
      assertTrue(page, page.contains("The global settings were updated."));
      assertEquals(with(labels, "A6 News", "A6 Blogs"), multisite.getContentLabels());
      assertEquals(with(types, "A6 Mobile", "A6 Kiosk"), multisite.getTargetTypes());
      // The A6 News row names the content set made above, and the Production row names its
      // project, which takes the default target type.
      assertTrue(page, row(page, "A6 News").contains("<span class=\"contentSet\">A6 Wire set</span>"));
      assertTrue(page, row(page, "Production").contains("<span class=\"project\">A6 Wire</span>"));

      // a refused form comes back with the values that were posted
      page = browser.get(browser.post("/globalSettings.jsp", form(with(labels, "", "A6 Wires"), types)).redirectPath()).body;
      assertTrue(page, page.contains("Content label is required.") && page.contains("value=\"A6 Wires\""));
      // A target type of one space counts as missing, just like an empty one.
      page = browser.get(browser.post("/globalSettings.jsp", form(labels, with(types, " "))).redirectPath()).body;
      assertTrue(page, page.contains("Target type is required."));
      // Neither refused post changed the stored lists, which still hold the values from the first
      // save.
      assertEquals(with(labels, "A6 News", "A6 Blogs"), multisite.getContentLabels());
      assertEquals(with(types, "A6 Mobile", "A6 Kiosk"), multisite.getTargetTypes());
    } finally {
      // Puts back the lists read at the start, whether or not the assertions passed.
      multisite.updateContentLabels(labels);
      multisite.updateTargetTypes(types);
    }
  }

  @Test
  public void projectsOfOneTargetTypeThatShareAContentLabelAreReported() throws Exception {
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    // A production project with the label a6 news. Its two copies below both use the target type
    // Staging.
    SearchProject news = service.createSearchProject("A6 News", "", false, "A6 Articles", "", "a6 news", Locale.ENGLISH);
    SearchProject staged = service.copySearchProject(news.getId(), "A6 News staged", "", "Staging", Locale.ENGLISH);
    service.copySearchProject(news.getId(), "A6 News preview", "", "Staging", Locale.ENGLISH);

    Browser browser = new Browser().signIn("admin", "admin");
    String page = browser.get("/projects.jsp?projectId=" + staged.getId()).body;
    // The staged copy shares a6 news with the preview copy of the same target type, so the page
    // lists the preview copy and raises the error.
    assertTrue(page, page.contains("shares content labels <span id=\"duplicated\">true</span>"));
    assertTrue(page, page.contains("<li><span class=\"label\">a6 news</span>:\n        <span class=\"project\">A6 News preview</span></li>"));
    assertTrue(page, page.contains("<li class=\"error\">These projects of the same target type use the same content labels: [A6 News preview]</li>"));

    // The production project is the only project of its target type, so it gets no alert and no
    // label list.
    page = browser.get("/projects.jsp?projectId=" + news.getId()).body;
    assertTrue("the production project shares its label with projects of another target only: " + page,
        page.contains("shares content labels <span id=\"duplicated\">false</span>") && !page.contains("class=\"label\""));
  }
}
