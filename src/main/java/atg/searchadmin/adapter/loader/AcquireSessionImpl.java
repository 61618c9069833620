package atg.searchadmin.adapter.loader;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingFormatter;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.ContentSourcedLoaderCommand;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;
import atg.search.routing.command.indexing.DocumentCommandProperties;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.searchadmin.core.IndexingSession;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;

import java.util.List;

/**
 * This class acts as an adapter from the searchadmin AcquireSession to an AcquireSession therefore it may act on
 * a single content source from the Searchadmin system
 * <p/>
 * A Content Adapter in the Basic Content API uses this object to process content for the specific
 * search adapter.
 * <p/>
 * 
 */

public class AcquireSessionImpl extends LoggingFormatter implements ContentSourcedAcquireSession {
    /**
     * the following embedded cvs keyword expands to the cvs version and cvs module when checked in
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/loader/AcquireSessionImpl.java#2 $$Change: 768601 $";


    /**
     * the default log constructor
     * 
     * @param pLogger
     */
    public AcquireSessionImpl(IndexingSession pSession, String pIndexingPipelineStageString,
                              AcquireSessionMode pAcquireSessionMode, ContentSource pContentSource, SearchIndex pIndex,
                              ApplicationLogging pLogger) {
        super(pLogger);
        mSession = pSession;
        mIndexingPipelineStageString = pIndexingPipelineStageString;
        // A new session counts as running until notify reports another status; nothing else
        // changes it.
        mAcquireSessionStatus = AcquireSessionStatus.ERunning;
        mAcquireSessionMode = pAcquireSessionMode;
        mContentSource = pContentSource;
		mIndex = pIndex;
	}

    /**
     * Set the ContentSource for this DocumentAdapterSession
     * 
     * @param pContent
     */
    public void setContentSource(ContentSource pContent) {
        mContentSource = pContent;
    }

    /**
     * Get the ContentSource for this DocumentAdapterSession
     * 
     * @return mContentSource the Content
     */
    public ContentSource getContentSource() {
        return mContentSource;
    }

    /**
     * Get the ContentSourceId for this ContentSource
     * 
     * @return the String represent the id of the ContentSource
     */
    public String getContentSourceId() {
        // Returns null when no content source is attached.
        return (mContentSource == null) ? null : mContentSource.getId();
    }
    
    /**
     * Shared id, not the per-source id; getLastUpdatedIndexIdForContentSource uses it as the key
     * into the project's shared-id-to-target-ids map.
     */
    public String getSharedContentSourceId() {
        return (mContentSource == null) ? null : mContentSource.getSharedId();
    }

    /**
     * Set the index info for this document adaptering session
     * 
     * @param pIndexInfo
     */
    public void setIndexInfo(IndexInfo pIndexInfo) {
        mIndexInfo = pIndexInfo;
    }

    /**
     * Get the index Info for this document adaptering session
     * 
     * @return IndexInfo
     */
    public IndexInfo getIndexInfo() {
        return mIndexInfo;
    }



    /**
     * Set the CustomizationItemInfo Id for this AcquireSession
     * 
     */
    public void setCustomizationItemInfoId(String pCustomizationItemInfoId) {
        mCustomizationItemInfoId = pCustomizationItemInfoId;
    }

    /**
     * Get the CustomizationItemInfo Id for this AcquireSession
     * 
     */
    public String getCustomizationItemInfoId() {
        return mCustomizationItemInfoId;
    }

    /**
     * Get the Customization Adapter Id for this
     * 
     * @return AdapterID
     */
    public String getAdapterId() {
        return mAdapterId;
    }

    /**
     * Set the Customization Adapter Id for this
     * 
     * @param pAdapterID
     */
    public void setAdapterId(String pAdapterID) {
        mAdapterId = pAdapterID;
    }

    public String getCustomizationId() {
        return (mCustomizationId);
    }

    public void setCustomizationId(String pCustomizationId) {
        mCustomizationId = pCustomizationId;
    }

    public CustomizationType getCustomizationType() {
        return (mCustomizationType);
    }

    public void setCustomizationType(CustomizationType pCustomizationType) {
        mCustomizationType = pCustomizationType;
    }


    /**
     * notify the session that an END_INDEX or a TERM_INDEX event has occurred
     * 
     * @param pStatus
     *            represents the AcquireSessionStatus
     */
    public void notify(AcquireSessionStatus pStatus) {
        // Overwrites the status unconditionally; getStatus returns whatever was last passed here.
        mAcquireSessionStatus = pStatus;
    }

