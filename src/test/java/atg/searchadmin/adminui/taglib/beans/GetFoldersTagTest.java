/*
 * Creates a temporary folder with three sub folders and one file, and changes the browse roots and
 * unallowed roots of the shared Configuration component. It then reads the folder names that the
 * content page lists for various paths. The original roots are restored in a finally block,
 * because Configuration is one component for the whole host and other tests depend on its
 * settings.
 */
package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertEquals;

import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.Configuration;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The folders that the file system content form browses, listed by the content page: the sub
 * folders of a folder, within the browse roots of the admin's Configuration, or outside its
 * unallowed roots.
 */
public class GetFoldersTagTest {

  /** The names of the folders that the content page lists for the path. */
  private static List<String> folders(String pPath) throws Exception {
    // Each call signs in afresh and reads the text of every element with class folder.
    String page = new Browser().signIn("admin", "admin").get("/content.jsp?path=" + URLEncoder.encode(pPath, "UTF-8")).body;
    List<String> names = new ArrayList<String>();
    for (Matcher folder = Pattern.compile("class=\"folder\"[^>]*>([^<]*)<").matcher(page); folder.find();)
      names.add(folder.group(1));
    return names;
  }

  @Test
  public void onlyFoldersWithinTheBrowseRootsOrOutsideTheUnallowedRootsAreListed() throws Exception {
    File root = Files.createTempDirectory("a2folders").toFile();
    // The folders are created out of order and with mixed case; the page lists them as A, b, c.
    for (String name : new String[] {"b", "A", "c"})
      new File(root, name).mkdir();
    // The file is never listed: only folders appear.
    new File(root, "file.txt").createNewFile();
    Configuration configuration = (Configuration) TestHost.nucleus().resolveName("/atg/searchadmin/adminui/Configuration");
    String[] browseRoots = configuration.getBrowseRoots();
    String[] unallowedRoots = configuration.getUnallowedRoots();
    try {
      configuration.setBrowseRoots(new String[] {root.getPath()});
      // The path "root" lists the browse roots themselves.
      assertEquals("[" + root.getPath() + "]", folders("root").toString());
      assertEquals("[A, b, c]", folders(root.getPath()).toString());
      // The parent folder lies outside the only browse root, and so does a path that climbs out of
      // the root through "..", so neither lists anything.
      assertEquals("[]", folders(root.getParent()).toString());
      assertEquals("[]", folders(root.getPath() + "/A/../..").toString());

      // With no browse roots, only the unallowed roots limit browsing. Folder b is still listed
      // from its parent, but nothing inside b is listed, and "root" lists the file system root.
      configuration.setBrowseRoots(null);
      configuration.setUnallowedRoots(new String[] {new File(root, "b").getPath()});
      assertEquals("[A, b, c]", folders(root.getPath()).toString());
      new File(root, "b/inner").mkdir();
      assertEquals("[]", folders(new File(root, "b").getPath()).toString());
      assertEquals("[/]", folders("root").toString());
    } finally {
      configuration.setBrowseRoots(browseRoots);
      configuration.setUnallowedRoots(unallowedRoots);
    }
  }
}
