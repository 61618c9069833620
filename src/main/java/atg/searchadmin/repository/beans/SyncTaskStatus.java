/*
 * Defines a fixed set of six sync-task status values as singletons, with lowercase tags that equal
 * their values. initialize() builds them, stores them in the statics that the getters return, and
 * indexes them by tag and by value. Until it runs, every getter and both maps yield null.
 * SyncTaskStatusEditor reads sTags and sInstanceByTag directly. readResolve swaps a deserialized
 * copy for the object that RJSupport resolves from its tag.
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
 * Task Status can have.
 * 
 * The transient tag/value equality is not used when
 * performing equals(); equality is determined using
 * object identity (==).
 */
public class SyncTaskStatus implements Serializable {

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
        "inProgress", 
        "succeeded", 
        "failed", 
        "cancelled", 
        "waitingOnUserInput", 
        "deferred", 
    };


    /**
     * Maps each tag to its singleton. readResolve and SyncTaskStatusEditor.setAsText both use it.
     */
    static Map sInstanceByTag;
    /**
     * Maps each value to its singleton. Every value equals its tag, so the keys match those of
     * sInstanceByTag.
     */
    static Map sInstanceByValue;
    /**
     * These slots are null until initialize() assigns them. Unlike the step status, this set has
     * no not-started value.
     */
    static SyncTaskStatus sInProgress;
    static SyncTaskStatus sSucceeded;
    static SyncTaskStatus sFailed;
    static SyncTaskStatus sCancelled;
    static SyncTaskStatus sWaitingOnUserInput;
    static SyncTaskStatus sDeferred;
    
    //-------------------------------------
    public static SyncTaskStatus getInProgress() {
        return (sInProgress);
    }
    //-------------------------------------
    public static SyncTaskStatus getSucceeded() {
        return (sSucceeded);
    }
    
    //-------------------------------------
    public static SyncTaskStatus getFailed() {
        return (sFailed);
    }

    //-------------------------------------
    public static SyncTaskStatus getCancelled() {
        return (sCancelled);
    }
    //-------------------------------------
    public static SyncTaskStatus getWaitingOnUserInput() {
        return (sWaitingOnUserInput);
    }
    //-------------------------------------
    public static SyncTaskStatus getDeferred() {
        return (sDeferred);
    }
    //-------------------------------------
    public SyncTaskStatus(String pTag, Object pValue) {
        // An instance made with this constructor never equals the singleton with the same tag,
        // because equality is by object identity.
        mTag = pTag;
        mValue = pValue;
    }

    //-------------------------------------
    public SyncTaskStatus() {
    }

    //-------------------------------------
    public String toString() {
        // For example, getDeferred().toString() yields "deferred". An instance from the
        // no-argument constructor returns null.
        return (mTag);
    }

    //-------------------------------------
    static void initialize()
      throws DataModelException
    {
        // The maps are built as locals and published only at the end. A repeat call creates new
        // singletons, so instances obtained earlier stop matching by identity.
        Map m = new HashMap();
        Map m2 = new HashMap();
        // Each step creates one status with the same string for tag and value, then registers it
        // in both maps. The order follows sTags.
        sInProgress = new SyncTaskStatus("inProgress", "inProgress");
        m.put(sInProgress.mTag, sInProgress);
        m2.put(sInProgress.mValue, sInProgress);

        sSucceeded = new SyncTaskStatus("succeeded", "succeeded");
        m.put(sSucceeded.mTag, sSucceeded);
        m2.put(sSucceeded.mValue, sSucceeded);

        sFailed = new SyncTaskStatus("failed", "failed");
        m.put(sFailed.mTag, sFailed);
        m2.put(sFailed.mValue, sFailed);
        
        sCancelled = new SyncTaskStatus("cancelled", "cancelled");
        m.put(sCancelled.mTag, sCancelled);
        m2.put(sCancelled.mValue, sCancelled);
        
        sWaitingOnUserInput = new SyncTaskStatus("waitingOnUserInput", "waitingOnUserInput");
        m.put(sWaitingOnUserInput.mTag, sWaitingOnUserInput);
        m2.put(sWaitingOnUserInput.mValue, sWaitingOnUserInput);
        
        sDeferred = new SyncTaskStatus("deferred", "deferred");
        m.put(sDeferred.mTag, sDeferred);
        m2.put(sDeferred.mValue, sDeferred);

        // Publishes the completed maps, which now hold six entries each.
        sInstanceByTag = m;
        sInstanceByValue = m2;
    }

    //-------------------------------------
    Object readResolve()
        throws ObjectStreamException
    {
        // Only the tag survives deserialization, because mValue is transient. The tag and the
        // by-tag map go to RJSupport, and the object it returns replaces the deserialized copy.
        return (RJSupport.resolveEnumerationValue(mTag, sInstanceByTag,
              "atg.searchadmin.repository.beans.SyncTaskStatus",
              "status",
              "atg.searchadmin.repository.beans.SyncTask"));
    }

}
