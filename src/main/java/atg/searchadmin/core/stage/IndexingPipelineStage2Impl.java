package atg.searchadmin.core.stage;

import atg.nucleus.GenericService;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.service.pipeline.PipelineProcessor;
import atg.service.pipeline.PipelineResult;

import java.util.Map;

/**
 * <p>This abstract class is used as the starting point for implementing classes have a stage
 * in the indexing pipeline.</p>
 * <p>This class adopts the <i>Chain of Responsibility</i> pattern. It will call the
 * abstract method <code>doProcessCommand()</code>. If the doProcessCommand() method returns true,
 * it will pass the command on to the <code>processCommand</code> method of the
 * next stage in the pipeline.</p>
 * To follow the pattern there is also a setNextStage(), int[] getRetCodes() and runProcess() method.
 */
public abstract class IndexingPipelineStage2Impl extends GenericService
    implements IndexingPipelineStage2, PipelineProcessor, PipelineConstants
{
    public static String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/IndexingPipelineStage2Impl.java#2 $$Change: 768601 $";

    /**
     * Constructor.
     */
    public IndexingPipelineStage2Impl() {}


    //-----------------------------------------------------------------------------
    //  Pipeline Configuration Methods
    //-----------------------------------------------------------------------------

    IndexingPipelineStage2 mNextStage;


    /**
     * set nextStage
     **/
    public void setNextStage(IndexingPipelineStage2 pNextStage) {
        // initializeSession and closeSession follow this link. processCommand also follows it
        // unless getNextStage(LoaderCommand, LoaderCommandResponse) is overridden. Null makes this
        // the last stage.
        mNextStage = pNextStage;
    }

    /**
     * get NextStage
     **/
    public IndexingPipelineStage2 getNextStage() {
        return mNextStage;
    }



    //-----------------------------------------------------------------------------
    //  Pipeline Execution Methods
    //-----------------------------------------------------------------------------

    /**
     * This method will be called by processCommand to do the actual work of the stage.
     * When Chain of Responsibility is used then the processing should be done and the
     * method should return true. The method will return false if processing should not
     * go on to the next stage.
     */
    public abstract boolean doProcessCommand(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse)
        throws SearchAdminException;


    /**
     * Process the command. This method will call doProcessCommand, and if that returns
     * true it will call the processCommand method of the next stage.
     *
     * @param pSession The session in which the command is being processed.
     * @param pCommand The command that will be processed.
     * @param pResponse
     * @throws atg.search.SearchAdminException
     */
    public boolean processCommand(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse)
        throws SearchAdminException
    {
        if (isLoggingTrace()) logTrace("processCommand - stage:" + this + "processing command : " + pCommand);

        // Do the work of this stage.
        boolean shouldContinue = doProcessCommand(pSession, pCommand, pResponse);

        // Continue processing if the doProcessCommand was successful.
        if (shouldContinue) {

            // Get the next stage in the pipeline.
            IndexingPipelineStage2 nextStage = getNextStage(pCommand, pResponse);
            if (isLoggingTrace()) logTrace("processCommand - next stage:" + nextStage);

            // Reaching the end of the chain yields false. So a chain built only from this class
            // returns false even when every stage asked to continue.
            if (nextStage == null)
                return false;

            // The call recurses, so every stage stays on the stack until the last one returns.
            // This stage's result is whatever the downstream stages return.
            return nextStage.processCommand(pSession, pCommand, pResponse);

        } else {
            if (isLoggingTrace()) logTrace("return false");
            return false;
        }
    }


    /**
     * Get the next stage in the pipeline. By default we just return the value from getNextStage()
     */
    public IndexingPipelineStage2 getNextStage(LoaderCommand pCommand, LoaderCommandResponse pResponse) {
        // Overriding this lets a stage route a command by its type or response. Session
        // initialization and closing still follow mNextStage, so a routed-to stage outside that
        // chain never has its session set up.
        return mNextStage;
    }


    //-----------------------------------------------------------------------------
    //  Session Methods
    //-----------------------------------------------------------------------------

    /**
     * Initialize the session. This method should not be subclassed directly. Instead
     * instead doInitializeSession should be used to do the subclass work.
     */
    public void initializeSession(IndexingPipelineSession pSession) throws SearchAdminException
    {
        // Allow the subclass to perform its subclass-specific initialization operations
        doInitializeSession(pSession);

        // Do the downstream initialization operations.
        boolean bCompleted = false;
        // If a downstream stage fails to initialize, this stage's doCloseSession runs before the
        // exception propagates, releasing what doInitializeSession set up. If doInitializeSession
        // itself throws, no close runs for this stage. An exception from doCloseSession here
        // replaces the downstream one.
        try {
            if (mNextStage!=null) mNextStage.initializeSession(pSession);
            bCompleted = true;
        }
        finally {
            if (!bCompleted) {
                // Give this stage a chance to clean up before we leave.
                doCloseSession(pSession);
            }
        }
    }


    /** This method allows classes derived from this class to perform initialization work. The work
     * to be performed by this method will be performed by the initializeSession() method.
     */
    protected void doInitializeSession(IndexingPipelineSession pSession) throws SearchAdminException {}



    /**
     * Close the session. This method should typically not be subclassed directly.
     * Instead you should subclass the doCloseSession() method.
     */
    public void closeSession(IndexingPipelineSession pSession) throws SearchAdminException
    {
        // Downstream stages close first, reversing the initialization order. The finally block
        // makes this stage clean up even when a downstream close throws; an exception from
        // doCloseSession then replaces the downstream one.
        try {
            // ***************************************************
            //  Clean up in downstream stages before we leave
            // ***************************************************
            if (getNextStage() != null) getNextStage().closeSession(pSession);

        } finally {

            // ***************************************************
            //  Allow subclass do cleanup work
            // ***************************************************
            doCloseSession(pSession);
        }
    }


    /**
     * This method is called from the closeSession method after the downstream stages
     * have been given the chance to clean up. This method is intended to be subclassed so
     * that the subclass can perform its cleanup operations.
     */
    protected void doCloseSession(IndexingPipelineSession pSession) throws SearchAdminException {}


    // -------------------------------------------------------------------------
    //  This section is to meet the Chain of Responsibility Pattern
    // -------------------------------------------------------------------------

    /**
     * Method getRetCode
     */
    public int[] getRetCodes(){

	    // The pipeline manager picks the next link by the code runProcess returns. 1 is the only
	    // code this processor declares and the only one runProcess returns.
	    int[] ret = new int[1];
	    ret[0] = 1;
	    return ret;
    }

    /**
     * Method runProcess
     * @throws Exception
     */
	public int runProcess (Object pParam, PipelineResult pResult) throws Exception {

        // pParam must be a Map holding the command, session and response under these three keys.
        // Another type throws ClassCastException, and a missing key passes null to
        // doProcessCommand.
        Map parameters = (Map)pParam;

        // Extract the command and pipeline from the Map
        LoaderCommand command = (LoaderCommand)parameters.get("_command");
        IndexingPipelineSession session = (IndexingPipelineSession)parameters.get("_pipelineSession");
        LoaderCommandResponse response = (LoaderCommandResponse)parameters.get("_response");

        // process the command.
        doProcessCommand(session, command, response);

        // mNextStage is not followed in this mode; the pipeline moves on by return code.
        return 1;
	}


}
