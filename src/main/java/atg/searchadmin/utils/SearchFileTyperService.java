/*
 * Holds the default typing and suppression settings for file system content sources, and finds the
 * character set of a file from its first bytes. The extension-to-type map passes through
 * FileMappingSuppressHelper's text form both on the way in and on the way out, so its contents
 * look the way a content source would store them. getDefaultMappingHelper builds a fresh helper
 * from the current properties on every call, so changing a property takes effect at once.
 * getCharSet reads the head of the file and hands it to detectCharSet. That method tries, in
 * order, a byte order mark, an XML declaration, a meta charset, and finally a UTF-8 validity test.
 * readText first asks for the character set without a default, then falls back to the caller's
 * default, then the service's default, then UTF-8.
 */
package atg.searchadmin.utils;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.searchadmin.adapter.base.FilenameSuppressionFilter.SuppressionType;
import atg.searchadmin.adapter.base.filetrack.FileMappingSuppressHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Types the files of file system content sources by their extension and finds their character
 * set. Its mappings are the defaults of a new file system content source (each content source
 * keeps its own copy, which the file adapter uses): the extension to document type pairs, the type
 * of files with an unspecified or a blank extension, the suppressed extensions and the general
 * suppression patterns (see FileMappingSuppressHelper and FilenameSuppressionFilter for their
 * forms).
 * <p>
 * The character set of a file is found from its start: a byte order mark, an XML declaration, a
 * charset of a meta element of markup, or else the bytes themselves when they are UTF-8 with some
 * non-ASCII characters. A file of plain ASCII declares nothing, and any ASCII-compatible set reads
 * it.
 */
public class SearchFileTyperService extends GenericService {

  /** The encoding of an XML declaration. */
  private static final Pattern XML_ENCODING_PATTERN =
      Pattern.compile("^<\\?xml[^>]*?encoding\\s*=\\s*[\"']([-A-Za-z0-9_.:]+)[\"']");

  /** The charset of a meta element: charset="x", or content="text/html; charset=x". */
  private static final Pattern META_CHARSET_PATTERN =
      Pattern.compile("<meta\\s[^>]*?charset\\s*=\\s*[\"']?\\s*([-A-Za-z0-9_.:]+)", Pattern.CASE_INSENSITIVE);

  /** Extension to document type pairs. */
  private Map<String, String> mExtensionDocTypes = new LinkedHashMap<String, String>();

  /** The type, or "suppress", of files without an extension. */
  private String mBlankExtensionsMapping = FileMappingSuppressHelper.SUPPRESS;

  /** The type, or "suppress", of files whose extension has no pair. */
  private String mUnspecifiedExtensionsMapping = FileMappingSuppressHelper.SUPPRESS;

  /** The suppressed extensions, separated by commas. */
  private String mSuppressedExtensionsMapping = "";

  /** The general suppression patterns, separated by commas. */
  private String mSuppressedFilesMapping = "";

  /** The extensions of markup files, whose title, meta tags and language are read. */
  private Set<String> mMarkupExtensions = new LinkedHashSet<String>();

  /** The character set when a file declares none and nothing else is given. */
  private String mDefaultCharSet = "UTF-8";

  /** How many bytes of a file are read to find its character set. */
  private int mCharSetDetectionLength = 8192;

  //-------------------------------------
  // Properties
  //-------------------------------------

  /**
   * @return the default extension to document type pairs, extension (lower case) to type name or
   *         "suppress"
   */
  public Map<String, String> getExtensionDocTypes() {
    // Returns the live map, so changes the caller makes to it change this service's defaults.
    return mExtensionDocTypes;
  }

  /**
   * @param pExtensionDocTypes the default extension to document type pairs, extension to type name
   *          or "suppress"
   */
  public void setExtensionDocTypes(Map<String, String> pExtensionDocTypes) {
    // read through the text form, so that extensions and types are normalized as a content
    // source's are
    mExtensionDocTypes = FileMappingSuppressHelper.parseExtensionToDocTypes(
        FileMappingSuppressHelper.toExtensionToDocTypesString(pExtensionDocTypes));
  }

  /**
   * @return the default extension to document type pairs as a content source keeps them
   *         ("htm=XHTMLDOC,pdf=suppress")
   */
  public String getExtensionDocTypesAsString() {
    // Each call rebuilds the string from the current map, so it always matches what the map holds
    // now.
    return FileMappingSuppressHelper.toExtensionToDocTypesString(mExtensionDocTypes);
  }

  /**
   * @return the default type, or "suppress", of files without an extension
   */
  public String getBlankExtensionsMapping() {
    return mBlankExtensionsMapping;
  }

  /**
   * @param pBlankExtensionsMapping the default type, or "suppress", of files without an extension
   */
  public void setBlankExtensionsMapping(String pBlankExtensionsMapping) {
    mBlankExtensionsMapping = pBlankExtensionsMapping;
  }

