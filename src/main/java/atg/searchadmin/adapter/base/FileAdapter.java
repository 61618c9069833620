/*
 * Indexes the files of one folder tree. The adapter parses its extra configuration into settings,
 * offers the base folder as its only source, and builds a FileSource with its own copy of those
 * settings for each source id. FileSource.acquire checks the folder and builds the mapping, the
 * suppression filter and the traverser from the settings. It then visits each file, sending a
 * FileContentItem as UpdateContentItem unless incremental mode and a matching file track let an
 * unchanged file be skipped. After the walk it deletes the items of files that are gone and
 * registers a FileTrackCommit, so the new track replaces the old one in ServiceFactory only when
 * the session's synchronization commits.
 */
package atg.searchadmin.adapter.base;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.search.adapter.content.ConfigurationStatus;
import atg.search.adapter.content.ContentItemAdapter;
import atg.search.adapter.content.ContentItemSource;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.command.DeleteContentItemById;
import atg.search.adapter.loader.command.UpdateContentItem;
import atg.search.core.SynchronizationCallback;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.utils.Language;
import atg.searchadmin.adapter.ServiceFactory;
import atg.searchadmin.adapter.base.filetrack.FileMappingSuppressHelper;
import atg.searchadmin.adapter.base.filetrack.FileSystemTraverser;
import atg.searchadmin.adapter.content.ConfigurationStatusImpl;
import atg.searchadmin.adapter.content.MarkupOperation;
import atg.searchadmin.adapter.content.MarkupProperty;
import atg.searchadmin.adapter.content.impl.BasicContentItem;
import atg.searchadmin.adapter.content.impl.BasicFileContentItem;
import atg.searchadmin.adapter.loader.ContentSourcedAcquireSession;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.searchadmin.utils.MetaTagUtils;
import atg.searchadmin.utils.SearchFileTyperService;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

/**
 * The content adapter of file system content sources: it walks the folder of a content source and
 * hands each of its files to the indexer as a content item.
 * <p>
 * The adapter is configured by the extra configuration of its content source adapter, the
 * properties that the file system settings of a content source save: BaseFilePath (the folder),
 * ExternalAccessURL (the URL under which the folder's files are served; without one, items get
 * file URLs), charSet (the character set of files that declare none), the file mapping
 * (ExtensionToDocTypes, UnspecifiedExtensionsMapping, BlankExtensionsMapping,
 * SuppressedExtensionsMapping; see FileMappingSuppressHelper), the general suppression patterns
 * (SuppressedFilesMapping; see FilenameSuppressionFilter) and the index only meta tags
 * (indexOnlyMetaTags; see MetaTagUtils). A mapping setting that is missing takes the default of
 * the file typer service. Advanced settings narrow the walk: IncludeFolders (sub folders to walk,
 * relative to the folder, separated by commas or semicolons), ExcludeFolders (patterns of folders
 * not to walk), Recursive (false to walk no sub folders), MaxFileSize (the largest file, in
 * bytes), ReadMetaTags (false not to read the title, meta tags and language of markup files).
 * <p>
 * The adapter offers one content item source, its folder; a source id may also name a folder
 * within it. A source hands on every file that is not suppressed as an UpdateContentItem command
 * that carries a FileContentItem: id and document URL are the file's URL, with its relative path,
 * document type, title, language, indexing hash (time and size) and properties (the meta tags of
 * markup and the index only meta tags). In an incremental acquisition only the files changed since
 * the last indexing of the content source are handed on, and the files gone since then are
 * deleted by DeleteContentItemById.
 */
public class FileAdapter extends GenericService implements ContentItemAdapter {

  //-------------------------------------
  // Constants
  //-------------------------------------

  /** The descriptive name of the adapter. */
  public static final String FILE_ADAPTER_NAME = "File System Adapter";

  /** The folder of the content source. */
  public static final String BASE_FILE_PATH = "BaseFilePath";

  /** The URL under which the files of the folder are served. */
  public static final String EXTERNAL_ACCESS_URL = "ExternalAccessURL";

  /** The character set of files that declare none. */
  public static final String CHAR_SET = "charSet";

  /** The extension to document type pairs. */
  public static final String EXTENSION_TO_DOC_TYPES = "ExtensionToDocTypes";

  /** The type of files whose extension has no pair. */
  public static final String UNSPECIFIED_EXTENSIONS_MAPPING = "UnspecifiedExtensionsMapping";

  /** The type of files without an extension. */
  public static final String BLANK_EXTENSIONS_MAPPING = "BlankExtensionsMapping";

  /** The suppressed extensions. */
  public static final String SUPPRESSED_EXTENSIONS_MAPPING = "SuppressedExtensionsMapping";

  /** The general suppression patterns. */
  public static final String SUPPRESSED_FILES_MAPPING = "SuppressedFilesMapping";

  /** The index only meta tags. */
  public static final String INDEX_ONLY_META_TAGS = "indexOnlyMetaTags";

  /** The sub folders to walk. */
  public static final String INCLUDE_FOLDERS = "IncludeFolders";

  /** The patterns of folders not to walk. */
  public static final String EXCLUDE_FOLDERS = "ExcludeFolders";

  /** False to walk no sub folders. */
  public static final String RECURSIVE = "Recursive";

  /** The largest file handed on, in bytes. */
  public static final String MAX_FILE_SIZE = "MaxFileSize";

  /** False not to read the title, meta tags and language of markup files. */
  public static final String READ_META_TAGS = "ReadMetaTags";

  /** The resource bundle of the status messages. */
  private static final String RESOURCE_BUNDLE_NAME = "atg.searchadmin.adapter.base.FileAdapterResources";

  /** The http-equiv meta tags that are about the transfer of a page, not its content. */
  private static final Set<String> TRANSFER_META_TAGS = new HashSet<String>();

  static {
    // The keys are lower case and the lookup in createItem is case-sensitive, so a tag name read
    // in another case is not filtered out.
    TRANSFER_META_TAGS.add("content-type");
    TRANSFER_META_TAGS.add("refresh");
    TRANSFER_META_TAGS.add("cache-control");
    TRANSFER_META_TAGS.add("pragma");
    TRANSFER_META_TAGS.add("expires");
  }

