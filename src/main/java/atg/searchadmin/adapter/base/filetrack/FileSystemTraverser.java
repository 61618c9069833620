/*
 * A traverser is configured through its setters before traverse is called. traverse checks the
 * root, then walks either the whole root or each include entry in turn. All entries share one set
 * of canonical folder paths, so a folder reached by two includes or through a link is listed once.
 * walkFolder recurses into sub folders that pass the exclusion and suppression checks; visit hands
 * each file on after the suppression and size checks and records the outcome in the traverser's
 * counters. Nothing resets those counters, so a second traverse adds to the first. The static
 * methods afterwards merge a walk's counts into a map kept as a session attribute, under a
 * class-wide lock, and read back a copy.
 */
package atg.searchadmin.adapter.base.filetrack;

import atg.search.adapter.loader.AcquireSession;
import atg.searchadmin.adapter.base.FilenameSuppressionFilter;
import atg.searchadmin.adapter.base.FilenameSuppressionFilter.SuppressionType;
import atg.searchadmin.core.IndexingSession;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Walks the folder of a file system content source and hands every file that is not suppressed to
 * a visitor, with its path relative to the folder. Folders are walked depth first, their entries
 * in the order of their names; a folder reached twice (through a link) is walked once. What the
 * suppression filter suppresses is counted by suppression type, and the counts of an indexing are
 * kept with its session, by content source, for the audit of the index.
 * <p>
 * The walk may be narrowed: to some sub folders (include folders, paths relative to the folder),
 * without some folders (exclude folders, patterns as the suppression patterns are), without
 * sub folders (not recursive), and to files up to a size.
 * <p>
 * The file track of a walk, the files with their ids, times and sizes, is what an incremental
 * indexing compares the next walk with.
 */
public class FileSystemTraverser {

  /**
   * The attribute of the indexing session under which the counts of suppressed files are kept:
   * content source id to suppression type to count.
   */
  public static final String SUPPRESSED_FILES_INFO_ATTRIBUTE =
      "atg.searchadmin.adapter.base.filetrack.FileSystemTraverser.suppressedFilesInfo";

  /** Separates the content source key from the content item source in the key of a file track. */
  public static final String TRACK_KEY_SEPARATOR = "|";

  /** Guards the counts kept with a session. */
  private static final Object SUPPRESSED_FILES_INFO_LOCK = new Object();

  /** Orders the entries of a folder by name. */
  private static final Comparator<File> BY_NAME = new Comparator<File>() {
    // String.compareTo is case-sensitive and compares UTF-16 values, so "Zeta" sorts before
    // "alpha"; a fixed order makes walks repeatable whatever order listFiles returns.
    public int compare(File pFirst, File pSecond) {
      return pFirst.getName().compareTo(pSecond.getName());
    }
  };

  /**
   * Is handed the files of a walk.
   */
  public interface FileVisitor {
    /**
     * Is handed one file.
     *
     * @param pFile the file
     * @param pRelativePath its path relative to the folder of the walk, "/" separating folders
     * @return true to go on walking, false to stop
     */
    boolean visitFile(File pFile, String pRelativePath);
  }

  /**
   * The state of one file at a walk: the id its item was indexed under, its time and size.
   */
  public static class FileState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mId;
    private final long mLastModified;
    private final long mSize;

    /**
     * @param pId the id of the file's item
     * @param pLastModified when the file was last changed
     * @param pSize the size of the file
     */
    public FileState(String pId, long pLastModified, long pSize) {
      mId = pId;
      mLastModified = pLastModified;
      mSize = pSize;
    }

    /**
     * @return the id of the file's item
     */
    public String getId() {
      return mId;
    }

    /**
     * @return when the file was last changed
     */
    public long getLastModified() {
      return mLastModified;
    }

    /**
     * @return the size of the file
     */
    public long getSize() {
      return mSize;
    }

    /**
     * @param pOther the state of the file at another walk
     * @return true when the file is unchanged: same id, time and size
     */
    public boolean isSameAs(FileState pOther) {
      // All three must match; two null ids count as equal, and a null other state always counts as
      // changed.
      return pOther != null && mLastModified == pOther.mLastModified && mSize == pOther.mSize
          && (mId == null ? pOther.mId == null : mId.equals(pOther.mId));
    }

