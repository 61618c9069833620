/*
 * Turns the catalogs of a set of virtual file systems into customization items. getCatalog reads
 * every catalog on each call and keeps, for each normalized path, the first entry whose kind the
 * subclass supports. The enumerate and lookup methods answer from that map after checking that the
 * item file exists. A FileCustomizationItem reads its file only when acquired and sends the
 * subclass's command to the acquire session. Reading an item file detects its character set,
 * strips a byte order mark and, unless checkXml is off, parses the text once to refuse malformed
 * XML. Wrong catalog entries are remembered so that each is logged once per adapter instance.
 */
package atg.searchadmin.adapter.base;

import atg.core.util.StringUtils;
import atg.search.adapter.customization.CustomizationDataAdapterImpl;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.searchadmin.adapter.ServiceFactory;
import atg.searchadmin.utils.SearchFileTyperService;
import atg.vfs.VirtualFile;
import atg.vfs.VirtualFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of customization data adapters that read their customization items from files. The
 * files lie in the adapter's virtual file systems; each file system lists its items in a catalog
 * file (catalogFileName, at its root), a properties file in UTF-8 whose keys are the paths of the
 * item files and whose values are the kind of customization, optionally followed by the language
 * and the name shown, separated by semicolons:
 *
 * <pre>
 * dictionaries/products.xml=DICTIONARY;english;Product terms
 * weights/english.xml=TERM_WEIGHTS;en
 * rules/main.xml=QUERY_RULES
 * </pre>
 *
 * The id of an item is the path of its file. When two file systems list the same path, the first
 * one's file is the item. Catalogs are read anew on every call, so items added to a catalog need
 * no restart. An item file holds the customization as XML, as the customization is exported; a
 * subclass tells which kinds it supports and makes the loader command that carries an item.
 */
public abstract class BaseCustomizationDataFileAdapter extends CustomizationDataAdapterImpl {

  /** The catalog file name when none is configured. */
  public static final String DEFAULT_CATALOG_FILE_NAME = "customizations.properties";

  /** Separates the kind, language and name of a catalog entry. */
  private static final String ENTRY_SEPARATOR = ";";

  /**
   * One item of a catalog: the file, its kind, language and shown name, and the file system it
   * lies in.
   */
  public static class CatalogEntry {

    /**
     * All fields are final and set once by the constructor, so an entry does not change after it
     * is made; the language may be null, while parseEntry always supplies a display name.
     */
    private final VirtualFileSystem mFileSystem;
    private final String mPath;
    private final CustomizationType mCustomizationType;
    private final String mLanguage;
    private final String mDisplayName;

    /**
     * @param pFileSystem the file system of the item file
     * @param pPath the path of the item file in its file system
     * @param pCustomizationType the kind of customization
     * @param pLanguage the language of the customization, or null
     * @param pDisplayName the name shown for the item
     */
    public CatalogEntry(VirtualFileSystem pFileSystem, String pPath, CustomizationType pCustomizationType,
                        String pLanguage, String pDisplayName) {
      mFileSystem = pFileSystem;
      mPath = pPath;
      mCustomizationType = pCustomizationType;
      mLanguage = pLanguage;
      mDisplayName = pDisplayName;
    }

    /**
     * @return the file system of the item file
     */
    public VirtualFileSystem getFileSystem() {
      return mFileSystem;
    }

    /**
     * @return the path of the item file in its file system, which is the id of the item
     */
    public String getPath() {
      return mPath;
    }

    /**
     * @return the kind of customization
     */
    public CustomizationType getCustomizationType() {
      return mCustomizationType;
    }

    /**
     * @return the language of the customization, or null
     */
    public String getLanguage() {
      return mLanguage;
    }

    /**
     * @return the name shown for the item
     */
    public String getDisplayName() {
      return mDisplayName;
    }

    @Override
    public String toString() {
      // Kind, file system and path together tell entries apart in log and error messages.
      return mCustomizationType + ":" + mFileSystem + ":" + mPath;
    }
  }

  /** The file systems of the item files. */
  private VirtualFileSystem[] mVirtualFileSystems = new VirtualFileSystem[0];