    /**
     * Process a LoaderCommand. Internally checks if this is search session specific command and tags
     * it as such so that indexing system can allocate it properly
     * 
     * @param pCommand
     *            the command
     * @return the LoaderCommandResponse generated in processing the command
     */
    public LoaderCommandResponse processCommand(LoaderCommand pCommand) {

        // Content-sourced commands are stamped with this session's source only when one is set. A
        // command that is also a CustomizationItemCommand gets the customization ids only when no
        // content source is set, since this is an else-if.
        if (mContentSource != null && pCommand instanceof ContentSourcedLoaderCommand) {
            // If we in incremental or append only mode we aren't hearing from all content sources
            // On the other hand, I don't want to have to check the mode for every content
            // sources, so only go through this block if a content source was specified
            ContentSourcedLoaderCommand command = (ContentSourcedLoaderCommand) pCommand;
            command.setContentSource(mContentSource);
        } else if (pCommand instanceof CustomizationItemCommand) {

            // I want the command to go to the Index1Driver so I do not put it into
            // a off-pipeline. So here I add the Adapter and Customization Id to the
            // command. The index1 pipeline will look at the id and choose the particular
            // SyncDriver to use when processing ;;

        	CustomizationItemCommand loadCommand = (CustomizationItemCommand) pCommand;
            // Each value is copied only when set, so a null here never overwrites a value already
            // on the command.
            if(getCustomizationId() != null) {
                loadCommand.setCustomizationId(getCustomizationId());
            }

            if(getAdapterId() != null) {
                loadCommand.setCustomizationAdapterId(getAdapterId());
            }

            if(getCustomizationType() != null) {
                loadCommand.setCustomizationType(getCustomizationType());
            }
        }

        // Every indexing request gets a prefixed description, so later stages can tell
        // customization items from content items without the command. ItemDescriptionDecoder
        // parses these prefixes. A customization item info id wins over the content source id.
        // Example: info id "store-customization1-1" gives "cust-store-customization1-1", and
        // source "staticWebsite" gives "cont-staticWebsite".
        if(pCommand.getSearchEngineRequest() instanceof IndexingRequest) {
            IndexingRequest sreq = (IndexingRequest) pCommand.getSearchEngineRequest();
            // new logic is, qe can't look into the command,
            // therefore mark the requests description with good info here..
            if(getCustomizationItemInfoId() != null) {
                sreq.setItemDescription(ItemDescriptionDecoder.CUSTOMIZATION_ADAPTER_PREFIX + getCustomizationItemInfoId());
            } else {
                sreq.setItemDescription(ItemDescriptionDecoder.CONTENT_ADAPTER_PREFIX + getContentSourceId());
            }

        }

        // process the command
        try {
            // The success count rises only when submitCommand returns without throwing.
            LoaderCommandResponse lcrResult = mSession.submitCommand(pCommand);
            mCommandProcessingSuccesses++;
            return lcrResult;
        } catch (SearchAdminException e) {
            // A SearchAdminException does not propagate. The error count rises and null is
            // returned. notifyError is called, as non-fatal, only when the request carries a
            // document URL.
            String strDocumentURL = null;
            if (pCommand.getSearchEngineRequest() instanceof DocumentCommandProperties) {
                strDocumentURL = ((DocumentCommandProperties) pCommand.getSearchEngineRequest()).getDocUrl();
                notifyError(e, false, strDocumentURL);
            }
            mCommandProcessingErrors++;
        }
        return null;
    }

    /**
     * return the AqcuireSessionStatus
     * 
     * @return the AcquireSessionStatus
     */
    public AcquireSessionStatus getStatus() {
        return mAcquireSessionStatus;
    }

    /**
     * return the acquire session mode
     * 
     * @return AcquireSessionMode
     */
    public AcquireSessionMode getMode() {
        return mAcquireSessionMode;
    }

	/**
	 * Gives the search project ID for this synchronization session.
	 * Can be used to construct additional IDs like an index ID.
	 * @return	The search project ID.
	 */
	@Override
	public String getProjectId() {
		// Reaches through the base sync task to the search project on each call; nothing is cached
		// here.
		return mSession.getBaseSyncTask().getSearchProject().getId();
	}

    @Override
    public String getProjectsCurrentIndexId() {
	// Null when the search project has no current index.
	if(null == mSession.getBaseSyncTask().getSearchProject().getCurrentIndex())
	    return null;
	else
	    return mSession.getBaseSyncTask().getSearchProject().getCurrentIndex().getId();
    }

