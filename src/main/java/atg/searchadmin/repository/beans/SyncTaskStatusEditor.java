/*
 * Lets a JavaBeans property editor offer SyncTaskStatus values by their tag strings and turn
 * chosen text back into one of those values.
 */
package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJSupport;

import java.beans.PropertyEditorSupport;

public class SyncTaskStatusEditor
    extends PropertyEditorSupport
{

    //-------------------------------------

    public String[] getTags()
    {
        // Returns the shared sTags array itself, not a copy, so the editor offers the six
        // lowercase names as its choices.
        return (SyncTaskStatus.sTags);
    }

    //-------------------------------------

    public void setAsText(String pText)
    {
      // Resolves the text through RJSupport against SyncTaskStatus's by-tag map and stores the
      // result with setValue. The map is null until SyncTaskStatus.initialize() has run.
      setValue(RJSupport.getEnumerationByValue(pText, 
                                               SyncTaskStatus.sInstanceByTag,
                                               "atg.searchadmin.repository.beans.SyncTaskStatus",
                                               "status",
                                               "atg.searchadmin.repository.beans.SyncTask"));
    }

}



/* ***** EOF ***** */