    @Override
    public String toString() {
      // For example "id@1700/512": id, then last-modified time, then size.
      return mId + "@" + mLastModified + "/" + mSize;
    }
  }

  /**
   * The files of a content item source as a walk found them, by relative path, with the index they
   * were loaded into and the configuration they were loaded with.
   */
  public static class FileTrack implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mIndexId;
    private final String mConfigurationKey;
    /**
     * Kept in insertion order; access goes through the synchronized methods below.
     */
    private final Map<String, FileState> mFiles = new LinkedHashMap<String, FileState>();

    /**
     * @param pIndexId the id of the index that the files are loaded into
     * @param pConfigurationKey the configuration they are loaded with
     */
    public FileTrack(String pIndexId, String pConfigurationKey) {
      mIndexId = pIndexId;
      mConfigurationKey = pConfigurationKey;
    }

    /**
     * @return the id of the index that the files are loaded into
     */
    public String getIndexId() {
      return mIndexId;
    }

    /**
     * @return the configuration the files are loaded with
     */
    public String getConfigurationKey() {
      return mConfigurationKey;
    }

    /**
     * @param pRelativePath the relative path of a file
     * @param pState its state
     */
    public synchronized void putFile(String pRelativePath, FileState pState) {
      // A later put for the same path replaces the earlier state and keeps the path's original
      // position.
      mFiles.put(pRelativePath, pState);
    }

    /**
     * @param pRelativePath the relative path of a file
     * @return its state, or null when the track has no such file
     */
    public synchronized FileState getFile(String pRelativePath) {
      return mFiles.get(pRelativePath);
    }

    /**
     * @return the files, relative path to state
     */
    public synchronized Map<String, FileState> getFiles() {
      // Copied under the lock, so the caller can iterate the result without holding it while
      // others keep putting files.
      return Collections.unmodifiableMap(new LinkedHashMap<String, FileState>(mFiles));
    }

    /**
     * @return how many files the track has
     */
    public synchronized int size() {
      return mFiles.size();
    }

    @Override
    public String toString() {
      // size() takes the track's lock, so toString can run while other threads are putting files.
      return "FileTrack[index=" + mIndexId + ", files=" + size() + "]";
    }
  }

  /** The folder of the walk. */
  private final File mRoot;

  /** Decides which files and folders are suppressed. */
  private final FilenameSuppressionFilter mFilter;

  /** The sub folders to walk, relative to the folder; empty for the whole folder. */
  private List<String> mIncludeFolders = new ArrayList<String>();

  /** Patterns of folders not to walk. */
  private List<Pattern> mExcludeFolders = new ArrayList<Pattern>();

  /** True to walk sub folders. */
  private boolean mRecursive = true;

  /** The largest size of a file handed on, or 0 or less for any size. */
  private long mMaxFileSize;

  /** The suppressed files and folders, by suppression type. */
  private final Map<SuppressionType, Integer> mSuppressedCounts = new LinkedHashMap<SuppressionType, Integer>();

  /** The files left out as too large, by relative path. */
  private final List<String> mTooLargeFiles = new ArrayList<String>();

  /** The folders that could not be listed, by relative path. */
  private final List<String> mUnreadableFolders = new ArrayList<String>();

  /** How many files were handed on. */
  private int mVisitedFileCount;

  /**
   * @param pRoot the folder of the walk
   * @param pFilter decides which files and folders are suppressed; null for none
   */
  public FileSystemTraverser(File pRoot, FilenameSuppressionFilter pFilter) {
    mRoot = pRoot;
    mFilter = pFilter;
  }

  /**
   * @return the folder of the walk
   */
  public File getRoot() {
    return mRoot;
  }

  /**
   * @param pIncludeFolders the sub folders to walk, relative to the folder; null or empty for the
   *          whole folder
   */
  public void setIncludeFolders(List<String> pIncludeFolders) {
    // A new list on every call. Entries are normalized, and those naming the root itself ("." or
    // "/") are dropped, so a list holding only "." walks the whole root.
    mIncludeFolders = new ArrayList<String>();
    if (pIncludeFolders != null) {
      for (String folder : pIncludeFolders) {
        String path = normalizeRelativePath(folder);
        if (path.length() > 0) {
          mIncludeFolders.add(path);
        }
      }
    }
  }

  /**
   * @param pExcludeFolders patterns of folders not to walk, matched against a folder's name when
   *          they have no slash and against its relative path when they have one
   */
  public void setExcludeFolders(List<String> pExcludeFolders) {
    mExcludeFolders = new ArrayList<Pattern>();
    if (pExcludeFolders != null) {
      for (String folder : pExcludeFolders) {
        String path = normalizeRelativePath(folder);
        if (path.length() > 0) {
          // The text is normalized first, so "/build/" becomes "build" and is matched by name.
          // toExpression quotes a slash as "\Q/\E", which still contains "/", so isExcluded can
          // tell path patterns from the compiled text.
          mExcludeFolders.add(Pattern.compile(toExpression(path), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
        }
      }
    }
  }

  /**
   * @param pRecursive true to walk sub folders
   */
  public void setRecursive(boolean pRecursive) {
    mRecursive = pRecursive;
  }

  /**
   * @param pMaxFileSize the largest size of a file handed on, or 0 or less for any size
   */
  public void setMaxFileSize(long pMaxFileSize) {
    mMaxFileSize = pMaxFileSize;
  }

  /**
   * @return the suppressed files and folders of the walk, by suppression type
   */
  public Map<SuppressionType, Integer> getSuppressedCounts() {
    // A copy, so a caller holding the result does not see counts added by a later traverse.
    return Collections.unmodifiableMap(new LinkedHashMap<SuppressionType, Integer>(mSuppressedCounts));
  }

  /**
   * @return the relative paths of the files left out as too large
   */
  public List<String> getTooLargeFiles() {
    // A read-only view of the live list; entries added by a later traverse show through it.
    return Collections.unmodifiableList(mTooLargeFiles);
  }

  /**
   * @return the relative paths of the folders that could not be listed
   */
  public List<String> getUnreadableFolders() {
    return Collections.unmodifiableList(mUnreadableFolders);
  }

  /**
   * @return how many files were handed on
   */
  public int getVisitedFileCount() {
    return mVisitedFileCount;
  }

  /**
   * Walks the folder and hands every file that is not suppressed to the visitor.
   *
   * @param pVisitor is handed the files
   * @return true when the walk went to its end, false when the visitor stopped it
   * @throws IOException when the folder of the walk is not a readable folder
   */
  public boolean traverse(FileVisitor pVisitor) throws IOException {
    // Both checks come before any walking, so a bad root fails without changing counts or calling
    // the visitor.
    if (mRoot == null || !mRoot.isDirectory()) {
      throw new IOException("Not a folder: " + mRoot);
    }
    if (!mRoot.canRead()) {
      throw new IOException("Folder cannot be read: " + mRoot);
    }
    // One set for the whole call, shared by every include entry, so overlapping includes such as
    // "docs" and "docs/api" list "docs/api" only once.
    Set<String> walked = new HashSet<String>();
    if (mIncludeFolders.isEmpty()) {
      // The root gets the relative path "", so its entries get bare names as relative paths.
      return walkFolder(mRoot, "", pVisitor, walked);
    }
    for (String include : mIncludeFolders) {
      File folder = new File(mRoot, include.replace('/', File.separatorChar));
      if (folder.isDirectory()) {
        // The include folder itself is walked without checking the exclude patterns or the filter
        // on it; only what lies beneath it is checked. Its entries get paths that start with the
        // include, such as "docs/a.html".
        if (!walkFolder(folder, include, pVisitor, walked)) {
          return false;
        }
      } else if (folder.isFile()) {
        // an include entry may also name one file
        if (!visit(folder, include, pVisitor)) {
          return false;
        }
      }
    }
    // An include entry that names nothing on disk is passed over without a record.
    return true;
  }

  /**
   * Walks one folder.
   *
   * @return false when the visitor stopped the walk
   */
  private boolean walkFolder(File pFolder, String pRelativePath, FileVisitor pVisitor, Set<String> pWalked) {
    String canonical;
    try {
      // The canonical path resolves links, so a folder reached through a link and directly gives
      // the same key; the absolute path is used when it cannot be resolved.
      canonical = pFolder.getCanonicalPath();
    } catch (IOException e) {
      canonical = pFolder.getAbsolutePath();
    }
    // A folder already walked is skipped as if walked to its end, so the walk goes on.
    if (!pWalked.add(canonical)) {
      return true;
    }
    File[] entries = pFolder.listFiles();
    // listFiles returns null when the folder cannot be listed; the walk records the folder and
    // goes on instead of failing, and an unreadable root is recorded as "".
    if (entries == null) {
      mUnreadableFolders.add(pRelativePath);
      return true;
    }
    Arrays.sort(entries, BY_NAME);
    for (File entry : entries) {
      // Entries of the root get their bare name and deeper entries get "parent/name", always with
      // "/" whatever the platform separator.
      String relativePath = (pRelativePath.length() == 0) ? entry.getName() : pRelativePath + "/" + entry.getName();
      if (entry.isDirectory()) {
        // Sub folders skipped because the walk is not recursive, or because an exclude pattern
        // matches, are not counted as suppressed; only folders the filter suppresses are counted.
        if (!mRecursive || isExcluded(entry, relativePath)) {
          continue;
        }
        // The folder's relative path is passed, so path patterns such as "build/tmp" can suppress
        // it; the extension mapping never applies to folders.
        SuppressionType suppression = (mFilter == null) ? null : mFilter.getSuppression(entry, relativePath);
        if (suppression != null) {
          count(suppression);
          continue;
        }
        // A false from any depth returns false all the way up, ending the walk at once.
        if (!walkFolder(entry, relativePath, pVisitor, pWalked)) {
          return false;
        }
      } else if (entry.isFile()) {
        if (!visit(entry, relativePath, pVisitor)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Hands one file to the visitor unless it is suppressed or too large.
   *
   * @return false when the visitor stopped the walk
   */
  private boolean visit(File pFile, String pRelativePath, FileVisitor pVisitor) {
    // Suppression is checked before size, so a large file that is also suppressed is counted as
    // suppressed, not listed as too large.
    SuppressionType suppression = (mFilter == null) ? null : mFilter.getSuppression(pFile, pRelativePath);
    if (suppression != null) {
      count(suppression);
      return true;
    }
    // With a maximum of 1000, a 1001-byte file is left out and a 1000-byte file is handed on; 0 or
    // less lets every size through.
    if (mMaxFileSize > 0 && pFile.length() > mMaxFileSize) {
      mTooLargeFiles.add(pRelativePath);
      return true;
    }
    // Counted before the visitor runs, so a file whose visit stops the walk is still counted as
    // handed on.
    mVisitedFileCount++;
    return pVisitor.visitFile(pFile, pRelativePath);
  }

  /**
   * True when an exclude pattern matches the folder's name or relative path.
   */
  private boolean isExcluded(File pFolder, String pRelativePath) {
    for (Pattern pattern : mExcludeFolders) {
      // A slash in the compiled pattern text means a path pattern, matched against the relative
      // path; otherwise the folder's name is matched. Either way the whole text must match.
      String text = (pattern.pattern().indexOf('/') >= 0) ? pRelativePath : pFolder.getName();
      if (pattern.matcher(text).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Counts one suppressed file or folder.
   */
  private void count(SuppressionType pSuppression) {
    Integer count = mSuppressedCounts.get(pSuppression);
    // The first occurrence of a suppression type stores 1; the map keeps types in the order they
    // were first met.
    mSuppressedCounts.put(pSuppression, (count == null) ? 1 : count + 1);
  }

  /**
   * A relative path with "/" separators, without leading "./" or "/" and without a trailing "/".
   *
   * @param pPath a relative path
   * @return the path; empty for null or the folder itself
   */
  public static String normalizeRelativePath(String pPath) {
    if (pPath == null) {
      return "";
    }
    // Trims white space and turns backslashes into slashes before stripping, so ".\docs\" becomes
    // "docs".
    String path = pPath.trim().replace('\\', '/');
    while (path.startsWith("./")) {
      path = path.substring(2);
    }
    // All leading and trailing slashes are stripped: "//a//" becomes "a".
    while (path.startsWith("/")) {
      path = path.substring(1);
    }
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    // A path of "." alone names the root itself and becomes empty, as "./" already did in the
    // first loop.
    return ".".equals(path) ? "" : path;
  }

  /**
   * The regular expression of a folder pattern, as the suppression patterns are read.
   */
  private static String toExpression(String pPattern) {
    // Reads the same pattern language as the filter's toRegularExpression, but quotes each literal
    // character on its own: "a.b*" gives "\Qa\E\Q.\E\Qb\E[^/]*".
    StringBuilder expression = new StringBuilder();
    for (int i = 0; i < pPattern.length(); i++) {
      char c = pPattern.charAt(i);
      if (c == '*') {
        if (i + 1 < pPattern.length() && pPattern.charAt(i + 1) == '*') {
          expression.append(".*");
          i++;
        } else {
          expression.append("[^/]*");
        }
      } else if (c == '?') {
        expression.append("[^/]");
      } else {
        expression.append(Pattern.quote(String.valueOf(c)));
      }
    }
    return expression.toString();
  }

  //-------------------------------------
  // Suppressed files of an indexing
  //-------------------------------------

  /**
   * Adds the suppressed files of a walk to those kept with the indexing session, for the content
   * source being acquired.
   *
   * @param pSession the acquire session of the content source
   * @param pContentSourceId the id of the content source
   * @param pSuppressedCounts the suppressed files of the walk, by suppression type
   */
  @SuppressWarnings("unchecked")
  public static void addSuppressedFilesInfo(AcquireSession pSession, String pContentSourceId,
                                            Map<SuppressionType, Integer> pSuppressedCounts) {
    // Any null argument makes the call do nothing, with no error.
    if (pSession == null || pContentSourceId == null || pSuppressedCounts == null) {
      return;
    }
    // A single static lock for all traversers serializes merges and reads of the session map; only
    // code that takes this lock is kept in step.
    synchronized (SUPPRESSED_FILES_INFO_LOCK) {
      Map<String, Map<SuppressionType, Integer>> info =
          (Map<String, Map<SuppressionType, Integer>>) pSession.getAttribute(SUPPRESSED_FILES_INFO_ATTRIBUTE);
      if (info == null) {
        info = new LinkedHashMap<String, Map<SuppressionType, Integer>>();
        // The map is stored as a live object, so later merges change it in place without setting
        // the attribute again.
        pSession.setAttribute(SUPPRESSED_FILES_INFO_ATTRIBUTE, info);
      }
      Map<SuppressionType, Integer> counts = info.get(pContentSourceId);
      if (counts == null) {
        counts = new LinkedHashMap<SuppressionType, Integer>();
        info.put(pContentSourceId, counts);
      }
      for (Map.Entry<SuppressionType, Integer> count : pSuppressedCounts.entrySet()) {
        Integer before = counts.get(count.getKey());
        // Counts add up across walks: 3 from an earlier walk plus 2 from this one gives 5 for the
        // same suppression type.
        counts.put(count.getKey(), (before == null) ? count.getValue() : before + count.getValue());
      }
    }
  }

  /**
   * The suppressed files of an indexing, as the walks of its file system content sources counted
   * them.
   *
   * @param pSession the indexing session
   * @return content source id to suppression type to count of suppressed files, or null when no
   *         file system content source was walked
   */
  @SuppressWarnings("unchecked")
  public static Map<String, Map<SuppressionType, Integer>> getSuppressedFilesInfo(IndexingSession pSession) {
    if (pSession == null) {
      // A null session returns null, as a session without any walked source does.
      return null;
    }
    synchronized (SUPPRESSED_FILES_INFO_LOCK) {
      Map<String, Map<SuppressionType, Integer>> info =
          (Map<String, Map<SuppressionType, Integer>>) pSession.getAttribute(SUPPRESSED_FILES_INFO_ATTRIBUTE);
      if (info == null) {
        return null;
      }
      // Both levels are copied under the lock, so callers can read the result while later walks
      // merge; the suppression type keys are shared, as their fields are final.
      Map<String, Map<SuppressionType, Integer>> copy = new LinkedHashMap<String, Map<SuppressionType, Integer>>();
      for (Map.Entry<String, Map<SuppressionType, Integer>> source : info.entrySet()) {
        copy.put(source.getKey(), new LinkedHashMap<SuppressionType, Integer>(source.getValue()));
      }
      return copy;
    }
  }
}
