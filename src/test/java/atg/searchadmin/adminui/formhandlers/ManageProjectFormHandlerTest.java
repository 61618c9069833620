package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class ManageProjectFormHandlerTest {

  private static final String MANAGE = "/atg/searchadmin/adminui/formhandlers/ManageProjectFormHandler";
  private static final String PARTITION = MANAGE + ".managePartitionFormHandler";
  private static final String DELETE = "/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  @Test
  public void explore() throws Exception {
    SearchProjectService service = ServiceFactory.getInstance().getSearchProjectService();
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    browser.post("/index.jsp", MANAGE + ".projectName", "A1 Books", MANAGE + ".projectDescription", "All books",
        PARTITION + ".partitionName", "A1 Catalog", PARTITION + ".contentLabel", "a1 books", MANAGE + ".create", "");
    System.out.println(browser.status + " " + browser.location + " " + browser.body);
    System.out.println(browser.get("/templates/ajax_response.jsp").body);
    SearchProject p = service.getSearchProjectsByName("A1 Books").iterator().next();
    System.out.println(p.getId() + " " + p.getDescription() + " " + p.getIndex().getLogicalPartitions() + " " + p.getTargetType());
    browser.post("/index.jsp", MANAGE + ".projectName", "A1 Books", PARTITION + ".partitionName", "A1 Catalog", PARTITION + ".contentLabel", "a1 other", MANAGE + ".create", "");
    System.out.println(browser.status + " " + browser.location + " " + browser.body);
    System.out.println(browser.get("/templates/ajax_response.jsp").body);
    browser.post("/index.jsp", MANAGE + ".projectName", "", MANAGE + ".create", "");
    System.out.println(browser.status + " " + browser.location + " " + browser.body);
    System.out.println(browser.get("/templates/ajax_response.jsp").body);
    browser.post("/index.jsp", MANAGE + ".projectId", p.getId(), MANAGE + ".projectName", "A1 Novels", MANAGE + ".projectDescription", "Novels",MANAGE + ".targetType", "Production", MANAGE + ".update", "");
    System.out.println(browser.status + " " + browser.location + " " + browser.body);
    System.out.println(browser.get("/templates/ajax_response.jsp").body);
    p = service.getSearchProjectById(p.getId());
    System.out.println(p.getName() + " " + p.getDescription() + " " + p.getTargetType());
    browser.post("/index.jsp", MANAGE + ".projectId", p.getId(), MANAGE + ".projectName", "A1 Novels copy", MANAGE + ".projectDescription", "Novels",MANAGE + ".targetType", "Staging", MANAGE + ".copyProject", "");
    System.out.println(browser.status + " " + browser.location + " " + browser.body);
    System.out.println(browser.get("/templates/ajax_response.jsp").body);
    SearchProject c = service.getSearchProjectsByName("A1 Novels copy").iterator().next();
    System.out.println(c.getName() + " " + c.getDescription() + " " + c.getTargetType() + " " + c.getIndex().getLogicalPartitions());
    browser.post("/index.jsp", DELETE + ".id", c.getId(), DELETE + ".deleteSearchEnvironment", "true", DELETE + ".deleteProject", "");
    System.out.println(browser.status + " " + browser.location + " " + browser.body);
    System.out.println(browser.get("/templates/ajax_response.jsp").body);
    System.out.println(service.getSearchProjectsByName("A1 Novels copy"));
  }
}
