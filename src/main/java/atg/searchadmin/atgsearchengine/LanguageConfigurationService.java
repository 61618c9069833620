/*
 * Keeps two lookups. One is a static table from English language names to ISO codes, built once
 * from the JDK's locale data. The other is the per-instance map of configured languages to their
 * dictionary adapter names, filled by doStartService from the configuration file.
 * getEnabledLanguages, getLanguageAdaptersMap and any validation built on them see an empty
 * configuration until the service has started. Name conversion and display names need only the
 * static table. generateLanguageLoadConfig turns a selection of languages and dictionaries into a
 * LoadLanguage command.
 */
package atg.searchadmin.atgsearchengine;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.search.adapter.loader.command.LoadLanguage;
import atg.search.routing.command.indexing.LanguageLoad;
import atg.search.routing.command.indexing.LanguageLoadParser;
import atg.search.routing.utils.Language;
import atg.xml.XMLFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The languages that the search engine is configured for, each with the dictionary adapters that it
 * can load, as the language configuration file lists them. Builds the command that loads the
 * languages selected for a project, and gives the names of languages in a user's locale.
 */
public class LanguageConfigurationService extends GenericService {

  /** Language codes ("en") by the long language names ("english") that the admin stores. */
  private static final Map<String, String> sCodeByName = new HashMap<String, String>();

  static {
    // Each ISO code is keyed by its English display name in lowercase, for example "fr" under
    // "french". Codes with no display name are skipped. When two codes share a name, the first one
    // listed keeps it.
    for (String code : Locale.getISOLanguages()) {
      String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
      if (!name.isEmpty() && !sCodeByName.containsKey(name)) {
        sCodeByName.put(name, code);
      }
    }
  }

  private XMLFile mLanguageConfigurationFile;

  /** The dictionary adapter names by language name, in the order of the configuration file. */
  private Map<String, List<String>> mLanguageAdaptersMap = new LinkedHashMap<String, List<String>>();

  /**
   * @return the language configuration file: the languages with their dictionaries
   */
  public XMLFile getLanguageConfigurationFile() {
    return mLanguageConfigurationFile;
  }

  /**
   * @param pLanguageConfigurationFile the language configuration file
   */
  public void setLanguageConfigurationFile(XMLFile pLanguageConfigurationFile) {
    mLanguageConfigurationFile = pLanguageConfigurationFile;
  }

  /**
   * Reads the language configuration file.
   */
  @Override
  public void doStartService() throws ServiceException {
    // The new map is filled completely before it replaces the old one, so a failed read leaves the
    // previous configuration. With no file configured, the result is an empty map, and no language
    // counts as enabled.
    Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
    if (mLanguageConfigurationFile != null) {
      try (InputStream in = mLanguageConfigurationFile.getAsStream()) {
        LanguageLoad load = LanguageLoadParser.parseLanguageConfig(in);
        for (Language language : load.getLanguages()) {
          // Keys are Language.toString(), and each dictionary list is copied into its own
          // ArrayList.
          map.put(language.toString(), new ArrayList<String>(load.getDictionaries(language)));
        }
      } catch (Exception e) {
        throw new ServiceException("Can't read the language configuration " + mLanguageConfigurationFile, e);
      }
    }
    mLanguageAdaptersMap = map;
  }

  /**
   * @return the names of the configured languages
   */
  public String[] getEnabledLanguages() {
    // Names come out in the order of the configuration file.
    return mLanguageAdaptersMap.keySet().toArray(new String[mLanguageAdaptersMap.size()]);
  }

  /**
   * @return the dictionary adapter names (a List of String) by language name
   */
  public Map<String, List<String>> getLanguageAdaptersMap() {
    // The map can't be changed through this view, but the lists it holds are the live ones. The
    // view also keeps showing the map that was current when it was taken, even if a later start
    // replaces the field.
    return Collections.unmodifiableMap(mLanguageAdaptersMap);
  }

  /**
   * The name of a language in the given locale, e.g. "Französisch" for "french" in German.
   *
   * @param pLocale the locale of the reader
   * @param pLanguage the long language name
   * @return the display name, or the given name for a language that is not known
   */
  public String getLanguageDisplayName(Locale pLocale, String pLanguage) {
    String code = convertLongNameToShort(pLanguage);
    if (code == null) {
      return pLanguage;
    }
    // A null locale falls back to the JVM's default locale.
    return new Locale(code).getDisplayLanguage(pLocale == null ? Locale.getDefault() : pLocale);
  }

  /**
   * The short name (language code) of a long language name: "en" for "english".
   *
   * @param pLongName the long language name, in any case
   * @return the code, or null for a name that is no language
   */
  public String convertLongNameToShort(String pLongName) {
    if (pLongName == null) {
      return null;
    }
    // Trimmed and lowercased before lookup, so " French " gives "fr" and an unknown name gives
    // null.
    return sCodeByName.get(pLongName.trim().toLowerCase(Locale.ENGLISH));
  }

  /**
   * Builds the command that loads the given languages with the given dictionaries.
   *
   * @param pSelectedLanguagesAndAdapters the dictionary adapter names (a List of String) by language
   *   name
   * @return the command
   * @throws IllegalArgumentException for a language name that is no language
   */
  public LoadLanguage generateLanguageLoadConfig(Map<String, List<String>> pSelectedLanguagesAndAdapters) {
    LanguageLoad load = new LanguageLoad();
    for (Map.Entry<String, List<String>> entry : pSelectedLanguagesAndAdapters.entrySet()) {
      // Each key must name a Language constant, or valueOf throws IllegalArgumentException. The
      // adapter lists are passed on exactly as given.
      load.addLanguage(Language.valueOf(entry.getKey()), entry.getValue());
    }
    LoadLanguage command = new LoadLanguage();
    command.setLanguageLoad(load);
    return command;
  }
}
