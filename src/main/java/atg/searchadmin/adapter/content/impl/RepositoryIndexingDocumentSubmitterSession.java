/*
 * Turns repository indexing calls into loader commands on the AcquireSession given at
 * construction. A submitted document becomes a string content item typed as XHTML and is sent as
 * an update. Deletions become commands keyed by ID or by property conditions, and refinement XML
 * is queued as a customization command. Problems go back to the acquire session through
 * notifyError. Both constructor arguments must be non-null, because every method dereferences the
 * logger, and all but deleteRefinementConfig also use the acquire session.
 */
package atg.searchadmin.adapter.content.impl;

import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.ExceptionLoggingDocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;
import atg.repository.search.indexing.SearchAdminLoaderSession;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.command.AddRefinement;
import atg.search.adapter.loader.command.DeleteContentItemById;
import atg.search.adapter.loader.command.DeleteContentItemsByProperty;
import atg.search.adapter.loader.command.QueueCustomizationCommand;
import atg.search.adapter.loader.command.UpdateContentItem;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.utils.Language;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class RepositoryIndexingDocumentSubmitterSession 
  implements DocumentSubmitterSession, ExceptionLoggingDocumentSubmitterSession,
  SearchAdminLoaderSession
{

	//---------------------------------------
	/**Class version string   */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/RepositoryIndexingDocumentSubmitterSession.java#2 $$Change: 768601 $";




	//----------------------------------------------------------------------------
    // field:   mLogger
    //----------------------------------------------------------------------------  
	private ApplicationLogging mLogger;
	  
  //----------------------------------------------------------------------------
    // field:   mAcquireSession
    //----------------------------------------------------------------------------  
    private AcquireSession   mAcquireSession;

  //----------------------------------------------------------------------------
    // method:  RepositoryIndexingDocumentSubmitterSession
    //----------------------------------------------------------------------------
	/**
	 * 
	 * @param pLogger      
	 * @param pAcquireSession
	 */
	public RepositoryIndexingDocumentSubmitterSession(ApplicationLogging pLogger, 
	                                              AcquireSession pAcquireSession )
	{
		// Both fields are set only here, so one session instance always sends to the same acquire
		// session.
		super();
		
		mLogger         = pLogger;
		mAcquireSession = pAcquireSession;
		
	}
	
		//----------------------------------------------------------------------------
        // method: submitDocument
        //----------------------------------------------------------------------------
    /**
     * @see atg.repository.search.indexing.DocumentSubmitterSession#submitDocument(atg.repository.search.indexing.Context, String)
     */
    public void submitDocument( Context pContext, String pContent )
        throws IndexingException
    {
      // The debug check avoids building the message string when debug logging is off.
      if (mLogger.isLoggingDebug() ) {
        mLogger.logDebug("session.submitDocument with URL "+ pContext.getCurrentURL() );
      }

        // Size of this item is the string length in characters, or 0 if pContent is null.
        BasicContentItem item = new BasicStringContentItem( pContent );        
        // The same URL serves as ID, document URL and website URL; deleteDocument later identifies
        // items by setting this same value as the ID.
        item.setId( pContext.getCurrentURL() );
        item.setDocUrl( pContext.getCurrentURL() );
        item.setWebsiteUrl( pContext.getCurrentURL() );        
        item.setDocType( DocType.XHTMLDOC );
        item.setIndexingHashString(pContext.getIndexingHashValue());
        // Locale is optional; without one the item is sent with no language set.
        if (pContext.getCurrentDocumentLocale()!= null) {
          Locale locale = pContext.getCurrentDocumentLocale();
          Language language = Language.valueOf(locale);
          // An unmapped locale is reported as an error, but the document is still submitted, just
          // without a language.
          if (language == null) {
            reportException(pContext.getCurrentURL(), 
                            new IndexingException("Unable to find document indexing language for locale \"" + locale +"\""));
          } else {
            item.setLanguage( language );
          }
        }
        // The fully populated item is handed to the acquire session as an update command.
        UpdateContentItem command = new UpdateContentItem( item );
        mAcquireSession.processCommand( command );          
      
    }

    //----------------------------------------------------------------------------
    // method:  deleteDocument
    //----------------------------------------------------------------------------
    /* 
     * @see atg.repository.search.indexing.DocumentSubmitterSession#deleteDocument(String, String)
     */
    public void deleteDocument( String pDocumentURL,  String pIndexingHashValue)
        throws IndexingException
    {
      if( mLogger.isLoggingDebug() ) {
        mLogger.logDebug("session.deleteDocument with URL " +pDocumentURL );
      }
      BasicContentItem item;
      // A delete item carries only the ID and the indexing hash; no content or type is set.
      item = new BasicContentItem();
      item.setId( pDocumentURL );
      item.setIndexingHashString(pIndexingHashValue);
      DeleteContentItemById command = new DeleteContentItemById( item );
      mAcquireSession.processCommand( command );
    }



    //----------------------------------------------------------------------------
    // method:  deleteDocumentByProperty
    //----------------------------------------------------------------------------
    /**
     * @see atg.repository.search.indexing.DocumentSubmitterSession#deleteDocumentByProperty(java.lang.String, java.lang.String)
     */
    public void deleteDocumentByProperty(String pPropertyName,  String pValue)
        throws IndexingException
    {
      if( mLogger.isLoggingDebug() )
      {
        mLogger.logDebug("session.deleteDocumentByProperty with property " +pPropertyName+" = "+pValue);
      }
      BasicContentItem item = new BasicContentItem();
      DeleteContentItemsByProperty command = new DeleteContentItemsByProperty();
      // Exactly one property/value condition is added, so this is the single-entry case of
      // deleteDocumentByProperties.
      command.getSpecificSearchEngineRequest().addConditionalDelete(pPropertyName, pValue );
      mAcquireSession.processCommand(command);
    }
  

    public void deleteDocumentByProperties(Map pProperties)
      throws IndexingException
    {
      boolean  loggingDebug;

      // Read once so the per-entry logging in the loop does not query the logger each time.
      loggingDebug = mLogger.isLoggingDebug();

      if (loggingDebug)
      {
        mLogger.logDebug("session.deleteDocumentByProperties");
      }

      DeleteContentItemsByProperty command = new DeleteContentItemsByProperty();

      // Every map entry adds its own condition to one command. An empty map still sends a command,
      // but with no conditions.
      for(Iterator  propIter = pProperties.entrySet().iterator();propIter.hasNext();)
      {
        Map.Entry  me = (Map.Entry)propIter.next();
        if (loggingDebug)
        {
          mLogger.logDebug("    " + me.getKey() + " = " + me.getValue());
        }
        // Keys and values are cast to String. A non-String entry throws ClassCastException partway
        // through the loop, and then nothing is sent.
        command.getSpecificSearchEngineRequest().addConditionalDelete( (String)  me.getKey(), (String)  me.getValue() );
      }

      mAcquireSession.processCommand(command);

    }

	/**
	 * @param pRefinementXML
	 * @throws IndexingException
	 * @see atg.repository.search.indexing.DocumentSubmitterSession#submitRefinementConfig(java.lang.String)
	 */
	public void submitRefinementConfig(String pRefinementXML) throws IndexingException {
	  if (mLogger.isLoggingDebug()) {
	    mLogger.logDebug("session.submitRefinementConfig");
        // The whole refinement XML is logged, but only at debug level.
        mLogger.logDebug( pRefinementXML );
      } 

      AddRefinement addRefinement = new AddRefinement();
      // The XML is placed as file content on an AddRefinement request, which is not sent directly.
      addRefinement.getSpecificSearchEngineRequest().setFileContent(pRefinementXML);
      QueueCustomizationCommand queueCustomizationCommand = new QueueCustomizationCommand();
      queueCustomizationCommand.setCustomizationType( CustomizationType.REFINEMENT_CONFIGURATION );
      // The refinement command is wrapped in a queued customization command of type
      // REFINEMENT_CONFIGURATION, and only the wrapper is processed.
      queueCustomizationCommand.setQueuedCommand(addRefinement);
      mAcquireSession.processCommand( queueCustomizationCommand );

    }
	
	  /**
	   * @param pName
	   * @throws IndexingException
	   * @see atg.repository.search.indexing.DocumentSubmitterSession#deleteRefinementConfig(java.lang.String)
	   */
	  public void deleteRefinementConfig(String pName)
	      throws IndexingException
	  {
	   // Deleting a refinement configuration does nothing here.
    } 
    

  public void reportException( String pDocumentUrl, Throwable pThrowable )
  {
    // notifyError takes an Exception, so a Throwable that is not an Exception, such as an Error,
    // is first wrapped in an IndexingException. Both branches pass false and the document URL
    // unchanged.
    if( pThrowable instanceof Exception )
    {
      mAcquireSession.notifyError( (Exception)pThrowable, false, pDocumentUrl );
    }
    else
    {
      mAcquireSession.notifyError( new IndexingException( pThrowable ), false, pDocumentUrl );    	
    }
  } 

  

}
