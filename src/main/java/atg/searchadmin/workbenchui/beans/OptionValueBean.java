package atg.searchadmin.workbenchui.beans;

/**
 *
 * This class is DTO for option values. 
 * 
 */
public class OptionValueBean {

  /** CLASS_VERSION - use to hold information about the version of the class. */
  @SuppressWarnings("unused") //assigned for information only
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/OptionValueBean.java#2 $$Change: 768601 $";

  /**
   * Option value
   */
	private String mValue;

	/**
	 * Is it default value(option already configured)
	 */
	private boolean mDefault;
	
	 /**
   * Minimal value number for range(if supported)
   */
  private int mMin;
  
  /**
   * Maximal value value for range(if supported)
   */
  private int mMax;
  
  /**
   * Amount of items value to increase for every iteration in range(if supported)
   */
  private int mInc;
  
  
  public String getValue() {
    return mValue;
  }
  public void setValue(String pValue) {
    this.mValue = pValue;
  }
  /**
   * This is false until set.
   */
  public boolean isDefault() {
    return mDefault;
  }
  public void setDefault(boolean pDefault) {
    this.mDefault = pDefault;
  }
  
  
  /**
   * Min, max and inc are stored as given and default to 0. The bean does not check them against
   * one another.
   */
  public int getMin() {
    return mMin;
  }
  public void setMin(int mMin) {
    this.mMin = mMin;
  }
  public int getMax() {
    return mMax;
  }
  public void setMax(int mMax) {
    this.mMax = mMax;
  }
  public int getInc() {
    return mInc;
  }
  public void setiInc(int iInc) {
    this.mInc = iInc;
  }
	
	
}