  /** The name of the catalog file at the root of each file system. */
  private String mCatalogFileName = DEFAULT_CATALOG_FILE_NAME;

  /** The name shown for the adapter, or null for the name of its customization source. */
  private String mDisplayName;

  /** Finds the character set of item files, or null to use the adapters' service factory's. */
  private SearchFileTyperService mCharSetTyper;

  /** True to refuse item files that are not well-formed XML. */
  private boolean mCheckXml = true;

  /** The wrong catalog entries already warned of. */
  private final Set<String> mWarnedEntries = new HashSet<String>();

  //-------------------------------------
  // Properties
  //-------------------------------------

  /**
   * @return the file systems of the item files
   */
  public VirtualFileSystem[] getVirtualFileSystems() {
    return mVirtualFileSystems;
  }

  /**
   * @param pVirtualFileSystems the file systems of the item files
   */
  public void setVirtualFileSystems(VirtualFileSystem[] pVirtualFileSystems) {
    // A null array becomes an empty one, so getCatalog and describeFileSystems can loop without a
    // null check.
    mVirtualFileSystems = (pVirtualFileSystems == null) ? new VirtualFileSystem[0] : pVirtualFileSystems;
  }

  /**
   * @return the name of the catalog file at the root of each file system
   */
  public String getCatalogFileName() {
    return mCatalogFileName;
  }

  /**
   * @param pCatalogFileName the name of the catalog file at the root of each file system
   */
  public void setCatalogFileName(String pCatalogFileName) {
    // A blank name makes readCatalog return no entries for any file system, so the adapter then
    // offers no items at all.
    mCatalogFileName = pCatalogFileName;
  }

  /**
   * @return the name shown for the adapter, or null
   */
  public String getDisplayName() {
    return mDisplayName;
  }

  /**
   * @param pDisplayName the name shown for the adapter
   */
  public void setDisplayName(String pDisplayName) {
    mDisplayName = pDisplayName;
  }

  /**
   * The name shown for the adapter. The configured name is shown in every locale.
   *
   * @param pLocale the locale of the user
   * @return the configured name, or null to show the name of the customization source
   */
  public String getLocalizedDisplayName(Locale pLocale) {
    // A blank configured name counts as none, so a name of only spaces cannot hide the name of the
    // customization source.
    return StringUtils.isBlank(mDisplayName) ? null : mDisplayName;
  }

  /**
   * @return the service that finds the character set of item files: the one set, else the one of
   *         the adapters' service factory
   */
  public SearchFileTyperService getCharSetTyper() {
    if (mCharSetTyper == null) {
      // The factory is asked on every call, so a typer configured on it later is picked up;
      // getInstance throws ContainerRuntimeException when the component cannot be looked up.
      return ServiceFactory.getInstance().getCharSetTyper();
    }
    return mCharSetTyper;
  }

  /**
   * @param pCharSetTyper the service that finds the character set of item files
   */
  public void setCharSetTyper(SearchFileTyperService pCharSetTyper) {
    mCharSetTyper = pCharSetTyper;
  }

  /**
   * @return true to refuse item files that are not well-formed XML
   */
  public boolean isCheckXml() {
    return mCheckXml;
  }

  /**
   * @param pCheckXml true to refuse item files that are not well-formed XML
   */
  public void setCheckXml(boolean pCheckXml) {
    mCheckXml = pCheckXml;
  }

  //-------------------------------------
  // CustomizationDataAdapter
  //-------------------------------------

  /**
   * The kinds of customization this adapter supplies.
   */
  public abstract Collection<CustomizationType> getSupportedCustomizationTypes();

  /**
   * Makes the loader command that carries an item.
   *
   * @param pEntry the catalog entry of the item
   * @param pContent the content of the item file
   * @return the command
   * @throws AdapterException when the item cannot be carried (e.g. its language is unknown)
   */
  protected abstract CustomizationItemCommand createCommand(CatalogEntry pEntry, String pContent)
      throws AdapterException;

