/*
 * Lets JavaBeans property editors offer SyncTaskTypeEnum values as text. getTags returns the
 * shared SyncTaskTypeEnum.sTags array. setAsText turns a tag such as "incremental" into the
 * matching instance through RJSupport and SyncTaskTypeEnum.sInstanceByTag.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class SyncTaskTypeEnumEditor extends PropertyEditorSupport
{
  @Override
  public String[] getTags() { return (SyncTaskTypeEnum.sTags); }

  /**
   * Sets the value to the enumeration instance for the given tag.
   */
  @Override
  public void setAsText(String tag) {
    setValue(RJSupport.getEnumerationByValue(
      tag,
      SyncTaskTypeEnum.sInstanceByTag,
      "atg.searchadmin.repository.beans.SyncTaskTypeEnum",
      "enum",
      "atg.searchadmin.repository.beans.SyncTaskType"));
  }
}
