package atg.searchadmin.core.stage;

import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.command.CustomizationItemCommand;

/**
 * This stage is responsible for caching customization items on which to do
 * incremental indexing.<br/> Every CustomizationItemCommand passed through
 * the chain is handed to the session's customization cache manager.
 * 
 */
public class CustomizationItemsCachingStage extends IndexingPipelineStage2Impl
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/CustomizationItemsCachingStage.java#2 $$Change: 768601 $";

  /**
   * Updates the customization cache for a CustomizationItemCommand.
   * 
   * @param pSession
   *          session holding the customization cache manager
   * @param pCommand
   *          command to process
   * @param pResponse
   *          response for the command
   * @return always true
   */
  @Override
  public boolean doProcessCommand(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse) throws SearchAdminException {
     
    // Only CustomizationItemCommand instances update the cache; every other command passes through
    // untouched.
    if (pCommand instanceof CustomizationItemCommand) {
      CustomizationItemCommand itemCommand = (CustomizationItemCommand) pCommand;
      // Uses the cache manager that was handed to the session's constructor.
      pSession.getCustomizationCacheManager().updateCacheForStore(itemCommand);
    }

    // Unlike CustomizationQueueStage, this stage returns true even for the commands it handled.
    return true;
  }

}
