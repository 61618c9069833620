/*
 * Declares the local EJB view of a search project: its descriptive fields, the index and current
 * index it points to, cached customization bytes, sync scheduling numbers and links to parent and
 * child projects. Every accessor can throw EJBException, the unchecked container exception, so
 * callers see failures without having to declare them. SearchProjectHome creates and finds
 * instances, and wraps repository items as SearchProject objects.
 */
package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchIndex;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface SearchProject extends EJBLocalObject, ExtraConfigHolder {
  byte[] getCachedCustomizations() throws EJBException;

  void setCachedCustomizations(byte[] pCachedCustomizations) throws EJBException;

  /**
   * The project holds two separate index references, current index and index, each with its own
   * getter and setter. SearchProjectHome likewise has a separate finder for each.
   */
  SearchIndex getCurrentIndex() throws EJBException;

  void setCurrentIndex(SearchIndex pCurrentIndex) throws EJBException;

  List getCustomizationDataSelections() throws EJBException;

  void setCustomizationDataSelections(List pCustomizationDataSelections) throws EJBException;

  String getDescription() throws EJBException;

  void setDescription(String pDescription) throws EJBException;

  ExtraConfig getExtraConfig() throws EJBException;

  void setExtraConfig(ExtraConfig pExtraConfig) throws EJBException;

  boolean isForceFullIndex() throws EJBException;

  void setForceFullIndex(boolean pForceFullIndex) throws EJBException;

  String getId() throws EJBException;

  void setId(String pId) throws EJBException;

  SearchIndex getIndex() throws EJBException;

  void setIndex(SearchIndex pIndex) throws EJBException;

  Timestamp getLastModified() throws EJBException;

  void setLastModified(Timestamp pLastModified) throws EJBException;

  int getMinInactiveIndexes() throws EJBException;

  void setMinInactiveIndexes(int pMinInactiveIndexes) throws EJBException;

  /**
   * The int value has a boolean companion property, read by getHasNMostRecentlySync and written by
   * setHasNMostRecentlySync; the two are declared as distinct properties here.
   */
  int getNMostRecentlySync() throws EJBException;

  boolean getHasNMostRecentlySync() throws EJBException;

  void setNMostRecentlySync(int pNMostRecentlySync) throws EJBException;

  void setHasNMostRecentlySync(boolean pHasNMostRecentlySync) throws EJBException;

  String getName() throws EJBException;

  void setName(String pName) throws EJBException;

  boolean isNoContent() throws EJBException;

  void setNoContent(boolean pNoContent) throws EJBException;

  Set getSearchEnvironments() throws EJBException;

  void setSearchEnvironments(Set pSearchEnvironments) throws EJBException;

  Map getSharedContentSourceIdToTargetIds() throws EJBException;

  void setSharedContentSourceIdToTargetIds(Map pSharedContentSourceIdToTargetIds) throws EJBException;

  /**
   * Like nMostRecentlySync, this int has its own has-flag pair, getHasSyncLastnDays and
   * setHasSyncLastnDays.
   */
  int getSyncLastnDays() throws EJBException;

  boolean getHasSyncLastnDays() throws EJBException;

  void setSyncLastnDays(int pSyncLastnDays) throws EJBException;

  void setHasSyncLastnDays(boolean pHasSyncLastnDays) throws EJBException;

  /**
   * Sync task definitions, target type, parent project and child projects have getters only, so
   * this interface offers no way to change them.
   */
  Collection getSyncTaskDefinitions() throws EJBException;

  String getTargetType() throws EJBException;

  SearchProject getParentProject() throws EJBException;

  Collection getChildProjects() throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(SearchProject target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();
}
