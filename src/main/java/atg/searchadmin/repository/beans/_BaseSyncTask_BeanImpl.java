/*
 * Keeps every BaseSyncTask property in a plain field, for use without a repository. Collection
 * properties start as empty insertion-ordered sets or an empty list, and the three Boolean-backed
 * flags read null as false. The write, prepare and remove operations do nothing, and the object
 * always reports itself mutable. Its home comes from SearchAdminRepositoryHomes.beanImpl, while
 * _getRepositoryHome gives the repository-side home.
 */
package atg.searchadmin.repository.beans;

import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.tojava.runtime.RJBeanObject;
import atg.repository.tojava.runtime.RJSupport;
import atg.searchadmin.repository.beans.pv.BaseSyncTask_PV;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * The bean implementation of BaseSyncTask for the BeansOnly mode.
 */
public class _BaseSyncTask_BeanImpl extends _BaseSyncTask_Impl
  implements BaseSyncTask_PV, RJBeanObject {

  private static final long serialVersionUID = 1L;

  /** baseType property value */
  BaseSyncTaskBaseType mBaseType;

  /** contentSourceSetSelections property value */
  Set mContentSourceSetSelections = new LinkedHashSet();

  /** customDataSelections property value */
  Set mCustomDataSelections = new LinkedHashSet();

  /** extraConfig property value */
  ExtraConfig mExtraConfig;

  /** id property value */
  String mId;

  /** includeAllContentSources property value */
  Boolean mIncludeAllContentSources;

  /** includeAllCustomData property value */
  Boolean mIncludeAllCustomData;

  /** logicalPartitions property value */
  Set mLogicalPartitions = new LinkedHashSet();

  /** pauseIndexing property value */
  Boolean mPauseIndexing;

  /** searchEnvironmentSelections property value */
  Set mSearchEnvironmentSelections = new LinkedHashSet();

  /** searchProject property value */
  SearchProject mSearchProject;

  /** sourceIndex property value */
  SearchIndex mSourceIndex;

  /** subname property value */
  String mSubname;

  /** syncSteps property value */
  List mSyncSteps = new ArrayList();

  /** taskType property value */
  SyncTaskType mTaskType;

  public BaseSyncTaskBaseType getBaseType() {
    return mBaseType;
  }

  public void setBaseType(BaseSyncTaskBaseType value) {
    mBaseType = value;
  }

  /**
   * The live set is returned and stored without copying, so a change made through either reference
   * shows in both. After setContentSourceSetSelections(null), this getter returns null.
   */
  public Set getContentSourceSetSelections() {
    return mContentSourceSetSelections;
  }

  public void setContentSourceSetSelections(Set value) {
    mContentSourceSetSelections = value;
  }

  public Set getCustomDataSelections() {
    return mCustomDataSelections;
  }

  public void setCustomDataSelections(Set value) {
    mCustomDataSelections = value;
  }

  public ExtraConfig getExtraConfig() {
    return mExtraConfig;
  }

  public void setExtraConfig(ExtraConfig value) {
    mExtraConfig = value;
  }

  public String getId() {
    return mId;
  }

  public void setId(String value) {
    mId = value;
  }

  /**
   * An unset value reads as false. Before any setter call, both this method and
   * getHasIncludeAllContentSources return false.
   */
  public boolean isIncludeAllContentSources() {
    return mIncludeAllContentSources == null ? false : mIncludeAllContentSources;
  }

  /**
   * Tells an explicit false apart from an unset value: after setIncludeAllContentSources(false),
   * this returns true.
   */
  public boolean getHasIncludeAllContentSources() {
    return mIncludeAllContentSources != null;
  }

  /**
   * Autoboxing stores a non-null Boolean, which marks the flag as set.
   */
  public void setIncludeAllContentSources(boolean value) {
    mIncludeAllContentSources = value;
  }

  public void setHasIncludeAllContentSources(boolean value) {
    // Only false has an effect, clearing the value back to unset.
    // setHasIncludeAllContentSources(true) leaves a null value null, so a value becomes set only
    // through the plain setter.
    if (!value)
      mIncludeAllContentSources = null;
  }

  /**
   * Same null-as-false rule as isIncludeAllContentSources; getHasIncludeAllCustomData tells unset
   * from false.
   */
  public boolean isIncludeAllCustomData() {
    return mIncludeAllCustomData == null ? false : mIncludeAllCustomData;
  }

  public boolean getHasIncludeAllCustomData() {
    return mIncludeAllCustomData != null;
  }

  public void setIncludeAllCustomData(boolean value) {
    mIncludeAllCustomData = value;
  }

  public void setHasIncludeAllCustomData(boolean value) {
    // Passing false resets the flag to unset; passing true does nothing.
    if (!value)
      mIncludeAllCustomData = null;
  }

  public Set getLogicalPartitions() {
    return mLogicalPartitions;
  }

  public void setLogicalPartitions(Set value) {
    mLogicalPartitions = value;
  }

  /**
   * Null reads as false, and unlike the two include flags there is no getHas method to tell unset
   * from false.
   */
  public boolean isPauseIndexing() {
    return mPauseIndexing == null ? false : mPauseIndexing;
  }

  public void setPauseIndexing(boolean value) {
    mPauseIndexing = value;
  }

  public Set getSearchEnvironmentSelections() {
    return mSearchEnvironmentSelections;
  }

  public void setSearchEnvironmentSelections(Set value) {
    mSearchEnvironmentSelections = value;
  }

  public SearchProject getSearchProject() {
    return mSearchProject;
  }

  public void setSearchProject(SearchProject value) {
    mSearchProject = value;
  }

  public SearchIndex getSourceIndex() {
    return mSourceIndex;
  }

  public void setSourceIndex(SearchIndex value) {
    mSourceIndex = value;
  }

  public String getSubname() {
    return mSubname;
  }

  public void setSubname(String value) {
    mSubname = value;
  }

  /**
   * The list keeps the order in which steps were added. Like the set properties, it is handed out
   * and replaced by reference.
   */
  public List getSyncSteps() {
    return mSyncSteps;
  }

  public void setSyncSteps(List value) {
    mSyncSteps = value;
  }

  public SyncTaskType getTaskType() {
    return mTaskType;
  }

  public void setTaskType(SyncTaskType value) {
    mTaskType = value;
  }

  /**
   * In beans-only mode there is no backing repository item, so writing and preparing for
   * write do nothing.
   */
  public void writeInstance() throws EJBException {
  }

  public void prepareInstanceForWrite() throws EJBException {
  }

  /**
   * Always true, because the fields can change at any time without preparation.
   */
  public boolean _isMutable() {
    return true;
  }

  /**
   * A bean has no repository id, so the result is left to RJSupport.cantCallGetPrimaryKeyOnBean.
   */
  public Object getPrimaryKey() throws EJBException {
     return RJSupport.cantCallGetPrimaryKeyOnBean();
  }

  /**
   * With no primary key, identity is reference equality: only this very object is identical.
   */
  public boolean isIdentical(EJBLocalObject obj) {return obj == this;}

  /**
   * Removal leaves every field as it is, and isRemoved, inherited from the base class, stays
   * false.
   */
  public void remove() throws RemoveException {
  }

  public EJBLocalHome getEJBLocalHome() {
    return SearchAdminRepositoryHomes.beanImpl.mBaseSyncTaskHome;
  }

  /**
   * Returns the repository-mode home, unlike getEJBLocalHome, which returns the beans-only home.
   */
  public EJBLocalHome _getRepositoryHome() {
    return SearchAdminRepositoryHomes.reposImpl.mBaseSyncTaskHome;
  }
}
