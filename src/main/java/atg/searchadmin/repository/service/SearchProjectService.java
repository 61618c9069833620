package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelectionHome;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.service.exception.DuplicateProjectNameException;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.searchadmin.repository.service.exception.DuplicateTargetTypeAndContentLabelException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.exception.UsageException;
import atg.service.perfmonitor.PerfStackMismatchException;
import atg.service.perfmonitor.PerformanceMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This is service of SearchAdministration application. It handles the business
 * logic related to SearchProject entity.
 *
 * @see atg.searchadmin.repository.beans.SearchProject
 */

public class SearchProjectService extends SearchAdminService
{
  /**
   * The class version string.
   */
  public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SearchProjectService.java#2 $$Change: 768601 $";
  
  private static final String TYPE_ENV_STAGING = "staging";
  
  private static final String TYPE_ENV_PRODUCTION = "production";

  private static final String DEFAULT_ENV_KEY = "search_environment.type.default.project";

  private static final String INDEXING_ENV_KEY = "search_environment.type.indexing.project";

  private static final String PATTERN_PARAM = "{0}";
  
  /**
   * RoutingSystemService
   */
  private RoutingSystemService mRoutingSystemService;

  /**
   * Returns a reference to the <code>RoutingSystemService</code> component.
   * 
   * @return a reference to the <code>RoutingSystemService</code> component
   */
  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  /**
   * Sets the <code>RoutingSystemService</code> component for this object.
   * 
   * @param pRoutingSystemService
   *          the routing system service object
   */
  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }
  
 
  public MessagesResourcesConfigurator getMessageResources() {
    return mMessageResources;
  }
  public void setMessageResources(MessagesResourcesConfigurator pMessageResources) {
    mMessageResources = pMessageResources;
  }
  private MessagesResourcesConfigurator mMessageResources;

 
  public String getDefaultLanguage() {
    return mDefaultLanguage;
  }
  public void setDefaultLanguage(String pDefaultLanguage) {
    mDefaultLanguage = pDefaultLanguage;
  }
  private String mDefaultLanguage;
  /**
   * The target type of "production" projects; also used as the target type of
   * the primary search environment of projects created without an explicit one.
   */
  private String mDefaultTargetType = "Production";

  
  /**
   * ServiceFactory
   */
  private ServiceFactory mServiceFactory;

  public String getDefaultTargetType() {
    return mDefaultTargetType;
  }

  public void setDefaultTargetType(String pDefaultTargetType) {
    mDefaultTargetType = pDefaultTargetType;
  }

  public ServiceFactory getServiceFactory() {
    return mServiceFactory;
  }

  public void setServiceFactory(ServiceFactory pServiceFactory) {
    mServiceFactory = pServiceFactory;
  }

  /**
   * The SearchProjectDelete listeners are used to intercept instances of
   * events {@link atg.searchadmin.repository.service.SearchProjectDeleteEvent}
   * when the search project is deleted from the system.
   */
  private final List<SearchProjectDeleteListener> mProjectDeleteListeners = new ArrayList<SearchProjectDeleteListener>();

  /**
   * This method is used by listeners to register them self to the service. If
   * the service's deleteProject method will invoke a event listener method all
   * those listeners that will register using this method will receive the
   * event.
   * 
   * @param pListener
   *          instance of SearchProjectDeleteListener that must be added to the
   *          listener container.
   */
  public void addSearchProjectDeleteListener(SearchProjectDeleteListener pListener) {
    // A listener already in the list is not added again.
    synchronized (mProjectDeleteListeners) {
      if (!mProjectDeleteListeners.contains(pListener))
        mProjectDeleteListeners.add(pListener);
    }
  }

  /**
   * Removes the listener from the listener container. This means that the
   * SearchProjectDelete event will not be send to the specified listener ever
   * again.
   * 
   * @param pListener
   *          SearchProjectDeleteListener that must be deleted from the
   *          container.
   */
  public synchronized void removeSearchProjectDeleteListener(SearchProjectDeleteListener pListener) {
    synchronized (mProjectDeleteListeners) {
      // The loop removes every occurrence of the listener and ends when remove reports none left.
      while (mProjectDeleteListeners.remove(pListener)) {
      }
    }
  }

  /**
   * This method goes through the set of listeners and invokes their
   * onDeleteProject method with a SearchProjectDeleteEvent event object.
   * 
   * @param pEvent
   *          event object that must be sent to the listeners.
   */
  private synchronized void sendSearchProjectDeleteEvent(SearchProjectDeleteEvent pEvent) {
    // Listeners run while both the service monitor and the list lock are held. A listener that
    // adds or removes listeners during the callback modifies the list being iterated.
    synchronized (mProjectDeleteListeners) {
      for (SearchProjectDeleteListener l : mProjectDeleteListeners) {
        l.onDeleteProject(pEvent);
      }
    }
  }

  /**
   * The SearchProjectUpdateListeners are used to intercept instances of
   * atg.searchadmin.repository.service.SearchProjectUpdate event when the
   * search project is updated from the system.
   */
  private final List<SearchProjectUpdateListener> mProjectUpdateListeners = new ArrayList<SearchProjectUpdateListener>();

  /**
   * This method is used by listeners to register them self to the service. If
   * the service's updateProject method will invoke a event listener method all
   * those listeners that will register using this method will receive the
   * event.
   * 
   * @param pListener
   *          instance of SearchProjectUpdateListener that must be added to the
   *          listener container.
   */
  public void addSearchProjectUpdateListener(SearchProjectUpdateListener pListener) {
    synchronized (mProjectUpdateListeners) {
      if (!mProjectUpdateListeners.contains(pListener))
        mProjectUpdateListeners.add(pListener);
    }
  }

  /**
   * Removes the listener from the listener container. This means that the
   * SearchProjectUpdate event will not be send to the specified listener ever
   * again.
   * 
   * @param pListener
   *          SearchProjectUpdateListener that must be deleted from the
   *          container.
   */
  public synchronized void removeSearchProjectUpdateListener(SearchProjectUpdateListener pListener) {
    synchronized (mProjectUpdateListeners) {
      while (mProjectUpdateListeners.remove(pListener)) {
      }
    }
  }

  /**
   * This method goes through the set of listeners and invokes their
   * onAfterIndexingTask method with a SearchProjectUpdateEvent event object.
   * 
   * @param pEvent
   *          event object that must be sent to the listeners.
   */
  public synchronized void sendSearchProjectUpdateEvent(SearchProjectUpdateEvent pEvent) {
    synchronized (mProjectUpdateListeners) {
      for (SearchProjectUpdateListener l : mProjectUpdateListeners) {
        l.onAfterIndexingTask(pEvent);
      }
    }
  }

  /**
   * This method is used to create a new instance of SearchProject in the system
   * (persist it in the database). It creates SearchProject entity and initial
   * content set then puts both to the database.
   * 
   * @param pName
   *          name of created entity. Project name must be unique across the
   *          system.
   * @param pDescription
   *          description string for the entity
   * @param pNoContent
   *          value of the project's noContent property
   * @param pInitialContentSetName
   *          name of initial content set that will be created and added to the
   *          new SearchProject instance
   * @param pInitialContentSetDescription
   *          description string for the initial content that will be created.
   * @param pInitialContentSetContentLabel
   *          content label property value for initial content
   * @param pLocale
   *          is used to determine propper default environment name
   * @throws DuplicateRecordException
   *           thrown if another project with the same name already exist in the
   *           system.
   * @throws PersistenceException
   *           thrown if error occurs during creating instance in the database.
   */
  public SearchProject createSearchProject(
    String pName,
    String pDescription,
    boolean pNoContent,
    String pInitialContentSetName,
    String pInitialContentSetDescription,
    String pInitialContentSetContentLabel,
    Locale pLocale) 
    throws DuplicateRecordException, PersistenceException {

    // The label check runs before the project exists. A clash therefore aborts creation before any
    // project, index or environment is persisted.
    checkTargetTypeAndContentLabel(null, getDefaultTargetType(), pInitialContentSetContentLabel); 
    SearchProject newProject = createSearchProject(pName, pDescription, getDefaultTargetType(), pNoContent, pLocale, true);
    try {
      LogicalPartition initialCS =
        getRoutingSystemService().createLogicalPartition(newProject.getIndex());
      initialCS.setName(pInitialContentSetName);
      initialCS.setDescription(pInitialContentSetDescription);
      initialCS.setContentLabel(pInitialContentSetContentLabel);
      getRoutingSystemService().updateLogicalPartition(initialCS);          
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    } catch (EJBException e) {
      throw new PersistenceException(e);
    }

    return newProject;
  }


  /**
   * This method is used to create a new instance of SearchProject
   * in the system (persist it in the database). It creates the SearchProject
   * entity with a new index, the default indexing and production environments
   * and the default sync tasks.
   * 
   * @param pName
   *          name of created entity. Project name must be unique across the
   *          system.
   * @param pDescription
   *          description string for the entity
   * @param pTargetType
   *          target type of the primary environment
   * @param pLocale
   *          is used to determine propper default environment name
   * @throws DuplicateRecordException
   *           thrown if another project with the same name already exist in the
   *           system.
   * @throws PersistenceException
   *           thrown if error occurs during creating instance in the database.
   */
  private SearchProject createSearchProject(
    String pName,
    String pDescription,
    String pTargetType,
    boolean pNoContent,
    Locale pLocale,
    boolean pAddDefaultLanguage) throws DuplicateRecordException, PersistenceException {
    try {
      if (PerformanceMonitor.isEnabled())
      {
        PerformanceMonitor.startOperation("createSearchProject", getName());
      }

      try {
        // An empty result or a FinderException both count as no duplicate. Only a non-empty result
        // stops creation.
        if (!getRepositoryHomes().getSearchProjectHome().findByName(pName).isEmpty()) {
          throw new DuplicateProjectNameException();
        }
      } catch (FinderException fe) {
        // not found, so no duplicate records
      }

      SearchProject newSearchProject =
        getRepositoryHomes().getSearchProjectHome().create();
      newSearchProject.setName(pName);
      newSearchProject.setDescription(pDescription);
      newSearchProject.setNoContent(pNoContent);
      // The index is created and persisted before the project is linked to it and written.
      SearchIndex newIndex = getRoutingSystemService().createSearchIndex();
      getRoutingSystemService().updateSearchIndex(newIndex);
      newSearchProject.setIndex(newIndex);
      newSearchProject.writeInstance();

      // The host name is resolved once and shared by both default environments.
      String hn = getDefaultHostName();

      // The first choice is the project name substituted into the localized indexing pattern. If
      // another environment already has that name, the same pattern is filled with a counter from
      // 1 instead.
      String indexingEnvName = getIndexingEnvironmentName(pName, pLocale);
      if (getRoutingSystemService().getSearchEnvironmentByName(indexingEnvName) != null) {
        String indexingEnvNamePattern = 
          getMessageResources().getMessageFromBundle(pLocale, INDEXING_ENV_KEY); 
    	indexingEnvName = getEnvironmentName(indexingEnvNamePattern, getRoutingSystemService(), 1);        
      }

      // The indexing environment is created with a null target name so that findPrimaryEnvironment
      // never picks it. Only the production environment created next carries a target type and
      // becomes the project's primary environment.
      addDefaultEnvironment(newSearchProject, SearchEnvironmentEnvType
        .getIndexing(), indexingEnvName, null,
        hn);

      String defNamePattern = 
        getMessageResources().getMessageFromBundle(pLocale, DEFAULT_ENV_KEY); 
      String defName = getEnvironmentName(defNamePattern, getRoutingSystemService(), 1);        
      SearchEnvironment defEnv = addDefaultEnvironment(newSearchProject, SearchEnvironmentEnvType
        .getProduction(), defName, pTargetType, hn);
      // Sync tasks are bound only to the production environment, not to the indexing one.
      addDefaultSyncTasks(newSearchProject, pLocale, defEnv);

      if (pAddDefaultLanguage) {
        // Creation from copySearchProject passes false here, so only new projects get the default
        // language.
        addDefaultLanguageToProject(newSearchProject.getId());
      }
      
      return newSearchProject;
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    } catch (CreateException e) {
      throw new PersistenceException(e);
    } finally {
      // endOperation is guarded the same way as startOperation. A stack mismatch is logged, not
      // thrown, so it never replaces the method's real result or exception.
      if (PerformanceMonitor.isEnabled()) {
        try {
          PerformanceMonitor.endOperation("createSearchProject", getName());
        } catch (PerfStackMismatchException e) {
          if(isLoggingError()){
            logError(e);
          }
        }
      }
    }

  }

  private String getIndexingEnvironmentName(String pProjectName, Locale pLocale) {
    String indName = getMessageResources().getMessageFromBundle(pLocale, INDEXING_ENV_KEY);
    // String.replace substitutes every literal "{0}", not MessageFormat placeholders. For example,
    // the pattern "{0} indexing" with project "Books" gives "Books indexing".
    return indName.replace(PATTERN_PARAM, pProjectName);
  }

  /**
   * Adds the default language configuration to the project
   * @param pProjectId
   */
  private void addDefaultLanguageToProject(String pProjectId) {
    try {
      // Any failure while setting the language is logged and swallowed, so project creation never
      // fails because of it.
      ContentService cs = ServiceFactory.getInstance().getContentService();
      String adapterId = cs.getLocalCustomizationAdapterId();
      ProjectCustomizationDataSelection pcds = 
        cs.createProjectCustomizationDataSelection(
          adapterId, 
          pProjectId, 
          CustomizationType.LANGUAGE_CONFIGURATION, 
          null);
      List<String> items = new ArrayList<String>(1);   
      items.add(getDefaultLanguage());
      pcds.setMembers(items);
      cs.saveProjectCustomizationDataSelection(pcds);
      Properties properties = new Properties();
      // Properties rejects a null key. If no default language is set, the exception raised here is
      // caught and logged below.
      properties.put(getDefaultLanguage(), "");
      ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(pcds, properties);
      cs.saveProjectCustomizationDataSelection(pcds);
    } catch (Exception e) {
      if(isLoggingError()){
        logError(e);
      }
    }
  }

  //
  // THE FOLLOWING METHODS MAPPING BETEWEEN "PRODUCTION" AND "OTHER" PROJECTS
  //
  /**
   * Finds the "parent" "Production" project of an "Other" project.
   */
  public SearchProject getParentProject(String pChildProjectId) {
    SearchProject retVal = null;
    if (!StringUtils.isEmpty(pChildProjectId)) {
      try {
        retVal = getParentProject(getSearchProjectById(pChildProjectId));
      } catch (ObjectNotFoundException e) {
        // ignore exception
      }
    }
    return retVal;
  }

  public SearchProject getParentProject(SearchProject pChildProject) {
    return getParentProject(pChildProject, getProductionProjects());
  }

  /**
   * Iterate through the given production projects to find the parent of the
   * given child project, using the childProject's linked partitions.
   * Intended as an optimized version of 'getParentProject', to avoid searching
   * on targetTypes that are already known.
   * 
   * @param pChildProject
   * @param productionProjects
   * @return Parent project for the given child project, or null if none found.
   */
  private SearchProject getParentProject(SearchProject pChildProject, Collection<SearchProject> productionProjects) {
    SearchProject retVal = null;
    
    String targetType = pChildProject == null ? null : pChildProject.getTargetType();
    // Only projects whose target type is non-empty and differs from the default, ignoring case,
    // can have a parent. Production projects always yield null here.
    if (!StringUtils.isEmpty(targetType)
      && ! getDefaultTargetType().equalsIgnoreCase(targetType)) {

      // A child project is linked to its parent through the sharedIds of their logical partitions.
      Set<String> sharedIds = new HashSet<String>();
      List<LogicalPartition> contentSets = pChildProject.getIndex().getLogicalPartitions();
      for (LogicalPartition cs : contentSets) {
        sharedIds.add(cs.getSharedId());
      }

      for (SearchProject p : productionProjects) {
        // Only the first partition of each production project is compared, and production projects
        // with no partitions are skipped. The first match in collection order wins.
        if (!p.getIndex().getLogicalPartitions().isEmpty()) {
          LogicalPartition lp = p.getIndex().getLogicalPartitions().get(0);
          if (sharedIds.contains(lp.getSharedId())) {
            retVal = p;
            break;
          }
        }
      }
    }
    
    return retVal;
  }
  
  /**
   * Gets the set of child projects based on the given "Production" project
   * 
   * @param pParentProject the production project
   * @return the project's 'child' projects if any, or an empty set.
   */
  public Collection<SearchProject> getChildProjects(SearchProject pParentProject) {
    String targetType = pParentProject == null ? null : pParentProject.getTargetType();
    // Only a project with the default target type, ignoring case, can have children. Any other
    // project gets an empty, immutable set.
    if (!StringUtils.isEmpty(targetType)
      && getDefaultTargetType().equalsIgnoreCase(targetType)) {
      
      // The production list is fetched once and reused for every candidate, instead of once per
      // project.
      Collection<SearchProject> productionProjects = getProductionProjects();  
      Collection<SearchProject> children = new ArrayList<SearchProject>();
      try {
        // Every project is tested, including production ones. Those drop out because
        // getParentProject returns null for them.
        for (SearchProject p : getSearchProjects()) {
          SearchProject parentProject = getParentProject(p, productionProjects);
          // Parent and child are matched by id, not by object identity.
          if (parentProject != null && pParentProject.getId().equals(parentProject.getId())) {
            children.add(p);
          }
        }
        return children;
      } catch (ObjectNotFoundException e) {
        // fall through, return an empty set.
      }
    }
    // Collections.emptySet is immutable, so callers must not add to the result.
    return Collections.emptySet();
  }
  
  /**
   * Fetch the child projects for the 'production' project identified by the given 
   * parentProjectId, or an empty set if no such children exist.
   * 
   * @param pParentProjectId the 'production' project's id
   * @return the 'child' projects reference by the parent project's id, or an empty set
   *          if the parent id is null or empty, or if the parent project has no children.
   */
  public Collection<SearchProject> getChildProjects(String pParentProjectId) {
    if (!StringUtils.isEmpty(pParentProjectId)) {
      try {
        return getChildProjects(this.getSearchProjectById(pParentProjectId)); 
      } catch (ObjectNotFoundException e) {
      }
    }
    return Collections.emptySet();    
  }
  
  public Collection<LogicalPartition> findContentSetsByContentLabel(String pContentLabel) {
    Collection<LogicalPartition> css = new ArrayList<LogicalPartition>();
    for (SearchProject p : getProductionProjects()) {
      for (LogicalPartition cs : p.getIndex().getLogicalPartitions()) {
        // pContentLabel must not be null. Matching ignores case and covers only production
        // projects.
        if (pContentLabel.equalsIgnoreCase(cs.getContentLabel())) {
          css.add(cs);
        }
      }
    }
    return css;
  }

  
  //
  // END BIDIRECTIONAL PROJECT/CONTENTSET/CHILDPROJECT CONTENT LABEL MAPPING
  //

  public Collection<SearchProject> findProjectsByTargetType(String pTargetType) {
    try {
      return getRepositoryHomes().getSearchProjectHome().findByTargetType(pTargetType);
    } catch (FinderException e) {
      if(isLoggingError()){
        logError(e);
      }
    }
    // A finder failure is logged and yields an empty, immutable set.
    return Collections.emptySet();
  }

  public SearchEnvironment getIndexingEnvironmentForProject(SearchProject project) {
    return getEnvironmentForProjectByType(project, SearchEnvironmentEnvType.getIndexing());
  }

  public SearchEnvironment getWorkbenchEnvironmentForProject(SearchProject project) {
    return getEnvironmentForProjectByType(project, SearchEnvironmentEnvType.getWorkbench());
  }

  public SearchEnvironment getEnvironmentForProjectByType(SearchProject project, SearchEnvironmentEnvType pEnvType) {
    Collection adminEnvironmentCollection = project.getSearchEnvironments();
    // This returns the first environment of the given type in set iteration order, or null if
    // there is none.
    for (Iterator adminEnvironmentIterator = adminEnvironmentCollection.iterator(); adminEnvironmentIterator.hasNext();) {
      SearchEnvironment adminEnvironment = (SearchEnvironment) adminEnvironmentIterator.next();
      if (adminEnvironment.getEnvType().equals(pEnvType)) {
        return adminEnvironment;
      }
    }
    return null;

  }


  /**
   * Creates an exact copy of the search Project specified by pId. The name of the copy will be changed to pNameOfCopy, however.
   * 
   * This basically amounts to searching for all the project's child items and using the appropriate 'clone' methods on them.
   */
  public SearchProject copySearchProject(String pId, String pNameOfCopy, String pDescription, String pTargetType, Locale pLc) throws UsageException,
      DuplicateRecordException, CreateException, ObjectNotFoundException, PersistenceException, FinderException {

    SearchProject srcProject = getSearchProjectById(pId);

    // The copy is created with a fresh index, default environments and sync tasks, but without the
    // default language. The source's customizations are copied instead.
    SearchProject dstProject =
        createSearchProject(pNameOfCopy, pDescription, pTargetType, srcProject.isNoContent(), pLc, false);

    try {
      // The cloned index replaces the one createSearchProject attached.
      dstProject.setIndex(getRoutingSystemService().cloneIndex(srcProject.getIndex()));

      // copy the content sources of the source partitions to the cloned ones
      SearchIndex searchIndexSrc = srcProject.getIndex();
      List<LogicalPartition> logicalPartListSrc =
          (searchIndexSrc == null) ? null : searchIndexSrc.getLogicalPartitions();

      SearchIndex searchIndexDst = dstProject.getIndex();
      List<LogicalPartition> logicalPartListDst =
          (searchIndexDst == null) ? null : searchIndexDst.getLogicalPartitions();
              
      // Partitions are paired by position, so this relies on cloneIndex keeping the source order.
      copyContent(logicalPartListSrc, logicalPartListDst);
    } catch (RoutingRepositoryException e) {
      throw new PersistenceException(e);
    }

    // Copy Extraconfig object.
    if (srcProject.getExtraConfig() != null) {
      // we set it only if it was set previously
      srcProject.getExtraConfig().copyTo(dstProject.getExtraConfig());
    }
    
    // recreate all customization items
    if (srcProject.getIndex() == null || srcProject.getIndex().getLogicalPartitions() == null) {
      // nothing to do no project side customizations
      dstProject.writeInstance();
      return dstProject;
    }

    ContentService cs = ServiceFactory.getInstance().getContentService();

    Collection<ProjectCustomizationDataSelection> customDataIndex =
        getRepositoryHomes().getProjectCustomizationDataSelectionHome().findByProject(srcProject.getId());

    // Link the newly copied customization data selections to the new project.
    for (ProjectCustomizationDataSelection srcCustomData : customDataIndex) {
      ContentSourceAdapter adapter = srcCustomData.getContentSourceAdapter();

      // create the selection for the copied project
      ProjectCustomizationDataSelection dstCustomData =
          cs.createProjectCustomizationDataSelection(
              adapter.getId(), dstProject.getId(),
              CustomizationType.getEnumFromString(srcCustomData.getCustomizationDataType()), null);
      srcCustomData.copyTo(dstCustomData);

      try {
        CustomizationDataAdapter cda =
            ServiceFactory.getInstance().getContentService().getCustomizationAdapterFromContentSourceAdapter(
                adapter);
        // check is customization adapter "autoApply"
        if (cda != null && cda.isAutoApplyAll()) {
          ContentSourceAdapter adapterNew = cs.copyAdapter(adapter);
          dstCustomData.setContentSourceAdapter(adapterNew);
        }

      } catch (RuntimeException e) {
        if (isLoggingWarning()) {
          logWarning("Customization adapter is unavailable: "
              + ServiceFactory.getInstance().getContentService().getAdapterPath(adapter)
              + "; see the error in the debug log (loggingDebug should be enabled).");
        }
        if (isLoggingDebug()) {
          logDebug(e);
        }
      } catch (AdapterException e) {
        if (isLoggingWarning()) {
          logWarning("Unable to retrive customization adapter for "
              + ServiceFactory.getInstance().getContentService().getAdapterPath(adapter), e);
        }
      }
      dstCustomData.setProject(dstProject);
      // The new selection becomes its own shared root instead of sharing the source's sharedId.
      dstCustomData.setSharedId(dstCustomData.getId());
      cs.saveProjectCustomizationDataSelection(dstCustomData);
      // The selection is saved before the advanced setting is applied and saved again afterwards,
      // mirroring addDefaultLanguageToProject.
      if (srcCustomData.getExtraConfig() != null) {
        ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(dstCustomData,
            srcCustomData.getExtraConfig().getConfiguration());
        cs.saveProjectCustomizationDataSelection(dstCustomData);
      }
    }

    dstProject.writeInstance();
    return dstProject;
  }


  /**
   * Initiates deletion of the project with specified parameters.
   * 
   * @param pSearchProjectId the id of the project to be deleted.
   * @param pDeleteContentSource true if content source should be deleted
   * @param pDeleteSearchEnvironment true if search environments attached to this project should be deleted.
   * 
   */
  public void deleteSearchProject(String pSearchProjectId, boolean pDeleteContentSource, boolean pDeleteSearchEnvironment)
      throws FinderException, ObjectNotFoundException, PersistenceException, RemoveException {

    ArrayList<Object> itemsToDelete = new ArrayList<Object>();
    SearchProject searchProject = getSearchProjectById(pSearchProjectId);

    searchProject.prepareInstanceForWrite();
    List<SearchIndex> indexesToBeDeleted = new ArrayList<SearchIndex>();
    RoutingSystemService rss = getRoutingSystemService();
    for(Iterator<?> iter = searchProject.getSearchEnvironments().iterator(); iter.hasNext();) {
      SearchEnvironment environment = (SearchEnvironment) iter.next();

      String envType = environment.getEnvType().toString();
      // Production and staging environments are kept unless pDeleteSearchEnvironment is set.
      // Indexing and any other types are always deleted. The type is matched by its string form
      // against "production" and "staging".
      if(pDeleteSearchEnvironment || !(envType.equals(TYPE_ENV_PRODUCTION) || envType.equals(TYPE_ENV_STAGING))) {
        try {
          // The environment's current index is queued and deleted only after the project has been
          // removed. A null current index is skipped later.
          indexesToBeDeleted.add(environment.getCurrentIndex());
          rss.deleteSearchEnvironment(environment);
        } catch (RoutingRepositoryException e) {
          if(isLoggingError()) {
            logError("Unable to delete search environment: " + environment.getId(), e);
          }
        }            
      } else {
        // A kept environment is unlinked from the project instead of deleted, so it survives
        // without a parent project.
        environment.setParentProject(null);
        environment.setParentProjectName(null);
        // the following clears any routing related variations that may have been assigned to this environment's host
        // when we unlink the env from the project/target, regardless of whether our target is PROD or not.
        for (SearchEnvironmentHost seh : environment.getHosts()) {
          seh.setReservedSharedLpIds((Set) null);
        }
        rss.updateSearchEnvironment(environment);
      }
    }
    // The environment set is emptied and written before anything else is deleted, so the project
    // never references a deleted environment.
    searchProject.getSearchEnvironments().clear();
    searchProject.writeInstance();

    // The selections are copied into a separate set before the project's collection is cleared.
    // Clearing would otherwise empty the collection that is about to be unlinked and deleted.
    Collection<Object> custSet = new HashSet<Object>();
    custSet.addAll(searchProject.getCustomizationDataSelections());

    searchProject.getCustomizationDataSelections().clear();
    searchProject.writeInstance();

    // revoke customization data selection to from project
    itemsToDelete.addAll(custSet);

    for (Iterator<?> iter1 = custSet.iterator(); iter1.hasNext();) {
      ProjectCustomizationDataSelection ds = (ProjectCustomizationDataSelection) iter1.next();
      ds.setProject(null);
      ds.writeInstance();
    }

    getRepositoryService().deleteCollection(itemsToDelete);
    itemsToDelete.clear();


    // delete content before index deletion 
    SearchIndex indexToDelete = searchProject.getIndex();
    
    // delete nonshared content
    if (indexToDelete != null && pDeleteContentSource && indexToDelete.getLogicalPartitions() != null) {
      deleteNonsharedContent(searchProject);
    } 
    
    // Ids are collected first and the definitions deleted only after the project's collection is
    // cleared and written, so the project never points at a deleted definition.
    Collection<String> idList = new ArrayList<String>();
    // remove all task definitions
    for (Iterator<?> iter2 = searchProject.getSyncTaskDefinitions().iterator(); iter2.hasNext();) {
      SyncTaskDefinition taskDef = (SyncTaskDefinition) iter2.next();
      idList.add(taskDef.getId());
    }
    searchProject.getSyncTaskDefinitions().clear();
    searchProject.writeInstance();
    
    for (String taskDefId : idList) {
      getServiceFactory().getSyncService().deleteSyncTaskDefinition(taskDefId);
    }
    
    getRepositoryService().deleteCollection(itemsToDelete);
    
    // remove all task instances
    Collection<?> syncTasks = getRepositoryHomes().getSyncTaskHome().findByProject(searchProject.getId());    
    for (Iterator<?> iterator = syncTasks.iterator(); iterator.hasNext();) {
      SyncTask task = (SyncTask) iterator.next();
      getServiceFactory().getSyncService().deleteSyncTask(task.getId());
    }
    Collection<?> baseSyncTasks = getRepositoryHomes().getBaseSyncTaskHome().findByProject(searchProject.getId());
    for (Iterator<?> iterator = baseSyncTasks.iterator(); iterator.hasNext();) {
      BaseSyncTask baseTask = (BaseSyncTask) iterator.next();
      getServiceFactory().getSyncService().deleteBaseSyncTask(baseTask.getId());
    }
    // The project is removed before its indexes. deleteIndex still unlinks any other project that
    // references the same index.
    searchProject.remove();

    if (indexToDelete != null) {
      try {
        deleteIndex(indexToDelete);
      } catch (RoutingRepositoryException e) {
        // Failure to delete the index is only logged, because the project is already gone at this
        // point.
        logError("Unable to delete Index: " + indexToDelete.getId());
      }
    }
    
    for(SearchIndex i : indexesToBeDeleted) {
      // This skips null current indexes and any index already removed, for example the project's
      // own index deleted just above.
      if(i != null && !i.isRemoved()) {
        try {
          deleteIndex(i);
        } catch (RoutingRepositoryException e) {
          logError("Unable to delete Index: " + i.getId());
        }        
      }
    }
    
    try {
      getRoutingSystemService().deleteAllOldIndexes();
    } catch (RoutingRepositoryException e) {
      logWarning("Some old indexes from the project might not have been deleted: " + e.getMessage());
    }

    // send the delete event to all waiting listeners so they can react on
    // logical partitions changes.
    sendSearchProjectDeleteEvent(new SearchProjectDeleteEvent(pSearchProjectId));
  }

  public SearchEnvironment findPrimaryEnvironment(SearchProject pProject) throws ObjectNotFoundException {
    // The primary environment is the first one with a non-empty target name. When there is none,
    // this throws instead of returning null, and updateSearchProject turns that into a
    // PersistenceException.
    for (SearchEnvironment se : (Set<SearchEnvironment>) pProject.getSearchEnvironments()) {
      if (!StringUtils.isEmpty(se.getTargetName())) {
        return se;
      }
    }
    throw new ObjectNotFoundException("There is no primary environment defined for the project " + pProject.getId());
  }

  /**
   * This method is used to update instance of the SearchProject in the system
   * (persist it in the database).
   * 
   * @param project
   *          Instance of SearchProject class
   */
  public void updateSearchProject(SearchProject project) {
    project.writeInstance();
  }

  /**
   * This method is used to update instance of the SearchProject in the system
   * (persist it in the database). 
   * 
   * @param pProject
   *          Instance of SearchProject class
   * @param pName
   *          new name of the SearchProject
   * @param pDescription
   *          new description of the SearchProject
   * @param pTargetType
   *          new target type of the primary environment
   * @param pNoContent
   *          new noContent value for the project and its child projects
   * @param pLocale
   *          is used to determine propper environment value
   * @throws PersistenceException
   *           thrown if there is a problem writing instance to the database 
   * @throws DuplicateRecordException
   *           thrown if a project with the same name already exist in the system          
   */
  public void updateSearchProject(SearchProject pProject, String pName, String pDescription, 
      String pTargetType, boolean pNoContent, Locale pLocale) throws PersistenceException, DuplicateRecordException {
    
    // check there are no projects with the same name
    if(!pProject.getName().equals(pName)) {
      try {
        if(!getSearchProjectsByName(pName).isEmpty()) {             
          throw new DuplicateProjectNameException();
        }
      } catch(ObjectNotFoundException onfe) {        
        if(isLoggingError()) {
          logError(onfe);
        }
      }
    }
        
    SearchEnvironment primaryEnv;
    try {
      primaryEnv = findPrimaryEnvironment(pProject);
    } catch (ObjectNotFoundException e) {
      throw new PersistenceException(e);
    }
    if (primaryEnv != null && !primaryEnv.getTargetName().equals(pTargetType)) {
      // check all contentSets marked with the same (new) target type/content label and throw exception if any of them is found.
      for (LogicalPartition lp : pProject.getIndex().getLogicalPartitions()) {
        checkTargetTypeAndContentLabel(pProject.getId(), pTargetType, lp.getContentLabel());
      }
      primaryEnv.setTargetName(pTargetType);
      getRoutingSystemService().updateSearchEnvironment(primaryEnv);
    }
    // Environments are renamed while pProject still holds the old name, because the check below
    // looks for the old project name inside each indexing environment's name. Moving setName above
    // this block would stop those environments from ever being renamed.
    if(!pProject.getName().equals(pName)){
      for (SearchEnvironment se : (Set<SearchEnvironment>) pProject.getSearchEnvironments()) {
        se.setParentProjectName(pName);
        // naming rule applies only to an indexing environment whose name still contains the old project name
        if (SearchEnvironmentEnvType.getIndexing().equals(se.getEnvType())
        && se.getEnvName().contains(pProject.getName())) {
          String newIndexingEnvName = getIndexingEnvironmentName(pName, pLocale);
          // The renamed indexing environment keeps its old name when the new one is already taken.
          // The rename does not fall back to a numbered name as creation does.
          if (getRoutingSystemService().getSearchEnvironmentByName(newIndexingEnvName) == null) {
            se.setEnvName(newIndexingEnvName);
          }
        }    
        getRoutingSystemService().updateSearchEnvironment(se);
      }
    }
        
    pProject.setName(pName);
    pProject.setDescription(pDescription);
    pProject.setNoContent(pNoContent);
    
    // Linked child projects receive the same noContent value as their parent.
    for (Object project : pProject.getChildProjects()) {
      SearchProject linkedProject = (SearchProject) project;
      linkedProject.setNoContent(pNoContent);
    }
    
    pProject.writeInstance();
  }
  
  /**
   * Checks for target type/content label uniqueness. If there is a ContentSet marked with the same (new) 
   * target type/content label then the new content label cannot be applied to the contentset. 
   * 
   * 
   * @param pProjectId
   *          id of the SearchProject to be updated
   * @param pTargetType
   *          new value of the Search Project's target type
   * @param pContentLabel
   *          new value of the content label
   * @throws DuplicateRecordException
   *           thrown if any ContentSet is marked with the same target type/conntent label
   */
  
  private void checkTargetTypeAndContentLabel(String pProjectId, String pTargetType, String pContentLabel)
      throws DuplicateRecordException {
    try {
      for (SearchProject p : getSearchProjects()) {
        try {
          // This compares only each project's primary environment target name, case-sensitively,
          // and skips the project being checked. A null pProjectId excludes no project. A project
          // without a primary environment is logged and skipped.
          if (!p.getId().equals(pProjectId) && findPrimaryEnvironment(p).getTargetName().equals(pTargetType)) {
            for (LogicalPartition lp : p.getIndex().getLogicalPartitions()) {
              // pContentLabel must not be null, because equals is called on it.
              if (pContentLabel.equals(lp.getContentLabel())) {
                // This is thrown on the first clash, before the caller has changed anything.
                throw new DuplicateTargetTypeAndContentLabelException();
              }
            }
          }
        } catch (ObjectNotFoundException e) {
          if(isLoggingError()){
            logError(e);
          }
        }
      }
    } catch (ObjectNotFoundException e) {
      if(isLoggingError()){
        logError(e);
      }
    }
  }

  /**
   * This method is used to retrieve all existing projects from the repository.
   * 
   * @throws ObjectNotFoundException
   */
  public Collection<SearchProject> getSearchProjects() throws ObjectNotFoundException {
    try {
      return getRepositoryHomes().getSearchProjectHome().findAll();
    } catch (FinderException fe) {
      throw new ObjectNotFoundException("Getting Search Projects error", fe, "n/a", "SearchProject");
    }
  }

  public Collection<SearchProject> getProductionProjects() {
    return findProjectsByTargetType(getDefaultTargetType()); 
  }

  /**
   * This method is used to retrieve project(s) with given name.
   * 
   * @throws ObjectNotFoundException
   */
  public Collection<SearchProject> getSearchProjectsByName(String pName) throws ObjectNotFoundException {
    try {
      return getRepositoryHomes().getSearchProjectHome().findByName(pName);
    } catch (FinderException fe) {
      throw new ObjectNotFoundException(fe);
    }
  }

  /**
   * This method is used to retrieve the project with given ID.
   * 
   * @throws ObjectNotFoundException
   */
  public SearchProject getSearchProjectById(String pId) throws ObjectNotFoundException {
    try {
      return getRepositoryHomes().getSearchProjectHome().findByPrimaryKey(pId);
    } catch (FinderException fe) {
      throw new ObjectNotFoundException("SearchProject", fe, pId, "searchProject");
    }
  }

  /**
   * Useful method to track search projects and customizations
   */
  public Collection findSearchProjectsByCustomizationItem(
      String pCustomizationDataType,
      String pCustomizationSourceAdapterId,
      String pTopicSetId) {

    // get all customizationDataSelection elements
    Collection selections = null;
    try {
      selections =
          getRepositoryHomes().getProjectCustomizationDataSelectionHome().findAll();
    } catch (FinderException ex) {
      return Collections.EMPTY_SET;
    }

    // iterate to find proper selections
    Set projects = new HashSet(4);
    for (Iterator iter = selections.iterator(); iter.hasNext();) {
      ProjectCustomizationDataSelection selection =
          (ProjectCustomizationDataSelection) iter.next();
      // A project matches when one of its selections has the given type and adapter id and
      // contains pTopicSetId. The Set keeps each project only once.
      if (pCustomizationDataType.equals(selection.getCustomizationDataType())
          && pCustomizationSourceAdapterId.equals(selection.getContentSourceAdapter().getId())
          && selection.getMembers().contains(pTopicSetId)) {

        // ... found one
        projects.add(selection.getProject());
      }
    }

    return projects;
  }

  /**
   * This method is used for adding a content source to a logical partition.
   * 
   * @param partition
   *          logical partition the content source is added to
   * @param csset
   *          content source to be added
   * @throws PersistenceException
   * @throws UsageException
   * @throws ObjectNotFoundException
   */
  public void addContent(LogicalPartition partition, ContentSource csset) throws UsageException, PersistenceException, ObjectNotFoundException {
    // Attaching only repoints the content source's parent and writes it, so any earlier partition
    // loses it implicitly.
    csset.setParentLogicalPartition(partition);
    csset.writeInstance();
  }

  /**
   * This method is used for removing content source from a logical partition.
   * 
   * @param partition
   *          logical partition the content source is removed from
   * @param csset
   *          content source to be removed
   * @throws PersistenceException
   * @throws UsageException
   */
  public void removeContent(LogicalPartition partition, ContentSource csset) throws UsageException, PersistenceException {
    csset.setParentLogicalPartition(null);
    csset.writeInstance();
  }

  /**
   * This method is used to retrieve the <code>LogicalPartition</code> instance by id.
   */
  public LogicalPartition getLogicalPartitionById(String pId) throws ObjectNotFoundException {
    try {
      return getRoutingSystemService().getLogicalPartition(pId);
    } catch (RoutingRepositoryException fe) {
      throw new ObjectNotFoundException("LogicalPartition " + pId + " not found", fe, pId, "SearchProject");
    }
  }

  /**
   * Creates the default Sync task definitions based on the project and locale
   * 
   * @param pProject,
   *          the project the task definitions will be assigned to
   * @param pLocale,
   *          the locale the task names will be generated from
   * @param pEnvironment,
   *          the search environment the task definitions are created for
   * @throws CreateException
   *           thrown when any exception occurred during the creation.
   * @throws PersistenceException
   *           thrown when persisting of the object was not successful.
   */
  private void addDefaultSyncTasks(
    SearchProject pProject,
    Locale pLocale,
    SearchEnvironment pEnvironment)
    throws CreateException, PersistenceException {
    try {
      if(isLoggingTrace()) {
        logTrace("addDefaultSyncTasks for " + pProject.getName());    
      }

      SyncService syncService = getServiceFactory().getSyncService();
      Collection<SearchEnvironment> envs = new ArrayList<SearchEnvironment>();
      envs.add(pEnvironment);
      
      if(isLoggingTrace()) {
        logTrace("Creating DEFAULT Complete TASK");    
      }
      String fillTaskName  =
        getMessageResources().getMessageFromBundle(pLocale, "synchronization_automatic.default.task.full");
      // The full task is created before the incremental one, and both target the same
      // single-environment list.
      SyncTaskDefinition fullTask =
        syncService.createFullSyncTaskDefinition(pProject, fillTaskName, envs);
      syncService.saveSyncTaskDef(fullTask);
            
      if(isLoggingTrace()) {
        logTrace("Creating DEFAULT Incremental TASK");    
      }
      String incTaskName =
        getMessageResources().getMessageFromBundle(pLocale, "synchronization_automatic.default.task.incremental");
      SyncTaskDefinition incTask =
        syncService.createIncrementalSyncTaskDefinition(pProject, incTaskName, envs);
      syncService.saveSyncTaskDef(incTask);     
    }   
    catch(CreateException e){    
      logError("addDefaultSyncTasks EXCEPTION CreateException ",e);      
      throw e;
    } catch (PersistenceException e) {          
      logError("addDefaultSyncTasks EXCEPTION PersistenceException ",e);      
      throw e;
    }
    catch (RuntimeException e) {
      logError("RuntimeException", e);
      e.printStackTrace();
    }
  }



  /**
   * Figures out a unique environment name based on the template 
   */
   public String getEnvironmentName(String pTemplate, RoutingSystemService pRss, int pStart)
  {
    // pTemplate must contain "{0}". Without it every attempt produces the same name, and if that
    // name is taken the loop never ends.
    String envName = null;
    String temporaryEnvName = null;
    int k = pStart;
    // The counter starts at pStart and the first free name wins. With template "Env {0}", start 1,
    // and "Env 1" and "Env 2" taken, the result is "Env 3".
    while (true) {
      temporaryEnvName=pTemplate.replace(PATTERN_PARAM, Integer.valueOf(k).toString());
      if (pRss.getSearchEnvironmentByName(temporaryEnvName) == null)
      {
        envName=temporaryEnvName;
        break;
      } 
      k++;
    } 
    return envName;
  }


  
  /**
   * Used to determine default environment hostname.
   */
  private String getDefaultHostName() {
    String hn;
    try {
      InetAddress address = InetAddress.getLocalHost();

      // first try to figure out a hostname
      hn = address.getHostName();
      // If no host name comes back, the InetAddress string form is used instead.
      if (hn == null || hn.length() == 0) {

        // as a fall-back try to use the IP address
        hn = address.toString();
      }
    } catch (UnknownHostException noIpAddrException) {
      // if first attempts failed try to use "localhost" as a host name...
      hn = "localhost";
    }
    return hn;
  }

  /**
   * This method is used to create and add default search environments for
   * search project instance.
   * 
   * @param pProject
   *          instance of the search project
   * @param pType
   *          the type of the environment that will be created. (@see
   *          SearchEnvironmentType)
   * @param pName
   *          name of the new environment
   * @param pTargetType
   *          target type that new environment may match.
   * @param pHost
   *          host name of the new environment
   * @throws RoutingRepositoryException
   */
  private SearchEnvironment addDefaultEnvironment(
    SearchProject pProject,
    SearchEnvironmentEnvType pType,
    String pName,
    String pTargetType,
    String pHost)
    throws RoutingRepositoryException {
    RoutingSystemService rss = getServiceFactory().getRoutingSystemService();
    SearchEnvironment newEnv =
        rss.createSearchEnvironment(
            pName,
            pType,
            SearchEnvironmentDeployType.getAutomatic(),
            SearchEnvironmentRollbackPolicyType.getLenient());

    try {
      // A failure to create the host is logged, and the environment is still created and linked
      // without a host.
      rss.createSearchEnvironmentHost(
          pHost,
          newEnv);
    } catch (UnknownHostException e) {
      logError(
          "Unable to create default localhost host for environment " + pType + "_" + pName,
          e);
    }

    newEnv.setParentProject(pProject.getId());
    newEnv.setParentProjectName(pProject.getName());
    newEnv.setTargetName(pTargetType);
    rss.updateSearchEnvironment(newEnv);
    // The environment is added to the project and the project is written on every call, so each
    // default environment is persisted on its own.
    pProject.getSearchEnvironments().add(newEnv);
    pProject.writeInstance();
    return newEnv;
  }

  /**
   * This method removes links to the <code>SearchIndex</code> from all
   * SearchProjects that use it as index or current index, then deletes the
   * index.
   */
  public void deleteIndex(SearchIndex pIndex) throws RoutingRepositoryException {
    // first remove all possible relations with this index that may have any
    // projects

    try {
      // Both index and currentIndex references are cleared before the index is deleted. If the
      // finder fails, unlinking is skipped and the index is deleted anyway.
      Collection<SearchProject> projects =
        getRepositoryHomes().getSearchProjectHome().findByIndex(pIndex.getId());
      for (SearchProject project : projects) {
        project.setIndex(null);
        project.writeInstance();
      }

      projects =
        getRepositoryHomes().getSearchProjectHome().findByCurrentIndex(pIndex.getId());
      for (SearchProject project : projects) {
        project.setCurrentIndex(null);        
        project.writeInstance();
      }
    } catch (FinderException fe) {
      // nothing to do, just proceed with deleting index.
    }

    getRoutingSystemService().deleteSearchIndex(pIndex);
  }
  
  /**
   * Method for getting all Content Source sets in project
   * 
   * @param project
   * @return Collection ContentSourceSet
   */
  public Collection<ContentSource> getContentByProject(SearchProject project) {
    Collection<ContentSource> contentSourceSets = new HashSet<ContentSource>();
    // A null project or index yields an empty set. The HashSet drops duplicate content sources.
    if (project != null && project.getIndex() != null) {
      Iterator partitionIter = project.getIndex().getLogicalPartitions().iterator();
      while (partitionIter.hasNext()) {
        // iterate through paritions
        LogicalPartition partition = (LogicalPartition) partitionIter.next();
        // get content for each partition
        try {
          contentSourceSets.addAll(getContentSourcesByPartition(partition));
        } catch (FinderException e) {
          logWarning("No content for logical partition " + partition.getId());
        }
      } 
    }
    return contentSourceSets;
  }
  
  /**
   * Deletes the content sources of all logical partitions of the project's index.
   */
  private void deleteNonsharedContent(SearchProject project) throws ObjectNotFoundException, PersistenceException {

      List<LogicalPartition> lps = project.getIndex().getLogicalPartitions();

      for (LogicalPartition partition : lps) {    
          try {
            // iterate throw sources and remove it
            for (ContentSource source : getContentSourcesByPartition(partition)) {
              getServiceFactory().getContentService().deleteContent(source.getId(), true);                    
            }                 
          } catch (FinderException e) {
            logError("Unable to find Content sources for partition", e);
          }
      }      
  }
  
  /*
   * Internal testing helper for the deletion mechanism: deletes the first
   * existing search project together with its content and search environments.
   */
    public void testDeleteNoPreserve ()  {    
      try {
    
      Collection coll =  getSearchProjects ();     
      if (!coll.isEmpty()) {
        // This deletes the first project in finder order, together with its content and all
        // environments. Any Throwable is only printed.
        SearchProject newProject = (SearchProject) coll.iterator().next();
        deleteSearchProject (newProject.getId(), true, true); 
      }
      } catch (Throwable t) {
        t.printStackTrace (System.err);
      }
    }

  
    /*
     * Internal testing helper for the deletion mechanism: deletes the first
     * existing search project, preserving its content and its production and
     * staging search environments.
     */  
    public void testDeletePreserve ()  {    
      try {
    
      Collection coll =  getSearchProjects ();     
      if (!coll.isEmpty()) {
        // This deletes the first project in finder order but keeps its content and its production
        // and staging environments.
        SearchProject newProject = (SearchProject) coll.iterator().next();
        deleteSearchProject (newProject.getId(), false, false); 
      }
      } catch (Throwable t) {
        t.printStackTrace (System.err);
      }
    }
        
   public Collection getFakeAdapters() {
   Collection retVal = new HashSet();
   try {
    // If the finder fails, the empty set created above is returned.
    retVal =  getRepositoryHomes().getContentSourceAdapterHome().findAll();
   } catch (FinderException fe) {
    // nothing to do
   }
   return retVal;
  }
  public ContentSourceAdapter createFakeAdapter(String name) throws CreateException, PersistenceException {
   ContentSourceAdapter csa = getRepositoryHomes().getContentSourceAdapterHome().create();
   csa.setName(name);
   csa.writeInstance();
   return csa;
  }
  
  public void deleteFakeAdapter(String id) throws FinderException  {
   ContentSourceAdapter csa = getRepositoryHomes().getContentSourceAdapterHome().findByPrimaryKey(id);
   ArrayList itemsToDelete = new ArrayList();
   itemsToDelete.add (csa);
   try {
     getRepositoryService().deleteCollection(itemsToDelete);
   }
   catch (Throwable t) {}
   
  }
  public ContentSource getContentById(String id) throws FinderException  {
    return getRepositoryHomes().getContentSourceHome().findByPrimaryKey(id);    
  }
  private ContentSourceAdapter createCSA() throws CreateException {
    return createCSA(getRepositoryHomes());
  }
  
  private ContentSourceAdapter createCSA(SearchAdminRepositoryHomes pHomes) throws CreateException {
    return pHomes.getContentSourceAdapterHome().create();
  }
  
  private ContentSource createContent() throws CreateException {
    return createContent(getRepositoryHomes());
  }
  
  private ContentSource createContent(SearchAdminRepositoryHomes pHomes) throws CreateException {
    return pHomes.getContentSourceHome().create();
  }
  

  /**
   * Find all ContentSource objects that belong to logical partition
   * 
   * @param logicalPartition
   * @return
   * @throws FinderException
   */
  public Collection<ContentSource> getContentSourcesByPartition(LogicalPartition logicalPartition) throws FinderException {
    return  ServiceFactory.getInstance().getRepositoryHomes().getContentSourceHome().findByLogicalPartition((String)logicalPartition.getPrimaryKey());
  }

  /**
   * 
   * 
   * <p>
   * Creates new {@link atg.searchadmin.repository.beans.ContentSource }
   * entities and link them to new logical partitions. The new content sources
   * will have the same properties in same order as old ones.
   * 
   * 
   * @param pOldLogicPartitionList
   * @param pNewLogicPartitionList
   * @throws CreateException
   *           if can not create {@link atg.searchadmin.repository.beans.ContentSource } entity
   */
  private void copyContent(List<LogicalPartition> pOldLogicPartitionList, List<LogicalPartition> pNewLogicPartitionList) throws CreateException {
    if (pOldLogicPartitionList != null && pNewLogicPartitionList != null) {
      Iterator<LogicalPartition> itOldLogicPartitionList = pOldLogicPartitionList.iterator();
      Iterator<LogicalPartition> itNewLogicPartitionList = pNewLogicPartitionList.iterator();

      // Partitions are paired by position, and pairing stops at the end of the shorter list. The
      // content label is copied before the content sources are cloned.
      while (itOldLogicPartitionList.hasNext() && itNewLogicPartitionList.hasNext()) {
        LogicalPartition oldLogicalPartition = itOldLogicPartitionList.next();
        LogicalPartition newLogicalPartition = itNewLogicPartitionList.next();

        newLogicalPartition.setContentLabel(oldLogicalPartition.getContentLabel());
        newLogicalPartition.writeInstance();
        createContentByLogicalPartition(oldLogicalPartition, newLogicalPartition);
      }
    }
  }

  /**
   * 
   * <p>
   * Creates new {@link atg.searchadmin.repository.beans.ContentSource }
   * entities for passed new logical partition. The new entity has same
   * properties as {@link atg.searchadmin.repository.beans.ContentSource}
   * entities which linked to old logical partition.
   * 
   * 
   * 
   * @param pOldLogicPartition
   *          logical partition which has links with
   *          {@link atg.searchadmin.repository.beans.ContentSource}
   * @param pNewLogicPartition
   *          logical partition which new
   * @throws CreateException
   */
  private void createContentByLogicalPartition(LogicalPartition pOldLogicPartition, LogicalPartition pNewLogicPartition) throws CreateException {
    Collection<ContentSource> contentCollection = null;
    try {
      contentCollection =
          ServiceFactory.getInstance().getRepositoryHomes().getContentSourceHome().findByLogicalPartition(
              (String) pOldLogicPartition.getPrimaryKey());
    } catch (FinderException e) {
      if(isLoggingError()){
        logError(e);
      }
    }
    // If the finder fails, no content is copied for this partition; the error is logged and the
    // copy continues.
    if (contentCollection != null) {
      for (ContentSource contentSource : contentCollection) {
        ContentSource cloneContentSource = ServiceFactory.getInstance().getContentService().cloneContentForCopy(pNewLogicPartition, contentSource);
        try {
          copyContentLevelOptions(contentSource, cloneContentSource);
        } catch (FinderException e) {
          if(isLoggingError()){
            logError("not found content source object by adapter (during copying of content level customizations)", e);
          }
        }
      }
    }
  }

  /**
   * 
   * <p>
   * Copies all customization, attached to content source, from pSource to
   * pDest
   * 
   * @param pSource
   *          source of customizations for pDest
   * @param pDest
   *          source which will hold all customizations which were assigned to
   *          pSource
   * @throws FinderException
   * @throws CreateException
   */
  private void copyContentLevelOptions(ContentSource pSource, ContentSource pDest) throws FinderException, CreateException {
    ContentSourceSetCustomizationDataSelectionHome factory =
        getRepositoryHomes().getContentSourceSetCustomizationDataSelectionHome();
    Collection<ContentSourceSetCustomizationDataSelection> dataSelectionsForSource =
        factory.findByContentSourceSet(pSource.getId());
    List<ContentSourceSetCustomizationDataSelection> dataSelectionsForDest =
        new ArrayList<ContentSourceSetCustomizationDataSelection>();
    ContentSourceSetCustomizationDataSelection copy;
    // copy all customization properties from cursor(old) to copy(new)
    for (ContentSourceSetCustomizationDataSelection cursor : dataSelectionsForSource) {
      copy = factory.create();
      cursor.copyTo(copy);
      // Each copied selection gets its own sharedId, so it is not linked to the source content's
      // selection.
      copy.setSharedId(copy.getId());
      copy.setContentSource(pDest);
      copy.setContentSourceAdapter(cursor.getContentSourceAdapter());// copy customizatinDataAdapter

      ExtraConfig config;
      if (cursor.getExtraConfig() != null) {
        config = getRepositoryHomes().getExtraConfigHome().create();
        cursor.getExtraConfig().copyTo(config);
      } else
        config = null;
      if (config != null) {
        config.writeInstance();
      }
      copy.setExtraConfig(config);
      copy.writeInstance();
      dataSelectionsForDest.add(copy);
    }

    // set all customization properties from(old)
    pDest.getCustomizationDataSelections().addAll(dataSelectionsForDest);
    pDest.writeInstance();
  }

  public void saveCachedCustomizations(SearchProject pProject, Map pCommands) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    // The map is stored with Java serialization, so all of its contents must be Serializable.
    // Otherwise an IOException propagates and nothing is written.
    oos.writeObject(pCommands);
    byte[] customizations = baos.toByteArray();
    pProject.setCachedCustomizations(customizations);
    pProject.writeInstance();
  }
  
  public Map getCachedCustomizations(SearchProject pProject) throws IOException {
    Map commands = null;
    byte[] commandBytes = pProject.getCachedCustomizations();
    try {
      // If a stored class cannot be loaded, the result is null, as if nothing had been cached.
      commands = (Map) new ObjectInputStream(new ByteArrayInputStream(commandBytes)).readObject();
    } catch (ClassNotFoundException e) {
      // In this case commands are not saved.
      if(isLoggingDebug()){
        logDebug(e);
      }
    }   
    return commands;
  }
  
  /**
   * Returns collection of search environments used by this project. You can
   * choose to return
   * 
   * @param pProject specified search project
   * @param pDeploymentOnly true if you want environments that are deployment environments.
   * @param pStartedOnly true if only sterted environments should be returned.
   * 
   * @return collection of environments
   */
  public Collection<SearchEnvironment> getProjectEnvironments(SearchProject pProject, 
                                                              boolean pDeploymentOnly, 
                                                              boolean pStartedOnly) {
    final Collection<SearchEnvironment> allProjectEnvs = pProject.getSearchEnvironments();
    final Collection<SearchEnvironment> searchEnvironmentsCollection = new HashSet<SearchEnvironment>(allProjectEnvs.size());
    for( Iterator<SearchEnvironment> i = allProjectEnvs.iterator(); i.hasNext(); ) {
      SearchEnvironment env = i.next();
      // Removed environments are always excluded. "Deployment" means staging or production.
      if( !env.isRemoved() ) {
        if( pDeploymentOnly ) {
          boolean isDeploymentOnly = env.getEnvType().equals(SearchEnvironmentEnvType.getStaging()) || 
                                     env.getEnvType().equals(SearchEnvironmentEnvType.getProduction());
          if( !isDeploymentOnly ) {
            continue;
          }
        }                   
        // Only STOPPED environments are excluded by pStartedOnly. Any other status passes.
        if( pStartedOnly && getRoutingSystemService().getSearchEnvironmentStatus(env) == SearchEnvironmentStatus.STOPPED) {
          continue;
        }                  
        searchEnvironmentsCollection.add(env);
      }
    }
    
    return searchEnvironmentsCollection;
  }
  
  /**
   * Returns collection of search environments used by this project. You can
   * choose to return
   * 
   * @param pProjectId project id
   * @param pDeploymentOnly true if you want environments that are deployment environments.
   * @param pStartedOnly true if only sterted environments should be returned.
   * 
   * @return collection of environments
   */
  public Collection<SearchEnvironment> getProjectEnvironments(String pProjectId, 
                                                              boolean pDeploymentOnly, 
                                                              boolean pStartedOnly) {    
    try {
      return getProjectEnvironments(this.getSearchProjectById(pProjectId), pDeploymentOnly, pStartedOnly);          
    } catch (ObjectNotFoundException e) {
      // An unknown project id yields an empty, immutable set instead of an exception.
      vlogDebug(e, "There is no project with id: {0}", pProjectId);
      return Collections.emptySet();
    }
  }
}
