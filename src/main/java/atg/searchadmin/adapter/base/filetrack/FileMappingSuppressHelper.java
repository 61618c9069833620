/*
 * The constructor parses the four extension settings once into a normalized pair map, two mappings
 * and a set; nothing in the class changes them afterwards, and the getters hand out read-only
 * views. getSuppression and getDocTypeName both start from getExtension, and getDocTypeName defers
 * to getSuppression so the two always agree. The static helpers read and write the comma-separated
 * pair form and convert it to and from the by-type form. They share parseList, normalizeExtension
 * and normalizeMapping with the constructor, so the settings page and the lookups normalize
 * extensions and types the same way.
 */
package atg.searchadmin.adapter.base.filetrack;

import atg.core.util.StringUtils;
import atg.searchadmin.adapter.base.FilenameSuppressionFilter.SuppressionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The mapping of file extensions to document types of a file system content source, and the
 * suppression of files by their extension.
 * <p>
 * The settings it is made of, as a file system content source keeps them:
 * <ul>
 * <li>ExtensionToDocTypes: extension to type pairs separated by commas ("htm=XHTMLDOC,pdf=suppress");
 * a type is the name of a document type or "suppress";</li>
 * <li>UnspecifiedExtensionsMapping: the type, or "suppress", of files whose extension has no pair;</li>
 * <li>BlankExtensionsMapping: the type, or "suppress", of files without an extension;</li>
 * <li>SuppressedExtensionsMapping: extensions whose files are suppressed, separated by commas.</li>
 * </ul>
 * An empty unspecified or blank mapping suppresses those files. Extensions are compared in lower
 * case and without their dot.
 * <p>
 * The settings page edits the pairs by type: for each type the extensions mapped to it
 * (getDocTypesToExtensionsFromString and getExtensionToDocTypesAsString turn one form into the
 * other).
 */
public class FileMappingSuppressHelper {

  /** The mapping that suppresses files instead of giving them a type. */
  public static final String SUPPRESS = "suppress";

  /** Separates the extensions of one type in the by-type form. */
  private static final String EXTENSION_LIST_SEPARATOR = ", ";

  /** Extension to type, extensions in lower case. */
  private final Map<String, String> mExtensionToDocType;

  /** The type of files whose extension has no pair, or "suppress". */
  private final String mUnspecifiedExtensionsMapping;

  /** The type of files without an extension, or "suppress". */
  private final String mBlankExtensionsMapping;

  /** Extensions whose files are suppressed, in lower case. */
  private final Set<String> mSuppressedExtensions;

  /**
   * Creates the mapping of a content source.
   *
   * @param pExtensionToDocTypes extension to type pairs ("htm=XHTMLDOC,pdf=suppress")
   * @param pUnspecifiedExtensionsMapping the type, or "suppress", of files whose extension has no pair
   * @param pBlankExtensionsMapping the type, or "suppress", of files without an extension
   * @param pSuppressedExtensionsMapping extensions whose files are suppressed, separated by commas
   */
  public FileMappingSuppressHelper(String pExtensionToDocTypes, String pUnspecifiedExtensionsMapping,
                                   String pBlankExtensionsMapping, String pSuppressedExtensionsMapping) {
    // Keys are parsed to lower case without a dot and types to upper case (or "suppress"), so the
    // lower-case result of getExtension finds them directly.
    mExtensionToDocType = parseExtensionToDocTypes(pExtensionToDocTypes);
    // normalizeMapping turns null into "", which isSuppress reads as "suppress"; an absent
    // unspecified mapping therefore suppresses every file whose extension has no pair.
    mUnspecifiedExtensionsMapping = normalizeMapping(pUnspecifiedExtensionsMapping);
    mBlankExtensionsMapping = normalizeMapping(pBlankExtensionsMapping);
    mSuppressedExtensions = new LinkedHashSet<String>();
    // parseList also splits on white space, so "bak tmp" gives two extensions; "*.BAK" normalizes
    // to "bak", and an item made only of stars and dots normalizes to empty and is dropped.
    for (String extension : parseList(pSuppressedExtensionsMapping)) {
      String normalized = normalizeExtension(extension);
      if (normalized.length() > 0) {
        mSuppressedExtensions.add(normalized);
      }
    }
  }

