/*
 * Lets JavaBeans property editors show and accept SyncStepTypeEnum values as text. getTags hands
 * out the shared SyncStepTypeEnum.sTags array itself. setAsText turns a tag back into an instance
 * through RJSupport, using SyncStepTypeEnum.sInstanceByTag.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class SyncStepTypeEnumEditor extends PropertyEditorSupport
{
  @Override
  public String[] getTags() { return (SyncStepTypeEnum.sTags); }

  /**
   * Sets the value to the enumeration instance for the given tag.
   */
  @Override
  public void setAsText(String tag) {
    setValue(RJSupport.getEnumerationByValue(
      tag,
      SyncStepTypeEnum.sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncStepTypeEnum",
      "enum",
      "atg.searchadmin.repository.beans.SyncStepType"));
  }
}
