package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * An exception wrapper when an item that has been referenced doesn't exist in
 * customization repository
 * 
 */
public class ItemNotFoundException extends BaseCustomizationException {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/ItemNotFoundException.java#2 $$Change: 768601 $";

  /**
   * Creates a new <code>ItemNotFoundException</code>
   * 
   * @param pItemId item id of the not-found customization item
   * @param pItemType item type of the not-found customization item
   * @param pCause cause of the exception
   */
  public ItemNotFoundException(String pItemId, RepositoryItemType pItemType, Throwable pCause) {
    // The name stays null here. Use the four-argument form when a readable name is known.
    super(pItemId, pItemType, pCause);
  }

  /**
   * Creates a new <code>ItemNotFoundException</code>
   * 
   * @param pItemId item id of the not-found customization item
   * @param pName item name (human readable) of some sort of the not-found
   *          customization item
   * @param pItemType item type of the not-found customization item
   * @param pCause cause of the exception
   */
  public ItemNotFoundException(String pItemId, String pName, RepositoryItemType pItemType, Throwable pCause) {
    // Both the id and the name are kept, and either may be null. The message comes only from
    // pCause.
    super(pItemId, pName, pItemType, pCause);
  }

}
