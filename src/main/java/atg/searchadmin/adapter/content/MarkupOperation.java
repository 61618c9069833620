/*
 * Defines the two ways a markup property writes into a content item's name-to-values map. Each
 * constant implements apply against a mutable map that the caller owns.
 */
package atg.searchadmin.adapter.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The operations by which a markup property changes the properties of a content item. A content
 * item keeps its properties as a map of property name to the list of its values; each operation
 * knows how it changes that map.
 */
public enum MarkupOperation {

  /**
   * Adds the value to the values the property already has, so that a property may carry several
   * values (as several meta tags of one name do).
   */
  EAddProperty {
    @Override
    public void apply(Map<String, List<String>> pProperties, String pName, String pValue) {
      // The list is created and stored on first use, so the map must accept put. For example,
      // {k=[a]} plus b gives {k=[a, b]}, and a null value is added as a null element.
      List<String> values = pProperties.get(pName);
      if (values == null) {
        values = new ArrayList<String>();
        pProperties.put(pName, values);
      }
      values.add(pValue);
    }
  },

  /**
   * Replaces all the values of the property by the one value, as ids and fixed meta tags are set.
   */
  EReplaceAllProperty {
    @Override
    public void apply(Map<String, List<String>> pProperties, String pName, String pValue) {
      // A fresh one-element list replaces the old one, so {k=[a, b]} with c gives {k=[c]}, and a
      // list held elsewhere from before keeps its values.
      List<String> values = new ArrayList<String>();
      values.add(pValue);
      pProperties.put(pName, values);
    }
  };

  /**
   * Changes the property pName of the properties map by this operation.
   *
   * @param pProperties the properties of a content item, name to values; changed in place
   * @param pName the name of the property
   * @param pValue the value of the operation
   */
  public abstract void apply(Map<String, List<String>> pProperties, String pName, String pValue);
}
