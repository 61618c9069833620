package atg.searchadmin.core.stage;

import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;

/**
 * Interface definition for Indexing Pipeline Stages
 */
public interface IndexingPipelineStage2 {
    /**
     * Implementations form a chain. processCommand passes a command downstream. initializeSession
     * and closeSession are meant to walk the same chain, so that each stage's session state exists
     * before commands arrive and is torn down afterwards.
     */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/IndexingPipelineStage2.java#2 $$Change: 768601 $";
    /**
     * Process the command.
     *
     * @param pSession The session in which the command is being processed.
     * @param pCommand The command that will be processed.
     * @param pResponse
     * @throws atg.search.SearchAdminException
     */
    public boolean processCommand(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse)
        throws SearchAdminException;

    /**
     * Get the next stage in the pipeline. By default we just return the value from getNextStage()
     */
    public IndexingPipelineStage2 getNextStage(LoaderCommand pCommand, LoaderCommandResponse pResponse)
        throws SearchAdminException;


    //
    //  Session management methods
    //

    /**
     * Initialize the session. This method should not be subclassed directly. Instead
     * instead doInitializeSession should be used to do the subclass work.
     */
    public void initializeSession(IndexingPipelineSession pSession) throws SearchAdminException;


    /**
     * Close the session. This method should typically not be subclassed directly.
     * Instead you should subclass the doCloseSession() method.
     */
    public void closeSession(IndexingPipelineSession pSession) throws SearchAdminException;
}
