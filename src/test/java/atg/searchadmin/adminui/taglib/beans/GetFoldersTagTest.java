package atg.searchadmin.adminui.taglib.beans;

import static org.junit.Assert.assertEquals;

import atg.searchadmin.TestHost;
import atg.searchadmin.adminui.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The folders that the file system content form browses: the sub folders of a folder, within the
 * browse roots of the admin's Configuration, or outside its unallowed roots.
 */
public class GetFoldersTagTest {

  private static List<String> folders(String pPath) throws Exception {
    GetFoldersTag tag = new GetFoldersTag();
    tag.setPath(pPath);
    tag.setVar("folders");
    List<String> names = new ArrayList<String>();
    for (Object folder : (List<?>) new TagPage().run(tag, "folders"))
      names.add(((GetFoldersTag.Folder) folder).getName());
    TestHost.leaveRequest();
    return names;
  }

  @Test
  public void onlyFoldersWithinTheBrowseRootsOrOutsideTheUnallowedRootsAreListed() throws Exception {
    File root = Files.createTempDirectory("a2folders").toFile();
    for (String name : new String[] {"b", "A", "c"})
      new File(root, name).mkdir();
    new File(root, "file.txt").createNewFile();
    Configuration configuration = (Configuration) TestHost.nucleus().resolveName("/atg/searchadmin/adminui/Configuration");
    String[] browseRoots = configuration.getBrowseRoots();
    String[] unallowedRoots = configuration.getUnallowedRoots();
    try {
      configuration.setBrowseRoots(new String[] {root.getPath()});
      assertEquals("[" + root.getPath() + "]", folders("root").toString());
      assertEquals("[A, b, c]", folders(root.getPath()).toString());
      assertEquals("[]", folders(root.getParent()).toString());
      assertEquals("[]", folders(root.getPath() + "/A/../..").toString());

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