  /**
   * @return extension to type, extensions in lower case
   */
  public Map<String, String> getExtensionToDocTypes() {
    // A read-only view over the live map rather than a copy; it keeps the order of the pairs as
    // parsed.
    return Collections.unmodifiableMap(mExtensionToDocType);
  }

  /**
   * @return the type, or "suppress", of files whose extension has no pair
   */
  public String getUnspecifiedExtensionsMapping() {
    return mUnspecifiedExtensionsMapping;
  }

  /**
   * @return the type, or "suppress", of files without an extension
   */
  public String getBlankExtensionsMapping() {
    return mBlankExtensionsMapping;
  }

  /**
   * @return the extensions whose files are suppressed, in lower case
   */
  public Set<String> getSuppressedExtensions() {
    return Collections.unmodifiableSet(mSuppressedExtensions);
  }

  /**
   * Tells whether and why a file is suppressed by its extension.
   *
   * @param pFileName the name of the file
   * @return why the file is suppressed, or null when it has a type
   */
  public SuppressionType getSuppression(String pFileName) {
    // The extension is lower case and without its dot; it is empty for "readme", ".profile" and
    // "notes.".
    String extension = getExtension(pFileName);
    if (extension.length() == 0) {
      // A file without an extension is judged by the blank mapping alone; the suppressed list and
      // the pairs hold no empty extension, so they could not match it anyway.
      return isSuppress(mBlankExtensionsMapping)
          ? new SuppressionType(SuppressionType.BLANK_EXTENSIONS_MAPPING, "") : null;
    }
    // The suppressed list is checked before the pairs, so "pdf" listed as suppressed and also
    // mapped to a type is still suppressed.
    if (mSuppressedExtensions.contains(extension)) {
      return new SuppressionType(SuppressionType.SUPPRESSED_EXTENSIONS_MAPPING, extension);
    }
    String type = mExtensionToDocType.get(extension);
    if (type != null) {
      // A pair mapped to "suppress" is reported under the same name as the suppressed list, so
      // both sources add to one count per extension in the traverser's tally.
      return isSuppress(type) ? new SuppressionType(SuppressionType.SUPPRESSED_EXTENSIONS_MAPPING, extension) : null;
    }
    // Only extensions with no pair reach here: "data.xyz" with no pair for "xyz" and an empty
    // unspecified mapping gives UnspecifiedExtensionsMapping[xyz].
    return isSuppress(mUnspecifiedExtensionsMapping)
        ? new SuppressionType(SuppressionType.UNSPECIFIED_EXTENSIONS_MAPPING, extension) : null;
  }

  /**
   * The type of a file by its extension.
   *
   * @param pFileName the name of the file
   * @return the name of its type, or null when the file is suppressed
   */
  public String getDocTypeName(String pFileName) {
    // Once this check passes, the mapping returned below is a type name, never "suppress" or
    // empty, because isSuppress would have caught either.
    if (getSuppression(pFileName) != null) {
      return null;
    }
    String extension = getExtension(pFileName);
    if (extension.length() == 0) {
      return mBlankExtensionsMapping;
    }
    String type = mExtensionToDocType.get(extension);
    // An extension with a pair gets that pair's type; any other extension gets the unspecified
    // mapping.
    return (type != null) ? type : mUnspecifiedExtensionsMapping;
  }

