/*
 * Presents the syncTask properties of a repository item through the SyncTask interface. Reads go
 * to mItem, which is inherited from _BaseSyncTask_ReposImpl. Every setter first calls
 * prepareInstanceForWrite and then writes to mMutableItem, passing RJSupport the property name and
 * the interface name. Values are converted on the way in and out: auditData is wrapped with the
 * audit-data element factory, errorCount goes through toInt and toObject, and status is stored as
 * its mValue and mapped back through SyncTaskStatus.sInstanceByValue. copyTo and getBaseSyncTask
 * mirror the beans-only class, so both modes behave alike to callers.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.methods.SyncTaskMethods;
import atg.searchadmin.repository.beans.pv.SyncTask_PV;

import java.sql.Timestamp;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of SyncTask: its properties are those of a syncTask item of
 * the repository.
 */
public class _SyncTask_ReposImpl extends _BaseSyncTask_ReposImpl implements SyncTask_PV {

  private static final long serialVersionUID = 1L;

  /**
   * Package-private, so only classes in this package can create these wrappers; both arguments go
   * unchanged to the base constructor.
   */
  _SyncTask_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    super(pItem, pNewlyCreated);
  }

  /**
   * The raw property value is wrapped on every call, through _AuditDataElementHome_ReposImpl's
   * factory, rather than being cached here.
   */
  public Map getAuditData() throws EJBException {
    return RJSupport.wrapMap(RJSupport.getPropertyValue(mItem, "auditData"), _AuditDataElementHome_ReposImpl.sFactory);
  }

  /**
   * prepareInstanceForWrite must come first: reads use mItem, but writes go to mMutableItem, which
   * can still be null until it is prepared.
   */
  public void setAuditData(Map pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "auditData", "atg.searchadmin.repository.beans.SyncTask");
  }

  public String getBaseSyncTaskId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "baseSyncTaskId");
  }

  public void setBaseSyncTaskId(String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "baseSyncTaskId", "atg.searchadmin.repository.beans.SyncTask");
  }

  public Timestamp getEndTime() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "endTime");
  }

  public void setEndTime(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "endTime", "atg.searchadmin.repository.beans.SyncTask");
  }

  /**
   * RJSupport.toInt turns the stored object into an int, so callers that need to know whether any
   * value is stored must ask getHasErrorCount.
   */
  public int getErrorCount() throws EJBException {
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "errorCount"));
  }

  /**
   * Checks the raw property for null, so a cleared count reports false even though getErrorCount
   * still returns an int.
   */
  public boolean getHasErrorCount() throws EJBException {
    return RJSupport.getPropertyValue(mItem, "errorCount") != null;
  }

  /**
   * The int is boxed through RJSupport.toObject before it is stored, because the repository
   * property holds objects.
   */
  public void setErrorCount(int pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "errorCount", "atg.searchadmin.repository.beans.SyncTask");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasErrorCount(boolean pHas) throws EJBException {
    // Only false leads to a write, so passing true does not even prepare the item for writing.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "errorCount", "atg.searchadmin.repository.beans.SyncTask");
    }
  }

  public SearchIndex getIndex() throws EJBException {
    return (SearchIndex) RJSupport.getPropertyValue(mItem, "index");
  }

  public void setIndex(SearchIndex pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "index", "atg.searchadmin.repository.beans.SyncTask");
  }

  public Timestamp getStartTime() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "startTime");
  }

  public void setStartTime(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "startTime", "atg.searchadmin.repository.beans.SyncTask");
  }

  public SyncTaskStatus getStatus() throws EJBException {
    // The stored value is the status's mValue (see setStatus), which is looked up in
    // SyncTaskStatus.sInstanceByValue to get the SyncTaskStatus instance back.
    return (SyncTaskStatus) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "status"), SyncTaskStatus.sInstanceByValue, "atg.searchadmin.repository.beans.SyncTaskStatus", "status", "atg.searchadmin.repository.beans.SyncTask");
  }

  public void setStatus(SyncTaskStatus pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the status's mValue rather than the object, and null for a null status; getStatus
    // reverses this through the value lookup.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "status", "atg.searchadmin.repository.beans.SyncTask");
  }

  @Override
  public EJBLocalHome _getBeanHome() {
    // Returns the beans-only home, while getEJBLocalHome below returns the repository home;
    // together they link both modes of the same item type.
    return SearchAdminRepositoryHomes.beanImpl.mSyncTaskHome;
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncTaskHome;
  }

  @Override
  public String _getItemDescriptorName() {return "syncTask";}

  @Override
  public Class _getObjectInterfaceClass() {return SyncTask.class;}

  /**
   * Same properties in the same order as the beans-only copyTo, but every value is read from the
   * repository item. An absent errorCount is passed on as the int from getErrorCount, not as
   * unset, and auditData is the wrapped map from getAuditData.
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
   * Derived by the shared static SyncTaskMethods from this wrapper on each call, not read from a
   * stored property.
   */
  public BaseSyncTask getBaseSyncTask() throws EJBException {
    return sSubMethods.getBaseSyncTask(this);
  }
}
