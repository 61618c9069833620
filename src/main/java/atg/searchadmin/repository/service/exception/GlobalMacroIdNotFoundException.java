/*
 * Reports a missing global macro and exposes its id through getId.
 */
package atg.searchadmin.repository.service.exception;

import atg.searchadmin.beans.RepositoryItemType;

/**
 * This exception indicates that no global macro has the given id.
 * 
 */
public class GlobalMacroIdNotFoundException extends ItemNotFoundException {

  /**
   * Creates a new <code>GlobalMacroIdNotFoundException</code>
   * 
   * @param pId id of the global macro that was not found
   * @param pCause cause of the exception, the failed lookup, may be null
   */
  public GlobalMacroIdNotFoundException(String pId, Throwable pCause) {
    // Records RepositoryItemType.TopicMacros as the item type, alongside the id and the cause.
    super(pId, RepositoryItemType.TopicMacros, pCause);
  }

  /**
   * Returns the id of the global macro that was not found.
   * 
   * @return the macro id
   */
  public String getId() {
    // Reads back the id that was given to the constructor and stored by the superclass.
    return getItemId();
  }
}
