/*
 * Stand-in for the search routing system: the indexing request of a DeleteContentItemsByProperty
 * command. It deletes the items whose property has the given value, for each of its conditions.
 */
package atg.search.adapter.loader.command;

import atg.search.routing.command.indexing.IndexingRequest;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PropertyDeleteRequest extends IndexingRequest {
  private static final long serialVersionUID = 1L;

  private final List<Map.Entry<String, String>> mConditions = new ArrayList<Map.Entry<String, String>>();

  /**
   * Adds the condition: items whose property pName has the value pValue.
   */
  public void addConditionalDelete(String pName, String pValue) {
    mConditions.add(new AbstractMap.SimpleImmutableEntry<String, String>(pName, pValue));
  }

  /**
   * The conditions (property name, value) in the order they were added.
   */
  public List<Map.Entry<String, String>> getConditionalDeletes() {
    return Collections.unmodifiableList(mConditions);
  }

  public String toString() {
    return "PropertyDeleteRequest" + mConditions;
  }
}
