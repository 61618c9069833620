/*
 * Converts between the one-line text form of index only meta tags and lists of
 * MetaTagPropertyBean. It also extracts the title, meta tags and language from HTML with regular
 * expressions rather than a markup parser. Splitting and joining go through the StringUtils
 * quoting helpers with the comma and colon separators. The markup readers share ATTRIBUTE_PATTERN
 * for attributes and decodeEntities for text, and readLanguage falls back to readMetaTags. All
 * methods are static and keep no state.
 */
package atg.searchadmin.utils;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.searchadmin.adapter.base.MetaTagPropertyBean;

import java.beans.PropertyEditorSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for meta tags: the text form of the index only meta tags of a file system content
 * source, the text form of a list of strings, and the reading of the title, meta tags and
 * language of a markup (HTML) file.
 * <p>
 * The index only meta tags are kept as one text: the tags separated by commas, each tag its name,
 * type, docset flag and value separated by colons ("author:string:false:Joe,year:integer:true:2010");
 * a type is written as PropertyTypeEnum names it, as the content form offers and compares it.
 * A comma or colon inside a name or value is escaped by a backslash, so that any text comes back
 * as it was written.
 */
public class MetaTagUtils {

  /** Separates the meta tags of the text form. */
  private static final char TAG_SEPARATOR = ',';

  /** Separates the fields of one meta tag of the text form. */
  private static final char FIELD_SEPARATOR = ':';

  /** The type of a meta tag that names none. */
  public static final String DEFAULT_TYPE = PropertyTypeEnum.STRING.toString();

