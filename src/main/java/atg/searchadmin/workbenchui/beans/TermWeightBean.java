package atg.searchadmin.workbenchui.beans;

/**
 *
 * This class is DTO for term weight. 
 * 
 */
public class TermWeightBean {

  /** CLASS_VERSION - use to hold information about the version of the class. */
  @SuppressWarnings("unused") //assigned for information only
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/TermWeightBean.java#2 $$Change: 768601 $";

  /**
   * Default weight is 5
   */
  public static final short DEFAULT_TERM_WEIGHT = 5;
  
  /**
   * TermWeight Id
   */
  private String mTermId;

  /**
   * Term for which setted weight
   */
  private String mTerm;

  /**
   * Term weight
   */
  private short mWeight = DEFAULT_TERM_WEIGHT;
	  
  
  /**
   * Default constructor
   */
  public TermWeightBean() {
   
  }
  

  public String getTerm() {
    return mTerm;
  }


  public void setTerm(String pTerm) {
    this.mTerm = pTerm;
  }


  /**
   * This is 5 (DEFAULT_TERM_WEIGHT) until setWeight is called.
   */
  public short getWeight() {
    return mWeight;
  }


  /**
   * Any short is accepted, and there is no range check.
   */
  public void setWeight(short pWeight) {
    this.mWeight = pWeight;
  }


  public String getTermId() {
    return mTermId;
  }


  public void setTermId(String pTermId) {
    this.mTermId = pTermId;
  }
	
	
	
}
