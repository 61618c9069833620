/*
 * Stand-in for the search routing system: what the index holds about a document, as a
 * ViewDocumentRequest returns it: its meta properties, grouped by name.
 */
package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemInspect {
  private final Map<String, List<ItemProperty>> mProperties = new LinkedHashMap<String, List<ItemProperty>>();

  /** The properties by name; a name with several values has several entries (live map). */
  public Map<String, List<ItemProperty>> getProperties() {
    return mProperties;
  }

  /** Adds a property under its name, after those already there. */
  public void addProperty(ItemProperty pProperty) {
    List<ItemProperty> properties = mProperties.get(pProperty.getName());
    if (properties == null) {
      properties = new ArrayList<ItemProperty>();
      mProperties.put(pProperty.getName(), properties);
    }
    properties.add(pProperty);
  }
}
