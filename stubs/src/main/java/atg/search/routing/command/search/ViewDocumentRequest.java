/*
 * Stand-in for the search routing system: a request for one indexed document, by its URL: its
 * text, or the information that the index holds about it, as the return type says.
 */
package atg.search.routing.command.search;

import atg.search.routing.command.SearchEngineError;

import java.util.List;
import java.util.Map;

public class ViewDocumentRequest extends SearchRequest {
  private static final long serialVersionUID = 1L;

  /** What to return about the document. */
  public enum Return {
    /** The text of the document. */
    DOCUMENT,
    /** The information that the index holds about the document. */
    INFORMATION
  }

  private String mURL;
  private Return mReturn;
  private final DynamicTargetSpecifier mDynamicTargetSpecifier = new DynamicTargetSpecifier();
  private boolean mGeneratingXml;
  private String mUserAgent;

  /** The URL of the document. */
  public String getURL() {
    return mURL;
  }

  public void setURL(String pURL) {
    mURL = pURL;
  }

  /** What to return; null for a plain view of the document. */
  public Return getReturn() {
    return mReturn;
  }

  public void setReturn(Return pReturn) {
    mReturn = pReturn;
  }

  public DynamicTargetSpecifier getDynamicTargetSpecifier() {
    return mDynamicTargetSpecifier;
  }

  /** Whether the answer is wanted as XML too. */
  public boolean isGeneratingXml() {
    return mGeneratingXml;
  }

  public void setGeneratingXml(boolean pGeneratingXml) {
    mGeneratingXml = pGeneratingXml;
  }

  /** The name of the agent that asks; null for none. */
  public String getUserAgent() {
    return mUserAgent;
  }

  public void setUserAgent(String pUserAgent) {
    mUserAgent = pUserAgent;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + mURL + ", " + mReturn + "]";
  }

  /** The answer: the document's information, its text and what the index holds about it. */
  public static class Response extends SearchResponse {
    private ViewedDocument mDocument;
    private String mDocumentText;
    private ItemInspect mItemInspect;

    public ViewedDocument getDocument() {
      return mDocument;
    }

    public void setDocument(ViewedDocument pDocument) {
      mDocument = pDocument;
    }

    /** The text of the document; null when it was not asked for. */
    public String getDocumentText() {
      return mDocumentText;
    }

    public void setDocumentText(String pDocumentText) {
      mDocumentText = pDocumentText;
    }

    /** What the index holds about the document; null when it was not asked for. */
    public ItemInspect getItemInspect() {
      return mItemInspect;
    }

    public void setItemInspect(ItemInspect pItemInspect) {
      mItemInspect = pItemInspect;
    }

    /** The answer as XML: the document text, the properties and the errors that it holds. */
    @Override
    public String toString() {
      StringBuilder xml = new StringBuilder("<viewDocumentResponse>");
      if (mDocumentText != null)
        xml.append("<document>").append(escape(mDocumentText)).append("</document>");
      if (mItemInspect != null) {
        xml.append("<itemInspect>");
        for (Map.Entry<String, List<ItemProperty>> entry : mItemInspect.getProperties().entrySet()) {
          for (ItemProperty property : entry.getValue()) {
            xml.append("<property name=\"").append(escape(entry.getKey())).append('"');
            if (property.getType() != null)
              xml.append(" type=\"").append(property.getType()).append('"');
            xml.append('>').append(escape(property.getValue())).append("</property>");
          }
        }
        xml.append("</itemInspect>");
      }
      for (SearchEngineError error : getErrors())
        xml.append("<error>").append(escape(error.getDescription())).append("</error>");
      return xml.append("</viewDocumentResponse>").toString();
    }

    private static String escape(String pText) {
      if (pText == null)
        return "";
      StringBuilder text = new StringBuilder(pText.length());
      for (int i = 0; i < pText.length(); i++) {
        char c = pText.charAt(i);
        switch (c) {
          case '<': text.append("&lt;"); break;
          case '>': text.append("&gt;"); break;
          case '&': text.append("&amp;"); break;
          case '"': text.append("&quot;"); break;
          default: text.append(c);
        }
      }
      return text.toString();
    }
  }
}
