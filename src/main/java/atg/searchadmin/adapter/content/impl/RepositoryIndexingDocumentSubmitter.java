package atg.searchadmin.adapter.content.impl;

import atg.nucleus.GenericService;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;

//--------------------------------------------------------------------------------
//class:	RepositoryIndexingDocumentSubmitter
//--------------------------------------------------------------------------------

public class RepositoryIndexingDocumentSubmitter 

 extends GenericService
  implements DocumentSubmitter
{
	//---------------------------------------
	/**Class version string   */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/RepositoryIndexingDocumentSubmitter.java#2 $$Change: 768601 $";

	//---------------------------------------
	public RepositoryIndexingDocumentSubmitter()
	{
		super();
	}
	
	//---------------------------------------
	/** Logger Object. */
	private ApplicationLogging mLoggerObject = null;


	/** ThreadLocal Logger Object. */
	public static ThreadLocal mLogger = new ThreadLocal();

	/**
	* Returns the logger instance to use for this component.
	* @return logger object.
	**/
	public ApplicationLogging getLogger()
	{
    // Lookup order is a logger set on the component, then one bound to the current thread, then
    // the component itself. The thread-local is static, so a binding applies to every instance
    // used on that thread.
    if(mLoggerObject != null) {
      return mLoggerObject;
    }
    if(mLogger.get() != null) {
      return (ApplicationLogging) mLogger.get();
    }
	  // No ThreadLocal specified, just use ourself
		return this;
	}
	/**
	 * sets the logger to use for this component.
	 * @param pLogger logger object.
	 */
	public void setLogger(ApplicationLogging pLogger)
	{
    mLoggerObject = pLogger;
	}
	
	private AcquireSession mAcquireSessionObject = null;
	public static ThreadLocal mAcquireSession = new ThreadLocal();
	
	public AcquireSession getAcquireSession() {
	  // Same precedence as the logger but with no fallback: this returns null when neither is set.
	  // endSession and cancelSession would then fail on their notify call.
	  if(mAcquireSessionObject != null) {
      return mAcquireSessionObject;
    }
    return (AcquireSession) mAcquireSession.get();
	}
	public void setAcquireSession(AcquireSession pSession) {
    mAcquireSessionObject = pSession;
  }
  
	
	
	//---------------------------------------
	/**
	 * Begin a submit session
	 * 
	 * @return
	 * A new submission session context.
	 */
	public DocumentSubmitterSession beginSession(String pIndexingMode)
		throws IndexingException
	{

		if (getLogger().isLoggingDebug())
		{
			getLogger().logDebug("beginSession("+pIndexingMode+ ")");
		}

    // The session keeps the logger and acquire session resolved at this call. A thread binding
    // must therefore be in place before beginSession, and later changes do not reach an existing
    // session.
    return new RepositoryIndexingDocumentSubmitterSession( getLogger(), getAcquireSession());
  }
	
	
	
	//---------------------------------------
	/**
	 * Ends a submit session
	 * 
	 * @param pSubmitterSession
	 * Session to end.
	 * 
	 * @see #beginSession(String)
	 */
	public void endSession(DocumentSubmitterSession pSubmitterSession)
		throws IndexingException
	{
		if (getLogger().isLoggingDebug())
		{
			getLogger().logDebug("endSession("+pSubmitterSession+ ")");
		}
		// The session argument is not used. Completion is signalled on whichever acquire session
		// this component resolves now, which can differ from the one held by the session if the
		// thread binding changed in between.
		getAcquireSession().notify(AcquireSessionStatus.EDone);
	}
	
	/**
	 * Cancels a document submission session
	 * 
	 * @param pSubmitterSession
	 * Session to cancel.
	 * 
	 * @see #beginSession(String)
	 */
	public void cancelSession(DocumentSubmitterSession pSubmitterSession)
	    throws IndexingException
	{
	    if (getLogger().isLoggingDebug())
	    {
	      getLogger().logDebug("cancelSession("+pSubmitterSession+ ")");
	    }
	    // Cancellation is reported the same way, with ECancelled instead of EDone.
	    getAcquireSession().notify(AcquireSessionStatus.ECancelled);
	}
}
