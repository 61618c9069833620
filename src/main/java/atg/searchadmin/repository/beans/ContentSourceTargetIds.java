/*
 * Local EJB view of the ids that tie a content source to its target: an index id, the owning
 * search project, and shared content source and logical partition ids.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ContentSourceTargetIds extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getIndexId() throws EJBException;

  void setIndexId(String pIndexId) throws EJBException;

  SearchProject getSearchProject() throws EJBException;

  void setSearchProject(SearchProject pSearchProject) throws EJBException;

  /**
   * Held as plain id strings rather than beans, unlike getSearchProject, so following one needs a
   * separate lookup.
   */
  String getSharedContentSourceId() throws EJBException;

  void setSharedContentSourceId(String pSharedContentSourceId) throws EJBException;

  String getSharedLogicalPartitionId() throws EJBException;

  void setSharedLogicalPartitionId(String pSharedLogicalPartitionId) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ContentSourceTargetIds target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
