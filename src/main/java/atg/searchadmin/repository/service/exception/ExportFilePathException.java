package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * Exception indicates that snapshot export file path and name is incorrect.
 * Export file path is being added to exception, and left out from the message.
 * 
 */
public class ExportFilePathException extends BaseCustomizationException {
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/exception/ExportFilePathException.java#2 $$Change: 768601 $";

  /**
   * Export file path is being added to exception, and left out from the message.
   * 
   */
  private String mFilePath;

  /**
   * @param pItemId - item id of snapshot record involved in the operation, the
   *          reason for this exception.
   * @param pName - name of snapshot record involved in export operation
   * @param pFilePath - path of the export file with the file name at the end,
   *          which is causing the export exception
   * @param pItemType - search sapshot item type
   * @param pCause - root Throawable that caused the exception
   * 
   */
  public ExportFilePathException(String pItemId, String pName, String pFilePath, RepositoryItemType pItemType, Throwable pCause) {
    // The path is kept in its own field and never goes into the message. The message comes only
    // from pCause, or is null.
    super(pItemId, pName, pItemType, pCause);
    // The path may be null. setFilePath can replace it after construction.
    this.mFilePath = pFilePath;
  }

  /**
   * @return mFilePath
   */
  public String getFilePath() {
    return mFilePath;
  }

  /**
   * Set file path for export exception.
   * 
   * @param pFilePath file path.
   */
  public void setFilePath(String pFilePath) {
    // getFilePath returns whatever value was set last.
    this.mFilePath = pFilePath;
  }
}
