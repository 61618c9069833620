/*
 * Local EJB view of a sync task definition, tying a search project, a source index, logical
 * partitions and sets of content source, custom data and search environment selections to a list
 * of sync steps. Each step option has two setters, one taking a SyncStepOption bean and one taking
 * only its SyncStepOptionOptionType, so callers may pass either form. Boolean properties that come
 * with a getHas/setHas pair carry a second boolean next to the primitive value.
 */
package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchIndex;

import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;

public interface BaseSyncTask extends EJBLocalObject, ExtraConfigHolder {
  BaseSyncTaskBaseType getBaseType() throws EJBException;

  void setBaseType(BaseSyncTaskBaseType baseType) throws EJBException;

  Set getContentSourceSetSelections() throws EJBException;

  void setContentSourceSetSelections(Set contentSourceSetSelections) throws EJBException;

  Set getCustomDataSelections() throws EJBException;

  void setCustomDataSelections(Set customDataSelections) throws EJBException;

  ExtraConfig getExtraConfig() throws EJBException;

  void setExtraConfig(ExtraConfig extraConfig) throws EJBException;

  String getId() throws EJBException;

  void setId(String id) throws EJBException;

  /**
   * A primitive boolean cannot be null, so this interface pairs it with a separate has flag
   * through getHasIncludeAllContentSources and setHasIncludeAllContentSources; the value and the
   * flag are set by distinct calls.
   */
  boolean isIncludeAllContentSources() throws EJBException;

  boolean getHasIncludeAllContentSources() throws EJBException;

  void setIncludeAllContentSources(boolean includeAllContentSources) throws EJBException;

  void setHasIncludeAllContentSources(boolean hasIncludeAllContentSources) throws EJBException;

  /**
   * Same primitive-plus-has-flag pairing as the content source flag, here for custom data.
   */
  boolean isIncludeAllCustomData() throws EJBException;

  boolean getHasIncludeAllCustomData() throws EJBException;

  void setIncludeAllCustomData(boolean includeAllCustomData) throws EJBException;

  void setHasIncludeAllCustomData(boolean hasIncludeAllCustomData) throws EJBException;

  /**
   * Logical partitions, like the three selection collections, are raw Sets, so element types are
   * not checked at compile time and equal elements are kept once.
   */
  Set getLogicalPartitions() throws EJBException;

  void setLogicalPartitions(Set logicalPartitions) throws EJBException;

  boolean isPauseIndexing() throws EJBException;

  void setPauseIndexing(boolean pauseIndexing) throws EJBException;

  Set getSearchEnvironmentSelections() throws EJBException;

  void setSearchEnvironmentSelections(Set searchEnvironmentSelections) throws EJBException;

  SearchProject getSearchProject() throws EJBException;

  void setSearchProject(SearchProject searchProject) throws EJBException;

  SearchIndex getSourceIndex() throws EJBException;

  void setSourceIndex(SearchIndex sourceIndex) throws EJBException;

  String getSubname() throws EJBException;

  void setSubname(String subname) throws EJBException;

  /**
   * Sync steps are held in a List, unlike the other collections here, so their order and any
   * repeats are preserved.
   */
  List getSyncSteps() throws EJBException;

  void setSyncSteps(List syncSteps) throws EJBException;

  SyncTaskType getTaskType() throws EJBException;

  void setTaskType(SyncTaskType taskType) throws EJBException;

  boolean isRemoved() throws EJBException;

  void copyTo(BaseSyncTask target) throws EJBException;

  void writeInstance() throws EJBException;

  void prepareInstanceForWrite() throws EJBException;

  boolean _isMutable();

  /**
   * Each step option from here on follows one pattern: a getter returning the SyncStepOption bean
   * and two setters, one taking the bean and one taking just its option type.
   */
  SyncStepOption getAcquisitionType() throws EJBException;

  void setAcquisitionType(SyncStepOption acquisitionType) throws EJBException;

  void setAcquisitionType(SyncStepOptionOptionType acquisitionType) throws EJBException;

  SyncStepOption getPartitionReuseType() throws EJBException;

  void setPartitionReuseType(SyncStepOption partitionReuseType) throws EJBException;

  void setPartitionReuseType(SyncStepOptionOptionType partitionReuseType) throws EJBException;

  SyncStepOption getPreIndexCustomization() throws EJBException;

  void setPreIndexCustomization(SyncStepOption preIndexCustomization) throws EJBException;

  void setPreIndexCustomization(SyncStepOptionOptionType preIndexCustomization) throws EJBException;

  SyncStepOption getIndexType() throws EJBException;

  void setIndexType(SyncStepOption indexType) throws EJBException;

  void setIndexType(SyncStepOptionOptionType indexType) throws EJBException;

  SyncStepOption getPostIndexCustomization() throws EJBException;

  void setPostIndexCustomization(SyncStepOption postIndexCustomization) throws EJBException;

  void setPostIndexCustomization(SyncStepOptionOptionType postIndexCustomization)
      throws EJBException;

  SyncStepOption getDeploymentType() throws EJBException;

  void setDeploymentType(SyncStepOption deploymentType) throws EJBException;

  void setDeploymentType(SyncStepOptionOptionType deploymentType) throws EJBException;

  SyncStepOption getIndexingOption() throws EJBException;

  void setIndexingOption(SyncStepOption indexingOption) throws EJBException;

  void setIndexingOption(SyncStepOptionOptionType indexingOption) throws EJBException;
}