	@Override
	public String getNewIndexId() {
		// The index given to the constructor, which may differ from the project's current index.
		return mIndex.getId();
	}

	/* (non-Javadoc)
	 * @see atg.search.adapter.loader.AcquireSession#addSynchronizationCallback(atg.search.core.SynchronizationCallback)
	 */
	@Override
	public void addSynchronizationCallback(SynchronizationCallback pCallback) {
		mSession.addSynchronizationCallback(pCallback);
	}

	/**
	 * Set a custom value optionally into this session. Users could attach an object to the acquire session and
	 * use it on another pass for command processing from the persistence layer.
	 * <p>
	 * Note: The object must implement Serializable.
	 * @param pName		the attribute name
	 * @param pValue	the attribute value
	 */
    @Override
	public void setAttribute(String pName, Object pValue) {
    	mSession.setAttribute(pName, pValue);
	}

	/**
	 * Get a custom value optionally from the session.
	 * @param pName		the attribute name
	 * @return			the previously set attribute value, or null if no such attribute was set
	 */
    @Override
	public Object getAttribute(String pName) {
		return mSession.getAttribute(pName);
	}

	/**
	 * Get command processing error count
	 */
	public int getCommandProcessingErrors() {
		return mCommandProcessingErrors;
	}

    /**
     * Replay a list of commands.
     * @param pCommands
     * @throws AdapterException
     */
    @Override
	public AcquireSessionStatus replayCommands(List<? extends LoaderCommand> pCommands) throws AdapterException {
    	// A null list replays nothing and still reports EDone. Commands run in list order. The
    	// first one that yields null or a code other than EDone aborts the replay, and later
    	// commands are not processed.
    	if(pCommands != null) {
    	    for(LoaderCommand lcCur : pCommands) {
    		LoaderCommandResponse response = processCommand(lcCur);
    		if(response == null || response.getResponseCode() != LoaderCommandResponseCode.EDone) {
                    throw new AdapterException("Command " + lcCur + " failed");
    		}
    	    }
    	}
       return(AcquireSessionStatus.EDone);
	}

	public String getLastUpdatedIndexIdForContentSource() {
	    // In complete mode no earlier index id is reported.
	    if( AcquireSessionMode.EComplete.equals(getMode())) {
		return null;
	    }

        // Null when the project's map has no entry for this shared content source id.
        ContentSourceTargetIds targetIds = (ContentSourceTargetIds) mSession.getBaseSyncTask().getSearchProject().getSharedContentSourceIdToTargetIds().get(getSharedContentSourceId());
	    if( targetIds == null)
		return null;
	    return targetIds.getIndexId();
	}

	/* (non-Javadoc)
	 * @see atg.search.adapter.loader.AcquireSession#notifyError(java.lang.Exception, boolean, java.lang.String)
	 */
        @Override
	public void notifyError(Exception pException, boolean pFatal, String pDocumentUrl ) {
		mSession.notifyError(pException, pFatal, pDocumentUrl, null);
	}

    public String toString()
    {
        // Example: index "idx1" with one partition "p1" named "Main" renders as
        // SearchIndex={id:idx1, logicalPartitions:[p1:"Main",]}, with a comma after every
        // partition.
        StringBuffer sb = new StringBuffer();
        sb.append("IndexingSession=");
        sb.append(mSession);
        sb.append(", IndexingPipelineStageString=");
        sb.append(mIndexingPipelineStageString);
        sb.append(", SearchIndex={id:");
        sb.append(mIndex == null ? "<null>" : mIndex.getId());
        sb.append(", logicalPartitions:[");
        if(mIndex != null && mIndex.getLogicalPartitions() != null)
        {
            List<LogicalPartition> lps = mIndex.getLogicalPartitions();
            for(LogicalPartition lp : lps)
            {
                sb.append(lp.getId());
                sb.append(":\"");
                sb.append(lp.getName());
                sb.append("\",");
            }
        }
        sb.append("]}");
        return sb.toString();
    }

	// Data
    IndexingSession mSession;
    String mIndexingPipelineStageString;
	SearchIndex mIndex;

    String mCustomizationItemInfoId;
    String mAdapterId;
    String mCustomizationId;
    CustomizationType mCustomizationType;

	private IndexInfo mIndexInfo;

	AcquireSessionStatus mAcquireSessionStatus;
	AcquireSessionMode mAcquireSessionMode;
	ContentSource mContentSource;
	/**
	 * Incremented only in processCommand's catch block; only the error count has a getter.
	 */
	int mCommandProcessingErrors;
	int mCommandProcessingSuccesses;
}
