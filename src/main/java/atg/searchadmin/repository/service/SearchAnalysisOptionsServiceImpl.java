/*
 * Answers the search analysis options of a query analysis. It builds, on first use, an ordered
 * list and a by-name map of option definitions from the configured XML file. It finds the
 * sao-level textProcessingOptionsSet items of projects and works out a set's language, target
 * language, adaptors, interpretation mode and search parameters. Each of these reads the set's own
 * values first, then the definition's defaults, then a fixed or derived fallback. Every reader of
 * the definitions calls loadOptions first, so callers need no set-up step, and the removal of
 * orphaned sets runs in one demarcated transaction.
 */
package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.search.routing.command.search.QueryRequest;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOptionsParser;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;

/**
 * Implementation of {@code SearchAnalysisOptionsService}. The option definitions are read from
 * the definition file by a {@link SearchAnalysisOptionsParser} when they are first asked for; an
 * option of that file may start as a copy of a text processing option. The sets are
 * textProcessingOptionsSet items of the level sao, each of one project.
 *
 * @see atg.searchadmin.repository.service.SearchAnalysisOptionsService
 */
public class SearchAnalysisOptionsServiceImpl extends SearchAdminService
  implements SearchAnalysisOptionsService {

  // -------------------------------------
  // Properties
  // -------------------------------------

  private XMLFile mDefinitionFile;

  /**
   * The file of the option definitions.
   */
  public XMLFile getDefinitionFile() {
    return mDefinitionFile;
  }

  public void setDefinitionFile(XMLFile pDefinitionFile) {
    mDefinitionFile = pDefinitionFile;
  }

  private TextProcessingOptionsServiceImpl mTextProcessingOptionsService;

  /**
   * The text processing options service, whose options the search analysis options may copy and
   * which knows the special language values.
   */
  public TextProcessingOptionsServiceImpl getTextProcessingOptionsService() {
    return mTextProcessingOptionsService;
  }

  public void setTextProcessingOptionsService(TextProcessingOptionsServiceImpl pTextProcessingOptionsService) {
    mTextProcessingOptionsService = pTextProcessingOptionsService;
  }

  private LanguageConfigurationService mLanguageConfigurationService;

  /**
   * The service whose enabled languages are the values of the language options.
   */
  public LanguageConfigurationService getLanguageConfigurationService() {
    return mLanguageConfigurationService;
  }

  public void setLanguageConfigurationService(LanguageConfigurationService pLanguageConfigurationService) {
    mLanguageConfigurationService = pLanguageConfigurationService;
  }

  private TransactionManager mTransactionManager;

  /**
   * The transaction manager that the removal of sets runs in.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  private String mLanguageOptionName = "language";

  public String getLanguageOptionName() {
    return mLanguageOptionName;
  }

  public void setLanguageOptionName(String pLanguageOptionName) {
    mLanguageOptionName = pLanguageOptionName;
  }

  private String mTargetLanguageOptionName = "targetLanguage";

  /**
   * The name of the option of the language that the results are given in.
   */
  public String getTargetLanguageOptionName() {
    return mTargetLanguageOptionName;
  }

  public void setTargetLanguageOptionName(String pTargetLanguageOptionName) {
    mTargetLanguageOptionName = pTargetLanguageOptionName;
  }

  private String mAdaptorsOptionName = "adaptors";

  /**
   * The name of the option of the dictionary adaptors.
   */
  public String getAdaptorsOptionName() {
    return mAdaptorsOptionName;
  }

  public void setAdaptorsOptionName(String pAdaptorsOptionName) {
    mAdaptorsOptionName = pAdaptorsOptionName;
  }

  private String mInterpretationModeOptionName = "interpretationMode";

  /**
   * The name of the option of the query interpretation mode.
   */
  public String getInterpretationModeOptionName() {
    return mInterpretationModeOptionName;
  }

  public void setInterpretationModeOptionName(String pInterpretationModeOptionName) {
    mInterpretationModeOptionName = pInterpretationModeOptionName;
  }

  private String mSearchParamsOptionName = "searchParams";

  /**
   * The name of the option of the additional search parameters.
   */
  public String getSearchParamsOptionName() {
    return mSearchParamsOptionName;
  }

  public void setSearchParamsOptionName(String pSearchParamsOptionName) {
    mSearchParamsOptionName = pSearchParamsOptionName;
  }

  // -------------------------------------
  // Option definitions
  // -------------------------------------

  /** The option definitions, null until they are read */
  private List<SearchAnalysisOption> mOptions;

  /** The option definitions by name */
  private Map<String, SearchAnalysisOption> mOptionsByName;

  public List<SearchAnalysisOption> getOptions() {
    loadOptions();
    // Both views wrap the live collections, so options added later through addOption show through
    // them, while callers can't modify them.
    return Collections.unmodifiableList(mOptions);
  }

  public Map<String, SearchAnalysisOption> getOptionsByName() {
    loadOptions();
    return Collections.unmodifiableMap(mOptionsByName);
  }

  /**
   * Adds an option definition; the parser calls this for each option it reads. An option of the
   * same name is replaced.
   *
   * @param pOption the option, ignored if null
   */
  public synchronized void addOption(SearchAnalysisOption pOption) {
    // Nameless options are dropped because the by-name map needs a key.
    if (pOption == null || pOption.getName() == null) {
      return;
    }
    // outside of the parse, the definition file is read first
    loadOptions();
    // Map.put returns the replaced definition, and a LinkedHashMap keeps the key at its first
    // insertion position. Patching the list at the old index keeps both in definition-file order.
    // Example: defining b again after a, b, c leaves a, b, c with the new b.
    SearchAnalysisOption old = mOptionsByName.put(pOption.getName(), pOption);
    if (old != null) {
      mOptions.set(mOptions.indexOf(old), pOption);
    } else {
      mOptions.add(pOption);
    }
  }

  /**
   * Reads the definition file, once. An error is logged and leaves the options read before it.
   */
  private synchronized void loadOptions() {
    // Once the list exists, whether it is full, partial or empty after an error, the file is never
    // read again.
    if (mOptions != null) {
      return;
    }
    // Assigned before parsing because the parser calls back into addOption, which calls
    // loadOptions again on the same thread. The reentrant lock lets it in, and the non-null list
    // makes it return at once instead of recursing.
    mOptions = new ArrayList<SearchAnalysisOption>();
    mOptionsByName = new LinkedHashMap<String, SearchAnalysisOption>();
    // the homes set up the enumerations of the data model, such as the levels that the options
    // are compared with
    getRepositoryHomes();
    // Without either dependency the definitions stay empty for the life of this instance, so every
    // lookup below falls back past the defaults.
    if (getDefinitionFile() == null || getTextProcessingOptionsService() == null) {
      if (isLoggingError()) {
        logError("The definition file or the text processing options service of the search analysis options is not configured");
      }
      return;
    }
    List<String> languages = new ArrayList<String>();
    // The enabled languages are copied into a fresh list, so the parser always receives a non-null
    // list, empty when none are configured.
    if (getLanguageConfigurationService() != null && getLanguageConfigurationService().getEnabledLanguages() != null) {
      languages.addAll(Arrays.asList(getLanguageConfigurationService().getEnabledLanguages()));
    }
    try {
      InputStream in = getDefinitionFile().getAsStream();
      try {
        new SearchAnalysisOptionsParser(getTextProcessingOptionsService(), languages, this)
            .parse(in, getDefinitionFile().getPath());
      } finally {
        // Closed in finally so the stream is released even when parsing throws; a failure to close
        // is caught as IOException below.
        in.close();
      }
    } catch (XMLFileException e) {
      if (isLoggingError()) {
        logError("Can't read the search analysis options from " + getDefinitionFile(), e);
      }
    } catch (IOException e) {
      if (isLoggingError()) {
        logError("Can't read the search analysis options from " + getDefinitionFile(), e);
      }
    } catch (WrongXMLFormatException e) {
      if (isLoggingError()) {
        logError("Can't read the search analysis options from " + getDefinitionFile(), e);
      }
    }
  }

  // -------------------------------------
  // Sets
  // -------------------------------------

  public TextProcessingOptionsSet findSAOSetById(String pId) throws ItemNotFoundException {
    // A null id is reported as not found instead of reaching the finder.
    if (pId == null) {
      throw new ItemNotFoundException(pId, RepositoryItemType.SAOSet, null);
    }
    try {
      return getRepositoryHomes().getTextProcessingOptionsSetHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.SAOSet, e);
    }
  }

  public Collection<TextProcessingOptionsSet> findSAOSetsByProject(String pProjectId)
      throws ItemNotFoundException {
    if (pProjectId == null) {
      throw new ItemNotFoundException(pProjectId, RepositoryItemType.SearchProject, null);
    }
    try {
      // The result is discarded; the lookup exists so that a missing project raises
      // ItemNotFoundException before the sets are searched.
      getRepositoryHomes().getSearchProjectHome().findByPrimaryKey(pProjectId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pProjectId, RepositoryItemType.SearchProject, e);
    }
    List<TextProcessingOptionsSet> result = new ArrayList<TextProcessingOptionsSet>();
    try {
      // Only sets whose level matches the string form of the sao level and whose project matches
      // are returned. The finder's untyped collection is cast element by element into a typed
      // list.
      for (Object set : getRepositoryHomes().getTextProcessingOptionsSetHome()
          .findByLevelAndProject(TextProcessingOptionsSetLevel.getSao().toString(), pProjectId)) {
        result.add((TextProcessingOptionsSet) set);
      }
    } catch (FinderException e) {
      throw new ItemNotFoundException(pProjectId, RepositoryItemType.SearchProject, e);
    }
    return result;
  }

  public void removeSAOWithDeletedProject() throws RemoveException, PersistenceException {
    TransactionDemarcation td = new TransactionDemarcation();
    // Starts true so that any exception leaving the try block, including an unchecked one or a
    // RemoveException, makes the finally block roll back every removal.
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      Collection sets = getRepositoryHomes().getTextProcessingOptionsSetHome()
          .findByLevel(TextProcessingOptionsSetLevel.getSao().toString());
      for (Object item : sets) {
        TextProcessingOptionsSet set = (TextProcessingOptionsSet) item;
        if (!projectExists(set.getProjectId())) {
          if (isLoggingDebug()) {
            logDebug("Removing the search analysis options set " + set.getId() + " of the deleted project "
                + set.getProjectId());
          }
          getTextProcessingOptionsService().removeOptionsSet(set);
        }
      }
      // Reached only after every orphaned set was removed, so the transaction commits only when
      // the whole loop succeeds.
      rollback = false;
    } catch (FinderException e) {
      throw new PersistenceException("Can't find the search analysis options sets", e);
    } catch (TransactionDemarcationException e) {
      throw new PersistenceException("Can't remove the search analysis options sets of deleted projects", e);
    } finally {
      try {
        // An exception thrown here takes the place of any exception already leaving the try block.
        td.end(rollback);
      } catch (TransactionDemarcationException e) {
        throw new PersistenceException("Can't remove the search analysis options sets of deleted projects", e);
      }
    }
  }

  /**
   * Whether a project of the id exists.
   */
  private boolean projectExists(String pProjectId) {
    // A null id counts as a missing project, so sets without a project id are removed as orphans.
    if (pProjectId == null) {
      return false;
    }
    try {
      getRepositoryHomes().getSearchProjectHome().findByPrimaryKey(pProjectId);
      return true;
    } catch (FinderException e) {
      return false;
    }
  }

  // -------------------------------------
  // Values of sets
  // -------------------------------------

  public String getLanguage(TextProcessingOptionsSet pSet) {
    String language = getSetValue(pSet, getLanguageOptionName());
    // Only sao-level sets and the null set fall back to the default language, and a set of another
    // level without its own value returns null. Example: a sao set with a blank language gets the
    // definition's first default, while a non-sao set with the same value gets null.
    if (language == null && (pSet == null || TextProcessingOptionsSetLevel.getSao().equals(pSet.getLevel()))) {
      language = getDefaultValue(getLanguageOptionName());
    }
    return language;
  }

  public String getTargetLanguage(TextProcessingOptionsSet pSet) {
    String language = getSetValue(pSet, getTargetLanguageOptionName());
    if (language == null) {
      language = getDefaultValue(getTargetLanguageOptionName());
    }
    // The target falls back to the source language when neither the set nor the definition gives
    // one, or when the value found is a special language value. getLanguage then applies its own
    // level rule, so the result can still be null.
    if (language == null || isSpecialLanguageValue(language)) {
      language = getLanguage(pSet);
    }
    return language;
  }

  public String[] getAdaptors(TextProcessingOptionsSet pSet) {
    // A set that holds the option with an empty values array counts as giving values, so the
    // definition's defaults are not used for it.
    String[] values = getSetValues(pSet, getAdaptorsOptionName());
    if (values == null) {
      SearchAnalysisOption option = getOptionsByName().get(getAdaptorsOptionName());
      // With no adaptors definition the list starts empty, and only the language map can fill it.
      values = (option == null) ? new String[0] : option.getDefaultValues();
    }
    List<String> adaptors = new ArrayList<String>();
    for (String value : values) {
      // Entries are trimmed, and blanks and nulls are dropped. Example: values " a ", "" and null
      // give just a.
      if (value != null && value.trim().length() > 0) {
        adaptors.add(value.trim());
      }
    }
    // without adaptors of its own, the analysis uses all the adaptors of the set's language
    if (adaptors.isEmpty() && getLanguageConfigurationService() != null) {
      String language = getLanguage(pSet);
      Map<String, List<String>> adaptorsMap = getLanguageConfigurationService().getLanguageAdaptersMap();
      // Each check guards against a null: no language, no map or no entry for the language all
      // leave the result empty.
      if (language != null && adaptorsMap != null && adaptorsMap.get(language) != null) {
        adaptors.addAll(adaptorsMap.get(language));
      }
    }
    return adaptors.toArray(new String[adaptors.size()]);
  }

  public String getInterpretationMode(TextProcessingOptionsSet pSet) {
    String mode = getSetValue(pSet, getInterpretationModeOptionName());
    if (mode == null) {
      mode = getDefaultValue(getInterpretationModeOptionName());
    }
    if (mode == null) {
      // Final fallback when neither the set nor the definition gives a mode, so the result is
      // never null.
      mode = QueryRequest.Mode.AND.toString();
    }
    return mode;
  }

  public String getSearchParams(TextProcessingOptionsSet pSet) {
    String[] values = getSetValues(pSet, getSearchParamsOptionName());
    if (values != null) {
      // Unlike the other options, the raw first value is returned, even when it is blank or null,
      // and an empty values array gives an empty string. A set holding the option therefore always
      // overrides the default. Example: an empty array gives "", while a set without the option
      // gets the default.
      return (values.length == 0) ? "" : values[0];
    }
    return getDefaultValue(getSearchParamsOptionName());
  }

  // -------------------------------------
  // Helpers
  // -------------------------------------

  /**
   * The values that a set gives an option; null when there is no set or the set does not hold
   * the option.
   */
  private String[] getSetValues(TextProcessingOptionsSet pSet, String pOptionName) {
    if (pSet == null) {
      return null;
    }
    // The set's options are looked up by name and cast to TextProcessingOptionBase; an entry of
    // another type would throw ClassCastException.
    TextProcessingOptionBase option = (TextProcessingOptionBase) pSet.getOptions().get(pOptionName);
    if (option == null || option.getValues() == null) {
      return null;
    }
    return option.getValues();
  }

  /**
   * The first value that a set gives an option; null when it gives none, or an empty one.
   */
  private String getSetValue(TextProcessingOptionsSet pSet, String pOptionName) {
    String[] values = getSetValues(pSet, pOptionName);
    // Blank first values count as absent, so callers fall through to the defaults. Example: values
    // "  " and en give null, not en.
    if (values == null || values.length == 0 || values[0] == null || values[0].trim().length() == 0) {
      return null;
    }
    return values[0];
  }

  /**
   * The first default value of an option; null when the option is not defined or has none.
   */
  private String getDefaultValue(String pOptionName) {
    SearchAnalysisOption option = getOptionsByName().get(pOptionName);
    // Only the first default is used here; getAdaptors reads the whole default array instead.
    if (option == null || option.getDefaultValues().length == 0) {
      return null;
    }
    return option.getDefaultValues()[0];
  }

  /**
   * Whether a language value names no language.
   */
  private boolean isSpecialLanguageValue(String pValue) {
    // The value is lowercased before the lookup, and without a text processing options service no
    // value is special.
    return getTextProcessingOptionsService() != null
        && getTextProcessingOptionsService().getSpecialLanguageValues().contains(pValue.toLowerCase());
  }
}
