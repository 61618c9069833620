/*
 * Stand-in for the search routing system: what starts synchronizations of search projects on the
 * host's behalf: a synchronization task run by its definition, the indexing jobs for the content
 * of a deployment target that changed, and the notice of changed indexing output configurations.
 */
package atg.search.core;

import atg.search.SearchAdminException;
import atg.search.adapter.content.ContentSourceReference;

import java.util.Map;
import java.util.Set;

public interface SynchronizationInvoker {
  /** The content source of the id; null when there is none. */
  ContentSourceReference getContentSourceById(String pId);

  /** Runs the synchronization task of the definition; the id of what was started. */
  String executeSynchronizationBySyncTaskDefId(String pSyncTaskDefId) throws SearchAdminException;

  /** Queues the indexing jobs of the projects whose content changed on the deployment target. */
  void executeIndexingJobsFor(String pTargetName, String pIndexingType, Map<String, String> pAffectedItemTypes,
      Set<String> pAllIndexingOutputConfigPaths, Set<String> pIncrementalIndexingOutputConfigPaths,
      Set<String> pAncillaryIndexingOutputConfigPaths) throws SearchAdminException;

  /** Notes that the indexing output configurations at the paths changed. */
  void onCADeploymentChanges(Set<String> pAffectedIOCPaths);
}
