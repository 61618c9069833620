/*
 * Stand-in for the search routing system: an indexing request that loads a language
 * configuration: the languages that the index is to hold, each with the names of its
 * dictionaries.
 */
package atg.search.routing.command.indexing;

import atg.search.routing.utils.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LanguageLoad extends IndexingRequest {
  private static final long serialVersionUID = 1L;

  private final Map<Language, List<String>> mDictionaries = new LinkedHashMap<Language, List<String>>();

  /** Adds a language with the names of its dictionaries; a language added again is replaced. */
  public void addLanguage(Language pLanguage, List<String> pDictionaries) {
    mDictionaries.put(pLanguage, pDictionaries == null
        ? new ArrayList<String>() : new ArrayList<String>(pDictionaries));
  }

  /** The languages, in the order added. */
  public List<Language> getLanguages() {
    return new ArrayList<Language>(mDictionaries.keySet());
  }

  /** The dictionary names of a language; null for a language that the configuration lacks. */
  public List<String> getDictionaries(Language pLanguage) {
    List<String> dictionaries = mDictionaries.get(pLanguage);
    return dictionaries == null ? null : Collections.unmodifiableList(dictionaries);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + mDictionaries;
  }
}
