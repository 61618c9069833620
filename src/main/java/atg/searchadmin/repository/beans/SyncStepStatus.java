/*
 * Local EJB view of the run-time status of one sync step: start and end times, a status value, an
 * error count with its has-flag, the set of recorded errors and the SyncStepDefinition it reports
 * on. Step properties shared with SyncStepDefinition come from BaseSyncStep.
 */
package atg.searchadmin.repository.beans;

import java.sql.Timestamp;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface SyncStepStatus extends EJBLocalObject, BaseSyncStep {
  Timestamp getEndTime() throws EJBException;

  void setEndTime(Timestamp pEndTime) throws EJBException;

  int getErrorCount() throws EJBException;

  /**
   * The int error count and its boolean has-flag are separate properties, each with its own getter
   * and setter.
   */
  boolean getHasErrorCount() throws EJBException;

  void setErrorCount(int pErrorCount) throws EJBException;

  void setHasErrorCount(boolean pHasErrorCount) throws EJBException;

  Set getErrors() throws EJBException;

  void setErrors(Set pErrors) throws EJBException;

  Timestamp getStartTime() throws EJBException;

  void setStartTime(Timestamp pStartTime) throws EJBException;

  SyncStepStatusStatus getStatus() throws EJBException;

  void setStatus(SyncStepStatusStatus pStatus) throws EJBException;

  SyncStepDefinition getSyncStepDefinition() throws EJBException;

  void setSyncStepDefinition(SyncStepDefinition pSyncStepDefinition) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(SyncStepStatus target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
