/*
 * Stand-in for the host framework's multisite support: where the search admin learns of the
 * sites whose content it indexes.
 */
package atg.search.multisite;

import atg.multisite.SiteManager;
import atg.nucleus.GenericService;

public class SiteIndexInfoService extends GenericService {
  private SiteManager mSiteManager;

  public SiteManager getSiteManager() { return mSiteManager; }
  public void setSiteManager(SiteManager pSiteManager) { mSiteManager = pSiteManager; }
}
