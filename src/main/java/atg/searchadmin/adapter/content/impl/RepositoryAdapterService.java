/*
 * A Nucleus service that only stores a RepositoryDocumentSubmitterSessionService reference set
 * through its setter, for the repository adapter code to read back; it adds no behaviour of its
 * own.
 */
package atg.searchadmin.adapter.content.impl;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.RepositoryDocumentSubmitterSessionService;

//-------------------------------------------------------------------------------
//class:	RepositoryAdapterService
//-------------------------------------------------------------------------------
/**
* Service holding the document submitter session service used by the repository adapter.
*/

public class RepositoryAdapterService extends GenericService 
{
  //---------------------------------------
  /** Class version string   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/RepositoryAdapterService.java#2 $$Change: 768601 $";

  /**
   * Null until setSessionService is called; the getter returns whatever was last set.
   */
  private RepositoryDocumentSubmitterSessionService mSessionService;

  public void setSessionService(RepositoryDocumentSubmitterSessionService pSessionService)
  {
    mSessionService = pSessionService;
  }

  public RepositoryDocumentSubmitterSessionService getSessionService()
  {
    return mSessionService;
  }
  
}  // end of class
