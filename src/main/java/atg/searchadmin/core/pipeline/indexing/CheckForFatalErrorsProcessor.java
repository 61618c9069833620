package atg.searchadmin.core.pipeline.indexing;

import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusErrorType;

import java.util.Set;

/**
 * Indexing process processor which check if there occured any fatal errors.
 * If such happened it returns return code <code>2</code>,
 * otherwise returns <code>1</code>.
 *
 */
public class CheckForFatalErrorsProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CheckForFatalErrorsProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public CheckForFatalErrorsProcessor() {
        super();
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
        // A missing step status or error set counts as no fatal errors, so the chain continues on
        // code 1.
        if (pSession.getSyncStepStatus() != null &&
                pSession.getSyncStepStatus().getErrors() != null) {

            Set<SyncStepStatusError> errors = pSession.getSyncStepStatus().getErrors();
            for(SyncStepStatusError e : errors) {
                // The first fatal error ends the scan with code 2, and any number of non-fatal
                // errors is ignored. The constant's equals is called, so an error with a null type
                // is just skipped.
                if(SyncStepStatusErrorType.getFatalError().equals(e.getType())) {
                    return 2;
                }
            }
        }
        return 1;
    }
}
