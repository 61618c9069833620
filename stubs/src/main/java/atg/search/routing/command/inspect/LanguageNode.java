/*
 * Stand-in for the search routing system: a language whose dictionary the index holds, as
 * Dictionary returns it.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.utils.Language;

public class LanguageNode {
  private Language mLanguage;

  public Language getLanguage() {
    return mLanguage;
  }

  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }
}