  //-------------------------------------
  // Properties
  //-------------------------------------

  /** The configuration string, as set. */
  private String mConfiguration;

  /** The configuration, read. */
  private Properties mSettings = new Properties();

  /** The typer of files, or null to use the one of the adapters' service factory. */
  private SearchFileTyperService mFileTyper;

  /** The adapters' service factory, or null to look it up. */
  private ServiceFactory mServiceFactory;

  /** The largest file handed on when the configuration sets none, in bytes; 0 or less for any. */
  private long mMaxFileSize;

  /** The most bytes of a markup file read for its title, meta tags and language. */
  private int mMaxMarkupBytes = 262144;

  /**
   * Hands the adapter the extra configuration of its content source adapter.
   *
   * @param pConfiguration the configuration, properties in their text form
   */
  public void setConfiguration(String pConfiguration) {
    // The raw string is kept for getConfiguration. The parsed settings replace the old ones at
    // once, while sources made earlier keep their own copies.
    mConfiguration = pConfiguration;
    Properties settings = ExtraConfigUtils.propertiesFromString(pConfiguration);
    // When propertiesFromString answers null, the settings become empty, so the adapter then has
    // no base folder and offers no source.
    mSettings = (settings == null) ? new Properties() : settings;
  }

  /**
   * @return the configuration string, as set
   */
  public String getConfiguration() {
    return mConfiguration;
  }

  /**
   * @return the typer of files: the one set, else the one of the adapters' service factory
   */
  public SearchFileTyperService getFileTyper() {
    if (mFileTyper == null) {
      // Resolved on every call, so no factory lookup happens until a typer is needed.
      return getServiceFactory().getFileTyper();
    }
    return mFileTyper;
  }

  /**
   * @param pFileTyper the typer of files
   */
  public void setFileTyper(SearchFileTyperService pFileTyper) {
    mFileTyper = pFileTyper;
  }

  /**
   * @return the adapters' service factory: the one set, else the component
   */
  public ServiceFactory getServiceFactory() {
    if (mServiceFactory == null) {
      // getInstance throws ContainerRuntimeException when the component is missing;
      // cleanupBeforeDeletion turns that into AdapterException.
      return ServiceFactory.getInstance();
    }
    return mServiceFactory;
  }

  /**
   * @param pServiceFactory the adapters' service factory
   */
  public void setServiceFactory(ServiceFactory pServiceFactory) {
    mServiceFactory = pServiceFactory;
  }

  /**
   * @return the largest file handed on when the configuration sets none, in bytes; 0 or less for any
   */
  public long getMaxFileSize() {
    return mMaxFileSize;
  }

  /**
   * @param pMaxFileSize the largest file handed on when the configuration sets none, in bytes; 0
   *          or less for any
   */
  public void setMaxFileSize(long pMaxFileSize) {
    mMaxFileSize = pMaxFileSize;
  }

  /**
   * @return the most bytes of a markup file read for its title, meta tags and language
   */
  public int getMaxMarkupBytes() {
    return mMaxMarkupBytes;
  }

  /**
   * @param pMaxMarkupBytes the most bytes of a markup file read for its title, meta tags and language
   */
  public void setMaxMarkupBytes(int pMaxMarkupBytes) {
    mMaxMarkupBytes = pMaxMarkupBytes;
  }

  /**
   * @return the descriptive name of the adapter
   */
  public String getDescriptiveName() {
    return FILE_ADAPTER_NAME;
  }

  //-------------------------------------
  // ContentItemAdapter
  //-------------------------------------

  /**
   * The ids of the content item sources: the folder of the content source.
   *
   * @return the base file path, or no id when none is configured
   */
  public List<String> enumerateContentItemSources() {
    String basePath = mSettings.getProperty(BASE_FILE_PATH);
    if (StringUtils.isBlank(basePath)) {
      return Collections.emptyList();
    }
    // Trimmed, like the comparison in getContentItemSource, so the id offered here is recognized
    // there as the base folder.
    return Collections.singletonList(basePath.trim());
  }

  /**
   * A content source that selects no source means the folder of the content source.
   *
   * @return true
   */
  public boolean isIncludeAllSources() {
    return true;
  }

  /**
   * The content item source of a folder: the folder of the content source or one within it.
   *
   * @param pId the id of the source: the base file path, or a folder within it, absolute or
   *          relative to it; null or blank for the base file path
   * @return the source, configured as the adapter is now
   * @throws AdapterException when no base file path is configured or the folder is not within it
   */
  public ContentItemSource getContentItemSource(String pId) throws AdapterException {
    File base = getBaseFolder();
    if (base == null) {
      throw new AdapterException(getMessage(null, "status.noBaseFilePath"));
    }
    File folder;
    // getBaseFolder returned a folder, so the property is not blank here and trim cannot meet
    // null.
    String basePath = mSettings.getProperty(BASE_FILE_PATH).trim();
    // An id equal to the configured base path means the base folder itself, even when that path is
    // relative: with base path data, the id data means data, not data/data.
    if (StringUtils.isBlank(pId) || pId.trim().equals(basePath)) {
      folder = base;
    } else {
      File given = new File(pId.trim());
      // Relative ids are resolved under the base folder: with base /srv/docs, the id manuals means
      // /srv/docs/manuals.
      folder = given.isAbsolute() ? given : new File(base, pId.trim());
    }
    // Canonical paths are compared, so an id such as manuals/../../etc that resolves outside
    // /srv/docs gives null and is refused, as is a symbolic link that leads outside.
    String relativePrefix = getRelativePath(base, folder);
    if (relativePrefix == null) {
      throw new AdapterException(getMessage(null, "status.sourceOutsideBase", folder.getPath(), base.getPath()));
    }
    Properties settings = new Properties();
    // The source gets its own copy, so a later setConfiguration changes neither a running
    // acquisition nor its configuration key.
    settings.putAll(mSettings);
    // A null id becomes the trimmed base path, while a blank or padded id is kept as given; the id
    // becomes part of the file track key.
    return new FileSource(this, (pId == null) ? basePath : pId, folder, relativePrefix, settings);
  }

