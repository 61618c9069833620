package atg.searchadmin.workbenchui.beans;

/**
 *
 * This class is DTO for text processing option. 
 * 
 */
public class TPOBean {
  

  /** CLASS_VERSION - use to hold information about the version of the class. */
  @SuppressWarnings("unused") //assigned for information only
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/TPOBean.java#2 $$Change: 768601 $";

  /**
   * Is options value configured on index or content item level
   */
  private boolean mIndexLevel =true;

  /**
   * The values for index level
   */
  private String[] mIndexValues;

  /**
   * The values for content item level
   */
  private String[] mContentValues;
  
  /**
   * This defaults to true, so a new bean is index level.
   */
  public boolean isIndexLevel() {
    return mIndexLevel;
  }
  public void setIndexLevel(boolean mIndexLevel) {
    this.mIndexLevel = mIndexLevel;
  }
  public String[] getIndexValues() {
    // Reading stores the normalized array back. After the first read the field is never null.
    mIndexValues = getNonEmpty(mIndexValues);
    return mIndexValues;
  }
  public void setIndexValues(String[] mIndexValues) {
    this.mIndexValues = mIndexValues;
  }
  
  public String[] getContentValues() {
    mContentValues = getNonEmpty(mContentValues);
    return mContentValues;
  }
  public void setContentValues(String[] pContentValues) {
    this.mContentValues = pContentValues;
  }
    
  /**
   * A null or empty array becomes {""}. For example, an empty array that was set reads back with
   * length 1.
   */
  private String[] getNonEmpty(String[] pValues){
    String [] arr = pValues;
    if(arr==null || arr.length == 0) {
      arr = new String[] {""};
    }
    return arr;
  }
	
	
	
}
