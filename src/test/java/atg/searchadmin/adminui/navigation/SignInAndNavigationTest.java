/*
 * Exercises the login redirect, sign-in and sign-out, the access check and the back link over
 * HTTP, with a fresh Browser in each test.
 */
package atg.searchadmin.adminui.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.searchadmin.TestHost.Browser;

import org.junit.Test;

/**
 * The start, sign in and out, and navigation, through the web application as the start command serves it.
 */
public class SignInAndNavigationTest {

  @Test
  public void theStartedProgramSendsAnUnknownUserToTheLoginPage() throws Exception {
    // A request with no sign-in is answered 302 and sent to the login page, whose form carries the
    // ProfileFormHandler.userName field.
    Browser browser = new Browser().get("/index.jsp");
    assertEquals(302, browser.status);
    assertEquals("/login.jsp", browser.redirectPath());
    assertTrue(browser.get("/login.jsp").body.contains("ProfileFormHandler.userName"));
  }

  @Test
  public void anAdministratorSignsInAndOut() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    assertEquals("/index.jsp", browser.redirectPath());
    assertEquals(200, browser.get("/index.jsp").status);

    // Logout redirects. Following that redirect ends at the login page, and /index.jsp then
    // redirects there too.
    browser.get("/logout");
    browser.get(browser.redirectPath());
    assertEquals("/login.jsp", browser.redirectPath());
    assertEquals("/login.jsp", browser.get("/index.jsp").redirectPath());
  }

  @Test
  public void aWrongPasswordOrAUserWithoutTheAccessRightStaysOut() throws Exception {
    assertEquals("/login.jsp?failed=true", new Browser().signIn("admin", "wrong").redirectPath());
    // The viewer's sign-in succeeds and redirects to /index.jsp, but opening that page sends the
    // viewer back to the login page.
    Browser viewer = new Browser().signIn("viewer", "viewer");
    assertEquals("/index.jsp", viewer.redirectPath());
    assertEquals("/login.jsp", viewer.get("/index.jsp").redirectPath());
  }

  @Test
  public void backGoesToThePreviousPageOfTheSession() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    browser.get("/index.jsp");
    browser.get("/workbench.jsp");
    // Back from /workbench.jsp gives /index.jsp, and a second back gives /index.jsp again.
    assertEquals("/index.jsp", browser.get("/back").redirectPath());
    assertEquals("/index.jsp", browser.get("/back").redirectPath());
  }
}
