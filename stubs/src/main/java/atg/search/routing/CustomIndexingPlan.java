/*
 * Stand-in for the search routing system: how each logical partition of an index is to be
 * indexed in a custom indexing: afresh, incrementally, or dropped.
 */
package atg.search.routing;

import atg.repository.search.routing.beans.LogicalPartition;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CustomIndexingPlan {
  public enum Type {
    FULL, INCREMENTAL, DELETE
  }

  private final Map<LogicalPartition, Type> mTypes = new LinkedHashMap<LogicalPartition, Type>();
  private Type mDefaultType;

  public void put(LogicalPartition pPartition, Type pType) {
    mTypes.put(pPartition, pType);
  }

  /** The way the partition is to be indexed; the default type for a partition that the plan does not name. */
  public Type get(LogicalPartition pPartition) {
    Type type = mTypes.get(pPartition);
    return type == null ? mDefaultType : type;
  }

  public Set<LogicalPartition> getLogicalPartitions() {
    return mTypes.keySet();
  }

  public Type getDefaultType() {
    return mDefaultType;
  }

  public void setDefaultType(Type pType) {
    mDefaultType = pType;
  }

  @Override
  public String toString() {
    return "CustomIndexingPlan" + mTypes + " default " + mDefaultType;
  }
}
