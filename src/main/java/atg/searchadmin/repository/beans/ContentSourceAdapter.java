/*
 * Local EJB view of a content source adapter: a named bean with a handling service string, a
 * parent adapter of the same type and extra config, plus copy and write operations.
 */
package atg.searchadmin.repository.beans;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ContentSourceAdapter extends EJBLocalObject, ExtraConfigHolder {
  ExtraConfig getExtraConfig() throws EJBException;

  void setExtraConfig(ExtraConfig extraConfig) throws EJBException;

  String getHandlingService() throws EJBException;

  void setHandlingService(String handlingService) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  String getName() throws EJBException;

  void setName(String name) throws EJBException;

  /**
   * The parent is itself a ContentSourceAdapter, so adapters can form chains.
   */
  ContentSourceAdapter getParent() throws EJBException;

  void setParent(ContentSourceAdapter parent) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ContentSourceAdapter target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
