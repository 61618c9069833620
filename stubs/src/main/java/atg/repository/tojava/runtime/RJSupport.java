/*
 * Stand-in for the host framework's runtime of repository beans: what the generated homes and
 * beans call to find their repository, run their queries, create, write and remove items, read
 * and set values, and turn items into beans and back.
 */
package atg.repository.tojava.runtime;

import atg.datamodel.DataModelException;
import atg.nucleus.Nucleus;
import atg.repository.MemoryRepositoryItem;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RemovedItemException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.rql.RqlStatement;

import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

public class RJSupport {

  // -------------------------------------------------------------------------------------------
  // repositories and queries

  public static Repository findRepository(String pPath) throws DataModelException {
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    Object repository = nucleus == null ? null : nucleus.resolveName(pPath);
    if (!(repository instanceof Repository))
      throw new DataModelException("No repository " + pPath);
    return (Repository) repository;
  }

  public static RepositoryItemDescriptor findItemDescriptor(String pPath, Repository pRepository,
      String pDescriptorName) throws DataModelException {
    try {
      return pRepository.getItemDescriptor(pDescriptorName);
    } catch (RepositoryException e) {
      throw new DataModelException("No item descriptor " + pDescriptorName + " in " + pPath, e);
    }
  }

  public static RqlStatement parseRqlStatement(String pRql, String pFinderName, String pDescriptorName,
      String pPath) throws DataModelException {
    try {
      return RqlStatement.parseRqlStatement(pRql);
    } catch (RepositoryException e) {
      throw new DataModelException("Bad query of finder " + pFinderName + " of " + pDescriptorName + " in " + pPath, e);
    }
  }

  public static Collection executeRqlStatement(RqlStatement pStatement, Object[] pArgs,
      RepositoryItemDescriptor pDescriptor, RepositoryItemObjectFactory pFactory) throws FinderException {
    Object[] args = pArgs == null ? null : new Object[pArgs.length];
    for (int i = 0; args != null && i < args.length; i++)
      args[i] = toRepositoryValue(pArgs[i]);
    try {
      RepositoryItem[] items = pStatement.executeQuery(pDescriptor, args);
      List<Object> beans = new ArrayList<Object>();
      for (int i = 0; items != null && i < items.length; i++)
        beans.add(pFactory.wrap(items[i], false));
      return beans;
    } catch (RepositoryException e) {
      throw new FinderException(e.getMessage());
    }
  }

  /** The first bean that a finder found; ObjectNotFoundException when it found none. */
  public static Object first(Collection pBeans, String pFinderName) throws FinderException {
    if (pBeans.isEmpty())
      throw new ObjectNotFoundException(pFinderName + " found nothing");
    return pBeans.iterator().next();
  }

  public static Collection getEmptyCollection() {
    return Collections.EMPTY_LIST;
  }

  // -------------------------------------------------------------------------------------------
  // creating, finding, writing and removing

  public static Object createNewRepository(Repository pRepository, String pPath, String pDescriptorName,
      RepositoryItemObjectFactory pFactory) throws CreateException {
    return createNewRepository(pRepository, pPath, pDescriptorName, null, pFactory);
  }

  public static Object createNewRepository(Repository pRepository, String pPath, String pDescriptorName, String pId,
      RepositoryItemObjectFactory pFactory) throws CreateException {
    try {
      MutableRepositoryItem item = ((MutableRepository) pRepository).createItem(pId, pDescriptorName);
      return pFactory.wrap(item, true);
    } catch (RepositoryException e) {
      throw new CreateException(e.getMessage());
    }
  }

  public static Object findByRepositoryId(String pId, Repository pRepository, String pDescriptorName,
      RepositoryItemObjectFactory pFactory) throws FinderException {
    RepositoryItem item;
    try {
      item = pRepository.getItem(pId, pDescriptorName);
    } catch (RepositoryException e) {
      throw new FinderException(e.getMessage());
    }
    if (item == null)
      throw new ObjectNotFoundException("No " + pDescriptorName + " with id " + pId);
    return pFactory.wrap(item, false);
  }

