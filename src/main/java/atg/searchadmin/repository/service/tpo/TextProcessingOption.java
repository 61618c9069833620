package atg.searchadmin.repository.service.tpo;

import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one text processing option. Its values list holds TextProcessingOptionValue entries, and
 * the default texts are cached from them.
 */
public class TextProcessingOption {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/tpo/TextProcessingOption.java#2 $$Change: 768601 $";

  /**
   * Label belonged to the TPO
   */
  private String mLabel;

  /**
   * Description of the TPO
   */
  private String mDescription;

  /**
   * Name of TPO
   */
  private String mName;

  /**
   * Type of the TPO
   */
  private String mType;

  private String mDisplay;

  private String mCategory;

  private boolean mQuery;

  /**
   * Level where TPO value is set
   */
  private String mLevel;

  /**
   * List representing set of values that TPO is provided with
   */
  private List mValues = new ArrayList();

  /**
   * Cached default values, computed from the values marked as default.
   */
  private String[] mDefaultValues;

  public String getCategory() {
    return mCategory;
  }

  public void setCategory(String pCategory) {
    mCategory = pCategory;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  public String getDisplay() {
    return mDisplay;
  }

  public void setDisplay(String pDisplay) {
    mDisplay = pDisplay;
  }

  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String pLabel) {
    mLabel = pLabel;
  }

  public String getLevel() {
    return mLevel;
  }

  /**
   * Checks, whether tpo is applicable for content level.
   * 
   * @return <code>true</code>, if tpo set level is set to content.
   */
  public boolean isContentLevel() {
    // Returns false when the level is null. The comparison is against the content level's
    // toString.
    return TextProcessingOptionsSetLevel.getContent().toString().equals(getLevel());
  }

  public void setLevel(String pLevel) {
    mLevel = pLevel;
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public boolean isQuery() {
    return mQuery;
  }

  public void setQuery(boolean pQuery) {
    mQuery = pQuery;
  }

  public String getType() {
    return mType;
  }

  public void setType(String pType) {
    mType = pType;
  }

  /**
   * Returns the live list, not a copy. A caller that changes entries or default flags through it
   * must call resetDefaultValues afterwards.
   */
  public List getValues() {
    return mValues;
  }

  /**
   * Computes default values for the current TextProcessingOption and caches
   * them for the future re-usage
   * 
   * @return string array of default values
   */
  public synchronized String[] getDefaultValues() {
    // Computed once. Later changes to the values are not seen until resetDefaultValues clears the
    // cache.
    if (mDefaultValues == null) {
      List values = new ArrayList();
      for (int i = 0; i < mValues.size(); i++) {
        // Every entry must be a TextProcessingOptionValue, or this cast fails.
        TextProcessingOptionValue value = (TextProcessingOptionValue) mValues.get(i);
        if (value.isDefault()) {
          values.add(value.getText());
        }
      }

      // With no default entries the result is a one-element array holding null, not an empty
      // array. For example, values {a, b} with no default flag give [null].
      if (values.size() == 0) {
        mDefaultValues = new String[1];
      } else {
        mDefaultValues = new String[values.size()];
        values.toArray(mDefaultValues);
      }
    }
    // The cached array itself is returned, so writing into it changes what later callers get.
    return mDefaultValues;
  }

  /**
   * Reset default values cache.
   */
  public synchronized void resetDefaultValues() {
    // This is synchronized like getDefaultValues, so a reset cannot interleave with a computation
    // in progress.
    mDefaultValues = null;
  }

}
