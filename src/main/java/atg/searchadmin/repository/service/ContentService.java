package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.content.ContentItemAdapter;
import atg.search.adapter.content.ContentSourceReference;
import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationDataAdapterProxy;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adapter.customization.AvailableCustomizationDataAdapters;
import atg.searchadmin.repository.beans.BaseCustomizationDataSelection;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTaskCustomizationDataSelection;
import atg.searchadmin.repository.service.exception.DuplicateRecordException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;

/**
 * This service allows the administration of content_source and content_source_adapter items contained in the
 * respective repository item descriptors.
 */
public class ContentService extends SearchAdminService implements AvailableCustomizationDataAdapters {
    /**
     * CLASS_VERSION String containing the identification of this class.
     */
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/ContentService.java#2 $$Change: 768601 $";
    /**
     * Appended to a copied adapter's handling service and to the output port and host settings of
     * a copied content source.
     */
    private static final String COPY_CONTENT_POSTFIX = "_COPY";
    private static final String DEFAULT_LOCAL_CUST_ADAPTER_ID = "srchLocalCustomizationDataAdapter";

    /**
     * Key in an adapter's extra config naming the class to instantiate when no handling service is
     * set.
     */
    private static final String CLASS_PROPERTY_NAME = "$class";
    /**
     * Key in an adapter's extra config naming the Nucleus path of the remote customization adapter
     * behind a proxy.
     */
    private static final String REMOTE_ADAPTER_PATH_PROPERTY_NAME = "remoteCustomizationDataAdapterNucleusPath";

    private static final String SITES_ADAPTER_AUTO_DISPLAY_NAME = "select_custsource_type.repository.sites_config.auto";
    /**
     * Only ever read; it is copied into a fresh Properties before each use.
     */
    private static final Map<String, String> SITES_DEFAULT_PROPERTIES = new HashMap<String, String>();

    static {
        SITES_DEFAULT_PROPERTIES.put(CLASS_PROPERTY_NAME, "atg.search.adapter.customization.CustomizationDataAdapterProxy");
        SITES_DEFAULT_PROPERTIES.put(REMOTE_ADAPTER_PATH_PROPERTY_NAME, "/atg/search/multisite/SiteAssociationAdapter");
    }
    
    /**
     * The adapter id used to look up and create local customization selections.
     */
    private String mLocalCustomizationAdapterId = DEFAULT_LOCAL_CUST_ADAPTER_ID;
    private boolean mAddingSiteAdaptersOnStartup;
    private ServiceFactory mServiceFactory;
    
    /** 
     * Returns id of the content source adapter used for "local customization" repository items.
     * @return String identifying the adapter
     */
    public String getLocalCustomizationAdapterId() {
        return mLocalCustomizationAdapterId;
    }
    
    /**
     * Id of the content source adapter used for "local customization" repository items.
     * @param pLocalCustomizationAdapterId String identifying the adapter
     */
    public void setLocalCustomizationAdapterId(String pLocalCustomizationAdapterId) {
        mLocalCustomizationAdapterId = pLocalCustomizationAdapterId;
    }
    
    /**
     * Specifies whether missed site adapters should be added to all projects on startup
     * @return boolean
     */
	public boolean isAddingSiteAdaptersOnStartup() {
		return mAddingSiteAdaptersOnStartup;
	}

    /**
     * Specifies whether missed site adapters should be added to all projects on startup
     * @param pAddingSiteAdaptersOnStartup boolean
     */
	public void setAddingSiteAdaptersOnStartup(boolean pAddingSiteAdaptersOnStartup) {
		this.mAddingSiteAdaptersOnStartup = pAddingSiteAdaptersOnStartup;
	}
	
    /**
     * Service initialization.
     */
    @Override
    public void doStartService() throws ServiceException {
        super.doStartService();
        // Missing site adapters are added only when multisite is enabled and
        // addingSiteAdaptersOnStartup is set, and only after the base service has started.
        if (ServiceFactory.getInstance().getMultisiteService().getSiteIndexInfoService().getSiteManager().isMultisiteEnabled() 
                && isAddingSiteAdaptersOnStartup()) {
            // ObjectNotFoundException and AdapterException are logged inside this call and do not
            // stop the service from starting.
            addMissedSiteAdaptersToProjects();
        }
    }
    
    /**
     * Obtains a collection of content labels than are available for content set related to pProjectId.
     * The first try is obtaining all labels by a multisite service.
     * Then it deletes those labels are taken by other production search project (except pProjectId).
     * 
     * @param pProjectId source search project id
     * @return Collection<String>
     */
    public Collection<String> getContentLabelsAvailableForProject(final String pProjectId) {
        Collection<String> labels;
        try {
            labels = ServiceFactory.getInstance().getMultisiteService().getContentLabels();
            Collection<SearchProject> projects = getServiceFactory().getSearchProjectService().getProductionProjects();
            for (SearchProject project : projects) {
                if (!project.getId().equals(pProjectId)) {
                    for (LogicalPartition contentSet : project.getIndex().getLogicalPartitions()) {
                        // Labels used by content sets of other production projects are removed.
                        // Those of pProjectId itself stay, so its current labels remain
                        // selectable.
                        labels.remove(contentSet.getContentLabel());
                    }
                }
            }
        } catch (RoutingRepositoryException e) {
            // On a routing error callers get an empty, immutable list instead of an exception.
            labels = Collections.emptyList();
            if (isLoggingError()) {
                logError(e);
            }
        }
        return labels;
    }    
    
    /**
     * Creates a new content set in the provided project's index. 
     * @param pProjectId The project to add the content set to.
     * @param pName The content set name.
     * @param pDescription The content set description.
     * @param pContentLabel The content set's label.
     * @return String identifying the new content set.
     * @throws DuplicateRecordException if its name duplicates any other content set name in index
     * @throws ObjectNotFoundException if there is no project with given id
     * @throws RoutingRepositoryException  if routing repository access error occurs
     */
    public String createContentSet(String pProjectId, String pName, String pDescription, String pContentLabel) 
            throws DuplicateRecordException, ObjectNotFoundException, RoutingRepositoryException {
        SearchProject searchProject = getServiceFactory()
                .getSearchProjectService()
                .getSearchProjectById(pProjectId);
        // There is no partition id yet, so any content set in the index with this name is a
        // duplicate. The check runs before anything is created, so a clash creates no partition.
        String trimmedName = trimAndCheckContentSetName(searchProject, null, pName);

        // create master logical partition
        LogicalPartition logicalPartition = getServiceFactory()
                .getRoutingSystemService()
                .createLogicalPartition(searchProject.getIndex());
        // The master partition is written here, before any child clone is made from it.
        updateContentSet(logicalPartition, trimmedName, pDescription, pContentLabel);

        // create clones content set for child projects
        for (SearchProject sp : (Collection<SearchProject>) searchProject.getChildProjects()) {
            // Each clone is made from the already updated master; its description and label are
            // then set and written explicitly.
            LogicalPartition lp = getServiceFactory().getRoutingSystemService().cloneLogicalPartition(sp.getIndex(), logicalPartition);
            lp.setDescription(pDescription);
            lp.setContentLabel(pContentLabel);
            getServiceFactory().getRoutingSystemService().updateLogicalPartition(lp);
        }

        return logicalPartition.getId();
    }

    /**
     * Updates an existing content set in the provided project's index. 
     * @param pProjectId The project id that owns content set.
     * @param pPartitionId The Id of content set.
     * @param pName The content set name.
     * @param pDescription The content set description.
     * @param pContentLabel The content set's label.
     * @return partition id
     * @throws DuplicateRecordException if its name duplicates any other content set name in index
     * @throws ObjectNotFoundException if there is no project with given id
     * @throws RoutingRepositoryException  if routing repository access error occurs
     */
    public String updateContentSet(String pProjectId, String pPartitionId, String pName, String pDescription, String pContentLabel)
            throws DuplicateRecordException, ObjectNotFoundException, RoutingRepositoryException {
        SearchProject searchProject = getServiceFactory()
                .getSearchProjectService()
                .getSearchProjectById(pProjectId);
        String trimmedName = trimAndCheckContentSetName(searchProject, pPartitionId, pName);

        // update master logical partition
        LogicalPartition logicalPartition = getServiceFactory()
                .getRoutingSystemService()
                .getLogicalPartition(pPartitionId);
        // The name check above excluded this partition by id, so saving it under its current name
        // is not a duplicate.
        updateContentSet(logicalPartition, trimmedName, pDescription, pContentLabel);

        // update clones content set for child projects
        for (SearchProject sp : (Collection<SearchProject>) searchProject.getChildProjects()) {
            for (LogicalPartition lp : sp.getIndex().getLogicalPartitions()) {
                // Clones are matched to the master by sharedId. Only the first match in each child
                // index is updated, and it gets the same trimmed name, description and label as
                // the master.
                if (lp.getSharedId().equals(logicalPartition.getSharedId())) {
                    updateContentSet(lp, trimmedName, pDescription, pContentLabel);
                    break;
                }
            }
        }

        return logicalPartition.getId();
    }
    
    /**
     * Updates minimum physical partition count for content set
     * @param pPartitionId source partition id
     * @param pMinPhysicalPartitionCount target min physical partition count
     * @throws RoutingRepositoryException if routing repository access error occurs
     */
    public void updateContentSetMinPhysicalPartitionCount(String pPartitionId, Integer pMinPhysicalPartitionCount) 
            throws RoutingRepositoryException {
        LogicalPartition logicalPartition = getServiceFactory().getRoutingSystemService().getLogicalPartition(pPartitionId);
        // A null count clears the flag rather than storing a count.
        if (pMinPhysicalPartitionCount == null) {
            logicalPartition.setHasMinPhysicalPartitionCount(false);
        } else {
            logicalPartition.setMinPhysicalPartitionCount(pMinPhysicalPartitionCount);
        }
        getServiceFactory().getRoutingSystemService().updateLogicalPartition(logicalPartition);
    }
    
    /**
     * Trims given content set name and checks if there is another content set with same name
     * @param pProject source search project
     * @param pPartitionId source partition id
     * @param pName source name of content set
     * @return trimmed name
     * @throws DuplicateRecordException if there is another content set with same name
     */
    private String trimAndCheckContentSetName(SearchProject pProject, String pPartitionId, String pName)
            throws DuplicateRecordException {
        // A null name becomes the empty string, which is checked and stored like any other name,
        // so one index can hold only one content set with an empty name.
        String trimmedName = (pName == null) ? new String() : pName.trim();
        
        // check if other content set has same name
        SearchIndex idx = pProject.getIndex();
        // A project without an index skips the duplicate check and gets the trimmed name back.
        if (idx != null) {
            Collection<LogicalPartition> indexPartitions = idx.getLogicalPartitions();
            for (LogicalPartition logicalPartit : indexPartitions) {
                // the partition identified by pPartitionId itself is not a duplicate
                if (logicalPartit.getName().equals(trimmedName) && !logicalPartit.getId().equals(pPartitionId)) {
                    throw new DuplicateRecordException(trimmedName);
                }
            }
        }
        return trimmedName;
    }
    
    /**
     * Update content set name, description and content label
     * @param pPartition source partition
     * @param pName new name
     * @param pDescription new description
     * @param pContentLabel new content label
     */
    private void updateContentSet(LogicalPartition pPartition, String pName, String pDescription, String pContentLabel) {
        pPartition.setName(pName);
        pPartition.setDescription(pDescription);
        pPartition.setContentLabel(pContentLabel);
        getServiceFactory().getRoutingSystemService().updateLogicalPartition(pPartition);
    }

