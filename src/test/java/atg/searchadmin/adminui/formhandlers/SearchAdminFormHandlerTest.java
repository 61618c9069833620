/*
 * Checks what all admin form handlers share, by posting forms through a signed-in test browser to
 * the test host, which is started once for the class. The first test posts the manage-project form
 * with an empty name to show that a failed form redirects to the page it was posted from. It then
 * posts cancel to show that cancel goes back to the page visited before. The second test sends the
 * same kind of posts with a JSON accept header and reads the parsed answers: the url to go on to,
 * the single message and, for a popup delete, the popup action.
 */
package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What all admin form handlers share: cancel, the "same" and "back" pages they go to, and their
 * answers to AJAX requests.
 */
public class SearchAdminFormHandlerTest {

  /**
   * A form field name is the handler's component path, a dot and the property name.
   */
  private static final String MANAGE = "/atg/searchadmin/adminui/formhandlers/ManageProjectFormHandler";
  /**
   * The partition handler is nested, so it is addressed as a property of the manage handler.
   */
  private static final String PARTITION = MANAGE + ".managePartitionFormHandler";
  private static final String DELETE = "/atg/searchadmin/adminui/formhandlers/DeleteProjectFormHandler";

  @BeforeClass
  public static void start() {
    TestHost.start();
  }

  @Test
  public void cancelGoesBackAndAFailedFormStaysOnItsPage() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    // Visiting index before workbench makes index the earlier page, which cancel is asserted to go
    // back to.
    browser.get("/index.jsp");
    browser.get("/workbench.jsp");
    // An empty project name makes create fail, so the redirect stays on the posting page.
    browser.post("/workbench.jsp", MANAGE + ".projectName", "", MANAGE + ".create", "");
    assertEquals("/workbench.jsp", browser.redirectPath());
    assertEquals("/index.jsp", browser.post("/workbench.jsp", MANAGE + ".cancel", "").redirectPath());
  }

  /**
   * Posts the fields to index.jsp and parses the body as a JSON object; the caller must already
   * have set the JSON accept header.
   */
  private static JSONObject ajax(Browser pBrowser, String... pForm) throws Exception {
    pBrowser.post("/index.jsp", pForm);
    assertEquals(200, pBrowser.status);
    return (JSONObject) JSONValue.parse(pBrowser.body);
  }

  private static String message(JSONObject pAnswer) {
    JSONArray messages = (JSONArray) pAnswer.get("messages");
    // Exactly one message is required; the whole answer is the failure text, so a mismatch shows
    // the full JSON.
    assertEquals(pAnswer.toString(), 1, messages.size());
    JSONObject message = (JSONObject) messages.get(0);
    return message.get("type") + ": " + message.get("message");
  }

  @Test
  public void anAjaxRequestIsAnsweredWithTheUrlToGoOnToAndTheMessages() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    browser.accept("application/json, text/javascript");
    JSONObject answer = ajax(browser, MANAGE + ".projectName", "A7 Ajax", PARTITION + ".partitionName", "A7 Ajax set",
        PARTITION + ".contentLabel", "a7 ajax", MANAGE + ".create", "");
    // The project id is generated, so the project is looked up by name to build the expected url.
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectsByName("A7 Ajax").iterator().next();
    assertEquals("/projects.jsp?projectId=" + project.getId(), answer.get("url"));
    assertEquals("confirm: Search project A7 Ajax was created.", message(answer));

    // Same project name with a different label: only the duplicate name causes the error.
    answer = ajax(browser, MANAGE + ".projectName", "A7 Ajax", PARTITION + ".partitionName", "A7 Ajax set",
        PARTITION + ".contentLabel", "a7 ajax 2", MANAGE + ".create", "");
    assertFalse("an error answer goes nowhere", answer.containsKey("url"));
    assertEquals("error: A search project named A7 Ajax already exists.", message(answer));

    answer = ajax(browser, DELETE + ".popup", "true", DELETE + ".id", project.getId(), DELETE + ".deleteProject", "");
    assertEquals("close", answer.get("popupAction"));
    assertEquals("/projects.jsp", answer.get("url"));
    assertEquals("confirm: Search project A7 Ajax was deleted.", message(answer));
    // Fetching the AJAX template again without the JSON header gives no redirect, and its body
    // shows that the earlier answer emptied the message list.
    assertNull(browser.accept(null).get("/templates/ajax_response.jsp").location);
    assertTrue("the answer cleared the messages", browser.body.contains("\"messages\":[]"));
  }
}
