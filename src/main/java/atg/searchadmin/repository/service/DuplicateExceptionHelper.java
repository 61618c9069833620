package atg.searchadmin.repository.service;

import atg.repository.RepositoryException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;

import java.sql.SQLException;

import javax.ejb.EJBException;

/**
 * This is utility class to help save bean and catch duplicate exceptions.
 *
 */
public class DuplicateExceptionHelper {

  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/DuplicateExceptionHelper.java#2 $$Change: 768601 $";
  
  /**
   * Vendor markers are searched for anywhere in the SQL message. The first marker found decides
   * which single vendor code counts as a duplicate.
   */
  private static final String ORA_DB = "ORA";
  private static final String SOLID_DB = "SOLID";
  private static final String DB2_DB   = "DB2";
  /**
   * Analyze underlying exception.
   * @param pException the EJB exception thrown
   * @param pItemType the type of the bean
   * @param pItemId the id of the item
   * @param pName the name of the item
   * @throws DuplicateItemNameException if underlying exception is for a duplicate
   */
  public static void checkException(EJBException pException, RepositoryItemType pItemType, String pItemId, String pName)
      throws DuplicateItemNameException {
    // Only a RepositoryException that wraps an SQLException is examined; any other cause goes
    // straight to the rethrow.
    if (pException.getCausedByException() instanceof RepositoryException) {
      RepositoryException rEx = (RepositoryException) pException.getCausedByException();
      if (rEx != null && rEx.getCause() instanceof SQLException) {
        SQLException sqlEx = (SQLException) rEx.getCause();
        if (sqlEx != null) {
          int vendorErrorCode = sqlEx.getErrorCode();
          String errorMessage = sqlEx.getMessage();
          // A null or empty message skips all vendor checks, so even a matching code is rethrown
          // unchanged.
          if (errorMessage != null && errorMessage.length() > 0) {
            //Oracle setup
            if(errorMessage.indexOf(ORA_DB) >= 0) {
              if(vendorErrorCode == 1) {
                throw new DuplicateItemNameException(pItemId, pName, pItemType, pException);
              }
            } else if(errorMessage.indexOf(SOLID_DB) >= 0) {
              if(vendorErrorCode == 10005) {
                throw new DuplicateItemNameException(pItemId, pName, pItemType, pException);
              }
            // DB2 setup
            } else if(errorMessage.indexOf(DB2_DB) >= 0) {
              if(vendorErrorCode == -803) {
                throw new DuplicateItemNameException(pItemId, pName, pItemType, pException);
              }
            } else {
              //SQL-Server setup
              if(vendorErrorCode == 2627) {
                throw new DuplicateItemNameException(pItemId, pName, pItemType, pException);
              }
            }
          }
        }
      }
    }
    // Never returns normally: either the duplicate exception or the original EJB exception is
    // thrown.
    throw pException;
  }
  
}
