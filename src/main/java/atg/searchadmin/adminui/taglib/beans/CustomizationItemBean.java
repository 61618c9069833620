package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.navigation.CustomizationTypeNode;

/**
 * Bean uses in tags related to customization items. Provides more information
 * than CustomizationItem.
 */
public class CustomizationItemBean
{
//-------------------------------------
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/" +
    "classes/atg/searchadmin/adminui/taglib/beans/" +
    "CustomizationItemBean.java#2 $$Change: 768601 $";

  /** Id of customization item */
  private String mId;

  /** String representation of Name value for non localized cases */
  private String mNameValue;

  /** URL of customization item on page for localized cases */
  private String mNameUrl;

  /** Resource bundle key to retrieve name of customization item for localized cases */
  private String mNameKey;
  
  /** Resource bundle key to retrieve location of customization item */
  private String mLocationKey;
  
  /** Resource bundle key parameters to retrieve location of customization item */
  private Object[] mLocationParams;

  /** Description of customization item */
  private String mDescription;

  /** Language of customization item */
  private String mLanguage;

  /** Customization item name availability */
  private boolean mAvailable = true;

  /** Customization item automatic applying */
  private boolean mAutoApply = true;

  /** Customization item customization type */
  private CustomizationTypeNode mType;

  /** Determines during deletime if language specific customization item can be deleted without errors */
  private boolean mLanguageError;

//-------------------------------------
  /**
   * Creates new customization item.
   */
  public CustomizationItemBean()
  {
    //public empty constructor
  }

//-------------------------------------
  /**
   * Creates new customization item of given customization type and name.
   *
   * @param pNameValue name of customization item
   * @param pTypeNode customization type
   */
  public CustomizationItemBean(String pNameValue, CustomizationTypeNode pTypeNode)
  {
    // Only the name and type are set here; available and auto-apply stay true, language error
    // stays false, and every other field stays null.
    setNameValue(pNameValue);
    setType(pTypeNode);
  }

//-------------------------------------
  /**
   * Indicates whether customization item is available within adapter.
   * @return {@code true} if customization item is available, otherwise {@code false}
   */
  public boolean isAvailable()
  {
    // Defaults to true, so an item counts as available until setAvailable(false) is called.
    return mAvailable;
  }

//-------------------------------------
  /**
   * Sets availability.
   *
   * @param pAvailable
   */
  public void setAvailable(boolean pAvailable)
  {
    mAvailable = pAvailable;
  }

//-------------------------------------
  /**
   * Indicates whether customization adapter supports auto-apply of customization
   * item across all search projects.
   *
   * @return {@code true} if customization item supports auto-apply, otherwise {@code false}
   */
  public boolean isAutoApply()
  {
    // Defaults to true until set otherwise.
    return mAutoApply;
  }

//-------------------------------------
  /**
   * Sets auto-apply.
   *
   * @param pAutoApply
   */
  public void setAutoApply(boolean pAutoApply)
  {
    mAutoApply = pAutoApply;
  }

//-------------------------------------
  /**
   * Getter for id of customization item.
   *
   * @return id of customization item
   */
  public String getId()
  {
    return mId;
  }

//-------------------------------------
  /**
   * Setter for id of customization item.
   *
   * @param pId id of customization item
   */
  public void setId(String pId)
  {
    mId = pId;
  }

//-------------------------------------
  /**
   * Getter of string of name value for non localized cases.
   *
   * @return name value of customization item
   */
  public String getNameValue()
  {
    return mNameValue;
  }

//-------------------------------------
  /**
   * Setter of string of name value for non localized cases.
   *
   * @param pNameValue name value of customization item
   */
  public void setNameValue(String pNameValue)
  {
    // Used for display when the name is not localized; localized names go through the name key and
    // URL instead.
    mNameValue = pNameValue;
  }

//-------------------------------------
  /**
   * Getter of customization type.
   *
   * @return customization type
   */
  public CustomizationTypeNode getType()
  {
    return mType;
  }

//-------------------------------------
  /**
   * Setter of customization type.
   *
   * @param pType customization type
   */
  public void setType(CustomizationTypeNode pType)
  {
    mType = pType;
  }

//-------------------------------------
  /**
   * Getter of description of customization item.
   *
   * @return description of customization item.
   */
  public String getDescription()
  {
    return mDescription;
  }

//-------------------------------------
  /**
   * Setter of description of customization item.
   *
   * @param pDescription description of customization item.
   */
  public void setDescription(String pDescription)
  {
    mDescription = pDescription;
  }

//-------------------------------------
  /**
   * Getter of language of customization item.
   *
   * @return language of customization item.
   */
  public String getLanguage()
  {
    return mLanguage;
  }

//-------------------------------------
  /**
   * Setter of language of customization item.
   *
   * @param pLanguage language of customization item.
   */
  public void setLanguage(String pLanguage)
  {
    mLanguage = pLanguage;
  }

//-------------------------------------
  /**
   * Getter for URL of customization item on page for localized cases.
   *
   * @return URL of customization item.
   */
  public String getNameUrl()
  {
    return mNameUrl;
  }

//-------------------------------------
  /**
   * Setter for URL of customization item on page for localized cases.
   *
   * @param pNameUrl URL of customization item.
   */
  public void setNameUrl(String pNameUrl)
  {
    mNameUrl = pNameUrl;
  }

//-------------------------------------
  /**
   * Gets resource bundle key for name of customization item localized cases.
   *
   * @return resource bundle key for name of customization item localized cases.
   */
  public String getNameKey()
  {
    return mNameKey;
  }

//-------------------------------------
  /**
   * Sets resource bundle key for name of customization item localized cases.
   *
   * @param pNameKey resource bundle key for name of customization item localized cases.
   */
  public void setNameKey(String pNameKey)
  {
    mNameKey = pNameKey;
  }

//-------------------------------------
  /**
   * Gets resource bundle key for location of customization item.
   *
   * @return resource bundle key for location of customization item.
   */
  public String getLocationKey()
  {
    return mLocationKey;
  }

//-------------------------------------
  /**
   * Sets resource bundle key for location of customization item.
   *
   * @param pLocationKey resource bundle key for location of customization item.
   */
  public void setLocationKey(String pLocationKey)
  {
    mLocationKey = pLocationKey;
  }

//-------------------------------------
  /**
   * Gets resource bundle key parameters for location of customization item.
   *
   * @return resource bundle key parameters for location of customization item.
   */
  public Object[] getLocationParams()
  {
    // Returns the stored array itself, so changes made to the returned array are seen by this
    // bean.
    return mLocationParams;
  }

//-------------------------------------
  /**
   * Sets resource bundle key parameters for location of customization item.
   *
   * @param pLocationParams resource bundle key parameters for location of customization item.
   */
  public void setLocationParams(Object... pLocationParams)
  {
    // Stores the array as received. A varargs call passes a fresh array, but an explicitly passed
    // Object[] is kept by reference and later changes to it show here. A call with no arguments
    // stores an empty array, not null.
    mLocationParams = pLocationParams;
  }

//-------------------------------------
  /**
   * Indicates whether clustomization item belongs to not localized adapter.
   * 
   * @return {@code true} if customization item belongs to not localized adapter, 
   * otherwise {@code false}
   */
  public boolean isLanguageError()
  {
    // Defaults to false; it is set during deletion when a language-specific item cannot be deleted
    // without errors.
    return mLanguageError;
  }
  
//-------------------------------------
  /**
   * Sets whether clustomization item belongs to not localized adapter.
   *  
   * @param pLanguageError true if customization item belongs to not localized adapter,
   * otherwise false
   */
  public void setLanguageError(boolean pLanguageError)
  {
    mLanguageError = pLanguageError;
  }  
  
//-------------------------------------
  @Override
  public boolean equals(Object pObj)
  {
    // instanceof is false for null and for other types, so both return false.
    if (pObj instanceof CustomizationItemBean){
      CustomizationItemBean cib = (CustomizationItemBean) pObj;
      // Equality depends only on the id. Name, type, language and flags are ignored, so two beans
      // for the same id with different names are equal.
      return (this.getId() == null ? cib.getId() == null : this.getId().equals(cib.getId()));
    }
    return false;
  }

//-------------------------------------
  @Override
  public int hashCode()
  {
    return (mId == null ? 0 : mId.hashCode());
  }

}
