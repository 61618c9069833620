/*
 * Stand-in for the host framework's site management, which is not rebuilt: whether the host
 * serves several sites, as configured.
 */
package atg.multisite;

import atg.nucleus.GenericService;

public class SiteManager extends GenericService {
  private boolean mMultisiteEnabled;

  public boolean isMultisiteEnabled() { return mMultisiteEnabled; }
  public void setMultisiteEnabled(boolean pEnabled) { mMultisiteEnabled = pEnabled; }
}
