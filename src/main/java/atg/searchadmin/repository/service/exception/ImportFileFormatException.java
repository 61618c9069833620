package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Exception is being thrown, if XML file is not in correct format.
 * 
 */

public class ImportFileFormatException extends BaseCustomizationException {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/ImportFileFormatException.java#2 $$Change: 768601 $";

  /**
   * Imports file path is being added to exception, and left out from the error
   * message.
   */
  private String mFilePath;

  /**
   * Creates new instance of <code>ImportFileFormatException</code>
   * 
   * @param pItemId - item ID of the item which is being imported.
   * @param pItemType - snapshot item type
   * @param pCause - original exception thrown during unexpected behavior in
   *          import.
   * @param pFilePath - file path, which the exception refers to.
   */
  public ImportFileFormatException(String pItemId, RepositoryItemType pItemType, Throwable pCause, String pFilePath) {
    // The two-argument base constructor leaves the item name null, and the message derives only
    // from pCause. Here the cause comes before the path, unlike in ExportFilePathException.
    super(pItemId, pItemType, pCause);
    // The path stays out of the message and may be null.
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
