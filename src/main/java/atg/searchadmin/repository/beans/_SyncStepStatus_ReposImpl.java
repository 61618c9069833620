/*
 * Extends the shared _BaseSyncStep_ReposImpl wrapper with the properties of a syncStepStatus item:
 * start and end times, an error count, the set of errors, a status enumeration and the step
 * definition. It reuses the inherited mItem, mMutableItem and prepareInstanceForWrite, so reads go
 * to the held item and each setter first obtains the writable form. Its home, descriptor name and
 * interface class override the base ones, so the bean reports itself as a SyncStepStatus.
 */
package atg.searchadmin.repository.beans;

import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;

/**
 * The repository implementation of SyncStepStatus: its properties are those of a syncStepStatus item of
 * the repository.
 */
public class _SyncStepStatus_ReposImpl extends _BaseSyncStep_ReposImpl implements SyncStepStatus {

  private static final long serialVersionUID = 1L;

  _SyncStepStatus_ReposImpl(RepositoryItem pItem, boolean pNewlyCreated) {
    // Passes both arguments to the base wrapper, which holds the item state used by every accessor
    // here.
    super(pItem, pNewlyCreated);
  }

  public Timestamp getEndTime() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "endTime");
  }

  public void setEndTime(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "endTime", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  public int getErrorCount() throws EJBException {
    // The stored value is converted by RJSupport.toInt; use getHasErrorCount to tell a stored
    // count from an unset one.
    return RJSupport.toInt(RJSupport.getPropertyValue(mItem, "errorCount"));
  }

  public boolean getHasErrorCount() throws EJBException {
    // True exactly when the property holds a value; for example, after setHasErrorCount(false) it
    // returns false.
    return RJSupport.getPropertyValue(mItem, "errorCount") != null;
  }

  public void setErrorCount(int pValue) throws EJBException {
    prepareInstanceForWrite();
    // The int is boxed through RJSupport.toObject before storing, since the property holds an
    // object.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "errorCount", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  /**
   * Clearing the flag clears the value; setting it leaves the value as it is.
   */
  public void setHasErrorCount(boolean pHas) throws EJBException {
    // Only false causes a write; true has no count to supply, so the item is not even prepared for
    // writing.
    if (!pHas) {
      prepareInstanceForWrite();
      RJSupport.setPropertyValue(mMutableItem, null, "errorCount", "atg.searchadmin.repository.beans.SyncStepStatus");
    }
  }

  public Set getErrors() throws EJBException {
    // Each stored error item is wrapped through the error home's factory, so callers get
    // SyncStepStatusError beans.
    return RJSupport.wrapSet(RJSupport.getPropertyValue(mItem, "errors"), _SyncStepStatusErrorHome_ReposImpl.sFactory);
  }

  public void setErrors(Set pValue) throws EJBException {
    prepareInstanceForWrite();
    // The set is stored as passed; its elements are not unwrapped here.
    RJSupport.setPropertyValue(mMutableItem, pValue, "errors", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  public Timestamp getStartTime() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "startTime");
  }

  public void setStartTime(Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "startTime", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  public SyncStepStatusStatus getStatus() throws EJBException {
    // The stored raw value is looked up in SyncStepStatusStatus.sInstanceByValue to return the
    // matching instance.
    return (SyncStepStatusStatus) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "status"), SyncStepStatusStatus.sInstanceByValue, "atg.searchadmin.repository.beans.SyncStepStatusStatus", "status", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  public void setStatus(SyncStepStatusStatus pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores mValue so getStatus can find the instance again; null stores null.
    RJSupport.setPropertyValue(mMutableItem, pValue == null ? null : pValue.mValue, "status", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  public SyncStepDefinition getSyncStepDefinition() throws EJBException {
    // The definition item is wrapped through _BaseSyncStepHome_ReposImpl.sFactory, and the cast
    // needs that bean to implement SyncStepDefinition.
    return (SyncStepDefinition) RJSupport.wrapItem(RJSupport.getPropertyValue(mItem, "syncStepDefinition"), _BaseSyncStepHome_ReposImpl.sFactory);
  }

  public void setSyncStepDefinition(SyncStepDefinition pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, pValue, "syncStepDefinition", "atg.searchadmin.repository.beans.SyncStepStatus");
  }

  @Override
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mSyncStepStatusHome;
  }

  @Override
  public String _getItemDescriptorName() {return "syncStepStatus";}

  @Override
  public Class _getObjectInterfaceClass() {return SyncStepStatus.class;}

  public void copyTo(SyncStepStatus destination) throws EJBException {
    // The first two properties come from the inherited base-step getters and the rest are this
    // type's own; the id is not copied, and a setter that throws leaves the destination partly
    // copied.
    destination.setStepOption(getStepOption());
    destination.setSyncStepType(getSyncStepType());
    destination.setEndTime(getEndTime());
    destination.setErrorCount(getErrorCount());
    destination.setErrors(getErrors());
    destination.setStartTime(getStartTime());
    destination.setStatus(getStatus());
    destination.setSyncStepDefinition(getSyncStepDefinition());
  }
}
