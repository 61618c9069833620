/*
 * Local EJB view of one error recorded during a sync step: cause, content id, message, response
 * text, time, an error type and a reference to the owning SyncStepStatus.
 */
package atg.searchadmin.repository.beans;

import java.sql.Timestamp;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface SyncStepStatusError extends EJBLocalObject {
  String getCause() throws EJBException;

  void setCause(String pCause) throws EJBException;

  String getContentId() throws EJBException;

  void setContentId(String pContentId) throws EJBException;

  String getErrorMessage() throws EJBException;

  void setErrorMessage(String pErrorMessage) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  Timestamp getOccurredTime() throws EJBException;

  void setOccurredTime(Timestamp pOccurredTime) throws EJBException;

  String getResponse() throws EJBException;

  void setResponse(String pResponse) throws EJBException;

  /**
   * SyncStepStatus.getErrors returns a Set, while this getter points from one error to a single
   * status.
   */
  SyncStepStatus getSyncStepStatus() throws EJBException;

  void setSyncStepStatus(SyncStepStatus pSyncStepStatus) throws EJBException;

  /**
   * The type is a SyncStepStatusErrorType, one of the three constants built by that class's
   * initialize method.
   */
  SyncStepStatusErrorType getType() throws EJBException;

  void setType(SyncStepStatusErrorType pType) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(SyncStepStatusError target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
