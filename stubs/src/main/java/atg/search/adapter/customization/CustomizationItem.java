/*
 * Stand-in for the search routing system: one customization item (a dictionary, a rule set, a
 * language configuration, ...) that a customization data adapter supplies. Asked to acquire, it
 * hands its customization commands to the acquire session.
 */
package atg.search.adapter.customization;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;

public interface CustomizationItem {
  /**
   * The id of the item within its adapter.
   */
  String getId();

  /**
   * The name shown for the item.
   */
  String getDisplayName();

  CustomizationType getCustomizationType();

  /**
   * Hands the item's commands to pSession and returns how the acquisition ended.
   */
  AcquireSessionStatus acquireCustomizations(AcquireSession pSession) throws AdapterException;
}
