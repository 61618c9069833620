/*
 * Property editor for SyncStepStatusStatus values. It reads that class's package-level sTags for
 * the choices and its sInstanceByTag map to turn text into an instance.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class SyncStepStatusStatusEditor extends PropertyEditorSupport
{
  @Override
  public String[] getTags() { return (SyncStepStatusStatus.sTags); }

  /**
   * Sets the value to the enumeration instance for the given tag.
   */
  @Override
  public void setAsText(String tag) {
    setValue(RJSupport.getEnumerationByValue(
      tag,
      SyncStepStatusStatus.sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepStatusStatus",
      "status",
      "atg.searchadmin.repository.beans.SyncStepStatus"));
  }
}
