/*
 * Holds the values of one pattern row, which a form keeps as parallel arrays, as one object with a
 * getter and setter for each value. Nothing is checked or converted: the constructor and the
 * setters store what they are given, and the weight stays text. isBlank tells whether a row
 * carries pattern text at all, so the trailing row left for a new pattern can be told apart from
 * real ones.
 */
package atg.searchadmin.utils;

/**
 * One row of the table of patterns of a topic being edited. The form keeps the rows as parallel
 * arrays; a PatternBean holds the values of one index of them. A row added on the page has an
 * empty id until its pattern is saved.
 */
public class PatternBean {

  /** The position of the row in the table. */
  private int mIndex;

  /** The id of the pattern, empty for a new one. */
  private String mId;

  /** The text of the pattern. */
  private String mPattern;

  /** The weight of the pattern, as the form holds it. */
  private String mWeight;

  /** The groups of the pattern. */
  private String mGroups;

  /** The language of the pattern. */
  private String mLanguage;

  /** Whether the pattern is enabled. */
  private boolean mEnabled;

  /**
   * Creates an empty row.
   */
  public PatternBean() {
  }

  /**
   * Creates a row.
   * 
   * @param pIndex the position of the row in the table
   * @param pId the id of the pattern
   * @param pPattern the text of the pattern
   * @param pWeight the weight of the pattern
   * @param pGroups the groups of the pattern
   * @param pLanguage the language of the pattern
   * @param pEnabled whether the pattern is enabled
   */
  public PatternBean(int pIndex, String pId, String pPattern, String pWeight, String pGroups, String pLanguage,
                     boolean pEnabled) {
    // Values are stored exactly as passed, with no trimming or null checks, so a row can hold null
    // for any of its strings.
    mIndex = pIndex;
    mId = pId;
    mPattern = pPattern;
    mWeight = pWeight;
    mGroups = pGroups;
    mLanguage = pLanguage;
    mEnabled = pEnabled;
  }

  /**
   * @return the position of the row in the table
   */
  public int getIndex() {
    // Is 0 for a row made with the empty constructor; the row's place among the form's arrays is
    // whatever the caller set here.
    return mIndex;
  }

  /**
   * @param pIndex the position of the row in the table
   */
  public void setIndex(int pIndex) {
    mIndex = pIndex;
  }

  /**
   * @return the id of the pattern
   */
  public String getId() {
    // Null for a row made with the empty constructor, and an empty string for a row added on the
    // page but not yet saved.
    return mId;
  }

  /**
   * @param pId the id of the pattern
   */
  public void setId(String pId) {
    mId = pId;
  }

  /**
   * @return the text of the pattern
   */
  public String getPattern() {
    return mPattern;
  }

  /**
   * @param pPattern the text of the pattern
   */
  public void setPattern(String pPattern) {
    mPattern = pPattern;
  }

  /**
   * @return the weight of the pattern
   */
  public String getWeight() {
    return mWeight;
  }

  /**
   * @param pWeight the weight of the pattern
   */
  public void setWeight(String pWeight) {
    mWeight = pWeight;
  }

  /**
   * @return the groups of the pattern
   */
  public String getGroups() {
    return mGroups;
  }

  /**
   * @param pGroups the groups of the pattern
   */
  public void setGroups(String pGroups) {
    mGroups = pGroups;
  }

  /**
   * @return the language of the pattern
   */
  public String getLanguage() {
    return mLanguage;
  }

  /**
   * @param pLanguage the language of the pattern
   */
  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /**
   * @return whether the pattern is enabled
   */
  public boolean isEnabled() {
    // False for a row made with the empty constructor.
    return mEnabled;
  }

  /**
   * @param pEnabled whether the pattern is enabled
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * A row is blank when its pattern text is empty; the last row of the table is such a row, left
   * for a new pattern.
   * 
   * @return true if the row has no pattern text
   */
  public boolean isBlank() {
    // Whitespace counts as no text: a null pattern, "" and "   " all make the row blank, while " a
    // " does not.
    return mPattern == null || mPattern.trim().length() == 0;
  }

  @Override
  public String toString() {
    // Lists every field, including nulls, for logging. For example, a new row at index 2 with
    // pattern "abc" prints "PatternBean[index=2, id=, pattern=abc, ...]".
    return "PatternBean[index=" + mIndex + ", id=" + mId + ", pattern=" + mPattern + ", weight=" + mWeight
        + ", groups=" + mGroups + ", language=" + mLanguage + ", enabled=" + mEnabled + "]";
  }
}
