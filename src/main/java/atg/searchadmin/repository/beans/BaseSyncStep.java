/*
 * Local EJB view of a sync step: its id, step option and step type can be read and set, and it can
 * be copied onto another step and written. Every method except _isMutable declares EJBException.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface BaseSyncStep extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  SyncStepOption getStepOption() throws EJBException;

  void setStepOption(SyncStepOption pStepOption) throws EJBException;

  SyncStepType getSyncStepType() throws EJBException;

  void setSyncStepType(SyncStepType pSyncStepType) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(BaseSyncStep target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
