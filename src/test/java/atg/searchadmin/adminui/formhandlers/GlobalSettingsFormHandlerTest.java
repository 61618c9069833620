package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.search.routing.MultisiteService;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The global settings job: the content labels and target types that projects may use, saved as
 * the host posts the form (each list ends with the blank row of the page).
 */
public class GlobalSettingsFormHandlerTest {

  private static final String SETTINGS = "/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  @Test
  public void anAdministratorSavesContentLabelsAndTargetTypes() throws Exception {
    MultisiteService multisite = ServiceFactory.getInstance().getMultisiteService();
    List<String> labels = multisite.getContentLabels();
    List<String> targets = multisite.getTargetTypes();
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    try {
      List<String> form = new ArrayList<String>();
      for (String label : labels)
        form.addAll(Arrays.asList(SETTINGS + ".contentLabel", label));
      form.addAll(Arrays.asList(SETTINGS + ".contentLabel", "A6 News", SETTINGS + ".contentLabel", " a6 news ",
          SETTINGS + ".contentLabel", "A6 Blogs", SETTINGS + ".contentLabel", ""));
      for (String target : targets)
        form.addAll(Arrays.asList(SETTINGS + ".targetType", target));
      form.addAll(Arrays.asList(SETTINGS + ".targetType", "A6 Mobile", SETTINGS + ".targetType", "",
          SETTINGS + ".successURL", "/index.jsp", SETTINGS + ".save", ""));
      browser.post("/index.jsp", form.toArray(new String[form.size()]));
      System.out.println(browser.status + " " + browser.location + " " + browser.body);
      System.out.println(multisite.getContentLabels() + " " + multisite.getTargetTypes());
      System.out.println(browser.get("/templates/ajax_response.jsp").body);
    } finally {
      multisite.updateContentLabels(labels);
      multisite.updateTargetTypes(targets);
    }
  }
}
