/*
 * Keeps the definitions of the text processing options and manages the sets that give those
 * options values, which are stored as repository items, together with their export to XML and
 * import from it. The definitions are read once, when first needed, by loadOptions, which hands
 * this object to a parser that calls addOption for each definition. Every lookup of a definition
 * goes through getOptions or getOptionsByName, so the file is always read before it is used.
 * Changes that touch several items run between a TransactionDemarcation begin and end, with a
 * rollback flag that is cleared only after the last step. Import reads the export format with
 * SetFileParser and checks every option before it creates anything.
 */
package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.repository.service.tpo.TextProcessingOptionValue;
import atg.searchadmin.repository.service.tpo.TextProcessingOptionsParser;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of {@code TextProcessingOptionsService}. The option definitions are read from
 * the definition file (see {@link TextProcessingOptionsParser}) when they are first asked for;
 * the sets and their options are textProcessingOptionsSet and textProcessingOption items of the
 * repository.
 *
 * @see atg.searchadmin.repository.service.TextProcessingOptionsService
 */
public class TextProcessingOptionsServiceImpl extends SearchAdminService
  implements TextProcessingOptionsService {

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** The root element of an exported set */
  public static final String TAG_SET = "textProcessingOptionsSet";

  /** The element of one option of an exported set */
  public static final String TAG_OPTION = "option";

  /** The element of one value of an option of an exported set */
  public static final String TAG_VALUE = "value";

  /** The attribute of the name of a set or option */
  public static final String ATTR_NAME = "name";

  /** The attribute of the level of a set */
  public static final String ATTR_LEVEL = "level";

  /** The attribute of the description of a set */
  public static final String ATTR_DESCRIPTION = "description";

  /** The type of int options starts with this */
  private static final String INT_TYPE_PREFIX = "int";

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

  private ContentService mContentService;

  /**
   * The service of the customization selections of projects and content sets, which drop a set
   * when it is deleted.
   */
  public ContentService getContentService() {
    // A content service that was set explicitly wins; otherwise the one from the ServiceFactory is
    // looked up on every call, so nothing needs to be wired for the default case.
    return (mContentService != null) ? mContentService : ServiceFactory.getInstance().getContentService();
  }

  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  private TransactionManager mTransactionManager;

  /**
   * The transaction manager that the changes of several items run in.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  private String mQueryCategoryName = "query";

  public String getQueryCategoryName() {
    return mQueryCategoryName;
  }

  public void setQueryCategoryName(String pQueryCategoryName) {
    mQueryCategoryName = pQueryCategoryName;
  }

  private Collection<String> mLanguageOptionNames = new ArrayList<String>();

  public Collection<String> getLanguageOptionNames() {
    return mLanguageOptionNames;
  }

  public void setLanguageOptionNames(Collection<String> pLanguageOptionNames) {
    // A null collection becomes an empty list, so getLanguageOptionNames never returns null and
    // callers can iterate over it without a check.
    mLanguageOptionNames = (pLanguageOptionNames == null) ? new ArrayList<String>() : pLanguageOptionNames;
  }

  private Collection<String> mSpecialLanguageValues = new ArrayList<String>();

  public Collection<String> getSpecialLanguageValues() {
    return mSpecialLanguageValues;
  }

  /**
   * The values are kept in lower case, as callers look them up.
   */
  public void setSpecialLanguageValues(Collection<String> pSpecialLanguageValues) {
    // A new list is built rather than keeping the caller's collection, so later changes to the
    // caller's collection don't reach this service, and every stored entry is lower case.
    List<String> values = new ArrayList<String>();
    if (pSpecialLanguageValues != null) {
      for (String value : pSpecialLanguageValues) {
        values.add(value.toLowerCase());
      }
    }
    mSpecialLanguageValues = values;
  }

  private Collection<String> mRequiredOptions = new ArrayList<String>();

  public Collection<String> getRequiredOptions() {
    return mRequiredOptions;
  }

  public void setRequiredOptions(Collection<String> pRequiredOptions) {
    // As with the language option names, null is replaced by an empty list, which makes
    // addRequiredOptions do nothing rather than fail.
    mRequiredOptions = (pRequiredOptions == null) ? new ArrayList<String>() : pRequiredOptions;
  }

  // -------------------------------------
  // Option definitions
  // -------------------------------------

  /** The option definitions, null until they are read */
  private List<TextProcessingOption> mOptions;

  /** The option definitions by name */
  private Map<String, TextProcessingOption> mOptionsByName;

  public List<TextProcessingOption> getOptions() {
    // loadOptions runs first on every call, but it returns at once after the first read; the
    // unmodifiable view still reflects definitions added later through addOption.
    loadOptions();
    return Collections.unmodifiableList(mOptions);
  }

  public Map<String, TextProcessingOption> getOptionsByName() {
    loadOptions();
    return Collections.unmodifiableMap(mOptionsByName);
  }

  /**
   * Adds an option definition; the parser calls this for each option it reads. An option of the
   * same name is replaced.
   *
   * @param pOption the option, ignored if null
   */
  public synchronized void addOption(TextProcessingOption pOption) {
    // A definition without a name could not be found by name, so it is dropped instead of being
    // put under a null key.
    if (pOption == null || pOption.getName() == null) {
      return;
    }
    // outside of the parse, the definition file is read first
    loadOptions();
    // The map's put returns the definition it displaced; that definition is then swapped in place
    // in the list, so a redefinition keeps the position of the first one. For example, with
    // definitions [a, b, c], adding a new b gives [a, b', c] rather than [a, c, b'].
    TextProcessingOption old = mOptionsByName.put(pOption.getName(), pOption);
    if (old != null) {
      mOptions.set(mOptions.indexOf(old), pOption);
    } else {
      mOptions.add(pOption);
    }
  }

  /**
   * Returns the names of the enabled languages, empty if there is no language configuration.
   *
   * @return list of language names
   */
  public List<String> getEnabledLanguages() {
    List<String> languages = new ArrayList<String>();
    if (getLanguageConfigurationService() != null) {
      // The configuration service may hand back null for its enabled languages; the list returned
      // here is then empty rather than null.
      String[] enabled = getLanguageConfigurationService().getEnabledLanguages();
      if (enabled != null) {
        languages.addAll(Arrays.asList(enabled));
      }
    }
    return languages;
  }

  /**
   * Reads the definition file, once. An error is logged and leaves the options read before it.
   */
  private synchronized void loadOptions() {
    // Because mOptions is assigned before the parse starts, the parser's calls back into
    // addOption, and through it into loadOptions on the same thread, return here at once instead
    // of reading the file again. Holding the monitor is allowed again by the same thread, so the
    // nested calls don't block.
    if (mOptions != null) {
      return;
    }
    // Once these are assigned, the file is never read again, even when the read below fails; a
    // failed parse leaves whatever definitions were added before the error.
    mOptions = new ArrayList<TextProcessingOption>();
    mOptionsByName = new LinkedHashMap<String, TextProcessingOption>();
    // the homes set up the enumerations of the data model, such as the levels that the options
    // are compared with
    getRepositoryHomes();
    // Without a definition file the definitions stay empty for the life of the service, and every
    // lookup by name returns null.
    if (getDefinitionFile() == null) {
      if (isLoggingError()) {
        logError("No definition file of the text processing options is configured");
      }
      return;
    }
    try {
      InputStream in = getDefinitionFile().getAsStream();
      try {
        // The enabled languages are passed to the parser as well as this service, which receives
        // each definition through addOption.
        new TextProcessingOptionsParser(this, getEnabledLanguages()).parse(in, getDefinitionFile().getPath());
      } finally {
        // The stream is closed in a finally block, so it is released even when the parse throws.
        in.close();
      }
    } catch (XMLFileException e) {
      if (isLoggingError()) {
        logError("Can't read the text processing options from " + getDefinitionFile(), e);
      }
    } catch (IOException e) {
      if (isLoggingError()) {
        logError("Can't read the text processing options from " + getDefinitionFile(), e);
      }
    } catch (WrongXMLFormatException e) {
      if (isLoggingError()) {
        logError("Can't read the text processing options from " + getDefinitionFile(), e);
      }
    }
  }

  // -------------------------------------
  // Text processing options sets
  // -------------------------------------

  public TextProcessingOptionsSet createSet() throws CreateException {
    // The set is only created here; it is stored later, by saveTPOSet, which keeps this creation
    // date because it is no longer null.
    TextProcessingOptionsSet set = getRepositoryHomes().getTextProcessingOptionsSetHome().create();
    Date now = new Date();
    set.setCreated(now);
    set.setLastModified(now);
    return set;
  }

  public boolean checkDuplicate(String pSetId, String pName, String pLevel, String pProjectId) {
    // A set without a name never counts as a duplicate.
    if (pName == null) {
      return false;
    }
    Collection sets;
    try {
      if (pLevel != null) {
        // With a level, the finder returns only the sets of that name and level; without a level,
        // all sets are fetched and then filtered in the loop below.
        sets = getRepositoryHomes().getTextProcessingOptionsSetHome().findByNameAndLevel(pName, pLevel);
      } else {
        sets = getRepositoryHomes().getTextProcessingOptionsSetHome().findAll();
      }
    } catch (FinderException e) {
      throw new EJBException(e);
    }
    for (Object item : sets) {
      TextProcessingOptionsSet set = (TextProcessingOptionsSet) item;
      // without a level, only the sets without a level are compared
      if (pLevel == null && (set.getLevel() != null || !pName.equals(set.getName()))) {
        continue;
      }
      // Two null project ids count as the same project. For example, a global set named "base"
      // clashes with another global "base" of the same level, but not with a "base" that belongs
      // to project p1.
      boolean sameProject = (pProjectId == null) ? set.getProjectId() == null : pProjectId.equals(set.getProjectId());
      // A set whose id is pSetId is the set being saved itself, so keeping its own name is not a
      // duplicate; a new set passes null, and then any match counts.
      if (sameProject && (pSetId == null || !pSetId.equals(set.getId()))) {
        return true;
      }
    }
    return false;
  }

  public void saveTPOSet(TextProcessingOptionsSet pSet) throws DuplicateItemNameException {
    String level = (pSet.getLevel() == null) ? null : pSet.getLevel().toString();
    // The name check runs before the transaction begins, so a duplicate name stops the save before
    // anything is written.
    if (checkDuplicate(pSet.getId(), pSet.getName(), level, pSet.getProjectId())) {
      throw new DuplicateItemNameException(pSet.getId(), pSet.getName(), getItemType(pSet), null);
    }
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      Date now = new Date();
      // An existing creation date is kept; only a set that never had one is dated now.
      if (pSet.getCreated() == null) {
        pSet.setCreated(now);
      }
      pSet.setLastModified(now);
      // The set is written before its required options are added, and both happen in the same
      // transaction, so a failure while adding an option rolls back the set as well.
      pSet.writeInstance();
      if (TextProcessingOptionsSetLevel.getIndex().equals(pSet.getLevel())) {
        addRequiredOptions(pSet);
      }
      // The flag is cleared only after every step has succeeded; any exception leaves it true, and
      // the finally block then rolls the transaction back.
      rollback = false;
    } catch (TransactionDemarcationException e) {
      throw new EJBException(e);
    } catch (CreateException e) {
      throw new EJBException(e);
    } finally {
      // endTransaction turns a failure to end the transaction into an unchecked EJBException, so
      // the method keeps the checked exceptions it declares.
      endTransaction(td, rollback);
    }
  }

  /**
   * Gives a set the required options it lacks, with their default values.
   */
  private void addRequiredOptions(TextProcessingOptionsSet pSet) throws CreateException {
    Map options = pSet.getOptions();
    // A required name with no definition is skipped, and so is an option the set already holds, so
    // running this again adds nothing twice.
    for (String name : getRequiredOptions()) {
      TextProcessingOption definition = getOptionsByName().get(name);
      if (definition != null && !options.containsKey(name)) {
        createOptionItem(pSet, name, definition.getDefaultValues());
      }
    }
  }

  public TextProcessingOptionBase createOption(TextProcessingOptionsSet pSet, String pOptionName)
      throws CreateException {
    // For search analysis options sets the definition may also come from the search analysis
    // options service; see findDefinition.
    TextProcessingOption definition = findDefinition(pSet, pOptionName);
    if (definition == null) {
      throw new CreateException("No option " + pOptionName + " is defined for the set " + pSet.getName());
    }
    // The set's options map is keyed by option name, which is what keeps one option of each name
    // per set.
    if (pSet.getOptions().containsKey(pOptionName)) {
      throw new CreateException("The set " + pSet.getName() + " has the option " + pOptionName + " already");
    }
    TextProcessingOptionBase option = createOptionItem(pSet, pOptionName, definition.getDefaultValues());
    // a new option changes the set
    pSet.setLastModified(new Date());
    // The set is written again so that its new modification date is stored along with the new
    // option item.
    pSet.writeInstance();
    return option;
  }

  /**
   * The definition of an option of a set: a text processing option, or for a search analysis
   * options set also a search analysis option.
   */
  private TextProcessingOption findDefinition(TextProcessingOptionsSet pSet, String pOptionName) {
    TextProcessingOption definition = getOptionsByName().get(pOptionName);
    // The search analysis options are looked up only for a search analysis options set and only
    // when no text processing option has the name; a text processing option of the same name
    // always wins.
    if (definition == null && TextProcessingOptionsSetLevel.getSao().equals(pSet.getLevel())) {
      SearchAnalysisOptionsService saoService = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
      if (saoService != null) {
        SearchAnalysisOption sao = saoService.getOptionsByName().get(pOptionName);
        // A SearchAnalysisOption is stored directly in this variable, so it serves as a
        // TextProcessingOption everywhere this method's result is used.
        definition = sao;
      }
    }
    return definition;
  }

  /**
   * Creates and stores an option item of a set.
   *
   * @param pSet the set
   * @param pName the option name
   * @param pValues the values; null entries are left out
   * @return the option
   */
  private TextProcessingOptionBase createOptionItem(TextProcessingOptionsSet pSet, String pName, String[] pValues)
      throws CreateException {
    TextProcessingOptionBase option = getRepositoryHomes().getTextProcessingOptionBaseHome().create();
    option.setName(pName);
    option.setOptionsSet(pSet);
    // Null entries are dropped here, so a stored option never holds null values.
    option.setValues(copyValues(pValues));
    option.writeInstance();
    return option;
  }

  /**
   * Sets the values of an option of a set, creating the option if the set has none of the name.
   */
  private void setOptionValues(TextProcessingOptionsSet pSet, String pName, String[] pValues)
      throws CreateException {
    // The set's option map is looked up by name, so copying or importing into a set that already
    // has the option overwrites its values instead of creating a second option item.
    TextProcessingOptionBase option = (TextProcessingOptionBase) pSet.getOptions().get(pName);
    if (option == null) {
      createOptionItem(pSet, pName, pValues);
    } else {
      option.setValues(copyValues(pValues));
      option.writeInstance();
    }
  }

  /**
   * A copy of values without their null entries.
   */
  private static String[] copyValues(String[] pValues) {
    List<String> values = new ArrayList<String>();
    if (pValues != null) {
      for (String value : pValues) {
        if (value != null) {
          values.add(value);
        }
      }
    }
    // Passing an array of the exact size means toArray fills it in place. For example, {"a", null,
    // "b"} becomes {"a", "b"}, and a null input gives an empty array.
    return values.toArray(new String[values.size()]);
  }

  public void copyTPOSet(TextProcessingOptionsSet pSource, TextProcessingOptionsSet pTarget)
      throws CreateException, TransactionDemarcationException {
    boolean contentTarget = TextProcessingOptionsSetLevel.getContent().equals(pTarget.getLevel());
    boolean saoTarget = TextProcessingOptionsSetLevel.getSao().equals(pTarget.getLevel());
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      Map sourceOptions = pSource.getOptions();
      for (Object item : sourceOptions.values()) {
        TextProcessingOptionBase sourceOption = (TextProcessingOptionBase) item;
        TextProcessingOption definition = getOptionsByName().get(sourceOption.getName());
        // options that can't be set at the content level stay behind, and so do the search
        // analysis options of a search analysis options set when the copy is of another level
        if (definition == null ? !saoTarget : (contentTarget && !definition.isContentLevel())) {
          continue;
        }
        setOptionValues(pTarget, sourceOption.getName(), sourceOption.getValues());
      }
      // An existing description of the target is kept; the source's description only fills an
      // empty one.
      if (pTarget.getDescription() == null) {
        pTarget.setDescription(pSource.getDescription());
      }
      // a copy of the same level belongs to the same project
      if (pTarget.getProjectId() == null && pSource.getLevel() != null && pSource.getLevel().equals(pTarget.getLevel())) {
        pTarget.setProjectId(pSource.getProjectId());
      }
      pTarget.setLastModified(new Date());
      pTarget.writeInstance();
      rollback = false;
    } finally {
      // Unlike saveTPOSet, a failure to end the transaction is thrown as the declared
      // TransactionDemarcationException.
      td.end(rollback);
    }
  }

  public TextProcessingOptionsSet findTPOById(String pId) throws ItemNotFoundException {
    if (pId == null) {
      // A null id is reported as not found without a query to the repository.
      throw new ItemNotFoundException(pId, RepositoryItemType.TPOSet, null);
    }
    try {
      return getRepositoryHomes().getTextProcessingOptionsSetHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TPOSet, e);
    }
  }

  public TextProcessingOptionsSet findTPOSetById(String pId) throws ItemNotFoundException {
    TextProcessingOptionsSet set = findTPOById(pId);
    // The set is fetched first, whatever its level, and a search analysis options set is then
    // reported as not found, so this method only ever returns index-level or content-level sets.
    if (TextProcessingOptionsSetLevel.getSao().equals(set.getLevel())) {
      throw new ItemNotFoundException(pId, set.getName(), RepositoryItemType.TPOSet, null);
    }
    return set;
  }

  public Collection<TextProcessingOptionsSet> findTPOSetsByLevel(String pLevel) {
    List<TextProcessingOptionsSet> result = new ArrayList<TextProcessingOptionsSet>();
    try {
      // The finder's raw collection is copied into a typed list, item by item.
      for (Object set : getRepositoryHomes().getTextProcessingOptionsSetHome().findByLevel(pLevel)) {
        result.add((TextProcessingOptionsSet) set);
      }
    } catch (FinderException e) {
      // A failed finder is logged rather than thrown, so callers get an empty collection and can't
      // tell it apart from a level that has no sets.
      if (isLoggingError()) {
        logError("Can't find the text processing options sets of the level " + pLevel, e);
      }
    }
    return result;
  }

  public void deleteTPOSet(String pId)
      throws ItemNotFoundException, RemoveException, TransactionDemarcationException {
    // The lookup happens before the transaction begins, so a missing set fails without starting
    // one.
    TextProcessingOptionsSet set = findTPOById(pId);
    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      // Only index-level and content-level sets are taken out of selections; a search analysis
      // options set, or a set without a level, goes straight to removal.
      if (TextProcessingOptionsSetLevel.getIndex().equals(set.getLevel())) {
        removeFromProjectSelections(pId);
      } else if (TextProcessingOptionsSetLevel.getContent().equals(set.getLevel())) {
        removeFromContentSelections(pId);
      }
      // The selections are updated before the set is removed, and all of it happens in one
      // transaction, so a failed removal also restores the selections.
      removeOptionsSet(set);
      rollback = false;
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Removes a set with its options.
   *
   * @param pSet the set
   * @throws RemoveException if an item can't be removed
   */
  public void removeOptionsSet(TextProcessingOptionsSet pSet) throws RemoveException {
    // The loop works over a copy of the option values, so removing an option can't disturb the
    // iteration over the set's own map. The options go first, then the set.
    for (Object option : new ArrayList(pSet.getOptions().values())) {
      ((TextProcessingOptionBase) option).remove();
    }
    pSet.remove();
  }

  /**
   * Drops a project-level set from the customization selections of the projects; a selection left
   * without items is deleted.
   */
  private void removeFromProjectSelections(String pSetId) throws RemoveException {
    try {
      // Passing null as the replacement asks the content service to drop this set from the project
      // selections.
      getContentService().updateProjectCustomizationDataSelections(
          CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS, pSetId, null);
    } catch (FinderException | PersistenceException | CreateException | ObjectNotFoundException e) {
      // Every lookup or persistence failure is reported as a RemoveException that carries only the
      // message, which lets deleteTPOSet roll back.
      throw new RemoveException("Can't find the projects that use the text processing options set " + pSetId
          + ": " + e.getMessage());
    }
  }

  /**
   * Drops a content-level set from the customization selections of the content sets; a selection
   * left without members is deleted.
   */
  private void removeFromContentSelections(String pSetId) throws RemoveException {
    ContentService contentService = getContentService();
    try {
      Collection selections = contentService.findContentSourceSetCustomizationDataSelectionForLocalCustomization(
          CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS, pSetId);
      for (Object item : selections) {
        ContentSourceSetCustomizationDataSelection selection = (ContentSourceSetCustomizationDataSelection) item;
        // The finder's results are checked again for membership, so a selection that doesn't list
        // the set is left untouched.
        if (selection.getMembers() != null && selection.getMembers().contains(pSetId)) {
          // The members are changed in a copy, and the copy is stored only when members remain.
          // For example, members [s1, s2] without s1 become [s2] and are saved; members [s1] alone
          // leave nothing, and the selection is deleted.
          List members = new ArrayList(selection.getMembers());
          members.remove(pSetId);
          if (members.isEmpty()) {
            try {
              contentService.deleteContentSourceSetCustomizationDataSelection(selection.getId());
            } catch (ObjectNotFoundException e) {
              // the selection is gone already
              if (isLoggingDebug()) {
                // A selection that is already gone is only logged at debug level, since the goal
                // of removing it is met either way.
                logDebug(e);
              }
            }
          } else {
            selection.setMembers(members);
            contentService.saveContentSourceSetCustomizationDataSelection(selection);
          }
        }
      }
    } catch (FinderException e) {
      throw new RemoveException("Can't find the content sets that use the text processing options set " + pSetId
          + ": " + e.getMessage());
    } catch (PersistenceException e) {
      throw new RemoveException("Can't update the content sets that use the text processing options set " + pSetId
          + ": " + e.getMessage());
    }
  }

  // -------------------------------------
  // Import and export
  // -------------------------------------

  public String exportTPOSetToXmlString(String pSetId, boolean pIncludeAllOptions,
      boolean pIncludeQueryOptions, TextProcessingOptionsSet pProjectSet, boolean pPrettyPrint)
      throws ItemNotFoundException, IOException, XMLWriterException {
    TextProcessingOptionsSet set = findTPOById(pSetId);
    boolean contentLevel = TextProcessingOptionsSetLevel.getContent().equals(set.getLevel());
    Map options = set.getOptions();
    // Without a project set an empty map stands in, so the lookup of inherited values below falls
    // through to the defaults.
    Map projectOptions = (pProjectSet == null) ? Collections.EMPTY_MAP : pProjectSet.getOptions();

    // The StringWriter's starting capacity of 400 only sizes its first buffer; it grows as needed.
    StringWriter writer = new StringWriter(400);
    XMLWriter xw = new XMLWriter();
    xw.setWriter(writer);
    xw.setPrettyPrint(pPrettyPrint);
    xw.writeXMLDeclaration();
    xw.writeOpenTagOpen(TAG_SET);
    xw.writeTagAttribute(ATTR_NAME, set.getName());
    xw.writeTagAttribute(ATTR_LEVEL, (set.getLevel() == null) ? null : set.getLevel().toString());
    xw.writeTagAttribute(ATTR_DESCRIPTION, set.getDescription());
    xw.writeOpenTagClose();

    // the options are written in the order of their definitions
    for (TextProcessingOption definition : getOptions()) {
      String name = definition.getName();
      // Options of the query category are left out unless the caller asks for them.
      if (!pIncludeQueryOptions && getQueryCategoryName().equals(definition.getCategory())) {
        continue;
      }
      // A content-level set exports only the options that can be set at its level, even when
      // pIncludeAllOptions is true.
      if (contentLevel && !definition.isContentLevel()) {
        continue;
      }
      String[] values = null;
      // The source of each value is chosen in order: the set's own option, then, when every option
      // is wanted, the project set's option, then the definition's defaults. For example, a
      // content set lacking option x, with a project set that holds x = {"en"}, exports x with
      // "en".
      TextProcessingOptionBase option = (TextProcessingOptionBase) options.get(name);
      if (option != null) {
        values = option.getValues();
      } else if (pIncludeAllOptions) {
        TextProcessingOptionBase projectOption = (TextProcessingOptionBase) projectOptions.get(name);
        values = (projectOption != null) ? projectOption.getValues() : definition.getDefaultValues();
      } else {
        // Without pIncludeAllOptions, options the set doesn't hold are not written at all.
        continue;
      }
      // Null values are removed before writing, so every value element has text.
      writeOption(xw, name, copyValues(values));
    }
    xw.writeCloseTag();
    return writer.toString();
  }

  /**
   * Writes one option with its values.
   */
  private void writeOption(XMLWriter pWriter, String pName, String[] pValues)
      throws IOException, XMLWriterException {
    pWriter.writeOpenTagOpen(TAG_OPTION);
    pWriter.writeTagAttribute(ATTR_NAME, pName);
    pWriter.writeOpenTagClose();
    // An option with no values is written as an option element without value elements.
    for (String value : pValues) {
      // the text of a value is written as it is, without indentation around it
      pWriter.writeOpenTagOpen(TAG_VALUE);
      // No indentation is written inside a value element because the importer keeps a value's text
      // exactly as read, so any padding would become part of the value.
      pWriter.writeOpenTagCloseWithoutIdentation();
      pWriter.writeEscapedXML(value);
      pWriter.writeCloseTagWithoutIdentation();
    }
    pWriter.writeCloseTag();
  }

  public TextProcessingOptionsSet importTextProcessingOptionSet(InputStream pInputStream,
      String pFileName, String pName, int pType) throws DuplicateItemNameException,
      ImportFilePathException, ImportFileFormatException, TransactionDemarcationException {
    // Any type other than 1, such as 0 or 2, gives an index-level set.
    TextProcessingOptionsSetLevel level = (pType == 1) ? TextProcessingOptionsSetLevel.getContent()
        : TextProcessingOptionsSetLevel.getIndex();

    // the whole file is read and checked before anything is created
    SetFileParser parser = new SetFileParser();
    try {
      // The file is parsed and every option is checked before the transaction begins, so a
      // malformed file or an undefined option creates no set at all.
      parser.parse(pInputStream, pFileName);
      checkImportedOptions(parser.getOptions());
    } catch (IOException e) {
      throw new ImportFilePathException(null, RepositoryItemType.TPOSet, e, pFileName);
    } catch (WrongXMLFormatException e) {
      throw new ImportFileFormatException(null, RepositoryItemType.TPOSet, e, pFileName);
    }

    // A non-blank name from the caller is trimmed and wins over the file's name; the file's name
    // is used as it stands, and the line below rejects it only if it is missing or blank.
    String name = (pName != null && pName.trim().length() > 0) ? pName.trim() : parser.getName();
    if (name == null || name.trim().length() == 0) {
      throw new ImportFileFormatException(null, RepositoryItemType.TPOSet,
          new WrongXMLFormatException("Neither the form nor the file names the set"), pFileName);
    }
    // The duplicate check uses no project, so the imported set is checked against the sets of its
    // level that have no project.
    if (checkDuplicate(null, name, level.toString(), null)) {
      throw new DuplicateItemNameException(null, name, RepositoryItemType.TPOSet, null);
    }

    TransactionDemarcation td = new TransactionDemarcation();
    boolean rollback = true;
    try {
      td.begin(getTransactionManager());
      TextProcessingOptionsSet set = createSet();
      set.setName(name);
      set.setDescription(parser.getDescription());
      set.setLevel(level);
      // The set is stored before its options, so at the index level saveTPOSet first adds the
      // required options with their defaults. The file's values for those options then overwrite
      // the defaults through setOptionValues.
      saveTPOSet(set);
      for (Map.Entry<String, List<String>> entry : parser.getOptions().entrySet()) {
        TextProcessingOption definition = getOptionsByName().get(entry.getKey());
        // options that can't be set at the content level are left out of a content-level set
        if (level == TextProcessingOptionsSetLevel.getContent() && !definition.isContentLevel()) {
          if (isLoggingWarning()) {
            logWarning("The option " + entry.getKey() + " of " + pFileName
                + " can't be set at the content level and is not imported");
          }
          continue;
        }
        List<String> values = entry.getValue();
        // setOptionValues drops null values, but empty strings from empty value elements are kept.
        setOptionValues(set, entry.getKey(), values.toArray(new String[values.size()]));
      }
      rollback = false;
      return set;
    } catch (CreateException e) {
      throw new EJBException(e);
    } finally {
      td.end(rollback);
    }
  }

  /**
   * Checks the options of an imported file: each must be defined, and the values of an int
   * option must be whole numbers in its range.
   */
  private void checkImportedOptions(Map<String, List<String>> pOptions) throws WrongXMLFormatException {
    for (Map.Entry<String, List<String>> entry : pOptions.entrySet()) {
      TextProcessingOption definition = getOptionsByName().get(entry.getKey());
      if (definition == null) {
        throw new WrongXMLFormatException("Unknown text processing option " + entry.getKey());
      }
      if (definition.getType() != null && definition.getType().startsWith(INT_TYPE_PREFIX)) {
        for (String value : entry.getValue()) {
          // Blank values are not checked, so an empty value of an int option passes.
          if (value.trim().length() > 0) {
            checkIntValue(definition, value.trim());
          }
        }
      }
    }
  }

  /**
   * Checks that a value of an int option is a whole number within the range of its definition.
   */
  private void checkIntValue(TextProcessingOption pDefinition, String pValue) throws WrongXMLFormatException {
    int number;
    try {
      // Text that is not a whole number, or that lies outside the int range, fails to parse and is
      // reported as not a whole number.
      number = Integer.parseInt(pValue);
    } catch (NumberFormatException e) {
      throw new WrongXMLFormatException("The value " + pValue + " of the option " + pDefinition.getName()
          + " is not a whole number", e);
    }
    for (Object item : pDefinition.getValues()) {
      TextProcessingOptionValue range = (TextProcessingOptionValue) item;
      // Each value range of the definition is applied only when its max is greater than its min; a
      // range with max no greater than min places no limit. For example, with min 0 and max 10,
      // "12" is rejected, while "7" passes.
      if (range.getMax() > range.getMin() && (number < range.getMin() || number > range.getMax())) {
        throw new WrongXMLFormatException("The value " + pValue + " of the option " + pDefinition.getName()
            + " is not between " + range.getMin() + " and " + range.getMax());
      }
    }
  }

  // -------------------------------------
  // Helpers
  // -------------------------------------

  /**
   * The item type of a set, for the messages: sets of a project are search analysis options sets.
   */
  private static RepositoryItemType getItemType(TextProcessingOptionsSet pSet) {
    // Sets with no project id are reported as text processing options sets, and sets with a
    // project id as search analysis options sets.
    return (pSet.getProjectId() == null) ? RepositoryItemType.TPOSet : RepositoryItemType.SAOSet;
  }

  /**
   * Ends a transaction demarcation, as an unchecked error if ending fails.
   */
  private static void endTransaction(TransactionDemarcation pDemarcation, boolean pRollback) {
    try {
      // Ending with true rolls the transaction back; with false it is committed.
      pDemarcation.end(pRollback);
    } catch (TransactionDemarcationException e) {
      throw new EJBException(e);
    }
  }

  /**
   * SAX parser of an exported set: its name, description and the values of its options.
   */
  private static class SetFileParser extends DefaultHandler {
    private String mName;
    private String mDescription;
    /**
     * The options are kept in a LinkedHashMap, so they come back in the order of the file, which
     * is also the order in which import creates them.
     */
    private Map<String, List<String>> mOptions = new LinkedHashMap<String, List<String>>();
    /**
     * The parser's position in the document: mInSet is true inside the root element, mValues is
     * non-null inside an option, and mText is non-null inside a value.
     */
    private boolean mInSet;
    private List<String> mValues;
    private StringBuilder mText;

    public String getName() {
      return mName;
    }

    public String getDescription() {
      return mDescription;
    }

    /**
     * The values by option name, in the order of the file.
     */
    public Map<String, List<String>> getOptions() {
      return mOptions;
    }

    public void parse(InputStream pInput, String pFileName) throws IOException, WrongXMLFormatException {
      try {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        // Each feature is set on its own attempt inside one try block, so a factory that rejects
        // the first feature also skips the ones after it; resolveEntity covers entities that still
        // get resolved.
        try {
          // an exported set needs neither outside entities nor a DTD
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (Exception e) {
          // the parser does not know these features
        }
        SAXParser parser = factory.newSAXParser();
        InputSource source = new InputSource(pInput);
        // The system id carries the file name into the parser's error locations and messages.
        source.setSystemId(pFileName);
        parser.parse(source, this);
      } catch (ParserConfigurationException e) {
        throw new WrongXMLFormatException("No XML parser", e);
      } catch (SAXException e) {
        // Every SAX error, including the structural ones thrown by the handler methods below,
        // reaches the caller as a WrongXMLFormatException.
        throw new WrongXMLFormatException(e.getMessage(), e);
      }
    }

    @Override
    public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
        throws SAXException {
      if (TAG_SET.equals(pQName)) {
        // A second root element, or one nested in the first, is rejected, so a file holds exactly
        // one set.
        if (mInSet) {
          throw new SAXException(TAG_SET + " inside of " + TAG_SET);
        }
        mInSet = true;
        mName = pAttributes.getValue(ATTR_NAME);
        mDescription = pAttributes.getValue(ATTR_DESCRIPTION);
      } else if (!mInSet) {
        throw new SAXException("The root element must be " + TAG_SET + ", not " + pQName);
      } else if (TAG_OPTION.equals(pQName)) {
        if (mValues != null) {
          throw new SAXException(TAG_OPTION + " inside of " + TAG_OPTION);
        }
        String name = pAttributes.getValue(ATTR_NAME);
        if (name == null || name.trim().length() == 0) {
          throw new SAXException("An option without a name");
        }
        // Option names are trimmed before the duplicate check, so " a" and "a" count as the same
        // option.
        if (mOptions.containsKey(name.trim())) {
          throw new SAXException("The option " + name + " is given twice");
        }
        mValues = new ArrayList<String>();
        mOptions.put(name.trim(), mValues);
      } else if (TAG_VALUE.equals(pQName)) {
        if (mValues == null) {
          throw new SAXException(TAG_VALUE + " outside of an option");
        }
        // A fresh buffer per value element collects the text that the parser may deliver in
        // several characters calls.
        mText = new StringBuilder();
      } else {
        throw new SAXException("Unknown element " + pQName);
      }
    }

    @Override
    public void characters(char[] pChars, int pStart, int pLength) {
      // Text outside of value elements, such as the whitespace between elements, is ignored.
      if (mText != null) {
        mText.append(pChars, pStart, pLength);
      }
    }

    @Override
    public void endElement(String pUri, String pLocalName, String pQName) {
      if (TAG_VALUE.equals(pQName)) {
        // the text of a value is kept as it is
        mValues.add(mText.toString());
        mText = null;
      } else if (TAG_OPTION.equals(pQName)) {
        // Clearing the values marks the end of the option, which allows the next option element
        // and rejects a stray value element.
        mValues = null;
      }
    }

    @Override
    public void error(SAXParseException pException) throws SAXException {
      // Recoverable parse errors are rethrown, so they stop the parse like fatal ones instead of
      // being ignored by the default handler.
      throw pException;
    }

    /**
     * Outside entities and DTDs are read as empty, whatever features the parser knows.
     */
    @Override
    public InputSource resolveEntity(String pPublicId, String pSystemId) {
      // Every entity or DTD the parser asks for resolves to empty input, so nothing outside the
      // file is read.
      return new InputSource(new StringReader(""));
    }
  }
}
