/*
 * Holds one choice of a text processing option: its text, integer min, max and increment, and a
 * default flag. TextProcessingOption.getDefaultValues collects the text of the values flagged as
 * default.
 */
package atg.searchadmin.repository.service.tpo;

public class TextProcessingOptionValue {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/tpo/TextProcessingOptionValue.java#2 $$Change: 768601 $";

  private String mText;

  private int mMin;

  private int mMax;

  private int mInc;

  /**
   * Read when getDefaultValues first fills its cache, so later changes show only after
   * resetDefaultValues.
   */
  private boolean mDefault;

  public boolean isDefault() {
    return mDefault;
  }

  public void setDefault(boolean pDefault) {
    mDefault = pDefault;
  }

  public int getInc() {
    return mInc;
  }

  public void setInc(int pInc) {
    mInc = pInc;
  }

  public int getMax() {
    return mMax;
  }

  public void setMax(int pMax) {
    mMax = pMax;
  }

  public int getMin() {
    return mMin;
  }

  public void setMin(int pMin) {
    mMin = pMin;
  }

  public String getText() {
    return mText;
  }

  public void setText(String pText) {
    mText = pText;
  }

}
