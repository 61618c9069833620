package atg.searchadmin.core;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.SearchAdminException;
import atg.search.core.SynchronizationInvoker;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Provide implementations for all functions of the
 * SynchronizationInvoker interface.
 */
public class SynchronizationInvokerService
    extends GenericService
    implements SynchronizationInvoker
{

  //--------------------------------------------------------------------------
  // Constants, Statics, and Variables.
  //--------------------------------------------------------------------------
  
  public static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/SynchronizationInvokerService.java#3 $$Change: 768601 $";
  
  JobQueueingService mJobQueueingService;  
  Indexer mIndexLoader;
  
  //-------------------------------------
  /**
   * Sets the value of the JobQueueingService object.
   * @param pJobQueueingService
   */
  public void setJobQueueingService(JobQueueingService pJobQueueingService)
  {
    mJobQueueingService = pJobQueueingService;
  }

  //-------------------------------------
  /**
   * Gets the value of the JobQueueingService object.
   * @return JobQueueingService
   */
  public JobQueueingService getJobQueueingService()
  {    
    return mJobQueueingService; 
  }
  
  
  //-------------------------------------
  /**
   * Sets the value of the IndexLoader object.
   * 
   * All synchronizations are delegated to IndexLoader, so this
   * must be set.
   * 
   * @param pIndexLoader
   */
  public void setIndexLoader(Indexer pIndexLoader)
  {
    mIndexLoader = pIndexLoader;
  }

  
  //-------------------------------------
  /**
   * Gets the value of the IndexLoader object.
   * @return IndexLoader
   */
  public Indexer getIndexLoader()
  {    
    return mIndexLoader; 
  }

  //--------------------------------------------------------------------------
  // Methods.
  //--------------------------------------------------------------------------
    
  /**
   * Find a ContentSource by primary key.
   * 
   * @param pId The primary key of the ContentSource to find.
   * 
   * @return The ContentSource, or null if not found.
   */
  @Override
  public ContentSource getContentSourceById(String pId)
  {
    // A FinderException is logged and becomes a null return, so callers must check for null rather
    // than catch.
    try {
      return ServiceFactory.getInstance().getSearchProjectService().getRepositoryHomes().getContentSourceHome().
             findByPrimaryKey(pId);
    } catch (FinderException fe) {
      logError(fe);
    }
    return null;    
  }
  
  //-------------------------------------
  /**  
   * Properties fields found in the ContentSourceAdapter's ExtraConfig configuration
   * 
   * Example:
   * 
   * Type repository
   * IndexingOutputConfigPort /atg/search/repository/IndexingOutputConfig 
   */
  
  
  /**
   * Get the set of IndexingOutputConfig strings for a given ContentSource
   */
  public Set<String> getIndexingOutputConfigPathsFor(ContentSource pContentSource) {
    // Holds at most one path. A missing ExtraConfig, or a Type other than exactly "repository",
    // gives an empty set. The ContentSourceAdapter must be non-null.
    HashSet<String> result = new HashSet<String>();
    
    // Grab the ContentSourceAdapter    
    ContentSourceAdapter csa = pContentSource.getContentSourceAdapter();
    // Grab the ExtraConfig
    ExtraConfig ec = csa.getExtraConfig();    
    // Check it for non-null
    if (ec != null) {
      // If it's non-null, get the configuration
      String configuration = ec.getConfiguration();
      
      // Check Type, which must be "repository"
      String type = ExtraConfigUtils.getPropertyFromPropertiesString(configuration, "Type");
      if ("repository".equals(type)) {
        String repositoryPath = ExtraConfigUtils.getPropertyFromPropertiesString(configuration, "IndexingOutputConfigPort");
        result.add(repositoryPath);
      }
    }
    return result;
  }
  
  
  /**
   * For a given set of ContentSources, iterate over their ContentSourceAdapter's ExtraConfig objects which define their configuration and extract
   * any IndexingOutputConfig paths from them, which will go into a result set.
   * 
   * Note that the set returned by this method may be different in size than the set of ContentSource objects passed it, because there can be
   * more than one ContentSource sharing the same IndexingOutputConfig
   */
  public Set<String> getIndexingOutputConfigPathsFor(Set<ContentSource> pContentSources) {
    // Empty input gives an empty set. Content sources sharing one IndexingOutputConfig contribute
    // a single entry.
    Set<String> result = new HashSet<String>();
    
    for (ContentSource cs : pContentSources) {
      result.addAll(getIndexingOutputConfigPathsFor(cs));
    }
    
    return result;
  }
  
  /**
   * Given a SearchProject and a SyncTaskDefinition, find the corresponding
   * ContentSources which the SyncTaskDefinition indexes.  This is a little complicated by the fact that:
   * 
   * (1) if the BaseSyncTask indicates it's for "all content sources', it chooses all the ContentSources under the SearchProject, otherwise
   * (2) if the BaseSyncTask has logical partitions and ContentSourceSetSelections, you have to do more work to resolve which ContentSources you should assign to
   */
  public Set<ContentSource> getContentSourcesFor(SearchProject pProject, SyncTaskDefinition pSyncTaskDefinition) {
    // Being a set, this holds once a content source that is both selected directly and reached
    // through a partition.
    Set<ContentSource> result = new HashSet<ContentSource>();
    
    // All Content Sources in Project or in LogicalPartition + ContentSourceSetSelections
    if (pSyncTaskDefinition.getBaseSyncTask().isIncludeAllContentSources()) {
      // All ContentSources in Project
      result.addAll(ServiceFactory.getInstance().getSearchProjectService().getContentByProject(pProject));
    } else {
      // The ContentSets
      result.addAll(pSyncTaskDefinition.getBaseSyncTask().getContentSourceSetSelections());
      
      // Iterate over logical partitions
      for (LogicalPartition logPart : (Set<LogicalPartition>) pSyncTaskDefinition.getBaseSyncTask().getLogicalPartitions()) {
        // A failing partition is logged and skipped. Content sources from the other partitions and
        // from the explicit selections are still returned.
        try {          
          result.addAll(ServiceFactory.getInstance().getSearchProjectService().getContentSourcesByPartition(logPart));
        } catch (FinderException e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
      }
    }
    return result;
  }
  
  //--------------------------------------------------------------------------
  // inner classes
  //--------------------------------------------------------------------------
  
  interface SyncTaskMapFn {
    Object apply(SearchProject pProject, SyncTaskDefinition pSyncTaskDef);
  }
  
  /**
   * Visits every SyncTaskDefinition of every project, project by project, and keeps the non-null
   * results of pMapper in visiting order.
   */
  public List mapSyncTasks(SyncTaskMapFn pMapper) {
    LinkedList result = new LinkedList();
    
    try {
      Collection projects;
      projects = ServiceFactory.getInstance().getSearchProjectService().getSearchProjects();
      
      // No projects gives an empty list. Each project's getSyncTaskDefinitions() must be non-null.
      if (projects != null) {
        for (Object o : projects) {
          SearchProject project = (SearchProject) o;
          
          Collection stds = project.getSyncTaskDefinitions();
          
          Iterator stdi = stds.iterator();
          while (stdi.hasNext()) {
            Object res = pMapper.apply(project, (SyncTaskDefinition) stdi.next());
            if (res != null) {
              result.addLast(res);
            }
          }
        }
      }
    } catch (ObjectNotFoundException onfe) {
      // An ObjectNotFoundException ends the walk, but the results gathered before it are still
      // returned.
      logError("Can't find object", onfe);
    }
    
    return result;
  }
  
  //-------------------------------------
  /**
   * Given a SyncTaskDefinition, determine whether it is targeted at the given
   * CA target and index type.
   * @param pSyncTaskDef
   * @param pCATargetName the CA deployment target name
   * @param pIndexType the deployment/index type, e.g. 'Full' or 'Incremental'
   * @return true if it's targeted at that target and type, false otherwise.
   */
  protected boolean syncTaskDefMatchesDeploymentType(SyncTaskDefinition pSyncTaskDef, String pCATargetName, String pIndexType) {
    // See if the naming convention works out - TaskName is <deploymentTarget>-<deploymentType>
    String stdsn = (pSyncTaskDef.getBaseSyncTask().getSubname() != null) ? pSyncTaskDef.getBaseSyncTask().getSubname().trim() : null;
    // For target "Production" and type "Full" this is "Production-Full", which matches a subname
    // such as " production-full " after trimming, because the comparison ignores case. A null
    // subname never matches here, and pCATargetName must be non-null for the fallback comparison
    // below.
    String caTargetAndDepType = pCATargetName + "-" + pIndexType;
    if (caTargetAndDepType.equalsIgnoreCase(stdsn)) {
      vlogDebug("syncTaskDefMatchesDeploymentType() on sync task name", new Object[0]);
      return true;
    } else {
      // Otherwise, could be in the BaseSyncTask / SyncTaskDefinition properly set
      if (pCATargetName.equalsIgnoreCase(pSyncTaskDef.getCaDeploymentTarget()) &&
          pIndexType.equalsIgnoreCase(pSyncTaskDef.getCaDeploymentType()))
      {
        vlogDebug("syncTaskDefMatchesDeploymentType() matched on sync task deployment target and type", new Object[0]);
        return true;
      }
    }
    
    return false;
  }
  
  //-------------------------------------
  /**
   * Given a SyncTaskDefinition, see if the content sources it indexes
   * contain the given IndexingOutputConfig path.
   * 
   * @param pProject The SearchProject the SyncTaskDefinition belongs to
   * @param pSyncTaskDef The SyncTaskDefinition to check in pProject
   * @param pIOCPath The IndexingOutputConfig property to search for
   * @return true if it's a matching SyncTaskDefinition for the given IOC path, false otherwise.
   */
  protected boolean syncTaskDefMatchesRepository(SearchProject pProject, SyncTaskDefinition pSyncTaskDef, String pIOCPath) {
    return getIndexingOutputConfigPathsFor(getContentSourcesFor(pProject, pSyncTaskDef)).contains(pIOCPath);
  }
  
  //---------------------------------------
  /**
   * Get all enabled sync task definitions, across all projects, whose deployment type and
   * names match the pCATargetName and pIndexType arguments and whose content sources
   * use the given IndexingOutputConfig path.
   * @param pCATargetName The CA target name to match against.
   * @param pIndexType The deployment type to match against
   * @param pIOCPath The IndexingOutputConfig path to match against
   * @return Set of SyncTaskDefinition
   */
  public Set<SyncTaskDefinition> getSyncTaskDefsForIndexingOutputConfig(
      final String pCATargetName,
      final String pIndexType,
      final String pIOCPath)
  {
    // The anonymous SyncTaskMapFn reaches this service's matchers and logger through self.
    final SynchronizationInvokerService self = this;

    vlogDebug("getSyncTaskDefsForIndexingOutputConfig: " + "caTargetName: " + pCATargetName + ", indexType: " + pIndexType +
        ", iocPath: " + pIOCPath, new Object[0]);
    
    // mapSyncTasks has already dropped the null results; the HashSet removes any repeats.
    return new HashSet<SyncTaskDefinition>(mapSyncTasks(
      new SyncTaskMapFn()  {        
        // Allowed in the anonymous class only because it is a compile-time constant.
        public static final String CLASS_VERSION =
          "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/SynchronizationInvokerService.java#3 $$Change: 768601 $";

        @Override
        public Object apply(SearchProject pProject, SyncTaskDefinition pSyncTaskDef) {
          
          String stdsn;
          // The enabled check runs first. Because && short-circuits, content sources are resolved
          // only for definitions whose deployment type already matches.
          if (!pSyncTaskDef.isEnabled()) {
            
            self.vlogDebug("Skipping sync task: \"{0}\" because it is not enabled", new Object[] { pSyncTaskDef });
            
            return null;
          }
          else  if (self.syncTaskDefMatchesDeploymentType(pSyncTaskDef, pCATargetName, pIndexType) && self.syncTaskDefMatchesRepository(pProject, pSyncTaskDef, pIOCPath)) {
            // If it matches, add to result
            stdsn = (pSyncTaskDef.getBaseSyncTask().getSubname() != null) ? pSyncTaskDef.getBaseSyncTask().getSubname().trim() : null;
            self.vlogDebug("    matched " + stdsn, new Object[0]); 
            // If it's the right deployment type and naming convention, add this sync task def to result      
            return pSyncTaskDef;
          }
          
          self.vlogDebug("getSyncTaskDefsForIndexingOutputConfig: did not match indexing job for CA Target: " + pCATargetName + " and CA deployment type: " + pIndexType + " and " +
            " iocPath: " + pIOCPath, new Object[0]);
          
          return null;

        };
      }
    ));
  }
  
  /**
   * Always returns null.
   */
  public Set<String> getIndexingOutputConfigPaths() {
    return null;
  }
  
  /**
   * Run the BaseSyncTask of the SyncTaskDefinition with the given id.
   * @return the id of the started SyncTask, or null if none was started.
   */
  @Override
  public String executeSynchronizationBySyncTaskDefId(String pSyncTaskDefId)
      throws SearchAdminException
  {
    SyncTaskDefinition syncTaskDef;
    // A missing definition surfaces as SearchAdminException. A null task from executeSyncTask
    // gives a null id, not an error.
    try {
      syncTaskDef = getIndexLoader().getSyncService().getSyncTaskDefinitionById(pSyncTaskDefId);
    } catch (ObjectNotFoundException e) {
      throw new SearchAdminException(e);
    }
    SyncTask task = getIndexLoader().executeSyncTask(syncTaskDef.getBaseSyncTask(), null);
          
    return (task != null) ? task.getId() : null;
  }
  
  //--------------------------------------------------------------------------------------------------
  /**
   * Create a BaseSyncTask of the given type ("incremental", "full" or
   * "postIndexCustomizationsOnly") for the named project and run it.
   * @return the id of the started SyncTask, or null if none was started.
   */
  public String executeBasicSynchronization(
      String pProjectName,
      String pSyncTaskDescription,
      String pType,
      String[] pTargetEnvironmentNames)
  throws SearchAdminException
  {
    SearchProject searchProject;
    BaseSyncTask syncTaskDef = null;
    
    final TransactionDemarcation td = new TransactionDemarcation();

    // Stays false until every creation step succeeds; the finally block uses it to decide how to
    // treat a failure to end the transaction.
    boolean bFinished = false;
    try {
      td.begin(getIndexLoader().getTransactionManager(), 4);
      bFinished = false;
    } catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }
    
    try {
      try {
        Collection collProjects;
        try {
          collProjects = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectsByName(pProjectName);
          // Rejects both zero matches and several projects sharing the name.
          if (collProjects.size() != 1) {
            throw new SearchAdminException("Did not find exactly one SearchProject with name  '" +pProjectName
                + "': " + pProjectName);
          }
          searchProject = (SearchProject) collProjects.iterator().next();
        } catch (ObjectNotFoundException e) {
          throw new IndexLoaderException("Could not find project " + pProjectName, e);
        }      
        
        Collection collTargetEnvs = getSearchEnvironmentsFromProjectByNames(searchProject,
                                                                             pTargetEnvironmentNames);
              
        // pType must match exactly, case included. Any other value fails only after the project
        // and environments have been looked up.
        if ("incremental".equals(pType)) {        
          syncTaskDef = getIndexLoader().getSyncService().createIncrementalBaseSyncTask(searchProject, pSyncTaskDescription, collTargetEnvs);        
        } else if ("full".equals(pType)) {        
          syncTaskDef = getIndexLoader().getSyncService().createFullBaseSyncTask(searchProject, pSyncTaskDescription, collTargetEnvs);
        } else if ("postIndexCustomizationsOnly".equals(pType)) {
          syncTaskDef = getIndexLoader().getSyncService().createPostIndexOnlyBaseSyncTask(searchProject, pSyncTaskDescription, collTargetEnvs);        
        } else {
          throw new SearchAdminException("Unknown synchronization type '" + pType + "'");
        }
        
      } catch (CreateException e) {
        throw new IndexLoaderException(e);
      } catch (PersistenceException e) {
        throw new IndexLoaderException(e);
      }
      
      bFinished = true;
    } finally {
      // A failure to end the transaction is only fatal when the work itself succeeded
      try {        
        td.end();
      } catch (TransactionDemarcationException e) {
        // When the work failed, an exception is already propagating, so the end failure is only
        // logged and does not replace it.
        if (bFinished) {
          throw new IndexLoaderException(e);
        } else {
          logError(e);
        }
      }
    }
    
    // Reached only on the success path, after the transaction that created syncTaskDef has ended.
    // Every failure above throws out of the method, so syncTaskDef is non-null here.
    SyncTask task = getIndexLoader().executeSyncTask(syncTaskDef, null);
    
    return (task != null) ? task.getId() : null;
  }

  //-------------------------------------
  /**
   * Given a project and a String[] describing a user selection from a CLI,
   * find the SearchEnvironments whose names match the given user selection.
   * 
   *  @param pProject The project to select from
   *  @param pNames the names of the target environments specified by the user,
   *    or null to take all candidate environments except the workbench.
   *  @return Set of the selected SearchEnvironment objects.
   *  @throws SearchAdminException on an unknown search environment name
   */
  protected Set getSearchEnvironmentsFromProjectByNames(SearchProject pProject, String[] pNames)
    throws SearchAdminException
  {    
    // Duplicate names in pNames collapse into one entry, and an empty array yields an empty set.
    // Names must match exactly, case included.
    HashSet setResult = new HashSet();
    
    // If it's null, take all of them
    if (pNames == null) {
      // A null pNames leaves out the workbench, while explicit names may select it.
      Map mapAll = getDeploymentCandidateEnvsByName(pProject, false);
      setResult.addAll(mapAll.values());
    } else {
      // It's not null, take specific ones
      Map mapPossibilities = getDeploymentCandidateEnvsByName(pProject, true);
      // Extract the names appropriately from pNames and find them in pProject
      for (int i = 0; i < pNames.length; i++) {
        // Find it by name
        SearchEnvironment envFound = (SearchEnvironment) mapPossibilities.get(pNames[i]);
        
        if (envFound == null) {
          throw new SearchAdminException("Did not find search envirinment named '" +
                                          pNames[i] + "'");
        }
        
        setResult.add(envFound);
      }     
    }
    
    return setResult;
  }
  
  //-------------------------------------
  /**
   * Get a map (search environment name -> SearchEnvironment)
   * of possible deployment target environments in the project.
   * Indexing environments are never included.
   * 
   * @param pProject The project to find possible deployment targets in.
   * @param bIncludeWorkbench If true, include the workbench environment;
   *   if false, exclude it.
   * @return Map (name -> SearchEnvironment) representing valid deployment targets
   * in the given project
   */
  protected Map getDeploymentCandidateEnvsByName(SearchProject pProject, boolean bIncludeWorkbench) {
    // Keyed by environment name; if two environments share a name, the one iterated last wins.
    HashMap map = new HashMap();
    
    Iterator iterEnvs = pProject.getSearchEnvironments().iterator();
    SearchEnvironmentEnvType type;
    
    while (iterEnvs.hasNext()) {
      SearchEnvironment env = (SearchEnvironment) iterEnvs.next();
      // Every environment must have a non-null type. Indexing environments are always dropped,
      // whatever bIncludeWorkbench says.
      type = env.getEnvType();
      
      // Skip indexing environments
      if (type.equals(SearchEnvironmentEnvType.getIndexing())) {
        continue;
      }
      
      // If it's a workbench environment and they didn't ask for it, skip it.
      if (type.equals(SearchEnvironmentEnvType.getWorkbench()) && !bIncludeWorkbench) {
        continue;
      }
      
      map.put(env.getEnvName(), env);
    }
    
    return map;
  }
  
  
  /**
   * Get the IDs of all base synchronization tasks matching the given
   * CA target, index type and indexing output configuration path.
   * 
   * @param pCATargetName The CA target name to match against.
   * @param pIndexType The deployment type to match against.
   * @param pIOCPath The IndexingOutputConfig path we're checking for.
   * @return Set of String of job ID's which need to be enqueued.
   */
  protected Set<String> getBaseSyncTaskIDsFor(String pCATargetName, String pIndexType, String pIOCPath) {
        
    Set<String> jobIds = new HashSet<String>();
    
    // Get all the sync task definitions which match pIOCPath and whose CA target name matches
    // pCATargetName and whose deployment type matches pIndexType
    Set<SyncTaskDefinition> stds = getSyncTaskDefsForIndexingOutputConfig(pCATargetName, pIndexType, pIOCPath);
    // Several matching definitions that share one BaseSyncTask yield a single id.
    for (SyncTaskDefinition std : stds) {
      jobIds.add(std.getBaseSyncTask().getId());
    }
    return jobIds;
  }
  
  /**
   * pCATargetName and all three path sets must be non-null. Job ids collect in one set, so a
   * BaseSyncTask matched in several phases or by several paths is enqueued once.
   */
  @Override
  public void executeIndexingJobsFor(
      String pCATargetName,
      String pIndexingType,
      Map<String, String> pAffectedItemTypes, // Map of item descriptor names -> CA repository names who have changed
      Set<String> pAllIndexingOutputConfigPaths,
      Set<String> pIncrementalIndexingOutputConfigPaths,
      Set<String> pAncillaryIndexingOutputConfigPaths)
          throws SearchAdminException
  {
    // Collection on IDs of BaseSyncTasks to enqueue, to prevent duplicates later
    Set<String> jobIds = new HashSet<String>();
    // Collection on IDs of IndexingOutputConfigs processed so far, to prevent duplicates later
    Set<String> processedIocs = new HashSet<String>();
    
    // In order:
    // First get the incremental base sync tasks
    // Second, get the full base sync tasks
    // Third, get the ancillary base sync tasks
    // then enqueue the consolidated collection of job ids    
    if ("incremental".equalsIgnoreCase(pIndexingType)) {
      // Runs only when pIndexingType is "incremental", compared ignoring case. For any other type
      // the incremental paths get no special treatment and are handled as Full below.
      for (String path : pIncrementalIndexingOutputConfigPaths) {
        jobIds.addAll(getBaseSyncTaskIDsFor(pCATargetName, "Incremental", path));
      }
      processedIocs.addAll(pIncrementalIndexingOutputConfigPaths);
    }
    
    // Fill in all the rest of it otherwise    
    for (String path : pAllIndexingOutputConfigPaths) {
      if (!processedIocs.contains(path)) {
        jobIds.addAll(getBaseSyncTaskIDsFor(pCATargetName, "Full", path));
      }      
    }
    // Marks every path in the full set, including ones that already got Incremental jobs, so the
    // ancillary phase skips all of them.
    processedIocs.addAll(pAllIndexingOutputConfigPaths);
      
    // Process any remaining
    for (String path : pAncillaryIndexingOutputConfigPaths) {
      if (!processedIocs.contains(path)) {
        jobIds.addAll(getBaseSyncTaskIDsFor(pCATargetName, "Customizations", path));
      }
    }
    processedIocs.addAll(pAncillaryIndexingOutputConfigPaths);
        
    // Enqueue jobs.
    getJobQueueingService().enqueueJobs(jobIds);
  }

  //-------------------------------------
  /**
   * Pass all calls through to IndexLoader.
   */
  @Override
  public void onCADeploymentChanges(Set<String> pAffectedIOCPaths) {
    getIndexLoader().onCADeploymentChanges(pAffectedIOCPaths);
  }
}
