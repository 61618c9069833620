/*
 * Stand-in for the search routing system: a customization item that can tell how it differs from
 * the command cached for it at the last indexing, so that only what changed is indexed anew.
 */
package atg.search.adapter.customization;

import atg.search.adapter.loader.command.CustomizationItemCommand;

public interface ComparableCustomizationItem extends CustomizationItem {
  /**
   * Compares the item with pCommand, the command cached for it (null when none was cached, i.e.
   * the item is new).
   */
  CompareCustomCommandResult checkCommandChanged(CustomizationItemCommand pCommand);
}