    /**
     * Deletes a content set from the provided project's index.
     * @param pProjectId The project owning the content set.
     * @param pLogicalPartitionId Identifies the logical partition to delete.
     * @return The String containing the logical partiton's name.
     * @throws RoutingRepositoryException if failed to get logical partition
     * @throws ObjectNotFoundException if failed to get logical partition
     * @throws PersistenceException if failed to get logical partition
     * @throws FinderException if failed to get logical partition
     */
    public String deleteContentSet(String pProjectId, String pLogicalPartitionId) throws RoutingRepositoryException,
            ObjectNotFoundException, PersistenceException, FinderException {
        LogicalPartition logicalPartition = getServiceFactory()
                .getRoutingSystemService()
                .getLogicalPartition(pLogicalPartitionId);
        // Read up front so it can still be returned once the partition is deleted.
        String contentSetName = logicalPartition.getName();
        // Counted once, before anything is deleted, from the master partition's own index, and the
        // same answer is used for every child clone. When the index holds only this one partition,
        // its content sources are removed but the partition itself is kept.
        boolean isNotLastLogicalPartition = logicalPartition.getParentIndex().getLogicalPartitions().size() > 1;

        SearchProject searchProject = getServiceFactory()
                .getSearchProjectService()
                .getSearchProjectById(pProjectId);

        // deletes partition from child projects before the master partition
        for (SearchProject sp : (Collection<SearchProject>) searchProject.getChildProjects()) {
            // Child clones are found by the sharedId they share with the master partition. Only
            // the first match in each child index is cleared, and it is cleared with the child
            // project's own id. All children are handled before the master partition.
            for (LogicalPartition lp : sp.getIndex().getLogicalPartitions()) {
                if (lp.getSharedId().equals(logicalPartition.getSharedId())) {
                    clearContentSet(lp, isNotLastLogicalPartition, sp.getId());
                    break;
                }
            }
        }
        // deletes current partition
        clearContentSet(logicalPartition, isNotLastLogicalPartition, pProjectId);

        return contentSetName;
    }

    /**
     * Clear content set by given logical partiton
     * @param pLogicalPartition source logical partition
     * @param pDeleteLogicalPartition true if corresponding routing partition should be deleted
     * @param pProjectId source project id
     * @throws FinderException if failed to get logical partition
     * @throws ObjectNotFoundException if failed to get logical partition
     * @throws PersistenceException if failed to get logical partition
     * @throws RoutingRepositoryException if failed to get logical partition
     */
    private void clearContentSet(LogicalPartition pLogicalPartition, boolean pDeleteLogicalPartition, String pProjectId)
            throws FinderException, ObjectNotFoundException, PersistenceException, RoutingRepositoryException {
        // delete the content sources of the partition
        SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
        Collection<ContentSource> contentSourceSets = searchProjectService.getContentSourcesByPartition(pLogicalPartition);
        for (ContentSource contentSourceSet : contentSourceSets) {
            // Each content source is deleted with the adapter flag set, so its adapter goes too
            // when no other content source uses it. The partition is removed only after all its
            // content sources are gone.
            getServiceFactory().getContentService().deleteContent(contentSourceSet.getId(), true);
        }
        // delete the partition itself
        if (pDeleteLogicalPartition) {
            // Content sources are always removed; the routing partition only when
            // pDeleteLogicalPartition is true.
            getServiceFactory().getRoutingSystemService().deleteLogicalPartition(pLogicalPartition.getId(), pProjectId);
        }
    }
    
    /********** Content Source Adapters.  */

    /**
     * Obtain the full collection of content source adapters.
     * @return The collection of ContentSourceAdapter.
     */
    public Collection<ContentSourceAdapter> getAdapters() {
        // An empty set is the result when the finder fails; otherwise findAll's result replaces
        // it.
        Collection<ContentSourceAdapter> retVal = new HashSet<ContentSourceAdapter>();

        try {
            retVal = getRepositoryHomes().getContentSourceAdapterHome().findAll();
        } catch (FinderException fe) {
            // No adapter found
        }

        return retVal;
    }

    /**
     * Create a content source adapter in the repository.
     * @return ContentSourceAdapter object.
     * @throws CreateException on failure of getting the repository home or on
     *         a failure to create the item.
     */
    public ContentSourceAdapter createAdapter() throws CreateException {
        return createAdapter("");
    }

    /**
     * Create a content source adapter with the given name in the repository.
     * @param pName The adapter's name.
     * @return ContentSourceAdapter object.
     * @throws CreateException on failure of getting the repository home or on
     *         a failure to create the item.
     */
    public ContentSourceAdapter createAdapter(String pName) throws CreateException {
        return createAdapter(getRepositoryHomes(), pName);
    }

    /**
     * Create a content source adapter with the given name in the repository using
     * the provided SearchAdminRepositoryHomes.  This method can be used when, in-migration, a
     * different Home is needed for writing.
     * @param pHomes The Homes that should be used to create the Adapter.
     * @param pName The adapter's name.
     * @return ContentSourceAdapter object.
     * @throws CreateException Thrown on failure of getting the repository home or on
     *         a failure to create the item.
     */
    public ContentSourceAdapter createAdapter(SearchAdminRepositoryHomes pHomes, String pName) throws CreateException {
        // The adapter is written right after its name is set, using whichever homes were passed
        // in.
        ContentSourceAdapter csa = pHomes.getContentSourceAdapterHome().create();
        csa.setName(pName);
        csa.writeInstance();
        return csa;
    }

    /**
     * Creates a new ContentSourceAdapter by copying the values of an exisiting adapter.
     * The handlingService value will have the string "_COPY" appended to it.  The
     * name of the adapter will not be changed.
     * @param pAdapter The adapter to copy.
     * @return ContentSourceAdapter object.
     * @throws CreateException If a failure to create the item occurs.
     */
    public ContentSourceAdapter copyAdapter(ContentSourceAdapter pAdapter) throws CreateException {
        // createAdapter() writes a new adapter with an empty name; the name and the other values
        // are set on the returned object afterwards.
        ContentSourceAdapter adapterNew = createAdapter();
        adapterNew.setName(pAdapter.getName());
        // The handlingService is the only value that is required to be unique, so we will add some id "extension" to it under
        // the assumption that this will make it unique. 
        adapterNew.setHandlingService(pAdapter.getHandlingService() + COPY_CONTENT_POSTFIX);
        adapterNew.setParent(pAdapter.getParent());
        adapterNew.setExtraConfig(pAdapter.getExtraConfig());
        return adapterNew;
    }
    
    /**
     * Updates the passed in ContentSourceAdapter.
     * @param pAdapter The adapter to update.
     */
    public void updateAdapter(ContentSourceAdapter pAdapter) {
        pAdapter.writeInstance();
        return;
    }

    /**
     * Finds a ContentSourceAdapter based on its id.
     * @param pId String identifying the desired adapter.
     * @return ContentSourceAdapter object.
     * @throws FinderException If a failure to find the item occurs.
     */
    public ContentSourceAdapter getContentSourceAdapterById(String pId) throws FinderException {
        return getRepositoryHomes().getContentSourceAdapterHome().findByPrimaryKey(pId);
    }
    
    /**
     * Delete the ContentSourceAdapter item.
     * @param pId String identifying the adapter to delete.
     * @throws PersistenceException thrown by the repository service object.
     * @throws FinderException thrown by the repository home if no adapter is
     *         found for the pId value.
     */
    public void deleteAdapter(String pId) throws FinderException, ObjectNotFoundException, PersistenceException {
        // A FinderException is thrown when no adapter has this id, before anything is deleted.
        ContentSourceAdapter csa = getRepositoryHomes().getContentSourceAdapterHome().findByPrimaryKey(pId);
        
        // Perform the deletions
        List itemsToDelete = new ArrayList();
        // The adapter is deleted through the repository service as a one-item batch.
        itemsToDelete.add(csa);
        getRepositoryService().deleteCollection(itemsToDelete);
    }
    
    /**
     * Get service path to remote adapter represented by pAdapter
     * @param pAdapter source adapter
     * @return String
     */
    public String getAdapterPath(ContentSourceAdapter pAdapter) {
        String handlingService = pAdapter.getHandlingService();
        // A set handling service always wins, even when extra config also names a remote path or a
        // class.
        if (handlingService != null) {
            // Ordinary adapter - must be local one
            return handlingService;
        }
        // Adapter is remote and handlingService property is not set.
        if (pAdapter.getExtraConfig() == null) {
            // Without extra config there is no remote path or class to report, so null is
            // returned.
            return null;
        }
        String strConfig = pAdapter.getExtraConfig().getConfiguration();
        Properties targetAdapterConfigProperties = ExtraConfigUtils.propertiesFromString(strConfig);
        if (targetAdapterConfigProperties == null) {
            return null;
        }
        // The remote Nucleus path is preferred, and $class is the fallback; an adapter with only
        // $class set yields its class name.
        String result = targetAdapterConfigProperties.getProperty(REMOTE_ADAPTER_PATH_PROPERTY_NAME);
        if (result == null) {
            result = targetAdapterConfigProperties.getProperty(CLASS_PROPERTY_NAME);
        }
        return result;
    }
    
    /********** Content Sources.  */
    /**
     * Creates a ContentSource together with a new ContentSourceAdapter named 
     * pAdapterName, in the logical partition identified by pPartitionID, with 
     * the name pName and document sub path of pDocumentSetSubPath.   Optional 
     * advanced setting can be provided via pAdapterConfiguration.
     * @param pPartitionID Identifies the logical partition that a ContentSource 
     *        is to be added to.
     * @param pAdapterName name of the new ContentSourceAdapter linked to the
     *        ContentSource.
     * @param pAdapterConfiguration Optional advanced settings string for the 
     *        adapter.  Set to null for no configuration.
     * @param pName The ContentSource's name.
     * @param pDocumentSetSubPath The sub path and filter to be used when 
     *        gathering content. i.e. /path/to/content/**.*
     * @param pType This is required to tell if the content is structured.
     * @return The ContentSource object.
     * @throws CreateException Thrown on failure to create the ContentSource.
     * @throws RoutingRepositoryException Thrown on failure to get the logical partition.
     */
    public ContentSource createContent(
        String pPartitionID, 
        String pAdapterName, 
        String pAdapterConfiguration, 
        String pName, 
        String pDocumentSetSubPath, 
        ContentSourceType pType
    ) throws CreateException, RoutingRepositoryException {
        
        // Get the parent logical partition
        LogicalPartition lp = getServiceFactory()
                .getRoutingSystemService()
                .getLogicalPartition(pPartitionID);
        
        // No handling service is given, so the new adapter can later be loaded only through a
        // $class entry in pAdapterConfiguration.
        return createContent(
            getRepositoryHomes(),
            lp, 
            pAdapterName,
            null, 
            pAdapterConfiguration, 
            pName, 
            pDocumentSetSubPath, 
            pType, 
            null,
            null);
    }

    /**
     * Creates a clone of pContent in the given logical partition. All properties that make 
     * up the identity of the source Content Source (pContent) will be cloned.
     * Specifically: the adapter's name, handling service and advanced settings, the name, 
     * document sub path, type and advanced settings of the content source.
     * The source content source becomes the parent of the clone.
     * 
     * @param pPartition The LogicalPartition that the new content source is to be added to.
     * @param pContent The content source that specifies all properties to be copied.
     * @return The newly created ContentSource object.
     * @throws CreateException Thrown on failure to create the ContentSource.
     */
    public ContentSource cloneContentForIndexing(LogicalPartition pPartition, ContentSource pContent) throws CreateException {

        // Extract advanced settings from the Content Source
        String adapterConfiguration = pContent.getContentSourceAdapter().getExtraConfig() == null ? 
                                      null : 
                                      pContent.getContentSourceAdapter().getExtraConfig().getConfiguration();
        String configuration = pContent.getExtraConfig() == null ? null : pContent.getExtraConfig().getConfiguration();

        // Passing pContent as the parent makes the clone share its sharedId, which is how clones
        // are matched to their source.
        return createContent(
                getRepositoryHomes(),
                pPartition, 
                pContent.getContentSourceAdapter().getName(),
                pContent.getContentSourceAdapter().getHandlingService(),
                adapterConfiguration, 
                pContent.getName(), 
                pContent.getDocSetSubPath(), 
                pContent.getType(),
                pContent,
                configuration);
    }