  /** Adds a new item to its repository, or writes the changes of one added before. */
  public static void writeInstance(Repository pRepository, MutableRepositoryItem pItem, boolean pNewlyCreated,
      String pClassName) throws EJBException {
    try {
      if (pNewlyCreated || pItem.isTransient())
        ((MutableRepository) pRepository).addItem(pItem);
      else
        ((MutableRepository) pRepository).updateItem(pItem);
    } catch (RepositoryException e) {
      throw new EJBException("Can't write the " + pClassName + " " + pItem.getRepositoryId(), e);
    }
  }

  public static MutableRepositoryItem prepareInstanceForWrite(Repository pRepository, RepositoryItem pItem,
      MutableRepositoryItem pMutableItem, String pClassName) throws EJBException {
    if (pMutableItem != null)
      return pMutableItem;
    if (pItem instanceof MutableRepositoryItem)
      return (MutableRepositoryItem) pItem;
    try {
      return ((MutableRepository) pRepository).getItemForUpdate(pItem.getRepositoryId(),
          pItem.getItemDescriptor().getItemDescriptorName());
    } catch (RepositoryException e) {
      throw new EJBException("Can't write the " + pClassName + " " + pItem.getRepositoryId(), e);
    }
  }

  /** Removes the item of a bean; a failure is an EJBException. */
  public static void removeInstance(Repository pRepository, MutableRepositoryItem pItem, String pDescriptorName,
      String pClassName) throws EJBException {
    try {
      removeInstance(pRepository, pItem.getRepositoryId(), pDescriptorName, pClassName);
    } catch (RemoveException e) {
      throw new EJBException(e);
    }
  }

  public static void removeInstance(Repository pRepository, Object pPrimaryKey, String pDescriptorName,
      String pClassName) throws RemoveException {
    try {
      ((MutableRepository) pRepository).removeItem((String) pPrimaryKey, pDescriptorName);
    } catch (RepositoryException e) {
      throw new RemoveException(e.getMessage());
    }
  }

  public static boolean isRemoved(RepositoryItem pItem) {
    return pItem instanceof MemoryRepositoryItem && ((MemoryRepositoryItem) pItem).isRemoved();
  }

  public static boolean isSameInstance(RepositoryItem pA, RepositoryItem pB) {
    return pA == pB || pA != null && pB != null && pA.getRepository() == pB.getRepository()
        && pA.getRepositoryId().equals(pB.getRepositoryId());
  }

  public static Object cantCallGetPrimaryKeyOnBean() throws EJBException {
    throw new EJBException("A bean that is kept in no repository has no primary key");
  }

  // -------------------------------------------------------------------------------------------
  // values

  /** A value of the bean's item; a bean whose item was removed keeps the values that it had. */
  public static Object getPropertyValue(RepositoryItem pItem, String pPropertyName) throws EJBException {
    try {
      return pItem.getPropertyValue(pPropertyName);
    } catch (RemovedItemException e) {
      if (pItem instanceof MemoryRepositoryItem)
        return ((MemoryRepositoryItem) pItem).getLastPropertyValue(pPropertyName);
      throw e;
    } catch (IllegalArgumentException e) {
      throw new EJBException(e.getMessage());
    }
  }

  public static void setPropertyValue(MutableRepositoryItem pItem, Object pValue, String pPropertyName,
      String pClassName) throws EJBException {
    if (pItem == null)
      throw new EJBException("The " + pClassName + " is not prepared for write");
    try {
      pItem.setPropertyValue(pPropertyName, toRepositoryValue(pValue));
    } catch (IllegalArgumentException e) {
      throw new EJBException(e.getMessage());
    }
  }

