/*
 * A dictionary that serves as a root of the term tree. Because it extends TermParentNode, it
 * inherits children, id, name and nodeType, and it adds adapter name, description, language,
 * last-modified date, load mode and maxTermExpansion.
 */
package atg.searchadmin.repository.beans.dictionary;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

/**
 * Being a TermParentNode is what lets a dictionary be the parent node of a Term.
 */
public interface TermDictionary extends EJBLocalObject, TermParentNode {
  String getAdapterName() throws EJBException;

  void setAdapterName(String pAdapterName) throws EJBException;

  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  String getLanguage() throws EJBException;

  void setLanguage(String pLanguage) throws EJBException;

  Date getLastModified() throws EJBException;

  void setLastModified(Date pLastModified) throws EJBException;

  String getLoadMode() throws EJBException;

  void setLoadMode(String pLoadMode) throws EJBException;

  int getMaxTermExpansion() throws EJBException;

  void setMaxTermExpansion(int pMaxTermExpansion) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(TermDictionary target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
