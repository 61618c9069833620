/*
 * Runs the initialize() of every enumeration class of the data model once, guarded by a flag under
 * the class lock. A direct second call to one of those methods would replace that class's shared
 * instances, and going through this method prevents that.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType;
import atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType;
import atg.searchadmin.repository.beans.facets.FacetPropertyType;
import atg.searchadmin.repository.beans.facets.FacetSelectionType;
import atg.searchadmin.repository.beans.facets.FacetSortType;
import atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;

/**
 * Sets up the enumerations of the data model, once.
 */
public class InitializeDataModel {

  /**
   * Set only after every call below has returned, and read or written only inside the synchronized
   * method.
   */
  private static boolean sInitialized;

  public static synchronized void initialize() throws DataModelException {
    // Later calls return here without touching any enumeration.
    if (sInitialized)
      return;
    // If any initializer throws, the exception leaves before the flag is set, so the next call
    // runs the whole list again from the top and rebuilds the classes that had already succeeded.
    QueuedTaskState.initialize();
    SyncTaskStatus.initialize();
    SyncStepStatusStatus.initialize();
    ContentSourceType.initialize();
    BaseSyncTaskBaseType.initialize();
    BaseCustomizationDataSelectionSelectionType.initialize();
    SyncStepOptionOptionType.initialize();
    SyncStepStatusErrorType.initialize();
    SyncStepTypeEnum.initialize();
    SyncStepTypeSuperStepEnum.initialize();
    SyncTaskTypeEnum.initialize();
    atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType.initialize();
    atg.searchadmin.repository.beans.facets.FacetPropertyType.initialize();
    atg.searchadmin.repository.beans.facets.FacetSelectionType.initialize();
    atg.searchadmin.repository.beans.facets.FacetSortType.initialize();
    atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType.initialize();
    atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType.initialize();
    atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel.initialize();
    TopicNodeType.initialize();
    sInitialized = true;
  }
}