  public static Object toObject(Object pValue) { return pValue; }
  public static Object toObject(int pValue) { return Integer.valueOf(pValue); }
  public static Object toObject(long pValue) { return Long.valueOf(pValue); }
  public static Object toObject(boolean pValue) { return Boolean.valueOf(pValue); }
  public static Object toObject(double pValue) { return Double.valueOf(pValue); }
  public static Object toObject(float pValue) { return Float.valueOf(pValue); }

  public static int toInt(Object pValue) { return pValue == null ? 0 : ((Number) pValue).intValue(); }
  public static long toLong(Object pValue) { return pValue == null ? 0 : ((Number) pValue).longValue(); }
  public static double toDouble(Object pValue) { return pValue == null ? 0 : ((Number) pValue).doubleValue(); }
  public static boolean toBoolean(Object pValue) { return pValue != null && ((Boolean) pValue).booleanValue(); }

  /** The enumeration instance of a stored value. */
  public static Object getEnumerationByValue(Object pValue, Map pInstanceByValue, String pEnumerationClass,
      String pPropertyName, String pBeanClass) throws EJBException {
    if (pValue == null)
      return null;
    Object instance = pInstanceByValue.get(pValue);
    if (instance == null)
      throw new EJBException("No " + pEnumerationClass + " for " + pValue + " of " + pBeanClass + "." + pPropertyName);
    return instance;
  }

  /** The shared enumeration instance of a tag. */
  public static Object resolveEnumerationValue(Object pTag, Map pInstanceByTag, String pEnumerationClass,
      String pPropertyName, String pBeanClass) {
    return getEnumerationByValue(pTag, pInstanceByTag, pEnumerationClass, pPropertyName, pBeanClass);
  }

  // -------------------------------------------------------------------------------------------
  // items and beans

