/*
 * Holds customization commands back until their customization type is finished. For a
 * QueueCustomizationCommand, the wrapped command is appended to a per-type list kept in the
 * indexing session, the command is answered EDone, and it stops there. When a
 * FinishCustomizationType arrives, the commands stored for that type are submitted to the session
 * in queueing order. Every other command passes on with SUCCESS.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.adapter.loader.command.QueueCustomizationCommand;
import atg.searchadmin.core.IndexingSession;
import atg.service.pipeline.PipelineResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizationQueueProcessor extends AbstractProcessCommandProcessor {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/CustomizationQueueProcessor.java#2 $$Change: 768601 $";
	private static final String KEY_TYPE_TO_COMMAND_LIST_MAP = "atg.searchadmin.core.stage.CustomizationQueueStage.typeToCommandListMap";

	private static void addCommand(IndexingSession pSession, CustomizationType pType,
			LoaderCommand pCommand) {
		Map<CustomizationType, List<LoaderCommand>> mapResult = null;
		// The session lock makes check-and-create atomic, so two threads queueing at once cannot
		// each install their own map and lose commands.
		synchronized (pSession) {
			mapResult = (Map)pSession.getAttribute(KEY_TYPE_TO_COMMAND_LIST_MAP);
			if (mapResult == null) {				
				mapResult = Collections.synchronizedMap(new HashMap());
				pSession.setAttribute(KEY_TYPE_TO_COMMAND_LIST_MAP, mapResult);
			}
		}
		// The list is created and appended to under the map's own lock, the same lock getCommands
		// holds while copying, so a reader never sees a half-built list.
		synchronized (mapResult) {
			List<LoaderCommand> listFound = mapResult.get(pType);
			if (listFound == null) {
				listFound = new ArrayList();
				mapResult.put(pType, listFound);
			}
			listFound.add(pCommand);
		}
	}

	/**
	 * Returns a copy of the commands queued for the type, or null when no map or no list exists
	 * yet; the copy lets the caller submit commands without holding the map lock.
	 */
	private static LoaderCommand[] getCommands(IndexingSession pSession,
			CustomizationType pType) {
		LoaderCommand commandsFound[] = null;
		Map<CustomizationType, List<LoaderCommand>> mapResult = (Map)pSession.getAttribute(KEY_TYPE_TO_COMMAND_LIST_MAP);
		if (mapResult != null) {
			synchronized (mapResult) {				
				List<LoaderCommand> listFound = mapResult.get(pType);
				if (listFound != null) {
					commandsFound = listFound.toArray(new LoaderCommand[listFound.size()]);
				}
			}
		}
		return commandsFound;
	}

	@Override
	protected int processCommand(ProcessCommandState pState,
			PipelineResult pResult) throws Exception {
		if (pState.getCommand() instanceof QueueCustomizationCommand) {
			QueueCustomizationCommand qcc = (QueueCustomizationCommand)pState.getCommand();
			CustomizationType typeCust = qcc.getCustomizationType();
			vlogDebug("Queueing command {0} for type {1}", qcc.getQueuedCommand(), qcc.getCustomizationType());
			// The command held back is stored, as CustomizationQueueStage does, and submitted when
			// its type is finished. Storing the QueueCustomizationCommand itself would only queue it
			// again when it is submitted, so the held command would never reach the engine.
			addCommand(pState.getSession(), typeCust, qcc.getQueuedCommand());
			pState.getResponse().setResponseCode(LoaderCommandResponseCode.EDone);
			// Returning 0 instead of SUCCESS takes the queued command off the SUCCESS transition,
			// so the processors that follow do not handle it now.
			return 0;
		} else if (!(pState.getCommand() instanceof FinishCustomizationType))
			return SUCCESS;
		CustomizationType typeCust = ((FinishCustomizationType)pState.getCommand()).getCustomizationType();
		LoaderCommand commandsFound[] = getCommands(pState.getSession(), typeCust);
		if (isLoggingDebug()) {
			int len = commandsFound != null ? commandsFound.length : 0;
			vlogDebug("Found {0} commands for type {1}", len, typeCust);
		}
		if (commandsFound != null) {
			// Submission stops with an exception at the first command not answered EDone, so
			// commands after it in the list are not submitted.
			for (LoaderCommand command : commandsFound) {
				LoaderCommandResponse response = pState.getSession().submitCommand(command);
				if (response.getResponseCode() != LoaderCommandResponseCode.EDone)
					throw new SearchAdminException("Customization command failed with response code " + response.getResponseCode());
			}
		}
		return SUCCESS;
	}

}
