package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * This exception indicates, that item name is already in tpo to add
 * 
 */
public class DuplicateItemNameException extends BaseCustomizationException {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/DuplicateItemNameException.java#2 $$Change: 768601 $";

  /**
   * Creates new instance of <code>DuplicateItemNameException<code>
   * 
   * @param pName - name of not unique of item to save
   * @param pItemType - type of not unique of item to save
   */
  public DuplicateItemNameException(String pName, RepositoryItemType pItemType) {
    // No id is known for a name clash at save time, so the id and the cause stay null. The name
    // identifies the item, and the message is null too.
    super(null, pName, pItemType, null);
  }

  /**
   * Creates new instance of <code>DuplicateItemNameException<code>
   * 
   * @param pItemId - item id of duplicate item
   * @param pItemType - type of duplicate item
   * @param pCause - original cause of exception
   */
  public DuplicateItemNameException(String pItemId, RepositoryItemType pItemType, Throwable pCause) {
    // This form leaves the item name null, so getItemId is the only way to identify the duplicate.
    super(pItemId, pItemType, pCause);
  }

  /**
   * Creates new instance of <code>DuplicateItemNameException<code>
   * 
   * @param pItemId - item id of duplicate repository item
   * @param pName - tem name of duplicate repository item
   * @param pItemType - repository item type of duplicate item
   * @param pCause - original cause of exception
   */
  public DuplicateItemNameException(String pItemId, String pName, RepositoryItemType pItemType, Throwable pCause) {
    // This form carries both the id and the name, so either can be reported.
    super(pItemId, pName, pItemType, pCause);
  }

}
