/*
 * Adapts a generic pipeline processor to command processing: runProcess casts the pipeline
 * parameter to ProcessCommandState and hands it to the subclass's processCommand. getRetCodes
 * lists only SUCCESS (1), so a subclass that returns 0 leaves the declared transition.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.nucleus.GenericService;
import atg.service.pipeline.PipelineProcessor;
import atg.service.pipeline.PipelineResult;

public abstract class AbstractProcessCommandProcessor extends GenericService implements PipelineProcessor {
	/**
	 * Class version
	 */
	public static String CLASS_VERSION="$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/AbstractProcessCommandProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$
    protected static final int SUCCESS = 1;
    private static final int[] RET_CODES = new int[] {SUCCESS};

    public int[] getRetCodes() {
		return RET_CODES;
	}
	
	public int runProcess(Object pParam, PipelineResult pResult)
			throws Exception {
		// The cast fails with ClassCastException for any other parameter type, so chains built
		// from these processors must be started with a ProcessCommandState.
		ProcessCommandState state = (ProcessCommandState)pParam;		
		return processCommand(state, pResult);
	}
	
	protected abstract int processCommand(ProcessCommandState pState,
			PipelineResult pResult) throws Exception;
}