  /**
   * @return the default type, or "suppress", of files whose extension has no pair
   */
  public String getUnspecifiedExtensionsMapping() {
    return mUnspecifiedExtensionsMapping;
  }

  /**
   * @param pUnspecifiedExtensionsMapping the default type, or "suppress", of files whose extension
   *          has no pair
   */
  public void setUnspecifiedExtensionsMapping(String pUnspecifiedExtensionsMapping) {
    mUnspecifiedExtensionsMapping = pUnspecifiedExtensionsMapping;
  }

  /**
   * @return the default suppressed extensions, separated by commas
   */
  public String getSuppressedExtensionsMapping() {
    return mSuppressedExtensionsMapping;
  }

  /**
   * @param pSuppressedExtensionsMapping the default suppressed extensions, separated by commas
   */
  public void setSuppressedExtensionsMapping(String pSuppressedExtensionsMapping) {
    mSuppressedExtensionsMapping = pSuppressedExtensionsMapping;
  }

  /**
   * @return the default general suppression patterns, separated by commas
   */
  public String getSuppressedFilesMapping() {
    return mSuppressedFilesMapping;
  }

  /**
   * @param pSuppressedFilesMapping the default general suppression patterns, separated by commas
   */
  public void setSuppressedFilesMapping(String pSuppressedFilesMapping) {
    mSuppressedFilesMapping = pSuppressedFilesMapping;
  }

  /**
   * @return the extensions of markup files (lower case, no dot)
   */
  public Set<String> getMarkupExtensions() {
    return mMarkupExtensions;
  }

  /**
   * @param pMarkupExtensions the extensions of markup files, whose title, meta tags and language
   *          are read
   */
  public void setMarkupExtensions(Set<String> pMarkupExtensions) {
    // A new set is built each time, so the caller's set is never kept; a null argument leaves the
    // service with no markup extensions.
    Set<String> extensions = new LinkedHashSet<String>();
    if (pMarkupExtensions != null) {
      for (String extension : pMarkupExtensions) {
        // The bare extension is prefixed with "x." so that getExtension treats it like a file
        // name. It is then normalized the same way isMarkupFile normalizes real names, and stored
        // entries match those lookups.
        String normalized = FileMappingSuppressHelper.getExtension("x." + extension.trim());
        // Blank entries, such as "" or "  ", yield an empty extension and are dropped.
        if (normalized.length() > 0) {
          extensions.add(normalized);
        }
      }
    }
    mMarkupExtensions = extensions;
  }

  /**
   * @return the character set when a file declares none and nothing else is given
   */
  public String getDefaultCharSet() {
    return mDefaultCharSet;
  }

  /**
   * @param pDefaultCharSet the character set when a file declares none and nothing else is given
   */
  public void setDefaultCharSet(String pDefaultCharSet) {
    mDefaultCharSet = pDefaultCharSet;
  }

  /**
   * @return how many bytes of a file are read to find its character set
   */
  public int getCharSetDetectionLength() {
    return mCharSetDetectionLength;
  }

  /**
   * @param pCharSetDetectionLength how many bytes of a file are read to find its character set
   */
  public void setCharSetDetectionLength(int pCharSetDetectionLength) {
    mCharSetDetectionLength = pCharSetDetectionLength;
  }

  //-------------------------------------
  // Typing
  //-------------------------------------

  /**
   * Tells whether a suppression type is one that the settings of a file system content source
   * hold, so that the files it suppressed can be shown against that setting.
   *
   * @param pSuppressionTypeName the name of a suppression type
   * @return true for the general suppression patterns, the suppressed extensions and the
   *         unspecified and blank extension mappings
   */
  public static boolean isSuppressionTypeSupported(String pSuppressionTypeName) {
    // Checking for null first keeps a null name from reaching the name set's contains call; null
    // gives false.
    return pSuppressionTypeName != null && SuppressionType.NAMES.contains(pSuppressionTypeName);
  }

  /**
   * @return the mapping of this service's defaults
   */
  public FileMappingSuppressHelper getDefaultMappingHelper() {
    // The general suppression patterns are not passed to this helper; it carries only the
    // extension pairs and the unspecified, blank and suppressed-extension mappings.
    return new FileMappingSuppressHelper(getExtensionDocTypesAsString(), getUnspecifiedExtensionsMapping(),
        getBlankExtensionsMapping(), getSuppressedExtensionsMapping());
  }

  /**
   * The document type of a file by the default mapping.
   *
   * @param pFile the file
   * @return the name of its type, or null when the default mapping suppresses it
   */
  public String getDocTypeName(File pFile) {
    // Only the file's name is used; the file is never opened or checked for existence.
    return getDefaultMappingHelper().getDocTypeName(pFile.getName());
  }

