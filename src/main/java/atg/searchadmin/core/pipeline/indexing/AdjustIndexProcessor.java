/*
 * Decides, for each logical partition in the session's estimation result, whether indexing can go
 * on incrementally, and aligns the recommended physical partition count with the partitions
 * already in use. Any case that needs a complete index is thrown as IndexLoaderException, which
 * runProcess turns into INDEXING_ERROR.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.search.routing.IndexEstimationResult;
import atg.search.routing.LogicalPartitionEstimationResult;
import atg.search.routing.SaveLogicalPartitionResult;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;

import java.util.Collection;

/**
 * Adjust target index content step
 */
public class AdjustIndexProcessor extends AbstractIndexingProcessor {

  /**
   * Revision string for this class.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/AdjustIndexProcessor.java#2 $"
          + "$Change: 768601 $";

  // ~ Methods
  // ------------------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException {
    IndexerImpl indexLoader = pSession.getIndexer();
    // A sync task on a clean partition returns before the estimation result is read, so it needs
    // none.
    if (indexLoader.getSyncService().isSyncTaskUsingCleanPartition(pSession.getSyncTask())) {
      return SUCCESS;
    }

    IndexEstimationResult ier = pSession.getIndexEstimationResult();
    if (ier == null) {
      throw new IndexLoaderException("No IndexEstimationResult.");
    }

    Collection<SaveLogicalPartitionResult> saveResults = ier.getLogicalPartitionSaveResults();
    for (SaveLogicalPartitionResult saveResult : saveResults) {

      LogicalPartitionEstimationResult est = saveResult.getEstimation();
      int indexed = est.getPartitionsIndexed();

      // Only deferred estimates, with zero partitions indexed, are checked; any other estimate
      // passes unchanged.
      if (indexed == 0) { /* deferred indexing */
        int totalParts = est.getPartitionsDeferred();

        if (!est.isIncrementalAllowed()) {
          throw new IndexLoaderException("Incremental not allowed. Complete index is required.");
        }

        // With 4 deferred partitions, a recommended count of 6 throws here, 2 is raised to 4
        // below, and 4 passes untouched.
        if (est.getRecommendedPhysicalPartitionCount() > totalParts) {
          // more physical partitions are recommended, so a complete index is required
          throw new IndexLoaderException("Incremental not allowed. Complete index is required because the number of physical partitions needs to change.");
        }

        if (est.getRecommendedPhysicalPartitionCount() < totalParts) {
          // Keep the current partition count for the incremental and turn off the reindex recommendation
          vlogDebug("[{0}] Preserving recommended physical partition count for incremental of {1}", pSession,
              totalParts);
          // The change is made on the estimate object taken from the session, with the reindex
          // recommendation cleared to match.
          est.setRecommendedPhysicalPartitionCount(totalParts);
          est.setReindexRecommended(false);
        }
      }
    }

    return SUCCESS;
  }
}
