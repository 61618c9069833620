package atg.searchadmin.core.pipeline.processcommand;

import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Mutable holder passed along the chain. Processors read the session and command and write into
 * the shared response, so each one sees what earlier ones set. The setters let a processor swap
 * the command or response for the processors after it.
 */
public class ProcessCommandState {
   
	/**
	 * Class version
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/ProcessCommandState.java#2 $$Change: 768601 $"; //$NON-NLS-1$

	/**
	 * Indexing session we work under
	 */
	private IndexingSessionImpl mSession;	
	
	/**
	 * Command we want to process 
	 */
	private LoaderCommand mCommand;
	
	/**
	 * Result of command processing
	 */
	private LoaderCommandResponse mResponse;	

	/**
	 * @return the session
	 */
	public IndexingSessionImpl getSession() {
		return mSession;
	}

	/**
	 * @param pSession the session to set
	 */
	public void setSession(IndexingSessionImpl pSession) {
		mSession = pSession;
	}

	/**
	 * @return the command
	 */
	public LoaderCommand getCommand() {
		return mCommand;
	}

	/**
	 * @param pCommand the command to set
	 */
	public void setCommand(LoaderCommand pCommand) {
		mCommand = pCommand;
	}

	/**
	 * @return the response
	 */
	public LoaderCommandResponse getResponse() {
		return mResponse;
	}

	/**
	 * @param pResponse the response to set
	 */
	public void setResponse(LoaderCommandResponse pResponse) {
		mResponse = pResponse;
	}
	
	/**
	 * Constructs an instance
	 * @param pSession
	 * @param pCommand
	 * @param pResponse
	 */
	public ProcessCommandState(IndexingSessionImpl pSession,
			LoaderCommand pCommand, LoaderCommandResponse pResponse) {
		super();
		mSession = pSession;
		mCommand = pCommand;
		mResponse = pResponse;
	}
	
}
