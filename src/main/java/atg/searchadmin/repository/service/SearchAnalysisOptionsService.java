package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.tpo.SearchAnalysisOption;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.RemoveException;

/**
 * This is the interface defining methods for search analysis options: the definitions of the
 * options that a query analysis runs with, with their available values, and the search analysis
 * options sets of the projects, which are text processing options sets of the level sao.
 */
public interface SearchAnalysisOptionsService {

  /**
   * Returns the definitions of the search analysis options, in the order of the definition file.
   *
   * @return list of SearchAnalysisOption
   */
  public List<SearchAnalysisOption> getOptions();

  /**
   * Returns the definitions of the search analysis options by their names.
   *
   * @return map of option name to SearchAnalysisOption
   */
  public Map<String, SearchAnalysisOption> getOptionsByName();

  /**
   * Returns the name of the option that holds the language of the analyzed text. A text
   * processing options set gives the language under the same name.
   *
   * @return option name
   */
  public String getLanguageOptionName();

  /**
   * Finds a set by its id. The set may be of any level; callers check that it is a search
   * analysis options set.
   *
   * @param pId the id
   * @return the set
   * @throws ItemNotFoundException if there is no such set
   */
  public TextProcessingOptionsSet findSAOSetById(String pId) throws ItemNotFoundException;

  /**
   * Finds the search analysis options sets of a project, by name.
   *
   * @param pProjectId the project id
   * @return collection of TextProcessingOptionsSet
   * @throws ItemNotFoundException if there is no such project
   */
  public Collection<TextProcessingOptionsSet> findSAOSetsByProject(String pProjectId)
      throws ItemNotFoundException;

  /**
   * Returns the language of a set: the value of its language option. A search analysis options
   * set, or no set, that gives none has the default language; another set that gives none has
   * no language of its own.
   *
   * @param pSet the set, may be null
   * @return the language, or null
   */
  public String getLanguage(TextProcessingOptionsSet pSet);

  /**
   * Returns the language that the results of the analysis are given in: the value of the target
   * language option, or the language of the set when the option gives a special value or none.
   *
   * @param pSet the set, may be null
   * @return the language, or null
   */
  public String getTargetLanguage(TextProcessingOptionsSet pSet);

  /**
   * Returns the dictionary adaptors that the analysis uses: the values of the adaptors option of
   * the set, else its default values, else all the adaptors of the set's language.
   *
   * @param pSet the set, may be null
   * @return the adaptor names, possibly none
   */
  public String[] getAdaptors(TextProcessingOptionsSet pSet);

  /**
   * Returns the interpretation mode of the query: the value of the interpretation mode option of
   * the set, else its default value.
   *
   * @param pSet the set, may be null
   * @return the name of a query mode
   */
  public String getInterpretationMode(TextProcessingOptionsSet pSet);

  /**
   * Returns the additional search parameters of the analysis: the value of the search
   * parameters option of the set, else its default value.
   *
   * @param pSet the set, may be null
   * @return the parameters, or null
   */
  public String getSearchParams(TextProcessingOptionsSet pSet);

  /**
   * Deletes the search analysis options sets, with their options, of the projects that no longer
   * exist.
   *
   * @throws RemoveException if a set or option can't be removed
   * @throws PersistenceException if the sets can't be found, or the transaction fails
   */
  public void removeSAOWithDeletedProject() throws RemoveException, PersistenceException;
}
