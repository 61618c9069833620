/*
 * Holds the syncTask properties in plain fields for the beans-only mode, on top of what
 * _BaseSyncTask_BeanImpl holds, so getters and setters just read and write those fields with no
 * repository behind them. errorCount is kept as a nullable Integer so that "never set" differs
 * from zero, and the HasErrorCount pair exposes that difference. copyTo pushes both the inherited
 * and the own properties into any other SyncTask. The derived baseSyncTask comes from a shared
 * SyncTaskMethods instance.
 */
package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchIndex;
import atg.searchadmin.repository.beans.methods.SyncTaskMethods;
import atg.searchadmin.repository.beans.pv.SyncTask_PV;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The bean implementation of SyncTask for the BeansOnly mode.
 */
public class _SyncTask_BeanImpl extends _BaseSyncTask_BeanImpl
  implements SyncTask_PV {

  private static final long serialVersionUID = 1L;

  /** auditData property value */
  Map mAuditData = new HashMap();

  /** baseSyncTaskId property value */
  String mBaseSyncTaskId;

  /** endTime property value */
  Timestamp mEndTime;

  /** errorCount property value */
  Integer mErrorCount;

  /** index property value */
  SearchIndex mIndex;

  /** startTime property value */
  Timestamp mStartTime;

  /** status property value */
  SyncTaskStatus mStatus;

  public Map getAuditData() {
    return mAuditData;
  }

  public void setAuditData(Map value) {
    mAuditData = value;
  }

  public String getBaseSyncTaskId() {
    return mBaseSyncTaskId;
  }

  public void setBaseSyncTaskId(String value) {
    mBaseSyncTaskId = value;
  }

  public Timestamp getEndTime() {
    return mEndTime;
  }

  public void setEndTime(Timestamp value) {
    mEndTime = value;
  }

  /**
   * Returns 0 when no count was set, so this getter alone cannot tell unset from zero;
   * getHasErrorCount makes that distinction.
   */
  public int getErrorCount() {
    return mErrorCount == null ? 0 : mErrorCount;
  }

  public boolean getHasErrorCount() {
    return mErrorCount != null;
  }

  /**
   * Autoboxing stores a non-null Integer, so after this call getHasErrorCount reports true even
   * for a count of 0.
   */
  public void setErrorCount(int value) {
    mErrorCount = value;
  }

  /**
   * Passing true changes nothing, because only setErrorCount can make the flag true; passing false
   * clears the count to null, after which getErrorCount returns 0.
   */
  public void setHasErrorCount(boolean value) {
    if (!value)
      mErrorCount = null;
  }

  public SearchIndex getIndex() {
    return mIndex;
  }

  public void setIndex(SearchIndex value) {
    mIndex = value;
  }

  public Timestamp getStartTime() {
    return mStartTime;
  }

  public void setStartTime(Timestamp value) {
    mStartTime = value;
  }

  public SyncTaskStatus getStatus() {
    return mStatus;
  }

  public void setStatus(SyncTaskStatus value) {
    mStatus = value;
  }

  @Override
  public String _getItemDescriptorName() {return "syncTask";}

  /**
   * Inherited properties are copied first, then this class's own. An unset error count reaches the
   * destination as the int 0 from getErrorCount, not as unset. getAuditData returns this bean's
   * own map instance, which is what is handed to the destination.
   */
  public void copyTo(SyncTask destination) throws EJBException {
    destination.setBaseType(getBaseType());
    destination.setContentSourceSetSelections(getContentSourceSetSelections());
    destination.setCustomDataSelections(getCustomDataSelections());
    destination.setExtraConfig(getExtraConfig());
    destination.setIncludeAllContentSources(isIncludeAllContentSources());
    destination.setIncludeAllCustomData(isIncludeAllCustomData());
    destination.setLogicalPartitions(getLogicalPartitions());
    destination.setPauseIndexing(isPauseIndexing());
    destination.setSearchEnvironmentSelections(getSearchEnvironmentSelections());
    destination.setSearchProject(getSearchProject());
    destination.setSourceIndex(getSourceIndex());
    destination.setSubname(getSubname());
    destination.setSyncSteps(getSyncSteps());
    destination.setTaskType(getTaskType());
    destination.setAuditData(getAuditData());
    destination.setBaseSyncTaskId(getBaseSyncTaskId());
    destination.setEndTime(getEndTime());
    destination.setErrorCount(getErrorCount());
    destination.setIndex(getIndex());
    destination.setStartTime(getStartTime());
    destination.setStatus(getStatus());
  }

  /** The derived properties, computed by SyncTaskMethods. */
  static SyncTaskMethods sSubMethods = new SyncTaskMethods();

  /**
   * Not stored in a field: SyncTaskMethods derives the base task from this bean on every call.
   */
  public BaseSyncTask getBaseSyncTask() throws EJBException {
    return sSubMethods.getBaseSyncTask(this);
  }

  /**
   * Returns the beans-only home, while _getRepositoryHome returns the repository home for the same
   * item type; both come from SearchAdminRepositoryHomes.
   */
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mSyncTaskHome;
  }

  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncTaskHome;
  }
}