  /**
   * @param pFileName the name of a file
   * @return true when its extension is one of the markup extensions
   */
  public boolean isMarkupFile(String pFileName) {
    // Both the stored extensions and this lookup go through getExtension, so a name like
    // "Page.HTM" matches whatever form setMarkupExtensions stored for "htm".
    return mMarkupExtensions.contains(FileMappingSuppressHelper.getExtension(pFileName));
  }

  //-------------------------------------
  // Character sets
  //-------------------------------------

  /**
   * Finds the character set of a file from its start.
   *
   * @param pFile the file
   * @param pUseDefault true to return the default character set when the file declares none
   * @return the name of the character set; null when the file declares none and pUseDefault is false
   * @throws IOException when the file cannot be read
   */
  public String getCharSet(File pFile, boolean pUseDefault) throws IOException {
    // The buffer always holds at least 4 bytes, so the byte order mark checks still work when the
    // detection length is set to 0 or a negative number.
    byte[] head = new byte[Math.max(mCharSetDetectionLength, 4)];
    int length = 0;
    InputStream in = new FileInputStream(pFile);
    try {
      int read;
      // A single read may return fewer bytes than asked for, so the loop keeps reading until the
      // buffer is full or the stream reports end of file.
      while (length < head.length && (read = in.read(head, length, head.length - length)) > 0) {
        length += read;
      }
    } finally {
      in.close();
    }
    // A file that ends before the buffer fills is complete, so detectCharSet may treat a cut UTF-8
    // sequence at its end as an error. For example, a 100-byte file read into an 8192-byte buffer
    // is complete.
    String charSet = detectCharSet(head, length, length < head.length);
    if (charSet == null && pUseDefault) {
      // The default goes through getSupportedCharSet as well, so a blank or unsupported default
      // yields null instead of a name Java cannot decode.
      charSet = getSupportedCharSet(mDefaultCharSet);
    }
    return charSet;
  }

  /**
   * Finds the character set of data from its first bytes: a byte order mark, an XML declaration, a
   * charset of a meta element, or else UTF-8 when the bytes are UTF-8 with some non-ASCII ones.
   *
   * @param pHead the first bytes of the data
   * @param pLength how many bytes of pHead are the data's
   * @param pComplete true when pHead holds all of the data (so its last bytes are not cut)
   * @return the name of the character set, or null when the data declares none
   */
  public String detectCharSet(byte[] pHead, int pLength, boolean pComplete) {
    // The byte order marks are checked before anything else, and the UTF-8 mark first; a marked
    // file is never searched for a declaration.
    if (pLength >= 3 && (pHead[0] & 0xFF) == 0xEF && (pHead[1] & 0xFF) == 0xBB && (pHead[2] & 0xFF) == 0xBF) {
      return "UTF-8";
    }
    if (pLength >= 2 && (pHead[0] & 0xFF) == 0xFE && (pHead[1] & 0xFF) == 0xFF) {
      return "UTF-16BE";
    }
    if (pLength >= 2 && (pHead[0] & 0xFF) == 0xFF && (pHead[1] & 0xFF) == 0xFE) {
      return "UTF-16LE";
    }
    // without a mark, declarations are read as ISO-8859-1, which keeps every byte
    String text = new String(pHead, 0, pLength, Charset.forName("ISO-8859-1"));
    // The pattern is anchored at the start of the text, so only a declaration on the very first
    // bytes counts. For example, '<?xml version="1.0" encoding="utf8"?>' yields "utf8", which
    // getSupportedCharSet turns into "UTF-8".
    Matcher xml = XML_ENCODING_PATTERN.matcher(text);
    if (xml.find()) {
      String charSet = getSupportedCharSet(xml.group(1));
      // A declared name that Java does not support is ignored, and detection goes on to the meta
      // check instead of failing.
      if (charSet != null) {
        return charSet;
      }
    }
    // This check runs after the XML one, so an XML declaration wins over a meta element in the
    // same head. The search is not anchored and ignores case, so it finds charset="x" and
    // content="text/html; charset=x" anywhere in the head.
    Matcher meta = META_CHARSET_PATTERN.matcher(text);
    if (meta.find()) {
      String charSet = getSupportedCharSet(meta.group(1));
      if (charSet != null) {
        return charSet;
      }
    }
    // Pure ASCII data returns null here, because any ASCII-compatible character set reads it the
    // same way.
    return isNonAsciiUtf8(pHead, pLength, pComplete) ? "UTF-8" : null;
  }

