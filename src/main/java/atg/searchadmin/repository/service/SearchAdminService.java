package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

/**
 * The service	used to	configure the NeoSee admin service
 */
public class SearchAdminService
  extends BaseService {

  /** This string provides CVS version identification information.		*/
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SearchAdminService.java#2 $$Change: 768601 $";

  /**
   * The cast throws ClassCastException unless the configured repository Homes is a
   * SearchAdminRepositoryHomes; getBeanHomes has the same requirement.
   */
  public SearchAdminRepositoryHomes getRepositoryHomes() {
    return (SearchAdminRepositoryHomes)getBaseRepositoryHomes();
  }

  public SearchAdminRepositoryHomes	getBeanHomes() {
    return	(SearchAdminRepositoryHomes)getBaseBeanHomes();
  }

}
