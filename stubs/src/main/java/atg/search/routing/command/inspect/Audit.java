/*
 * Stand-in for the search routing system: audits the index of a search environment: the counts
 * of its items by document type (content), its totals (data) and its items by language. The
 * names of the counts are fixed; an answer holds a value, or null, for each.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Audit extends InspectRequest {
  private static final long serialVersionUID = 1L;

  /**
   * The counts. Content and language counts are named "content_" and the document type or the
   * language name ("content_xhtmldoc", "content_english"); the totals are "total_items",
   * "structured_items" and "unstructured_items". The values of content and data counts are kept
   * by the position of their names; language counts are kept by name.
   */
  public static class Response extends SearchResponse {
    private static final String CONTENT_PREFIX = "content_";

    private static final List<String> sContentFields;
    private static final List<String> sDataFields = Collections.unmodifiableList(Arrays.asList(
        "total_items", "structured_items", "unstructured_items"));
    private static final List<String> sLangFields;

    static {
      List<String> contentFields = new ArrayList<String>();
      for (DocType docType : DocType.values())
        contentFields.add(contentField(docType));
      sContentFields = Collections.unmodifiableList(contentFields);
      List<String> langFields = new ArrayList<String>();
      for (Language language : Language.values())
        langFields.add(langField(language));
      sLangFields = Collections.unmodifiableList(langFields);
    }

    private final List<Integer> mContentValues = new ArrayList<Integer>(Collections.<Integer>nCopies(sContentFields.size(), null));
    private final List<Integer> mDataValues = new ArrayList<Integer>(Collections.<Integer>nCopies(sDataFields.size(), null));
    private final Map<String, Integer> mLangValues = new LinkedHashMap<String, Integer>();

    private static String contentField(DocType pDocType) {
      return CONTENT_PREFIX + pDocType.name().toLowerCase(Locale.ENGLISH);
    }

    private static String langField(Language pLanguage) {
      return CONTENT_PREFIX + pLanguage;
    }

    /** The names of the content counts, one for each document type. */
    public static List<String> getContentFields() {
      return sContentFields;
    }

    /** The names of the totals. */
    public static List<String> getDataFields() {
      return sDataFields;
    }

    /** The names of the language counts, one for each language. */
    public static List<String> getLangFields() {
      return sLangFields;
    }

    /** The content counts, by the position of their names in getContentFields; null for none. */
    public List<Integer> getContentValues() {
      return Collections.unmodifiableList(mContentValues);
    }

    public void setContentValue(DocType pDocType, Integer pValue) {
      mContentValues.set(sContentFields.indexOf(contentField(pDocType)), pValue);
    }

    /** The totals, by the position of their names in getDataFields; null for none. */
    public List<Integer> getDataValues() {
      return Collections.unmodifiableList(mDataValues);
    }

    /** @throws IllegalArgumentException for a name that getDataFields does not hold */
    public void setDataValue(String pField, Integer pValue) {
      int index = sDataFields.indexOf(pField);
      if (index < 0)
        throw new IllegalArgumentException("Not an audit data field: " + pField);
      mDataValues.set(index, pValue);
    }

    /** The language counts by their names, for the languages that have one. */
    public Map<String, Integer> getLangValues() {
      return Collections.unmodifiableMap(mLangValues);
    }

    public void setLangValue(Language pLanguage, Integer pValue) {
      if (pValue == null)
        mLangValues.remove(langField(pLanguage));
      else
        mLangValues.put(langField(pLanguage), pValue);
    }
  }
}
