/*
 * Stand-in for the search routing system: the command to load a language configuration (the
 * languages the index supports and their dictionaries). Its search engine request is the
 * language load it is given.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.LanguageLoad;

public class AddLanguages extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  public AddLanguages() {
    super(CustomizationType.LANGUAGE_CONFIGURATION);
  }

  /**
   * Sets the language load that the command sends.
   */
  public void setLanguageLoad(LanguageLoad pLanguageLoad) {
    setSearchEngineRequest(pLanguageLoad);
  }
}