  /**
   * Turns extension to type pairs into the by-type form: for each type, its extensions separated
   * by ", ", the types in the order they first appear.
   *
   * @param pExtensionToDocTypes extension to type pairs ("htm=XHTMLDOC,html=XHTMLDOC,pdf=suppress")
   * @return type to extensions ("XHTMLDOC" to "htm, html", "suppress" to "pdf"); empty for null
   */
  public static Map<String, String> getDocTypesToExtensionsFromString(String pExtensionToDocTypes) {
    // A LinkedHashMap keeps the types in the order they first appear.
    // "htm=XHTMLDOC,pdf=suppress,html=XHTMLDOC" gives XHTMLDOC with [htm, html], then suppress
    // with [pdf].
    Map<String, List<String>> byType = new LinkedHashMap<String, List<String>>();
    // The parsed pairs are already normalized, so "HTM=xhtmldoc" and "htm=XHTMLDOC" group under
    // the same type.
    for (Map.Entry<String, String> pair : parseExtensionToDocTypes(pExtensionToDocTypes).entrySet()) {
      List<String> extensions = byType.get(pair.getValue());
      if (extensions == null) {
        extensions = new ArrayList<String>();
        byType.put(pair.getValue(), extensions);
      }
      extensions.add(pair.getKey());
    }
    Map<String, String> result = new LinkedHashMap<String, String>();
    for (Map.Entry<String, List<String>> type : byType.entrySet()) {
      StringBuilder extensions = new StringBuilder();
      for (String extension : type.getValue()) {
        // The separator goes only between extensions, so a type with one extension maps to just
        // that extension.
        if (extensions.length() > 0) {
          extensions.append(EXTENSION_LIST_SEPARATOR);
        }
        extensions.append(extension);
      }
      result.put(type.getKey(), extensions.toString());
    }
    return result;
  }

  /**
   * Turns the by-type form into extension to type pairs. The extensions of a type may be separated
   * by commas, semicolons or white space, with or without their dot; when an extension is given
   * for two types, the later type wins.
   *
   * @param pDocTypesToExtensions type to extensions
   * @return extension to type pairs separated by commas; empty for null or an empty map
   */
  public static String getExtensionToDocTypesAsString(Map<String, String> pDocTypesToExtensions) {
    Map<String, String> pairs = new LinkedHashMap<String, String>();
    if (pDocTypesToExtensions != null) {
      for (Map.Entry<String, String> type : pDocTypesToExtensions.entrySet()) {
        // Types are normalized as in the parsed form ("Suppress" becomes "suppress", names become
        // upper case); a blank type is skipped together with all its extensions.
        String typeName = normalizeMapping(type.getKey());
        if (typeName.length() == 0) {
          continue;
        }
        for (String extension : parseList(type.getValue())) {
          String normalized = normalizeExtension(extension);
          if (normalized.length() > 0) {
            // Removing before putting moves a re-mapped extension to the end of the order and
            // gives it its last type: {A: "htm", B: "htm, pdf"} gives "htm=B,pdf=B".
            pairs.remove(normalized);
            pairs.put(normalized, typeName);
          }
        }
      }
    }
    // An empty or null input map gives "", which parseExtensionToDocTypes reads back as no pairs.
    return toExtensionToDocTypesString(pairs);
  }

  /**
   * Writes extension to type pairs.
   *
   * @param pExtensionToDocTypes extension to type
   * @return the pairs separated by commas ("htm=XHTMLDOC,pdf=suppress")
   */
  public static String toExtensionToDocTypesString(Map<String, String> pExtensionToDocTypes) {
    StringBuilder text = new StringBuilder();
    if (pExtensionToDocTypes != null) {
      for (Map.Entry<String, String> pair : pExtensionToDocTypes.entrySet()) {
        if (text.length() > 0) {
          text.append(',');
        }
        // Keys and values are written as they are, without escaping; the output of this class
        // never holds "=", "," or ";" inside them.
        text.append(pair.getKey()).append('=').append(pair.getValue());
      }
    }
    return text.toString();
  }

