package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Exception is a base class for all the exceptions which occur during
 * customization crud operations. This class mainly just provides item id's,
 * names and types, which allows the specific actions to identify the culprit.
 * 
 */
public class BaseCustomizationException extends Exception {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/BaseCustomizationException.java#2 $$Change: 768601 $";

  /**
   * Any of these fields may be null. The two-argument constructors never set the name, and
   * subclasses pass a null id or a null cause.
   */
  private String mItemId;
  private String mItemName;

  private RepositoryItemType mItemType;

  /**
   * Creates a new instance of BaseCustomizationException.
   * 
   * @param pItemId - item id of the customization item which cased the
   *          exception
   * @param pItemType - repository item type for the customization item that
   *          caused the exception
   */
  public BaseCustomizationException(String pItemId, RepositoryItemType pItemType) {
    // No message and no cause are passed on, so getMessage() returns null. Callers identify the
    // item through the getters.
    setItemId(pItemId);
    setItemType(pItemType);

  }

  /**
   * Creates a new instance of BaseCustomizationException.
   * 
   * @param pItemId - item id of the customization item which cased the
   *          exception
   * @param pItemType - repository item type for the customization item that
   *          caused the exception
   * @param cause - cause of the exception
   */
  public BaseCustomizationException(String pItemId, RepositoryItemType pItemType, Throwable cause) {
    // Exception(Throwable) takes the cause's toString as the message. A null cause leaves the
    // message null.
    super(cause);
    setItemId(pItemId);
    setItemType(pItemType);
  }

  /**
   * Creates a new instance of BaseCustomizationException.
   * 
   * @param pItemId - item id of the customization item which cased the
   *          exception
   * @param pName - name of the item parameter, used to provide human readable
   *          name for the item
   * @param pItemType - repository item type for the customization item that
   *          caused the exception
   * @param cause - cause of the exception
   */
  public BaseCustomizationException(String pItemId, String pName, RepositoryItemType pItemType, Throwable cause) {
    super(cause);
    setItemId(pItemId);
    // Only this constructor sets the name. The other constructors leave it null unless setItemName
    // is called later.
    setItemName(pName);
    setItemType(pItemType);
  }

  /**
   * Get <code>String<code> value of exception item id.
   * 
   * @return String value of item id.
   */
  public String getItemId() {
    return mItemId;
  }

  /**
   * This is the human readable name of the item and may be null.
   */
  public String getItemName() {
    return mItemName;
  }

  /**
   * Returns repository item type of the culprit item.
   * 
   * @return repository item type of the culprit item.
   */
  public RepositoryItemType getItemType() {
    return mItemType;
  }

  /**
   * Sets item id for the exception object.
   */
  public void setItemId(String pItemId) {
    this.mItemId = pItemId;
  }

  public void setItemName(String pItemName) {
    this.mItemName = pItemName;
  }

  /**
   * Sets repository item type for the culprit item.
   * 
   * @param pItemType - repository item type of the culprit item.
   */
  public void setItemType(RepositoryItemType pItemType) {
    this.mItemType = pItemType;
  }

}
