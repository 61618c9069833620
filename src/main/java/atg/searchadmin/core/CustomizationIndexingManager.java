/*
 * Keeps two per-type caches of customization commands for a sync task's search project. The old
 * map is loaded from the project's stored customizations and is used to replay commands and to
 * detect changes. The new map collects commands and is written back to the project. The
 * constructor picks which maps to prepare from the task's pre- and post-index options; callers
 * then record commands, replay them, compare them with the currently selected customizations and
 * finally persist them with storeCacheToProject. It also remembers which non-fatal customization
 * error data sets it has already seen.
 */
package atg.searchadmin.core;

import atg.nucleus.logging.LoggingFormatter;
import atg.search.adapter.customization.ComparableCustomizationItem;
import atg.search.adapter.customization.CompareCustomCommandResult;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;
import atg.searchadmin.adapter.loader.AcquireSessionImpl;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationItemInfo;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;

public class CustomizationIndexingManager extends LoggingFormatter
  {
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/CustomizationIndexingManager.java#2 $$Change: 768601 $";

/**
 * Holds the stored commands by type. It is null when the project has no stored cache, which
 * isEmptyCache reports and which makes replay and comparison do nothing.
 */
private Map<CustomizationType, List<CustomizationItemCommand>> mOldCustomizationsCacheMap;
  /**
   * Holds the commands to save back by type. While it is null, storeCacheToProject writes nothing
   * and updateCacheForStore does nothing.
   */
  private Map<CustomizationType, List<CustomizationItemCommand>> mNewCustomizationsCacheMap;
  private BaseSyncTask mBaseSyncTask;
  /**
   * Holds the DataSet strings of customization errors already reported; the list is created on
   * first use.
   */
  private List<String> mSavedCustomizationErrors;
  
  
  /**
   * Create customization indexing manager with supplied base sync task for source of information.
   * @param pBaseSyncTask sync task providing the project and customization options.
   */
  public CustomizationIndexingManager(BaseSyncTask pBaseSyncTask) {
	    mBaseSyncTask = pBaseSyncTask;
	    // Pre-index caching applies only when the pre-index option exists and its type is the
	    // load-latest type; cachePost follows the same rule for the post-index option.
	    boolean cachePre = (pBaseSyncTask.getPreIndexCustomization() != null
	        && SyncStepOptionOptionType.getPreIndexCustomizationsLoadLatest().equals(
	            pBaseSyncTask.getPreIndexCustomization().getOptionType()));
	    boolean cachePost = (pBaseSyncTask.getPostIndexCustomization() != null
	        && SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest().equals(
	            pBaseSyncTask.getPostIndexCustomization().getOptionType()));

	    try {
	      initialize(cachePre, cachePost);
	    } catch (Exception e) {
	      // If either of these two fail, we will indicate a full index needs to be run
	      mNewCustomizationsCacheMap = new HashMap<>();
	      SyncService syncService = ServiceFactory.getInstance().getSyncService();
	      // The warning is logged only when the task does not use a clean partition or is a full
	      // selected-content task; otherwise the failure goes unlogged.
	      if ((!syncService.isSyncTaskUsingCleanPartition(mBaseSyncTask)
	          || syncService.getSyncTaskType(SyncTaskTypeEnum.getFullSelectedContent()).equals(
	              mBaseSyncTask.getTaskType()))) {
	        if (isLoggingWarning()) {
	          logWarning("Customization cache failed to be prepared correctly, full indexing required");
	        }
	      }
	    }
	  }
  
  private void initialize(boolean pCachePre, boolean pCachePost) throws IOException {
	    // Both maps are reset first, so a failure part-way through leaves null maps instead of
	    // values from an earlier call.
	    mOldCustomizationsCacheMap = null;
	    mNewCustomizationsCacheMap = null;
	    SearchProject project = mBaseSyncTask.getSearchProject();
	    byte[] customizationCommands = project.getCachedCustomizations();
	    // These bytes only show whether a stored cache exists; the project service builds the map
	    // itself.
	    if( customizationCommands != null ) {
	      mOldCustomizationsCacheMap = ServiceFactory.getInstance().getSearchProjectService()
	          .getCachedCustomizations(project);
	    } else {
	      // Without a stored cache, pre-index caching is forced. For example, with no cache and
	      // both options off, the old map is null and the new map is empty.
	      pCachePre = true;
	    }
	    // Pre-index caching takes priority: with both flags true, the new map starts empty rather
	    // than from the stored commands.
	    if (pCachePre) {
	      mNewCustomizationsCacheMap = new HashMap<>();
	    }
	    else if (pCachePost) {
	      // With only the post-index flag, the new map is loaded again from the project, so
	      // commands recorded later are merged onto the stored ones.
	      mNewCustomizationsCacheMap = ServiceFactory.getInstance().getSearchProjectService()
	          .getCachedCustomizations(project);
	    }
	  }
  
  public boolean isEmptyCache(){
	  return mOldCustomizationsCacheMap == null;
  }
  
  public void replayFromCache(CustomizationType pType, AcquireSessionImpl pAcquireSession) throws IndexLoaderException {
	    // With no stored cache, nothing is replayed.
	    if (mOldCustomizationsCacheMap != null) {
	      try {
	        // This passes null for a type that has no cached commands.
	        AcquireSessionStatus acquireStatus = pAcquireSession.replayCommands(mOldCustomizationsCacheMap
	            .get(pType));
	        // Any status other than EDone, or even a single command processing error, fails the
	        // whole type.
	        if (acquireStatus != AcquireSessionStatus.EDone
	            || pAcquireSession.getCommandProcessingErrors() > 0) {
	            throw new IndexLoaderException("Customization type: " + pType + " failed.");
	        }
	      } catch (AdapterException e) {
	        throw new IndexLoaderException(e);
	      }
	    }
	  }
  
  public void updateCacheForStore(CustomizationItemCommand pCommand) {
	    updateCache(mNewCustomizationsCacheMap, pCommand);
	  }

	  public void updateCacheForReplay(CustomizationItemCommand pCommand) throws IOException {
	    // The command goes only into the old map. If no new map was prepared, it is loaded from
	    // the stored cache, so a later storeCacheToProject writes that cache back along with any
	    // commands added afterwards.
	    updateCache(mOldCustomizationsCacheMap, pCommand);
	    if (mNewCustomizationsCacheMap == null) {
	      SearchProject project = mBaseSyncTask.getSearchProject();
	      mNewCustomizationsCacheMap = ServiceFactory.getInstance().getSearchProjectService()
	          .getCachedCustomizations(project);
	    }
	  }

	  private void updateCache(Map<CustomizationType, List<CustomizationItemCommand>> pCacheMap,
	                           CustomizationItemCommand pCommand) {
	    if (pCacheMap != null) //Adding customizations cached if we need it
	    {
	      CustomizationType customType = pCommand.getCustomizationType();
	      // An equal command already in the list is replaced: the last equal match is removed and
	      // the new command is appended with the current time. For example, [A, B] with B' equal
	      // to B becomes [A, B'].
	      List<CustomizationItemCommand> cachedCommands = pCacheMap.get(customType);
	      if (cachedCommands == null) {
	        cachedCommands = new ArrayList<>();
	      }
	      CustomizationItemCommand commandToRemove = null;
	      for (CustomizationItemCommand curCommand : cachedCommands) {
	        if (curCommand.equals(pCommand)) {
	          commandToRemove = curCommand;
	        }
	      }
	      if (commandToRemove != null) {
	        cachedCommands.remove(commandToRemove);
	      }
	      pCommand.setTimestamp(System.currentTimeMillis());
	      cachedCommands.add(pCommand);
	      // The put is needed because a newly created list is not in the map yet.
	      pCacheMap.put(customType, cachedCommands);
	    }

	  }
	  
	  public void storeCacheToProject() throws IOException {
		    if (mNewCustomizationsCacheMap != null) { // Write out the cache to the project
		      ServiceFactory.getInstance().getSearchProjectService().saveCachedCustomizations(
		          mBaseSyncTask.getSearchProject(),
		          mNewCustomizationsCacheMap);
		    }
  }
  
  public CompareCustomCommandResult getCacheChangedResult(CustomizationType pCustType)
	      throws RoutingRepositoryException,
	      CustomizationItemNotFoundException, FinderException {
	    // Null means there is no stored cache to compare against, so no change result is produced.
	    if (mOldCustomizationsCacheMap == null) {
	      return null;
	    }
	    SearchProject searchProject = mBaseSyncTask.getSearchProject();
	    ContentService contentService = ServiceFactory.getInstance().getContentService();
	    // These are the current customization infos for this type, limited to the project's data
	    // selections. The list shrinks as cached commands match entries, leaving only new
	    // customizations.
	    List<CustomizationItemInfo> forcingCustomizations = contentService
	        .getCustomizationItemInfos(
	            searchProject.getId(),
	            pCustType,
	            new HashSet<>(contentService
	                .findProjectCustomizationDataSelectionForProject(searchProject.getId())));
	    List<CustomizationItemCommand> cachedCommands = mOldCustomizationsCacheMap.get(pCustType);
	    CompareCustomCommandResult finalResult = null;
	    if (cachedCommands != null) {
	      for (CustomizationItemCommand custCommand : cachedCommands) {//For each custom command
	        CompareCustomCommandResult checkResult = null;
	        for (CustomizationItemInfo custInfo : forcingCustomizations) {//we need to find the matching install info
	          // A non-null result means this info matched the command. The info is removed, and
	          // the loop breaks right after, before iterating any further.
	          checkResult = compareCustInfoToCustCommand(custInfo, custCommand);
	          if (checkResult != null) {
	            forcingCustomizations.remove(custInfo);
	            break;
	          }
	        }
	        if (checkResult == null) { //Customization was removed.
	          // No info matched, so the command's own reverse result describes the removal.
	          checkResult = compareCustInfoToCustCommand(null, custCommand);
	        }
	        finalResult = CompareCustomCommandResult.mergeResults(finalResult, checkResult);
	        // The method returns as soon as the merged result is totally new and skips any
	        // remaining commands and infos.
	        if (finalResult != null && finalResult.isTotallyNew()) {
	          return finalResult;
	        }

	      }
	    }
	    //Now loop through for any left over install info, they are new customizations.
	    if (forcingCustomizations != null) { // loop for any new customizations
	      // Infos left unmatched have no cached command, so each is compared against null as an
	      // addition.
	      for (CustomizationItemInfo custInfo : forcingCustomizations) {
	        CompareCustomCommandResult checkResult = compareCustInfoToCustCommand(custInfo, null);
	        finalResult = CompareCustomCommandResult.mergeResults(finalResult, checkResult);
	        if (finalResult != null && finalResult.isTotallyNew()) {
	          return finalResult;
	        }
	      }
	    }
	    return finalResult;

	  }
  
  private CompareCustomCommandResult compareCustInfoToCustCommand(CustomizationItemInfo pCustInfo,
	                                                                  CustomizationItemCommand pCommand) {
	    CompareCustomCommandResult checkResult = null;
	    String custId = null;
	    CustomizationType custType = null;
	    String custAdapterId = null;
	    // With no info, the result is the command's reverse result, and the command supplies the
	    // id, type and adapter id.
	    if (pCustInfo == null) {
	      checkResult = pCommand.getReverseCommandResult();
	      custId = pCommand.getCustomizationId();
	      custType = pCommand.getCustomizationType();
	      custAdapterId = pCommand.getCustomizationAdapterId();
	    } else {
	      ComparableCustomizationItem custItem = (ComparableCustomizationItem)pCustInfo
	          .getCustomizationItem();
	      custId = custItem.getId();
	      custType = custItem.getCustomizationType();
	      // The adapter id stays null when the info has no selection.
	      if (pCustInfo.getCustomizationSelection() != null) {
  	      custAdapterId = pCustInfo.getCustomizationSelection()
  	          .getContentSourceAdapter().getId();
	      }
	      // When a command is given, checkCommandChanged runs only if the command has this type,
	      // id and adapter id. Otherwise the result stays null, which the caller reads as no
	      // match.
	      if (pCommand == null || pCommand.equals(custType, custId, custAdapterId)) {
	        checkResult = custItem.checkCommandChanged(pCommand);
	      }
	    }
	    // Each changed per-LP command gets the item's id, type and adapter id, the same three
	    // values the equality check above compares.
	    if (checkResult != null && !checkResult.isEquals() && !checkResult.isTotallyNew()
	        && checkResult.getChangedCommandsPerLPMap() != null) {
	      for (CustomizationItemCommand custCommand : checkResult.getChangedCommandsPerLPMap()
	          .values()) {
	        custCommand.setCustomizationId(custId);
	        custCommand.setCustomizationType(custType);
	        custCommand.setCustomizationAdapterId(custAdapterId);
	      }
	    }
	    return checkResult;
	  }

  /**
   * The method is synchronized because every call shares the saved error list.
   */
  public synchronized boolean deduplicateError(SearchEngineResponse pResponse) {
		if ( (pResponse != null) &&
				(pResponse.getError() != null) &&
				ErrorCategory.CUSTOMIZATION_NOT_FATAL.equals(pResponse.getError().getCategory()) ) {
			// Only non-fatal customization errors whose XML root is DataErrors are tracked, and
			// the string form of the DataSet child is the key.
			SearchMessageParser xml = SearchMessageParser.parseMessage(pResponse.getXmlResponse().toCharArray());
	        SearchMessageNode root = xml.getRoot();
	        if (root != null) {
	            String rootElemName = root.getName();
	            if (rootElemName.equalsIgnoreCase("DataErrors")) {
	            	String dataSet = root.getChild("DataSet").toString();
	            	if (mSavedCustomizationErrors == null) {
	            		mSavedCustomizationErrors = new LinkedList<>();
	            	}
	            	
	            	// A data set already seen returns true. Its first occurrence is recorded and
	            	// returns false.
	            	if (mSavedCustomizationErrors.indexOf(dataSet) >= 0) {
	            		return true;
	            	} else {
	            		mSavedCustomizationErrors.add(dataSet);
	            	}
	            }
	        }
		}
		
		return false;
	}
  }
