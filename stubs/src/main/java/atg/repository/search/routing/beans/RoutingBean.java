/*
 * Stand-in for the search routing system's repository beans: the base of a bean over an item of
 * the routing repository. Two beans of one item are equal; reading a removed item fails with
 * RemovedItemException.
 */
package atg.repository.search.routing.beans;

import atg.repository.MemoryRepositoryItem;
import atg.repository.RepositoryItem;

import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;

public abstract class RoutingBean {
  private final MemoryRepositoryItem mItem;

  protected RoutingBean(RepositoryItem pItem) {
    mItem = (MemoryRepositoryItem) pItem;
  }

  public RepositoryItem getRepositoryItem() {
    return mItem;
  }

  public String getId() {
    return mItem.getRepositoryId();
  }

  public Object getPrimaryKey() {
    return mItem.getRepositoryId();
  }

  public boolean isRemoved() {
    return mItem.isRemoved();
  }

  /** Writes the bean's changes; the stand-in's items hold them already. */
  public void writeInstance() throws EJBException {
  }

  protected Object get(String pName) {
    return mItem.getPropertyValue(pName);
  }

  protected void set(String pName, Object pValue) {
    mItem.setPropertyValue(pName, pValue instanceof RoutingBean ? ((RoutingBean) pValue).mItem : pValue);
  }

  protected int getInt(String pName) {
    Object value = get(pName);
    return value == null ? 0 : ((Number) value).intValue();
  }

  protected long getLong(String pName) {
    Object value = get(pName);
    return value == null ? 0 : ((Number) value).longValue();
  }

  protected boolean getBoolean(String pName) {
    return Boolean.TRUE.equals(get(pName));
  }

  /** The bean of a referred item. */
  protected <B extends RoutingBean> B bean(String pName) {
    return wrap(get(pName));
  }

  @SuppressWarnings("unchecked")
  static <B extends RoutingBean> B wrap(Object pItem) {
    return pItem == null ? null : (B) RoutingRepositoryBeans.wrap((RepositoryItem) pItem);
  }

  static Object unwrap(Object pBean) {
    return pBean instanceof RoutingBean ? ((RoutingBean) pBean).mItem : pBean;
  }

  /** The list of referred items, as beans; changing it changes the item. */
  @SuppressWarnings("unchecked")
  protected <B extends RoutingBean> List<B> beanList(String pName) {
    final List<Object> items = (List<Object>) get(pName);
    return new AbstractList<B>() {
      public B get(int pIndex) { return wrap(items.get(pIndex)); }
      public int size() { return items.size(); }
      public B set(int pIndex, B pBean) { return wrap(items.set(pIndex, unwrap(pBean))); }
      public void add(int pIndex, B pBean) { items.add(pIndex, unwrap(pBean)); }
      public B remove(int pIndex) { return wrap(items.remove(pIndex)); }
    };
  }

  /** The set of referred items, as beans; changing it changes the item. */
  @SuppressWarnings("unchecked")
  protected <B extends RoutingBean> Set<B> beanSet(String pName) {
    final Collection<Object> items = (Collection<Object>) get(pName);
    return new AbstractSet<B>() {
      public Iterator<B> iterator() {
        final Iterator<Object> i = items.iterator();
        return new Iterator<B>() {
          public boolean hasNext() { return i.hasNext(); }
          public B next() { return wrap(i.next()); }
          public void remove() { i.remove(); }
        };
      }
      public int size() { return items.size(); }
      public boolean add(B pBean) { return items.add(unwrap(pBean)); }
      public boolean remove(Object pBean) { return items.remove(unwrap(pBean)); }
      public boolean contains(Object pBean) { return items.contains(unwrap(pBean)); }
    };
  }

  @Override
  public boolean equals(Object pOther) {
    return pOther instanceof RoutingBean && ((RoutingBean) pOther).mItem == mItem;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(mItem);
  }

  @Override
  public String toString() {
    return mItem.toString();
  }
}