    /**
     * Creates a copy of pContent in the given logical partition. All properties that make 
     * up the identity of the source Content Source (pContent) will be copied, except
     * that "_COPY" is appended to the IndexingOutputConfigPort and HostMachine adapter settings
     * if they are set. The copy has no parent.
     * 
     * @param pPartition The LogicalPartition that the new content source is to be added to.
     * @param pContent The content source that specifies all properties to be copied.
     * @return The newly created ContentSource object.
     * @throws CreateException Thrown on failure to create the ContentSource.
     */
    public ContentSource cloneContentForCopy(LogicalPartition pPartition, ContentSource pContent) throws CreateException {

        // Extract advanced settings from the Content Source
        String adapterConfiguration = null;
        // Only the adapter's settings are altered for the copy. The content source's own extra
        // config is copied unchanged below.
        ExtraConfig extraConfig = pContent.getContentSourceAdapter().getExtraConfig();
        if (extraConfig != null) {
            Properties p = ExtraConfigUtils.propertiesFromString(extraConfig.getConfiguration());
            // mark the output port and host of the copy
            if (!StringUtils.isEmpty(p.getProperty("IndexingOutputConfigPort"))) {
                p.setProperty("IndexingOutputConfigPort", p.getProperty("IndexingOutputConfigPort") + COPY_CONTENT_POSTFIX);
            }
            if (!StringUtils.isEmpty(p.getProperty("HostMachine"))) {
                p.setProperty("HostMachine", p.getProperty("HostMachine") + COPY_CONTENT_POSTFIX);
            }
            // The altered properties are serialized back to a string. When the source adapter has
            // no extra config, the copy's adapter gets none either.
            adapterConfiguration = ExtraConfigUtils.stringFromProperties(p); 
        }
        String configuration = pContent.getExtraConfig() == null ? null : pContent.getExtraConfig().getConfiguration();

        // With no parent, the copy's sharedId is its own id, so it counts as an original rather
        // than as a clone of pContent.
        return createContent(
                getRepositoryHomes(),
                pPartition, 
                pContent.getContentSourceAdapter().getName(),
                pContent.getContentSourceAdapter().getHandlingService(),
                adapterConfiguration, 
                pContent.getName(), 
                pContent.getDocSetSubPath(), 
                pContent.getType(),
                null,  // the copy has no parent
                configuration);
    }    

    /**
     * Adds a customization adapter of type pType to pProject on the base of existing search content,
     * unless the project already has a customization of that type. The host and port are taken
     * from the first content source adapter of the project that has both set. If no such
     * content is found, no adapter is created.
     * A newly created adapter will have the name pDefaultName and the settings of
     * pDefProperties.
     * 
     * @param pProject source search project
     * @param pType CustomizationType
     * @param pDefaultName name of the created adapter
     * @param pDefProperties additional properties
     * @throws AdapterException if the adapter cannot be created
     */
    private void addMissedCustomizationOnBaseOfContent(
            SearchProject pProject, 
            CustomizationType pType, 
            String pDefaultName, 
            Properties pDefProperties) throws AdapterException {
        Collection<? extends BaseCustomizationDataSelection> customizations = pProject.getCustomizationDataSelections();
        for (BaseCustomizationDataSelection pcds : customizations) {
            // Any existing selection of this type, whatever its adapter, leaves the project
            // unchanged.
            CustomizationType custType = CustomizationType.getEnumFromString(pcds.getCustomizationDataType());
            if (pType.equals(custType)) {
                if (isLoggingInfo()) {
                    logInfo("Adding " + pType + " adapter to search project " + pProject.getName() + ": no adapter added, because it already exists.");
                }
                return;
            }
        }
        Collection<ContentSource> contentSources = 
                ServiceFactory.getInstance().getSearchProjectService().getContentByProject(pProject);
        String remoteHost = null;
        String remotePort = null;
        // Needs the first adapter configuration having both host and port
        for (ContentSource contentSource : contentSources) {
            // Host and port are overwritten on every pass, and the loop stops at the first content
            // source with both set. If none has both, one of them may still hold a value from the
            // last source read, and the check below creates nothing. An adapter without advanced
            // settings has neither.
            ExtraConfig adapterConfig = contentSource.getContentSourceAdapter().getExtraConfig();
            Properties p = adapterConfig == null ? null : ExtraConfigUtils.propertiesFromString(adapterConfig.getConfiguration());
            if (p == null) {
                continue;
            }
            remoteHost = p.getProperty("HostMachine");
            remotePort = p.getProperty("Port");
            if (remoteHost != null && remotePort != null) {
                break;
            }
        }
        if (remoteHost != null && remotePort != null) {
            try {
                // The adapter is written as soon as it is created. If a later step fails, the
                // AdapterException is thrown with the adapter already stored.
                ContentSourceAdapter newAdapter = createAdapter(pDefaultName);
                // Host and port are added to the default properties
                Properties props = (pDefProperties != null) ? pDefProperties : new Properties();
                // The caller's Properties object is changed in place. When one object is passed
                // for every project, host and port are overwritten for each project before being
                // serialized, so no project gets another project's values.
                props.setProperty("HostMachine", remoteHost);
                props.setProperty("Port", remotePort);
                getServiceFactory().getAdvancedSettingService().setAdvancedSetting(newAdapter, ExtraConfigUtils.stringFromProperties(props));
                // Now making the adapter available for a project customizations
                createProjectCustomizationDataSelection(newAdapter.getId(), pProject.getId(), pType, null);
                if (isLoggingInfo()) {
                    logInfo(pType + " adapter was added to search project " + pProject.getName() + ".");
                }
            } catch (CreateException e) {
                throw new AdapterException(
                        "Remote adapter " + pDefaultName + " of type " + pType + " cannot be configured properly.", 
                        e);
            } catch (ObjectNotFoundException e) {
                throw new AdapterException(e);
            } catch (FinderException e) {
                throw new AdapterException(e);
            }
        } else {
            if (isLoggingInfo()) {
                logInfo("Adding " + pType + 
                        " adapter to search project " + pProject.getName() + 
                        ": no adapter added, because no remote content found.");
            }
        }
    }

