/*
 * Stand-in for the search routing system: the answer of a search engine to a request: the error,
 * if the request failed, the engine's message as XML and the space left for the index.
 */
package atg.search.routing.command;

public class SearchEngineResponse {
  private SearchEngineError mError;
  private String mXmlResponse;
  private long mSpaceFreeBytes = -1;

  /** The error of a failed request; null when it succeeded. */
  public SearchEngineError getError() {
    return mError;
  }

  public void setError(SearchEngineError pError) {
    mError = pError;
  }

  /** The engine's message as XML, as the engine sent it. */
  public String getXmlResponse() {
    return mXmlResponse;
  }

  public void setXmlResponse(String pXmlResponse) {
    mXmlResponse = pXmlResponse;
  }

  /**
   * The engine's message for a reader: the character references and the predefined entities of
   * the XML replaced by the characters that they stand for. Null when there is no message.
   */
  public String getXmlResponseDecoded() {
    if (mXmlResponse == null)
      return null;
    StringBuilder text = new StringBuilder(mXmlResponse.length());
    int i = 0;
    while (i < mXmlResponse.length()) {
      char c = mXmlResponse.charAt(i);
      int end = c == '&' ? mXmlResponse.indexOf(';', i) : -1;
      String replacement = end > i ? resolveEntity(mXmlResponse.substring(i + 1, end)) : null;
      if (replacement == null) {
        text.append(c);
        i++;
      } else {
        text.append(replacement);
        i = end + 1;
      }
    }
    return text.toString();
  }

  /** The text of an entity (without '&' and ';'); null when it is none that XML defines. */
  private static String resolveEntity(String pEntity) {
    switch (pEntity) {
      case "lt": return "<";
      case "gt": return ">";
      case "amp": return "&";
      case "quot": return "\"";
      case "apos": return "'";
      default:
        break;
    }
    if (pEntity.length() < 2 || pEntity.charAt(0) != '#')
      return null;
    try {
      int codePoint = pEntity.charAt(1) == 'x' || pEntity.charAt(1) == 'X'
          ? Integer.parseInt(pEntity.substring(2), 16)
          : Integer.parseInt(pEntity.substring(1));
      return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** The bytes left for the index files on the engine; -1 when the engine did not report it. */
  public long getSpaceFreeBytes() {
    return mSpaceFreeBytes;
  }

  public void setSpaceFreeBytes(long pSpaceFreeBytes) {
    mSpaceFreeBytes = pSpaceFreeBytes;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + (mError == null ? "" : "[" + mError + "]");
  }
}
