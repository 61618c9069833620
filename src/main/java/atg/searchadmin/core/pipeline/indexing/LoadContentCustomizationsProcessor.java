package atg.searchadmin.core.pipeline.indexing;

import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.CustomizationItemInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The LoadContentCustomizationsProcessor is responsible for acquiring the
 * content customizations.  The implementation extends LoadCustomizationsProcessor,
 *   Executes content customizations based on the content customization options selected in the sync task.
 */
public class LoadContentCustomizationsProcessor 
  extends LoadCustomizationsProcessor{
  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/LoadContentCustomizationsProcessor.java#2 $$Change: 768601 $";

  //-------------------------------------
  // methods
  //-------------------------------------  
  
  /**
   * Execute a customization type.
   *
   * @param pSession   The indexing session.
   * @param pType      The customization type to be executed.
   * @param pLoadLatest  true if loading latest customization items; false if
   *                     replaying the cache.
   */
  @Override
  protected int executeCustomizationType(IndexingSessionImpl pSession,
                                CustomizationType pType, boolean pLoadLatest)
    throws IndexLoaderException {
    
    // Stays null in replay mode, where the list overload replays the cache and never reads the
    // list.
    List<CustomizationItemInfo> listCustomizationItemInfos = null;
    if (pLoadLatest) {
      Set<ContentSource> contentSources = pSession.getSyncTask().getContentSourceSetSelections();
      // One set and one list are shared by every content source, so each fill call adds to the
      // same results rather than starting over.
      Set<String> preparedCustomItems = new HashSet<String>();
      listCustomizationItemInfos = new ArrayList<CustomizationItemInfo>(); 
      for (ContentSource cs : contentSources) {
        try {
          atg.searchadmin.repository.service.ServiceFactory.getInstance().getContentService().fillCustomizationItemInfosByTypeAndContentSource (
              pSession.getProjectId(), pType, cs, preparedCustomItems, listCustomizationItemInfos); 
        } catch (CustomizationItemNotFoundException e) {
          // A missing item in any content source aborts the whole type; the sources after it are
          // not filled.
          throw new IndexLoaderException(e);
        }
      }
    }
    return executeCustomizationType(pSession, pType, listCustomizationItemInfos, pLoadLatest);
  }
  
}