  /**
   * Reads the text of a file in its character set: the one it declares, else pDefaultCharSet,
   * else the default character set of this service. A byte order mark is left out.
   *
   * @param pFile the file
   * @param pDefaultCharSet the character set when the file declares none, or null
   * @param pMaxBytes the most bytes to read, or 0 or less for all
   * @return the text
   * @throws IOException when the file cannot be read
   */
  public String readText(File pFile, String pDefaultCharSet, int pMaxBytes) throws IOException {
    // No default is requested here, so that the caller's pDefaultCharSet can take precedence over
    // the service's own default.
    String charSet = getCharSet(pFile, false);
    if (charSet == null) {
      charSet = getSupportedCharSet(pDefaultCharSet);
    }
    if (charSet == null) {
      charSet = getSupportedCharSet(mDefaultCharSet);
    }
    if (charSet == null) {
      // Used only when both defaults are blank or name unsupported character sets.
      charSet = "UTF-8";
    }
    long size = pFile.length();
    // With a positive limit smaller than the file, only that many bytes are read. For example, a
    // 10000-byte file with pMaxBytes 4096 reads 4096 bytes, and with pMaxBytes 0 it reads all
    // 10000. The size is capped so that the array length fits in an int.
    int limit = (pMaxBytes > 0 && size > pMaxBytes) ? pMaxBytes : (int) Math.min(size, Integer.MAX_VALUE - 8);
    byte[] bytes = new byte[limit];
    int length = 0;
    InputStream in = new FileInputStream(pFile);
    try {
      int read;
      while (length < bytes.length && (read = in.read(bytes, length, bytes.length - length)) > 0) {
        length += read;
      }
    } finally {
      in.close();
    }
    // Malformed bytes are replaced by the String constructor rather than raising an error.
    String text = new String(bytes, 0, length, Charset.forName(charSet));
    // A byte order mark decodes to U+FEFF, since the explicit UTF-8 and UTF-16BE/LE decoders keep
    // it, so it is removed from the text here.
    if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
      text = text.substring(1);
    }
    return text;
  }

  /**
   * The canonical name of a character set that this Java supports.
   *
   * @param pCharSet the name of a character set, or null
   * @return its canonical name, or null when the name is blank or unsupported
   */
  public static String getSupportedCharSet(String pCharSet) {
    // Null, empty and whitespace-only names all give null.
    if (StringUtils.isBlank(pCharSet)) {
      return null;
    }
    try {
      String name = pCharSet.trim();
      // Lookup ignores case and accepts aliases, and the canonical name comes back. For example, "
      // latin1 " gives "ISO-8859-1".
      return Charset.isSupported(name) ? Charset.forName(name).name() : null;
    } catch (IllegalCharsetNameException e) {
      return null;
    }
  }

  /**
   * True when the bytes have some non-ASCII bytes and all of them decode as UTF-8. When the bytes
   * are only the start of the data, a sequence cut at their end is not held against them.
   */
  private static boolean isNonAsciiUtf8(byte[] pHead, int pLength, boolean pComplete) {
    boolean nonAscii = false;
    for (int i = 0; i < pLength; i++) {
      // Java bytes are signed, so any byte of 0x80 or above is negative; one such byte is enough
      // to go on to decoding.
      if (pHead[i] < 0) {
        nonAscii = true;
        break;
      }
    }
    if (!nonAscii) {
      return false;
    }
    int length = pLength;
    if (!pComplete) {
      // drop a multi-byte sequence that the end of the head cuts
      int start = length - 1;
      // Steps back over at most three continuation bytes (10xxxxxx) from the end to find where the
      // last sequence starts.
      while (start > 0 && start > length - 4 && (pHead[start] & 0xC0) == 0x80) {
        start--;
      }
      int lead = pHead[start] & 0xFF;
      // The lead byte gives the sequence length. For example, with a head ending in E2 82, the
      // walk stops at E2, which needs 3 bytes; start + 3 passes the end, so both bytes are
      // dropped. If the head ends in E2 82 AC, the sequence fits and is kept. An ASCII last byte
      // needs 1 byte and is always kept.
      int needed = (lead >= 0xF0) ? 4 : (lead >= 0xE0) ? 3 : (lead >= 0xC0) ? 2 : 1;
      if (start + needed > length) {
        length = start;
      }
    }
    try {
      // REPORT makes decode throw on any invalid or unmappable sequence instead of replacing it,
      // so the result is true only when every byte decodes.
      Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(pHead, 0, length));
      return true;
    } catch (CharacterCodingException e) {
      return false;
    }
  }

  @Override
  public String toString() {
    // The markup extensions and the detection length are not part of this text.
    return "SearchFileTyperService[" + getExtensionDocTypesAsString() + "; unspecified="
        + mUnspecifiedExtensionsMapping + ", blank=" + mBlankExtensionsMapping + ", suppressed="
        + mSuppressedExtensionsMapping + ", files=" + mSuppressedFilesMapping + ", charset="
        + mDefaultCharSet + "]";
  }
}
