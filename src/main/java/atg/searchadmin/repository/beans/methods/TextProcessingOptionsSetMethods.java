/*
 * Builds the options property of a text processing options set on demand and keeps no state
 * between calls. Each call goes from the set's id, through the option home of
 * SearchAdminRepositoryHomes.reposImpl and its findByOptionsSet, to a map keyed by option name.
 */
package atg.searchadmin.repository.beans.methods;

import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * This class implements the dynamic properties of a TextProcessingOptionsSet, that look up their
 * values in the Repository.
 */
public class TextProcessingOptionsSetMethods {

  /**
   * Returns the options of the set by their names: the textProcessingOption items that refer to
   * the set, in the order they were added. The map is read-only and is built anew on every call,
   * so an option that was created or removed since shows at once. A set without an id, or one
   * that was never written, has no options.
   *
   * @param pOptionsSet the set
   * @return map of option name to TextProcessingOptionBase
   */
  public Map getOptions(TextProcessingOptionsSet pOptionsSet) {
    // LinkedHashMap keeps the first position of a key when it is put again. Example: if the finder
    // returns x1 named a, x2 named b and x3 named a, the keys come out in the order a, b, and a
    // maps to x3.
    Map<String, TextProcessingOptionBase> options = new LinkedHashMap<String, TextProcessingOptionBase>();
    String setId = pOptionsSet.getId();
    if (setId != null) {
      Collection found;
      try {
        // FinderException is checked, so it is wrapped in the unchecked EJBException and
        // getOptions declares no exception.
        found = SearchAdminRepositoryHomes.reposImpl.getTextProcessingOptionBaseHome().findByOptionsSet(setId);
      } catch (FinderException e) {
        throw new EJBException(e);
      }
      // Each found item is cast, so an element that is not a TextProcessingOptionBase stops the
      // call with a ClassCastException.
      for (Object item : found) {
        TextProcessingOptionBase option = (TextProcessingOptionBase) item;
        // an option of the same name added later hides the earlier one; the service keeps one
        // option of a name per set
        options.put(option.getName(), option);
      }
    }
    return Collections.unmodifiableMap(options);
  }
}