  /**
   * The ids of the items of a kind: the paths of the catalog entries of that kind whose file exists.
   *
   * @param pCustomizationType the kind
   * @return the ids, in the order of the file systems and of the paths; empty for an unsupported kind
   */
  public List<String> enumerateCustomizationItemsByType(CustomizationType pCustomizationType) {
    List<String> ids = new ArrayList<String>();
    Collection<CustomizationType> supported = getSupportedCustomizationTypes();
    // A null or unsupported kind yields an empty list without reading any catalog. getCatalog
    // already drops unsupported kinds, so this check only spares the catalog reads.
    if (pCustomizationType == null || supported == null || !supported.contains(pCustomizationType)) {
      return ids;
    }
    // The catalog is a LinkedHashMap filled file system by file system, with paths in sorted
    // order, which gives the documented order of the ids.
    for (CatalogEntry entry : getCatalog().values()) {
      // Each entry costs one getFile call; an entry whose file is missing or unreachable is left
      // out instead of failing the whole enumeration.
      if (entry.getCustomizationType() == pCustomizationType && getItemFile(entry) != null) {
        ids.add(entry.getPath());
      }
    }
    return ids;
  }

  /**
   * The item of a kind and id.
   *
   * @param pCustomizationType the kind
   * @param pCustomizationItemId the id: the path of the item file
   * @return the item
   * @throws CustomizationItemNotFoundException when no catalog lists the id with that kind, or its
   *           file does not exist
   */
  public CustomizationItem getCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId)
      throws CustomizationItemNotFoundException {
    // The catalogs are read again here, so an item listed after an enumeration is still found, and
    // one removed from its catalog since then is not.
    CatalogEntry entry = getCatalog().get(pCustomizationItemId);
    // The kind must match as well: dictionaries/products.xml listed as DICTIONARY is not found
    // when asked for as TERM_WEIGHTS.
    if (entry == null || entry.getCustomizationType() != pCustomizationType) {
      throw new CustomizationItemNotFoundException("No " + pCustomizationType + " customization '" + pCustomizationItemId
          + "' in " + describeFileSystems(), null, pCustomizationItemId);
    }
    // The file is only checked here and read when the item is acquired, so it can still vanish in
    // between; readItemFile then throws AdapterException.
    if (getItemFile(entry) == null) {
      throw new CustomizationItemNotFoundException("The file of the " + pCustomizationType + " customization '"
          + pCustomizationItemId + "' does not exist in " + entry.getFileSystem(), null, pCustomizationItemId);
    }
    return new FileCustomizationItem(this, entry);
  }

  //-------------------------------------
  // Catalogs and files
  //-------------------------------------

  /**
   * Reads the catalogs of all file systems.
   *
   * @return the catalog entries of supported kinds by path, the first file system's entry for a
   *         path listed twice
   */
  public Map<String, CatalogEntry> getCatalog() {
    // Insertion order gives the enumeration its order, and the map lets later file systems see
    // which paths are already taken.
    Map<String, CatalogEntry> catalog = new LinkedHashMap<String, CatalogEntry>();
    Collection<CustomizationType> supported = getSupportedCustomizationTypes();
    for (VirtualFileSystem fileSystem : mVirtualFileSystems) {
      // Null slots in the configured array are skipped.
      if (fileSystem == null) {
        continue;
      }
      Properties entries = readCatalog(fileSystem);
      // Properties keeps no order, so the names are sorted to make the result repeatable. If
      // ./a.xml and a.xml appear in one catalog, both normalize to a.xml; ./a.xml sorts first and
      // its value wins.
      for (String path : new TreeSet<String>(entries.stringPropertyNames())) {
        // Paths are compared and stored in normalized form, so /x.xml, ./x.xml and x.xml in
        // different catalogs all name the item x.xml.
        String normalized = normalizePath(path);
        // An empty path, such as a key of only "/", names no file and is dropped. A path already
        // taken by an earlier entry keeps that entry, and no warning is given.
        if (normalized.length() == 0 || catalog.containsKey(normalized)) {
          continue;
        }
        // The value is read under the raw key, not the normalized path, because Properties stores
        // entries under their keys as written.
        CatalogEntry entry = parseEntry(fileSystem, normalized, entries.getProperty(path));
        if (entry == null) {
          // The warning key joins file system, raw key and value, so changing the value of a wrong
          // entry produces a new warning.
          if (firstWarning(fileSystem + ":" + path + "=" + entries.getProperty(path))) {
            vlogWarning("Ignoring the catalog entry {0}={1} of {2}: no kind of customization", path,
                entries.getProperty(path), fileSystem);
          }
        } else if (supported == null || !supported.contains(entry.getCustomizationType())) {
          // When the subclass returns null for its supported kinds, every entry lands here and the
          // catalog stays empty.
          if (firstWarning(fileSystem + ":" + path + "=" + entries.getProperty(path))) {
            vlogWarning("Ignoring the catalog entry {0} of {1}: {2} is not supported", path, fileSystem,
                entry.getCustomizationType());
          }
        } else {
          catalog.put(normalized, entry);
        }
      }
    }
    return catalog;
  }

  /**
   * True the first time a catalog entry is found wrong, so that catalogs read on every call warn
   * once of each wrong entry.
   */
  private boolean firstWarning(String pEntry) {
    // HashSet does not support concurrent adds, and catalogs may be read by several callers at
    // once, so adds are serialized on the set itself. The set only grows, so each distinct wrong
    // entry stays for the life of the adapter.
    synchronized (mWarnedEntries) {
      return mWarnedEntries.add(pEntry);
    }
  }

  /**
   * Reads the catalog of a file system.
   *
   * @return its entries; none when it has no catalog or the catalog cannot be read
   */
  private Properties readCatalog(VirtualFileSystem pFileSystem) {
    Properties entries = new Properties();
    // A blank catalog name means there is no catalog, so the file system adds no items.
    if (StringUtils.isBlank(mCatalogFileName)) {
      return entries;
    }
    try {
      // The name is resolved against the root of the file system. A null answer means no catalog,
      // which is allowed and is logged only at debug level.
      VirtualFile catalog = pFileSystem.getFile(mCatalogFileName);
      if (catalog == null) {
        vlogDebug("No catalog {0} in {1}", mCatalogFileName, pFileSystem);
        return entries;
      }
      // The catalog is read as UTF-8 through a Reader; Properties.load on an InputStream would
      // read it as ISO 8859-1 and garble non-Latin display names.
      Reader reader = new InputStreamReader(catalog.getInputStream(), Charset.forName("UTF-8"));
      try {
        entries.load(reader);
      } finally {
        // Closing in finally releases the stream even when load fails.
        reader.close();
      }
    } catch (IOException e) {
      // The error is logged and whatever entries were loaded are returned, so one broken file
      // system does not hide the items of the others.
      vlogError(e, "Cannot read the catalog {0} of {1}", mCatalogFileName, pFileSystem);
    }
    return entries;
  }

  /**
   * Reads a catalog value: the kind, then optionally the language and the name shown.
   *
   * @return the entry, or null when the value names no kind
   */
  private CatalogEntry parseEntry(VirtualFileSystem pFileSystem, String pPath, String pValue) {
    // The split is limited to three parts, so semicolons inside the shown name stay:
    // TERM_WEIGHTS;en;A;B gives kind TERM_WEIGHTS, language en and name "A;B".
    String[] parts = (pValue == null) ? new String[0] : pValue.split(ENTRY_SEPARATOR, 3);
    // There are no parts only for a null value; an empty value splits into one empty part and goes
    // on to the kind lookup.
    if (parts.length == 0) {
      return null;
    }
    // The kind is trimmed and upper-cased under English rules, so " dictionary " is looked up as
    // DICTIONARY; Locale.ENGLISH keeps a Turkish default locale from turning i into a dotted
    // capital I.
    CustomizationType type = CustomizationType.getEnumFromString(parts[0].trim().toUpperCase(Locale.ENGLISH));
    if (type == null) {
      return null;
    }
    // A blank language or name counts as absent; the language is passed on as written and is not
    // checked here.
    String language = (parts.length > 1 && !StringUtils.isBlank(parts[1])) ? parts[1].trim() : null;
    String displayName = (parts.length > 2 && !StringUtils.isBlank(parts[2])) ? parts[2].trim() : null;
    if (displayName == null) {
      // Without a name, the file name without its last extension is shown:
      // dictionaries/products.xml gives products, and a.b.xml gives a.b.
      String name = pPath.substring(pPath.lastIndexOf('/') + 1);
      int dot = name.lastIndexOf('.');
      // The test is dot > 0 rather than dot >= 0 so that a name starting with a dot stays whole:
      // .hidden stays .hidden instead of becoming empty.
      displayName = (dot > 0) ? name.substring(0, dot) : name;
    }
    return new CatalogEntry(pFileSystem, pPath, type, language, displayName);
  }

  /**
   * The file of an item.
   *
   * @return the file, or null when it does not exist or cannot be reached
   */
  protected VirtualFile getItemFile(CatalogEntry pEntry) {
    try {
      // A null answer and an IOException both end as null, so callers cannot tell a missing file
      // from an unreachable one; only the IOException is logged.
      return pEntry.getFileSystem().getFile(pEntry.getPath());
    } catch (IOException e) {
      vlogError(e, "Cannot reach the file {0} of {1}", pEntry.getPath(), pEntry.getFileSystem());
      return null;
    }
  }

  /**
   * Reads the content of an item file in its character set (the one it declares, else UTF-8). A
   * byte order mark is left out.
   *
   * @param pEntry the catalog entry of the item
   * @return the content
   * @throws AdapterException when the file does not exist or cannot be read, or is not well-formed
   *           XML while XML is checked
   */
  protected String readItemFile(CatalogEntry pEntry) throws AdapterException {
    VirtualFile file = getItemFile(pEntry);
    if (file == null) {
      // The file is looked up again because it may have vanished since getCustomizationItem
      // checked it.
      throw new AdapterException("The file " + pEntry.getPath() + " does not exist in " + pEntry.getFileSystem());
    }
    byte[] bytes;
    try {
      InputStream in = file.getInputStream();
      try {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // The whole file is held in memory because character set detection needs its bytes; read
        // returns -1 at end of stream, which ends the loop.
        while ((read = in.read(buffer)) > 0) {
          out.write(buffer, 0, read);
        }
        bytes = out.toByteArray();
      } finally {
        in.close();
      }
    } catch (IOException e) {
      throw new AdapterException("Cannot read the file " + file, e);
    }
    String charSet = null;
    // Unlike getCharSetTyper, a failing factory lookup here costs only the detection, and the file
    // is then read as UTF-8.
    SearchFileTyperService typer = getCharSetTyperOrNull();
    if (typer != null) {
      charSet = typer.detectCharSet(bytes, bytes.length, true);
    }
    if (charSet == null) {
      charSet = "UTF-8";
    }
    String content = new String(bytes, Charset.forName(charSet));
    // A UTF-8 decoder keeps a byte order mark as U+FEFF at the start. It is dropped so that the
    // XML check and the command see the document from its first character; otherwise the parser
    // would reject it as content before the prolog.
    if (content.length() > 0 && content.charAt(0) == '\uFEFF') {
      content = content.substring(1);
    }
    if (mCheckXml) {
      // The check parses the decoded string, so the encoding named in the XML declaration plays no
      // part in it.
      checkXml(file, content);
    }
    return content;
  }

  /**
   * @return the character set typer, or null when none can be reached
   */
  private SearchFileTyperService getCharSetTyperOrNull() {
    try {
      // The factory lookup inside getCharSetTyper can throw ContainerRuntimeException, which is
      // caught here as a RuntimeException.
      return getCharSetTyper();
    } catch (RuntimeException e) {
      vlogDebug("No character set typer: {0}", e);
      return null;
    }
  }

  /**
   * Refuses a content that is not well-formed XML.
   */
  private void checkXml(VirtualFile pFile, String pContent) throws AdapterException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // With namespace awareness on, an element or attribute using an undeclared prefix counts as
      // not well-formed.
      factory.setNamespaceAware(true);
      try {
        // the check reads no external entities
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException e) {
        // A parser that lacks these features still performs the check, only without this setting,
        // so the failure is logged at debug level and the check goes on.
        vlogDebug("The XML parser does not know the entity features: {0}", e);
      } catch (ParserConfigurationException e) {
        vlogDebug("The XML parser does not know the entity features: {0}", e);
      }
      // DefaultHandler throws only on fatal errors, so only well-formedness is checked, not
      // validity against a schema or DTD.
      factory.newSAXParser().parse(new InputSource(new StringReader(pContent)), new DefaultHandler());
    } catch (SAXException e) {
      throw new AdapterException("The file " + pFile + " is not well-formed XML: " + e.getMessage(), e);
    } catch (ParserConfigurationException e) {
      throw new AdapterException("Cannot check the XML of " + pFile, e);
    } catch (IOException e) {
      throw new AdapterException("Cannot check the XML of " + pFile, e);
    }
  }

  /**
   * A catalog path with "/" separators and without leading "./" or "/".
   */
  private static String normalizePath(String pPath) {
    // Backslashes become slashes, so Windows-style keys match, and trim drops blanks around the
    // key: .\a\b.xml becomes a/b.xml after the loops below.
    String path = pPath.trim().replace('\\', '/');
    // The loops strip repeated prefixes: ././/x.xml loses both ./ prefixes, then the slash, and
    // becomes x.xml.
    while (path.startsWith("./")) {
      path = path.substring(2);
    }
    while (path.startsWith("/")) {
      path = path.substring(1);
    }
    return path;
  }

  /**
   * @return the file systems, for messages
   */
  private String describeFileSystems() {
    StringBuilder text = new StringBuilder();
    for (VirtualFileSystem fileSystem : mVirtualFileSystems) {
      if (text.length() > 0) {
        text.append(", ");
      }
      text.append(fileSystem);
    }
    // An adapter with no file systems says so in the not-found message instead of giving an empty
    // list.
    return (text.length() == 0) ? "no file system" : text.toString();
  }

  /**
   * One customization item read from a file: asked to acquire, it reads its file and hands the
   * session the loader command that carries it.
   */
  public static class FileCustomizationItem implements CustomizationItem {

    /**
     * The item keeps its adapter, so reading the file and making the command use the adapter's
     * settings at acquisition time, not at lookup time.
     */
    private final BaseCustomizationDataFileAdapter mAdapter;
    private final CatalogEntry mEntry;

    /**
     * @param pAdapter the adapter of the item
     * @param pEntry the catalog entry of the item
     */
    public FileCustomizationItem(BaseCustomizationDataFileAdapter pAdapter, CatalogEntry pEntry) {
      mAdapter = pAdapter;
      mEntry = pEntry;
    }

    /**
     * @return the path of the item file
     */
    public String getId() {
      return mEntry.getPath();
    }

    /**
     * @return the name shown for the item
     */
    public String getDisplayName() {
      return mEntry.getDisplayName();
    }

    /**
     * @return the kind of customization
     */
    public CustomizationType getCustomizationType() {
      return mEntry.getCustomizationType();
    }

    /**
     * @return the language of the customization, or null
     */
    public String getLanguage() {
      return mEntry.getLanguage();
    }

    /**
     * @return the catalog entry of the item
     */
    public CatalogEntry getCatalogEntry() {
      return mEntry;
    }

    /**
     * Reads the item file and hands the session the command that carries it.
     *
     * @param pSession the session
     * @return EDone
     * @throws AdapterException when the file cannot be read or the command fails
     */
    public AcquireSessionStatus acquireCustomizations(AcquireSession pSession) throws AdapterException {
      // The file is read only now; a missing, unreadable or malformed file surfaces here as
      // AdapterException, before any command is sent.
      String content = mAdapter.readItemFile(mEntry);
      CustomizationItemCommand command = mAdapter.createCommand(mEntry, content);
      LoaderCommandResponse response = pSession.processCommand(command);
      // A null response and any code other than EDone both count as failure; the item then throws
      // instead of returning a status.
      if (response == null || response.getResponseCode() != LoaderCommandResponseCode.EDone) {
        throw new AdapterException("Command " + command + " failed");
      }
      return AcquireSessionStatus.EDone;
    }

    @Override
    public String toString() {
      return "FileCustomizationItem[" + mEntry + "]";
    }
  }
}