  /**
   * The configuration status of the adapter: whether its folder can be walked and its settings
   * make sense.
   *
   * @param pLocale the locale of the messages
   * @return the status
   */
  public ConfigurationStatus getSimpleStatus(Locale pLocale) {
    ConfigurationStatusImpl status = new ConfigurationStatusImpl();
    // Settings are checked even without a base folder, so the status lists every problem at once;
    // the folder check needs a folder and is skipped otherwise.
    checkSettings(mSettings, status, pLocale);
    File base = getBaseFolder();
    if (base != null) {
      checkFolder(base, status, pLocale);
    }
    return status;
  }

  /**
   * Forgets what the adapter remembers of the content source: the file tracks of its earlier
   * indexings.
   *
   * @param pContentSourceId the id of the content source being deleted
   * @throws AdapterException when the adapters' service factory cannot be reached
   */
  public void cleanupBeforeDeletion(String pContentSourceId) throws AdapterException {
    try {
      // Removes the track keyed by the id itself and every key that starts with the id and the
      // separator, which is the form getTrackKey builds.
      int removed = getServiceFactory().removeFileTracks(pContentSourceId);
      vlogDebug("Forgot {0} file tracks of content source {1}", removed, pContentSourceId);
    } catch (RuntimeException e) {
      throw new AdapterException("Cannot forget the file tracks of content source " + pContentSourceId, e);
    }
  }

  //-------------------------------------
  // Helpers
  //-------------------------------------

  /**
   * @return the folder of the content source, or null when no base file path is configured
   */
  File getBaseFolder() {
    String basePath = mSettings.getProperty(BASE_FILE_PATH);
    if (StringUtils.isBlank(basePath)) {
      return null;
    }
    // The path is not resolved here; a relative one is taken against the working directory of the
    // JVM.
    return new File(basePath.trim());
  }

  /**
   * The path of a folder relative to a base folder.
   *
   * @return the relative path with "/" separators, empty for the base itself, or null when the
   *         folder is not within the base
   */
  static String getRelativePath(File pBase, File pFolder) {
    String base;
    String folder;
    try {
      // Canonical paths resolve . and .. segments and symbolic links, so both sides are compared
      // in the same form.
      base = pBase.getCanonicalPath();
      folder = pFolder.getCanonicalPath();
    } catch (IOException e) {
      // When canonical resolution fails, absolute paths are compared instead; these do not resolve
      // . or .. segments.
      base = pBase.getAbsolutePath();
      folder = pFolder.getAbsolutePath();
    }
    if (folder.equals(base)) {
      return "";
    }
    // The separator is appended so that /srv/docs2 is not taken as inside /srv/docs; a root base
    // such as / already ends with it.
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    if (!folder.startsWith(prefix)) {
      return null;
    }
    // With base /srv/docs and folder /srv/docs/a/b the result is a/b; on Windows the backslashes
    // become slashes.
    return folder.substring(prefix.length()).replace(File.separatorChar, '/');
  }

  /**
   * A setting of the configuration; a mapping setting that is missing takes the default of the
   * file typer service.
   */
  String getSetting(Properties pSettings, String pName) {
    String value = pSettings.getProperty(pName);
    // A value that is set, even an empty one, wins over the typer's default; only a missing
    // setting falls back.
    if (value != null) {
      return value;
    }
    SearchFileTyperService typer = getFileTyper();
    if (typer == null) {
      return null;
    }
    if (EXTENSION_TO_DOC_TYPES.equals(pName)) {
      return typer.getExtensionDocTypesAsString();
    }
    if (UNSPECIFIED_EXTENSIONS_MAPPING.equals(pName)) {
      return typer.getUnspecifiedExtensionsMapping();
    }
    if (BLANK_EXTENSIONS_MAPPING.equals(pName)) {
      return typer.getBlankExtensionsMapping();
    }
    if (SUPPRESSED_EXTENSIONS_MAPPING.equals(pName)) {
      return typer.getSuppressedExtensionsMapping();
    }
    if (SUPPRESSED_FILES_MAPPING.equals(pName)) {
      return typer.getSuppressedFilesMapping();
    }
    // The other settings have no typer default.
    return null;
  }

  /**
   * The largest file of a configuration, in bytes; 0 or less for any.
   */
  long getMaxFileSize(Properties pSettings) {
    String value = pSettings.getProperty(MAX_FILE_SIZE);
    if (!StringUtils.isBlank(value)) {
      try {
        // An invalid value is warned of on every call and the adapter's own maxFileSize is used
        // instead.
        return Long.parseLong(value.trim());
      } catch (NumberFormatException e) {
        vlogWarning("Ignoring {0}={1}: not a number", MAX_FILE_SIZE, value);
      }
    }
    return mMaxFileSize;
  }

