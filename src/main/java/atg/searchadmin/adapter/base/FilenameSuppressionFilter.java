/*
 * Patterns are compiled once, in the constructor, into case-insensitive expressions; after that
 * the filter answers, for each file or folder, whether it is left out and under which
 * SuppressionType. getSuppression tries the general patterns first, in their configured order, and
 * reports the first that matches. Each pattern is tested against the name or the relative path,
 * depending on whether it holds a slash. A file that no pattern matches falls through to the
 * extension mapping of FileMappingSuppressHelper; folders never reach that mapping. accept, the
 * FileFilter entry, passes no relative path, and the static matches compiles a fresh expression on
 * every call.
 */
package atg.searchadmin.adapter.base;

import atg.searchadmin.adapter.base.filetrack.FileMappingSuppressHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Decides which files and folders of a file system content source are suppressed, that is left
 * out of the index, and tells why. A folder or file is suppressed when its name or relative path
 * matches one of the general suppression patterns (SuppressedFilesMapping); a file is also
 * suppressed by the mapping of its extension (a suppressed extension, an extension mapped to
 * "suppress", an unspecified or a blank extension whose mapping is "suppress").
 * <p>
 * The general patterns are separated by commas or semicolons. A pattern without a slash is
 * matched against the name of a file or folder, a pattern with one against its path relative to
 * the folder of the content source ("/" separating folders); "*" matches any characters but a
 * slash, "**" any characters, "?" one character. Matching ignores case, so "cvs" suppresses the
 * folders "CVS" and "cvs" alike.
 */
public class FilenameSuppressionFilter implements FileFilter {

  /**
   * Why a file was suppressed: the name of the setting that suppressed it (one of the constants of
   * this class) and the value within that setting (the pattern or the extension). Two suppression
   * types are equal when both name and value are, so they count suppressed files.
   */
  public static class SuppressionType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Suppressed by a general suppression pattern; the value is the pattern. */
    public static final String SUPPRESSED_FILES_MAPPING = "SuppressedFilesMapping";

    /** Suppressed by its extension; the value is the extension. */
    public static final String SUPPRESSED_EXTENSIONS_MAPPING = "SuppressedExtensionsMapping";

    /** Suppressed as its extension is mapped to no type; the value is the extension. */
    public static final String UNSPECIFIED_EXTENSIONS_MAPPING = "UnspecifiedExtensionsMapping";

    /** Suppressed as it has no extension; the value is empty. */
    public static final String BLANK_EXTENSIONS_MAPPING = "BlankExtensionsMapping";

    /** The names of all suppression types, in the order of the settings. */
    public static final List<String> NAMES = Collections.unmodifiableList(Arrays.asList(
        SUPPRESSED_FILES_MAPPING, SUPPRESSED_EXTENSIONS_MAPPING, UNSPECIFIED_EXTENSIONS_MAPPING,
        BLANK_EXTENSIONS_MAPPING));

    /** The name of the setting that suppressed the file. */
    private final String mName;

    /** The value within the setting: the pattern or the extension. */
    private final String mValue;

    /**
     * @param pName the name of the setting that suppressed the file
     * @param pValue the value within the setting: the pattern or the extension
     */
    public SuppressionType(String pName, String pValue) {
      mName = pName;
      // A null value is stored as empty, so equals and hashCode can call methods on mValue without
      // a null check; SuppressionType(name, null) therefore equals SuppressionType(name, "").
      mValue = (pValue == null) ? "" : pValue;
    }

    /**
     * @return the name of the setting that suppressed the file
     */
    public String getName() {
      return mName;
    }

    /**
     * @return the value within the setting: the pattern or the extension
     */
    public String getValue() {
      return mValue;
    }

    @Override
    public boolean equals(Object pOther) {
      if (this == pOther) {
        return true;
      }
      if (!(pOther instanceof SuppressionType)) {
        return false;
      }
      SuppressionType other = (SuppressionType) pOther;
      // Comparing both fields lets a map keyed by suppression type add up counts: two files
      // suppressed by the pattern "*.bak" yield distinct but equal objects, which land in one
      // entry.
      return mName.equals(other.mName) && mValue.equals(other.mValue);
    }

    @Override
    public int hashCode() {
      // Built from the same two fields as equals, so equal suppression types always hash alike and
      // share one map entry.
      return mName.hashCode() * 31 + mValue.hashCode();
    }

