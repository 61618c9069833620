/*
 * Stand-in for the host framework's repository: its items are kept in memory, its item
 * descriptors and their properties come from a definition file (the project's schema), and its
 * changes take part in the thread's transaction, so that a rollback undoes them.
 *
 * Definition: <repository><item-descriptor name="" super-type=""><property name="" data-type=""
 * item-type="" component-item-type="" default=""/>... where data-type is string, int, long, double,
 * float, boolean, timestamp, date, enumerated, object, set, list, map, or type (the name of the
 * item's own descriptor); item-type names a descriptor whose items the property refers to,
 * component-item-type that of a set's, list's or map's elements. A set, list or map starts empty.
 * A map with mapped-by="" and key-property="" is kept by the items of its component-item-type:
 * it holds, keyed by their key-property, those whose mapped-by property refers to the item (as
 * rows of a table that both descriptors share); it is read, not set.
 * A definition file may also add items: <add-item item-descriptor="" id=""><set-property name=""
 * value=""/></add-item>, where an item is given by its id and a collection as values separated by
 * commas.
 */
package atg.repository;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.xml.XMLFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MemoryRepository extends GenericService implements MutableRepository {
  private XMLFile[] mDefinitionFiles;
  private TransactionManager mTransactionManager;
  private String mRepositoryName;
  private final Map<String, MemoryItemDescriptor> mDescriptors = new LinkedHashMap<String, MemoryItemDescriptor>();
  /** Items by root descriptor, then by id. */
  private final Map<String, Map<String, MemoryRepositoryItem>> mItems = new HashMap<String, Map<String, MemoryRepositoryItem>>();
  private final Map<Transaction, Journal> mJournals = new IdentityHashMap<Transaction, Journal>();
  private long mNextId = 100001;

  public XMLFile[] getDefinitionFiles() { return mDefinitionFiles; }
  public void setDefinitionFiles(XMLFile[] pDefinitionFiles) { mDefinitionFiles = pDefinitionFiles; }
  public TransactionManager getTransactionManager() { return mTransactionManager; }
  public void setTransactionManager(TransactionManager pTransactionManager) { mTransactionManager = pTransactionManager; }

  public String getRepositoryName() {
    return mRepositoryName != null ? mRepositoryName : getName();
  }

  @Override
  public void doStartService() throws ServiceException {
    List<Element> additions = new ArrayList<Element>();
    for (XMLFile file : mDefinitionFiles) {
      try (InputStream in = file.getAsStream()) {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        if (root.hasAttribute("name"))
          mRepositoryName = root.getAttribute("name");
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
          if (node instanceof Element && "item-descriptor".equals(node.getNodeName()))
            readDescriptor((Element) node);
          else if (node instanceof Element && "add-item".equals(node.getNodeName()))
            additions.add((Element) node);
        }
      } catch (Exception e) {
        throw new ServiceException("Can't read the repository definition " + file, e);
      }
    }
    try {
      addItems(additions);
    } catch (RepositoryException e) {
      throw new ServiceException("Can't add the items of the repository definition", e);
    }
  }

  private void readDescriptor(Element pElement) {
    MemoryItemDescriptor superType = pElement.hasAttribute("super-type")
        ? mDescriptors.get(pElement.getAttribute("super-type")) : null;
    MemoryItemDescriptor descriptor = new MemoryItemDescriptor(this, pElement.getAttribute("name"), superType);
    // Only property elements placed directly in the item-descriptor are read here; properties
    // nested in table elements, where the framework's repository definitions keep their stored
    // properties, are skipped.
    for (Node p = pElement.getFirstChild(); p != null; p = p.getNextSibling()) {
      if (p instanceof Element && "property".equals(p.getNodeName())) {
        Element property = (Element) p;
        descriptor.addProperty(new MemoryItemDescriptor.Property(property.getAttribute("name"),
            attribute(property, "data-type"), attribute(property, "item-type"),
            attribute(property, "component-item-type"), attribute(property, "default"),
            attribute(property, "mapped-by"), attribute(property, "key-property")));
      }
    }
    mDescriptors.put(descriptor.getItemDescriptorName(), descriptor);
  }

  /** Creates the items of the definition, then sets their values, which may name each other. */
  private void addItems(List<Element> pAdditions) throws RepositoryException {
    List<MemoryRepositoryItem> items = new ArrayList<MemoryRepositoryItem>();
    for (Element addition : pAdditions)
      items.add((MemoryRepositoryItem) createItem(attribute(addition, "id"), addition.getAttribute("item-descriptor")));
    for (int i = 0; i < items.size(); i++) {
      MemoryRepositoryItem item = items.get(i);
      for (Node p = pAdditions.get(i).getFirstChild(); p != null; p = p.getNextSibling()) {
        if (!(p instanceof Element) || !"set-property".equals(p.getNodeName()))
          continue;
        String name = ((Element) p).getAttribute("name");
        String text = ((Element) p).getAttribute("value");
        MemoryItemDescriptor.Property property = item.getItemDescriptor().getProperty(name);
        if (property == null)
          throw new RepositoryException(item.getItemDescriptor() + " has no property " + name);
        Object value;
        if (property.itemType != null) {
          value = findAdded(items, property.itemType, text);
        } else if (property.componentItemType != null) {
          Collection<Object> elements = "set".equals(property.dataType) ? new java.util.LinkedHashSet<Object>()
              : new ArrayList<Object>();
          for (String id : text.split(","))
            if (!id.trim().isEmpty())
              elements.add(findAdded(items, property.componentItemType, id.trim()));
          value = elements;
        } else if ("set".equals(property.dataType) || "list".equals(property.dataType)) {
          value = new ArrayList<Object>(java.util.Arrays.asList(text.split("\\s*,\\s*")));
        } else {
          value = property.parse(text);
        }
        item.setPropertyValue(name, value);
      }
    }
    for (MemoryRepositoryItem item : items)
      addItem(item);
  }

  private MemoryRepositoryItem findAdded(List<MemoryRepositoryItem> pItems, String pDescriptorName, String pId)
      throws RepositoryException {
    MemoryItemDescriptor descriptor = getItemDescriptor(pDescriptorName);
    for (MemoryRepositoryItem item : pItems) {
      if (item.getRepositoryId().equals(pId) && item.getItemDescriptor().isA(descriptor))
        return item;
    }
    throw new RepositoryException("The definition adds no " + pDescriptorName + " " + pId);
  }

  private static String attribute(Element pElement, String pName) {
    return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
  }

  public MemoryItemDescriptor getItemDescriptor(String pDescriptorName) throws RepositoryException {
    MemoryItemDescriptor descriptor = mDescriptors.get(pDescriptorName);
    if (descriptor == null)
      throw new RepositoryException("No item descriptor " + pDescriptorName + " in " + getRepositoryName());
    return descriptor;
  }

  public synchronized RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    if (pId == null)
      return null;
    MemoryItemDescriptor descriptor = getItemDescriptor(pDescriptorName);
    MemoryRepositoryItem item = store(descriptor).get(pId);
    return item != null && item.getItemDescriptor().isA(descriptor) ? item : null;
  }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return (MutableRepositoryItem) getItem(pId, pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    return createItem(null, pDescriptorName);
  }

  public synchronized MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    MemoryItemDescriptor descriptor = getItemDescriptor(pDescriptorName);
    String id = pId;
    while (id == null || store(descriptor).containsKey(id)) {
      if (pId != null)
        throw new RepositoryException("An item " + pId + " of " + pDescriptorName + " exists already");
      id = String.valueOf(mNextId++);
    }
    return new MemoryRepositoryItem(descriptor, id);
  }

  /** Adds the item, and the new items that it refers to. */
  public synchronized RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    MemoryRepositoryItem item = (MemoryRepositoryItem) pItem;
    if (!item.isTransient())
      return item;
    Map<String, MemoryRepositoryItem> store = store(item.getItemDescriptor());
    if (store.containsKey(item.getRepositoryId()))
      throw new RepositoryException("An item " + item.getRepositoryId() + " of "
          + item.getItemDescriptor().getItemDescriptorName() + " exists already");
    store.put(item.getRepositoryId(), item);
    item.setTransient(false);
    Journal journal = journal();
    if (journal != null)
      journal.added.add(item);
    addReferences(item);
    return item;
  }

  /** Adds the new items that the item refers to. */
  public synchronized void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    MemoryRepositoryItem item = (MemoryRepositoryItem) pItem;
    if (item.isRemoved())
      throw new RemovedItemException("Item " + item.getRepositoryId() + " was removed");
    if (item.isTransient())
      addItem(item);
    else
      addReferences(item);
  }

  private void addReferences(MemoryRepositoryItem pItem) throws RepositoryException {
    for (Object value : pItem.values()) {
      if (value instanceof MemoryRepositoryItem && ((MemoryRepositoryItem) value).isTransient()
          && ((MemoryRepositoryItem) value).getRepository() == this)
        addItem((MemoryRepositoryItem) value);
      if (value instanceof Collection) {
        for (Object element : new ArrayList<Object>((Collection<?>) value)) {
          if (element instanceof MemoryRepositoryItem && ((MemoryRepositoryItem) element).isTransient()
              && ((MemoryRepositoryItem) element).getRepository() == this)
            addItem((MemoryRepositoryItem) element);
        }
      }
    }
  }

  public synchronized void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    MemoryRepositoryItem item = (MemoryRepositoryItem) getItem(pId, pDescriptorName);
    if (item == null)
      throw new RepositoryException("No item " + pId + " of " + pDescriptorName);
    store(item.getItemDescriptor()).remove(pId);
    item.setRemoved(true);
    Journal journal = journal();
    if (journal != null)
      journal.removed.add(item);
    // the removed item leaves the collections of the items that held it
    for (Map<String, MemoryRepositoryItem> items : mItems.values()) {
      for (MemoryRepositoryItem holder : items.values()) {
        for (Object value : holder.values()) {
          if (value instanceof Collection && ((Collection<?>) value).contains(item)) {
            touch(holder);
            ((Collection<?>) value).remove(item);
          }
        }
      }
    }
  }

  /** The value of a map that the items referring to pOwner keep (see the definition above). */
  synchronized Map<Object, Object> getMappedItems(MemoryRepositoryItem pOwner, MemoryItemDescriptor.Property pProperty) {
    Map<Object, Object> items = new LinkedHashMap<Object, Object>();
    for (RepositoryItem item : getItems(mDescriptors.get(pProperty.componentItemType))) {
      MemoryRepositoryItem element = (MemoryRepositoryItem) item;
      if (!element.isRemoved() && element.getLastPropertyValue(pProperty.mappedBy) == pOwner)
        items.put(element.getLastPropertyValue(pProperty.keyProperty), element);
    }
    return items;
  }

  /** The items of the descriptor and its sub-types, in the order they were added. */
  public synchronized List<RepositoryItem> getItems(MemoryItemDescriptor pDescriptor) {
    List<RepositoryItem> items = new ArrayList<RepositoryItem>();
    for (MemoryRepositoryItem item : store(pDescriptor).values()) {
      if (item.getItemDescriptor().isA(pDescriptor))
        items.add(item);
    }
    return items;
  }

  private Map<String, MemoryRepositoryItem> store(MemoryItemDescriptor pDescriptor) {
    String root = pDescriptor.getRoot().getItemDescriptorName();
    Map<String, MemoryRepositoryItem> store = mItems.get(root);
    if (store == null)
      mItems.put(root, store = new LinkedHashMap<String, MemoryRepositoryItem>());
    return store;
  }

  /** Called before an added item is read or changed, so that a rollback can restore it. */
  synchronized void touch(MemoryRepositoryItem pItem) {
    if (pItem.isTransient())
      return;
    Journal journal = journal();
    if (journal != null && !journal.before.containsKey(pItem))
      journal.before.put(pItem, pItem.copyValues());
  }

  private Journal journal() {
    if (mTransactionManager == null)
      return null;
    try {
      final Transaction transaction = mTransactionManager.getTransaction();
      if (transaction == null || transaction.getStatus() != Status.STATUS_ACTIVE
          && transaction.getStatus() != Status.STATUS_MARKED_ROLLBACK)
        return null;
      Journal journal = mJournals.get(transaction);
      if (journal == null) {
        final Journal created = new Journal();
        mJournals.put(transaction, created);
        transaction.registerSynchronization(new Synchronization() {
          public void beforeCompletion() {
          }

          public void afterCompletion(int pStatus) {
            synchronized (MemoryRepository.this) {
              mJournals.remove(transaction);
              if (pStatus != Status.STATUS_COMMITTED)
                created.undo();
            }
          }
        });
        journal = created;
      }
      return journal;
    } catch (Exception e) {
      throw new IllegalStateException("Can't take part in the transaction", e);
    }
  }

  /** What a transaction changed, to be undone on rollback. */
  private class Journal {
    final Map<MemoryRepositoryItem, Map<String, Object>> before = new IdentityHashMap<MemoryRepositoryItem, Map<String, Object>>();
    final List<MemoryRepositoryItem> added = new ArrayList<MemoryRepositoryItem>();
    final List<MemoryRepositoryItem> removed = new ArrayList<MemoryRepositoryItem>();

    void undo() {
      for (Map.Entry<MemoryRepositoryItem, Map<String, Object>> entry : before.entrySet())
        entry.getKey().restoreValues(entry.getValue());
      for (MemoryRepositoryItem item : added) {
        store(item.getItemDescriptor()).remove(item.getRepositoryId());
        item.setTransient(true);
      }
      for (MemoryRepositoryItem item : removed) {
        item.setRemoved(false);
        store(item.getItemDescriptor()).put(item.getRepositoryId(), item);
      }
    }
  }
}
