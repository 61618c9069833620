/*
 * Local EJB view of one audit count tied to a sync task: an id, a name, a long value and the
 * owning task, with the copy, write and mutability hooks that every bean interface here declares.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface AuditDataElement extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  SyncTask getSyncTask() throws EJBException;

  void setSyncTask(SyncTask pSyncTask) throws EJBException;

  /**
   * A long, so counts past the int range still fit.
   */
  long getValue() throws EJBException;

  void setValue(long pValue) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(AuditDataElement target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
