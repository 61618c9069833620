/*
 * Local EJB view of an extra config item: an id plus a single configuration string, with the copy
 * and write operations that the beans holding one through ExtraConfigHolder rely on.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ExtraConfig extends EJBLocalObject {
  String getConfiguration() throws EJBException;

  void setConfiguration(String configuration) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ExtraConfig target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
