/*
 * Keeps term weight sets, which are named lists of terms in one language, each term with a short
 * weight, as repository items, and moves them between form input, XML files and the repository.
 * Every path that writes ends in createSet or updateTermWeightSet. Form arrays become
 * TermWeightRow lists through toRows, copies are built from an existing set's term weights, and
 * imports are built from parsed DOM elements; setTermWeights then matches those rows to the set's
 * stored term weights by id. Names are checked against all sets before any transaction begins, and
 * the changing methods are synchronized on the service so that the check and the write don't
 * interleave with another call on the same instance. Each write runs between beginTransaction and
 * endTransaction, with a rollback flag that is cleared only after the last step.
 */
package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.termweights.TermWeight;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
 * The service of the term weight sets. A set holds terms of one language, each with a weight (a
 * short), which the search engine is given as its stop words and term weights. The service
 * creates, finds, changes, copies and removes the sets and their term weights, which are items of
 * the SearchAdminRepository, and it exports a set to XML and imports one from XML.
 * <p>
 * The names of the sets are unique, ignoring case, and so are the terms of a set. The form
 * handlers check both before they create or change a set; the service refuses what they let
 * through with an IllegalArgumentException, and refuses a duplicate set name on import and copy
 * with the exceptions that those callers catch.
 * <p>
 * The file that {@link #exportTermWeightSetToString(String)} writes and
 * {@link #importTermWeightSet(InputStream, String, String, String)} reads:
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;termWeightSet name="Stop words" language="en"&gt;
 *   &lt;description&gt;Words that don't count&lt;/description&gt;
 *   &lt;termWeight name="the" weight="0"/&gt;
 *   &lt;termWeight name="shoe" weight="8"/&gt;
 * &lt;/termWeightSet&gt;
 * </pre>
 * A term weight needs a name; its weight, a short, is {@link #DEFAULT_WEIGHT} when it is left out.
 * The set needs a language, and its name can be given by the import instead. A term that is in
 * the file twice, ignoring case, is imported once, with the last weight.
 */
public class TermWeightsService extends SearchAdminService {

  // -------------------------------------
  // Constants
  // -------------------------------------

  /** The root element of a term weight set file */
  public static final String TAG_TERM_WEIGHT_SET = "termWeightSet";

  /** The element of the description of a set */
  public static final String TAG_DESCRIPTION = "description";

  /** The element of a term and its weight */
  public static final String TAG_TERM_WEIGHT = "termWeight";

  /** Attribute: the name of a set or of a term */
  public static final String ATTR_NAME = "name";

  /** Attribute: the language of a set */
  public static final String ATTR_LANGUAGE = "language";

  /** Attribute: the weight of a term */
  public static final String ATTR_WEIGHT = "weight";

  /** The weight of a term that is given none, as the forms have it */
  public static final short DEFAULT_WEIGHT = 5;

  /** The name template of a first copy when the caller gives none */
  public static final String DEFAULT_FIRST_COPY_TEMPLATE = "{0} (copy)";

  /** The name template of the later copies when the caller gives none */
  public static final String DEFAULT_COPY_TEMPLATE = "{0} (copy {1})";

  /** What deteleTermWeightSet returns, followed by the id, for a set that is gone already */
  private static final String UNKNOWN_ITEM_PREFIX = "ID: ";

  // -------------------------------------
  // Properties
  // -------------------------------------

  private TransactionManager mTransactionManager;

  /**
   * @return the transaction manager that the changes of several items run in
   */
  public TransactionManager getTransactionManager() {
    // Every write of this service demarcates its transaction with this manager through
    // beginTransaction.
    return mTransactionManager;
  }

  /**
   * @param pTransactionManager the transaction manager to set
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * May be left null; deteleTermWeightSet then removes the set without touching any project
   * selections.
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
   * Returns all term weight sets, ordered by name, or an empty collection if none can be found.
   *
   * @return the term weight sets
   */
  @SuppressWarnings("unchecked")
  public Collection<TermWeightSet> findAllTermWeightSets() {
    // A FinderException is logged and turned into an empty list, so this method never passes it on
    // to its callers.
    try {
      return getRepositoryHomes().getTermWeightSetHome().findAll();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("The term weight sets can't be found", e);
      }
      return new ArrayList<TermWeightSet>();
    }
  }

  /**
   * Finds a term weight set by its id.
   *
   * @param pId the id of the set
   * @return the set
   * @throws ItemNotFoundException if there is no set with this id
   */
  public TermWeightSet findTermWeightSetById(String pId) throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getTermWeightSetHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.TermWeightSet, e);
    }
  }

  /**
   * Finds a term weight set by its name, ignoring case.
   *
   * @param pName the name of the set
   * @return the set
   * @throws ItemNotFoundException if no set has this name
   */
  public TermWeightSet findTermWeightSetByName(String pName) throws ItemNotFoundException {
    // A null name skips the scan and ends in ItemNotFoundException. A given name is trimmed, but
    // the stored names are compared as they are, so " Stop " finds a set named "stop" and not one
    // named "stop ".
    if (pName != null) {
      String name = pName.trim();
      // The first set in findAll's order whose name matches is returned.
      for (TermWeightSet set : findAllTermWeightSets()) {
        if (name.equalsIgnoreCase(set.getName())) {
          return set;
        }
      }
    }
    throw new ItemNotFoundException(null, pName, RepositoryItemType.TermWeightSet, null);
  }

  // -------------------------------------
  // Creating and changing
  // -------------------------------------

  /**
   * Creates a term weight set. The terms and weights go by position; a position without a term
   * (null or blank) holds none.
   *
   * @param pName the name, unique among the sets ignoring case
   * @param pDescription the description
   * @param pLanguage the language of the terms
   * @param pMergeDuplicateTerms true to keep a term that is given twice (ignoring case) once, with
   *          its last weight; false to refuse it
   * @param pTerms the terms (their toString())
   * @param pWeights the weights: Numbers or texts of shorts; null gives {@link #DEFAULT_WEIGHT}
   * @return the new set
   * @throws CreateException if an item can't be created
   */
  public synchronized TermWeightSet createTermWeightSet(String pName, String pDescription, String pLanguage,
      boolean pMergeDuplicateTerms, Object[] pTerms, Object[] pWeights) throws CreateException {
    // The name is checked and trimmed before anything is written. Null from checkSetName means
    // another set already has the name; a blank name throws inside checkSetName itself.
    String name = checkSetName(pName, null);
    if (name == null) {
      throw new IllegalArgumentException("A term weight set named " + pName + " exists already");
    }
    // The rows are built before createSet opens a transaction, so a duplicate term or a bad weight
    // is refused before anything is written. No ids are passed, so every row becomes a new term
    // weight.
    List<TermWeightRow> rows = toRows(pTerms, pWeights, null, pMergeDuplicateTerms);
    return createSet(name, pDescription, pLanguage, rows);
  }

  /**
   * Changes a term weight set. Unless only the name is to change, the given rows become the terms
   * of the set, in their order: a row with the id of one of the set's term weights changes it, a
   * row without one adds a term weight, and the term weights that no row names are removed.
   *
   * @param pId the id of the set
   * @param pName the new name, unique among the sets ignoring case
   * @param pDescription the description
   * @param pLanguage the language of the terms
   * @param pMergeDuplicateTerms true to keep a term that is given twice (ignoring case) once, with
   *          its last weight; false to refuse it
   * @param pRenameOnly true to change the name alone, leaving the rest as it is
   * @param pTerms the terms (their toString()); a position without a term holds none
   * @param pWeights the weights: Numbers or texts of shorts; null gives {@link #DEFAULT_WEIGHT}
   * @param pTermIds the ids of the term weights that the rows change; null or blank for new ones
   * @return the changed set
   * @throws ItemNotFoundException if there is no set with this id
   * @throws CreateException if a term weight can't be created
   * @throws RemoveException if a term weight can't be removed
   */
  public synchronized TermWeightSet updateTermWeightSet(String pId, String pName, String pDescription,
      String pLanguage, boolean pMergeDuplicateTerms, boolean pRenameOnly, Object[] pTerms, Object[] pWeights,
      Object[] pTermIds) throws ItemNotFoundException, CreateException, RemoveException {
    // The lookup, the name check and the row building all happen before the transaction, so bad
    // input throws while the set is still untouched.
    TermWeightSet set = findTermWeightSetById(pId);
    // Passing the set's own id lets the set keep its name or change only its case: renaming "Stop"
    // to "STOP" doesn't count as a duplicate of itself.
    String name = checkSetName(pName, pId);
    if (name == null) {
      throw new IllegalArgumentException("A term weight set named " + pName + " exists already");
    }
    // With pRenameOnly the arrays are never read, so they may be null or hold weights that would
    // not parse, and nothing fails.
    List<TermWeightRow> rows = pRenameOnly ? null : toRows(pTerms, pWeights, pTermIds, pMergeDuplicateTerms);

    TransactionDemarcation td = beginTransaction();
    // Stays true until writeInstance has returned, so any exception in between makes the finally
    // roll back instead of committing.
    boolean rollback = true;
    try {
      set.setName(name);
      if (!pRenameOnly) {
        set.setDescription(pDescription);
        // checkLanguage throws inside the transaction, so a blank language also rolls back the
        // name change made just above.
        set.setLanguage(checkLanguage(pLanguage));
        setTermWeights(set, rows);
      }
      // The last-modified date is set even when only the name changes.
      set.setLastModified(new Date());
      set.writeInstance();
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
    return set;
  }

  /**
   * Copies a term weight set with its term weights. The copy is named by the templates (see
   * {@link CopyUtil#getNextCopyItemName(String, String, String)}), with the first name that no
   * set has yet.
   *
   * @param pId the id of the set to copy
   * @param pFirstCopyTemplate the name template of a first copy, such as "{0} (copy)"
   * @param pCopyTemplate the name template of the later copies, such as "{0} (copy {1})"
   * @return the copy
   * @throws ItemNotFoundException if there is no set with this id
   * @throws CreateException if the copy can't be created, or the templates give no free name
   */
  public synchronized TermWeightSet copyTermWeightSet(String pId, String pFirstCopyTemplate, String pCopyTemplate)
      throws ItemNotFoundException, CreateException {
    TermWeightSet source = findTermWeightSetById(pId);
    // The free name is chosen before any item is created, so a CreateException from the templates
    // leaves the repository unchanged.
    String name = getFreeCopyName(source.getName(), pFirstCopyTemplate, pCopyTemplate);
    List<TermWeightRow> rows = new ArrayList<TermWeightRow>();
    // Each row gets a null id, so setTermWeights creates new term weight items for the copy
    // instead of sharing the source's. Names, weights and order are kept.
    for (Object value : source.getTermWeights()) {
      TermWeight termWeight = (TermWeight) value;
      rows.add(new TermWeightRow(null, termWeight.getName(), termWeight.getWeight()));
    }
    return createSet(name, source.getDescription(), source.getLanguage(), rows);
  }

  // -------------------------------------
  // Removing
  // -------------------------------------

  /**
   * Removes a term weight set with its term weights; the projects that select it no longer do.
   *
   * @param pId the id of the set
   * @return the name of the removed set, or "ID: " and the id if there is no such set
   * @throws RemoveException if the set or one of its term weights can't be removed; then nothing is
   */
  public synchronized String deteleTermWeightSet(String pId) throws RemoveException {
    TermWeightSet set;
    try {
      // An unknown id is no error here. It is logged at trace level and reported back as the
      // prefix plus the id, for example "ID: 42".
      set = findTermWeightSetById(pId);
    } catch (ItemNotFoundException e) {
      if (isLoggingTrace()) {
        logTrace("The term weight set doesn't exist: " + pId, e);
      }
      return UNKNOWN_ITEM_PREFIX + pId;
    }
    // The name is read before the removal because it is returned after the set is gone.
    String name = set.getName();

    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      // The projects are unselected first, in the same transaction as the removals. A checked
      // failure there is only logged, and the removal still goes ahead.
      unselectFromProjects(pId);
      // The loop walks a copy of the collection, so removing term weights can't disturb the
      // iteration over the set's own collection.
      for (Object termWeight : new ArrayList<Object>(set.getTermWeights())) {
        ((TermWeight) termWeight).remove();
      }
      // The set is removed last, after its term weights. A RemoveException at any step leaves the
      // rollback flag set.
      set.remove();
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
    return name;
  }

  // -------------------------------------
  // Export and import
  // -------------------------------------

  /**
   * Writes a term weight set as XML in the format of this class.
   *
   * @param pId the id of the set
   * @return the XML text
   * @throws ItemNotFoundException if there is no set with this id
   * @throws XMLWriterException if the XML can't be written
   * @throws IOException if the XML can't be written
   */
  public String exportTermWeightSetToString(String pId) throws ItemNotFoundException, XMLWriterException, IOException {
    // An unknown id throws before anything is written.
    TermWeightSet set = findTermWeightSetById(pId);
    // The starting capacity only sizes the buffer; the text can grow past it.
    StringWriter writer = new StringWriter(400);
    try {
      XMLWriter xw = new XMLWriter();
      xw.setWriter(writer);
      xw.setPrettyPrint(true);
      xw.writeXMLDeclaration();
      xw.writeOpenTagOpen(TAG_TERM_WEIGHT_SET);
      // The set's name and language become attributes of the root element, where
      // importTermWeightSet reads them back.
      xw.writeTagAttribute(ATTR_NAME, set.getName());
      xw.writeTagAttribute(ATTR_LANGUAGE, set.getLanguage());
      xw.writeOpenTagClose();
      // A null description writes no element. An import of that file then takes its description
      // from its caller, or leaves it null.
      if (set.getDescription() != null) {
        xw.writeShortTag(TAG_DESCRIPTION, set.getDescription());
      }
      // The term weights are written in the order of the set's list, and the import keeps that
      // order.
      for (Object value : set.getTermWeights()) {
        TermWeight termWeight = (TermWeight) value;
        xw.writeOpenTagOpen(TAG_TERM_WEIGHT);
        xw.writeTagAttribute(ATTR_NAME, termWeight.getName());
        // The weight is written as decimal text, which Short.parseShort reads back exactly on
        // import; for example, -3 is written as "-3".
        xw.writeTagAttribute(ATTR_WEIGHT, Short.toString(termWeight.getWeight()));
        // an empty element, on a line of its own
        xw.writeOpenTagCloseWithoutIdentation(true);
        writer.write("\n");
      }
      xw.writeCloseTag();
    } finally {
      // Closing a StringWriter leaves its buffer intact, so toString below still returns all the
      // text.
      writer.close();
    }
    return writer.toString();
  }

  /**
   * Creates a term weight set from a file in the format of this class. The whole file is read and
   * checked before anything is created.
   *
   * @param pInputStream the content of the file
   * @param pFileName the name of the file, for the messages and as the last choice of a name
   * @param pName the name of the new set; if empty, the name in the file, else the file name
   * @param pDescription the description of the new set; if empty, the one in the file
   * @return the new set
   * @throws DuplicateItemNameException if a set with this name exists
   * @throws ImportFileFormatException if the file is not a term weight set in the format of this class
   * @throws ImportFilePathException if the file can't be read
   * @throws CreateException if the set can't be created
   */
  public synchronized TermWeightSet importTermWeightSet(InputStream pInputStream, String pFileName, String pName,
      String pDescription)
      throws DuplicateItemNameException, ImportFileFormatException, ImportFilePathException, CreateException {
    // The stream is read and parsed before the name or any content is looked at, so a read or
    // syntax error is reported first.
    Element root = parseFile(pInputStream, pFileName);
    String name;
    String language;
    String description;
    List<TermWeightRow> rows = new ArrayList<TermWeightRow>();
    try {
      // The root element must be named exactly termWeightSet; any other root is refused as a
      // format error.
      if (!TAG_TERM_WEIGHT_SET.equals(root.getTagName())) {
        throw new WrongXMLFormatException("The file holds <" + root.getTagName() + ">, not <" + TAG_TERM_WEIGHT_SET + ">");
      }
      // The name comes from the caller, then from the root's name attribute, then from the file
      // name. With pName blank, no name attribute and pFileName "c:\weights\stop.xml", the set is
      // named "stop".
      name = firstText(pName, attribute(root, ATTR_NAME), nameOfFile(pFileName));
      if (name == null) {
        throw new WrongXMLFormatException("The term weight set has no name");
      }
      // Unlike the name, the language has no fallback and must be in the file.
      language = attribute(root, ATTR_LANGUAGE);
      if (language == null) {
        throw new WrongXMLFormatException("The term weight set " + name + " has no " + ATTR_LANGUAGE);
      }
      description = null;
      // The keys are lower-cased terms. So "Shoe" with weight 8 followed by "shoe" with weight 3
      // gives one row, named "Shoe", with weight 3, at the position of the first.
      Map<String, TermWeightRow> byName = new HashMap<String, TermWeightRow>();
      for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
        // Text between the elements, comments and processing instructions are skipped; only
        // elements are checked.
        if (!(node instanceof Element)) {
          continue;
        }
        Element element = (Element) node;
        if (TAG_DESCRIPTION.equals(element.getTagName())) {
          // When there are several description elements, the last one wins; firstText trims its
          // text later.
          description = element.getTextContent();
        } else if (TAG_TERM_WEIGHT.equals(element.getTagName())) {
          String term = attribute(element, ATTR_NAME);
          if (term == null) {
            throw new WrongXMLFormatException("A term weight of " + name + " has no name");
          }
          String weightText = attribute(element, ATTR_WEIGHT);
          short weight;
          try {
            // A missing or blank weight attribute gives DEFAULT_WEIGHT. "9" gives 9, while "40000"
            // or "high" is refused as a format error.
            weight = weightText == null ? DEFAULT_WEIGHT : Short.parseShort(weightText);
          } catch (NumberFormatException e) {
            throw new WrongXMLFormatException("The weight \"" + weightText + "\" of " + term + " is no short number", e);
          }
          TermWeightRow row = byName.get(term.toLowerCase());
          if (row == null) {
            row = new TermWeightRow(null, term, weight);
            byName.put(term.toLowerCase(), row);
            rows.add(row);
          } else {
            row.mWeight = weight;
          }
        } else {
          // Any other element fails the whole import, so nothing of a file with a stray element is
          // created.
          throw new WrongXMLFormatException("<" + element.getTagName() + "> is not expected in <" + TAG_TERM_WEIGHT_SET + ">");
        }
      }
    } catch (WrongXMLFormatException e) {
      // Every content fault is reported as one ImportFileFormatException that carries the file
      // name.
      throw new ImportFileFormatException(null, RepositoryItemType.TermWeightSet, e, pFileName);
    }
    // The name is checked only after the whole file has been read, so a format error in the file
    // is reported before a duplicate name.
    String freeName = checkSetName(name, null);
    if (freeName == null) {
      throw new DuplicateItemNameException(name, RepositoryItemType.TermWeightSet);
    }
    // A blank pDescription falls back to the file's description. If both are blank, the set gets a
    // null description.
    return createSet(freeName, firstText(pDescription, description), language, rows);
  }

  // -------------------------------------
  // Private methods
  // -------------------------------------

  /**
   * Checks that a name is given and whether another set has it, ignoring case.
   *
   * @param pName the name
   * @param pOwnId the id of the set that is to have the name, or null for a new one
   * @return the name without surrounding blanks, or null if another set has it
   */
  private String checkSetName(String pName, String pOwnId) {
    // A blank name is refused at once. A duplicate name is reported by returning null instead, so
    // each caller can throw its own exception.
    if (pName == null || pName.trim().length() == 0) {
      throw new IllegalArgumentException("A term weight set needs a name");
    }
    String name = pName.trim();
    for (TermWeightSet set : findAllTermWeightSets()) {
      // With pOwnId null, equals is always false, so any set with the name counts as taken. With
      // the set's own id, only that set is ignored: renaming set "s1" to "stop" fails only if a
      // set other than "s1" is named "Stop".
      if (name.equalsIgnoreCase(set.getName()) && !set.getId().equals(pOwnId)) {
        return null;
      }
    }
    return name;
  }

  /**
   * Checks that a language is given.
   *
   * @return the language without surrounding blanks
   */
  private String checkLanguage(String pLanguage) {
    // Both createSet and updateTermWeightSet call this check, so neither writes a set with a blank
    // language.
    if (pLanguage == null || pLanguage.trim().length() == 0) {
      throw new IllegalArgumentException("A term weight set needs a language");
    }
    return pLanguage.trim();
  }

  /**
   * Creates a set with its term weights.
   */
  private TermWeightSet createSet(String pName, String pDescription, String pLanguage, List<TermWeightRow> pRows)
      throws CreateException {
    // The language is checked before the transaction, so a blank language throws without creating
    // the set item.
    String language = checkLanguage(pLanguage);
    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      TermWeightSet set = getRepositoryHomes().getTermWeightSetHome().create();
      set.setName(pName);
      set.setDescription(pDescription);
      set.setLanguage(language);
      set.setLastModified(new Date());
      // The set is written once with its own properties before setTermWeights attaches the term
      // weights. It is written again afterwards so that the list of term weights is stored with
      // it.
      set.writeInstance();
      setTermWeights(set, pRows);
      set.writeInstance();
      rollback = false;
      return set;
    } catch (RemoveException e) {
      // a new set has no term weights to remove
      throw new EJBException("The term weight set " + pName + " can't be created", e);
    } finally {
      // The rollback flag is still true when a RemoveException or any other exception escapes, so
      // the new set and its term weights are rolled back together.
      endTransaction(td, rollback);
    }
  }

  /**
   * Makes the rows the term weights of the set: the rows that name a term weight of the set change
   * it, the others become new term weights, and the term weights that no row names are removed.
   */
  private void setTermWeights(TermWeightSet pSet, List<TermWeightRow> pRows) throws CreateException, RemoveException {
    // Maps the set's present term weights by id. Whatever is left in the map after the rows are
    // matched is removed.
    Map<String, TermWeight> unused = new HashMap<String, TermWeight>();
    for (Object value : pSet.getTermWeights()) {
      unused.put(((TermWeight) value).getId(), (TermWeight) value);
    }
    List<TermWeight> termWeights = new ArrayList<TermWeight>();
    for (TermWeightRow row : pRows) {
      // A row's id is used only if it names a term weight of this set that is still in the map. An
      // unknown or foreign id, or a second row with the same id, gets a newly created term weight
      // instead.
      TermWeight termWeight = row.mId == null ? null : unused.remove(row.mId);
      if (termWeight == null) {
        termWeight = getRepositoryHomes().getTermWeightHome().create();
      }
      termWeight.setName(row.mName);
      termWeight.setWeight(row.mWeight);
      termWeight.writeInstance();
      termWeights.add(termWeight);
    }
    // The new list replaces the set's term weights, in row order, before the unused ones are
    // removed, so the set no longer lists them when they go.
    pSet.setTermWeights(termWeights);
    for (TermWeight termWeight : unused.values()) {
      termWeight.remove();
    }
  }

  /**
   * Turns the arrays of the form into rows, by position.
   *
   * @throws IllegalArgumentException if a term is given twice and pMerge is false, or a weight is no short
   */
  private List<TermWeightRow> toRows(Object[] pTerms, Object[] pWeights, Object[] pIds, boolean pMerge) {
    List<TermWeightRow> rows = new ArrayList<TermWeightRow>();
    Map<String, TermWeightRow> byName = new HashMap<String, TermWeightRow>();
    // A null pTerms gives an empty list. The loop walks only pTerms, so weights or ids past its
    // length are ignored.
    for (int i = 0; pTerms != null && i < pTerms.length; i++) {
      // A null or blank term is skipped together with the weight and id at its position.
      String term = pTerms[i] == null ? null : trimToNull(pTerms[i].toString());
      if (term == null) {
        continue;
      }
      // Terms past the end of a shorter weights array get DEFAULT_WEIGHT. A weight that won't
      // parse throws NumberFormatException, which is an IllegalArgumentException.
      short weight = toWeight(pWeights != null && i < pWeights.length ? pWeights[i] : null);
      String id = pIds != null && i < pIds.length && pIds[i] != null ? trimToNull(pIds[i].toString()) : null;
      // For example, terms {"a", " ", "A"}, weights {"3", null, 7} and ids {null, null, "t2"} with
      // pMerge true give one row "a" with weight 7 and id "t2". With pMerge false, the third term
      // throws.
      TermWeightRow row = byName.get(term.toLowerCase());
      if (row == null) {
        row = new TermWeightRow(id, term, weight);
        byName.put(term.toLowerCase(), row);
        rows.add(row);
      } else if (pMerge) {
        row.mWeight = weight;
        // A merged row keeps the first id it was given and takes a later id only when it had none.
        if (row.mId == null) {
          row.mId = id;
        }
      } else {
        throw new IllegalArgumentException("The term " + term + " is given twice");
      }
    }
    return rows;
  }

  /**
   * A weight given as a Number or as the text of a short; null gives the default weight.
   */
  private static short toWeight(Object pWeight) {
    if (pWeight == null) {
      return DEFAULT_WEIGHT;
    }
    // A Number is narrowed with intValue and then range-checked. Integer 40000 exceeds 32767 and
    // throws, while Double 3.9 becomes 3.
    if (pWeight instanceof Number) {
      int weight = ((Number) pWeight).intValue();
      if (weight < Short.MIN_VALUE || weight > Short.MAX_VALUE) {
        throw new IllegalArgumentException("The weight " + pWeight + " is out of the range of a short");
      }
      return (short) weight;
    }
    String text = pWeight.toString().trim();
    // Blank text gives DEFAULT_WEIGHT, "12" gives 12, and "x" throws NumberFormatException.
    return text.length() == 0 ? DEFAULT_WEIGHT : Short.parseShort(text);
  }

  /**
   * The first name made by the copy templates from pName that no set has.
   *
   * @throws CreateException if the templates give no further name
   */
  private String getFreeCopyName(String pName, String pFirstCopyTemplate, String pCopyTemplate)
      throws CreateException {
    // A blank or null template is replaced by the default one, so CopyUtil always gets two
    // templates.
    String firstCopyTemplate = StringUtils.isBlank(pFirstCopyTemplate) ? DEFAULT_FIRST_COPY_TEMPLATE : pFirstCopyTemplate;
    String copyTemplate = StringUtils.isBlank(pCopyTemplate) ? DEFAULT_COPY_TEMPLATE : pCopyTemplate;
    // The taken names are lower-cased so that each candidate can be compared to them ignoring
    // case.
    Set<String> taken = new HashSet<String>();
    for (TermWeightSet set : findAllTermWeightSets()) {
      if (set.getName() != null) {
        taken.add(set.getName().toLowerCase());
      }
    }
    String name = CopyUtil.getNextCopyItemName(pName, firstCopyTemplate, copyTemplate);
    // every name tried is another one, so more tries than there are names means the templates
    // go round in a circle
    for (int tries = 0; taken.contains(name.toLowerCase()); tries++) {
      String next = CopyUtil.getNextCopyItemName(name, firstCopyTemplate, copyTemplate);
      // A template that returns its input unchanged ends the loop at once instead of repeating the
      // same name.
      if (next.equals(name) || tries > taken.size()) {
        throw new CreateException("The copy templates give no free name for a copy of " + pName);
      }
      name = next;
    }
    return name;
  }

  /**
   * Removes the set from the selections of the projects; a selection left without items is
   * removed too, since an empty selection stands for all the items of its adapter.
   */
  private void unselectFromProjects(String pId) {
    // Without a content service there are no selections to change.
    if (getContentService() == null) {
      return;
    }
    try {
      // Only the listed checked exceptions are caught and logged. An unchecked exception from this
      // call still escapes and rolls back the removal.
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.TERM_WEIGHTS, pId, null);
    } catch (FinderException | PersistenceException | CreateException | ObjectNotFoundException e) {
      if (isLoggingError()) {
        logError("The projects that select the term weight set " + pId + " can't be changed; they keep it", e);
      }
    }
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
    // A null stream is reported as an ImportFilePathException that wraps an IOException, before
    // the parser is ever involved.
    if (pInputStream == null) {
      throw new ImportFilePathException(null, RepositoryItemType.TermWeightSet,
          new IOException("There is no content to read"), pFileName);
    }
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Entity references are left unexpanded, and the JAXP secure-processing feature turns on the
      // parser's processing limits.
      factory.setExpandEntityReferences(false);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      try {
        // a term weight set file has no document type, so none is read
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      } catch (ParserConfigurationException e) {
        // the parser does not know the feature
      }
      // The builder is made only after all features are set. A ParserConfigurationException from
      // newDocumentBuilder or from the secure-processing feature is turned into an
      // IllegalStateException below.
      DocumentBuilder builder = factory.newDocumentBuilder();
      // With this handler, the parse stops at the first error or fatal error instead of going on.
      builder.setErrorHandler(STRICT_ERROR_HANDLER);
      // Only the root element is kept; the rest of the document is reached through it.
      return builder.parse(new InputSource(pInputStream)).getDocumentElement();
    } catch (SAXException e) {
      // Malformed XML ends here as a format error, and so does any DOCTYPE when the parser knows
      // the disallow feature.
      throw new ImportFileFormatException(null, RepositoryItemType.TermWeightSet, e, pFileName);
    } catch (IOException e) {
      // A failure while reading the stream is reported as a path problem, not a format problem.
      throw new ImportFilePathException(null, RepositoryItemType.TermWeightSet, e, pFileName);
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException("No XML parser can be set up", e);
    }
  }

  /**
   * Stops the parsing at the first error, rather than reporting it on the console.
   */
  private static final ErrorHandler STRICT_ERROR_HANDLER = new ErrorHandler() {
    // Warnings are dropped, so a parse that only warns succeeds.
    public void warning(SAXParseException pException) {
    }

    // Rethrowing makes builder.parse throw the SAXParseException, which parseFile reports as an
    // ImportFileFormatException.
    public void error(SAXParseException pException) throws SAXException {
      throw pException;
    }

    // A fatal error is rethrown the same way, so it also ends the parse as a format error.
    public void fatalError(SAXParseException pException) throws SAXException {
      throw pException;
    }
  };

  /**
   * The value of an attribute without surrounding blanks, or null if it is missing or empty.
   */
  private static String attribute(Element pElement, String pName) {
    // getAttribute doesn't return null for a missing attribute, so hasAttribute is checked first.
    // A whitespace-only value also counts as missing.
    return pElement.hasAttribute(pName) ? trimToNull(pElement.getAttribute(pName)) : null;
  }

  /**
   * The first of the values that is not empty, without surrounding blanks, or null.
   */
  private static String firstText(String... pValues) {
    // The values are tried in the order given, so the caller puts its own value first and its
    // fallbacks after it.
    for (String value : pValues) {
      String text = trimToNull(value);
      if (text != null) {
        return text;
      }
    }
    return null;
  }

  /**
   * The name of a file without its folders and its extension: "c:\weights\stop.xml" gives "stop".
   */
  private static String nameOfFile(String pFileName) {
    // A null file name gives null, so firstText moves past it to the end of its list.
    if (pFileName == null) {
      return null;
    }
    // The later of the last slash and the last backslash ends the folders. With neither, max is -1
    // and the whole name is kept.
    String name = pFileName.substring(Math.max(pFileName.lastIndexOf('/'), pFileName.lastIndexOf('\\')) + 1);
    int dot = name.lastIndexOf('.');
    // "a.b.xml" gives "a.b", while ".xml" is kept whole because its dot is at 0. A path ending in
    // a separator gives an empty name, which firstText treats as missing.
    return dot > 0 ? name.substring(0, dot) : name;
  }

  /**
   * Trims the value; null or blank gives null, so empty form fields, attributes and file names
   * count as absent.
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
    // Each call makes a new demarcation, and the caller must pass that same object to
    // endTransaction.
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager());
    } catch (TransactionDemarcationException e) {
      // The failure is wrapped in an unchecked exception so that callers keep their declared
      // exceptions. The callers call this before their try, so their finally is skipped and there
      // is nothing to end.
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
      // A true flag rolls back and a false flag commits.
      pDemarcation.end(pRollback);
    } catch (TransactionDemarcationException e) {
      // A failed commit is thrown, because after a successful run it is the only sign that the
      // changes were lost.
      if (!pRollback) {
        throw new EJBException("The transaction can't be committed", e);
      }
      if (isLoggingError()) {
        logError("The transaction can't be rolled back", e);
      }
    }
  }

  /**
   * A term and its weight as given, with the id of the term weight that it changes, if any.
   */
  private static class TermWeightRow {
    /**
     * mId is null for a row that becomes a new term weight. Merging changes mWeight and mId in
     * place, and because the same row object sits in both the map and the list, the list sees the
     * change.
     */
    String mId;
    String mName;
    short mWeight;

    TermWeightRow(String pId, String pName, short pWeight) {
      mId = pId;
      mName = pName;
      mWeight = pWeight;
    }
  }
}
