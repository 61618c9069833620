/*
 * Gives facet set customization code the base service's repository homes and bean homes, each cast
 * to SearchAdminRepositoryHomes so callers get the facet-specific type.
 */
package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;

/**
 * This class provides access to repository homes and repositories
 * for facet set customization beans.
 * 
 */
public class RefinementConfigRepositoryService extends BaseCustomizationRepositoryService {

  /**
   * Returns the repository asset homes object.
   * @return the repository asset homes
   */
  public SearchAdminRepositoryHomes getRepositoryHomes() {
    // The configured homes must be SearchAdminRepositoryHomes, which hold the facet homes.
    return (SearchAdminRepositoryHomes) getBaseRepositoryHomes();
  }

  /**
   * Returns the repository bean homes object for use by services.
   * @return the repository bean homes
   */
  public SearchAdminRepositoryHomes getBeanHomes() {
    // If the configured bean homes are of another type, this cast throws ClassCastException; a
    // null value passes through unchanged.
    return (SearchAdminRepositoryHomes) getBaseBeanHomes();
  }
}
