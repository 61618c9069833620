/*
 * Stand-in for the search routing system: a customization data adapter, the source of the
 * customization items of one or more customization kinds.
 */
package atg.search.adapter.customization;

import atg.search.adapter.exception.CustomizationItemNotFoundException;

import java.util.Collection;
import java.util.List;

public interface CustomizationDataAdapter {
  /**
   * The kinds of customization this adapter supplies.
   */
  Collection<CustomizationType> getSupportedCustomizationTypes();

  /**
   * The ids of the adapter's items of kind pCustomizationType (empty for an unsupported kind).
   */
  List<String> enumerateCustomizationItemsByType(CustomizationType pCustomizationType);

  /**
   * The item of kind pCustomizationType with id pCustomizationItemId.
   *
   * @throws CustomizationItemNotFoundException when the adapter has no such item
   */
  CustomizationItem getCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId)
      throws CustomizationItemNotFoundException;

  /**
   * True when all of the adapter's items apply to a project that selects the adapter, rather than
   * the items the project selects.
   */
  boolean isAutoApplyAll();

  /**
   * The ids of the items of kind pCustomizationType that apply by themselves to the project
   * pProjectId.
   */
  List<String> enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType,
                                                                    String pProjectId);
}
