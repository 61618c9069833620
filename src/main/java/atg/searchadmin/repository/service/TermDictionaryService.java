/*
 * Keeps term dictionaries in the repository and moves them to and from XML text. Every change
 * follows one path: look the item up through the repository homes, check the name against all
 * dictionaries, then write inside a transaction opened by beginTransaction and closed by
 * endTransaction in a finally block. A rollback flag stays true until the last step succeeds. Copy
 * and import both first build a detached TermData tree, from repository items or from DOM
 * elements, and then hand it to createTerms, which writes it level by level. Export walks the same
 * tree through writeTerm. The changing methods share the instance lock, so their name checks and
 * writes run one at a time.
 */
package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.dictionary.Synonym;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;
import atg.searchadmin.utils.CopyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The service of the term dictionaries. It creates, finds, changes, renames, copies and removes
 * the dictionaries and their terms, which are items of the SearchAdminRepository, and it exports
 * a dictionary to XML and imports one from XML.
 * <p>
 * A dictionary is a tree: its children are terms, the children of a term are its narrower terms,
 * and every term has synonyms of its own. The names of the dictionaries are unique, ignoring
 * case, and so are the names of the terms that share a parent.
 * <p>
 * The file that {@link #exportTermDictionaryToString(String)} writes and
 * {@link #importDictionary(InputStream, String, String, String)} reads:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;termDictionary name="Products" language="en" loadMode="..." maxTermExpansion="5" adapterName="..."&gt;
 *   &lt;description&gt;Terms of the catalog&lt;/description&gt;
 *   &lt;term name="car" partOfSpeech="noun" phraseType="..." weight="3"&gt;
 *     &lt;synonym name="automobile" relationship="..." partOfSpeech="noun" phraseType="..." language="en" weight="2"/&gt;
 *     &lt;term name="sedan"/&gt;
 *   &lt;/term&gt;
 * &lt;/termDictionary&gt;
 * </pre>
 * A term and a synonym need a name; the dictionary needs a language, and its name can be given by
 * the import instead. The description and all other attributes may be left out; the weights and
 * maxTermExpansion are whole numbers.
 */
public class TermDictionaryService extends SearchAdminService {

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** The root element of a dictionary file */
  public static final String TAG_TERM_DICTIONARY = "termDictionary";

  /** The element of the description of a dictionary */
  public static final String TAG_DESCRIPTION = "description";

  /** The element of a term, in a dictionary or in another term */
  public static final String TAG_TERM = "term";

  /** The element of a synonym of a term */
  public static final String TAG_SYNONYM = "synonym";

  /** Attribute: the name of a dictionary, term or synonym */
  public static final String ATTR_NAME = "name";

  /** Attribute: the language of a dictionary or synonym */
  public static final String ATTR_LANGUAGE = "language";

  /** Attribute: the load mode of a dictionary */
  public static final String ATTR_LOAD_MODE = "loadMode";

  /** Attribute: the maximum term expansion of a dictionary */
  public static final String ATTR_MAX_TERM_EXPANSION = "maxTermExpansion";

  /** Attribute: the adapter name of a dictionary */
  public static final String ATTR_ADAPTER_NAME = "adapterName";

  /** Attribute: the part of speech of a term or synonym */
  public static final String ATTR_PART_OF_SPEECH = "partOfSpeech";

  /** Attribute: the phrase type of a term or synonym */
  public static final String ATTR_PHRASE_TYPE = "phraseType";

  /** Attribute: the weight of a term or synonym */
  public static final String ATTR_WEIGHT = "weight";

  /** Attribute: how a synonym relates to its term */
  public static final String ATTR_RELATIONSHIP = "relationship";

  /** The name template of a first copy when the caller gives none */
  public static final String DEFAULT_FIRST_COPY_TEMPLATE = "{0} (copy)";

  /** The name template of the later copies when the caller gives none */
  public static final String DEFAULT_COPY_TEMPLATE = "{0} (copy {1})";

  /** What deleteTermDictionary returns, followed by the id, for a dictionary that is gone already */
  private static final String UNKNOWN_ITEM_PREFIX = "ID: ";

  // -------------------------------------
  // Properties
  // -------------------------------------

  private TransactionManager mTransactionManager;

  /**
   * @return the transaction manager that the changes of several items run in
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * @param pTransactionManager the transaction manager to set
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * May be null; removing a dictionary then leaves the project selections as they are, since
   * unselectFromProjects returns at once.
   */
  private ContentService mContentService;

  /**
   * @return the content service, which keeps the selections of customizations by the projects
   */
  public ContentService getContentService() {
    return mContentService;
  }

  /**
   * @param pContentService the content service to set
   */
  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  // -------------------------------------
  // Finding
  // -------------------------------------

  /**
   * Returns all term dictionaries, ordered by name, or an empty collection if none can be found.
   *
   * @return the term dictionaries
   */
  @SuppressWarnings("unchecked")
  public Collection<TermDictionary> getAllTermDictionaries() {
    try {
      return getRepositoryHomes().getTermDictionaryHome().findAll();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("The term dictionaries can't be found", e);
      }
      // On a FinderException the empty list is returned, so checkDictionaryName and
      // getFreeCopyName then see every name as free.
      return new ArrayList<TermDictionary>();
    }
  }

  /**
   * Finds a term dictionary by its id.
   *
   * @param pId the id of the dictionary
   * @return the dictionary
   * @throws ItemNotFoundException if there is no dictionary with this id
   */
  public TermDictionary findTermDictionaryById(String pId) throws ItemNotFoundException {
    try {
      // The home's FinderException becomes ItemNotFoundException carrying the id, so callers deal
      // with one not-found type.
      return getRepositoryHomes().getTermDictionaryHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TermDictionary, e);
    }
  }

  /**
   * Finds a term dictionary by its name, ignoring case.
   *
   * @param pName the name of the dictionary
   * @return the dictionary
   * @throws ItemNotFoundException if no dictionary has this name
   */
  public TermDictionary findTermDictionaryByName(String pName) throws ItemNotFoundException {
    // A null name skips the scan and ends in ItemNotFoundException. Only the argument is trimmed;
    // stored names are compared as they are, and the first match in findAll order wins.
    if (pName != null) {
      String name = pName.trim();
      for (TermDictionary dictionary : getAllTermDictionaries()) {
        if (name.equalsIgnoreCase(dictionary.getName())) {
          return dictionary;
        }
      }
    }
    // The exception carries the searched name and no id, since no id is known here.
    throw new ItemNotFoundException(null, pName, RepositoryItemType.TermDictionary, null);
  }

  /**
   * Finds a term by its id.
   *
   * @param pId the id of the term
   * @return the term
   * @throws ItemNotFoundException if there is no term with this id
   */
  public Term findTermById(String pId) throws ItemNotFoundException {
    try {
      // As for dictionaries, the finder's failure is turned into ItemNotFoundException with the
      // id.
      return getRepositoryHomes().getTermHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.Term, e);
    }
  }

  // -------------------------------------
  // Creating and changing
  // -------------------------------------

  /**
   * Creates an empty term dictionary.
   *
   * @param pName the name, unique among the dictionaries ignoring case
   * @param pLanguage the language of the terms
   * @param pLoadMode the load mode
   * @param pMaxTermExpansion the maximum term expansion, not negative
   * @param pDescription the description
   * @param pAdapterName the name of the adapter
   * @return the new dictionary
   * @throws DuplicateItemNameException if another dictionary has this name
   * @throws CreateException if the dictionary can't be created
   */
  public synchronized TermDictionary createTermDictionary(String pName, String pLanguage, String pLoadMode,
      int pMaxTermExpansion, String pDescription, String pAdapterName)
      throws DuplicateItemNameException, CreateException {
    // The name is checked before create, so a blank name (IllegalArgumentException) or a duplicate
    // throws with no new item; under the instance lock two calls can't both pass the check for one
    // name.
    String name = checkDictionaryName(pName, null);
    TermDictionary dictionary = getRepositoryHomes().getTermDictionaryHome().create();
    dictionary.setName(name);
    setDictionaryValues(dictionary, pLanguage, pLoadMode, pMaxTermExpansion, pDescription, pAdapterName);
    dictionary.setLastModified(new Date());
    dictionary.writeInstance();
    return dictionary;
  }

  /**
   * Changes the values of a term dictionary; its terms stay as they are.
   *
   * @param pId the id of the dictionary
   * @param pName the new name, unique among the dictionaries ignoring case
   * @param pLanguage the language of the terms
   * @param pLoadMode the load mode
   * @param pMaxTermExpansion the maximum term expansion, not negative
   * @param pDescription the description
   * @param pAdapterName the name of the adapter
   * @return the changed dictionary
   * @throws ItemNotFoundException if there is no dictionary with this id
   * @throws DuplicateItemNameException if another dictionary has this name
   */
  public synchronized TermDictionary updateTermDictionary(String pId, String pName, String pLanguage,
      String pLoadMode, int pMaxTermExpansion, String pDescription, String pAdapterName)
      throws ItemNotFoundException, DuplicateItemNameException {
    // The lookup comes first, so an unknown id gives ItemNotFoundException even when the new name
    // is also taken.
    TermDictionary dictionary = findTermDictionaryById(pId);
    // Passing pId lets the dictionary keep its own name or change only its case: renaming "Cars"
    // to "CARS" passes, because the only match is this id.
    String name = checkDictionaryName(pName, pId);
    dictionary.setName(name);
    setDictionaryValues(dictionary, pLanguage, pLoadMode, pMaxTermExpansion, pDescription, pAdapterName);
    dictionary.setLastModified(new Date());
    dictionary.writeInstance();
    return dictionary;
  }

  /**
   * Renames a term dictionary.
   *
   * @param pId the id of the dictionary
   * @param pName the new name, unique among the dictionaries ignoring case
   * @return the renamed dictionary
   * @throws ItemNotFoundException if there is no dictionary with this id
   * @throws DuplicateItemNameException if another dictionary has this name
   */
  public synchronized TermDictionary renameTermDictionary(String pId, String pName)
      throws ItemNotFoundException, DuplicateItemNameException {
    TermDictionary dictionary = findTermDictionaryById(pId);
    // Only the name and lastModified change; language, load mode and the other values stay.
    dictionary.setName(checkDictionaryName(pName, pId));
    dictionary.setLastModified(new Date());
    dictionary.writeInstance();
    return dictionary;
  }

  /**
   * Copies a term dictionary with all its terms and their synonyms. The copy is named by the
   * templates (see {@link CopyUtil#getNextCopyItemName(String, String, String)}), with the
   * first name that no dictionary has yet.
   *
   * @param pId the id of the dictionary to copy
   * @param pFirstCopyTemplate the name template of a first copy, such as "{0} (copy)"
   * @param pCopyTemplate the name template of the later copies, such as "{0} (copy {1})"
   * @return the copy
   * @throws ItemNotFoundException if there is no dictionary with this id
   * @throws DuplicateItemNameException if the templates give no name that is free
   * @throws CreateException if the copy can't be created
   */
  public synchronized TermDictionary copyTermDictionary(String pId, String pFirstCopyTemplate, String pCopyTemplate)
      throws ItemNotFoundException, DuplicateItemNameException, CreateException {
    // The name and the whole source tree are read before the transaction; readTerms copies the
    // terms into TermData, so the steps below work from plain values and never read the source
    // items again.
    TermDictionary source = findTermDictionaryById(pId);
    String name = getFreeCopyName(source.getName(), pFirstCopyTemplate, pCopyTemplate);
    List<TermData> terms = readTerms(source.getChildren());

    TransactionDemarcation td = beginTransaction();
    // Stays true until every item is created, so any exception from create or writeInstance
    // reaches the finally block with it set and the whole copy is rolled back.
    boolean rollback = true;
    try {
      TermDictionary copy = getRepositoryHomes().getTermDictionaryHome().create();
      copy.setName(name);
      // The source values pass through setDictionaryValues again, so a blank language or negative
      // expansion throws IllegalArgumentException here and the copy is rolled back.
      setDictionaryValues(copy, source.getLanguage(), source.getLoadMode(), source.getMaxTermExpansion(),
          source.getDescription(), source.getAdapterName());
      copy.setLastModified(new Date());
      copy.writeInstance();
      // The copy is both the dictionary of the new terms and the parent of the top-level ones.
      createTerms(copy, copy, terms);
      rollback = false;
      return copy;
    } finally {
      endTransaction(td, rollback);
    }
  }

  // -------------------------------------
  // Removing
  // -------------------------------------

  /**
   * Removes a term dictionary with all its terms and their synonyms; the projects that select it
   * no longer do.
   *
   * @param pId the id of the dictionary
   * @return the name of the removed dictionary, or "ID: " and the id if there is no such dictionary
   * @throws RemoveException if the dictionary or one of its items can't be removed; then nothing is
   */
  public synchronized String deleteTermDictionary(String pId) throws RemoveException {
    TermDictionary dictionary;
    try {
      dictionary = findTermDictionaryById(pId);
    } catch (ItemNotFoundException e) {
      if (isLoggingTrace()) {
        logTrace("The term dictionary doesn't exist: " + pId, e);
      }
      // An unknown id is no error: the result is the prefix and the id, e.g. "ID: 123", so the
      // caller still has a label for its message.
      return UNKNOWN_ITEM_PREFIX + pId;
    }
    String name = dictionary.getName();

    // Unselecting, removing synonyms, terms and the dictionary all run in one transaction,
    // committed only if every step passes.
    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      // Failures here are only logged inside unselectFromProjects, so the removal goes on while
      // projects may still select the dictionary.
      unselectFromProjects(pId);
      // Terms are fetched by dictionary id, not by walking children; each term's synonyms are
      // removed before the term itself.
      Collection terms = getRepositoryHomes().getTermHome().findByDictionary(pId);
      for (Object term : terms) {
        removeSynonyms((Term) term);
        ((Term) term).remove();
      }
      // The dictionary goes last, after the items that point to it.
      dictionary.remove();
      rollback = false;
    } catch (FinderException e) {
      // A failed term lookup becomes RemoveException; rollback is still true, so the finally block
      // rolls the transaction back.
      throw new RemoveException("The terms of the term dictionary " + pId + " can't be found: " + e.getMessage());
    } finally {
      endTransaction(td, rollback);
    }
    // The name was read before removal so that it can be returned afterwards.
    return name;
  }

  /**
   * Removes a term with its narrower terms and all their synonyms.
   *
   * @param pId the id of the term
   * @return the name of the removed term
   * @throws ItemNotFoundException if there is no term with this id
   */
  public synchronized String deleteTerm(String pId) throws ItemNotFoundException {
    Term term = findTermById(pId);
    String name = term.getName();
    // The dictionary is read before the term is removed, so its lastModified can still be updated
    // below.
    TermDictionary dictionary = term.getTermDictionary();

    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      // Works bottom-up: narrower terms first, then each term's synonyms, then the term.
      removeTermTree(term);
      if (dictionary != null) {
        dictionary.setLastModified(new Date());
        dictionary.writeInstance();
      }
      rollback = false;
    } catch (RemoveException e) {
      // RemoveException is wrapped in the unchecked EJBException, so it stays off the signature;
      // rollback is still true when the finally block runs.
      throw new EJBException("The term " + pId + " can't be removed", e);
    } finally {
      endTransaction(td, rollback);
    }
    return name;
  }

  // -------------------------------------
  // Export and import
  // -------------------------------------

  /**
   * Writes a term dictionary, with its terms and their synonyms, as XML in the format of this
   * class.
   *
   * @param pId the id of the dictionary
   * @return the XML text
   * @throws ItemNotFoundException if there is no dictionary with this id
   * @throws XMLWriterException if the XML can't be written
   * @throws IOException if the XML can't be written
   */
  public String exportTermDictionaryToString(String pId) throws ItemNotFoundException, XMLWriterException, IOException {
    TermDictionary dictionary = findTermDictionaryById(pId);
    // The capacity is only a starting size; the buffer grows as the XML is written.
    StringWriter writer = new StringWriter(400);
    try {
      XMLWriter xw = new XMLWriter();
      xw.setWriter(writer);
      xw.setPrettyPrint(true);
      xw.writeXMLDeclaration();
      xw.writeOpenTagOpen(TAG_TERM_DICTIONARY);
      xw.writeTagAttribute(ATTR_NAME, dictionary.getName());
      xw.writeTagAttribute(ATTR_LANGUAGE, dictionary.getLanguage());
      xw.writeTagAttribute(ATTR_LOAD_MODE, dictionary.getLoadMode());
      // maxTermExpansion is always written, even 0, so a re-import reads the same number back.
      xw.writeTagAttribute(ATTR_MAX_TERM_EXPANSION, Integer.toString(dictionary.getMaxTermExpansion()));
      xw.writeTagAttribute(ATTR_ADAPTER_NAME, dictionary.getAdapterName());
      xw.writeOpenTagClose();
      // Without a description the element is left out, and an import then takes the caller's
      // description or none.
      if (dictionary.getDescription() != null) {
        xw.writeShortTag(TAG_DESCRIPTION, dictionary.getDescription());
      }
      // The top-level terms are the dictionary's children; writeTerm recurses into their narrower
      // terms.
      for (Object term : dictionary.getChildren()) {
        writeTerm(xw, (Term) term);
      }
      // Closes the termDictionary element opened above.
      xw.writeCloseTag();
    } finally {
      // Closing a StringWriter has no effect, so toString below still returns the whole text.
      writer.close();
    }
    return writer.toString();
  }

  /**
   * Creates a term dictionary from a file in the format of this class. The whole file is read and
   * checked before anything is created.
   *
   * @param pInputStream the content of the file
   * @param pFileName the name of the file, for the messages and as the last choice of a name
   * @param pName the name of the new dictionary; if empty, the name in the file, else the file name
   * @param pDescription the description of the new dictionary; if empty, the one in the file
   * @return the new dictionary
   * @throws DuplicateItemNameException if a dictionary with this name exists
   * @throws ImportFileFormatException if the file is not a dictionary in the format of this class
   * @throws ImportFilePathException if the file can't be read
   * @throws CreateException if the dictionary can't be created
   */
  public synchronized TermDictionary importDictionary(InputStream pInputStream, String pFileName, String pName,
      String pDescription)
      throws DuplicateItemNameException, ImportFileFormatException, ImportFilePathException, CreateException {
    // Parsing fails with ImportFileFormatException or ImportFilePathException before the
    // repository is touched.
    Element root = parseFile(pInputStream, pFileName);
    TermDictionary dictionary;
    String name;
    String language;
    int maxTermExpansion;
    String description;
    List<TermData> terms;
    try {
      // Every content check throws WrongXMLFormatException, which the catch below turns into
      // ImportFileFormatException with the file name.
      if (!TAG_TERM_DICTIONARY.equals(root.getTagName())) {
        throw new WrongXMLFormatException("The file holds <" + root.getTagName() + ">, not <" + TAG_TERM_DICTIONARY + ">");
      }
      // Order of choice: the caller's name, then the name attribute, then the file name. E.g.
      // pName "  ", no name attribute and pFileName "dicts/cars.xml" give "cars".
      name = firstText(pName, attribute(root, ATTR_NAME), nameOfFile(pFileName));
      if (name == null) {
        throw new WrongXMLFormatException("The dictionary has no name");
      }
      language = attribute(root, ATTR_LANGUAGE);
      if (language == null) {
        throw new WrongXMLFormatException("The dictionary " + name + " has no " + ATTR_LANGUAGE);
      }
      Integer max = intAttribute(root, ATTR_MAX_TERM_EXPANSION);
      // A missing attribute means 0; a value that is no whole number already threw in
      // intAttribute.
      maxTermExpansion = max == null ? 0 : max.intValue();
      if (maxTermExpansion < 0) {
        throw new WrongXMLFormatException(ATTR_MAX_TERM_EXPANSION + " is negative");
      }
      // A caller's description that isn't blank wins over the description element.
      description = firstText(pDescription, childText(root, TAG_DESCRIPTION));
      // The dictionary name starts the path used in messages, which grows to e.g. "Products / car
      // / sedan".
      terms = readTerms(root, name);
    } catch (WrongXMLFormatException e) {
      throw new ImportFileFormatException(null, RepositoryItemType.TermDictionary, e, pFileName);
    }
    // The name is checked after the whole file is read and before the transaction, so a duplicate
    // throws with nothing created.
    checkDictionaryName(name, null);

    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      dictionary = getRepositoryHomes().getTermDictionaryHome().create();
      dictionary.setName(name);
      // loadMode and adapterName are taken here unchecked; language is known not blank and
      // maxTermExpansion not negative, so setDictionaryValues accepts them.
      setDictionaryValues(dictionary, language, attribute(root, ATTR_LOAD_MODE), maxTermExpansion, description,
          attribute(root, ATTR_ADAPTER_NAME));
      dictionary.setLastModified(new Date());
      dictionary.writeInstance();
      // A CreateException anywhere in the tree leaves rollback true, so the new dictionary is
      // undone as well.
      createTerms(dictionary, dictionary, terms);
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
    return dictionary;
  }

  // -------------------------------------
  // Private methods
  // -------------------------------------

  /**
   * Checks that a name is given and that no other dictionary has it, ignoring case.
   *
   * @param pName the name
   * @param pOwnId the id of the dictionary that is to have the name, or null for a new one
   * @return the name without surrounding blanks
   * @throws DuplicateItemNameException if another dictionary has the name
   */
  private String checkDictionaryName(String pName, String pOwnId) throws DuplicateItemNameException {
    // A blank name is a caller error and gives IllegalArgumentException, not
    // DuplicateItemNameException.
    if (pName == null || pName.trim().length() == 0) {
      throw new IllegalArgumentException("A term dictionary needs a name");
    }
    String name = pName.trim();
    for (TermDictionary dictionary : getAllTermDictionaries()) {
      // With pOwnId null, equals is always false, so every case-insensitive match is a duplicate;
      // with an id, only a match on another dictionary is.
      if (name.equalsIgnoreCase(dictionary.getName()) && !dictionary.getId().equals(pOwnId)) {
        throw new DuplicateItemNameException(name, RepositoryItemType.TermDictionary);
      }
    }
    return name;
  }

  /**
   * Sets the values of a dictionary other than its name, after checking them.
   */
  private void setDictionaryValues(TermDictionary pDictionary, String pLanguage, String pLoadMode,
      int pMaxTermExpansion, String pDescription, String pAdapterName) {
    // Language and expansion are checked before any setter runs, so a rejected call changes none
    // of the values.
    if (pLanguage == null || pLanguage.trim().length() == 0) {
      throw new IllegalArgumentException("A term dictionary needs a language");
    }
    if (pMaxTermExpansion < 0) {
      throw new IllegalArgumentException("The maximum term expansion can't be negative: " + pMaxTermExpansion);
    }
    // Only the language is trimmed; the other strings are stored as given, null included.
    pDictionary.setLanguage(pLanguage.trim());
    pDictionary.setLoadMode(pLoadMode);
    pDictionary.setMaxTermExpansion(pMaxTermExpansion);
    pDictionary.setDescription(pDescription);
    pDictionary.setAdapterName(pAdapterName);
  }

  /**
   * The first name made by the copy templates from pName that no dictionary has.
   *
   * @throws DuplicateItemNameException if the templates give no further name
   */
  private String getFreeCopyName(String pName, String pFirstCopyTemplate, String pCopyTemplate)
      throws DuplicateItemNameException {
    // Blank templates fall back to the defaults, so a caller may pass null for either one.
    String firstCopyTemplate = StringUtils.isBlank(pFirstCopyTemplate) ? DEFAULT_FIRST_COPY_TEMPLATE : pFirstCopyTemplate;
    String copyTemplate = StringUtils.isBlank(pCopyTemplate) ? DEFAULT_COPY_TEMPLATE : pCopyTemplate;
    // Names are lowercased once so each try below is a set lookup, matching the case-insensitive
    // rule of checkDictionaryName.
    Set<String> taken = new HashSet<String>();
    for (TermDictionary dictionary : getAllTermDictionaries()) {
      if (dictionary.getName() != null) {
        taken.add(dictionary.getName().toLowerCase());
      }
    }
    // Each later try derives the next name from the last one tried, not from the source name.
    String name = CopyUtil.getNextCopyItemName(pName, firstCopyTemplate, copyTemplate);
    // every name tried is another one, so more tries than there are names means the templates
    // go round in a circle
    for (int tries = 0; taken.contains(name.toLowerCase()); tries++) {
      String next = CopyUtil.getNextCopyItemName(name, firstCopyTemplate, copyTemplate);
      // Stops when CopyUtil returns the same name or tries passes the number of taken names. With
      // 3 taken names it throws when tries is 4, so at most 5 names are tested.
      if (next.equals(name) || tries > taken.size()) {
        throw new DuplicateItemNameException(name, RepositoryItemType.TermDictionary);
      }
      name = next;
    }
    return name;
  }

  /**
   * Removes the dictionary from the selections of the projects; a selection left without items is
   * removed too, since an empty selection stands for all the items of its adapter.
   */
  private void unselectFromProjects(String pId) {
    // Without a content service there are no selections to change.
    if (getContentService() == null) {
      return;
    }
    try {
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.DICTIONARY, pId, null);
    } catch (FinderException | PersistenceException | CreateException | ObjectNotFoundException e) {
      // The four failures are only logged, so the caller's removal goes on.
      if (isLoggingError()) {
        logError("The projects that select the term dictionary " + pId + " can't be changed; they keep it", e);
      }
    }
  }

  /**
   * Removes a term, its narrower terms and all their synonyms.
   */
  private void removeTermTree(Term pTerm) throws RemoveException {
    // The children are copied first, so the loop walks a fixed list even if removing a child
    // changes the term's own list.
    for (Object child : new ArrayList<Object>(pTerm.getChildren())) {
      removeTermTree((Term) child);
    }
    // Synonyms go before the term that holds them.
    removeSynonyms(pTerm);
    pTerm.remove();
  }

  /**
   * Removes the synonyms of a term.
   */
  private void removeSynonyms(Term pTerm) throws RemoveException {
    // Walks a copy of the list, as in removeTermTree, since each remove may change the term's
    // synonyms.
    for (Object synonym : new ArrayList<Object>(pTerm.getSynonyms())) {
      ((Synonym) synonym).remove();
    }
  }

  /**
   * Reads terms of the repository, with their synonyms and narrower terms.
   *
   * @param pTerms the terms
   * @return their values
   */
  private List<TermData> readTerms(List pTerms) {
    // Builds a detached tree; the repository items are only read, never changed.
    List<TermData> terms = new ArrayList<TermData>();
    for (Object child : pTerms) {
      Term term = (Term) child;
      TermData data = new TermData();
      data.mName = term.getName();
      data.mPartOfSpeech = term.getPartOfSpeech();
      data.mPhraseType = term.getPhraseType();
      // A term without a weight keeps null, so createTerms leaves the copy's weight unset rather
      // than writing 0.
      data.mWeight = term.getHasWeight() ? Integer.valueOf(term.getWeight()) : null;
      for (Object value : term.getSynonyms()) {
        Synonym synonym = (Synonym) value;
        SynonymData synonymData = new SynonymData();
        synonymData.mName = synonym.getName();
        synonymData.mRelationship = synonym.getRelationship();
        synonymData.mPartOfSpeech = synonym.getPartOfSpeech();
        synonymData.mPhraseType = synonym.getPhraseType();
        synonymData.mLanguage = synonym.getLanguage();
        synonymData.mWeight = synonym.getHasWeight() ? Integer.valueOf(synonym.getWeight()) : null;
        data.mSynonyms.add(synonymData);
      }
      // Recursion follows the tree depth; a leaf gives an empty child list.
      data.mChildren = readTerms(term.getChildren());
      terms.add(data);
    }
    return terms;
  }

  /**
   * Creates terms, with their synonyms and narrower terms, as the children of a node.
   *
   * @param pDictionary the dictionary of the terms
   * @param pParent the dictionary or the term whose children they become
   * @param pTerms the values of the terms
   * @throws CreateException if an item can't be created
   */
  private void createTerms(TermDictionary pDictionary, TermParentNode pParent, List<TermData> pTerms)
      throws CreateException {
    for (TermData data : pTerms) {
      // Each term is created, filled, linked to its parent and dictionary and written before its
      // own children are made, so they can point to it.
      Term term = getRepositoryHomes().getTermHome().create();
      term.setName(data.mName);
      term.setPartOfSpeech(data.mPartOfSpeech);
      term.setPhraseType(data.mPhraseType);
      // Null means no weight, so setWeight is not called at all.
      if (data.mWeight != null) {
        term.setWeight(data.mWeight.intValue());
      }
      term.setParentNode(pParent);
      term.setTermDictionary(pDictionary);
      // The new synonyms are collected and given to the term in one setSynonyms call.
      List<Synonym> synonyms = new ArrayList<Synonym>();
      for (SynonymData synonymData : data.mSynonyms) {
        Synonym synonym = getRepositoryHomes().getSynonymHome().create();
        synonym.setName(synonymData.mName);
        synonym.setRelationship(synonymData.mRelationship);
        synonym.setPartOfSpeech(synonymData.mPartOfSpeech);
        synonym.setPhraseType(synonymData.mPhraseType);
        synonym.setLanguage(synonymData.mLanguage);
        if (synonymData.mWeight != null) {
          synonym.setWeight(synonymData.mWeight.intValue());
        }
        synonyms.add(synonym);
      }
      term.setSynonyms(synonyms);
      // writing the term adds its new synonyms too
      term.writeInstance();
      // The parent's children list is updated and written too, so the order of creation becomes
      // the order of children; at the top level the parent is the dictionary.
      pParent.getChildren().add(term);
      pParent.writeInstance();
      // Recursion with the new term as parent; pDictionary stays the same at every depth.
      createTerms(pDictionary, term, data.mChildren);
    }
  }

  /**
   * Writes a term, its synonyms and its narrower terms.
   */
  private void writeTerm(XMLWriter pWriter, Term pTerm) throws IOException, XMLWriterException {
    // The tag stays open so attributes can follow; it is closed below either as empty or with
    // content.
    pWriter.writeOpenTagOpen(TAG_TERM);
    pWriter.writeTagAttribute(ATTR_NAME, pTerm.getName());
    pWriter.writeTagAttribute(ATTR_PART_OF_SPEECH, pTerm.getPartOfSpeech());
    pWriter.writeTagAttribute(ATTR_PHRASE_TYPE, pTerm.getPhraseType());
    // weight is written only when set, matching the optional attribute on import.
    if (pTerm.getHasWeight()) {
      pWriter.writeTagAttribute(ATTR_WEIGHT, Integer.toString(pTerm.getWeight()));
    }
    List synonyms = pTerm.getSynonyms();
    List children = pTerm.getChildren();
    // A leaf term becomes a self-closing element, e.g. <term name="sedan"/>.
    if (synonyms.isEmpty() && children.isEmpty()) {
      writeEmptyTagEnd(pWriter);
      return;
    }
    pWriter.writeOpenTagClose();
    // Synonyms come before narrower terms, as in the documented format.
    for (Object value : synonyms) {
      Synonym synonym = (Synonym) value;
      pWriter.writeOpenTagOpen(TAG_SYNONYM);
      pWriter.writeTagAttribute(ATTR_NAME, synonym.getName());
      pWriter.writeTagAttribute(ATTR_RELATIONSHIP, synonym.getRelationship());
      pWriter.writeTagAttribute(ATTR_PART_OF_SPEECH, synonym.getPartOfSpeech());
      pWriter.writeTagAttribute(ATTR_PHRASE_TYPE, synonym.getPhraseType());
      pWriter.writeTagAttribute(ATTR_LANGUAGE, synonym.getLanguage());
      if (synonym.getHasWeight()) {
        pWriter.writeTagAttribute(ATTR_WEIGHT, Integer.toString(synonym.getWeight()));
      }
      writeEmptyTagEnd(pWriter);
    }
    for (Object child : children) {
      writeTerm(pWriter, (Term) child);
    }
    pWriter.writeCloseTag();
  }

  /**
   * Ends the open tag as an empty element, on a line of its own.
   */
  private void writeEmptyTagEnd(XMLWriter pWriter) throws IOException, XMLWriterException {
    // The newline goes straight to the underlying writer, so the next element starts on a new
    // line.
    pWriter.writeOpenTagCloseWithoutIdentation(true);
    pWriter.getWriter().write("\n");
  }

  /**
   * Reads the terms that are the children of an element of a dictionary file, with their synonyms
   * and narrower terms, and checks them.
   *
   * @param pElement the dictionary or term element
   * @param pPath the names from the dictionary down to the element, for the messages
   * @return the values of the terms
   * @throws WrongXMLFormatException if the terms are not as the format has them
   */
  private List<TermData> readTerms(Element pElement, String pPath) throws WrongXMLFormatException {
    List<TermData> terms = new ArrayList<TermData>();
    // Holds the lowercased names read under this one element only, so duplicates are checked per
    // parent.
    Set<String> names = new HashSet<String>();
    // The element kind decides which tags other than term are allowed beside the terms.
    boolean dictionary = TAG_TERM_DICTIONARY.equals(pElement.getTagName());
    for (Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      // Text, whitespace and comments between elements are skipped.
      if (!(node instanceof Element)) {
        continue;
      }
      Element element = (Element) node;
      String tag = element.getTagName();
      if (TAG_TERM.equals(tag)) {
        TermData term = new TermData();
        term.mName = attribute(element, ATTR_NAME);
        if (term.mName == null) {
          throw new WrongXMLFormatException("A term of " + pPath + " has no name");
        }
        // Set.add returns false for a name seen before: "Car" and "car" under one term fail, while
        // the same name under two different terms passes.
        if (!names.add(term.mName.toLowerCase())) {
          throw new WrongXMLFormatException("The term " + term.mName + " is twice in " + pPath);
        }
        term.mPartOfSpeech = attribute(element, ATTR_PART_OF_SPEECH);
        term.mPhraseType = attribute(element, ATTR_PHRASE_TYPE);
        // A weight that is no whole number throws; a missing one stays null.
        term.mWeight = intAttribute(element, ATTR_WEIGHT);
        String path = pPath + " / " + term.mName;
        // Narrower terms are read and checked before this term's synonyms, so an error deeper down
        // is reported before a nameless synonym here.
        term.mChildren = readTerms(element, path);
        // A second pass over the same children takes only the synonyms; the recursive call above
        // passed over them as allowed, since this element is a term.
        for (Node synonymNode = element.getFirstChild(); synonymNode != null; synonymNode = synonymNode.getNextSibling()) {
          if (synonymNode instanceof Element && TAG_SYNONYM.equals(((Element) synonymNode).getTagName())) {
            Element synonymElement = (Element) synonymNode;
            SynonymData synonym = new SynonymData();
            synonym.mName = attribute(synonymElement, ATTR_NAME);
            if (synonym.mName == null) {
              throw new WrongXMLFormatException("A synonym of " + path + " has no name");
            }
            synonym.mRelationship = attribute(synonymElement, ATTR_RELATIONSHIP);
            synonym.mPartOfSpeech = attribute(synonymElement, ATTR_PART_OF_SPEECH);
            synonym.mPhraseType = attribute(synonymElement, ATTR_PHRASE_TYPE);
            synonym.mLanguage = attribute(synonymElement, ATTR_LANGUAGE);
            synonym.mWeight = intAttribute(synonymElement, ATTR_WEIGHT);
            term.mSynonyms.add(synonym);
          }
        }
        terms.add(term);
      } else if (!(TAG_SYNONYM.equals(tag) && !dictionary) && !(TAG_DESCRIPTION.equals(tag) && dictionary)) {
        throw new WrongXMLFormatException("<" + tag + "> is not expected in " + pPath);
      }
    }
    return terms;
  }

  /**
   * Parses an import file.
   *
   * @return the root element
   * @throws ImportFileFormatException if the file is no well-formed XML
   * @throws ImportFilePathException if the file can't be read
   */
  private Element parseFile(InputStream pInputStream, String pFileName)
      throws ImportFileFormatException, ImportFilePathException {
    // A null stream counts as a file that can't be read, not as a format error.
    if (pInputStream == null) {
      throw new ImportFilePathException(null, RepositoryItemType.TermDictionary,
          new IOException("There is no content to read"), pFileName);
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Entity references are not expanded, and secure processing puts limits on what the parser
      // will process.
      factory.setExpandEntityReferences(false);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      try {
        // a dictionary file has no document type, so none is read
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException e) {
        // the parser does not know the feature
      }
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Recoverable errors are thrown too, so they reach the SAXException catch below instead of
      // letting parsing go on.
      builder.setErrorHandler(STRICT_ERROR_HANDLER);
      return builder.parse(new InputSource(pInputStream)).getDocumentElement();
    } catch (SAXException e) {
      // Malformed XML is a format problem, a read failure a path problem, and a parser that can't
      // be set up an unchecked setup failure.
      throw new ImportFileFormatException(null, RepositoryItemType.TermDictionary, e, pFileName);
    } catch (IOException e) {
      throw new ImportFilePathException(null, RepositoryItemType.TermDictionary, e, pFileName);
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException("No XML parser can be set up", e);
    }
  }

  /**
   * Stops the parsing at the first error, rather than reporting it on the console.
   */
  private static final ErrorHandler STRICT_ERROR_HANDLER = new ErrorHandler() {
    // Warnings are ignored and parsing continues.
    public void warning(SAXParseException pException) {
    }

    // Rethrowing stops the parse, and DocumentBuilder.parse then throws this exception.
    public void error(SAXParseException pException) throws SAXException {
      throw pException;
    }

    public void fatalError(SAXParseException pException) throws SAXException {
      throw pException;
    }
  };

  /**
   * The value of an attribute without surrounding blanks, or null if it is missing or empty.
   */
  private static String attribute(Element pElement, String pName) {
    // Blank values such as name="  " count as missing, so a term with such a name fails as
    // nameless.
    return pElement.hasAttribute(pName) ? trimToNull(pElement.getAttribute(pName)) : null;
  }

  /**
   * The value of a whole-number attribute, or null if it is missing.
   *
   * @throws WrongXMLFormatException if the value is no whole number
   */
  private static Integer intAttribute(Element pElement, String pName) throws WrongXMLFormatException {
    String value = attribute(pElement, pName);
    if (value == null) {
      return null;
    }
    try {
      // Integer.valueOf accepts a sign, so weight="-2" is read as -2; only maxTermExpansion is
      // checked for sign, by importDictionary.
      return Integer.valueOf(value);
    } catch (NumberFormatException e) {
      // The message names the attribute, its value and the tag, e.g. weight="heavy" of <term>.
      throw new WrongXMLFormatException(pName + "=\"" + value + "\" of <" + pElement.getTagName() + "> is no whole number", e);
    }
  }

  /**
   * The text of the first child element with the tag, or null if there is none.
   */
  private static String childText(Element pElement, String pTag) {
    for (Node node = pElement.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && pTag.equals(((Element) node).getTagName())) {
        // getTextContent joins all the text below the element; firstText trims it later.
        return node.getTextContent();
      }
    }
    return null;
  }

  /**
   * The first of the values that is not empty, without surrounding blanks, or null.
   */
  private static String firstText(String... pValues) {
    // Values are tried in order; null and blank ones are passed over, and if none is left the
    // result is null.
    for (String value : pValues) {
      String text = trimToNull(value);
      if (text != null) {
        return text;
      }
    }
    return null;
  }

  /**
   * The name of a file without its folders and its extension: "c:\dicts\cars.xml" gives "cars".
   */
  private static String nameOfFile(String pFileName) {
    if (pFileName == null) {
      return null;
    }
    // Cuts after the last slash or backslash, whichever is later; with neither, both give -1 and
    // the whole string is kept.
    String name = pFileName.substring(Math.max(pFileName.lastIndexOf('/'), pFileName.lastIndexOf('\\')) + 1);
    int dot = name.lastIndexOf('.');
    // dot > 0 keeps names that only start with a dot: ".profile" stays ".profile", while
    // "archive.tar.gz" gives "archive.tar".
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /**
   * Turns blank into null, so callers check one value for absence.
   */
  private static String trimToNull(String pValue) {
    if (pValue == null) {
      return null;
    }
    String value = pValue.trim();
    return value.length() == 0 ? null : value;
  }


  /**
   * Joins the thread's transaction, or begins one.
   */
  private TransactionDemarcation beginTransaction() {
    // Each call needs exactly one endTransaction on the returned object, which the callers do in
    // their finally blocks.
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager());
    } catch (TransactionDemarcationException e) {
      throw new EJBException("A transaction can't be begun", e);
    }
    return td;
  }

  /**
   * Ends what beginTransaction began, committing it or rolling it back. A failure to roll back is
   * only logged, so that it does not hide the failure that caused the rollback.
   */
  private void endTransaction(TransactionDemarcation pDemarcation, boolean pRollback) {
    try {
      pDemarcation.end(pRollback);
    } catch (TransactionDemarcationException e) {
      // A failed commit is rethrown as EJBException, so the caller does not return as if its
      // changes were stored.
      if (!pRollback) {
        throw new EJBException("The transaction can't be committed", e);
      }
      if (isLoggingError()) {
        logError("The transaction can't be rolled back", e);
      }
    }
  }

  /**
   * The values of a term, with its synonyms and narrower terms, kept apart from the repository
   * while a file is read or a dictionary is copied.
   */
  private static class TermData {
    String mName;
    String mPartOfSpeech;
    String mPhraseType;
    /**
     * Null means no weight was given or stored; createTerms then calls no setter.
     */
    Integer mWeight;
    /**
     * Both lists start empty, so the readers add to them without null checks and a leaf keeps
     * empty lists.
     */
    List<SynonymData> mSynonyms = new ArrayList<SynonymData>();
    List<TermData> mChildren = new ArrayList<TermData>();
  }

  /**
   * The values of a synonym.
   */
  private static class SynonymData {
    String mName;
    String mRelationship;
    String mPartOfSpeech;
    String mPhraseType;
    String mLanguage;
    /**
     * Null means no weight, as for terms; the other values may be null too, only mName is required
     * on import.
     */
    Integer mWeight;
  }
}
