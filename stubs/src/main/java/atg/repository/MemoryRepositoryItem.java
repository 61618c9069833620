/*
 * Stand-in for the host framework's repository: an item of the in-memory repository. "id" is
 * its repository id.
 */
package atg.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryRepositoryItem implements MutableRepositoryItem {
  private final MemoryItemDescriptor mDescriptor;
  private final String mId;
  private final Map<String, Object> mValues = new HashMap<String, Object>();
  private boolean mTransient = true;
  private boolean mRemoved;

  MemoryRepositoryItem(MemoryItemDescriptor pDescriptor, String pId) {
    mDescriptor = pDescriptor;
    mId = pId;
    for (MemoryItemDescriptor.Property property : pDescriptor.getProperties())
      mValues.put(property.name, property.initialValue());
  }

  public String getRepositoryId() {
    return mId;
  }

  public MemoryItemDescriptor getItemDescriptor() {
    return mDescriptor;
  }

  public MemoryRepository getRepository() {
    return mDescriptor.getRepository();
  }

  public boolean isTransient() {
    return mTransient;
  }

  void setTransient(boolean pTransient) {
    mTransient = pTransient;
  }

  public boolean isRemoved() {
    return mRemoved;
  }

  void setRemoved(boolean pRemoved) {
    mRemoved = pRemoved;
  }

  public Object getPropertyValue(String pPropertyName) {
    if (mRemoved)
      throw new RemovedItemException("Item " + mId + " of " + mDescriptor.getItemDescriptorName() + " was removed");
    return getLastPropertyValue(pPropertyName);
  }

  /** The value that the item holds, or held when it was removed. */
  public Object getLastPropertyValue(String pPropertyName) {
    if ("id".equals(pPropertyName))
      return mId;
    checkProperty(pPropertyName);
    MemoryItemDescriptor.Property property = mDescriptor.getProperty(pPropertyName);
    if (property != null && "type".equals(property.dataType))
      return mDescriptor.getItemDescriptorName();
    if (property != null && property.mappedBy != null)
      return getRepository().getMappedItems(this, property);
    Object value = mValues.get(pPropertyName);
    if (value instanceof Collection || value instanceof Map)
      getRepository().touch(this);
    return value;
  }

  public void setPropertyValue(String pPropertyName, Object pValue) {
    if (mRemoved)
      throw new RemovedItemException("Item " + mId + " of " + mDescriptor.getItemDescriptorName() + " was removed");
    if ("id".equals(pPropertyName)) {
      if (!mId.equals(pValue))
        throw new IllegalArgumentException("The id of an item does not change");
      return;
    }
    checkProperty(pPropertyName);
    MemoryItemDescriptor.Property property = mDescriptor.getProperty(pPropertyName);
    if ("type".equals(property.dataType)) {
      if (pValue != null && !mDescriptor.getItemDescriptorName().equals(pValue))
        throw new IllegalArgumentException("The type of an item is its item descriptor, " + mDescriptor.getItemDescriptorName());
      return;
    }
    if (property.mappedBy != null)
      throw new IllegalArgumentException("The " + pPropertyName + " of " + this + " is kept by the items that refer to it");
    getRepository().touch(this);
    Object value = pValue;
    // a collection or map value is copied into the item's own, so that the item owns its contents
    if ("set".equals(property.dataType))
      value = pValue == null ? new LinkedHashSet<Object>() : new LinkedHashSet<Object>((Collection<?>) pValue);
    else if ("list".equals(property.dataType))
      value = pValue == null ? new ArrayList<Object>() : new ArrayList<Object>((Collection<?>) pValue);
    else if ("map".equals(property.dataType))
      value = pValue == null ? new LinkedHashMap<Object, Object>() : new LinkedHashMap<Object, Object>((Map<?, ?>) pValue);
    mValues.put(pPropertyName, value);
  }

  private void checkProperty(String pPropertyName) {
    if (!mDescriptor.hasProperty(pPropertyName))
      throw new IllegalArgumentException(mDescriptor + " has no property " + pPropertyName);
  }

  Collection<Object> values() {
    return mValues.values();
  }

  Map<String, Object> copyValues() {
    Map<String, Object> copy = new HashMap<String, Object>();
    for (Map.Entry<String, Object> entry : mValues.entrySet()) {
      Object value = entry.getValue();
      if (value instanceof Set)
        value = new LinkedHashSet<Object>((Set<?>) value);
      else if (value instanceof List)
        value = new ArrayList<Object>((List<?>) value);
      else if (value instanceof Map)
        value = new LinkedHashMap<Object, Object>((Map<?, ?>) value);
      copy.put(entry.getKey(), value);
    }
    return copy;
  }

  /** Puts back values copied before, into the collections that the item already holds. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  void restoreValues(Map<String, Object> pValues) {
    for (Map.Entry<String, Object> entry : pValues.entrySet()) {
      Object current = mValues.get(entry.getKey());
      Object value = entry.getValue();
      if (current instanceof Collection && value instanceof Collection) {
        ((Collection) current).clear();
        ((Collection) current).addAll((Collection) value);
      } else if (current instanceof Map && value instanceof Map) {
        ((Map) current).clear();
        ((Map) current).putAll((Map) value);
      } else {
        mValues.put(entry.getKey(), value);
      }
    }
  }

  @Override
  public String toString() {
    return mDescriptor.getItemDescriptorName() + ":" + mId;
  }
}
