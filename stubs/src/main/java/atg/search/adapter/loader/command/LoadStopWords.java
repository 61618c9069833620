/*
 * Stand-in for the search routing system: the command to load a term weight set (stop words
 * and term weights of one language). Its search engine request is an auxiliary data load that
 * carries the set's XML as its file content, and the language.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;

public class LoadStopWords extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  public LoadStopWords() {
    super(CustomizationType.TERM_WEIGHTS, new AuxiliaryDataLoad());
  }

  /**
   * The auxiliary data load that the command sends.
   */
  public AuxiliaryDataLoad getSpecificSearchEngineRequest() {
    return (AuxiliaryDataLoad) getSearchEngineRequest();
  }
}
