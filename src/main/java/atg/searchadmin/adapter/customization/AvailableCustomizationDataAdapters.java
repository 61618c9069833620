package atg.searchadmin.adapter.customization;

import atg.search.adapter.exception.AdapterException;

import java.util.Set;

/**
 * What knows the customization data adapters that the search projects may select: the adapters
 * of all the customization sources that are configured.
 */
public interface AvailableCustomizationDataAdapters {

  /**
   * Returns the customization data adapters of all configured customization sources.
   *
   * @return a Set of CustomizationDataAdapter objects
   * @throws AdapterException if an adapter can not be instantiated
   */
  Set getAvailableAdapters() throws AdapterException;
}
