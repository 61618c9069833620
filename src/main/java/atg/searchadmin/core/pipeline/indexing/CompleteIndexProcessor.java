package atg.searchadmin.core.pipeline.indexing;

import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.CompactFAQ;
import atg.search.adapter.loader.command.NormalizeFAQ;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Indexing process processor which complete index. To do this it submits
 * {@link atg.search.adapter.loader.command.NormalizeFAQ} and {@link atg.search.adapter.loader.command.CompactFAQ} commands.
 *
 */
public class CompleteIndexProcessor extends AbstractIndexingProcessor {

    /** Class version string. */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/CompleteIndexProcessor.java#2 $$Change: 768601 $";

    /**
     * Creates new instance of this class.
     */
    public CompleteIndexProcessor() {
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
        // NormalizeFAQ must report EDone before CompactFAQ is sent. Any other response code stops
        // the step with an IndexLoaderException, so CompactFAQ is never sent after a failed
        // NormalizeFAQ.
        try {
            NormalizeFAQ cmdNormalizeFAQ = new NormalizeFAQ();
            LoaderCommandResponse response;
            response = pSession.submitCommand(cmdNormalizeFAQ);
            if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
                throw new IndexLoaderException("NormalizeFAQ failed with response code " + response.getResponseCode());
            }
            CompactFAQ cmdCompactFAQ = new CompactFAQ();
            response = pSession.submitCommand(cmdCompactFAQ);
            if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
                throw new IndexLoaderException("CompactFAQ failed with response code " + response.getResponseCode());
            }
        } catch (SearchAdminException e) {
            // The exceptions thrown above for a non-EDone response are rethrown unchanged so their
            // message is kept. Other SearchAdminExceptions are wrapped.
            if(e instanceof IndexLoaderException) {
                throw (IndexLoaderException)e;
            }
            throw new IndexLoaderException(e);
        }
        return 1;
    }
}
