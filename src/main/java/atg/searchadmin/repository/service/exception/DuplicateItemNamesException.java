package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Exception is to indicate and encapsulation of duplicate item names in db
 * operation
 * 
 */
public class DuplicateItemNamesException extends Exception {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/DuplicateItemNamesException.java#2 $$Change: 768601 $";

  /**
   * This class extends Exception directly, not BaseCustomizationException, so handlers for that
   * base do not catch it. The array is held as passed, not copied, and may be null.
   */
  private String[] mNames;

  /**
   * Only the two-argument constructor sets the type. The others leave it null, so getItemType
   * needs a null check.
   */
  private RepositoryItemType mItemType = null;

  /**
   * Creates new instance of <code>DuplicateItemNamesException<code>
   * 
   * @param pNames - names of duplicate repository items
   */
  public DuplicateItemNamesException(String[] pNames) {
    this.mNames = pNames;
  }

  /**
   * Creates new instance of <code>DuplicateItemNamesException<code>
   * 
   * @param pItemType - repository item type of duplicate repository items
   * @param pNames - names of duplicate repository items
   */
  public DuplicateItemNamesException(RepositoryItemType pItemType, String[] pNames) {
    this.mItemType = pItemType;
    this.mNames = pNames;
  }

  /**
   * Creates new instance of <code>DuplicateItemNamesException<code>
   * 
   * @param pNames - names of duplicate repository items
   * @param pCause - Throwable that cased the exception
   */
  public DuplicateItemNamesException(String[] pNames, Throwable pCause) {
    // This form sets no item type. The message comes from the cause.
    super(pCause);
    this.mNames = pNames;
  }

  /**
   * @return mItemType
   */
  public RepositoryItemType getItemType() {
    return mItemType;
  }

  /**
   * Returns names of duplicate repository items
   * 
   * @return names of duplicate repository items
   */
  public String[] getNames() {
    return mNames;
  }
}