    /**
     * Adds a customization adapter on the base of existing search content for all projects. 
     * 
     * @param pType CustomizationType
     * @param pDefaultName name of the created adapter
     * @param pDefProperties additional properties
     * @see ContentService#addMissedCustomizationOnBaseOfContent(SearchProject, CustomizationType, String, Properties)
     */
    private void addMissedCustomizationsOnBaseOfContent(CustomizationType pType, String pDefaultName, Properties pDefProperties) {
        try {
            Collection<SearchProject> projects = ServiceFactory.getInstance().getSearchProjectService().getSearchProjects();
            // The catch is outside the loop, so an AdapterException for one project ends the run
            // and later projects get no adapter.
            for (SearchProject project : projects) {
                addMissedCustomizationOnBaseOfContent(project, pType, pDefaultName, pDefProperties);
            }
        } catch (ObjectNotFoundException e) {
            if (isLoggingError()) {
                logError("Search projects cannot be found", e);
            }
        } catch (AdapterException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

    /**
     * Adds a SiteAssociationAdapter on the base of existing search content for all projects. 
     * The adapter is configured as a proxy to the remote site association adapter.
     */
    public void addMissedSiteAdaptersToProjects() {
        // The defaults are copied into a fresh Properties, so the host and port written for each
        // project never reach the static map.
        Properties p = new Properties();
        for (String key : SITES_DEFAULT_PROPERTIES.keySet()) {
            p.setProperty(key, SITES_DEFAULT_PROPERTIES.get(key));
        }
        if (isLoggingInfo()) {
            logInfo("Adding missed SiteAssociationAdapters to search projects");
        }
        // The display-name key is used as the name of each created adapter.
        addMissedCustomizationsOnBaseOfContent(CustomizationType.SITES_CONFIG, SITES_ADAPTER_AUTO_DISPLAY_NAME, p);
    }

    /**
     * Creates a new ContentSourceAdapter and a new ContentSource linked to it.
     * @param pHomes the repository homes used for creation
     * @param pPartition the parent logical partition of the content source
     * @param pAdapterName the adapter name
     * @param pAdapterHandlingService the adapter handling service
     * @param pAdapterConfiguration optional advanced settings of the adapter
     * @param pName the content source name
     * @param pDocumentSetSubPath the document set sub path
     * @param pType the content source type; anything but structured is unstructured
     * @param pParent optional parent content source
     * @param pConfiguration optional advanced settings of the content source
     * @return the created ContentSource
     * @throws CreateException on failure to create an item
     */
    private ContentSource createContent(
            SearchAdminRepositoryHomes pHomes,
            LogicalPartition pPartition, 
            String pAdapterName,
            String pAdapterHandlingService,
            String pAdapterConfiguration, 
            String pName, 
            String pDocumentSetSubPath, 
            ContentSourceType pType,
            ContentSource pParent,
            String pConfiguration) throws CreateException {

        // Create the adapter
        ContentSourceAdapter adapter = pHomes.getContentSourceAdapterHome().create();
        adapter.setName(pAdapterName);
        adapter.setHandlingService(pAdapterHandlingService);
        // Exactly one of setAdvancedSetting or writeInstance is called for the adapter, depending
        // on whether a configuration string was given. The content source below follows the same
        // rule.
        if (null != pAdapterConfiguration) {
            getServiceFactory()
                .getAdvancedSettingService()
                .setAdvancedSetting(adapter, pAdapterConfiguration);
        } else {
            adapter.writeInstance();
        }

        // Create the content source
        ContentSource content = pHomes.getContentSourceHome().create();
        content.setContentSourceAdapter(adapter);
        content.setName(pName);
        content.setParentLogicalPartition(pPartition);
        content.setDocSetSubPath(pDocumentSetSubPath);
        // Types compare by their string form. Null or any type other than structured becomes
        // unstructured, with forceContentType set.
        if (pType != null && ContentSourceType.getStructured().toString().equals(pType.toString())) {
            content.setForceContentType(false);
            content.setType(ContentSourceType.getStructured());
        } else {
            content.setForceContentType(true);
            content.setType(ContentSourceType.getUnstructured());
        }
        // A clone takes its parent's sharedId; anything else uses its own id, which create() has
        // already assigned before the first write.
        if (pParent != null) {
            content.setSharedId(pParent.getSharedId());
            content.setParent(pParent);
        } else {
            content.setSharedId(content.getId());
        }
        if (null != pConfiguration) {
            getServiceFactory()
                .getAdvancedSettingService()
                .setAdvancedSetting(content, pConfiguration);
        } else {
            content.writeInstance();
        }

        return content;
    }
    
    /**
     * Updates the passed in ContentSource.
     * @param pContent ContentSource to be updated.
     */
    public void updateContent(ContentSource pContent) {
        pContent.writeInstance();
    }
    
    /**
     * Delete a ContentSource identified by the supplied ID.
     * @param pID String identifying the ContentSource to delete.
     * @throws FinderException Thrown if unable to query the repository.
     * @throws PersistenceException Thrown if unable to perform a delete.
     * @see ContentService#deleteContent(String, boolean)
     */
    public void deleteContent(String pID) throws FinderException, ObjectNotFoundException, PersistenceException {
    	// Deleting by id alone always keeps the adapter; only the variant with the flag set can
    	// remove it.
    	deleteContent(pID, false);
    }
    
	/**
     * Delete a ContentSource identified by the supplied ID.
     * @param pId String identifying the ContentSource to delete.
     * @param pDeleteContentSource flag to indicate if ContentSourceAdapter should also be deleted if no other ContentSources 
     * 		  reference it.
     * 
     * @throws FinderException Thrown if unable to query the repository.
     * @throws PersistenceException Thrown if unable to perform a delete.
     */
    public void deleteContent(String pId, boolean pDeleteContentSource) throws FinderException, ObjectNotFoundException, PersistenceException {
        ContentSource css = getRepositoryHomes().getContentSourceHome().findByPrimaryKey(pId);

        // Now remove any children that point to this node as their parent
        Iterator iterChildren = getRepositoryHomes().getContentSourceHome().findChildren(pId).iterator();
        while (iterChildren.hasNext()) {
            ContentSource cssChild = (ContentSource) iterChildren.next();
            // Children are only detached and kept; they are not deleted along with this source.
            cssChild.setParent(null);
            cssChild.writeInstance();
        }

        // Prepare the ContentSource for deletion
        Collection custSet = new HashSet();
        // The selections are copied out before the list is cleared and written, so the source no
        // longer refers to them when they are deleted.
        custSet.addAll(css.getCustomizationDataSelections());
        css.getCustomizationDataSelections().clear();
        css.writeInstance();

        List itemsToDelete = new ArrayList();    
        itemsToDelete.addAll(custSet);

        Iterator iter = custSet.iterator();
        while (iter.hasNext()) {
            ContentSourceSetCustomizationDataSelection ds = (ContentSourceSetCustomizationDataSelection) iter.next();
            // The back-reference is cleared and written too, leaving no link in either direction
            // before the batch delete.
            ds.setContentSource(null);
            ds.writeInstance();
        }
        
        getRepositoryService().deleteCollection(itemsToDelete);
        // The list is emptied so it can carry the next batch.
        itemsToDelete.clear();
        
        try {
	        // Delete remaining customization data selections of this content source
	        Collection customDataSelections = 
	        	getRepositoryHomes().getContentSourceSetCustomizationDataSelectionHome().findByContentSourceSet(pId);
	        // The finder is queried after the first batch is gone, so it catches selections that
	        // still point at this source without being in its list. A FinderException means none
	        // remain.
	        itemsToDelete.addAll(customDataSelections);
	        getRepositoryService().deleteCollection(itemsToDelete);
	        itemsToDelete.clear();
        } catch (FinderException fex) {
        	// do nothing because of nothing to do
        }        
        
        // The source and its extra config go into the final batch, which is deleted only after the
        // sync tasks below have dropped the source.
        itemsToDelete.add(css);
        if (null != css.getExtraConfig()) {
            itemsToDelete.add(css.getExtraConfig());
        }

        // Cleanup via the content item adapter and delete the adapter if requested
        if (pDeleteContentSource) {
            ContentSourceAdapter csa = css.getContentSourceAdapter();
            
            try {
                ContentItemAdapter adapter = getContentItemAdapterInstance(csa.getId());
                // A failing cleanup is only logged, and the deletion goes on.
                adapter.cleanupBeforeDeletion(css.getId());
            } catch (AdapterException ae) {
            	logError(ae);
            }
            
            try {
                Collection csaSets = getRepositoryHomes().getContentSourceHome().findByContentSourceAdapter(csa.getId());
                // The adapter is queued for deletion only when this source is its single user.
                // With two sources sharing the adapter, the finder returns two and the adapter is
                // kept.
                if (csaSets.size() == 1 && css.getId().equals(((ContentSource) csaSets.iterator().next()).getId())) {
                	itemsToDelete.add(csa);
                } 
            }
            catch (FinderException fex) {
            	// do nothing because of nothing to do
            }
        }
        
        // Remove this content source from all available SyncTasks
        Collection baseSyncTasks = getRepositoryHomes().getBaseSyncTaskHome().findByContentSource(css.getId());
        // Every sync task selecting this source drops it and is written before the source itself
        // is deleted.
        Iterator iter1 = baseSyncTasks.iterator();
        while(iter1.hasNext()) {
        	BaseSyncTask baseTask = (BaseSyncTask) iter1.next();
        	baseTask.getContentSourceSetSelections().remove(css);
        	baseTask.writeInstance();
        }

        // All preparation and cleanup is completed.  Perform actual deletion
        getRepositoryService().deleteCollection(itemsToDelete);
        return;
    }

    /**
     * Find the ContentSource that matches the supplied ID.
     * @param pId String identifying the ContentSource to obtain.
     * @return A matching ContentSource.
     * @throws FinderException - Thrown if unable to query the repository.
     */    
    public ContentSource getContent(String pId) throws FinderException {
        return getRepositoryHomes().getContentSourceHome().findByPrimaryKey(pId);
    }
    
    /**
     * Creates a ContentSourceSetCustomizationDataSelection item.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               who's adapters should be used for the 
     *               CustomizationDataAdapters selected.
     * @param pCSSid The ContentSource item that is associated with the 
     *               ContentSourceSetCustomizationDataSelection item. 
     * @param pContentItemId This parameter is not used at this point and 
     *               should be null.
     * @param pCustomizationDataType The customization adapters type.
     * @return ContentSourceSetCustomizationDataSelection object created.
     * @throws CreateException on failure while creating the selection.
     * @throws FinderException on failure to find the ContentSource identified 
     *               by the pCSSid param or the adapter identified by pCSAid.
     */
    public ContentSourceSetCustomizationDataSelection createContentSourceSetCustomizationDataSelection(
            String pCSAid, 
            String pCSSid, 
            String pContentItemId, 
            String pCustomizationDataType) throws CreateException, FinderException {
        return createContentSourceSetCustomizationDataSelection(
            getRepositoryHomes(),
            pCSAid, 
            pCSSid, 
            pContentItemId, 
            pCustomizationDataType);
    }

    /**
     * Creates a ContentSourceSetCustomizationDataSelection item.
     * @param pHomes The SearchAdminRepositoryHomes object that 
     *               needs to be used for creating the 
     *               ContentSourceSetCustomizationDataSelection.  
     *               This is useful when, in-migration, a different 
     *               Home is needed for writing.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               who's adapters should be used for the 
     *               CustomizationDataAdapters selected.
     * @param pCSSid The ContentSource item that is associated with the 
     *               ContentSourceSetCustomizationDataSelection item. 
     * @param pContentItemId This parameter is not used at this point and 
     *               should be null.
     * @param pCustomizationDataType The customization adapters type.
     * @return ContentSourceSetCustomizationDataSelection object created.
     * @throws CreateException on failure while creating the selection.
     * @throws FinderException on failure to find the ContentSource identified 
     *               by the pCSSid param or the adapter identified by pCSAid.
     */
    public ContentSourceSetCustomizationDataSelection createContentSourceSetCustomizationDataSelection(
            SearchAdminRepositoryHomes pHomes,
            String pCSAid, 
            String pCSSid, 
            String pContentItemId, 
            String pCustomizationDataType) throws CreateException, FinderException {
        SearchProjectService spService = getServiceFactory().getSearchProjectService();
        // The selection gets its own id as sharedId and is written before being added to the
        // content source's list. The content source is written after that.
        ContentSourceSetCustomizationDataSelection css_cds = pHomes.getContentSourceSetCustomizationDataSelectionHome().create();
        ContentSource css = spService.getContentById(pCSSid);
        
        css_cds.setSharedId(css_cds.getId());
        css_cds.setContentSourceAdapter(getContentSourceAdapterById(pCSAid));
        css_cds.setContentSource(css);
        css_cds.setCustomizationDataType(pCustomizationDataType);
        css_cds.writeInstance();
        
        css.getCustomizationDataSelections().add(css_cds);
        css.writeInstance();
                
        return css_cds;
    }

    /**
     * Remove a ContentSourceSetCustomizationDataSelection items from the 
     * repository.
     * @param pId String identifying the ContentSourceSetCustomizationDataSelection to remove.
     * @throws ObjectNotFoundException thrown by the repository service object.
     * @throws FinderException on failure to find the  
     *               ContentSourceSetCustomizationDataSelection to remove.
     * @throws PersistenceException on failure to remove the 
     *               ContentSourceSetCustomizationDataSelection.
     */
    public void deleteContentSourceSetCustomizationDataSelection(String pId) 
            throws ObjectNotFoundException, FinderException, PersistenceException {
        ContentSourceSetCustomizationDataSelection csscds = 
        	getRepositoryHomes().getContentSourceSetCustomizationDataSelectionHome().findByPrimaryKey(pId);

        // Remove this ContentSourceSetCustomizationDataSelection from all referring 
        // ContentSourceSets
        List itemsToDelete = new ArrayList();

        try {
            Collection referringSets = getRepositoryHomes().getContentSourceHome().findByCSSCDS(pId);
            
            // The set is shared across all referring sources, but it only ever holds selections
            // with id pId, so removeAll on a later source still removes only that selection.
            Collection itemsToRemove = new LinkedHashSet();
            Iterator iter = referringSets.iterator();
            while (iter.hasNext()) {
                ContentSource css = (ContentSource) iter.next();
                Iterator iter2 = css.getCustomizationDataSelections().iterator();
                while (iter2.hasNext()) {
                    ContentSourceSetCustomizationDataSelection icsscds = (ContentSourceSetCustomizationDataSelection) iter2.next();
                    if (icsscds.getId().equals(pId)) {
                        itemsToRemove.add(icsscds);
                    }
                }
                css.getCustomizationDataSelections().removeAll(itemsToRemove);
                css.writeInstance();
            }
        } catch (FinderException f) {
            // No target found. All good
        }

        // The selection is deleted whether or not any source referred to it.
        itemsToDelete.add(csscds);
        
        // Perform the actual deletions
        getRepositoryService().deleteCollection(itemsToDelete);      
    }
    
    /**
     * Removes a ProjectCustomizationDataSelection items from the repository.
     * @param pId String identifying the ProjectCustomizationDataSelection to
     *            remove.
     * @throws ObjectNotFoundException thrown by the repository service object.
     * @throws FinderException on failure to find the 
     *               ProjectCustomizationDataSelection to remove.
     * @throws PersistenceException on failure to remove the 
     *               ProjectCustomizationDataSelection.
     */
    public void deleteProjectCustomizationDataSelection(String pId) 
            throws ObjectNotFoundException, FinderException, PersistenceException {
        ProjectCustomizationDataSelection csscds = getRepositoryHomes()
                .getProjectCustomizationDataSelectionHome()
                .findByPrimaryKey(pId);
                
        // Remove this ProjectCustomizationDataSelection from all referring SearchProjects
        List itemsToDelete = new ArrayList();

        // A FinderException means no project refers to the selection; it is deleted anyway.
        try {
            Collection referringSets = getRepositoryHomes().getSearchProjectHome().findByPCDS(pId);
            
            Collection itemsToRemove = new LinkedHashSet();
            Iterator iter = referringSets.iterator();
            while (iter.hasNext()) {
                SearchProject proj = (SearchProject) iter.next();
                Iterator iter2 = proj.getCustomizationDataSelections().iterator();
                while (iter2.hasNext()) {
                    ProjectCustomizationDataSelection ipcds = (ProjectCustomizationDataSelection) iter2.next();
                    if (ipcds.getId().equals(pId)) {
                        itemsToRemove.add(ipcds);
                    }
                }
                proj.getCustomizationDataSelections().removeAll(itemsToRemove);
                proj.writeInstance();
            }
        } catch (FinderException f) {
            // No target found. All good
        }

        itemsToDelete.add(csscds);
        
        // Perform the actual deletions
        getRepositoryService().deleteCollection(itemsToDelete);      
    }
    
    /**
     * Gets the ContentSourceAdapter object that matches the provided handling
     * service.
     * @param pHandlingService String identifying the handling service to find
     * @return ContentSourceAdapter object that matches the provided handling
     *           service.
     * @throws FinderException on failure to get the repository home.
     */
    public ContentSourceAdapter getAdaptersByHandlingService(String pHandlingService) throws FinderException {
        return getRepositoryHomes().getContentSourceAdapterHome().findByHandlingService(pHandlingService);
    }
    
    /**
     * Creates a SyncTaskCustomizationDataSelection item.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               who's adapters should be used for the 
     *               CustomizationDataAdapters selected.
     * @param pBaseSyncTask The baseSyncTask being customized
     * @param pCustomizationType The customization adapters type.
     * @param pCustomizationItemIds This parameter is optional and can be null.
     *               It is a collection that holds the id's of the customizations
     *               being linked to the paremeter pBaseSyncTask.
     * @return SyncTaskCustomizationDataSelection object created                     
     * @throws CreateException on failure while creating a new SyncTaskCustomizationDataSelection.
     * @throws FinderException on failure to find the ContentSourceAdapter identified 
     *               by the pCSAid param.           
     */
    public SyncTaskCustomizationDataSelection createSyncTaskCustomizationDataSelection(
            String pCSAid,
            BaseSyncTask pBaseSyncTask,
            CustomizationType pCustomizationType,
            Collection pCustomizationItemIds) 
        throws CreateException, FinderException {
        
        return createSyncTaskCustomizationDataSelection(
            getRepositoryHomes(),
            pCSAid,
            pBaseSyncTask,
            pCustomizationType,
            pCustomizationItemIds);            
    }
    
    /**
     * Creates a SyncTaskCustomizationDataSelection item using the provided
     * SearchAdminRepositoryHomes object.  This method is provided to support
     * data migration, where a different Home may be required to create the 
     * required item.  Otherwise, the alternate variant can be used.
     * 
     * @param pHomes The SearchAdminRepositoryHomes object that needs to be 
     *               used for the creation of the SyncTaskCustomizationDataSelection.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               who's adapters should be used for the 
     *               CustomizationDataAdapters selected.
     * @param pBaseSyncTask The baseSyncTask being customized
     * @param pCustomizationType The customization adapters type.
     * @param pCustomizationItemIds This parameter is optional and can be null.
     *               It is a collection that holds the id's of the customizations
     *               being linked to the paremeter pBaseSyncTask.
     * @return SyncTaskCustomizationDataSelection object created                     
     * @throws CreateException on failure while creating a new SyncTaskCustomizationDataSelection.
     * @throws FinderException on failure to find the ContentSourceAdapter identified 
     *               by the pCSAid param.           
     */
    public SyncTaskCustomizationDataSelection createSyncTaskCustomizationDataSelection(
            SearchAdminRepositoryHomes pHomes,
            String pCSAid,
            BaseSyncTask pBaseSyncTask,
            CustomizationType pCustomizationType,
            Collection pCustomizationItemIds) 
        throws CreateException, FinderException {
        
        SyncTaskCustomizationDataSelection st_cds = pHomes.getSyncTaskCustomizationDataSelectionHome().create();
        
        // A new selection uses its own id as its sharedId.
        st_cds.setSharedId(st_cds.getId());
        st_cds.setContentSourceAdapter(getContentSourceAdapterById(pCSAid));
        st_cds.setCustomizationDataType(pCustomizationType.toString());
        // A null or empty id collection leaves the members empty.
        if (pCustomizationItemIds != null && pCustomizationItemIds.size() > 0) {
            st_cds.getMembers().addAll(pCustomizationItemIds);
        }
        
        return st_cds;
    }    

    /**
     * Creates a ProjectCustomizationDataSelection item.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               who's adapters should be used for the 
     *               CustomizationDataAdapters selected.
     * @param pProjectId The String representation of the ID of the project that 
     *               the selection belongs to.
     * @param pCustomizationType The customization adapters type.
     * @param pCustomizationItemIds This parameter is optional and can be null.
     *               It is a collection that holds the id's of the customizations
     *               being linked to the paremeter project.
     * @return ProjectCustomizationDataSelection object created                     
     * @throws CreateException on failure while creating a new ProjectCustomizationDataSelection.
     * @throws FinderException on failure to find the ContentSourceAdapter identified 
     *          by the pCSAid param.   
     * @throws ObjectNotFoundException if there is no project with given id
     */
    public ProjectCustomizationDataSelection createProjectCustomizationDataSelection(
            String pCSAid, String pProjectId, 
            CustomizationType pCustomizationType, 
            Collection pCustomizationItemIds) 
        throws CreateException, FinderException, ObjectNotFoundException {
        
        return createProjectCustomizationDataSelection(
            getRepositoryHomes(),
            pCSAid, 
            pProjectId, 
            pCustomizationType, 
            pCustomizationItemIds);
    }
    
    /**
     * Creates a ProjectCustomizationDataSelection item using the provided
     * SearchAdminRepositoryHomes object.  This method is provided to support
     * data migration, where a different Home may be required to create the 
     * required item.  Otherwise, the alternate variant can be used.
     * @param pHomes The SearchAdminRepositoryHomes that should be used to
     *               create the ProjectCustomizationDataSelection.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               who's adapters should be used for the 
     *               CustomizationDataAdapters selected.
     * @param pProjectId The String representation of the ID of the project that 
     *               the selection belongs to.
     * @param pCustomizationType The customization adapters type.
     * @param pCustomizationItemIds This parameter is optional and can be null.
     *               It is a collection that holds the id's of the customizations
     *               being linked to the paremeter project.
     * @return ProjectCustomizationDataSelection object created                     
     * @throws CreateException on failure while creating a new ProjectCustomizationDataSelection.
     * @throws FinderException on failure to find the ContentSourceAdapter identified 
     *          by the pCSAid param.   
     * @throws ObjectNotFoundException if there is no project with given id
     */
    public ProjectCustomizationDataSelection createProjectCustomizationDataSelection(
            SearchAdminRepositoryHomes pHomes,
            String pCSAid, 
            String pProjectId, 
            CustomizationType pCustomizationType, 
            Collection pCustomizationItemIds) 
        throws CreateException, FinderException, ObjectNotFoundException {
        
        SearchProjectService spService = getServiceFactory().getSearchProjectService();
        ProjectCustomizationDataSelection sp_cds = pHomes.getProjectCustomizationDataSelectionHome().create();
        
        // A new selection uses its own id as its sharedId. The project and adapter are looked up
        // after the item is created.
        sp_cds.setSharedId(sp_cds.getId());
        SearchProject proj = spService.getSearchProjectById(pProjectId);
        sp_cds.setContentSourceAdapter(getContentSourceAdapterById(pCSAid));
        sp_cds.setProject(proj);
        sp_cds.setCustomizationDataType(pCustomizationType.toString());
        if (pCustomizationItemIds != null && pCustomizationItemIds.size() > 0) {
            sp_cds.getMembers().addAll(pCustomizationItemIds);
        }
        
        // Write the selection before adding it to the project's collection
        sp_cds.writeInstance(); 
        
        // The project is written after the selection, so its list refers to a stored item.
        proj.getCustomizationDataSelections().add(sp_cds);
        proj.writeInstance();
        return sp_cds;        
    }
    
    /**
     * Saves a ProjectCustomizationDataSelection item to the repository.
     * @param pProjectCustomizationDataSelection A ProjectCustomizationDataSelection to be saved
     */
    public void saveProjectCustomizationDataSelection(ProjectCustomizationDataSelection pProjectCustomizationDataSelection) {
        pProjectCustomizationDataSelection.writeInstance();
    }

    /**
     * This method finds all ContentSourceSetCustomizationDataSelection items
     * of the local customization adapter that are associated with the customizationType.
     * @param pCustomizationType The customization type of the customization  
     *               item from which we are trying to find 
     *               ContentSourceSetCustomizationDataSelection items for.
     * @param pCustomizationItemId This parameter is no longer used
     * @return A collection of ContentSourceSetCustomizationDataSelection items.
     * @throws FinderException On failure to obtain the home item description from
     *               the repository.
     * @see #findContentSourceSetCustomizationDataSelectionForCustomization(CustomizationType, String, String)
     */
    public Collection findContentSourceSetCustomizationDataSelectionForLocalCustomization(
            CustomizationType pCustomizationType, 
            String pCustomizationItemId) throws FinderException {
        
        return findContentSourceSetCustomizationDataSelectionForCustomization(pCustomizationType, pCustomizationItemId, getLocalCustomizationAdapterId());
    }
	
    /**
     * This method finds all ContentSourceSetCustomizationDataSelection items
     * that are associated with the customizationType.
     * @param pCustomizationType The customization type of the customization  
     *               item from which we are trying to find 
     *               ContentSourceSetCustomizationDataSelection items for.
     * @param pCustomizationItemId This parameter is no longer used
     * @param pCustomizationAdapterId The id of the ContentSourceAdapter corresponding
     * 				to the desired ContentSourceSetCustomizationDataSelection.
     * @return A collection of ContentSourceSetCustomizationDataSelection items.
     * @throws FinderException On failure to obtain the home item description from
     *               the repository.
     */
    public Collection findContentSourceSetCustomizationDataSelectionForCustomization(
            CustomizationType pCustomizationType, 
            String pCustomizationItemId, 
            String pCustomizationAdapterId) throws FinderException {
        // The capacity is only an initial size; the list grows as needed.
        List selections = new ArrayList(3);
        Collection allSelections = getRepositoryHomes().getContentSourceSetCustomizationDataSelectionHome().findAll();
        Iterator it = allSelections.iterator();
        while (it.hasNext()) {
			ContentSourceSetCustomizationDataSelection cssCustomizationDataSelection = (ContentSourceSetCustomizationDataSelection) it.next();
			// Matches on adapter id and type string only; pCustomizationItemId is not used in the
			// match.
			if (cssCustomizationDataSelection.getContentSourceAdapter().getId().equals(pCustomizationAdapterId) &&
				cssCustomizationDataSelection.getCustomizationDataType().equals(pCustomizationType.toString())) {
				selections.add(cssCustomizationDataSelection);
			}
        }
        return selections;
    }

    /**
     * This method finds all ProjectCustomizationDataSelection items
     * of the local customization adapter that are associated with the customizationType.
     * @param pCustomizationType The customization type of the customization  
     *               item from which we are trying to find 
     *               ProjectCustomizationDataSelection items for.
     * @param pCustomizationItemId This parameter is not used
     * @return A collection of ProjectCustomizationDataSelection items.
     * @throws FinderException On failure to obtain the home item description from
     *               the repository.
     * @see #findProjectCustomizationDataSelectionForCustomization(CustomizationType, String, String) 
     */
    public Collection findProjectCustomizationDataSelectionForLocalCustomization(
            CustomizationType pCustomizationType, 
            String pCustomizationItemId) throws FinderException {
        
        return findProjectCustomizationDataSelectionForCustomization(pCustomizationType, pCustomizationItemId, getLocalCustomizationAdapterId());
    }

    /**
     * This method finds all ProjectCustomizationDataSelection items
     * that are associated with the customizationType.
     * @param pCustomizationType The customization type of the customization  
     *               item from which we are trying to find 
     *               ProjectCustomizationDataSelection items for.
     * @param pCustomizationItemId This parameter is not used
     * @param pCustomizationAdapterId The contentSourceAdapterId of the ContentSourceAdapter
     *               corresponding to the desired ProjectCustomizationDataSelection
     * @return A collection of ProjectCustomizationDataSelection items.
     * @throws FinderException On failure to obtain the home item description from
     *               the repository.
     */
    public Collection findProjectCustomizationDataSelectionForCustomization(
            CustomizationType pCustomizationType, 
            String pCustomizationItemId, 
            String pCustomizationAdapterId) throws FinderException {
        List selections = new ArrayList(3);
        Collection allSelections = getRepositoryHomes().getProjectCustomizationDataSelectionHome().findAll();
        Iterator it = allSelections.iterator();
        while (it.hasNext()) {
            ProjectCustomizationDataSelection projectCustomizationDataSelection = (ProjectCustomizationDataSelection) it.next();
            if (projectCustomizationDataSelection.getContentSourceAdapter().getId().equals(pCustomizationAdapterId) &&
                projectCustomizationDataSelection.getCustomizationDataType().equals(pCustomizationType.toString())) {
                selections.add(projectCustomizationDataSelection);
            }
        }
        return selections;
    }

    /**
     * Finds all ProjectCustomizationDataSelection items for this project
     * 
     * @param pProjectId project id
     * @return Collection of ProjectCustomizationDataSelection	
     * @throws FinderException on repository home search error
     */
    public Collection findProjectCustomizationDataSelectionForProject(String pProjectId) throws FinderException {
    	return getRepositoryHomes().getProjectCustomizationDataSelectionHome().findByProject(pProjectId);
    }
    
    /**
     * Finds the ProjectCustomizationDataSelection for the described project
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               corresponding to the desired ProjectCustomizationDataSelection
     * @param pProjectId The id of the Project corresponding to the desired 
     * 				ProjectCustomizationDataSelection
     * @param pCustomizationType The type of the customization
     * @return ProjectCustomizationDataSelection for the described project.
     * @throws FinderException on failure to obtain the repository home description.
     */
    public ProjectCustomizationDataSelection findProjectCustomizationDataSelection(
    		String pCSAid,
    		String pProjectId,
    		CustomizationType pCustomizationType) throws FinderException {
    	
   		return findProjectCustomizationDataSelection(
   				getRepositoryHomes(), 
				pCSAid, 
				pProjectId, 
				pCustomizationType);
    }
    
    /**
     * Finds the ProjectCustomizationDataSelection for the described project
     * @param pHomes The SearchAdminRepositoryHomes to use for the query.
     * @param pCSAid The contentSourceAdapterId of the ContentSourceAdapter
     *               corresponding to the desired ProjectCustomizationDataSelection
     * @param pProjectId The id of the Project corresponding to the desired 
     * 				ProjectCustomizationDataSelection
     * @param pCustomizationType The type of the customization
     * @return ProjectCustomizationDataSelection for the described project.
     * @throws FinderException on failure to obtain the repository home description.
     */
    private ProjectCustomizationDataSelection findProjectCustomizationDataSelection(
    		SearchAdminRepositoryHomes pHomes,
    		String pCSAid,
    		String pProjectId,
    		CustomizationType pCustomizationType) throws FinderException {	
    	
    	Collection selections = pHomes.getProjectCustomizationDataSelectionHome().findAll();
        Iterator it = selections.iterator();
        while (it.hasNext()) {
            ProjectCustomizationDataSelection projectCustomizationDataSelection = (ProjectCustomizationDataSelection) it.next();
            if (projectCustomizationDataSelection.getContentSourceAdapter().getId().equals(pCSAid) &&
                projectCustomizationDataSelection.getCustomizationDataType().equals(pCustomizationType.toString()) &&
                projectCustomizationDataSelection.getProject().getId().equals(pProjectId)) {
                return projectCustomizationDataSelection;
            }
        }
        // Every selection is scanned, and the first one matching adapter, type and project is
        // returned; null when none matches.
        return null;
	}    
           
    /**
     * Updates ProjectCustomizationDataSelections for passed in projects id's.
     * @param pItemType The customization type that should be associated with the changes.
     * @param pItemId The String representation of the ID of the customization
     *               being associated with the parameter pAttachedProjectIds.
     * @param pAttachedProjectIds String array identifying the projects who's 
     *               ProjectCustomizationDataSelection collections need to 
     *               contain the item; it is removed from all other projects.
     * 		
     * @throws ObjectNotFoundException thrown if there was an unexpected ObjectNotFoundException    
     * @throws FinderException on failure to get the repository home item description.
     * @throws EJBException on failure to write the instances to the repository.
     * @throws PersistenceException on failure to remove a 
     *               ProjectCustomizationDataSelection from a project.
     * @throws CreateException on failure to create a new 
     *               ProjectCustomizationDataSelection.
     */
    public void updateProjectCustomizationDataSelections(
    		CustomizationType pItemType,
    		String pItemId, 
    		String[] pAttachedProjectIds) 
    		throws ObjectNotFoundException, EJBException, FinderException, PersistenceException, CreateException {
    	
        // A null array counts as no attached projects, so the item is removed from every project's
        // local selection.
        List attachedProjectsIds = Arrays.asList((pAttachedProjectIds == null) ? new String[0] : pAttachedProjectIds);    		
        String localAdapterId = getLocalCustomizationAdapterId();
        SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
        Collection<SearchProject> allSearchProjects = searchProjectService.getSearchProjects();
        for (SearchProject project : allSearchProjects) {
        	// Only the selection of the local customization adapter is looked at in each project.
        	// Selections of other adapters are left alone.
        	ProjectCustomizationDataSelection pcds = findProjectCustomizationDataSelection(localAdapterId, project.getId(), pItemType);
        	if (attachedProjectsIds.contains(project.getId())) {
        		// item should be added
        		if (pcds == null) {
        			// A project without a local selection of this type gets a new one holding just
        			// this item.
        			pcds = createProjectCustomizationDataSelection(localAdapterId, project.getId(), pItemType, Arrays.asList(pItemId));
        		} else {
        			List members = pcds.getMembers();
        			if (!members.contains(pItemId)) {
        				// The list from getMembers is never changed in place; a new list is passed
        				// to setMembers and saved. Nothing is written when the item is already a
        				// member.
        				members = new ArrayList(members);
        				members.add(pItemId);
        				pcds.setMembers(members);
        				saveProjectCustomizationDataSelection(pcds);
        			}
        		}
        	} else {
        		// item should be removed
        		if (pcds != null) {
        			List members = pcds.getMembers();
        			if (members.contains(pItemId)) {
        				// Removing the last member deletes the whole selection rather than leaving
        				// an empty one.
        				if (members.size() == 1) {
        					deleteProjectCustomizationDataSelection(pcds.getId());
        				} else {
        					members = new ArrayList(members);
        					members.remove(pItemId);
        					pcds.setMembers(members);
        					saveProjectCustomizationDataSelection(pcds);
        				}
        			}
        		}
        	}
        }
    }
    
    /**
     * Saves ContentSourceSetCustomizationDataSelection items by writing the
     * instance to the repository.
     * @param pContentSourceSetCustomizationDataSelection A ContentSourceSetCustomizationDataSelection to be saved
     */
    public void saveContentSourceSetCustomizationDataSelection(ContentSourceSetCustomizationDataSelection pContentSourceSetCustomizationDataSelection) {
        pContentSourceSetCustomizationDataSelection.writeInstance();
    }    
    
	/**
     * Finds the ContentSourceSetCustomizationDataSelection for the described content source
     * @param pCSAid The id of the ContentSourceAdapter corresponding 
     * 		to the desired ContentSourceSetCustomizationDataSelection
     * @param pContentSourceId The id of the ContentSource corresponding
     * 		to the desired ContentSourceSetCustomizationDataSelection
     * @param pCustomizationType The type of the customization
     * @return ContentSourceSetCustomizationDataSelection for the described content source.
     * @throws FinderException on failure to obtain the repository home description.
     */
    public ContentSourceSetCustomizationDataSelection findContentSourceSetCustomizationDataSelection(
    		String pCSAid, 
    		String pContentSourceId, 
    		String pCustomizationType) throws FinderException {
   		// The private overload takes the content source id before the adapter id, and the
   		// arguments are passed in that order.
   		return findContentSourceSetCustomizationDataSelection(
   				getRepositoryHomes(), 
				pContentSourceId, 
				pCSAid, 
				pCustomizationType);
    }

	/**
     * Finds the ContentSourceSetCustomizationDataSelection for the described content source
     * @param pHomes The SearchAdminRepositoryHomes to use for the query.
     * @param pContentSourceId The id of the ContentSource corresponding
     * 		to the desired ContentSourceSetCustomizationDataSelection
     * @param pCSAid The id of the ContentSourceAdapter corresponding 
     * 		to the desired ContentSourceSetCustomizationDataSelection
     * @param pCustomizationType The type of the customization
     * @return ContentSourceSetCustomizationDataSelection for the described content source.
     * @throws FinderException on failure to obtain the repository home description.
     */
    private ContentSourceSetCustomizationDataSelection findContentSourceSetCustomizationDataSelection(
    		SearchAdminRepositoryHomes pHomes,
    		String pContentSourceId,
    		String pCSAid,
    		String pCustomizationType) throws FinderException {
		Collection selections = pHomes.getContentSourceSetCustomizationDataSelectionHome().findAll();
		Iterator it = selections.iterator();
		while (it.hasNext()) {
			ContentSourceSetCustomizationDataSelection contentSourceSetCustomizationDataSelection = (ContentSourceSetCustomizationDataSelection) it.next();
			if (contentSourceSetCustomizationDataSelection.getContentSourceAdapter().getId().equals(pCSAid)
				&& contentSourceSetCustomizationDataSelection.getCustomizationDataType().equals(pCustomizationType)
				&& contentSourceSetCustomizationDataSelection.getContentSource().getId().equals(pContentSourceId)) {
				return contentSourceSetCustomizationDataSelection;
			}
		}
		return null;
	}
    
    /**
     * Returns ContentSourceSets affected by a change to pTPOSetId of type pCustomizationDataType.
     * @param pCustomizationDataType the customization data type
     * @param pContentSourceAdapterId the content source adapter id
     * @param pTPOSetId the customization item id
     * @return Collection
     */
    public Collection findContentSourceSetsByCustomizationItem(String pCustomizationDataType, String pContentSourceAdapterId, String pTPOSetId) {
    	
    	Collection selections;
    	try {
    		selections = getRepositoryHomes().getContentSourceSetCustomizationDataSelectionHome().findAll();
    	} catch (FinderException fe) {
    		// The empty set returned here is immutable.
    		return Collections.EMPTY_SET;
    	}
    	
    	// A source matched by several selections is added only once.
    	Set contentSourceSets = new HashSet(4);
    	Iterator iter = selections.iterator();
    	while (iter.hasNext()) {
    		ContentSourceSetCustomizationDataSelection selection = (ContentSourceSetCustomizationDataSelection) iter.next();
    		if (pCustomizationDataType.equals(selection.getCustomizationDataType())) {
    			if (pContentSourceAdapterId.equals(selection.getContentSourceAdapter().getId())) {
    				if (selection.getMembers().contains(pTPOSetId)) {
    					ContentSource contentSource = selection.getContentSource();
    					// Only originals are returned. A clone made by cloneContentForIndexing
    					// carries its parent's sharedId, so its own id differs and it is skipped.
    					if (contentSource.getId().equals(contentSource.getSharedId())) {
    						contentSourceSets.add(selection.getContentSource());
    					}
    				}
    			}
    		}
    	}
    	return contentSourceSets;
    }
    
    public ServiceFactory getServiceFactory() {
        return mServiceFactory;
    }

    public void setServiceFactory(ServiceFactory pServiceFactory) {
        mServiceFactory = pServiceFactory;
    }
    
    /**
     * A non-static inner class; its fields have package access and no accessors.
     */
    public class CustomizationItemListing {

        /**
         * CLASS_VERSION String containing the identification of this class.
         */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/ContentService.java#2 $$Change: 768601 $";

        /**
         * Content Source Adapter Id that this listing corresponds to.
         */
        String mContentSourceAdapterId;

        /**
         * This string identifies the Customization Item given the adapter it 
         * came from.
         */
        String mCustomizationItemId;

        /**
         * This String constant defines the type of customizations that the 
         * associated CustomizationItem represent.
         */
        CustomizationType mCustomizationType;
    }

    /**
     * Enumerates over all Selected Customization Items for the given Project
     * @param pProjectId the project that is to be enumerated
     * @return a List of the project's customization data selections
     */
    public List enumerateAllCustomizationItems(String pProjectId)
    		throws SearchAdminException {
        
    	return enumerateCustomizationsItemsByType(pProjectId, null);
    }

    /**
     * Enumerate over Selected Customizations Items for the given Project and 
     * CustomizationType
     * @param pProjectId the project that is to be enumerated
     * @param pType the Customization Type that is being enumerated; null for all types
     * @return a List of the project's customization data selections.
     */
    public List enumerateCustomizationsItemsByType(String pProjectId, 
                                                   CustomizationType pType)
        throws SearchAdminException {
        
        try {
            SearchProjectService spService = getServiceFactory().getSearchProjectService();
            SearchProject project = spService.getSearchProjectById(pProjectId);
            List listDataSelections = project.getCustomizationDataSelections();
            
            List listResult = new ArrayList();
            Iterator iter = listDataSelections.iterator();
            while (iter.hasNext()) {
                BaseCustomizationDataSelection icsscds = 
                                    (BaseCustomizationDataSelection) iter.next();
                // A null pType returns every selection of the project.
                if (pType == null) {
                	listResult.add(icsscds);
                } else {
                    if (pType.toString().equals(icsscds.getCustomizationDataType())) {
                        listResult.add(icsscds);
                    }
                }
            }
            
            return listResult;
            
        } catch (ObjectNotFoundException o) {
        	throw new SearchAdminException (o);
        }
    }
    
    /**
     * Enumerate over Selected Customizations Items for the given Project and 
     * CustomizationType
     * 
     * @param pProjectId the project that is to be enumerated
     * @param pCustomizationType the Customization Type that is being enumerated
     * @return a List of "adapterId:customizationItemId" strings.
     */
    public List enumerateSelectedCustomizationsItemsByType(String pProjectId, 
                                                           CustomizationType pCustomizationType)
    throws AdapterException {
    	return getSelectedCustomizationItemByType(pProjectId, pCustomizationType, false);
    }
    
    /**
     * Gets the customization items of the project customizations for given CustomizationType.
     * If pGetInfos is true, returns a List of CustomizationItemInfo; otherwise returns a List of
     * "adapterId:customizationItemId" strings.
     * 
     * @param pProjectId the project containing the customizations that will be enumerated
     * @param pCustomizationType the Customization Type that is being enumerated
     * @param pGetInfos whether CustomizationItemInfo objects are returned
     * @return a List of customization items.
     */
    protected List getSelectedCustomizationItemByType(
    		String pProjectId, 
    		CustomizationType pCustomizationType, 
    		boolean pGetInfos)
    throws AdapterException {
    	if (isLoggingTrace()) {
    		logTrace("getSelectedCustomizationItemsByType pProjectId=" + pProjectId + ",pCustomizationType=" + pCustomizationType);
    	}
    	
    	List customizationItemsByType = new ArrayList();
    	
    	try {

    		Collection projectCustomizationSelections = 
    			getRepositoryHomes().getProjectCustomizationDataSelectionHome().findByProject(pProjectId);
                        
    		if (isLoggingTrace()) {
    			logTrace("found " + projectCustomizationSelections.size() + " projectCustomizationSelections ");
    		}
    		
    		Iterator iter = projectCustomizationSelections.iterator();
    		while (iter.hasNext()) {
    			ProjectCustomizationDataSelection cdSelection = (ProjectCustomizationDataSelection) iter.next();
    			
    			if (isLoggingTrace()) {
    				logTrace("projectCustomizationSelection" + cdSelection.getId()+ " type=" + cdSelection.getCustomizationDataType());
    			}
    			// pCustomizationType must not be null, since its string form is compared for every
    			// selection.
    			if (pCustomizationType.toString().equals(cdSelection.getCustomizationDataType())) {
    							
    				// need to add all of the associated customizations ids
    				String adapterId = cdSelection.getContentSourceAdapter().getId();
    				List customizationItemIds = cdSelection.getMembers();
                    
                    if (isLoggingTrace()) {
                        logTrace("customizationItemIds .size()=" + customizationItemIds.size());
                    }
    				
    				// for each customization id in the list
    				Iterator itrCustomizationItem = customizationItemIds.iterator();
    				while(itrCustomizationItem.hasNext()) {
                        String customizationId = (String)itrCustomizationItem.next();
                        if(!pGetInfos) {
                            // Without infos, each entry is "adapterId:itemId"; adapter "csa10"
                            // with item "tpo3" gives "csa10:tpo3".
                            customizationItemsByType.add(adapterId + ":"+customizationId);
                        } else {
                            // With infos, the adapter is looked up and loaded again for every item
                            // id.
                            ContentService cs = ServiceFactory.getInstance().getContentService();
                            ContentSourceAdapter csa = cs.getContentSourceAdapterById(adapterId);
                            CustomizationItemInfo info = getCustomizationItemInfoFromContentSourceAdapter(csa, pCustomizationType, customizationId);
                            info.setCustomizationSelection(cdSelection);
                            customizationItemsByType.add(info);
                        }
                        if (isLoggingTrace()) {
                            logTrace("added " + adapterId + ":"+customizationId);
                        }
                    }
    			}
    		}
    	} catch (FinderException fe) {
            if (isLoggingError()) {
    	       logError("exception in enumerateSelectedCustomizationItemsByType", fe);
            }
    	}
        return customizationItemsByType;
    }

    /**
     * Get all customization item infos for the project and given customization data selections.
     * @param pProjectId String
     * @param pType CustomizationType
     * @param pCustomDataSelections Set<BaseCustomizationDataSelection>
     * @return List<CustomizationItemInfo>
     * @throws CustomizationItemNotFoundException - any exceptions happens when communicate with customization adapter
     */
    public List<CustomizationItemInfo> getCustomizationItemInfos(
            String pProjectId, 
            CustomizationType pType,
            Set<BaseCustomizationDataSelection> pCustomDataSelections) throws CustomizationItemNotFoundException {
        List<CustomizationItemInfo> allItems = new ArrayList<CustomizationItemInfo>();
        for (BaseCustomizationDataSelection cds : pCustomDataSelections) {
            if (pType.toString().equals(cds.getCustomizationDataType())) {
                // Computed before the try, so each error message below can name the adapter's
                // location.
                String adapterPath = getAdapterPath(cds.getContentSourceAdapter());
                try {
                    CustomizationDataAdapter cda = getCustomizationAdapterFromContentSourceAdapter(cds.getContentSourceAdapter());
                    if (cda != null) {
                        // An adapter that does not auto-apply contributes the ids listed in the
                        // selection's members. One that auto-applies all contributes whatever it
                        // enumerates for this project and type, and the members are not read.
                        if (!cda.isAutoApplyAll()) {
                            for (Object objId : cds.getMembers()) {
                                String id = (String)objId;
                                try {
                                    CustomizationItemInfo info = new CustomizationItemInfo();
                                    info.setCustomizationItem(cda.getCustomizationItem(pType, id));
                                    info.setCustomizationDataAdapter(cda);
                                    info.setCustomizationSelection(cds);
                                    allItems.add(info);
                                } catch (Exception ce) {
                                    // A CustomizationItemNotFoundException passes through
                                    // unchanged, and anything else is wrapped with the item id.
                                    // The outer catch passes it through again, so it is never
                                    // wrapped twice.
                                    throw (ce instanceof CustomizationItemNotFoundException) ? 
                                            (CustomizationItemNotFoundException)ce :
                                            new CustomizationItemNotFoundException("Getting customization item from adaptor error. Location="+adapterPath, ce, id);
                                }
                            }
                        } else { // all auto-apply case
                            Collection collTypes = cda.getSupportedCustomizationTypes();
                            if ((null != collTypes) && (collTypes.contains(pType))) {
                                List listAutoApplied = cda.enumerateAutoApplyCustomizationItemsByTypeAndProject(pType, pProjectId);
                                if (null != listAutoApplied) {
                                    Iterator iterItems = listAutoApplied.iterator();
                                    while (iterItems.hasNext()) {
                                        String id = (String)iterItems.next();
                                        try {
                                            CustomizationItem item = cda.getCustomizationItem(pType, id);
                                            CustomizationItemInfo info = new CustomizationItemInfo();
                                            info.setCustomizationItem(item);
                                            info.setCustomizationDataAdapter(cda);
                                            info.setCustomizationSelection(cds);
                                            allItems.add(info);
                                        } catch (Exception ce) {
                                            throw (ce instanceof CustomizationItemNotFoundException) ? 
                                                    (CustomizationItemNotFoundException)ce :
                                                    new CustomizationItemNotFoundException("Getting customization item from adaptor error. Location="+adapterPath, ce, id);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ce) {
                    // Errors from loading or querying the adapter are wrapped with its location.
                    // The first error ends the whole call, and items gathered so far are dropped.
                    throw (ce instanceof CustomizationItemNotFoundException) ? 
                            (CustomizationItemNotFoundException)ce :
                            new CustomizationItemNotFoundException("Customization data adapter error. Location="+adapterPath, ce);
                }
            }
        }
        return allItems;
    }

    /**
     * Enumerate over all auto apply Customizations Items for the given Project and CustomizationType.
     * @param pProjectId The project that is to be enumerated.
     * @param pCustomizationType The Customization Type that is being enumerated.
     * @return A list of CustomizationItemInfo.
     */
    public List getAutoAppliedCustomizationItemInfos(String pProjectId, CustomizationType pCustomizationType)
            throws AdapterException {
        Set setAdapters = getAvailableAdapters();
        List listResult = new ArrayList();

        try {
            Iterator iterAdapter = setAdapters.iterator();
            while (iterAdapter.hasNext()) {
                CustomizationDataAdapter cda = (CustomizationDataAdapter)iterAdapter.next();
                Collection collTypes = cda.getSupportedCustomizationTypes();
                // Adapters that do not list the type are skipped.
                if ((collTypes != null) && (collTypes.contains(pCustomizationType))) {                	
                    List listAutoApplied = cda.enumerateAutoApplyCustomizationItemsByTypeAndProject(pCustomizationType, pProjectId);
                    if (listAutoApplied != null) {
                        Iterator iterItems = listAutoApplied.iterator();
                        while (iterItems.hasNext()) {
                            String strId = (String)iterItems.next();
                            CustomizationItem itemCur = cda.getCustomizationItem(pCustomizationType, strId);
                            CustomizationItemInfo info = new CustomizationItemInfo();
                            info.setCustomizationItem(itemCur);
                            info.setCustomizationDataAdapter(cda);
                            listResult.add(info);
                        }
                    }
                }
            }
            return listResult;
        } catch (CustomizationItemNotFoundException e) {
            throw new AdapterException(e);
        }
    }

    /**
     * Enumerate over Selected Customizations Items for the given Project and 
     * CustomizationType
     * 
     * @param pProjectId the project that is to be enumerated
     * @param pCustomizationType the Customization Type that is being enumerated
     * @return a List of CustomizationItemInfo.
     */
    public List getSelectedCustomizationItemInfosByType(String pProjectId, CustomizationType pCustomizationType)
    	throws AdapterException {
    	return getSelectedCustomizationItemByType(pProjectId, pCustomizationType, true);
    }
    
    /**
     * Received pListCustomizationItems list, the list is 
     * going to be filled with customization items of the given customization 
     * type (see pCustomizationType) for the given content source (see pContentSource).
     * 
     * @param pProjectId the project id
     * @param pCustomizationType the customization type
     * @param pContentSource the content source
     * @param pPreparedCustomItems keys of items already added
     * @param pListCustomizationItems the list to fill
     * @throws CustomizationItemNotFoundException if an item cannot be obtained
     */
    public void fillCustomizationItemInfosByTypeAndContentSource(
    		String pProjectId, 
    		CustomizationType pCustomizationType,
    		ContentSource pContentSource, 
    		Set<String> pPreparedCustomItems,
    		List<CustomizationItemInfo> pListCustomizationItems) throws CustomizationItemNotFoundException {
            List listCDS = pContentSource.getCustomizationDataSelections();
            Iterator iterCDS = listCDS.iterator();
            while (iterCDS.hasNext()) {
                ContentSourceSetCustomizationDataSelection cdsCur = 
                	(ContentSourceSetCustomizationDataSelection)iterCDS.next();
                ContentSourceAdapter csa = cdsCur.getContentSourceAdapter();

                // Only selections of the requested type contribute items.
                if (pCustomizationType.toString().equals(cdsCur.getCustomizationDataType())) {
                    List customizationItemIds = cdsCur.getMembers();
                    // for each customization id in the list
                    Iterator itrCustomizationItem = customizationItemIds.iterator();
                    while (itrCustomizationItem.hasNext()) {
                        String strCustomizationId = (String)itrCustomizationItem.next();
                        // filter out items that were already added
                        String key = csa.getId() + strCustomizationId;
                        // The key is the adapter id followed directly by the item id; "csa10" and
                        // "tpo3" give "csa10tpo3". The set is kept by the caller across content
                        // sources, so each item is filled in once. The key is recorded before the
                        // item is fetched.
                        if (!pPreparedCustomItems.contains(key)) {
                            pPreparedCustomItems.add(key);
                            try {
                            	CustomizationItemInfo info = getCustomizationItemInfoFromContentSourceAdapter(csa, pCustomizationType, strCustomizationId);
                            	info.setCustomizationSelection(cdsCur);
                            	pListCustomizationItems.add(info);
                            } catch (Exception e) {
                                throw new CustomizationItemNotFoundException("Can't get customization item for content: " + pContentSource.getName(), 
                                        e, strCustomizationId);
                            }
                        }
                    }
                }
            }
    }
    
    public void processCustomizationsFromAdapters(String pProjectId, 
    											  CustomizationType pType,
    											  AcquireSession pAcquireSession)
    throws AdapterException, ObjectNotFoundException {
    	// Any null argument makes this call do nothing.
    	if ((pProjectId == null) || (pType == null) || (pAcquireSession == null)) {
    		return;
    	}
    	SearchProject project = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId);
    	List<CustomizationItem> custItems = new ArrayList<CustomizationItem>();
    	Collection<? extends BaseCustomizationDataSelection> customizations = project.getCustomizationDataSelections(); 
    	for (BaseCustomizationDataSelection customization : customizations) {
            if (CustomizationType.getEnumFromString(customization.getCustomizationDataType()).equals(pType)) {
            	try {
                    CustomizationDataAdapter cda = getCustomizationAdapterFromContentSourceAdapter(customization.getContentSourceAdapter());
                    if (null != cda) {
                        Collection collTypes = cda.getSupportedCustomizationTypes();
                        if ((null != collTypes) && (collTypes.contains(pType))) {
                            List<String> listAutoApplied = cda.enumerateAutoApplyCustomizationItemsByTypeAndProject(pType, pProjectId);
                            if (null != listAutoApplied) {
                                for (String custItemId : listAutoApplied) {
                                	custItems.add(cda.getCustomizationItem(pType, custItemId));
                                }
                            }
                        }
                    }
            	} catch (RuntimeException re) {
            		if(isLoggingWarning()) {
            			logWarning("Customization adapter is unavailable: " + getAdapterPath(customization.getContentSourceAdapter()));
            		}
            	} catch (CustomizationItemNotFoundException ce) {
            		throw new AdapterException(ce);
            	}
            }
    	}
    	// Items are acquired only after every adapter has been queried, so a missing item aborts
    	// the call before any acquisition starts.
    	for (CustomizationItem custItem : custItems) {
    		custItem.acquireCustomizations(pAcquireSession);
    	}
    	
    }
    
    /**
     * Locates and instantiates a ContentItemAdapter linked to
     * the specified ContentSourceAdapter.
     * @param pContentSourceAdapterId The ContentSourceAdapterID to look for.
     * @return ContentItemAdapter instance
     * @throws FinderException if the ContentSourceAdapter cannot be found by the id
     * @throws AdapterException if the adapter can not be instantiated by the given ContentSourceAdapter
     */
    public ContentItemAdapter getContentItemAdapterInstance(String pContentSourceAdapterId) throws FinderException, AdapterException {
    	ContentSourceAdapter css  = ServiceFactory.getInstance().
    		getContentService().getContentSourceAdapterById(pContentSourceAdapterId);
    	
    	return getContentItemAdapterInstance(css, AcquireSessionMode.EComplete);
    }
    
    /**
     * Returns a hashset containing all available customization adapters.
     * @return A Set of CustomizationDataAdapter objects
     * @throws AdapterException if the adapter can not be instantiated 
     */
    public Set getAvailableAdapters() throws AdapterException {
        if (isLoggingTrace()) {
            logTrace("getAvailableAdapters");
        }
        Set setResult = new HashSet();
        for (ContentSourceAdapter csaCur : getAdapters()) {
            // An adapter that does not load as a CustomizationDataAdapter raises AdapterException
            // rather than returning null; such an adapter is not a customization adapter.
            CustomizationDataAdapter cdaCur;
            try {
                cdaCur = getCustomizationAdapterFromContentSourceAdapter(csaCur);
            } catch (AdapterException e) {
                continue;
            }
            if (cdaCur != null) {
                setResult.add(cdaCur);
            }
        }                                 
        if (isLoggingTrace()) {
            logTrace("getAvailableAdapters returning setResult.");
        }
        return setResult;
    }
    
    /**
     * Returns a CustomizationDataAdapter of the type specified in the 
     * passed in ContentSourceAdapter.
     * @param pContentSourceAdapter A ContentSourceAdapter representing the Adapter
     *               to be returned
     * @return A CustomizationDataAdapter of the type specified in the handling
     *               service of the passed in ContentSourceAdapter.
     * @throws AdapterException if the adapter can not be instantiated
     * @throws EJBException if some unexpected exception happens on calling setNucleus(Nucleus)
     */
    public CustomizationDataAdapter getCustomizationAdapterFromContentSourceAdapter(ContentSourceAdapter pContentSourceAdapter)
    	throws AdapterException, EJBException {
        Object adapter = loadContentSourceAdapter(pContentSourceAdapter);
        // Null comes back only for a null pContentSourceAdapter; any other object that is not a
        // CustomizationDataAdapter gets the same exception.
        if ((adapter == null) || !(adapter instanceof CustomizationDataAdapter)) {
        	throw new AdapterException("CustomizationDataAdapter instance cannot be loaded for ContentSourceAdapter:[" + 
            		pContentSourceAdapter.getId() + 
            		"]");
        }
    	
        CustomizationDataAdapter cda = (CustomizationDataAdapter)adapter; 
        // Proxies are configured only when no handling service is set. A proxy resolved through a
        // handling service is returned as resolved.
        if (pContentSourceAdapter.getHandlingService() == null) {
        	if (cda instanceof CustomizationDataAdapterProxy) {
	            // proxy adapter deployed to different ATG instance
	        	// configure proxy and report name
	            Properties targetAdapterConfigProperties = ExtraConfigUtils.propertiesFromString(pContentSourceAdapter.getExtraConfig()
	            																									 .getConfiguration());
	            CustomizationDataAdapterProxy remoteCda = (CustomizationDataAdapterProxy)cda;
	            remoteCda.setRemoteHost(targetAdapterConfigProperties.getProperty("HostMachine"));
	            // Extra config must be set and its Port must be numeric; otherwise
	            // Integer.parseInt throws NumberFormatException.
	            remoteCda.setRemotePort(Integer.parseInt(targetAdapterConfigProperties.getProperty("Port")));
	            remoteCda.setRemoteCustomizationDataAdapterNucleusPath(
	            		targetAdapterConfigProperties.getProperty(REMOTE_ADAPTER_PATH_PROPERTY_NAME));
	            // Nucleus is set after host, port and remote path.
	            remoteCda.setNucleus(getNucleus());
        	}
        }
        return cda;
    }

    /**
     * Locates and instantiates a ContentItemAdapter linked to
     * the specified Content Source Adapter.
     * @param pContentSourceAdapter The Content Source Adapter to get the CI
     *               adapter for.
     * @param pAcquireSessionMode A Session Mode (complete, status...)
     * @return ContentItemAdapter instance
     * @throws AdapterException if the adapter can not be instantiated
     */
    public ContentItemAdapter getContentItemAdapterInstance(ContentSourceAdapter pContentSourceAdapter,
                                                            AcquireSessionMode pAcquireSessionMode)
        throws AdapterException {
        Object adapter = loadContentSourceAdapter(pContentSourceAdapter);
        if ((adapter == null) || !(adapter instanceof ContentItemAdapter)) {
        	throw new AdapterException("ContentItemAdapter instance cannot be loaded for ContentSourceAdapter:[" + 
            		pContentSourceAdapter.getId() + 
            		"]");
        }
    	
        ContentItemAdapter targetAdapter = (ContentItemAdapter)adapter;
        // The extra config must not be null; its string is passed to the adapter whether it was
        // resolved by handling service or by class.
        targetAdapter.setConfiguration(pContentSourceAdapter.getExtraConfig().getConfiguration());
        return targetAdapter;
    }
    
    /**
     * Loads the adapter object of a content source adapter: the Nucleus component named by
     * its handling service or, if none is set, a new instance of the $class of its extra configuration.
     * @param pContentSourceAdapter the content source adapter
     * @return the adapter object, or null if pContentSourceAdapter is null
     * @throws AdapterException if neither handling service nor $class is set, or the class cannot be instantiated
     */
    private Object loadContentSourceAdapter(ContentSourceAdapter pContentSourceAdapter)
        throws AdapterException {
        
        // A null adapter yields null, which the callers turn into an AdapterException.
        if (pContentSourceAdapter == null) {
            return null;
        }
        String sComponentPath = pContentSourceAdapter.getHandlingService();
        if (null != sComponentPath) {
            // A handling service is resolved as a Nucleus name and wins over any $class in extra
            // config.
            return resolveName(sComponentPath);
        }
        // handlingService is not set, hence look for $class of the adapter   
        String strConfig = pContentSourceAdapter.getExtraConfig().getConfiguration();
        // Extra config must exist when no handling service is set.
        Properties targetAdapterConfigProperties = ExtraConfigUtils.propertiesFromString(strConfig);
        // A config that cannot be parsed is treated the same as one without $class.
        String targetAdapterClass = targetAdapterConfigProperties != null ? targetAdapterConfigProperties.getProperty(CLASS_PROPERTY_NAME) : null;
        if (null == targetAdapterClass) {
            throw new AdapterException("ContentSourceAdapter:[" + 
            		pContentSourceAdapter.getId() + 
            		"] must either set handlingService or ExtraConfig.$class");
        }
        return loadAdapterByClassName(targetAdapterClass);
    }
    /**
     * Loads class by its name and creates an instance of it
     * @param pClassname the class name of the objects to be loaded
     * @return the new instance
     * @throws AdapterException if the adapter can not be instantiated
     */
    private static Object loadAdapterByClassName(String pClassname)
        throws AdapterException{
        try {
            // The context class loader is tried first, then this class's loader, then the system
            // loader. Only a failure of the last one is reported.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class classFound = null;
           
            if (cl != null) {
                try {
                    classFound = cl.loadClass(pClassname);
                } catch (ClassNotFoundException cnfe) {
                    // ignore, no exception handling needed.
                }
            }
            
            if (classFound == null) {
                cl = ContentService.class.getClassLoader();
                try {
                    classFound = cl.loadClass(pClassname);
                } catch (ClassNotFoundException cnfe) {
                    // ignore, no exception handling needed.
                }
            }
            
            if (classFound == null) {
                cl = ClassLoader.getSystemClassLoader();
                classFound = cl.loadClass(pClassname);
            }
            
            // The class needs an accessible no-argument constructor; otherwise the
            // IllegalAccessException or InstantiationException is wrapped in AdapterException.
            Object adapter = classFound.newInstance();
            
            if (null == adapter) {
            	throw new AdapterException("ABORT - could not cast adapter![" + pClassname + "]");
            }
        
            return adapter;
            
        } catch (ClassNotFoundException cnfe) {
        	throw new AdapterException("Could not get/instatiate class[" + 
            		pClassname + 
            		"]", 
            		cnfe);
            
        } catch (IllegalAccessException iae) {
        	throw new AdapterException("Could not get/instatiate class[" + 
            		pClassname + 
            		"]", 
            		iae);
            
        } catch (InstantiationException ie) {
        	throw new AdapterException("Could not get/instatiate class[" + 
            		pClassname + 
            		"]", 
            		ie);
        }
    }
    
    /**
     * Returns the target prefix for the passed in ContentSourceReference/Content Type.
     * @param pContentSource The ContentSourceReference to get the prefix for.
     * @param pItemIsStructured A boolean indicating if the prefix for a structured
     *                          is desired (True) or not (False)
     * @return String prefix for the passed in Content Source and items required
     *                          structured designator.
     */
    public String getDocsetPrefix(ContentSourceReference pContentSource, Boolean pItemIsStructured) {
        return pContentSource.getDocsetPrefix(pItemIsStructured);
    }

    /**
     * Returns the target prefix for the passed in ContentSource/Content Type.
     * @param pContentSource The ContentSource to get the prefix for.
     * @param pItemIsStructured A boolean indicating if the prefix for a structured
     *                          is desired (True) or not (False)
     * @return String prefix for the passed in Content Source and items required
     *                          structured designator.
     */
    public String getDocsetPrefix(ContentSource pContentSource, Boolean pItemIsStructured) {
        return pContentSource.getDocsetPrefix(pItemIsStructured);
    }

    /**
     * Get CustomizationItemInfo associate with the CustomizationItem object with the given 
     * Customization Type and String Id using the Content Source Adapter.
     * @param pCSA The source ContentSourceAdapter queried for the 
     * 				{@link atg.search.adapter.customization.CustomizationItem}
     * @param pType The customization adapters type.
     * @param pItemId Identifies the item String within the pType's domain.
     * @return CustomizationItemInfo that contains the {@link atg.search.adapter.customization.CustomizationItem}
     * @throws AdapterException if the adapter can not be instantiated or communicate with customization adapter caused an error.
     * Note: each call loads the adapter again.
     */
    public CustomizationItemInfo getCustomizationItemInfoFromContentSourceAdapter(ContentSourceAdapter pCSA,
                                                  CustomizationType pType,
                                                  String pItemId)
        throws AdapterException {
        CustomizationDataAdapter cda = getCustomizationAdapterFromContentSourceAdapter(pCSA);
        if (cda == null)
        	throw new AdapterException("Adapter '" + getAdapterPath(pCSA) + "' not found.");
        CustomizationItem customizationItem;
        try {
        	// A missing item is rethrown wrapped in AdapterException.
        	customizationItem = cda.getCustomizationItem(pType, pItemId);
        } catch (CustomizationItemNotFoundException e) {
        	throw new AdapterException(e);
        }
        CustomizationItemInfo info = new CustomizationItemInfo();
        info.setCustomizationItem(customizationItem);
        info.setCustomizationDataAdapter(cda);
        
        return info;
    }

    public ContentSourceTargetIds createContentSourceTargetIds(String pSharedContentSourceId, 
                                                               String pTargetIndexId, 
                                                               String pSharedLogicalPartitionId) throws CreateException {
        ContentSourceTargetIds csti = getRepositoryHomes().getContentSourceTargetIdsHome().create();
        csti.setSharedContentSourceId(pSharedContentSourceId);
        csti.setIndexId(pTargetIndexId);
        csti.setSharedLogicalPartitionId(pSharedLogicalPartitionId);
        return csti;
    }
}
