/*
 * Stand-in for the search routing system: the command to load a query rule set. Its search
 * engine request is an auxiliary data load that carries the rule set's XML as its file content.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;

public class LoadQueryRule extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  public LoadQueryRule() {
    super(CustomizationType.QUERY_RULES, new AuxiliaryDataLoad());
  }

  /**
   * The auxiliary data load that the command sends.
   */
  public AuxiliaryDataLoad getSpecificSearchEngineRequest() {
    return (AuxiliaryDataLoad) getSearchEngineRequest();
  }
}
