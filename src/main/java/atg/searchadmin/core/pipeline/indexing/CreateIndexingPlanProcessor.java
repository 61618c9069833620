package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexerImpl;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.core.pipeline.indexingplan.IndexingPlanState;
import atg.service.pipeline.PipelineResult;
import atg.service.pipeline.RunProcessException;

/**
 * Indexing process processor which create indexing plan.
 * It runs indexing plan manager chain.
 *
 */
public class CreateIndexingPlanProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CreateIndexingPlanProcessor.java#2 $$Change: 768601 $";

    /** Forcing indexing process to full even when incremental was selected. */
    protected static final int FORCE_TO_FULL = 3;

    /**
     * Internal return codes.
     */
    private static final int[] RET_CODES = {
            1,
            2,
            FORCE_TO_FULL
    };

    /**
     * Creates new instance of this class.
     */
    public CreateIndexingPlanProcessor() {
        super();
    }

    /**
     * Gets all possible return codes this processor can return.
     *
     * @return return codes
     */
    public int[] getRetCodes() {
        // Code 3 is added to the usual 1 and 2 so the chain can branch to a full indexing run.
        return RET_CODES;
    }

    /**
     * Runs the indexing process.
     *
     * @param pSession indexing session for which processor should run
     * @return return code
     * @throws IndexLoaderException if problem during running process occurred
     */
    protected int runIndexingProcess(IndexingSessionImpl pSession)
            throws IndexLoaderException {
        IndexerImpl indexLoader = pSession.getIndexer();
        IndexingPlanState state = new IndexingPlanState(pSession);
        try {
            PipelineResult result = indexLoader.getPipelineManager().runProcess(
                    indexLoader.getIndexingPlanChainName(), state);
            // Errors collected in the result are only logged and do not fail this step. When error
            // logging is off, they are not reported at all.
            if (result.hasErrors() && isLoggingError()) {
                for(Object error: result.getErrors()) {
                    Throwable e = (Throwable)error;
                    vlogError(e, "[{0}] Error during creating indexing plan",
                            new Object[]{pSession});
                }
            }
        } catch (RunProcessException e) {
            // An IndexLoaderException raised inside the plan chain is rethrown as is. Any other
            // cause, or none, is wrapped around the RunProcessException.
            Throwable sourceEx = e.getSourceException();
            if (sourceEx == null) {
                throw new IndexLoaderException(e);
            }
            if (sourceEx instanceof IndexLoaderException) {
                IndexLoaderException loaderEx = (IndexLoaderException)sourceEx;
                throw loaderEx;
            }
            throw new IndexLoaderException(e);
        }
        // The session's plan is replaced only when the chain asked for a custom one.
        if (state.isUseCustomIndexingPlan()) {
            pSession.setCustomIndexingPlan(state.getIndexingPlan());
        }
        // Code 3 (FORCE_TO_FULL) sends the chain to the full-indexing branch even when incremental
        // was requested; otherwise 1. Code 2 is never returned here.
        return state.isForcingToFull() ? FORCE_TO_FULL : 1;
    }
}
