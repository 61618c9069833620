/*
 * Stand-in for the search routing system: the kinds of search customization that adapters supply.
 * Selections store a kind by its constant name (toString), and getEnumFromString reads it back.
 */
package atg.search.adapter.customization;

public enum CustomizationType {
  LANGUAGE_CONFIGURATION(true),
  PROJECT_TEXT_PROCESSING_OPTIONS(true),
  CONTENT_SET_TEXT_PROCESSING_OPTIONS(true),
  DICTIONARY(true),
  TERM_WEIGHTS(true),
  SITES_CONFIG(true),
  RANK_CONFIG(false),
  PREFERRED_ANSWERS(false),
  AUXILIARY_DATA(false),
  QUERY_RULES(false),
  TOPIC_SET(false),
  REFINEMENT_CONFIGURATION(false);

  private final boolean mPre;

  private CustomizationType(boolean pPre) {
    mPre = pPre;
  }

  /**
   * True for the kinds loaded before the content is indexed (the engine needs them to index),
   * false for those loaded after it.
   */
  public boolean isPre() {
    return mPre;
  }

  /**
   * The kind whose constant name is pName, or null when pName is null or names no kind.
   */
  public static CustomizationType getEnumFromString(String pName) {
    if (pName == null) {
      return null;
    }
    for (CustomizationType type : values()) {
      if (type.name().equals(pName)) {
        return type;
      }
    }
    return null;
  }
}
