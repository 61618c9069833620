/*
 * Stand-in for the host framework's repository: an item descriptor of the in-memory repository,
 * with its properties and those of its super-type.
 */
package atg.repository;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryItemDescriptor implements RepositoryItemDescriptor {
  private final MemoryRepository mRepository;
  private final String mName;
  private final MemoryItemDescriptor mSuperType;
  private final Map<String, Property> mProperties = new LinkedHashMap<String, Property>();

  MemoryItemDescriptor(MemoryRepository pRepository, String pName, MemoryItemDescriptor pSuperType) {
    mRepository = pRepository;
    mName = pName;
    mSuperType = pSuperType;
    if (pSuperType != null)
      mProperties.putAll(pSuperType.mProperties);
  }

  void addProperty(Property pProperty) {
    mProperties.put(pProperty.name, pProperty);
  }

  public String getItemDescriptorName() {
    return mName;
  }

  public MemoryRepository getRepository() {
    return mRepository;
  }

  public boolean hasProperty(String pPropertyName) {
    return "id".equals(pPropertyName) || mProperties.containsKey(pPropertyName);
  }

  public Property getProperty(String pPropertyName) {
    return mProperties.get(pPropertyName);
  }

  public Iterable<Property> getProperties() {
    return mProperties.values();
  }

  /** True when this is the descriptor or one of its sub-types. */
  public boolean isA(MemoryItemDescriptor pDescriptor) {
    for (MemoryItemDescriptor d = this; d != null; d = d.mSuperType) {
      if (d == pDescriptor)
        return true;
    }
    return false;
  }

  MemoryItemDescriptor getRoot() {
    return mSuperType == null ? this : mSuperType.getRoot();
  }

  @Override
  public String toString() {
    return mRepository.getRepositoryName() + ":" + mName;
  }

  /** A property of the descriptor. */
  public static class Property {
    public final String name;
    public final String dataType;
    public final String itemType;
    public final String componentItemType;
    public final String defaultValue;
    /**
     * For a map kept by the items that refer to the owner (as rows of a shared table are): the
     * property of the component items that refers to the owner; null for a map of its own.
     */
    public final String mappedBy;
    /** The property of the component items that keys such a map. */
    public final String keyProperty;

    Property(String pName, String pDataType, String pItemType, String pComponentItemType, String pDefault,
        String pMappedBy, String pKeyProperty) {
      name = pName;
      dataType = pDataType == null ? (pItemType != null ? "item" : "string") : pDataType;
      itemType = pItemType;
      componentItemType = pComponentItemType;
      defaultValue = pDefault;
      mappedBy = pMappedBy;
      keyProperty = pKeyProperty;
    }

    /** The value that a new item starts with. */
    Object initialValue() {
      switch (dataType) {
        case "set": return new java.util.LinkedHashSet<Object>();
        case "list": return new java.util.ArrayList<Object>();
        case "map": return new java.util.LinkedHashMap<Object, Object>();
        default: return defaultValue == null ? null : parse(defaultValue);
      }
    }

    /** The value of the text of a default, or of a query. */
    public Object parse(String pText) {
      switch (dataType) {
        case "int": return Integer.valueOf(pText);
        case "long": return Long.valueOf(pText);
        case "double": return Double.valueOf(pText);
        case "float": return Float.valueOf(pText);
        case "boolean": return Boolean.valueOf(pText);
        case "timestamp": return java.sql.Timestamp.valueOf(pText);
        case "enumerated": return pText.matches("-?\\d+") ? (Object) Integer.valueOf(pText) : pText;
        // A date property ends up here and keeps its text as a String, while the framework's
        // repository gives a java.util.Date for that data type.
        default: return pText;
      }
    }
  }
}
