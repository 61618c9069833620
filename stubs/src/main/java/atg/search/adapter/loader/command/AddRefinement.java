/*
 * Stand-in for the search routing system: the command to load a refinement (facet set)
 * configuration. Its search engine request is an auxiliary data load that carries the
 * configuration's XML as its file content.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;

public class AddRefinement extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  public AddRefinement() {
    super(CustomizationType.REFINEMENT_CONFIGURATION, new AuxiliaryDataLoad());
  }

  /**
   * The auxiliary data load that the command sends.
   */
  public AuxiliaryDataLoad getSpecificSearchEngineRequest() {
    return (AuxiliaryDataLoad) getSearchEngineRequest();
  }
}
