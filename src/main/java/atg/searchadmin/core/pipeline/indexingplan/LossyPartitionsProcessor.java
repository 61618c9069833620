package atg.searchadmin.core.pipeline.indexingplan;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.CustomIndexingPlan;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.service.pipeline.PipelineResult;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.ejb.FinderException;

/**
 * Forces to full every partition that lost content sources since the last index, so removed
 * content is not left behind.
 */
public class LossyPartitionsProcessor extends IndexingPlanProcessor {

  /**
   * @beaninfo description: Version of the class.
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexingplan/LossyPartitionsProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * Adds the extraction of all partitions that have lost previous content sources. If already there, they are set with
   * a full command.
   * 
   * @param pState
   * @param pResult
   * @return always SUCCESS
   */
  protected int runIndexingPlanProcess (IndexingPlanState pState, PipelineResult pResult) throws IndexLoaderException {
    BaseSyncTask baseSyncTask = pState.getBaseSyncTask ();


    CustomIndexingPlan indexingPlan = pState.getIndexingPlan ();
    if (indexingPlan == null)
      throw new IndexLoaderException ("Error occured while processing indexing plan pipeline"); //$NON-NLS-1$

    SearchProject searchProject = baseSyncTask.getSearchProject ();
    SearchIndex indexCurrent = searchProject.getCurrentIndex ();

    // Without include-all, the selected sources are widened with every source of the task's
    // partitions.
    Collection<ContentSource> collContentSources = baseSyncTask.getContentSourceSetSelections ();
    Collection<ContentSource> allProjectContentSources = ServiceFactory.getInstance ().getSearchProjectService ()
        .getContentByProject (baseSyncTask.getSearchProject ());

    // if include all is checked then the whole set becomes all the project set
    if (baseSyncTask.isIncludeAllContentSources ()) {
      collContentSources = allProjectContentSources;
    }
    else {
      Set<LogicalPartition> logParts = baseSyncTask.getLogicalPartitions ();
      for (LogicalPartition logPart : logParts) {
        try {
          collContentSources.addAll (ServiceFactory.getInstance ().getSearchProjectService ()
              .getContentSourcesByPartition (logPart));
        }
        catch (FinderException e) {
          // A partition whose sources cannot be found is recorded as an error and skipped; the
          // loop continues.
          pResult.addError (e.getMessage (), e);
        }
      }
    }

    // this will contain all the possible logical paritions previously indexed but which lost one of the current
    // content sources on
    // the same partition
    List<LogicalPartition> listLossyLogicalPartitions = ServiceFactory.getInstance ().getSyncService ()
        .getTargetLogicalPartitionsThatLostContentSources (searchProject, collContentSources,
            allProjectContentSources);

    // Searching the plan first keeps the same partition object the plan already holds, so put
    // replaces its type.
    for (LogicalPartition lpLossy : listLossyLogicalPartitions) {

      // first maybe available in current indexing plan
      LogicalPartition lpFound = findLogicalPartitionWithSharedId (indexingPlan.getLogicalPartitions (), lpLossy
          .getSharedId ());

      // if not than maybe is in the current index
      if (lpFound == null) {
        // Falls back to the current index for lossy partitions the plan does not hold yet.
        lpFound = findLogicalPartitionWithSharedId (indexCurrent.getLogicalPartitions (), lpLossy.getSharedId ());
      }

      if (lpFound != null) {
        // if we find a lossy match set it to full
        indexingPlan.put (lpFound, CustomIndexingPlan.Type.FULL);
      }
      else {
        // No match in the plan or the index is only recorded; the task continues without that
        // partition.
        pResult.addError (lpLossy, "Failed to find equivalent to lossy LP " + lpLossy + " in existing index."); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // Set even when no match was found.
      pState.setUseCustomIndexingPlan (true);
    }

    return SUCCESS;
  }

  /**
   * Searches for a particular shared id between a collection of logical partitions
   * 
   * @param pLogicalPartitions collection of logical partitions
   * @param pSharedId shared id to find
   * @return null if not found otherwise the logical partition object
   */
  private LogicalPartition findLogicalPartitionWithSharedId (Collection<LogicalPartition> pLogicalPartitions,
                                                             String pSharedId) {
    // A null collection counts as no match.
    if (pLogicalPartitions == null)
      return null;

    for (LogicalPartition lpCur : pLogicalPartitions) {
      // pSharedId must not be null; a partition whose shared id is null never matches.
      if (pSharedId.equals (lpCur.getSharedId ()))
        return lpCur;
    }

    return null;
  }

}