    @Override
    public String toString() {
      // For example "SuppressedFilesMapping[*.bak]", or "BlankExtensionsMapping[]" for a file
      // without an extension.
      return mName + "[" + mValue + "]";
    }
  }

  /**
   * A general suppression pattern: its text and the expression it is matched by.
   */
  private static class NamePattern {
    private final String mText;
    private final Pattern mPattern;
    private final boolean mPath;

    NamePattern(String pText) {
      mText = pText;
      // A slash anywhere in the text makes this a path pattern, matched against the relative path
      // instead of the name; this is decided once here and read by getSuppression.
      mPath = pText.indexOf('/') >= 0;
      // CASE_INSENSITIVE together with UNICODE_CASE makes case folding apply to non-ASCII letters
      // as well as ASCII ones.
      mPattern = Pattern.compile(toRegularExpression(pText), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }
  }

  /** The general suppression patterns. */
  private final List<NamePattern> mPatterns = new ArrayList<NamePattern>();

  /** The mapping of extensions, or null to suppress no file by its extension. */
  private final FileMappingSuppressHelper mMappingHelper;

  /**
   * Creates a filter.
   *
   * @param pSuppressedFilesMapping the general suppression patterns, separated by commas or
   *          semicolons; null or blank for none
   * @param pMappingHelper the mapping of extensions, or null to suppress no file by its extension
   */
  public FilenameSuppressionFilter(String pSuppressedFilesMapping, FileMappingSuppressHelper pMappingHelper) {
    for (String pattern : FileMappingSuppressHelper.parseList(pSuppressedFilesMapping)) {
      // Backslashes become slashes, so a pattern written with Windows separators uses the same
      // separator as the relative paths it is matched against.
      String text = pattern.replace('\\', '/');
      // a leading "./" or "/" means the same relative path
      while (text.startsWith("./")) {
        text = text.substring(2);
      }
      // The length check keeps a pattern that is a single "/" as it is instead of emptying it;
      // "//CVS/" becomes "CVS/" here.
      while (text.startsWith("/") && text.length() > 1) {
        text = text.substring(1);
      }
      // Only one trailing slash is removed: "CVS/" becomes "CVS" and so turns into a name pattern,
      // while "build/classes/" becomes "build/classes" and stays a path pattern because of its
      // inner slash.
      if (text.endsWith("/") && text.length() > 1) {
        text = text.substring(0, text.length() - 1);
      }
      mPatterns.add(new NamePattern(text));
    }
    mMappingHelper = pMappingHelper;
  }

  /**
   * @return the mapping of extensions, or null
   */
  public FileMappingSuppressHelper getMappingHelper() {
    return mMappingHelper;
  }

  /**
   * @return the general suppression patterns, as given
   */
  public List<String> getPatterns() {
    // Builds a new list on every call; it holds the texts as the constructor trimmed them, so
    // "./CVS/" comes back as "CVS".
    List<String> patterns = new ArrayList<String>(mPatterns.size());
    for (NamePattern pattern : mPatterns) {
      patterns.add(pattern.mText);
    }
    return patterns;
  }

  /**
   * Tells whether and why a file or folder is suppressed.
   *
   * @param pFile the file or folder
   * @param pRelativePath its path relative to the folder of the content source, "/" separating
   *          folders; null for its name alone
   * @return why it is suppressed, or null when it is not
   */
  public SuppressionType getSuppression(File pFile, String pRelativePath) {
    String name = pFile.getName();
    String path = (pRelativePath == null) ? name : pRelativePath.replace('\\', '/');
    for (NamePattern pattern : mPatterns) {
      // The first matching pattern wins, so when several patterns match, the one listed earliest
      // is reported and counted.
      if (pattern.mPattern.matcher(pattern.mPath ? path : name).matches()) {
        return new SuppressionType(SuppressionType.SUPPRESSED_FILES_MAPPING, pattern.mText);
      }
    }
    // Only files are judged by extension; a folder that no general pattern matches is never
    // suppressed.
    if (mMappingHelper != null && !pFile.isDirectory()) {
      return mMappingHelper.getSuppression(name);
    }
    return null;
  }

  /**
   * @param pFile a file or folder
   * @return true when it is not suppressed (judged by its name alone)
   */
  public boolean accept(File pFile) {
    // Passes no relative path, so path patterns cannot match here; only name patterns and the
    // extension mapping decide.
    return getSuppression(pFile, null) == null;
  }

  /**
   * Turns a pattern into a regular expression: "**" any characters, "*" any characters but a
   * slash, "?" one character but a slash, everything else literally.
   *
   * @param pPattern the pattern
   * @return the regular expression
   */
  static String toRegularExpression(String pPattern) {
    StringBuilder expression = new StringBuilder();
    // Runs of ordinary characters are collected and quoted as one block, so regular expression
    // characters such as "." or "(" in a pattern match literally.
    StringBuilder literal = new StringBuilder();
    for (int i = 0; i < pPattern.length(); i++) {
      char c = pPattern.charAt(i);
      if (c == '*' || c == '?') {
        if (literal.length() > 0) {
          expression.append(Pattern.quote(literal.toString()));
          literal.setLength(0);
        }
        if (c == '?') {
          // "?" stands for exactly one character and never a slash: "a?c" matches "abc" but
          // neither "ac" nor "a/c".
          expression.append("[^/]");
        } else if (i + 1 < pPattern.length() && pPattern.charAt(i + 1) == '*') {
          expression.append(".*");
          i++;
        } else {
          // A single star stops at a slash: "*.log" matches "app.log" but not "logs/app.log".
          expression.append("[^/]*");
        }
      } else {
        literal.append(c);
      }
    }
    // Flushes the literal run after the last wildcard; a pattern without wildcards becomes one
    // quoted block that matches only itself, ignoring case.
    if (literal.length() > 0) {
      expression.append(Pattern.quote(literal.toString()));
    }
    return expression.toString();
  }

  /**
   * Tells whether a name or path matches a pattern of this filter's kind, ignoring case.
   *
   * @param pPattern the pattern
   * @param pText the name or path
   * @return true when it matches
   */
  public static boolean matches(String pPattern, String pText) {
    if (pPattern == null || pText == null) {
      return false;
    }
    // Unlike the constructor, leading "./" or "/" and trailing slashes are not stripped here; the
    // text must match the whole pattern, so "/CVS" does not match "CVS".
    return Pattern.compile(toRegularExpression(pPattern.replace('\\', '/')), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
        .matcher(pText.replace('\\', '/')).matches();
  }
}
