package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Exception is being thrown, if import file does not exist.
 * 
 */
public class ImportFilePathException extends BaseCustomizationException {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/ImportFilePathException.java#2 $$Change: 768601 $";

  /**
   * Imports file path is being added to exception, and left out from the error
   * message.
   */
  private String mFilePath;

  /**
   * Creates new instance of <code>ImportFilePathException</code>
   * 
   * @param pItemId - item ID of the item which is being imported.
   * @param pItemType - snapshot item type
   * @param pCause - original exception thrown during unexpected behavior in
   *          import.
   * @param pFilePath - file path, which the exception refers to.
   */
  public ImportFilePathException(String pItemId, RepositoryItemType pItemType, Throwable pCause, String pFilePath) {
    // As in ImportFileFormatException, the item name stays null and the message comes only from
    // pCause. The cause precedes the path in the argument order.
    super(pItemId, pItemType, pCause);
    // The path is not part of the message. Read it with getFilePath.
    mFilePath = pFilePath;
  }

  /**
   * @return mFilePath
   */
  public String getFilePath() {
    return mFilePath;
  }

  /**
   * @param pFilePath
   */
  public void setFilePath(String pFilePath) {
    this.mFilePath = pFilePath;
  }

}
