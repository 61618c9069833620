/*
 * Stand-in for the search routing system: the command to load a term dictionary. Its search
 * engine request is an auxiliary data load that carries the dictionary's XML as its file content.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;

public class LoadTerms extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  public LoadTerms() {
    super(CustomizationType.DICTIONARY, new AuxiliaryDataLoad());
  }

  /**
   * The auxiliary data load that the command sends.
   */
  public AuxiliaryDataLoad getSpecificSearchEngineRequest() {
    return (AuxiliaryDataLoad) getSearchEngineRequest();
  }
}
