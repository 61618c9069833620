/*
 * Stand-in for the host framework's repository indexing: what the indexing knows of the document
 * that it submits: its URL, its locale and the hash of its content, by which a later indexing
 * sees whether the document changed.
 */
package atg.repository.search.indexing;

import java.util.Locale;

public class Context {
  private String mCurrentURL;
  private Locale mCurrentDocumentLocale;
  private String mIndexingHashValue;

  /** The URL of the document, which also identifies it. */
  public String getCurrentURL() { return mCurrentURL; }
  public void setCurrentURL(String pCurrentURL) { mCurrentURL = pCurrentURL; }

  /** The locale of the document's text, or null when it has none. */
  public Locale getCurrentDocumentLocale() { return mCurrentDocumentLocale; }
  public void setCurrentDocumentLocale(Locale pLocale) { mCurrentDocumentLocale = pLocale; }

  /** The hash of the document's content and locale. */
  public String getIndexingHashValue() { return mIndexingHashValue; }
  public void setIndexingHashValue(String pIndexingHashValue) { mIndexingHashValue = pIndexingHashValue; }

  @Override
  public String toString() {
    return "Context[url=" + mCurrentURL + ", locale=" + mCurrentDocumentLocale + ", hash=" + mIndexingHashValue + "]";
  }
}
