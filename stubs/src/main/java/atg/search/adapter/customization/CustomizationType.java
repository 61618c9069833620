/*
 * Stand-in for the search routing system: the kinds of search customization that adapters supply.
 * A kind's text (toString) is its name in words ("Refinement Configuration", "Language
 * Configuration"), which selections store and compare; getEnumFromString reads a kind back from
 * that text or from its constant name.
 */
package atg.search.adapter.customization;

public enum CustomizationType {
  LANGUAGE_CONFIGURATION(true, "Language Configuration"),
  PROJECT_TEXT_PROCESSING_OPTIONS(true, "Project Text Processing Options"),
  CONTENT_SET_TEXT_PROCESSING_OPTIONS(true, "Content Set Text Processing Options"),
  DICTIONARY(true, "Dictionary"),
  TERM_WEIGHTS(true, "Term Weights"),
  SITES_CONFIG(true, "Sites Config"),
  RANK_CONFIG(false, "Rank Config"),
  PREFERRED_ANSWERS(false, "Preferred Answers"),
  AUXILIARY_DATA(false, "Auxiliary Data"),
  QUERY_RULES(false, "Query Rules"),
  TOPIC_SET(false, "Topic Set"),
  REFINEMENT_CONFIGURATION(false, "Refinement Configuration");

  private final boolean mPre;
  private final String mText;

  private CustomizationType(boolean pPre, String pText) {
    mPre = pPre;
    mText = pText;
  }

  /**
   * True for the kinds loaded before the content is indexed (the engine needs them to index),
   * false for those loaded after it.
   */
  public boolean isPre() {
    return mPre;
  }

  /** The kind's name in words, as selections store it. */
  @Override
  public String toString() {
    return mText;
  }

  /**
   * The kind whose text or constant name is pName, or null when pName is null or names no kind.
   */
  public static CustomizationType getEnumFromString(String pName) {
    if (pName == null) {
      return null;
    }
    for (CustomizationType type : values()) {
      if (type.mText.equals(pName) || type.name().equals(pName)) {
        return type;
      }
    }
    return null;
  }
}
