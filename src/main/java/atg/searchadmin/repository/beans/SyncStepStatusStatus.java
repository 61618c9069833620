/*
 * Defines a fixed set of eight sync-step status values as singleton instances, each carrying a
 * string tag and a value equal to that tag. initialize() builds all eight, stores them in the
 * static fields that the getters return, and indexes them in two maps, one keyed by tag and one
 * keyed by value. Until initialize() has run, every getter and both maps yield null. Only the tag
 * survives serialization, because the value is transient. readResolve passes the tag and the
 * by-tag map to RJSupport, and the object that call returns replaces the deserialized copy.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the different states the Sync
 * Step Status can have.
 * 
 * The transient tag/value equality is not used when
 * performing equals(); equality is determined using
 * object identity (==).
 */
public class SyncStepStatusStatus implements Serializable {

    //-------------------------------------
    private static final long serialVersionUID = 1L;

    //-------------------------------------
    // Property: Tag
    String mTag;

    //-------------------------------------
    // Property: Value
    transient Object mValue;

    //-------------------------------------
    // fields
    static String[] sTags = {
        "NotStarted", 
        "InProgress", 
        "Succeeded", 
        "Failed", 
        "Cancelled", 
        "Skipped", 
        "WaitingOnUserInput", 
        "Deferred", 
        };

    /**
     * Maps each tag string to its singleton. initialize() fills it, and readResolve consults it
     * when an instance is deserialized.
     */
    static Map sInstanceByTag;
    /**
     * Maps each value to its singleton. Every value equals its tag, so this map has the same keys
     * as sInstanceByTag.
     */
    static Map sInstanceByValue;
    /**
     * One static slot per status. Each is null until initialize() assigns it, and the getters
     * below return these slots directly.
     */
    static SyncStepStatusStatus sNotStarted;
    static SyncStepStatusStatus sInProgress;
    static SyncStepStatusStatus sSucceeded;
    static SyncStepStatusStatus sFailed;
    static SyncStepStatusStatus sCancelled;
    static SyncStepStatusStatus sSkipped;
    static SyncStepStatusStatus sWaitingOnUserInput;
    static SyncStepStatusStatus sDeferred;
    
    //-------------------------------------
    public static SyncStepStatusStatus getNotStarted() {
        return (sNotStarted);
    }
    //-------------------------------------
    public static SyncStepStatusStatus getInProgress() {
        return (sInProgress);
    }
    //-------------------------------------
    public static SyncStepStatusStatus getSucceeded() {
        return (sSucceeded);
    }
    
    //-------------------------------------
    public static SyncStepStatusStatus getFailed() {
        return (sFailed);
    }

    //-------------------------------------
    public static SyncStepStatusStatus getCancelled() {
        return (sCancelled);
    }

    //-------------------------------------
    public static SyncStepStatusStatus getSkipped() {
        return (sSkipped);
    }
    //-------------------------------------
    public static SyncStepStatusStatus getWaitingOnUserInput() {
        return (sWaitingOnUserInput);
    }
    //-------------------------------------
    public static SyncStepStatusStatus getDeferred() {
        return (sDeferred);
    }
    //-------------------------------------
    public SyncStepStatusStatus(String pTag, Object pValue) {
        // An instance built with this public constructor is a separate object. Because equality is
        // by identity, it never equals the singleton with the same tag.
        mTag = pTag;
        mValue = pValue;
    }

    //-------------------------------------
    public SyncStepStatusStatus() {
    }

    //-------------------------------------
    public String toString() {
        // For example, getFailed().toString() yields "Failed". An instance made with the
        // no-argument constructor returns null.
        return (mTag);
    }

    //-------------------------------------
    static void initialize()
      throws DataModelException
    {
        // Both maps are filled as locals and assigned to the statics only at the end, so neither
        // static ever holds a half-filled map. A second call creates fresh objects and replaces
        // both maps, so instances obtained earlier no longer match the new singletons by identity.
        Map m = new HashMap();
        Map m2 = new HashMap();
        // Each step creates one status whose tag and value are the same string, then registers it
        // under that string in both maps. The creation order follows sTags.
        sNotStarted = new SyncStepStatusStatus("NotStarted", "NotStarted");
        m.put(sNotStarted.mTag, sNotStarted);
        m2.put(sNotStarted.mValue, sNotStarted);

        sInProgress = new SyncStepStatusStatus("InProgress", "InProgress");
        m.put(sInProgress.mTag, sInProgress);
        m2.put(sInProgress.mValue, sInProgress);

        sSucceeded = new SyncStepStatusStatus("Succeeded", "Succeeded");
        m.put(sSucceeded.mTag, sSucceeded);
        m2.put(sSucceeded.mValue, sSucceeded);

        sFailed = new SyncStepStatusStatus("Failed", "Failed");
        m.put(sFailed.mTag, sFailed);
        m2.put(sFailed.mValue, sFailed);
        
        sCancelled = new SyncStepStatusStatus("Cancelled", "Cancelled");
        m.put(sCancelled.mTag, sCancelled);
        m2.put(sCancelled.mValue, sCancelled);
        
        sSkipped = new SyncStepStatusStatus("Skipped", "Skipped");
        m.put(sSkipped.mTag, sSkipped);
        m2.put(sSkipped.mValue, sSkipped);

        sWaitingOnUserInput = new SyncStepStatusStatus("WaitingOnUserInput", "WaitingOnUserInput");
        m.put(sWaitingOnUserInput.mTag, sWaitingOnUserInput);
        m2.put(sWaitingOnUserInput.mValue, sWaitingOnUserInput);
        
        sDeferred = new SyncStepStatusStatus("Deferred", "Deferred");
        m.put(sDeferred.mTag, sDeferred);
        m2.put(sDeferred.mValue, sDeferred);

        // Publishes the completed maps. From here on, each map has exactly eight entries.
        sInstanceByTag = m;
        sInstanceByValue = m2;
    }

    //-------------------------------------
    Object readResolve()
        throws ObjectStreamException
    {
        // The deserialized copy holds only its tag. The tag goes to RJSupport along with the
        // by-tag map, the class name, the property name "status" and the owning type, and the
        // object returned becomes the result of deserialization.
        return (RJSupport.resolveEnumerationValue(mTag, sInstanceByTag,
              "atg.searchadmin.repository.beans.SyncStepStatusStatus",
              "status",
              "atg.searchadmin.repository.beans.SyncStepStatus"));
    }

}
