/*
 * Local EJB view of a content source definition that also serves as a ContentSourceReference for
 * the search adapter layer. It links an adapter, a type, a parent content source and a parent
 * logical partition, holds members, customization data selections and a shared id, and exposes
 * getDocsetPrefix for a docset prefix.
 */
package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.content.ContentSourceReference;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface ContentSource extends EJBLocalObject, ExtraConfigHolder, ContentSourceReference {
  ExtraConfig getExtraConfig() throws EJBException;

  void setExtraConfig(ExtraConfig extraConfig) throws EJBException;

  ContentSourceAdapter getContentSourceAdapter() throws EJBException;

  void setContentSourceAdapter(ContentSourceAdapter contentSourceAdapter) throws EJBException;

  List getCustomizationDataSelections() throws EJBException;

  void setCustomizationDataSelections(List customizationDataSelections) throws EJBException;

  String getDocSetSubPath() throws EJBException;

  void setDocSetSubPath(String docSetSubPath) throws EJBException;

  /**
   * Force content type is a primitive boolean paired with a separate has flag through
   * getHasForceContentType and setHasForceContentType, which are set by their own calls.
   */
  boolean isForceContentType() throws EJBException;

  boolean getHasForceContentType() throws EJBException;

  void setForceContentType(boolean forceContentType) throws EJBException;

  void setHasForceContentType(boolean hasForceContentType) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  Timestamp getLastModified() throws EJBException;

  void setLastModified(Timestamp lastModified) throws EJBException;

  /**
   * Members is a raw Set here, while BaseCustomizationDataSelection keeps its members in a List.
   */
  Set getMembers() throws EJBException;

  void setMembers(Set members) throws EJBException;

  String getName() throws EJBException;

  void setName(String name) throws EJBException;

  ContentSource getParent() throws EJBException;

  void setParent(ContentSource parent) throws EJBException;

  LogicalPartition getParentLogicalPartition() throws EJBException;

  void setParentLogicalPartition(LogicalPartition parentLogicalPartition) throws EJBException;

  String getSharedId() throws EJBException;

  void setSharedId(String sharedId) throws EJBException;

  ContentSourceType getType() throws EJBException;

  void setType(ContentSourceType type) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(ContentSource target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();

  /**
   * Takes a boxed Boolean, so callers may pass null as well as true or false; how null is handled
   * is up to the implementing class.
   */
  String getDocsetPrefix(Boolean forceContentType) throws EJBException;
}
