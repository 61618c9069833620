/*
 * Stand-in for the search routing system: exports what the dictionary of a language holds for a
 * term, for one part of speech or all.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.utils.Language;

public class DictionaryExport extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private String mTerm;
  private String mPos;
  private Language mLanguage;

  public String getTerm() {
    return mTerm;
  }

  public void setTerm(String pTerm) {
    mTerm = pTerm;
  }

  /** The part of speech; null for all. */
  public String getPos() {
    return mPos;
  }

  public void setPos(String pPos) {
    mPos = pPos;
  }

  public Language getLanguage() {
    return mLanguage;
  }

  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }
}
