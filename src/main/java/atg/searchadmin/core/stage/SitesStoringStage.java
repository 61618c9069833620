package atg.searchadmin.core.stage;

import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.LoadSites;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores site associations for each content set supplied by the sites loading command
 */
public class SitesStoringStage extends IndexingPipelineStage2Impl {

  /** Source version identifier */
  public static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/SitesStoringStage.java#2 $$Change: 768601 $";

  /** Session keys for sites maps */
  public static String SESSION_KEY_SITES_TO_CONTENT_MAP =
      "atg.searchadmin.core.stage.SitesStoringStage.sitesMap";
  /**
   * The flag is stored as a boxed Boolean.
   */
  public static String SESSION_KEY_MULTISITE_FLAG =
      "atg.searchadmin.core.stage.SitesStoringStage.multisiteFlag";

  /**
   * Collects site associations and sets multisite flag.
   * 
   * @param pSession - indexing pipeline session
   * @param pCommand - loader command being processed
   * @param pResponse - result of command execution
   * @return true if the chain should continue to execute commands, false otherwise
   * @throws SearchAdminException if an error occurs processing the command
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean doProcessCommand(IndexingPipelineSession pSession,
                                  LoaderCommand pCommand,
                                  LoaderCommandResponse pResponse)
      throws SearchAdminException {
    // The map is created on the first multisite LoadSites and kept in the session. A later
    // LoadSites for the same content set id replaces the earlier entry.
    Map<String, Collection<String>> sitesMap = (Map<String, Collection<String>>) pSession.getAttribute(SESSION_KEY_SITES_TO_CONTENT_MAP);
    if (pCommand instanceof LoadSites) {
      LoadSites loadSitesCommand = (LoadSites) pCommand;
      if (loadSitesCommand.isMultisite()) {
        if (sitesMap == null) {
          sitesMap = new HashMap<String, Collection<String>>();
        }
        // keySet is a view of the command's sites map, not a copy.
        sitesMap.put(loadSitesCommand.getContentSetId(), loadSitesCommand.getSites()
                                                                         .keySet());
        pSession.setAttribute(SESSION_KEY_SITES_TO_CONTENT_MAP, sitesMap);
      }
      // Set on every LoadSites, so the last command wins. A non-multisite command sets false but
      // leaves any existing map in place.
      pSession.setAttribute(SESSION_KEY_MULTISITE_FLAG, loadSitesCommand.isMultisite());
      pResponse.setResponseCode(LoaderCommandResponseCode.EDone);
      // LoadSites is consumed here and goes no further down the chain. All other commands pass
      // through.
      return false;
    }
    return true;
  }

}
