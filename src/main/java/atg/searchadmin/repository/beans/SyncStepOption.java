/*
 * Local EJB view of a sync step option: an id, a name and an option type, plus the removal, copy
 * and write methods shared by the beans here.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface SyncStepOption extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  /**
   * The option type is a SyncStepOptionOptionType, whose named constants are null until
   * SyncStepOptionOptionType.initialize has run.
   */
  SyncStepOptionOptionType getOptionType() throws EJBException;

  void setOptionType(SyncStepOptionOptionType pOptionType) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(SyncStepOption target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
