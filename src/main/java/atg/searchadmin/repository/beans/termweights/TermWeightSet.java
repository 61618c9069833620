/*
 * Bean view of a term weight set: description, id, language, last-modified date, name and an
 * ordered list of term weights. copyTo fills another set from this one. prepareInstanceForWrite,
 * writeInstance and _isMutable let a caller make the bean writable, save it and check whether it
 * has been made writable.
 */
package atg.searchadmin.repository.beans.termweights;

import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface TermWeightSet extends EJBLocalObject {
  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  List getTermWeights() throws EJBException;

  void setTermWeights(List pTermWeights) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TermWeightSet target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