  /**
   * Checks the settings of a configuration, adding what is wrong to the status.
   */
  void checkSettings(Properties pSettings, ConfigurationStatusImpl pStatus, Locale pLocale) {
    if (StringUtils.isBlank(pSettings.getProperty(BASE_FILE_PATH))) {
      pStatus.addError(getMessage(pLocale, "status.noBaseFilePath"));
    }
    String externalURL = pSettings.getProperty(EXTERNAL_ACCESS_URL);
    if (!StringUtils.isBlank(externalURL)) {
      try {
        // Only the form is checked: new URL throws MalformedURLException for an unknown protocol
        // or a bad form, and no connection is made.
        new URL(externalURL.trim());
      } catch (MalformedURLException e) {
        pStatus.addError(getMessage(pLocale, "status.badExternalURL", externalURL));
      }
    }
    String charSet = pSettings.getProperty(CHAR_SET);
    // An unusable character set is only a warning, because getDefaultCharSet then falls back to
    // the typer's default.
    if (!StringUtils.isBlank(charSet) && SearchFileTyperService.getSupportedCharSet(charSet) == null) {
      pStatus.addWarning(getMessage(pLocale, "status.badCharSet", charSet));
    }
    Set<String> types = new HashSet<String>();
    // Only mappings set in the configuration are checked, not the typer defaults that getSetting
    // supplies; collecting them in a set means each unknown type is warned of once.
    types.addAll(FileMappingSuppressHelper.parseExtensionToDocTypes(pSettings.getProperty(EXTENSION_TO_DOC_TYPES)).values());
    if (!StringUtils.isBlank(pSettings.getProperty(UNSPECIFIED_EXTENSIONS_MAPPING))) {
      types.add(pSettings.getProperty(UNSPECIFIED_EXTENSIONS_MAPPING).trim());
    }
    if (!StringUtils.isBlank(pSettings.getProperty(BLANK_EXTENSIONS_MAPPING))) {
      types.add(pSettings.getProperty(BLANK_EXTENSIONS_MAPPING).trim());
    }
    for (String type : types) {
      if (!FileMappingSuppressHelper.SUPPRESS.equalsIgnoreCase(type) && toDocType(type) == DocType.UNKNOWN) {
        pStatus.addWarning(getMessage(pLocale, "status.unknownDocType", type));
      }
    }
    String maxFileSize = pSettings.getProperty(MAX_FILE_SIZE);
    if (!StringUtils.isBlank(maxFileSize)) {
      try {
        // The value is parsed here only to check it; getMaxFileSize parses it again at
        // acquisition.
        Long.parseLong(maxFileSize.trim());
      } catch (NumberFormatException e) {
        pStatus.addWarning(getMessage(pLocale, "status.badMaxFileSize", maxFileSize));
      }
    }
  }

  /**
   * Checks that a folder can be walked, adding the result to the status.
   */
  void checkFolder(File pFolder, ConfigurationStatusImpl pStatus, Locale pLocale) {
    // The checks go from most to least basic, so exactly one message is added: an error for a
    // missing, non-folder or unreadable path, and information otherwise.
    if (!pFolder.exists()) {
      pStatus.addError(getMessage(pLocale, "status.folderMissing", pFolder.getPath()));
    } else if (!pFolder.isDirectory()) {
      pStatus.addError(getMessage(pLocale, "status.notAFolder", pFolder.getPath()));
    } else if (!pFolder.canRead()) {
      pStatus.addError(getMessage(pLocale, "status.folderUnreadable", pFolder.getPath()));
    } else {
      pStatus.addInfo(getMessage(pLocale, "status.folderOk", pFolder.getPath()));
    }
  }

  /**
   * The document type of a type name; UNKNOWN for a name that is no document type.
   */
  static DocType toDocType(String pTypeName) {
    if (pTypeName != null) {
      try {
        // Names are trimmed and upper-cased under English rules before valueOf, so the case used
        // in the configuration does not matter.
        return DocType.valueOf(pTypeName.trim().toUpperCase(Locale.ENGLISH));
      } catch (IllegalArgumentException e) {
        return DocType.UNKNOWN;
      }
    }
    return DocType.UNKNOWN;
  }

