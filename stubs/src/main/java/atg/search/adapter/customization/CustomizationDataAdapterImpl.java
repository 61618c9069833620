/*
 * Stand-in for the search routing system: the base of customization data adapters that run as
 * components of this server. A subclass lists and looks up its items; this class answers which
 * of them apply by themselves (all of them when autoApplyAll is set, none otherwise).
 */
package atg.search.adapter.customization;

import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CustomizationDataAdapterImpl extends GenericService implements CustomizationDataAdapter {
  private boolean mAutoApplyAll;

  public boolean isAutoApplyAll() {
    return mAutoApplyAll;
  }

  /**
   * Set from the component's configuration.
   */
  public void setAutoApplyAll(boolean pAutoApplyAll) {
    mAutoApplyAll = pAutoApplyAll;
  }

  /**
   * When the adapter applies all its items, the ids of all its items of the kind, whatever the
   * project; otherwise none. An unsupported kind has no items.
   */
  public List<String> enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType,
                                                                           String pProjectId) {
    List<String> ids = new ArrayList<String>();
    Collection<?> supported = getSupportedCustomizationTypes();
    if (isAutoApplyAll() && supported != null && supported.contains(pCustomizationType)) {
      ids.addAll(enumerateCustomizationItemsByType(pCustomizationType));
    }
    return ids;
  }
}
