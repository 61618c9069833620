package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.SyncStepStatusStatus;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * This interface is used to bind SyncStepStatus information.
 * 
 */
public interface SyncStepStatusEntry {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/SyncStepStatusEntry.java#2 $$Change: 768601 $";
    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Get the start time of the status entry.
     * 
     * @return Timestamp The start date and time
     */
    Timestamp getStartTime();
    
    /**
     * Get the end time of the status entry.
     * 
     * @return Timestamp The end date and time
     */
    Timestamp getEndTime();
    
    /**
     * Get the enumeration string of the step enum.
     * 
     * @return String The enumeration string
     */
    String getEnumString();
    
    /**
     * Get the status of the status entry.
     * 
     * @return SyncStepStatusStatus The status of the status entry
     */
    SyncStepStatusStatus getStatus();
    
    /**
     * Get the error count of the status entry.
     * 
     * @return int The error count
     */
    int getErrorCount();
    
    /**
     * Check if the status entry indicates a substep or not.
     * 
     * @return boolean true if substeps, otherwise false
     */
    boolean isSubStep();
    
    /**
     * Get the error collection of the status entry.
     * 
     * @return Collection The collection of errors
     */
    Collection getErrors();
    
    /**
     * Get the status id.
     * 
     * @return String The status id
     */
    String getStatusId();
}
