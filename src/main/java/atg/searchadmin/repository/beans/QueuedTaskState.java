package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of queue states with three shared instances. The static getters and both maps are
 * null until initialize() has run.
 */
public class QueuedTaskState implements Serializable
{
  /**
   * Only mTag is written to the stream, because mValue is transient. Keeping this UID fixed lets
   * older streams still read.
   */
  private static final long serialVersionUID = 1L;
  /**
   * The list of valid tags for this enumeration.
   */
  static String[] sTags = { 
    "queued", 
    "deferred", 
    "restarted",
  };

  // --------------------------------------------------------------------
  /**
   * Initialized to the instance that represents "queued".
   **/
  static QueuedTaskState sQueued;
  /**
   * Initialized to the instance that represents "deferred".
   **/
  static QueuedTaskState sDeferred;
  /**
   * Initialized to the instance that represents "restarted".
   **/
  static QueuedTaskState sRestarted;

  /**
   * The "queued" enumeration.
   */
  public static QueuedTaskState getQueued() {
    return(sQueued);
  }
  /**
   * The "deferred" enumeration.
   */
  public static QueuedTaskState getDeferred() {
    return(sDeferred);
  }
  /**
   * The "restarted" enumeration.
   */
  public static QueuedTaskState getRestarted() {
    return(sRestarted);
  }

  /** 
   * Map containing <tag,instance> pairs.
   */
  static Map sInstanceByTag;

  /** 
   * Map containing <value,instance> pairs.
   */
  static Map sInstanceByValue;

  /**
   * The tag for this enumeration.
   */
  String mTag;

  /**
   * The value for this enumeration.  It is not serialized.
   */
  transient Object mValue;

  /**
   * Construct the enumeration instance from its tag and value.
   */
  public QueuedTaskState(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }
  /**
   * Leaves mTag and mValue null, so toString() returns null. Instances made with either
   * constructor outside initialize() are never in the lookup maps.
   */
  public QueuedTaskState() { }

  /**
   * The tag is the displayable text for this enumeration.
   */
  @Override
  public String toString() {
    return mTag;
  }

  // --------------------------------------------------------------------
  /**
   * Initialize the static instances of the valid enumerations and the
   * sInstanceByTag and sInstanceByValue maps; sInstanceByTag is used by
   * readResolve() to return the correct instance when deserializing.
   */
  static void initialize() throws DataModelException {
    // Both maps are filled in local variables and assigned to the static fields only at the end.
    // Until then the earlier maps, or null, stay visible.
    Map m,m2;

    m = new HashMap();
    m2 = new HashMap();

    // ---- "queued" ----
    sQueued = 
      new QueuedTaskState("queued", "queued");
    // HashMap.put replaces an earlier entry, so a repeated tag or value would keep only the last
    // instance under that key.
    m.put(sQueued.mTag, sQueued);
    m2.put(sQueued.mValue, sQueued);

    // ---- "deferred" ----
    sDeferred = 
      new QueuedTaskState("deferred", "deferred");
    m.put(sDeferred.mTag, sDeferred);
    m2.put(sDeferred.mValue, sDeferred);

    // ---- "restarted" ----
    sRestarted = 
      new QueuedTaskState("restarted", "restarted");
    m.put(sRestarted.mTag, sRestarted);
    m2.put(sRestarted.mValue, sRestarted);

    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Lookup the one and only instance of this enumeration class which
   * matches the deserialized tag, mTag, which was read from the
   * stream.
   */
  Object readResolve() throws ObjectStreamException {
    // After deserialization mValue is null. Returning the shared instance for mTag restores its
    // value. This needs sInstanceByTag, which is null before initialize() has run.
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.QueuedTaskState",
      "state",
      "atg.searchadmin.repository.beans.QueuedTask");
  }
}