  /** A meta tag of markup: the attributes of a meta element. */
  private static final Pattern META_PATTERN =
      Pattern.compile("<meta\\s+([^>]*?)/?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** The title element of markup. */
  private static final Pattern TITLE_PATTERN =
      Pattern.compile("<title(?:\\s[^>]*)?>(.*?)</title\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** The html element of markup, for its lang attribute. */
  private static final Pattern HTML_PATTERN =
      Pattern.compile("<html(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  /** One attribute of an element: name, then a double quoted, single quoted or bare value. */
  private static final Pattern ATTRIBUTE_PATTERN =
      Pattern.compile("([A-Za-z_:][-A-Za-z0-9_:.]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

  /** A character reference of markup. */
  private static final Pattern ENTITY_PATTERN = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z]+);");

  /**
   * Reads the text form of index only meta tags.
   *
   * @param pIndexOnlyMetaTags the text form, as toIndexOnlyMetaTags writes it; null or blank
   *          gives no tags
   * @return the meta tags, in the order of the text; tags without a name are left out
   */
  public static List<MetaTagPropertyBean> parseIndexOnlyMetaTags(String pIndexOnlyMetaTags) {
    List<MetaTagPropertyBean> tags = new ArrayList<MetaTagPropertyBean>();
    // Null, empty or whitespace-only text returns an empty, modifiable list.
    if (StringUtils.isBlank(pIndexOnlyMetaTags)) {
      return tags;
    }
    String[] entries = StringUtils.splitStringAtCharacterWithQuoting(pIndexOnlyMetaTags.trim(), TAG_SEPARATOR);
    for (String entry : entries) {
      if (StringUtils.isBlank(entry)) {
        continue;
      }
      String[] fields = StringUtils.splitStringAtCharacterWithQuoting(entry, FIELD_SEPARATOR);
      // Besides the docset flag, only the name is trimmed; the value keeps its spaces, and fields
      // after the fourth are ignored.
      String name = fields[0].trim();
      if (name.length() == 0) {
        continue;
      }
      // Example: "author:string:false:Joe" gives author, the normalized string type, false and
      // Joe; "year" alone gives year, DEFAULT_TYPE, false and an empty value.
      String type = (fields.length > 1) ? normalizeType(fields[1]) : DEFAULT_TYPE;
      boolean docset = (fields.length > 2) && Boolean.parseBoolean(fields[2].trim());
      String value = (fields.length > 3) ? fields[3] : "";
      tags.add(new MetaTagPropertyBean(name, type, docset, value));
    }
    return tags;
  }

  /**
   * Writes the text form of index only meta tags from parallel arrays. The names drive the loop; a
   * tag without a name (a blank row of the form) is left out, and a missing type, docset flag or
   * value counts as STRING, false and empty.
   *
   * @param pTypes the types of the tags
   * @param pNames the names of the tags
   * @param pDocsets the docset flags of the tags
   * @param pValues the values of the tags
   * @return the text form; empty when there are no tags
   */
  public static String toIndexOnlyMetaTags(String[] pTypes, String[] pNames, boolean[] pDocsets, String[] pValues) {
    if (pNames == null) {
      return "";
    }
    List<String> entries = new ArrayList<String>(pNames.length);
    for (int i = 0; i < pNames.length; i++) {
      String name = pNames[i];
      if (StringUtils.isBlank(name)) {
        continue;
      }
      // The other arrays may be null or shorter than the names, and index i still pairs one row's
      // fields because skipped rows keep their index. Example: names {"a", "", "b"} with types
      // {"date"} gives a with the date type and b with DEFAULT_TYPE.
      String type = (pTypes != null && i < pTypes.length) ? normalizeType(pTypes[i]) : DEFAULT_TYPE;
      boolean docset = pDocsets != null && i < pDocsets.length && pDocsets[i];
      String value = (pValues != null && i < pValues.length && pValues[i] != null) ? pValues[i] : "";
      entries.add(StringUtils.joinStringsWithQuoting(
          new String[] {name.trim(), type, Boolean.toString(docset), value}, FIELD_SEPARATOR));
    }
    // Entries are joined with commas, the reverse of parseIndexOnlyMetaTags, which splits at
    // commas first and then at colons.
    return StringUtils.joinStringsWithQuoting(entries.toArray(new String[entries.size()]), TAG_SEPARATOR);
  }

  /**
   * The type as PropertyTypeEnum names it, whatever its case ("DATE" and "date" alike); another
   * type as given; a blank type is a string.
   */
  private static String normalizeType(String pType) {
    if (StringUtils.isBlank(pType)) {
      return DEFAULT_TYPE;
    }
    for (PropertyTypeEnum type : PropertyTypeEnum.values()) {
      // Matching uses name() but returns toString(), the same form as DEFAULT_TYPE, so "string"
      // becomes STRING.toString().
      if (type.name().equalsIgnoreCase(pType.trim())) {
        return type.toString();
      }
    }
    // An unknown type is kept, trimmed, rather than replaced by the default.
    return pType.trim();
  }

  /**
   * Reads the title of markup: the text of its title element, its white space collapsed and its
   * character references decoded.
   *
   * @param pMarkup the text of a markup file
   * @return the title, or null when the markup has no title or an empty one
   */
  public static String readTitle(String pMarkup) {
    if (pMarkup == null) {
      return null;
    }
    Matcher matcher = TITLE_PATTERN.matcher(pMarkup);
    // Only the first title element is read.
    if (!matcher.find()) {
      return null;
    }
    // Inner tags become spaces before decoding, so an encoded &lt;b&gt; survives as text; then
    // runs of white space become one space. Example: "<title> A &amp;  B </title>" gives "A & B".
    String title = decodeEntities(matcher.group(1).replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
    return (title.length() == 0) ? null : title;
  }

  /**
   * Reads the meta tags of markup: each meta element with a name (or http-equiv, or property)
   * and a content attribute gives a string meta tag of that name (in lower case) and content.
   * Meta elements that only declare the character set are left out.
   *
   * @param pMarkup the text of a markup file
   * @return the meta tags, in the order of the markup
   */
  public static List<MetaTagPropertyBean> readMetaTags(String pMarkup) {
    if (pMarkup == null) {
      return Collections.emptyList();
    }
    List<MetaTagPropertyBean> tags = new ArrayList<MetaTagPropertyBean>();
    Matcher matcher = META_PATTERN.matcher(pMarkup);
    // Each meta element gives at most one tag; its attribute text is group 1, without a closing
    // slash thanks to the lazy match.
    while (matcher.find()) {
      String name = null;
      String content = null;
      Matcher attributes = ATTRIBUTE_PATTERN.matcher(matcher.group(1));
      while (attributes.find()) {
        String attribute = attributes.group(1).toLowerCase(Locale.ENGLISH);
        // Exactly one of groups 2, 3 and 4 matches: a double quoted, a single quoted or a bare
        // value.
        String value = attributes.group(2) != null ? attributes.group(2)
            : attributes.group(3) != null ? attributes.group(3) : attributes.group(4);
        if ("content".equals(attribute)) {
          // A later content attribute replaces an earlier one.
          content = value;
        } else if (name == null
            && ("name".equals(attribute) || "http-equiv".equals(attribute) || "property".equals(attribute))) {
          // The first of name, http-equiv and property wins; later ones are ignored because name
          // is no longer null.
          name = value;
        }
      }
      // An empty content="" still counts and gives a tag with an empty value, while a blank or
      // missing name drops the element. The name is lower-cased but not decoded.
      if (!StringUtils.isBlank(name) && content != null) {
        tags.add(new MetaTagPropertyBean(name.trim().toLowerCase(Locale.ENGLISH), DEFAULT_TYPE, false,
            decodeEntities(content).trim()));
      }
    }
    return tags;
  }

  /**
   * Reads the language of markup: the lang (or xml:lang) attribute of its html element, else the
   * content of a content-language or language meta tag.
   *
   * @param pMarkup the text of a markup file
   * @return the language text as written ("en", "en-US", "english"), or null when none is given
   */
  public static String readLanguage(String pMarkup) {
    if (pMarkup == null) {
      return null;
    }
    Matcher html = HTML_PATTERN.matcher(pMarkup);
    // Group 1 is null for a bare <html>, which has no attributes to read.
    if (html.find() && html.group(1) != null) {
      Matcher attributes = ATTRIBUTE_PATTERN.matcher(html.group(1));
      while (attributes.find()) {
        String attribute = attributes.group(1).toLowerCase(Locale.ENGLISH);
        if ("lang".equals(attribute) || "xml:lang".equals(attribute)) {
          String value = attributes.group(2) != null ? attributes.group(2)
              : attributes.group(3) != null ? attributes.group(3) : attributes.group(4);
          if (!StringUtils.isBlank(value)) {
            // The first non-blank lang or xml:lang wins.
            return value.trim();
          }
        }
      }
    }
    // Example: with no lang on html, <meta http-equiv="Content-Language" content="de, en"> gives
    // "de", since readMetaTags lower-cases the name.
    for (MetaTagPropertyBean tag : readMetaTags(pMarkup)) {
      if (("content-language".equals(tag.getName()) || "language".equals(tag.getName()))
          && !StringUtils.isBlank(tag.getValue())) {
        // a content-language header may list several languages; the first one is the document's
        return tag.getValue().split(",")[0].trim();
      }
    }
    return null;
  }

  /**
   * Decodes the character references of markup text: numeric ones and the usual named ones.
   * Unknown names are left as they are.
   */
  private static String decodeEntities(String pText) {
    // Text without an ampersand has no references and is returned unchanged.
    if (pText.indexOf('&') < 0) {
      return pText;
    }
    Matcher matcher = ENTITY_PATTERN.matcher(pText);
    StringBuffer decoded = new StringBuffer(pText.length());
    while (matcher.find()) {
      String entity = matcher.group(1);
      String replacement = null;
      try {
        if (entity.startsWith("#x") || entity.startsWith("#X")) {
          replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
        } else if (entity.startsWith("#")) {
          replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
        }
      } catch (IllegalArgumentException e) {
        // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException,
        // on overflow, and Character.toChars throws IllegalArgumentException beyond Unicode.
        // Either way the reference falls through to the named check and, matching no name, stays
        // as written; for example "&#x110000;" is left unchanged.
        replacement = null;
      }
      if (replacement == null) {
        // Named references match in any case, so "&AMP;" also gives "&".
        String lower = entity.toLowerCase(Locale.ENGLISH);
        if ("amp".equals(lower)) {
          replacement = "&";
        } else if ("lt".equals(lower)) {
          replacement = "<";
        } else if ("gt".equals(lower)) {
          replacement = ">";
        } else if ("quot".equals(lower)) {
          replacement = "\"";
        } else if ("apos".equals(lower)) {
          replacement = "'";
        } else if ("nbsp".equals(lower)) {
          replacement = " ";
        } else {
          // Unknown names such as "&copy;" are kept whole.
          replacement = matcher.group(0);
        }
      }
      // quoteReplacement stops a decoded "$" (from "&#36;") or backslash from being read as a
      // group reference.
      matcher.appendReplacement(decoded, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(decoded);
    return decoded.toString();
  }

  /**
   * A property editor for a list of strings. Its text is the strings separated by commas, a comma
   * or backslash inside a string escaped by a backslash, so that any strings (paths among them)
   * come back as they were. A blank text is an empty list, and a null list has a null text.
   */
  public static class ListPropertyEditor extends PropertyEditorSupport {

    /**
     * @return the strings of the list as one text
     */
    @Override
    public String getAsText() {
      List<?> list = (List<?>) getValue();
      if (list == null) {
        return null;
      }
      String[] strings = new String[list.size()];
      for (int i = 0; i < strings.length; i++) {
        Object item = list.get(i);
        // A null element is written as an empty string, so it comes back from setAsText as ""
        // rather than null.
        strings[i] = (item == null) ? "" : item.toString();
      }
      return StringUtils.joinStringsWithQuoting(strings, TAG_SEPARATOR);
    }

    /**
     * Sets the value to the list of the strings of the text.
     *
     * @param pText the text, as getAsText writes it
     */
    @Override
    public void setAsText(String pText) {
      List<String> list = new ArrayList<String>();
      // Blank text gives an empty list; otherwise the text is split as it is, without trimming, so
      // spaces around commas stay in the strings.
      if (!StringUtils.isBlank(pText)) {
        for (String item : StringUtils.splitStringAtCharacterWithQuoting(pText, TAG_SEPARATOR)) {
          list.add(item);
        }
      }
      setValue(list);
    }
  }
}
