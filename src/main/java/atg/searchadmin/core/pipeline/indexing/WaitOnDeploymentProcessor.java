/*
 * Blocks until each deployment recorded in the session has finished, through the routing system
 * service, and then lets the pipeline go on.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.repository.search.routing.beans.DeploymentHistory;
import atg.search.routing.IndexDeploymentException;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;

public class WaitOnDeploymentProcessor extends AbstractIndexingProcessor {
  /**
   * The class version string.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/WaitOnDeploymentProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession)
       throws IndexLoaderException {
    IndexerImpl indexLoader = pSession.getIndexer();
    // The deployments are waited on one at a time, in the order the session returns them.
    for (DeploymentHistory deploymentCur : pSession.getDeploymentHistories()) {
      vlogDebug("[{0}] Waiting on {1}", pSession, deploymentCur.getEnvironment().getEnvName()); //$NON-NLS-1$
      try {
        indexLoader.getRoutingSystemService().waitOnDeployment(deploymentCur);
      } catch (IndexDeploymentException e) {
        // The first failed wait ends the step, so any later deployments in the list are not waited
        // on.
        throw new IndexLoaderException(e);
      }
      // The status is read after the wait, so it shows the state the deployment reached.
      vlogDebug("[{0}] DONE Waiting on {1}, now with status={2}", pSession, deploymentCur.getEnvironment().getEnvName(), deploymentCur.getDeploymentStatus()); //$NON-NLS-1$
    }
    return 1;
  }  
}
