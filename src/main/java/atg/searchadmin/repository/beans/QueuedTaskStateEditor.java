/*
 * Lets bean tools edit a QueuedTask state as text, offering the enumeration's tags and turning a
 * chosen tag into its shared QueuedTaskState instance.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class QueuedTaskStateEditor extends PropertyEditorSupport
{
  @Override
  public String[] getTags() { return (QueuedTaskState.sTags); }

  /**
   * Sets the value to the enumeration instance for the given tag.
   */
  @Override
  public void setAsText(String tag) {
    // sInstanceByTag is assigned only in QueuedTaskState.initialize(), so tags resolve only after
    // that call.
    setValue(RJSupport.getEnumerationByValue(
      tag, 
      QueuedTaskState.sInstanceByTag, 
      "atg.searchadmin.repository.beans.QueuedTaskState",
      "state",
      "atg.searchadmin.repository.beans.QueuedTask"));
  }
}
