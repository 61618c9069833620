package atg.searchadmin.core.stage;

/**
 * Constants for classes that are part of the new indexing pipeline.
 */
public interface PipelineConstants {

  /** Source version identifier */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/PipelineConstants.java#2 $$Change: 768601 $";

  /**
   * Return value used by chain commands to flag successful operation
   */
  static final int SUCCESS = 1;

  // chain names
  public static final String INDEXING_CHAIN_NAME = "indexingOldChain";
  /**
   * The string value, not the constant name, is what identifies each chain.
   */
  public static final String INDEXING_PLAN_CHAIN_NAME = "indexingPlanOldChain";

  // parameter names
  public static final String COMMAND_PARAM = "_command";
  /**
   * Keys for values passed to chain commands. Changing a string changes the key that every reader
   * looks up.
   */
  public static final String PIPELINE_SESSION_PARAM = "_pipelineSession";
  public static final String RESPONSE_PARAM = "_response";
  public static final String BASE_SYNC_TASK_PARAM = "_baseSyncTask";
  public static final String INDEXING_PLAN_PARAM = "_customIndexingPlan";
  public static final String CACHE_MANAGER_PARAM = "_cacheManager";
  /**
   * The string differs from the constant name; it ends in "Param".
   */
  public static final String INDEXING_PLAN_PIPELINE_RESULT_PARAM = "_indexingPlanPipelineResultParam";

  /**
   * {@value}
   */
  public static final String FORCING_KEY_TYPE = "forcing_type";

  /**
   * {@value} Forcing key for affected partitions.
   */
  public static final String FORCING_KEY_AFFECTED_PARTITIONS = "affected_partitions";

  /**
   * {@value}
   */
  public static final String FORCING_VALUE_EMPTY_INDEX = "empty_index";

  /**
   * {@value}
   */
  public static final String FORCING_VALUE_SITES_CHANGED = "site_associations_change";

  /**
   * {@value}
   */
  public static final String FORCING_RESOURCE_BUNDLE_KEY = "synchronization_history.task.name.forced.";
}
