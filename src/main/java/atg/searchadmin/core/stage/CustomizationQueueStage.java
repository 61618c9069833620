/*
 * Holds commands wrapped in QueueCustomizationCommand in a session attribute map, keyed by
 * customization type, and replays them when a FinishCustomizationType for the same type arrives.
 * Queued commands are answered EDone and the method returns false for them. The replay sends each
 * one back through the session's submitCommand, and stops with an exception on the first response
 * that is not EDone.
 */
package atg.searchadmin.core.stage;

import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.adapter.loader.command.QueueCustomizationCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This stage gathers and assembles Customization Items for indexing.
 * 
 */
public class CustomizationQueueStage extends IndexingPipelineStage2Impl
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/CustomizationQueueStage.java#2 $$Change: 768601 $";

  public static final String KEY_TYPE_TO_COMMAND_LIST_MAP = "atg.searchadmin.core.stage.CustomizationQueueStage.typeToCommandLispMap";

  /**
   * Creates the type-to-list map on first use and stores it in the session. Because the method is
   * synchronized on the stage, concurrent callers cannot each create a map and overwrite one
   * another's.
   */
  protected synchronized Map getCustomizationTypeToCommandListMap(IndexingPipelineSession pSession)
  {
    Map mapResult = (Map) pSession.getAttribute(KEY_TYPE_TO_COMMAND_LIST_MAP);

    if (mapResult == null) {
      mapResult = Collections.synchronizedMap(new HashMap());
      pSession.setAttribute(KEY_TYPE_TO_COMMAND_LIST_MAP, mapResult);
    }

    return mapResult;
  }


  @Override
  public boolean doProcessCommand(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse) throws SearchAdminException 
  {
    if (pCommand  instanceof QueueCustomizationCommand) {

      QueueCustomizationCommand qcc  = (QueueCustomizationCommand) pCommand;

      CustomizationType typeCust = qcc.getCustomizationType();
      if (isLoggingDebug()) {
        logDebug ("Queueing command " + qcc.getQueuedCommand() + " for type " + qcc.getCustomizationType());
      }

      Map mapTypeToCommandList = getCustomizationTypeToCommandListMap(pSession);

      // The map's lock makes the lookup, creation and add one atomic step, since the lists
      // themselves are plain ArrayLists.
      synchronized (mapTypeToCommandList) {
        List listFound = (List) mapTypeToCommandList.get(typeCust);
        if (listFound == null) {
          listFound = new ArrayList();
          mapTypeToCommandList.put(typeCust, listFound);
        }

        listFound.add(qcc.getQueuedCommand());
      }

      // The caller sees success even though the wrapped command has only been stored, not run.
      pResponse.setResponseCode(LoaderCommandResponseCode.EDone);

      return false;
    }

    if (pCommand instanceof FinishCustomizationType) {
      CustomizationType typeCust = ((FinishCustomizationType) pCommand).getCustomizationType();
      Map mapTypeToCommandList = getCustomizationTypeToCommandListMap(pSession);

      LoaderCommand [] commandsFound = null;

      synchronized (mapTypeToCommandList) {
        List listFound = (List) mapTypeToCommandList.get(typeCust);
        if (listFound != null) {
          // The list is copied to an array under the lock, so commands queued during the replay do
          // not disturb the loop and the lock is not held while submitting.
          commandsFound = (LoaderCommand [] ) listFound.toArray(new LoaderCommand[0]) ;
        }
      }

      if (isLoggingDebug()) {
        int len = commandsFound == null ? 0 : commandsFound.length;
        logDebug("Found " + len + " commands for type " + typeCust);
      }
      
      if (commandsFound != null) {
        for (int i = 0; i < commandsFound.length; i++)
        {
          // On the first failure, the commands after it in the array are never submitted.
          LoaderCommandResponse response = pSession.submitCommand(commandsFound[i]);
          if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
            throw new SearchAdminException("Customization command failed with response code " + response.getResponseCode());
          }
        }

        
      }
    }
    
    return true;
  }
}
