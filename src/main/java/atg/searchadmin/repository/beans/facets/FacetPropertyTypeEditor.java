/*
 * JavaBeans property editor that offers the FacetPropertyType tags as choices and turns a chosen
 * tag into the matching shared instance.
 */
package atg.searchadmin.repository.beans.facets;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class FacetPropertyTypeEditor extends PropertyEditorSupport
{
  /**
   * Returns the shared static array itself, so a caller that writes into it changes the tags for
   * every editor.
   */
  @Override
  public String[] getTags() { return (FacetPropertyType.sTags); }

  /**
   * Sets the value to the enumeration instance for the given tag.
   */
  @Override
  public void setAsText(String tag) {
    // Depends on FacetPropertyType.initialize having filled sInstanceByTag beforehand.
    setValue(RJSupport.getEnumerationByValue(
      tag,
      FacetPropertyType.sInstanceByTag,
      "atg.searchadmin.repository.beans.facets.FacetPropertyType",
      "propertyType",
      "atg.searchadmin.repository.beans.facets.Facet"));
  }
}
