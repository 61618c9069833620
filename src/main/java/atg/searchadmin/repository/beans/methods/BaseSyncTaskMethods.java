/*
 * Maps each sync-step property of a BaseSyncTask (acquisition, partition reuse, pre- and
 * post-index customization, index type, deployment, indexing) to the SyncStepOption chosen for the
 * matching SyncStepTypeEnum step. Getters resolve the step type through the SyncService and ask
 * the service for the task's option for that step. Setters either take an option directly or first
 * resolve one from a SyncStepOptionOptionType, then store it on the task's step definition of that
 * type. No state is held: each call fetches the SyncService from ServiceFactory, and logging also
 * goes through that service. A missing option or step is logged rather than thrown, so a getter
 * can return null and a setter can leave the task unchanged.
 */
package atg.searchadmin.repository.beans.methods;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.BaseSyncStep;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SyncStepOption;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepType;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTaskType;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

/**
 * This class implements the logical properties of a BaseSyncTask that point to the option's SyncStepType and SyncStep. 
 *
 */
public class BaseSyncTaskMethods {
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/methods/BaseSyncTaskMethods.java#2 $$Change: 768601 $";

  /**
   * Acquisition is stored on the harvest step. The result is null when the service reports no
   * option for that step in this task.
   */
  public SyncStepOption getAcquisitionType(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getHarvestStep());
  }

  /**
   * Turns the option type into a SyncStepOption through the SyncService, then delegates to the
   * SyncStepOption overload. Every property below follows the same pattern.
   */
  public void setAcquisitionType(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setAcquisitionType(option, pBaseSyncTask);
  }
  
  public void setAcquisitionType(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getHarvestStep());    
  }
  

  public SyncStepOption getPartitionReuseType(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getPartitionStep());
  }

  public void setPartitionReuseType(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setPartitionReuseType(option, pBaseSyncTask);
  }

  public void setPartitionReuseType(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getPartitionStep());    
  }
  

  public SyncStepOption getPreIndexCustomization(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getPreIndexCustomizationStep());
  }
  
  public void setPreIndexCustomization(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setPreIndexCustomization(option, pBaseSyncTask);
  }

  public void setPreIndexCustomization(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getPreIndexCustomizationStep());    
  }
  

  /**
   * Index type maps to the content step, not the indexing step. The indexing step has its own
   * property further down.
   */
  public SyncStepOption getIndexType(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getContentStep());
  }

  public void setIndexType(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setIndexType(option, pBaseSyncTask);
  }

  public void setIndexType(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getContentStep());    
  }
  

  public SyncStepOption getPostIndexCustomization(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getPostIndexCustomizationStep());
  }
  
  public void setPostIndexCustomization(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setPostIndexCustomization(option, pBaseSyncTask);
  }

  public void setPostIndexCustomization(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getPostIndexCustomizationStep());    
  }
  

  public SyncStepOption getDeploymentType(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getDeploymentStep());
  }

  public void setDeploymentType(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setDeploymentType(option, pBaseSyncTask);
  }

  public void setDeploymentType(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getDeploymentStep());    
  }
  

  /**
   * Indexing option is separate from index type: it reads and writes the indexing step, while
   * index type uses the content step.
   */
  public SyncStepOption getIndexingOption(BaseSyncTask pBaseSyncTask) {
    return getStepOption(pBaseSyncTask, SyncStepTypeEnum.getIndexingStep());
  }
  
  public void setIndexingOption(SyncStepOptionOptionType pOptionType, BaseSyncTask pBaseSyncTask) {
    SyncStepOption option = getSyncService().getSyncStepOption(pOptionType);
    setIndexingOption(option, pBaseSyncTask);
  }

  public void setIndexingOption(SyncStepOption pSyncStepOption, BaseSyncTask pBaseSyncTask) {
    setSyncStepDefinitionOption(pSyncStepOption, pBaseSyncTask, SyncStepTypeEnum.getIndexingStep());    
  }

  /**
   * Shared getter path. A null task is rejected with IllegalArgumentException before any lookup,
   * so the message can still name the step being looked up.
   */
  private SyncStepOption getStepOption(BaseSyncTask pBaseSyncTask, SyncStepTypeEnum pStepEnum) {
    if (pBaseSyncTask == null) {
      throw new IllegalArgumentException("Null sync task passed into getStepOption when looking up step " + pStepEnum);
    }
    SyncStepOption option = null;
    SyncStepType stepType = getSyncService().getSyncStepType(pStepEnum);
    try {
      // Only this lookup sits inside the try, so only its ObjectNotFoundException is turned into a
      // null result.
      option = getSyncService().getSyncStepOption(pBaseSyncTask, stepType);
    } catch (ObjectNotFoundException ex) {
      // The task type may be null here, so its id is read null-safely; it is used only in the
      // debug message.
      SyncTaskType type = pBaseSyncTask.getTaskType();
      String typeId = (type == null) ? null : type.getId();
      if (isLoggingDebug()) {
        logDebug("No " + pStepEnum.toString() + " found in task '" + pBaseSyncTask.getId() + "' of type '" + typeId + "'", ex);
      }
    }
    return option;
  }

  /**
   * Finds the step type for the enum, then the task's step definition of that type, and sets the
   * option on it. A null step type or a null definition is turned into ObjectNotFoundException, so
   * all three failures share one logging path. The exception is logged, not rethrown, so callers
   * get no signal that nothing was set. The option is passed through exactly as given.
   */
  public void setSyncStepDefinitionOption(
      SyncStepOption pSyncStepOption,
      BaseSyncTask   pBaseSyncTask,
      SyncStepTypeEnum pStepEnum) {

    try {
      SyncStepType stepType = getSyncService().getSyncStepType(pStepEnum);
      if (stepType == null) {
        throw new ObjectNotFoundException("Could not find stepType " + pStepEnum);
      }
      BaseSyncStep def = getSyncService().findSyncStepDefinitionByTaskAndStepType(pBaseSyncTask, stepType);
      if (def == null) {
        throw new ObjectNotFoundException("SyncStepDefinition not found.");
      }
      // The option is set on the definition object that the service returned. No save or return
      // follows in this method.
      def.setStepOption(pSyncStepOption);
    } catch (ObjectNotFoundException ex) {
      if (isLoggingError()) {
        logError("No " + pStepEnum.toString() + " step found in task '" + pBaseSyncTask.getId() + "' of type '" + pBaseSyncTask.getTaskType().getName() + "'", ex);
      }
    }
  }
  
  /**
   * Fetched from the ServiceFactory instance on every call rather than kept in a field. Each
   * helper here therefore uses whatever service the factory currently returns.
   */
  private SyncService getSyncService() {
    return ServiceFactory.getInstance().getSyncService();
  }

  /**
   * Log level checks and log calls delegate to the SyncService, so this class logs at that
   * service's configured levels.
   */
  private boolean isLoggingError() {
    return getSyncService().isLoggingError();
  }

  private void logError(String msg, Throwable t) {
    getSyncService().logError(msg, t);
  }
  
  private boolean isLoggingDebug() {
    return getSyncService().isLoggingDebug();
  }
  
  private void logDebug(String msg, Throwable t) {
    getSyncService().logDebug(msg, t);
  }

}
