/*
 * Sends each command to the indexing drivers of the partitions it targets and reports errors found
 * in their responses. A command with a content source goes only to the partition of that source's
 * parent logical partition. A customization item command goes to the new partitions for pre types
 * and to the post partitions otherwise. Any other command goes to all partitions.
 * StartSelectedIndex is never passed to a driver. Unless a fatal error is thrown, the response
 * ends as EDone and SUCCESS is returned, even when no partition matched.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.ContentSourcedLoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.adapter.loader.command.StartSelectedIndex;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.DocumentCommandProperties;
import atg.searchadmin.core.IndexingSession;
import atg.searchadmin.core.PartitionAndDriver;
import atg.searchadmin.repository.beans.ContentSource;
import atg.service.pipeline.PipelineResult;

import java.util.ArrayList;
import java.util.List;

public class PartitionDispatchProcessor extends AbstractProcessCommandProcessor {
	 /**
	 * Class version
	 */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/PartitionDispatchProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

	@Override
	protected int processCommand(ProcessCommandState pState,
			PipelineResult pResult) throws SearchAdminException {
		vlogDebug("Should dispatch command {0}", pState.getCommand()); //$NON-NLS-1$
		ContentSource css = null;
		if (pState.getCommand() instanceof ContentSourcedLoaderCommand)
			css = (ContentSource)((ContentSourcedLoaderCommand)pState.getCommand()).getContentSource();
		List<PartitionAndDriver> listPads = new ArrayList<PartitionAndDriver>();
		if (css != null) {
			LogicalPartition lp = css.getParentLogicalPartition();
            // The partition is looked up by logical partition id in the session's map; with no
            // entry there, the command is sent nowhere.
            PartitionAndDriver padFound = (PartitionAndDriver)pState.getSession().getPartitionAndDriversMap().get(lp.getId());
            if (padFound != null)
                listPads.add(padFound);
		} else if (pState.getCommand() instanceof CustomizationItemCommand) {
			CustomizationItemCommand custCommand = (CustomizationItemCommand)pState.getCommand();
            List<PartitionAndDriver> partsAndDrivers = 
            	custCommand.getCustomizationType().isPre() ? 
            			pState.getSession().getNewPartitionAndDrivers() : 
            			pState.getSession().getPostPartitionAndDrivers();
            		
            listPads.addAll(partsAndDrivers);
		} else {
			listPads.addAll(pState.getSession().getAllPartitionAndDrivers());
        }
		vlogDebug(("Should dispatch to {0}"), listPads);
		if (listPads.size() == 0) {
			if (isLoggingDebug())
                logDebug("No partitions to dispatch to.");
		}
		else {
			for (PartitionAndDriver padCur : listPads) {
				if (pState.getCommand() instanceof StartSelectedIndex)
					;
				else {
					// Each driver's response replaces the previous one on the state, so after
					// several partitions only the last remains there, though each is checked for
					// errors before the next send.
					pState.getResponse().setSearchEngineCommandResponse(
							padCur.getIndexingDriver().process(
									pState.getCommand()));	
					reportErrorsFromSearchEngineCommandResponse(
							pState.getSession(),
							pState.getCommand().getSearchEngineRequest(),
							pState.getResponse().getSearchEngineCommandResponse());
				}
			}

		}
		pState.getResponse().setResponseCode(LoaderCommandResponseCode.EDone);
		return SUCCESS;
	}

	/**
	 * Walks the chain of responses through getNextResponse and notifies the session of every
	 * error. A non-fatal error is only reported. The first fatal one is reported with the fatal
	 * flag and then thrown, which also stops dispatch to the remaining partitions.
	 */
	private void reportErrorsFromSearchEngineCommandResponse(
			IndexingSession pSession, SearchEngineRequest pRequest,
			SearchEngineCommandResponse pSearchEngineCommandResponse) throws SearchAdminException {
		if (pSearchEngineCommandResponse == null) {
			return;
		}
		String strURL = null;
		// Only document requests provide a URL; for any other request the session is notified with
		// a null URL.
		if (pRequest instanceof DocumentCommandProperties) {
			strURL = ((DocumentCommandProperties)pRequest).getDocUrl();
		}
		
		SearchEngineCommandResponse responseCur = pSearchEngineCommandResponse;
		while (responseCur != null) {
			SearchEngineResponse ser = responseCur.getSearchEngineResponse();
			if (ser != null && ser.getError() != null) {
				if (ser.getError().isFatal()) {
					pSession.notifyError(new SearchAdminException("Fatal Error: " + ser.getError()), true, strURL, ser);
					throw new SearchAdminException("Fatal Error: " + ser.getError());
				} else {
					pSession.notifyError(new SearchAdminException("Error: " + ser.getError()), false, strURL, ser);
				}
			}
			responseCur = responseCur.getNextResponse();
		}
	}

}