  /**
   * A message of the adapter's resource bundle in the locale, formatted with the arguments; the
   * key itself with the arguments when the bundle has no such message.
   */
  static String getMessage(Locale pLocale, String pKey, Object... pArgs) {
    Locale locale = (pLocale == null) ? Locale.getDefault() : pLocale;
    String pattern;
    try {
      // The bundle is looked up on every call; ResourceBundle caches loaded bundles itself.
      pattern = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, locale).getString(pKey);
    } catch (MissingResourceException e) {
      // A missing bundle or key still gives a readable message: key status.folderMissing with
      // /srv/docs gives "status.folderMissing /srv/docs".
      StringBuilder text = new StringBuilder(pKey);
      for (Object arg : pArgs) {
        text.append(' ').append(arg);
      }
      return text.toString();
    }
    // A pattern must double a single quote to show it, because MessageFormat treats a single quote
    // as the start of quoted text.
    MessageFormat format = new MessageFormat(pattern, locale);
    return format.format(pArgs);
  }

  @Override
  public String toString() {
    return "FileAdapter[" + mSettings.getProperty(BASE_FILE_PATH) + "]";
  }

  //-------------------------------------
  // The content item source
  //-------------------------------------

  /**
   * The content item source of one folder of a file system content source. Asked to acquire, it
   * walks the folder (in the caller's thread) and hands its files to the session; it ends by
   * notifying the session of EDone, ECancelled or EError.
   */
  public static class FileSource implements ContentItemSource {

    /** The adapter that made the source. */
    private final FileAdapter mAdapter;

    /** The id of the source. */
    private final String mId;

    /** The folder of the source. */
    private final File mFolder;

    /** The path of the folder relative to the base folder; empty for the base folder itself. */
    private final String mRelativePrefix;

    /** The configuration of the content source. */
    private final Properties mSettings;

    /** Set when the acquisition is to stop. */
    private volatile boolean mCancelled;

    /**
     * @param pAdapter the adapter that makes the source
     * @param pId the id of the source
     * @param pFolder the folder of the source
     * @param pRelativePrefix the path of the folder relative to the base folder
     * @param pSettings the configuration of the content source
     */
    FileSource(FileAdapter pAdapter, String pId, File pFolder, String pRelativePrefix, Properties pSettings) {
      mAdapter = pAdapter;
      mId = pId;
      mFolder = pFolder;
      mRelativePrefix = pRelativePrefix;
      mSettings = pSettings;
    }

    /**
     * @return the id of the source
     */
    public String getId() {
      return mId;
    }

    /**
     * @return the folder of the source
     */
    public File getFolder() {
      return mFolder;
    }

    /**
     * Walks the folder and hands its files to the session.
     *
     * @param pSession the session
     * @throws AdapterException when the folder cannot be walked or the walk fails
     */
    public void beginAcquire(AcquireSession pSession) throws AdapterException {
      // The flag is cleared so that a source cancelled in an earlier run can be acquired again.
      mCancelled = false;
      try {
        acquire(pSession);
      } catch (AdapterException e) {
        // The session hears of every failure twice, as an error and as the EError status, before
        // the failure is thrown on to the caller.
        pSession.notifyError(e, true, null);
        pSession.notify(AcquireSessionStatus.EError);
        throw e;
      } catch (IOException e) {
        AdapterException ae = new AdapterException("Cannot walk the folder " + mFolder + ": " + e.getMessage(), e);
        pSession.notifyError(ae, true, null);
        pSession.notify(AcquireSessionStatus.EError);
        throw ae;
      } catch (RuntimeException e) {
        // Unchecked failures, such as a SecurityException from the file system, are wrapped too,
        // so a failed walk also ends with EError.
        AdapterException ae = new AdapterException("Acquiring the folder " + mFolder + " failed: " + e, e);
        pSession.notifyError(ae, true, null);
        pSession.notify(AcquireSessionStatus.EError);
        throw ae;
      }
    }

    /**
     * Stops a running acquisition; it notifies its session of ECancelled.
     */
    public void cancelAcquire() {
      // Only the volatile flag is set. The visitor reads it before each file, so the walk stops at
      // the next file; acquire then notifies ECancelled without deleting gone files or committing
      // a track.
      mCancelled = true;
    }

    /**
     * The configuration status of the source: whether its folder can be walked.
     *
     * @param pLocale the locale of the messages
     * @return the status
     */
    public ConfigurationStatus getSimpleStatus(Locale pLocale) {
      ConfigurationStatusImpl status = new ConfigurationStatusImpl();
      // The source checks its own copy of the settings and its own folder, which may be a sub
      // folder of the base.
      mAdapter.checkSettings(mSettings, status, pLocale);
      mAdapter.checkFolder(mFolder, status, pLocale);
      return status;
    }

    /**
     * The acquisition.
     */
    private void acquire(final AcquireSession pSession) throws AdapterException, IOException {
      ConfigurationStatusImpl status = new ConfigurationStatusImpl();
      // The folder is checked again at acquisition time because it may have changed since the
      // status was asked for; the first error message, in the default locale, becomes the
      // AdapterException.
      mAdapter.checkFolder(mFolder, status, null);
      if (status.isError()) {
        throw new AdapterException(status.getMessageTexts(ConfigurationStatusImpl.Level.ERROR).get(0));
      }

      // Both services are resolved once per acquisition and reused for every file. The typer is
      // required because mapping defaults, the default character set and markup detection all come
      // from it.
      final SearchFileTyperService typer = mAdapter.getFileTyper();
      final ServiceFactory factory = mAdapter.getServiceFactory();
      if (typer == null) {
        throw new AdapterException("No file typer is configured for the file adapter");
      }

      // the rules of the walk
      FileMappingSuppressHelper mapping = new FileMappingSuppressHelper(
          mAdapter.getSetting(mSettings, EXTENSION_TO_DOC_TYPES),
          mAdapter.getSetting(mSettings, UNSPECIFIED_EXTENSIONS_MAPPING),
          mAdapter.getSetting(mSettings, BLANK_EXTENSIONS_MAPPING),
          mAdapter.getSetting(mSettings, SUPPRESSED_EXTENSIONS_MAPPING));
      // The filter applies the general patterns and the mapping's suppressions, and the mapping
      // helper it carries later gives each visited file its document type name, so suppression and
      // typing follow the same settings.
      final FilenameSuppressionFilter filter =
          new FilenameSuppressionFilter(mAdapter.getSetting(mSettings, SUPPRESSED_FILES_MAPPING), mapping);
      FileSystemTraverser traverser = new FileSystemTraverser(mFolder, filter);
      traverser.setIncludeFolders(FileMappingSuppressHelper.parseList(mSettings.getProperty(INCLUDE_FOLDERS)));
      traverser.setExcludeFolders(FileMappingSuppressHelper.parseList(mSettings.getProperty(EXCLUDE_FOLDERS)));
      // String.valueOf turns a missing setting into "null", so only an explicit false, in any case
      // and with blanks around it, turns recursion off; any other value keeps it on.
      traverser.setRecursive(!"false".equalsIgnoreCase(String.valueOf(mSettings.getProperty(RECURSIVE)).trim()));
      traverser.setMaxFileSize(mAdapter.getMaxFileSize(mSettings));

      final String defaultCharSet = getDefaultCharSet(typer);
      // The same rule as Recursive applies: only an explicit false turns meta tag reading off.
      final boolean readMetaTags = !"false".equalsIgnoreCase(String.valueOf(mSettings.getProperty(READ_META_TAGS)).trim());
      final List<MetaTagPropertyBean> indexOnlyMetaTags =
          MetaTagUtils.parseIndexOnlyMetaTags(mSettings.getProperty(INDEX_ONLY_META_TAGS));

      // what was loaded before
      final String trackKey = getTrackKey(pSession);
      String configurationKey = getConfigurationKey();
      // The track key names the content source and this source id, so the base folder source and
      // each sub folder source keep separate tracks; on a first run, or after deletion, there is
      // no previous track.
      final FileSystemTraverser.FileTrack previous = factory.getFileTrack(trackKey);
      boolean incrementalMode = AcquireSessionMode.EIncremental.equals(pSession.getMode());
      String lastIndexId = incrementalMode ? pSession.getLastUpdatedIndexIdForContentSource() : null;
      // Files may be skipped only when the previous track was made for the index the session last
      // updated and with exactly these settings. A track from an indexing that never became the
      // last one, or a changed MaxFileSize, makes every file be sent again.
      final boolean changesOnly = incrementalMode && previous != null && previous.getIndexId() != null
          && previous.getIndexId().equals(lastIndexId) && configurationKey.equals(previous.getConfigurationKey());
      // The new track is tied to the index being built, so the next incremental run can match it
      // against getLastUpdatedIndexIdForContentSource.
      final FileSystemTraverser.FileTrack current = new FileSystemTraverser.FileTrack(pSession.getNewIndexId(),
          configurationKey);
      mAdapter.vlogDebug("Acquiring {0} in mode {1}; last index {2}, track {3}: {4}", mFolder, pSession.getMode(),
          lastIndexId, previous, changesOnly ? "changed files only" : "all files");

      // An array lets the anonymous visitor update counts, since it can only use final locals.
      final int[] counts = new int[3]; // updated, unchanged, failed
      FileSystemTraverser.FileVisitor visitor = new FileSystemTraverser.FileVisitor() {
        public boolean visitFile(File pFile, String pRelativePath) {
          // An interrupted thread counts as a cancel, so acquire notifies ECancelled; this is the
          // only path on which the visitor returns false.
          if (mCancelled || Thread.currentThread().isInterrupted()) {
            mCancelled = true;
            return false;
          }
          // Paths are made relative to the base folder, not to this source's folder, so a sub
          // folder source and the base source give a file the same path and URL: with prefix a and
          // file b.txt, the path is a/b.txt.
          String relativePath = (mRelativePrefix.length() == 0) ? pRelativePath : mRelativePrefix + "/" + pRelativePath;
          String docUrl = getDocUrl(pFile, relativePath);
          FileSystemTraverser.FileState state =
              new FileSystemTraverser.FileState(docUrl, pFile.lastModified(), pFile.length());
          FileSystemTraverser.FileState before = (previous == null) ? null : previous.getFile(relativePath);
          // The former state may be null for a new file. A file is skipped only when its former
          // state is carried into the new track as it was.
          if (changesOnly && state.isSameAs(before)) {
            // Reusing the old state keeps its recorded id, so a later change of URL is still
            // noticed.
            current.putFile(relativePath, before);
            counts[1]++;
            return true;
          }
          if (!pFile.canRead()) {
            pSession.notifyError(new IOException("File cannot be read: " + pFile), false, docUrl);
            // The file counts as failed but not as gone, so its item is not deleted below.
            keepFormerState(current, relativePath, before);
            counts[2]++;
            return true;
          }
          // When ExternalAccessURL changes, the configuration key changes too, so every file comes
          // here, and its item under the old URL is deleted before the new one is sent; otherwise
          // the index would hold both.
          if (before != null && before.getId() != null && !before.getId().equals(docUrl)) {
            // the item of the file was indexed under another URL
            deleteItem(pSession, before.getId());
          }
          FileContentItem item = createItem(pSession, pFile, relativePath, docUrl,
              filter.getMappingHelper().getDocTypeName(pFile.getName()), defaultCharSet, readMetaTags,
              indexOnlyMetaTags, typer);
          // Only a null response counts as failure; any response object, whatever its code, counts
          // as loaded.
          LoaderCommandResponse response = pSession.processCommand(new UpdateContentItem(item));
          if (response == null) {
            keepFormerState(current, relativePath, before);
            counts[2]++;
          } else {
            current.putFile(relativePath, state);
            counts[0]++;
          }
          return true;
        }
      };
      // The walk runs in this thread, and the traverser calls the visitor for each file it lets
      // through.
      traverser.traverse(visitor);

      // A cancelled run deletes nothing and registers no track commit, so the previous track stays
      // in force for the next run.
      if (mCancelled) {
        mAdapter.vlogDebug("Acquisition of {0} cancelled", mFolder);
        pSession.notify(AcquireSessionStatus.ECancelled);
        return;
      }

      // the files gone since the last indexing
      int deleted = 0;
      // Gone files are looked for only in incremental mode and only when a previous track exists.
      if (incrementalMode && previous != null) {
        // An id still used by a current file is never deleted, even when the path it was recorded
        // under is gone.
        Set<String> currentIds = new HashSet<String>();
        for (FileSystemTraverser.FileState state : current.getFiles().values()) {
          currentIds.add(state.getId());
        }
        for (Map.Entry<String, FileSystemTraverser.FileState> file : previous.getFiles().entrySet()) {
          if (current.getFile(file.getKey()) == null && file.getValue().getId() != null
              && !currentIds.contains(file.getValue().getId())) {
            if (deleteItem(pSession, file.getValue().getId())) {
              deleted++;
            } else {
              // When the delete is not handled, the old state goes into the new track, so the next
              // incremental run tries the delete again.
              current.putFile(file.getKey(), file.getValue());
            }
          }
        }
      }

      // A file left out for its size is not in the new track, so in an incremental run its earlier
      // item, if it had one, was deleted above.
      for (String tooLarge : traverser.getTooLargeFiles()) {
        mAdapter.vlogDebug("Left out {0}: larger than {1} bytes", tooLarge, mAdapter.getMaxFileSize(mSettings));
      }
      for (String unreadable : traverser.getUnreadableFolders()) {
        // Each folder that could not be listed is reported to the session with its full path.
        pSession.notifyError(new IOException("Folder cannot be listed: " + new File(mFolder, unreadable)), false, null);
      }
      FileSystemTraverser.addSuppressedFilesInfo(pSession, pSession.getContentSourceId(), traverser.getSuppressedCounts());
      // The track is committed only through this callback, after the session's synchronization
      // commits; an acquisition that ends in EError never registers it.
      pSession.addSynchronizationCallback(new FileTrackCommit(factory, trackKey, current));
      mAdapter.vlogDebug("Acquired {0}: {1} updated, {2} unchanged, {3} deleted, {4} failed, suppressed {5}",
          mFolder, counts[0], counts[1], deleted, counts[2], traverser.getSuppressedCounts());
      pSession.notify(AcquireSessionStatus.EDone);
    }

    /**
     * Keeps the state a file had at the last indexing in the new track, so that a file whose
     * update failed is tried again next time and is not taken for gone.
     */
    private void keepFormerState(FileSystemTraverser.FileTrack pTrack, String pRelativePath,
                                 FileSystemTraverser.FileState pBefore) {
      if (pBefore != null) {
        // File times and sizes are never -1, so the kept state cannot match the file's real state,
        // and the file counts as changed next time; the kept id still keeps the file off the gone
        // list.
        pTrack.putFile(pRelativePath, new FileSystemTraverser.FileState(pBefore.getId(), -1, -1));
      }
    }

    /**
     * Asks the session to delete the item of an id.
     *
     * @return true when the session handled the command
     */
    private boolean deleteItem(AcquireSession pSession, String pId) {
      // A bare item carrying only its id and URL is enough to name the item to delete.
      BasicContentItem item = new BasicContentItem();
      item.setId(pId);
      item.setDocUrl(pId);
      // As for updates, only a null response counts as failure.
      return pSession.processCommand(new DeleteContentItemById(item)) != null;
    }

    /**
     * The content item of a file.
     */
    private FileContentItem createItem(AcquireSession pSession, File pFile, String pRelativePath, String pDocUrl,
                                       String pDocTypeName, String pDefaultCharSet, boolean pReadMetaTags,
                                       List<MetaTagPropertyBean> pIndexOnlyMetaTags, SearchFileTyperService pTyper) {
      // The default character set goes into the item, so reading its content later can fall back
      // to it.
      FileContentItem item = new FileContentItem(pFile, pDefaultCharSet);
      item.setId(pDocUrl);
      item.setDocUrl(pDocUrl);
      String externalURL = getExternalURL();
      // With an external URL, the item also gets that same URL as its website URL and the external
      // root as its base.
      if (externalURL != null) {
        item.setWebsiteUrl(pDocUrl);
        item.setBaseWebsiteUrl(externalURL);
      }
      item.setRelativePath(pRelativePath);
      item.setDocType(toDocType(pDocTypeName));
      // The hash joins time and size, such as 12345-2048; an edit that keeps both the time and the
      // size leaves the hash unchanged.
      item.setIndexingHashString(pFile.lastModified() + "-" + pFile.length());
      // The file name is the title unless the markup gives one.
      item.setDocTitle(pFile.getName());
      if (pReadMetaTags && pTyper.isMarkupFile(pFile.getName())) {
        try {
          // At most maxMarkupBytes bytes are read, so a title or meta tag beyond that limit is not
          // found.
          String markup = pTyper.readText(pFile, pDefaultCharSet, mAdapter.getMaxMarkupBytes());
          String title = MetaTagUtils.readTitle(markup);
          if (title != null) {
            item.setDocTitle(title);
          }
          for (MetaTagPropertyBean tag : MetaTagUtils.readMetaTags(markup)) {
            // Transfer headers such as content-type and refresh are not kept as properties.
            if (!TRANSFER_META_TAGS.contains(tag.getName())) {
              item.addMarkupProperty(new MarkupProperty(MarkupOperation.EAddProperty, tag.getName(), tag.getValue(),
                  tag.getType()));
            }
          }
          String language = MetaTagUtils.readLanguage(markup);
          if (language != null) {
            try {
              // Language.valueOf needs the exact constant name. Any other spelling is reported for
              // this file, and the item goes on without a language.
              item.setLanguage(Language.valueOf(language));
            } catch (IllegalArgumentException e) {
              pSession.notifyError(new IOException("Unknown language \"" + language + "\" of " + pFile), false, pDocUrl);
            }
          }
        } catch (IOException e) {
          // the item is still indexed, only without what its markup says
          pSession.notifyError(e, false, pDocUrl);
        }
      }
      for (MetaTagPropertyBean tag : pIndexOnlyMetaTags) {
        // Index only meta tags are added after the markup's own tags, with EReplaceAllProperty
        // rather than EAddProperty, and carry the docset flag of their definition.
        MarkupProperty property =
            new MarkupProperty(MarkupOperation.EReplaceAllProperty, tag.getName(), tag.getValue(), tag.getType());
        property.setDocset(tag.isDocset());
        item.addMarkupProperty(property);
      }
      return item;
    }

    /**
     * The URL of a file: under the external access URL when one is configured, else its file URL.
     *
     * @param pFile the file
     * @param pRelativePath its path relative to the base folder
     * @return the URL
     */
    String getDocUrl(File pFile, String pRelativePath) {
      String externalURL = getExternalURL();
      if (externalURL == null) {
        // Without an external URL, the id is the absolute file URI, in which spaces are quoted: a
        // b.txt becomes a%20b.txt.
        return pFile.getAbsoluteFile().toURI().toString();
      }
      StringBuilder url = new StringBuilder(externalURL);
      // A slash is added only when missing, so an external URL with or without a trailing slash
      // gives the same URLs.
      if (!externalURL.endsWith("/")) {
        url.append('/');
      }
      String[] segments = pRelativePath.split("/");
      for (int i = 0; i < segments.length; i++) {
        if (i > 0) {
          url.append('/');
        }
        try {
          // URLEncoder encodes form data and turns spaces into +. Replacing + with %20 gives a
          // path segment, so a b.txt becomes a%20b.txt, while a literal + was already encoded as
          // %2B.
          url.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
          // Every Java platform supports UTF-8, so this branch is never taken.
          url.append(segments[i]);
        }
      }
      return url.toString();
    }

    /**
     * @return the external access URL, or null when none is configured
     */
    private String getExternalURL() {
      String externalURL = mSettings.getProperty(EXTERNAL_ACCESS_URL);
      return StringUtils.isBlank(externalURL) ? null : externalURL.trim();
    }

    /**
     * @return the character set of files that declare none: the content source's, else the typer's
     */
    private String getDefaultCharSet(SearchFileTyperService pTyper) {
      // A name that getSupportedCharSet rejects falls through to the typer's default; both may
      // give null, and the item then has no fallback character set.
      String charSet = SearchFileTyperService.getSupportedCharSet(mSettings.getProperty(CHAR_SET));
      if (charSet == null) {
        charSet = SearchFileTyperService.getSupportedCharSet(pTyper.getDefaultCharSet());
      }
      return charSet;
    }

    /**
     * The key of the file track of this source: the content source (its shared id, which the
     * copies made for each indexing keep) and the source id.
     */
    private String getTrackKey(AcquireSession pSession) {
      String contentSourceKey = null;
      if (pSession instanceof ContentSourcedAcquireSession
          && ((ContentSourcedAcquireSession) pSession).getContentSource() != null) {
        // With shared id S and source id /srv/docs, the key is S, then the separator, then
        // /srv/docs.
        contentSourceKey = ((ContentSourcedAcquireSession) pSession).getContentSource().getSharedId();
      }
      if (contentSourceKey == null) {
        contentSourceKey = pSession.getContentSourceId();
      }
      if (contentSourceKey == null) {
        // When the session names no content source, the folder path takes its place, so tracks
        // keyed this way are removed only by a call with that path.
        contentSourceKey = mFolder.getAbsolutePath();
      }
      return contentSourceKey + FileSystemTraverser.TRACK_KEY_SEPARATOR + mId;
    }

    /**
     * The configuration as a key: its settings in the order of their names, so that a changed
     * configuration makes every file count as changed.
     */
    private String getConfigurationKey() {
      // A TreeMap sorts the names, so equal settings always give the same key, such as {a=1, b=2},
      // whatever order Properties holds them in.
      Map<String, String> sorted = new TreeMap<String, String>();
      for (String name : mSettings.stringPropertyNames()) {
        sorted.put(name, mSettings.getProperty(name));
      }
      // Any changed setting, even one that does not change which files are found, makes the next
      // incremental run send every file again.
      return sorted.toString();
    }

    @Override
    public String toString() {
      return "FileSource[" + mFolder + "]";
    }
  }

  /**
   * Commits the file track of an acquisition when its synchronization commits, so that the next
   * incremental indexing compares with what this one loaded.
   */
  static class FileTrackCommit implements SynchronizationCallback {

    private final ServiceFactory mServiceFactory;
    private final String mKey;
    /**
     * The field is not final because commit and rollback clear it, so the track is put into the
     * factory at most once.
     */
    private FileSystemTraverser.FileTrack mTrack;

    FileTrackCommit(ServiceFactory pServiceFactory, String pKey, FileSystemTraverser.FileTrack pTrack) {
      mServiceFactory = pServiceFactory;
      mKey = pKey;
      mTrack = pTrack;
    }

    /**
     * Checks that the track can be committed.
     */
    public void prepare() {
      // Throws when there is nothing to commit, which includes the case where commit or rollback
      // has already cleared the track.
      if (mServiceFactory == null || mTrack == null) {
        throw new IllegalStateException("The file track of " + mKey + " cannot be committed");
      }
    }

    /**
     * Keeps the track as the one of the content item source.
     */
    public void commit() {
      if (mTrack != null) {
        // Replaces the factory's track for the key; clearing the field makes a second commit do
        // nothing.
        mServiceFactory.putFileTrack(mKey, mTrack);
        mTrack = null;
      }
    }

    /**
     * Drops the track: the one of the last committed indexing stays.
     */
    public void rollback() {
      // Clearing the track also makes a later commit do nothing.
      mTrack = null;
    }
  }

  //-------------------------------------
  // The content item
  //-------------------------------------

  /**
   * The content item of a file: the file with its properties (the meta tags of its markup and the
   * index only meta tags of its content source), read in its own character set or else in the
   * character set of its content source.
   */
  public static class FileContentItem extends BasicFileContentItem {

    /** The character set of the file when it declares none. */
    private final String mDefaultCharSet;

    /** The properties, name to values. */
    private final Map<String, List<String>> mProperties = new LinkedHashMap<String, List<String>>();

    /** The markup properties, in the order they were added. */
    private final List<MarkupProperty> mMarkupProperties = new ArrayList<MarkupProperty>();

    /**
     * @param pFile the file
     * @param pDefaultCharSet the character set of the file when it declares none, or null
     */
    public FileContentItem(File pFile, String pDefaultCharSet) {
      super(pFile);
      mDefaultCharSet = pDefaultCharSet;
    }

    /**
     * @return the character set of the file when it declares none, or null
     */
    public String getDefaultCharSet() {
      return mDefaultCharSet;
    }

    /**
     * The character set of the file: the one it declares, else the one of its content source.
     */
    @Override
    protected String getCharSet() throws IOException {
      // The character set the file declares comes first. The content source's set applies only to
      // files that declare none, and the result is null when neither exists.
      String charSet = super.getCharSet();
      return (charSet == null) ? mDefaultCharSet : charSet;
    }

    /**
     * The text of the file in its character set.
     */
    @Override
    public String getContentAsString() throws IOException {
      // The reader is closed in finally, even when reading fails.
      Reader reader = getContentAsReader();
      try {
        // The starting capacity is the size in bytes, capped at 65536 characters; it only roughly
        // fits the text, and the cap keeps a large file from reserving memory up front.
        StringBuilder text = new StringBuilder((int) Math.min(getSize(), 65536));
        char[] buffer = new char[8192];
        int read;
        while ((read = reader.read(buffer)) > 0) {
          text.append(buffer, 0, read);
        }
        // A byte order mark decoded as U+FEFF is dropped, so the indexed text starts with the
        // content.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
          text.deleteCharAt(0);
        }
        return text.toString();
      } finally {
        reader.close();
      }
    }

    /**
     * Adds a markup property and applies it to the properties.
     *
     * @param pProperty the property
     */
    public void addMarkupProperty(MarkupProperty pProperty) {
      mMarkupProperties.add(pProperty);
      // Each property is applied at once, in the order added, so every property works on the
      // values left by the ones before it.
      pProperty.applyTo(mProperties);
    }

    /**
     * @return the markup properties, in the order they were added
     */
    public List<MarkupProperty> getMarkupProperties() {
      // Callers get a read-only view that also shows properties added later.
      return Collections.unmodifiableList(mMarkupProperties);
    }

    /**
     * @return the properties, name to values
     */
    public Map<String, List<String>> getProperties() {
      return Collections.unmodifiableMap(mProperties);
    }

    /**
     * @param pName the name of a property
     * @return its first value, or null when the item has no such property
     */
    public String getPropertyValue(String pName) {
      List<String> values = mProperties.get(pName);
      // An empty list of values counts as no property.
      return (values == null || values.isEmpty()) ? null : values.get(0);
    }

    @Override
    public String toString() {
      return "FileContentItem[" + getId() + ", " + getDocType() + ", " + mProperties + "]";
    }
  }
}
