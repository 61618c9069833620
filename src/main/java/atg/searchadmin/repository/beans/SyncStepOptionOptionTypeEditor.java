/*
 * Java beans property editor that offers the SyncStepOptionOptionType tags as choices and turns a
 * chosen tag back into the matching instance.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class SyncStepOptionOptionTypeEditor extends PropertyEditorSupport
{
  @Override
  public String[] getTags() { return (SyncStepOptionOptionType.sTags); }

  /**
   * Sets the value to the enumeration instance for the given tag.
   */
  @Override
  public void setAsText(String tag) {
    // Looks the text up in the by-tag map. Because each tag equals its value, the same string
    // would also match in the by-value map.
    setValue(RJSupport.getEnumerationByValue(
      tag,
      SyncStepOptionOptionType.sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepOptionOptionType",
      "optionType",
      "atg.searchadmin.repository.beans.SyncStepOption"));
  }
}
