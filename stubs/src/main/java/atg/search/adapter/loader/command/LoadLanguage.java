/*
 * Stand-in for the search routing system: the command that loads the language configuration
 * selected for a search project, as the language configuration service builds it.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.LanguageLoad;

public class LoadLanguage extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  public LoadLanguage() {
    super(CustomizationType.LANGUAGE_CONFIGURATION);
  }

  /** The languages, each with its dictionaries, that the command loads. */
  public void setLanguageLoad(LanguageLoad pLanguageLoad) {
    setSearchEngineRequest(pLanguageLoad);
  }
}
