package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

/**
 * This is the interface defining methods for text processing options customization: the
 * definitions of the options, with their default values, and the text processing options sets of
 * the index and content levels with the values they give to the options.
 */
public interface TextProcessingOptionsService {

  // -------------------------------------
  // Option definitions
  // -------------------------------------

  /**
   * Returns the definitions of the text processing options, in the order of the definition file.
   *
   * @return list of TextProcessingOption
   */
  public List<TextProcessingOption> getOptions();

  /**
   * Returns the definitions of the text processing options by their names.
   *
   * @return map of option name to TextProcessingOption
   */
  public Map<String, TextProcessingOption> getOptionsByName();

  /**
   * Returns the name of the category of the options that apply to queries only. These are set in
   * the search analysis options sets, not in the text processing options sets.
   *
   * @return category name
   */
  public String getQueryCategoryName();

  /**
   * Returns the names of the options whose values are languages.
   *
   * @return option names
   */
  public Collection<String> getLanguageOptionNames();

  /**
   * Returns the values of the language options that name no language, in lower case.
   *
   * @return special values
   */
  public Collection<String> getSpecialLanguageValues();

  /**
   * Returns the names of the options that every project-level set of options passed on to the
   * search engine gives a value: when a set holds no value for one of them, its default value is
   * used.
   *
   * @return option names
   */
  public Collection<String> getRequiredOptions();

  // -------------------------------------
  // Text processing options sets
  // -------------------------------------

  /**
   * Creates a new, empty set, dated now; it is stored by {@link #saveTPOSet}.
   *
   * @return the new set
   * @throws CreateException if the set can't be created
   */
  public TextProcessingOptionsSet createSet() throws CreateException;

  /**
   * Checks whether another set of the same level and project has the name.
   *
   * @param pSetId id of the set that is to have the name, null for a new set
   * @param pName the name
   * @param pLevel the level of the set, as text
   * @param pProjectId the project of the set, null for the sets of no project
   * @return true if the name is taken
   */
  public boolean checkDuplicate(String pSetId, String pName, String pLevel, String pProjectId);

  /**
   * Stores a set, new or changed, and dates it modified now. An index-level set is given the
   * required options it lacks, with their default values.
   *
   * @param pSet the set
   * @throws DuplicateItemNameException if another set of the same level and project has its name
   */
  public void saveTPOSet(TextProcessingOptionsSet pSet) throws DuplicateItemNameException;

  /**
   * Creates and stores an option of a set, with the option's default values. A set has at most
   * one option of each name.
   *
   * @param pSet the set
   * @param pOptionName the name of the option
   * @return the new option
   * @throws CreateException if no option of the name is defined, the set has the option already,
   *           or the option can't be created
   */
  public TextProcessingOptionBase createOption(TextProcessingOptionsSet pSet, String pOptionName)
      throws CreateException;

  /**
   * Copies the options of a set into another set that is stored already, with the source's
   * description when the target has none. A content-level target gets the content-level options
   * only.
   *
   * @param pSource the set to copy
   * @param pTarget the set to copy into
   * @throws CreateException if an option can't be created
   * @throws TransactionDemarcationException if the transaction fails
   */
  public void copyTPOSet(TextProcessingOptionsSet pSource, TextProcessingOptionsSet pTarget)
      throws CreateException, TransactionDemarcationException;

  /**
   * Finds a set of any level by its id.
   *
   * @param pId the id
   * @return the set
   * @throws ItemNotFoundException if there is no such set
   */
  public TextProcessingOptionsSet findTPOById(String pId) throws ItemNotFoundException;

  /**
   * Finds a text processing options set, of the index or content level, by its id.
   *
   * @param pId the id
   * @return the set
   * @throws ItemNotFoundException if there is no such set, or the set is a search analysis
   *           options set
   */
  public TextProcessingOptionsSet findTPOSetById(String pId) throws ItemNotFoundException;

  /**
   * Finds the sets of a level, by name.
   *
   * @param pLevel the level, as text
   * @return collection of TextProcessingOptionsSet
   */
  public Collection<TextProcessingOptionsSet> findTPOSetsByLevel(String pLevel);

  /**
   * Deletes a set with its options, after removing it from the customization selections of the
   * projects and content sets that use it.
   *
   * @param pId id of the set
   * @throws ItemNotFoundException if there is no such set
   * @throws RemoveException if the set or one of its options can't be removed
   * @throws TransactionDemarcationException if the transaction fails
   */
  public void deleteTPOSet(String pId)
      throws ItemNotFoundException, RemoveException, TransactionDemarcationException;

  // -------------------------------------
  // Import and export
  // -------------------------------------

  /**
   * Exports a set to XML: a <code>textProcessingOptionsSet</code> element with the set's name,
   * level and description, holding an <code>option</code> element with the option's name for
   * each option and a <code>value</code> element for each value.
   *
   * @param pSetId id of the set
   * @param pIncludeAllOptions whether the options that the set does not hold are written too,
   *          with the values of pProjectSet, else their default values
   * @param pIncludeQueryOptions whether the options of the query category are written
   * @param pProjectSet the set that a content-level set inherits its other options from, may be
   *          null
   * @param pPrettyPrint whether the elements are indented, each on a line
   * @return the XML
   * @throws ItemNotFoundException if there is no such set
   * @throws IOException if the XML can't be written
   * @throws XMLWriterException if the XML can't be written
   */
  public String exportTPOSetToXmlString(String pSetId, boolean pIncludeAllOptions,
      boolean pIncludeQueryOptions, TextProcessingOptionsSet pProjectSet, boolean pPrettyPrint)
      throws ItemNotFoundException, IOException, XMLWriterException;

  /**
   * Imports a set from the XML that exportTPOSetToXmlString writes, as a new set.
   *
   * @param pInputStream the XML
   * @param pFileName name of the file, for the error messages
   * @param pName name of the new set; when empty, the name in the file
   * @param pType 1 for a content-level set, 0 for an index-level set
   * @return the new set
   * @throws DuplicateItemNameException if a set of the level has the name
   * @throws ImportFilePathException if the file can't be read
   * @throws ImportFileFormatException if the file is not a text processing options set, or names
   *           options or values that are not defined
   * @throws TransactionDemarcationException if the transaction fails
   */
  public TextProcessingOptionsSet importTextProcessingOptionSet(InputStream pInputStream,
      String pFileName, String pName, int pType) throws DuplicateItemNameException,
      ImportFilePathException, ImportFileFormatException, TransactionDemarcationException;
}
