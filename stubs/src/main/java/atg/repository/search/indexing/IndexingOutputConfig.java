/*
 * Stand-in for the host framework's repository indexing: an indexing output configuration, the
 * component that says what of a repository is indexed: the items of one item descriptor, each
 * one document made of the text of the chosen properties, with a title and a locale. It also
 * keeps, for each incremental queue that reads it (a content source of the search
 * administration), the documents last handed over, so that an incremental indexing hands over
 * only what changed since.
 */
package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IndexingOutputConfig extends GenericService {
  private Repository mRepository;
  private String mItemDescriptorName;
  private String[] mIndexedProperties = new String[0];
  private String mTitleProperty;
  private String mLocaleProperty;
  private String mDefaultLocale;
  /** By queue id, the hash of each document (by URL) that the last ended indexing handed over. */
  private final Map<String, Map<String, String>> mSubmittedDocuments = new HashMap<String, Map<String, String>>();

  /** The repository whose items are indexed. */
  public Repository getRepository() { return mRepository; }
  public void setRepository(Repository pRepository) { mRepository = pRepository; }

  /** The item descriptor whose items (and those of its sub-types) are indexed. */
  public String getItemDescriptorName() { return mItemDescriptorName; }
  public void setItemDescriptorName(String pItemDescriptorName) { mItemDescriptorName = pItemDescriptorName; }

  /** The properties whose text makes the body of a document, in this order. */
  public String[] getIndexedProperties() { return mIndexedProperties; }
  public void setIndexedProperties(String[] pIndexedProperties) {
    mIndexedProperties = pIndexedProperties == null ? new String[0] : pIndexedProperties;
  }

  /** The property whose text is the title of a document; none when null. */
  public String getTitleProperty() { return mTitleProperty; }
  public void setTitleProperty(String pTitleProperty) { mTitleProperty = pTitleProperty; }

  /** The property that gives the locale of an item ("en_US" or a Locale); none when null. */
  public String getLocaleProperty() { return mLocaleProperty; }
  public void setLocaleProperty(String pLocaleProperty) { mLocaleProperty = pLocaleProperty; }

  /** The locale of an item whose locale property is empty ("en_US"); none when null. */
  public String getDefaultLocale() { return mDefaultLocale; }
  public void setDefaultLocale(String pDefaultLocale) { mDefaultLocale = pDefaultLocale; }

  @Override
  public void doStartService() throws ServiceException {
    try {
      checkConfiguration();
    } catch (IndexingException e) {
      if (isLoggingWarning())
        logWarning(getAbsoluteName() + " can't be indexed: " + e.getMessage());
    }
  }

  /**
   * Checks that the repository, the item descriptor and the properties named exist.
   *
   * @return the item descriptor
   * @throws IndexingException naming what is missing
   */
  public RepositoryItemDescriptor checkConfiguration() throws IndexingException {
    if (mRepository == null)
      throw new IndexingException("No repository is set");
    if (mItemDescriptorName == null)
      throw new IndexingException("No item descriptor is set");
    RepositoryItemDescriptor descriptor;
    try {
      descriptor = mRepository.getItemDescriptor(mItemDescriptorName);
    } catch (RepositoryException e) {
      throw new IndexingException(e.getMessage(), e);
    }
    if (descriptor == null)
      throw new IndexingException("No item descriptor " + mItemDescriptorName + " in " + mRepository.getRepositoryName());
    if (mIndexedProperties.length == 0)
      throw new IndexingException("No properties to index are set");
    List<String> named = new ArrayList<String>(Arrays.asList(mIndexedProperties));
    if (mTitleProperty != null)
      named.add(mTitleProperty);
    if (mLocaleProperty != null)
      named.add(mLocaleProperty);
    for (String property : named) {
      if (!descriptor.hasProperty(property))
        throw new IndexingException("Item descriptor " + mItemDescriptorName + " has no property " + property);
    }
    if (mDefaultLocale != null && parseLocale(mDefaultLocale) == null)
      throw new IndexingException("Default locale " + mDefaultLocale + " is no locale");
    return descriptor;
  }

  /** The items to index, in the repository's order. */
  public List<RepositoryItem> getItems() throws IndexingException {
    RepositoryItemDescriptor descriptor = checkConfiguration();
    try {
      RepositoryItem[] items = RqlStatement.parseRqlStatement("ALL").executeQuery(descriptor, new Object[0]);
      return items == null ? Collections.<RepositoryItem>emptyList() : Arrays.asList(items);
    } catch (RepositoryException e) {
      throw new IndexingException("Can't read the items of " + mItemDescriptorName, e);
    }
  }

  /** The URL of an item's document: repository://repository name/item descriptor/id. */
  public String getDocumentURL(RepositoryItem pItem) {
    return "repository://" + mRepository.getRepositoryName() + "/" + mItemDescriptorName + "/" + pItem.getRepositoryId();
  }

  /** The locale of an item's document: its locale property, else the default locale, else null. */
  public Locale getDocumentLocale(RepositoryItem pItem) {
    if (mLocaleProperty != null) {
      Object value = pItem.getPropertyValue(mLocaleProperty);
      if (value instanceof Locale)
        return (Locale) value;
      if (value != null && !value.toString().trim().isEmpty())
        return parseLocale(value.toString());
    }
    return mDefaultLocale == null ? null : parseLocale(mDefaultLocale);
  }

  private static Locale parseLocale(String pText) {
    Locale locale = Locale.forLanguageTag(pText.trim().replace('_', '-'));
    return locale.getLanguage().isEmpty() ? null : locale;
  }

  /**
   * The documents that the last ended indexing for the queue handed over (URL to hash), or null
   * when none did.
   */
  public synchronized Map<String, String> getSubmittedDocuments(String pQueueId) {
    Map<String, String> documents = mSubmittedDocuments.get(pQueueId);
    return documents == null ? null : new LinkedHashMap<String, String>(documents);
  }

  /** Records the documents (URL to hash) that an ended indexing for the queue handed over. */
  public synchronized void setSubmittedDocuments(String pQueueId, Map<String, String> pDocuments) {
    mSubmittedDocuments.put(pQueueId, new LinkedHashMap<String, String>(pDocuments));
  }
}
