/*
 * Local EJB view of a history record that holds an ordered list of sync step statuses.
 */
package atg.searchadmin.repository.beans;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface HistoryData extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  /**
   * A raw List, so element types aren't checked at compile time.
   */
  List getSyncStepStatuses() throws EJBException;

  void setSyncStepStatuses(List pSyncStepStatuses) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(HistoryData target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
