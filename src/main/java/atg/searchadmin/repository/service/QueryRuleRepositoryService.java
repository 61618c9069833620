package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.queryrule.QueryRuleRepositoryHomes;

/**
 * This class provides access to repository homes and repositories
 * for query rule customization beans.
 * 
 */
public class QueryRuleRepositoryService extends BaseCustomizationRepositoryService {
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/QueryRuleRepositoryService.java#2 $$Change: 768601 $";

  /**
   * Returns the repository asset homes object.
   * @return the repository asset homes
   */
  public QueryRuleRepositoryHomes getRepositoryHomes() {
    // The cast requires the configured homes to be QueryRuleRepositoryHomes; any other type fails
    // with ClassCastException.
    return (QueryRuleRepositoryHomes) getBaseRepositoryHomes();
  }

  /**
   * Returns the repository bean homes object for use by services.
   * @return the repository bean homes
   */
  public QueryRuleRepositoryHomes getBeanHomes() {
    // These are the bean homes meant for services, separate from the asset homes above.
    return (QueryRuleRepositoryHomes) getBaseBeanHomes();
  }
}
