/*
 * Lists folders for a folder-browsing page, sorted case-insensitively by display name. Either it
 * returns the top-level roots or the immediate subdirectories of a given path. At "root" it uses
 * the configured browse roots if any exist, otherwise the file system roots minus the configured
 * unallowed roots. For any other path isBrowsable first checks, with canonical paths, that it lies
 * under a browse root, or outside every unallowed root when no browse roots are set. The Folder
 * beans go into a page attribute named by var, and the elapsed time is logged at trace level.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.searchadmin.adminui.Configuration;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.util.TagManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag returns all sub folders of the path
 *
 */
public class GetFoldersTag extends TagSupport {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetFoldersTag.java#2 $$Change: 768601 $";

    /**
     * Stateless shared instances, reused by every tag invocation.
     */
    private static final FolderComparator FOLDER_COMPARATOR = new FolderComparator( );
    private static final FolderFilter FOLDER_FILTER = new FolderFilter();
    /**
     * Used when no unallowed roots are configured, so the contains check below is always false.
     */
    private static final Set<String> EMPTY_SET = Collections.emptySet();
    
    /**
     * Name of the tag for delegation results to.
     **/
    private String mVar;

    /**
     * Path of the folder to get sub element
     **/
    private String mPath;

    public void setPath(String pPath) {
      mPath = pPath;
    }

    public void setVar(String pVar) {
      mVar = pVar;
    }

    public int doEndTag() {

      long m = System.currentTimeMillis();
      
      Configuration configuration = 
        (Configuration) TagManager.resolveName( pageContext, "/atg/searchadmin/adminui/Configuration" );

      List<Folder> folders = new ArrayList<Folder>();
      
      String root;
      // The literal value "root" always selects the top-level listing; it is never treated as a
      // relative folder of that name.
      if (mPath.equals("root")) { 
        String[] rootPaths = configuration.getBrowseRoots();
        if (rootPaths != null && rootPaths.length > 0) {
          // get paths from configuration
          for (String rootPath : rootPaths) {
            File f = new File(rootPath);
            // Configured roots that are missing or are not directories are skipped, but they still
            // appear in the root label used for logging.
            if ( f.exists() && f.isDirectory() ) {
              // At the top level the full path is the display name, so roots stay distinguishable;
              // subfolders further down use only their own name.
              folders.add(new Folder(f, f.getPath()));
            }
          }
          // root is used only in the trace message.
          root = StringUtils.joinStringsWithQuoting(rootPaths, ',');
        } else {
          Set<String> unallowed;
          String[] unallowedRoots = configuration.getUnallowedRoots();
          if(unallowedRoots==null || unallowedRoots.length==0) {
            unallowed = EMPTY_SET;
          } else {
            unallowed = new HashSet<String>(Arrays.asList(unallowedRoots));
          }
          // get all root paths from file system
          for (File f : File.listRoots()) {
            // Filtering is by exact path string from File.listRoots, for example "C:\" on Windows,
            // with no canonicalization, unlike isBrowsable.
            if (!unallowed.contains(f.getPath())) {
              folders.add(new Folder(f, f.getPath()));
            }
          }
          root = "File system root";
        }

      } else {
        File parent = new File(mPath);
        // The browse check comes first, so a path outside the permitted area yields an empty list
        // whether or not it exists; e.g. with browse roots {"/data"}, the path "/etc" lists
        // nothing.
        if( isBrowsable(parent, configuration) && parent.exists() && parent.isDirectory() ) {
          // listFiles returns null on an I/O error, hence the null check before iterating.
          File[] foundFolders = parent.listFiles(FOLDER_FILTER);
          if(foundFolders!=null) {
          	for (int i=0;i<foundFolders.length;i++) {
          		File f = foundFolders[i];
          		folders.add(new Folder(f, f.getName()));
            }
          }
        }
        root = mPath;
      }

      Collections.sort(folders, FOLDER_COMPARATOR);
      
      if(TagManager.getInstance().isLoggingTrace()) {
        TagManager.getInstance().logTrace("Found " + folders.size() + " folders of " + root + " in " + (System.currentTimeMillis() - m) + " milliseconds.");
      }
      
      pageContext.setAttribute( mVar, folders );

	    return ( EVAL_PAGE );

    }

    /**
     * Checks that the folder lies within the configured browse roots, or,
     * if none are configured, outside of the unallowed roots.
     */
    private static boolean isBrowsable(File pFile, Configuration pConfiguration) {
      // When any browse roots are configured they decide alone, and the unallowed roots are then
      // ignored entirely.
      try {
        String[] rootPaths = pConfiguration.getBrowseRoots();
        if (rootPaths != null && rootPaths.length > 0) {
          for (String rootPath : rootPaths) {
            if (isUnder(pFile, rootPath)) {
              return true;
            }
          }
          return false;
        }
        String[] unallowedRoots = pConfiguration.getUnallowedRoots();
        if (unallowedRoots != null) {
          for (String unallowedRoot : unallowedRoots) {
            if (isUnder(pFile, unallowedRoot)) {
              return false;
            }
          }
        }
        return true;
      } catch (IOException e) {
        // A path that cannot be canonicalized is treated as not browsable.
        return false;
      }
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so "/data/../etc" is not under "/data".
     * Adding the trailing separator stops "/database" from matching the base "/data", while an
     * exact match of the base itself still counts.
     */
    private static boolean isUnder(File pFile, String pBase) throws IOException {
      String base = new File(pBase).getCanonicalPath();
      String path = pFile.getCanonicalPath();
      if (path.equals(base)) {
        return true;
      }
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return path.startsWith(base);
    }
    
    /**
     * Inner folder class
     */
    public static class Folder {

      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetFoldersTag.java#2 $$Change: 768601 $";
      
      // ---------------------------------------------------------------------
      // property: Id
      private String mId;
      
      // ---------------------------------------------------------------------
      // property: Name
      private String mName;

      // ---------------------------------------------------------------------
      // property: Children
      private boolean mChildren;
          
      /**
       * Constructor
       */
      public Folder(File pFile, String pName) {
        // The id is the full path, and getDescription returns this same value.
        mId = pFile.getPath();
        mName = pName;
        // Always true; the folder's contents are not checked.
        mChildren = true;
      }

      /**
       * @return Returns the id.
       */
      public String getId() {
          return mId;
      }
      
      /**
       * @return Returns the name.
       */
      public String getName() {
          return mName;
      }      

      /**
       * @return Returns the description.
       */
      public String getDescription() {
          return mId;
      }

      /**
       * @return Returns the children.
       */
      public boolean isChildren() {
          return mChildren;
      }

    }

    /**
     * Inner folder comparator
     */
    private static class FolderComparator implements Comparator<Folder> {
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetFoldersTag.java#2 $$Change: 768601 $";
      /**
       * Compares two foders with each other. This is required for sorting.
       */
      public int compare(Folder pFolder1, Folder pFolder2) {
        // Compares display names, which are full paths at the root level and bare folder names
        // otherwise.
        return SimpleStringComparator.CASE_INSENSITIVE.compare(pFolder1.getName(), pFolder2.getName());
      }
    }
    
    /**
     * Folder filter
     */
    private static class FolderFilter implements FileFilter {
      public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetFoldersTag.java#2 $$Change: 768601 $";
      public boolean accept(File pPathName) {
        // Directories are the only entries kept; hidden directories are not excluded, since
        // isDirectory is the only test.
        return pPathName.isDirectory();
      }
    }
}
