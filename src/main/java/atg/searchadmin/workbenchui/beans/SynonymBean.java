package atg.searchadmin.workbenchui.beans;

/**
 *
 * This class is DTO for search synonym. 
 * 
 */
public class SynonymBean {

  /** CLASS_VERSION - use to hold information about the version of the class. */
  @SuppressWarnings("unused") //assigned for information only
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/SynonymBean.java#2 $$Change: 768601 $";

  /**
   * Synonym Id
   */
  private String mId;

  /**
   * Value
   */
  private String mSynonym;

  /**
   * Synonym RELATIONSHIP
   */
  private String mRelationship;

  /**
   * Synonym part of speech.
   */
  private String mPartOfSpeech;

  /**
   * Synonym PhraseType.
   */
  private String mPhraseType;
  
  /**
   * Synonym language
   */
  private String mLanguage;
	
  /**
   * Synonym weight
   */
  private String mWeight;
  
  /**
   * Is record changed flag
   */
  private boolean mChanged = false;
  
  /**
   * This starts false and changes only through setChanged. The other setters do not mark the
   * record changed.
   */
  public boolean isChanged() {
    return mChanged;
  }
  public void setChanged(boolean pChanged) {
    this.mChanged = pChanged;
  }
  /**
   * This is null until set; every field here stays null until its setter runs.
   */
  public String getId() {
    return mId;
  }
  public void setId(String pId) {
    this.mId = pId;
  }
  public String getSynonym() {
    return mSynonym;
  }
  public void setSynonym(String pSynonym) {
    this.mSynonym = pSynonym;
  }
  public String getRelationship() {
    return mRelationship;
  }
  public void setRelationship(String pRelationship) {
    this.mRelationship = pRelationship;
  }
  public String getPartOfSpeech() {
    return mPartOfSpeech;
  }
  public void setPartOfSpeech(String pPartOfSpeech) {
    this.mPartOfSpeech = pPartOfSpeech;
  }
  public String getLanguage() {
    return mLanguage;
  }
  public void setLanguage(String pLanguage) {
    this.mLanguage = pLanguage;
  }
  /**
   * The weight is kept as a String. TermWeightBean stores a short instead.
   */
  public String getWeight() {
    return mWeight;
  }
  public void setWeight(String pWeight) {
    this.mWeight = pWeight;
  }
  public String getPhraseType() {
    return mPhraseType;
  }
  public void setPhraseType(String pPhraseType) {
    this.mPhraseType = pPhraseType;
  }
	
	
	
}
