/*
 * Holds the BaseSyncTask behaviour shared by the beans-only and repository implementations. It
 * gives the descriptor name, the interface class and a false isRemoved. It routes seven derived
 * step options, from acquisition type to indexing option, to one static BaseSyncTaskMethods
 * instance, passing this so the helper works on the calling task. copyTo moves the stored
 * properties to another task through its setters.
 */
package atg.searchadmin.repository.beans;

import atg.searchadmin.repository.beans.methods.BaseSyncTaskMethods;
import atg.searchadmin.repository.beans.pv.BaseSyncTask_PV;

import java.io.Serializable;

import javax.ejb.EJBException;

/**
 * Implementation of BaseSyncTask -- the methods that are implemented the same way regardless of whether
 * the implementation is for the beans-only or repository mode.
 */
public abstract class _BaseSyncTask_Impl
  implements BaseSyncTask_PV, Serializable {

  private static final long serialVersionUID = 1L;

  public boolean isRemoved() throws EJBException { return false; }

  public String _getItemDescriptorName() {return "baseSyncTask";}

  public Class _getObjectInterfaceClass() {return BaseSyncTask.class;}

  /** The derived properties, computed by BaseSyncTaskMethods. */
  static BaseSyncTaskMethods sMethods = new BaseSyncTaskMethods();

  /**
   * Every derived getter hands this to the shared sMethods. This class keeps no field of its own
   * for these options, so each value comes only from what the helper computes for the task.
   */
  public SyncStepOption getAcquisitionType() throws EJBException {
    return sMethods.getAcquisitionType(this);
  }

  public SyncStepOption getPartitionReuseType() throws EJBException {
    return sMethods.getPartitionReuseType(this);
  }

  public SyncStepOption getPreIndexCustomization() throws EJBException {
    return sMethods.getPreIndexCustomization(this);
  }

  public SyncStepOption getIndexType() throws EJBException {
    return sMethods.getIndexType(this);
  }

  public SyncStepOption getPostIndexCustomization() throws EJBException {
    return sMethods.getPostIndexCustomization(this);
  }

  public SyncStepOption getDeploymentType() throws EJBException {
    return sMethods.getDeploymentType(this);
  }

  public SyncStepOption getIndexingOption() throws EJBException {
    return sMethods.getIndexingOption(this);
  }

  /**
   * Each derived setter has two overloads, one taking a SyncStepOption and one a
   * SyncStepOptionOptionType, both forwarded with this as the last argument.
   */
  public void setAcquisitionType(SyncStepOption p) throws EJBException {
    sMethods.setAcquisitionType(p, this);
  }

  public void setAcquisitionType(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setAcquisitionType(p, this);
  }

  public void setPartitionReuseType(SyncStepOption p) throws EJBException {
    sMethods.setPartitionReuseType(p, this);
  }

  public void setPartitionReuseType(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setPartitionReuseType(p, this);
  }

  public void setPreIndexCustomization(SyncStepOption p) throws EJBException {
    sMethods.setPreIndexCustomization(p, this);
  }

  public void setPreIndexCustomization(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setPreIndexCustomization(p, this);
  }

  public void setIndexType(SyncStepOption p) throws EJBException {
    sMethods.setIndexType(p, this);
  }

  public void setIndexType(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setIndexType(p, this);
  }

  public void setPostIndexCustomization(SyncStepOption p) throws EJBException {
    sMethods.setPostIndexCustomization(p, this);
  }

  public void setPostIndexCustomization(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setPostIndexCustomization(p, this);
  }

  public void setDeploymentType(SyncStepOption p) throws EJBException {
    sMethods.setDeploymentType(p, this);
  }

  public void setDeploymentType(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setDeploymentType(p, this);
  }

  public void setIndexingOption(SyncStepOption p) throws EJBException {
    sMethods.setIndexingOption(p, this);
  }

  public void setIndexingOption(SyncStepOptionOptionType p) throws EJBException {
    sMethods.setIndexingOption(p, this);
  }

  /**
   * The id is not copied, so the destination keeps its own identity.
   */
  public void copyTo(BaseSyncTask destination) throws EJBException {
    // Values go through the destination's setters in this order. Every collection is passed as the
    // same object the getter returned, so a beans-only source and destination end up sharing those
    // sets and that list.
    destination.setBaseType(getBaseType());
    destination.setContentSourceSetSelections(getContentSourceSetSelections());
    destination.setCustomDataSelections(getCustomDataSelections());
    destination.setExtraConfig(getExtraConfig());
    // The value is set before its has-flag so that an unset source stays unset. With the bean
    // implementation, a null source reads as false, setIncludeAllContentSources(false) makes the
    // destination an explicit false, and setHasIncludeAllContentSources(false) then clears it to
    // null. The reverse order would leave it false.
    destination.setIncludeAllContentSources(isIncludeAllContentSources());
    destination.setHasIncludeAllContentSources(getHasIncludeAllContentSources());
    destination.setIncludeAllCustomData(isIncludeAllCustomData());
    destination.setHasIncludeAllCustomData(getHasIncludeAllCustomData());
    destination.setLogicalPartitions(getLogicalPartitions());
    // pauseIndexing has no has-flag, so an unset source arrives in the destination as an explicit
    // false.
    destination.setPauseIndexing(isPauseIndexing());
    destination.setSearchEnvironmentSelections(getSearchEnvironmentSelections());
    destination.setSearchProject(getSearchProject());
    destination.setSourceIndex(getSourceIndex());
    destination.setSubname(getSubname());
    destination.setSyncSteps(getSyncSteps());
    destination.setTaskType(getTaskType());
  }
}