  /**
   * Reads extension to type pairs ("htm=XHTMLDOC,pdf=suppress"). Pairs may also be separated by
   * semicolons; a pair without a type or without an extension is left out, and a later pair for
   * an extension replaces an earlier one.
   *
   * @param pExtensionToDocTypes the pairs
   * @return extension (lower case, no dot) to type, in the order of the text
   */
  public static Map<String, String> parseExtensionToDocTypes(String pExtensionToDocTypes) {
    Map<String, String> pairs = new LinkedHashMap<String, String>();
    // A null or blank setting gives an empty, modifiable map rather than null.
    if (StringUtils.isBlank(pExtensionToDocTypes)) {
      return pairs;
    }
    // Pairs are split on commas, semicolons and line ends only; unlike in parseList, white space
    // does not separate pairs.
    for (String pair : pExtensionToDocTypes.split("[,;\\r\\n]")) {
      int equals = pair.indexOf('=');
      // Skips items without "=" (index -1) and items starting with "=" (index 0), which have no
      // extension.
      if (equals <= 0) {
        continue;
      }
      String extension = normalizeExtension(pair.substring(0, equals));
      String type = normalizeMapping(pair.substring(equals + 1));
      if (extension.length() > 0 && type.length() > 0) {
        // Removing before putting moves the later pair to the end: "htm=A,pdf=B,htm=C" gives pdf=B
        // then htm=C.
        pairs.remove(extension);
        pairs.put(extension, type);
      }
    }
    return pairs;
  }

  /**
   * Splits a list separated by commas, semicolons or line ends; the items are trimmed and empty
   * items left out.
   *
   * @param pList the list, or null
   * @return the items
   */
  public static List<String> parseList(String pList) {
    List<String> items = new ArrayList<String>();
    if (pList == null) {
      return items;
    }
    for (String item : pList.split("[,;\\r\\n]")) {
      String trimmed = item.trim();
      if (trimmed.length() > 0) {
        // white space also separates extensions given as "htm html"
        for (String part : trimmed.split("\\s+")) {
          if (part.length() > 0) {
            items.add(part);
          }
        }
      }
    }
    return items;
  }

  /**
   * The extension of a file name: what follows its last dot, in lower case; empty when the name
   * has no dot, or only a leading one (".profile") or a trailing one.
   *
   * @param pFileName the name of a file
   * @return the extension, without its dot
   */
  public static String getExtension(String pFileName) {
    if (pFileName == null) {
      return "";
    }
    int dot = pFileName.lastIndexOf('.');
    // A dot at index 0 (".profile"), no dot at all (-1) or a dot as the last character all give no
    // extension; "Archive.TAR.GZ" gives "gz".
    if (dot <= 0 || dot == pFileName.length() - 1) {
      return "";
    }
    return pFileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
  }

  /**
   * An extension in lower case, without white space and leading dots or "*." ("*.HTM" gives "htm").
   */
  static String normalizeExtension(String pExtension) {
    // Leading stars and dots are removed in any mix: "*.HTM" and "..htm" both give "htm".
    // Locale.ENGLISH keeps lower-casing independent of the default locale.
    String extension = pExtension.trim().toLowerCase(Locale.ENGLISH);
    while (extension.startsWith("*") || extension.startsWith(".")) {
      extension = extension.substring(1);
    }
    return extension;
  }

  /**
   * A mapping (a type name or "suppress"): trimmed; "suppress" in any case becomes "suppress", a
   * type name is upper case. Null gives an empty mapping.
   */
  static String normalizeMapping(String pMapping) {
    if (pMapping == null) {
      return "";
    }
    String mapping = pMapping.trim();
    // "suppress" is kept in lower case whatever case it was written in, so comparisons against
    // SUPPRESS can use plain equals.
    if (SUPPRESS.equalsIgnoreCase(mapping)) {
      return SUPPRESS;
    }
    // Type names are upper-cased with a fixed locale, so "xhtmldoc" and "XHTMLDOC" name the same
    // type on every platform.
    return mapping.toUpperCase(Locale.ENGLISH);
  }

  /**
   * True when the mapping suppresses the files: "suppress", or no mapping at all.
   */
  private static boolean isSuppress(String pMapping) {
    // An empty or null mapping counts as "suppress", so a setting left blank suppresses the files
    // it covers.
    return pMapping == null || pMapping.length() == 0 || SUPPRESS.equals(pMapping);
  }
}
