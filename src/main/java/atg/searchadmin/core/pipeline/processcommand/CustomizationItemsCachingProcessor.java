/*
 * Hands each CustomizationItemCommand to updateCacheForStore on the session's customization
 * indexing manager, and lets other commands pass untouched; either way it returns SUCCESS, so the
 * command continues down the chain.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.service.pipeline.PipelineResult;

public class CustomizationItemsCachingProcessor extends AbstractProcessCommandProcessor {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/CustomizationItemsCachingProcessor.java#2 $$Change: 768601 $";

	@Override
	protected int processCommand(ProcessCommandState pState,
			PipelineResult pResult) throws Exception {
		if (pState.getCommand() instanceof CustomizationItemCommand) {
			CustomizationItemCommand itemCommand = (CustomizationItemCommand)pState.getCommand();
			pState.getSession().getCustomizationIndexingManager().updateCacheForStore(itemCommand);
		}
		return SUCCESS;
	}
}
