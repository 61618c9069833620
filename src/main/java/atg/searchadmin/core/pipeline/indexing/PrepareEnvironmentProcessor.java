package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.StartSelectedIndex;
import atg.search.routing.IndexDeploymentException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;

import java.util.Collection;

/**
 * The PrepareEnvironmentProcessor deploys the index specified in search environment
 * configuration and starts it. This assures the index loader has a running version
 * to which it can apply the changes.
 */
public class PrepareEnvironmentProcessor 
  extends AbstractIndexingProcessor {
  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/PrepareEnvironmentProcessor.java#2 $$Change: 768601 $";

  //---------------------------------------------------------------------
  // methods
  //---------------------------------------------------------------------

  /**
   * Run processor.
   * @param  pSession  indexing session.
   * @return 1
   */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException {
    // Deployment must complete before StartSelectedIndex is sent, so the start command finds the
    // index in the indexing environment.
    doInitializeSession(pSession);
    prepareIndexStartIndex(pSession);
    
    // Returns 1 on success; every failure throws instead.
    return 1;
  }

  /**
   * Deploy the search index synchronously to the indexing environment.
   * @param pSession  indexing session.
   * @throws IndexLoaderException if the index deployment fails
   */
  private void doInitializeSession(IndexingSessionImpl pSession) throws IndexLoaderException {
    IndexerImpl indexLoader = pSession.getIndexer();
    SearchIndex searchIndex = pSession.getSearchIndex();
    SearchEnvironment envIndexing = pSession.getIndexingEnvironment();
    try
      {
        vlogDebug("[{0}] Deploying index {1}",  new Object []{pSession, searchIndex.getId() });
        // Any deployment failure is rethrown and stops the processor before the index is started.
        indexLoader.getRoutingSystemService().deployIndexSynchronously(envIndexing, searchIndex);        
        vlogDebug("[{0}] Deployed index {1}", new Object [] {pSession, searchIndex.getId() });        
      }
    catch (IndexDeploymentException e)
      {
        throw new IndexLoaderException(e);
      }
  }
  
  //-------------------------------------
  // methods
  //-------------------------------------
  /**
   * Sends the StartSelectedIndex command
   */
  private void prepareIndexStartIndex(IndexingSessionImpl pSession)
    throws IndexLoaderException
  {
      vlogDebug("[{0}] prepareIndexStartIndex STARTED", new Object[]{pSession});

      // not worrying about the partitions to start for now.
      Collection<?> indexPartitionInstanceList = java.util.Collections.EMPTY_LIST;
      
      // No partitions are named; the empty collection leaves the choice of partitions to the
      // command.
      LoaderCommand selectIndexCommand =
          new StartSelectedIndex((Collection)indexPartitionInstanceList);
      
      try
        {
          LoaderCommandResponse startIndexResponse =
            pSession.submitCommand(selectIndexCommand);
          // Any response other than EDone aborts the step, and the response code is included in
          // the message.
          if (startIndexResponse.getResponseCode() != LoaderCommandResponseCode.EDone)
            throw new IndexLoaderException(
              "StartSelectedIndex failed[] with response code " + 
              startIndexResponse.getResponseCode());
        }
      catch (SearchAdminException e)
        {
          throw new IndexLoaderException("StartSelectedIndex failed: " + e.getMessage(), e);
        }
    
      vlogDebug("[{0}] prepareIndexStartIndex DONE", new Object[]{pSession});      
    }

}
