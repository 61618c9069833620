/*
 * Wraps one queuedTask repository item as a QueuedTask, reading every property from the held item
 * and writing through a mutable item. Each setter, writeInstance and remove first calls
 * prepareInstanceForWrite, which fetches the mutable item only while it is still null. The
 * newly-created flag goes to RJSupport.writeInstance and is cleared after the first write.
 * Equality and hash code follow the wrapped item.
 */
package atg.searchadmin.repository.beans;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.repository.tojava.runtime.RJRepositoryObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.repository.tojava.runtime.RepositoryItemWrapper;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

/**
 * The repository implementation of QueuedTask.
 * It delegates its properties to a RepositoryItem held as an instance variable;
 * a flag keeps track of whether the item was newly created.
 */
public class _QueuedTask_ReposImpl extends _QueuedTask_Impl implements RepositoryItemWrapper,
                                                                       RJRepositoryObject
{

  private static final long serialVersionUID = 1L;

  /**
   * Used for property reads, the primary key, equality and hashing.
   */
  RepositoryItem mItem;
  /**
   * Target of all writes; null until the constructor or prepareInstanceForWrite fills it, which is
   * what _isMutable reports.
   */
  MutableRepositoryItem mMutableItem;
  /**
   * Set from the constructor argument and cleared once writeInstance returns.
   */
  boolean mNewlyCreated;

  public boolean isNewlyCreated() {
    return mNewlyCreated;
  }

  //---------------------------------------------------------------------------------
  /**
   * This constructor is used by the Factory to create instances of this class.
   */
  //---------------------------------------------------------------------------------
  _QueuedTask_ReposImpl(RepositoryItem pItem,boolean pNewlyCreated) {
    mItem = pItem;
    mNewlyCreated = pNewlyCreated;
    // Only a new, already mutable item is written to directly; any other item gets its mutable
    // form on the first write.
    if (mNewlyCreated && mItem instanceof MutableRepositoryItem)
      mMutableItem = (MutableRepositoryItem) mItem;
  }
  
  /**
   * Leaves mNewlyCreated false and mMutableItem null, so the item is treated as existing and the
   * first write goes through prepareInstanceForWrite.
   */
  _QueuedTask_ReposImpl(RepositoryItem pItem) {
    mItem=pItem;
  }

  @Override
  public String toString() {
    return super.toString() + "[item=" + mItem + "]";
  }

  public RepositoryItem _getRepositoryItem() {return mItem;}

  public Object getPropertyValue(String propertyName) {
    return RJSupport.getPropertyValue(mItem, propertyName);
  }


  public void setPropertyValue(String propertyName, Object value) throws EJBException {
    // Ensures mMutableItem is set before the value is stored on it; every setter below starts the
    // same way.
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, value, propertyName, null);
  }


  public String getBaseSyncTaskId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "baseSyncTaskId");
  }


  public void setBaseSyncTaskId( String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "baseSyncTaskId", "atg.searchadmin.repository.beans.QueuedTask");
  }


  public String getId() throws EJBException {
    return (String) RJSupport.getPropertyValue(mItem, "id");
  }


  public void setId( String pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "id", "atg.searchadmin.repository.beans.QueuedTask");
  }


  public Timestamp getQtime() throws EJBException {
    return (Timestamp) RJSupport.getPropertyValue(mItem, "qtime");
  }


  public void setQtime( Timestamp pValue) throws EJBException {
    prepareInstanceForWrite();
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue), "qtime", "atg.searchadmin.repository.beans.QueuedTask");
  }


  public QueuedTaskState getState() throws EJBException {
    // Maps the stored raw value back to its QueuedTaskState through sInstanceByValue.
    return (QueuedTaskState) RJSupport.getEnumerationByValue(RJSupport.getPropertyValue(mItem, "state"), QueuedTaskState.sInstanceByValue, "atg.searchadmin.repository.beans.QueuedTaskState", "state", "atg.searchadmin.repository.beans.QueuedTask");
  }


  public void setState( QueuedTaskState pValue) throws EJBException {
    prepareInstanceForWrite();
    // Stores the enumeration's mValue rather than the object, the same value getState looks up; a
    // null state is stored as null.
    RJSupport.setPropertyValue(mMutableItem, RJSupport.toObject(pValue==null?null:((QueuedTaskState)pValue).mValue), "state", "atg.searchadmin.repository.beans.QueuedTask");
  }


  @Override
  public boolean isRemoved() throws EJBException {
    return RJSupport.isRemoved (mItem);
  }

  public void writeInstance() throws EJBException {
    prepareInstanceForWrite();
    // The flag is passed before being cleared, so only the first writeInstance after construction
    // sees true and later calls pass false.
    RJSupport.writeInstance(_QueuedTaskHome_ReposImpl.sRepository, mMutableItem, mNewlyCreated, "atg.searchadmin.repository.beans.QueuedTask");
    mNewlyCreated = false;
  }

  public void prepareInstanceForWrite() throws EJBException {
    // Fetched once; the same mutable item is reused for every later write.
    if (mMutableItem == null)
      mMutableItem = RJSupport.prepareInstanceForWrite(_QueuedTaskHome_ReposImpl.sRepository, mItem, mMutableItem, "atg.searchadmin.repository.beans.QueuedTask");
  }

  public boolean _isMutable() {
    return mMutableItem != null;
  }


  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.reposImpl.mQueuedTaskHome;
  }

  public EJBLocalHome _getBeanHome() {
    return SearchAdminRepositoryHomes.beanImpl.mQueuedTaskHome;
  }

  public Object getPrimaryKey() {return mItem.getRepositoryId();}

  public boolean isIdentical(EJBLocalObject obj) {
	  if(obj instanceof _QueuedTask_ReposImpl) 
		  return RJSupport.isSameInstance(mItem, ((_QueuedTask_ReposImpl)obj).mItem);
	  else 
		  return false;
  }
  
  @Override
  public boolean equals(Object obj) {
	  // Equal only to another wrapper of this class whose item equals mItem; hashCode uses the
	  // same item, so the two stay consistent.
	  if(obj instanceof _QueuedTask_ReposImpl) 
		  return mItem.equals (((_QueuedTask_ReposImpl)obj).mItem);
	  else 
		  return false;
  }
  
  @Override
  public int hashCode() {return  mItem.hashCode();}


  public void remove() throws EJBException {
    prepareInstanceForWrite();
    RJSupport.removeInstance(_QueuedTaskHome_ReposImpl.sRepository, mMutableItem, "queuedTask", "atg.searchadmin.repository.beans.QueuedTask");
  }

}
