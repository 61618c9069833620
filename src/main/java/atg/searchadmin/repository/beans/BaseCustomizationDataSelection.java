/*
 * Local EJB view of a customization data selection: the adapter and data type it refers to, its
 * member list, a shared id and extra config, plus copy and write operations on the backing
 * instance.
 */
package atg.searchadmin.repository.beans;

import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface BaseCustomizationDataSelection extends EJBLocalObject, ExtraConfigHolder {
  ContentSourceAdapter getContentSourceAdapter() throws EJBException;

  void setContentSourceAdapter(ContentSourceAdapter contentSourceAdapter) throws EJBException;

  String getCustomizationDataType() throws EJBException;

  void setCustomizationDataType(String customizationDataType) throws EJBException;

  ExtraConfig getExtraConfig() throws EJBException;

  void setExtraConfig(ExtraConfig extraConfig) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  /**
   * The getter declares String elements but setMembers takes a raw List, so the compiler does not
   * check what is stored through the setter.
   */
  List<String> getMembers() throws EJBException;

  void setMembers(List members) throws EJBException;

  /**
   * Selection type has a getter only; this interface offers no way to set it.
   */
  BaseCustomizationDataSelectionSelectionType getSelectionType() throws EJBException;

  String getSharedId() throws EJBException;

  void setSharedId(String sharedId) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(BaseCustomizationDataSelection target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
