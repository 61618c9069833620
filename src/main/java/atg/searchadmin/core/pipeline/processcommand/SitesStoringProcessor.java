/*
 * Records the site data from LoadSites commands in the indexing session and consumes each one,
 * answering EDone and returning 0 instead of SUCCESS. Each such command also marks the sites as
 * stored and sets the session's multisite flag, so the last one processed decides that flag. Other
 * commands pass through with SUCCESS.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.LoadSites;
import atg.service.pipeline.PipelineResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SitesStoringProcessor extends AbstractProcessCommandProcessor {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/SitesStoringProcessor.java#2 $$Change: 768601 $";

	@Override
	protected int processCommand(ProcessCommandState pState,
			PipelineResult pResult) throws Exception {
		if (pState.getCommand() instanceof LoadSites) {
			pState.getSession().setSitesStored(true);
			LoadSites loadSitesCommand = (LoadSites)pState.getCommand();
        	Map<String, Collection<String>> sitesMap = pState.getSession().getContentSetToSitesMap();
	        if (loadSitesCommand.isMultisite()) {
	            if (sitesMap == null) {
	                sitesMap = new HashMap<String, Collection<String>>();
	            }
	            // Only the keys of the command's site map are kept, replacing any earlier entry
	            // for the same content set; the map is created when the session has none.
	            sitesMap.put(loadSitesCommand.getContentSetId(), loadSitesCommand.getSites().keySet());
	            pState.getSession().setContentSetToSitesMap(sitesMap);
	        }
	        pState.getSession().setMultisite(loadSitesCommand.isMultisite());
	        pState.getResponse().setResponseCode(LoaderCommandResponseCode.EDone);
	        return 0;
		}
		return SUCCESS;
	}
}
