/*
 * Holds, in one Nucleus component reached through getInstance, the two typers the content adapters
 * share and the file tracks of file system content sources. The typers are plain configured
 * properties. The tracks sit in a concurrent map keyed by track key, so acquisitions and deletions
 * running at the same time can read, replace and remove entries without extra locking. An
 * acquisition reads its previous track with getFileTrack and puts the new one with putFileTrack
 * when its synchronization commits. removeFileTracks drops every track of a content source when
 * that source is deleted.
 */
package atg.searchadmin.adapter;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.adapter.base.filetrack.FileSystemTraverser;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.utils.SearchFileTyperService;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingException;

/**
 * The locator of the services that the content adapters use: the typer that finds the character
 * set of a file, the typer that types files by their extension, and the file tracks that remember
 * the files of each file system content source as they were at its last indexing, so that an
 * incremental indexing loads only what changed.
 */
public class ServiceFactory extends GenericService {

  /**
   * Nucleus path that getInstance looks up, so the component must be configured at exactly this
   * path.
   */
  private static final String MY_NUCLEUS_PATH = "dynamo:/atg/searchadmin/adapter/ServiceFactory";

  /** Finds the character set of files. */
  private SearchFileTyperService mCharSetTyper;

  /** Types files by their extension and holds the default mappings of file system content sources. */
  private SearchFileTyperService mFileTyper;

  /** The file tracks, by the key of the content item source they belong to. */
  private final Map<String, FileSystemTraverser.FileTrack> mFileTracks =
      new ConcurrentHashMap<String, FileSystemTraverser.FileTrack>();

  /**
   * Returns the component of this class, looked up in Nucleus on every call.
   *
   * @return the ServiceFactory component of the adapters
   */
  public static ServiceFactory getInstance() {
    try {
      // The lookup is not cached, so every call asks Nucleus again; FileAdapter skips the lookup
      // when its serviceFactory property is set.
      return (ServiceFactory) NucleusComponents.lookup(MY_NUCLEUS_PATH);
    } catch (NamingException e) {
      // A failed lookup becomes unchecked, so callers need no NamingException handling.
      throw new ContainerRuntimeException("Unable to lookup " + MY_NUCLEUS_PATH);
    }
  }

  /**
   * @return the service that finds the character set of files
   */
  public SearchFileTyperService getCharSetTyper() {
    return mCharSetTyper;
  }

  /**
   * @param pCharSetTyper the service that finds the character set of files
   */
  public void setCharSetTyper(SearchFileTyperService pCharSetTyper) {
    mCharSetTyper = pCharSetTyper;
  }

  /**
   * @return the service that types files by their extension
   */
  public SearchFileTyperService getFileTyper() {
    return mFileTyper;
  }

  /**
   * @param pFileTyper the service that types files by their extension
   */
  public void setFileTyper(SearchFileTyperService pFileTyper) {
    mFileTyper = pFileTyper;
  }

  /**
   * The file track committed for a content item source at its last indexing.
   *
   * @param pKey the key of the content item source
   * @return the track, or null when none was committed
   */
  public FileSystemTraverser.FileTrack getFileTrack(String pKey) {
    // A null key is answered with null here because ConcurrentHashMap.get throws
    // NullPointerException on a null key.
    return (pKey == null) ? null : mFileTracks.get(pKey);
  }

  /**
   * Keeps the file track of a content item source, replacing the one kept before.
   *
   * @param pKey the key of the content item source
   * @param pTrack the track
   */
  public void putFileTrack(String pKey, FileSystemTraverser.FileTrack pTrack) {
    // ConcurrentHashMap rejects null keys and values, so a null key or track is ignored instead of
    // throwing, and the track kept before for that key stays.
    if (pKey != null && pTrack != null) {
      mFileTracks.put(pKey, pTrack);
    }
  }

  /**
   * Forgets the file tracks of a content source: the track under its key, and those of its
   * content item sources (keys starting with the content source key and
   * FileSystemTraverser.TRACK_KEY_SEPARATOR).
   *
   * @param pContentSourceKey the key of the content source
   * @return how many tracks were forgotten
   */
  public int removeFileTracks(String pContentSourceKey) {
    if (pContentSourceKey == null) {
      return 0;
    }
    int removed = 0;
    // Appending the separator stops a content source key from matching a longer key that only
    // starts with the same characters. With key 12, a key made of 12, the separator and x matches,
    // while one made of 123, the separator and x does not.
    String prefix = pContentSourceKey + FileSystemTraverser.TRACK_KEY_SEPARATOR;
    for (Iterator<String> keys = mFileTracks.keySet().iterator(); keys.hasNext();) {
      String key = keys.next();
      if (key.equals(pContentSourceKey) || key.startsWith(prefix)) {
        // Removing through the key set iterator of a ConcurrentHashMap is allowed while other
        // threads put tracks; the iterator is weakly consistent, so a track put during the loop
        // may or may not be seen and removed.
        keys.remove();
        removed++;
      }
    }
    return removed;
  }
}
