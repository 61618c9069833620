package atg.searchadmin.repository.beans;

import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean implementation that implements QueuedTask for the BeansOnly mode.
 */
public class _QueuedTask_BeanImpl extends _QueuedTask_Impl
  implements RJBeanObject {

  private static final long serialVersionUID = 1L;

  //-------------------------------------
  /**
   * baseSyncTaskId property value
   */
  //-------------------------------------
  String mBaseSyncTaskId;

  //-------------------------------------
  /**
   * id property value
   */
  //-------------------------------------
  String mId;

  //-------------------------------------
  /**
   * qtime property value
   */
  //-------------------------------------
  Timestamp mQtime;

  //-------------------------------------
  /**
   * state property value
   */
  //-------------------------------------
  QueuedTaskState mState;

  //-------------------------------------
  /**
   * Returns the value of the baseSyncTaskId property.
   */
  //-------------------------------------
  public String getBaseSyncTaskId() {
    return mBaseSyncTaskId;
  }

  //-------------------------------------
  /**
   * Sets the value of the baseSyncTaskId property.
   */
  //-------------------------------------
  public void setBaseSyncTaskId(String value) {
    mBaseSyncTaskId = value;
  }

  //-------------------------------------
  /**
   * Returns the value of the id property.
   */
  //-------------------------------------
  public String getId() {
    return mId;
  }

  //-------------------------------------
  /**
   * Sets the value of the id property.
   */
  //-------------------------------------
  public void setId(String value) {
    mId = value;
  }

  //-------------------------------------
  /**
   * Returns the value of the qtime property.
   */
  //-------------------------------------
  public Timestamp getQtime() {
    return mQtime;
  }

  //-------------------------------------
  /**
   * Sets the value of the qtime property.
   */
  //-------------------------------------
  public void setQtime(Timestamp value) {
    mQtime = value;
  }

  //-------------------------------------
  /**
   * Returns the value of the state property.
   */
  //-------------------------------------
  public QueuedTaskState getState() {
    return mState;
  }

  //-------------------------------------
  /**
   * Sets the value of the state property.
   */
  //-------------------------------------
  public void setState(QueuedTaskState value) {
    mState = value;
  }

  /**
   * In beans-only mode there is no backing repository item, so writing and preparing for write do
   * nothing. Values live only in the fields above.
   */
  public void writeInstance() throws EJBException {
  }

  public void prepareInstanceForWrite() throws EJBException {
  }

  /**
   * This is always true because the setters write straight to the fields.
   */
  public boolean _isMutable() {
    return true;
  }

  /**
   * The local home is the beans-only home. _getRepositoryHome below points to the repository-mode
   * home for the same type.
   */
  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mQueuedTaskHome;
  }

  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mQueuedTaskHome;
  }

  /**
   * A bean has no repository id, so the primary key is left to
   * RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey() throws EJBException {
     return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  /**
   * Identity is by reference only, so two beans with equal field values are not identical.
   */
  public boolean isIdentical(EJBLocalObject obj) {return obj == this;}

  /**
   * Removing a bean does nothing, since nothing is stored.
   */
  public void remove() throws RemoveException {
  }

}
