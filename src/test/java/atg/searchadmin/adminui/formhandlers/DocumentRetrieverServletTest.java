package atg.searchadmin.adminui.formhandlers;

import static org.junit.Assert.assertEquals;

import atg.searchadmin.IndexedProject;
import atg.searchadmin.TestHost.Browser;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document view: the documents of an index that a synchronization built from a folder of
 * files, read from the URLs under which the index holds them.
 */
public class DocumentRetrieverServletTest {

  private static IndexedProject sNuts;

  @BeforeClass
  public static void index() throws Exception {
    sNuts = new IndexedProject("H3 Nuts", "walnuts.txt", "Walnuts are hard.", "shells/almonds.txt", "Almonds are sweet.");
  }

  @Test
  public void anIndexedDocumentIsReturnedAndAMissingOneGoesToTheErrorPage() throws Exception {
    Browser browser = new Browser().signIn("admin", "admin");
    assertEquals("Walnuts are hard.", browser.get("/document?docUrl=" + URLEncoder.encode(sNuts.url("walnuts.txt"), "UTF-8")).body);
    assertEquals("Almonds are sweet.", browser.get("/document?docUrl=" + URLEncoder.encode(sNuts.url("shells/almonds.txt"), "UTF-8")).body);

    browser.get("/document?docUrl=" + URLEncoder.encode(sNuts.url("pecans.txt"), "UTF-8"));
    assertEquals(302, browser.status);
    assertEquals("/error", browser.redirectPath());

    // a file beside them that no synchronization has put in the index
    sNuts.write("hazelnuts.txt", "Hazelnuts are round.");
    browser.get("/document?docUrl=" + URLEncoder.encode(sNuts.url("hazelnuts.txt"), "UTF-8"));
    assertEquals(302, browser.status);
    assertEquals("/error", browser.redirectPath());
  }
}
