/*
 * Bean view of one term weight: an id, a name and a short weight. It also declares the methods
 * implementations use to become writable, save the bean and report whether it is writable.
 */
package atg.searchadmin.repository.beans.termweights;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TermWeight extends EJBLocalObject {
  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  short getWeight() throws EJBException;

  void setWeight(short pWeight) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TermWeight target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
