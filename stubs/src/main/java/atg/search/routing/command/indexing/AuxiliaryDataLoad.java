/*
 * Stand-in for the search routing system: an indexing request that loads auxiliary data into the
 * index, a customization (dictionary terms, stop words, query rules, refinements, topics, ...)
 * given as the content of its file, with the language that it is for.
 */
package atg.search.routing.command.indexing;

import atg.search.routing.utils.Language;

public class AuxiliaryDataLoad extends IndexingRequest {
  private static final long serialVersionUID = 1L;

  private String mFileContent;
  private Language mLanguage;

  public AuxiliaryDataLoad() {
    super(RequestTagType.AUXILIARY_DATA_LOAD);
  }

  /** The customization, as the text of its file (XML). */
  public String getFileContent() {
    return mFileContent;
  }

  public void setFileContent(String pFileContent) {
    mFileContent = pFileContent;
  }

  /** The language that the data is for; null for all languages. */
  public Language getLanguage() {
    return mLanguage;
  }

  public void setLanguage(Language pLanguage) {
    mLanguage = pLanguage;
  }
}
