package atg.searchadmin.adminui.util;

import atg.searchadmin.repository.beans.SyncTaskDefinition;

/**
 * Holds a sync task definition together with its schedule as a string.
 */
public class SynchronizationAutomatic {
    // ---------------------------------------
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/SynchronizationAutomatic.java#2 $$Change: 768601 $";
    /**
     * Both fields stay null until set, because the no-argument constructor assigns neither.
     */
    private String mScheduleAsString;
    private SyncTaskDefinition mSyncTaskDef;

    // ---------------------------------------
    public SynchronizationAutomatic() {
    }

    // ---------------------------------------
    public SynchronizationAutomatic(SyncTaskDefinition pSyncTaskDef, String pScheduleAsString) {
        // Both values are stored as given; the schedule string is neither parsed nor checked
        // against the definition.
        mSyncTaskDef = pSyncTaskDef;
        mScheduleAsString = pScheduleAsString;
    }

    // ---------------------------------------
    /**
     * Getter for property scheduleAsString.
     * 
     * @return Value of property scheduleAsString.
     */
    public String getScheduleAsString() {
        return this.mScheduleAsString;
    }

    /**
     * Setter for property scheduleAsString.
     * 
     * @param pScheduleAsString
     *            New value of property scheduleAsString.
     */
    public void setScheduleAsString(String pScheduleAsString) {
        this.mScheduleAsString = pScheduleAsString;
    }

    // ---------------------------------------
    /**
     * Getter for property syncTaskDef.
     * 
     * @return Value of property syncTaskDef.
     */
    public SyncTaskDefinition getSyncTaskDefinition() {
        // The accessor names make the bean property "syncTaskDefinition", not "syncTaskDef" as the
        // field name suggests.
        return this.mSyncTaskDef;
    }

    /**
     * Setter for property syncTaskDef.
     * 
     * @param pSyncTaskDef
     *            New value of property syncTaskDef.
     */
    public void setSyncTaskDefinition(SyncTaskDefinition pSyncTaskDef) {
        this.mSyncTaskDef = pSyncTaskDef;
    }

}// end class
// ---------------------------------------
