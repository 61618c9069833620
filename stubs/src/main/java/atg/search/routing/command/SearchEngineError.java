/*
 * Stand-in for the search routing system: an error that a search engine reports for a request,
 * with its category, whether it ends the indexing, its description and the engine's error message
 * as XML.
 */
package atg.search.routing.command;

public class SearchEngineError {
  private ErrorCategory mCategory;
  private boolean mFatal;
  private String mDescription;
  private String mResponseXml;

  public ErrorCategory getCategory() {
    return mCategory;
  }

  public void setCategory(ErrorCategory pCategory) {
    mCategory = pCategory;
  }

  public boolean isFatal() {
    return mFatal;
  }

  public void setFatal(boolean pFatal) {
    mFatal = pFatal;
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /** The engine's error message as XML. */
  public String getResponseXml() {
    return mResponseXml;
  }

  public void setResponseXml(String pResponseXml) {
    mResponseXml = pResponseXml;
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    if (mCategory != null)
      text.append(mCategory).append(": ");
    text.append(mDescription);
    if (mFatal)
      text.append(" (fatal)");
    return text.toString();
  }
}
