/*
 * Stand-in for the search routing system: a document as the search engines keep it, after an
 * indexing request stored it in its logical partition: its URL, its content as it was sent, the
 * text that the engine read from it, its language and format, and its meta properties with their
 * types. A stored document is not changed; a change stores a new one under the same URL.
 */
package atg.search.routing;

import atg.search.routing.command.search.PropType;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoredDocument implements Serializable {
  private static final long serialVersionUID = 2L;

  private final String mUrl;
  private final String mContent;
  private final String mText;
  private final String mLanguage;
  private final String mFormat;
  private final Map<String, String> mProperties = new LinkedHashMap<String, String>();
  private final Map<String, PropType> mPropertyTypes = new LinkedHashMap<String, PropType>();

  /** A document whose content is its text, with string properties. */
  public StoredDocument(String pUrl, String pText, String pLanguage, String pFormat, Map<String, String> pProperties) {
    this(pUrl, pText, pText, pLanguage, pFormat, pProperties, null);
  }

  /**
   * @param pContent the content as it was sent (markup included)
   * @param pText the text that the engine read from the content
   * @param pPropertyTypes the types of the properties; a property without one is a string
   */
  public StoredDocument(String pUrl, String pContent, String pText, String pLanguage, String pFormat,
      Map<String, String> pProperties, Map<String, PropType> pPropertyTypes) {
    mUrl = pUrl;
    mText = pText == null ? "" : pText;
    mContent = pContent == null ? mText : pContent;
    mLanguage = pLanguage;
    mFormat = pFormat;
    if (pProperties != null)
      mProperties.putAll(pProperties);
    for (String name : mProperties.keySet()) {
      PropType type = pPropertyTypes == null ? null : pPropertyTypes.get(name);
      mPropertyTypes.put(name, type == null ? PropType.STRING : type);
    }
  }

  public String getUrl() { return mUrl; }
  public String getText() { return mText; }
  public String getLanguage() { return mLanguage; }
  public String getFormat() { return mFormat; }

  /** The content as it was sent for indexing. */
  public String getContent() { return mContent; }

  /** The meta properties by name (read only). */
  public Map<String, String> getProperties() { return Collections.unmodifiableMap(mProperties); }

  /** The type of each meta property by name (read only). */
  public Map<String, PropType> getPropertyTypes() { return Collections.unmodifiableMap(mPropertyTypes); }

  /** The value of a meta property; null when the document has none. */
  public String getProperty(String pName) { return mProperties.get(pName); }

  /** A copy with the property set to the value, of the type; a null value removes it. */
  public StoredDocument withProperty(String pName, String pValue, PropType pType) {
    Map<String, String> properties = new LinkedHashMap<String, String>(mProperties);
    Map<String, PropType> types = new LinkedHashMap<String, PropType>(mPropertyTypes);
    if (pValue == null) {
      properties.remove(pName);
      types.remove(pName);
    } else {
      properties.put(pName, pValue);
      types.put(pName, pType);
    }
    return new StoredDocument(mUrl, mContent, mText, mLanguage, mFormat, properties, types);
  }

  /** The bytes that the document takes in the index. */
  public long getSize() {
    long size = mText.length();
    for (Map.Entry<String, String> property : mProperties.entrySet())
      size += property.getKey().length() + (property.getValue() == null ? 0 : property.getValue().length());
    return size;
  }

  @Override
  public String toString() {
    return "StoredDocument[" + mUrl + ", " + mLanguage + ", " + mFormat + "]";
  }
}
