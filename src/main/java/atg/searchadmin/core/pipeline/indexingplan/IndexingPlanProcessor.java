package atg.searchadmin.core.pipeline.indexingplan;

import atg.service.pipeline.PipelineProcessor;
import atg.service.pipeline.PipelineResult;

/**
 * Base of the indexing plan processors; the pipeline parameter is always an IndexingPlanState.
 */
public abstract class IndexingPlanProcessor implements PipelineProcessor {

  /**
   * @beaninfo description: Version of the class.
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexingplan/IndexingPlanProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$

  /**
   * Success return code used by the derivatives
   */
  protected static final int SUCCESS = 1;

  /**
   * One possible return code
   */
  private static final int[] RET_CODES = { SUCCESS };

  /**
   * Always returns SUCCESS.
   */
  public int[] getRetCodes () {
    return RET_CODES;
  }

  /**
   * Calls the {@link #runIndexingPlanProcess} abstract method.
   * 
   * @param pParam state
   * @param pResult pipeline result
   * @return value returned from the {@link #runIndexingPlanProcess} method
   */
  public int runProcess (Object pParam, PipelineResult pResult) throws Exception {
    // Any other parameter type fails here with ClassCastException.
    IndexingPlanState state = (IndexingPlanState) pParam;
    return runIndexingPlanProcess (state, pResult);
  }

  /**
   * To be implemented to run a particular indexing plan prep processor
   * 
   * @param pState state used by the pipeline
   * @param pResult pipeline result
   */
  protected abstract int runIndexingPlanProcess (IndexingPlanState pState, PipelineResult pResult) throws Exception;
}