  /** The item of a bean, a collection's beans as items, or the value itself. */
  public static Object toRepositoryValue(Object pValue) {
    if (pValue instanceof RepositoryItemWrapper)
      return ((RepositoryItemWrapper) pValue)._getRepositoryItem();
    if (pValue instanceof Set) {
      Set<Object> items = new java.util.LinkedHashSet<Object>();
      for (Object element : (Set<?>) pValue)
        items.add(toRepositoryValue(element));
      return items;
    }
    if (pValue instanceof List) {
      List<Object> items = new ArrayList<Object>();
      for (Object element : (List<?>) pValue)
        items.add(toRepositoryValue(element));
      return items;
    }
    if (pValue instanceof Map) {
      Map<Object, Object> items = new java.util.LinkedHashMap<Object, Object>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) pValue).entrySet())
        items.put(entry.getKey(), toRepositoryValue(entry.getValue()));
      return items;
    }
    return pValue;
  }

  /** The bean of a referred item. */
  public static Object wrapItem(Object pValue, RepositoryItemObjectFactory pFactory) {
    if (pValue instanceof RepositoryItem)
      return pFactory.wrap((RepositoryItem) pValue, false);
    return pValue;
  }

  /** The set of an item's property, as beans: adding and removing beans changes the item. */
  public static Set wrapSet(Object pValue, RepositoryItemObjectFactory pFactory) {
    return pValue == null ? null : new BeanSet((Set<Object>) pValue, pFactory);
  }

  /**
   * The list of an item's property, as beans: changing it changes the item. It is walked as it
   * was when the walk began, so that the item's list may change meanwhile (as when a bean is
   * removed from it elsewhere), as a bean's own copy of its values would be.
   */
  public static List wrapList(Object pValue, RepositoryItemObjectFactory pFactory) {
    return pValue == null ? null : new BeanList((List<Object>) pValue, pFactory);
  }

  /** The map of an item's property, its values as beans: putting and removing changes the item. */
  public static Map wrapMap(Object pValue, RepositoryItemObjectFactory pFactory) {
    return pValue == null ? null : new BeanMap((Map<Object, Object>) pValue, pFactory);
  }

  private static class BeanMap extends java.util.AbstractMap<Object, Object> {
    private final Map<Object, Object> mItems;
    private final RepositoryItemObjectFactory mFactory;

    BeanMap(Map<Object, Object> pItems, RepositoryItemObjectFactory pFactory) {
      mItems = pItems;
      mFactory = pFactory;
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
      return new AbstractSet<Map.Entry<Object, Object>>() {
        public Iterator<Map.Entry<Object, Object>> iterator() {
          final Iterator<Map.Entry<Object, Object>> entries = mItems.entrySet().iterator();
          return new Iterator<Map.Entry<Object, Object>>() {
            public boolean hasNext() { return entries.hasNext(); }
            public Map.Entry<Object, Object> next() {
              Map.Entry<Object, Object> entry = entries.next();
              return new java.util.AbstractMap.SimpleImmutableEntry<Object, Object>(entry.getKey(),
                  wrapItem(entry.getValue(), mFactory));
            }
            public void remove() { entries.remove(); }
          };
        }
        public int size() { return mItems.size(); }
      };
    }

    public Object get(Object pKey) { return wrapItem(mItems.get(pKey), mFactory); }
    public boolean containsKey(Object pKey) { return mItems.containsKey(pKey); }
    public Object put(Object pKey, Object pBean) { return wrapItem(mItems.put(pKey, toRepositoryValue(pBean)), mFactory); }
    public Object remove(Object pKey) { return wrapItem(mItems.remove(pKey), mFactory); }
    public void clear() { mItems.clear(); }
  }

  private static class BeanSet extends AbstractSet<Object> {
    private final Set<Object> mItems;
    private final RepositoryItemObjectFactory mFactory;

    BeanSet(Set<Object> pItems, RepositoryItemObjectFactory pFactory) {
      mItems = pItems;
      mFactory = pFactory;
    }

    public Iterator<Object> iterator() {
      final Iterator<Object> items = mItems.iterator();
      return new Iterator<Object>() {
        public boolean hasNext() { return items.hasNext(); }
        public Object next() { return wrapItem(items.next(), mFactory); }
        public void remove() { items.remove(); }
      };
    }

    public int size() { return mItems.size(); }
    public boolean add(Object pBean) { return mItems.add(toRepositoryValue(pBean)); }
    public boolean remove(Object pBean) { return mItems.remove(toRepositoryValue(pBean)); }
    public boolean contains(Object pBean) { return mItems.contains(toRepositoryValue(pBean)); }
  }

  private static class BeanList extends AbstractList<Object> {
    private final List<Object> mItems;
    private final RepositoryItemObjectFactory mFactory;

    BeanList(List<Object> pItems, RepositoryItemObjectFactory pFactory) {
      mItems = pItems;
      mFactory = pFactory;
    }

    public Iterator<Object> iterator() {
      final Iterator<Object> items = new ArrayList<Object>(mItems).iterator();
      return new Iterator<Object>() {
        private Object mLast;
        public boolean hasNext() { return items.hasNext(); }
        public Object next() { return wrapItem(mLast = items.next(), mFactory); }
        public void remove() { mItems.remove(mLast); }
      };
    }

    public Object get(int pIndex) { return wrapItem(mItems.get(pIndex), mFactory); }
    public int size() { return mItems.size(); }
    public Object set(int pIndex, Object pBean) { return wrapItem(mItems.set(pIndex, toRepositoryValue(pBean)), mFactory); }
    public void add(int pIndex, Object pBean) { mItems.add(pIndex, toRepositoryValue(pBean)); }
    public Object remove(int pIndex) { return wrapItem(mItems.remove(pIndex), mFactory); }
    public int indexOf(Object pBean) { return mItems.indexOf(toRepositoryValue(pBean)); }
    public boolean contains(Object pBean) { return mItems.contains(toRepositoryValue(pBean)); }
    public boolean remove(Object pBean) { return mItems.remove(toRepositoryValue(pBean)); }
  }
}
