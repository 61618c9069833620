package atg.searchadmin.repository.service.tpo;

import java.util.List;

/**
 * Search Analysis option represents certain feature of search processing that
 * could be tweaked by admin-user. SAO contains default values, which is
 * strictly defined as being <i>available choices of value</i>
 * 
 * 
 */
public class SearchAnalysisOption extends TextProcessingOption {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/tpo/SearchAnalysisOption.java#2 $$Change: 768601 $";

  /**
   * This must name the exact parameter type, because the parser looks up the constructor with
   * getConstructor. Every subclass needs a public constructor taking TextProcessingOption.
   */
  public static final String CONSTRUCTOR_PARAM_CLASS_NAME = "atg.searchadmin.repository.service.tpo.TextProcessingOption";

  /**
   * Creates new instance of <code>SearchAnalysisOption</code> which is being
   * used to wrap derived from <code>SearchAnalysisOption<code>
   * non-default {@link TextProcessingOption} implementation
   * 
   * @param pTpo - TextProcessingOption to be wrapped with current class
   */
  public SearchAnalysisOption(TextProcessingOption pTpo) {
    // With a null argument the option starts empty: all fields are null, query is false and there
    // are no values.
    if (pTpo != null) {
      // These calls go through the null-ignoring overrides below, so null fields of pTpo are
      // skipped.
      this.setCategory(pTpo.getCategory());
      this.setDescription(pTpo.getDescription());
      this.setDisplay(pTpo.getDisplay());
      this.setLabel(pTpo.getLabel());
      this.setLevel(pTpo.getLevel());
      this.setName(pTpo.getName());
      this.setQuery(pTpo.isQuery());
      this.setType(pTpo.getType());

      // Each value is copied into a new object, so later changes to default flags here do not
      // touch pTpo's values.
      List<TextProcessingOptionValue> tpoValues = pTpo.getValues();
      List<TextProcessingOptionValue> values = this.getValues();
      for (TextProcessingOptionValue tpoValue : tpoValues) {
        TextProcessingOptionValue value = new TextProcessingOptionValue();
        value.setDefault(tpoValue.isDefault());
        value.setInc(tpoValue.getInc());
        value.setMin(tpoValue.getMin());
        value.setMax(tpoValue.getMax());
        value.setText(tpoValue.getText());
        values.add(value);
      }
    }
  }

  /**
   * Sets new category for the current SearchAnalysisoption, if <code>null</code>
   * is passed, does nothing
   * 
   * @param pCategory - String value of new category name
   */
  @Override
  public void setCategory(String pCategory) {
    if (pCategory != null) {
      super.setCategory(pCategory);
    }
  }

  /**
   * Sets new description for the current SearchAnalysisoption, if
   * <code>null<code> is passed, does nothing
   * 
   * @param pDescription - String value of new description name
   */
  @Override
  public void setDescription(String pDescription) {
    if (pDescription != null) {
      super.setDescription(pDescription);
    }
  }

  /**
   * Sets new display for the current SearchAnalysisoption, if <code>null<code> is
   * passed, does nothing
   * 
   * @param pDisplay - String value of new display name
   */
  @Override
  public void setDisplay(String pDisplay) {
    if (pDisplay != null) {
      super.setDisplay(pDisplay);
    }
  }

  /**
   * Sets new label for the current SearchAnalysisoption, if <code>null<code> is
   * passed, does nothing
   * 
   * @param pLabel - String value of new label name
   */
  @Override
  public void setLabel(String pLabel) {
    if (pLabel != null) {
      super.setLabel(pLabel);
    }
  }

  /**
   * Sets new level-value for the current SearchAnalysisoption, if
   * <code>null<code> is passed, does nothing
   * 
   * @param pLevel - String level value -new level value of SAO
   */
  @Override
  public void setLevel(String pLevel) {
    if (pLevel != null) {
      super.setLevel(pLevel);
    }
  }

  /**
   * Sets new name for the current SearchAnalysisoption, if <code>null<code> is
   * passed, does nothing
   * 
   * @param pName - String value of new name
   */
  @Override
  public void setName(String pName) {
    if (pName != null) {
      super.setName(pName);
    }
  }

  /**
   * Sets new type for the current SearchAnalysisoption, if <code>null<code> is
   * passed, does nothing
   * 
   * @param pType - String value of new type
   */
  @Override
  public void setType(String pType) {
    if (pType != null) {
      super.setType(pType);
    }
  }

  /**
   * This method overrides actual number of SAO values with passed one and sets
   * defaultValue as default, resets current default values
   * 
   * @param values - Object array of values to override current with
   * @param defValue - value to be marked as default
   */
  public void overrideValues(Object[] values, Object defValue) {
    // Existing values are discarded. Afterwards the option holds exactly values.length entries, in
    // the given order.
    List saoValues = this.getValues();
    saoValues.clear();

    for (int i = 0; i < values.length; i++) {
      TextProcessingOptionValue saoValue = new TextProcessingOptionValue();
      // A non-String entry throws ClassCastException here.
      saoValue.setText((String) values[i]);
      // Every entry equal to defValue is marked default, so duplicates all become defaults. A null
      // entry throws NullPointerException. If nothing matches, getDefaultValues returns [null].
      if (values[i].equals(defValue)) {
        saoValue.setDefault(true);
      }
      saoValues.add(saoValue);
    }
    // This drops the cached defaults so that getDefaultValues recomputes them from the new
    // entries.
    resetDefaultValues();
  }
}
