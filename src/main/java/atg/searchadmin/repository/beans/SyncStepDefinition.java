/*
 * Local EJB view of a sync step definition; its step properties come from BaseSyncStep, and it
 * adds only the removal check, copy and write-preparation methods.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface SyncStepDefinition extends EJBLocalObject, BaseSyncStep {
  boolean isRemoved() throws EJBException;

  void copyTo(SyncStepDefinition target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
