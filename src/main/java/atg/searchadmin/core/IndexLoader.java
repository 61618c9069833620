/*
 * Runs search indexing tasks from start to finish. executeSyncTask turns a base sync task into a
 * stored sync task and an IndexLoaderSession while holding a project lock. executeSession then
 * runs that session, inline or on an IndexingThread, through prepareEnvironment, prepareIndex,
 * acquireContent, completeIndex, estimateIndex, adjustIndexForIncremental, publishIndex and
 * deployIndex. Each step looks up its SyncStepStatus and writes its start, errors and end in short
 * transactions of its own, so progress stays visible even if the main work rolls back.
 * Customizations load in two phases around content acquisition, either fresh from the project or
 * replayed from the session's cache. The state shared across threads is the list of executing
 * sessions and the set of IOC paths touched by CA deployments; a task whose IOC paths overlap that
 * set is deferred and queued again.
 */
package atg.searchadmin.core;

import atg.core.exception.StackTraceUtils;
import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.TransactionWrapper;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.content.ContentItemAdapter;
import atg.search.adapter.content.ContentItemSource;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.AddLanguages;
import atg.search.adapter.loader.command.CompactFAQ;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.adapter.loader.command.NormalizeFAQ;
import atg.search.adapter.loader.command.StartSelectedIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;
import atg.search.routing.CustomIndexingPlan;
import atg.search.routing.IndexEstimationResult;
import atg.search.routing.LogicalPartitionEstimationResult;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.SaveIndexResult;
import atg.search.routing.SaveLogicalPartitionResult;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.LanguageLoad;
import atg.search.routing.command.indexing.LanguageLoadParser;
import atg.search.routing.utils.SearchMessageNode;
import atg.search.routing.utils.SearchMessageParser;
import atg.searchadmin.adapter.loader.AcquireSessionImpl;
import atg.searchadmin.core.indexingplan.processor.IndexingPlanPipelineResult;
import atg.searchadmin.core.stage.IndexingPipelineSession;
import atg.searchadmin.core.stage.IndexingPipelineSessionService;
import atg.searchadmin.core.stage.SitesStoringStage;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceTargetIds;
import atg.searchadmin.repository.beans.PrintFormatter.ContentSourceSetFormatter;
import atg.searchadmin.repository.beans.QueuedTaskState;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncStepOptionOptionType;
import atg.searchadmin.repository.beans.SyncStepStatus;
import atg.searchadmin.repository.beans.SyncStepStatusError;
import atg.searchadmin.repository.beans.SyncStepStatusErrorType;
import atg.searchadmin.repository.beans.SyncStepStatusStatus;
import atg.searchadmin.repository.beans.SyncStepTypeEnum;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.beans.SyncTaskDefinition;
import atg.searchadmin.repository.beans.SyncTaskStatus;
import atg.searchadmin.repository.beans.SyncTaskTypeEnum;
import atg.searchadmin.repository.service.AdvancedSettingService;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationItemInfo;
import atg.searchadmin.repository.service.SearchProjectUpdateEvent;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.DebugHelper;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.searchadmin.utils.MetaTagUtils;
import atg.service.lockmanager.DeadlockException;
import atg.service.lockmanager.LockManagerException;
import atg.service.lockmanager.TimeExceededException;
import atg.service.pipeline.PipelineResult;
import atg.service.pipeline.RunProcessException;
import atg.xml.NonCombiningXMLFile;
import atg.xml.XMLFileException;

import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The class implements loading of the index based on information contained inside SyncTask class.
 */
public class IndexLoader
  extends Indexer
{
  //-------------------------------------
  // Constants
  //-------------------------------------

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoader.java#3 $$Change: 768601 $";

  /**
   * Passed to toArray only as a type token: a zero-length array makes toArray build a new array of
   * the right size, except when no session is running, when this shared empty array itself comes
   * back.
   */
  static final IndexLoaderSession[] EMPTY_INDEX_LOADER_SESSIONS_ARRAY = new IndexLoaderSession[] {};

  // Advanced setting of a BaseSyncTask that stores the IOC paths affected by the deferred task.
  private static final String AFFECTED_IOC_PATHS_ADV_CONF_NAME = "affectedIOCPaths";

  //-------------------------------------
  // Properties
  //-------------------------------------

  List<IndexLoaderSession> mExecutingSessions = Collections.synchronizedList(new ArrayList<IndexLoaderSession>());

  /**
   * Read only by getDefaultLanguageConfiguration, which runs when a load-latest pre-index phase
   * loads no language configuration item at all.
   */
  NonCombiningXMLFile mDefaultLanguageLoadFile;

  /**
   * Sets default language load file to use in the case language load should 
   * be used, but no load item is specified.
   */
  public void setDefaultLanguageLoadFile(NonCombiningXMLFile pDefaultLanguageLoadFile)
  {
    mDefaultLanguageLoadFile = pDefaultLanguageLoadFile;
  }

  public NonCombiningXMLFile getDefaultLanguageLoadFile()
  {
    return mDefaultLanguageLoadFile;
  }

  /**
   * Obtains default language configuration from the file.
   */
  public LanguageLoad getDefaultLanguageConfiguration() throws IndexLoaderException{
      // Reads the whole configured file as bytes and hands them to LanguageLoadParser. Each of the
      // four checked exceptions that parsing or file access can raise is wrapped in an
      // IndexLoaderException, so callers handle a single exception type.
      LanguageLoad ll;
      try {
          byte[] bytes = getDefaultLanguageLoadFile().getAsBytes();
          
          if (isLoggingDebug()) {
              logDebug("bytes = " + bytes);
              
              if (bytes != null) {
                  logDebug ("bytes.length = " + bytes.length);
              }
          }
          
          // The parser reads from an in-memory stream over the file's bytes, so no file handle
          // stays open after parsing.
          ll = LanguageLoadParser.parseLanguageConfig(new ByteArrayInputStream(bytes));
          
          if (isLoggingDebug()) {
              logDebug("ll = " + ll);
          }
      } catch (ParserConfigurationException e) {
          throw new IndexLoaderException(e);
      } catch (XMLFileException e) {
          throw new IndexLoaderException(e);
      } catch (IOException e) {
          throw new IndexLoaderException(e);
      } catch (SAXException e) {
          throw new IndexLoaderException(e);
      }
      return ll;
  }

  /**
   * The service manages IndexingPipelineSession objects and related PipelineManagers
   */
  IndexingPipelineSessionService mIndexingPipelineSessionService;

  /**
   * Sets the service that manages IndexingPipelineSession objects and related PipelineManagers.
   * 
   * @param pIndexingPipelineSessionService pipeline session service
   */
  public void setIndexingPipelineSessionService(IndexingPipelineSessionService pIndexingPipelineSessionService)
  {
    mIndexingPipelineSessionService = pIndexingPipelineSessionService;
  }

  /**
   * Returns the service that manages IndexingPipelineSession objects and related PipelineManagers.
   * 
   * @return pipeline session service
   */
  public IndexingPipelineSessionService getIndexingPipelineSessionService()
  {
    return mIndexingPipelineSessionService;
  }

  /**
   * When true, prepareEnvironment passes getPipelineManager() to createSession; when false it
   * passes null in that argument.
   */
  private boolean mUsePipelineManager;

  /**
   * Returns true if the pipeline manager should be passed to the
   * IndexingPipelineSession objects that are created.
   *
   * @return a <code>boolean</code> value
   */
  public boolean isUsePipelineManager()
  {
    return mUsePipelineManager;
  }

  /**
   * Sets whether the pipeline manager should be passed to the
   * IndexingPipelineSession objects that are created.
   * 
   * @param pUsePipelineManager a <code>boolean</code> value
   */
  public void setUsePipelineManager(boolean pUsePipelineManager)
  {
    mUsePipelineManager = pUsePipelineManager;
  }


  //-------------------------------------
  /* Number of currently running indexing threads */
  private int mRunningIndexingThreadCount;

  /**
   * Synchronized so that threads starting and ending together do not lose updates to the counter.
   */
  private synchronized void incrementIndexingThreadsCount() {
    mRunningIndexingThreadCount++;
  }

  private synchronized void decrementIndexingThreadsCount() {
    // The guard keeps the counter from going below zero. An unmatched decrement is logged and
    // otherwise ignored.
    if (mRunningIndexingThreadCount == 0) {
      if (isLoggingError()) {
        logError("Cannot decrement indexing threads count: there are no indexing threads.");
      }
      return;
    }
    mRunningIndexingThreadCount--;
  }


  //-------------------------------------
  /**
   * Get a list of all IndexLoader sessions that are currently executing.
   * This method will return an empty array if there is no currently
   * executing session.
   *
   * @return an array of all currently executing IndexLoaderSession objects.
   */
  @Override
  public IndexLoaderSession[] getExecutingSessions() {
    // toArray on a synchronized list copies under the list's lock. Callers get a snapshot they can
    // loop over while other threads add or remove sessions.
    return (IndexLoaderSession[]) mExecutingSessions.toArray(EMPTY_INDEX_LOADER_SESSIONS_ARRAY);
  }


  //-------------------------------------
  /**
   * This set contains all IOC paths which will be or were affected by CA deployments.
   * All access to this set should be performed in a synchronized block.
   */
  private final Set<String> mIOCPathsAffectedByCADeployments = new HashSet<String>();


  /**
   * Returns a copy of the IOC paths affected by CA deployments.
   */
  public Set<String> getIOCPathsAffectedByCADeployments() {
    // Copied under the same lock that onCADeploymentChanges holds while it replaces the contents.
    // Callers therefore see either the old set or the new one, never one half-replaced, and can
    // compare against it without holding the lock.
    synchronized (mIOCPathsAffectedByCADeployments) {
      return new HashSet<String>(mIOCPathsAffectedByCADeployments);
    }
  }


  //-------------------------------------
  // Helper Methods
  //-------------------------------------

  /**
   * Notify the state information that we have started processing step during
   * execution.  The primary function of this method is to start a transaction
   * separate from the rest of the database work, so that the information
   * about the starting of the step is immediately available, even if rest
   * of the indexing task were to be rolled back.
   */
  void notifyStartStep(SyncTask pSyncTask, SyncStepStatus pStepStatus)
    throws IndexLoaderException
  {
    // Every notify method follows the same pattern. It opens its own demarcation with the mode
    // passed to begin, writes the step record, and sets bFinished once the write succeeds. If
    // ending the demarcation fails after a successful write, the failure is ignored. If it fails
    // before, it is logged when error logging is on and otherwise thrown as an
    // IndexLoaderException.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean bFinished;
    try {
      td.begin(getTransactionManager(), 4);
      bFinished = false;
    }
    catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }
    try {
      // Set status to in progress
      if (isLoggingDebug()) {
        logDebug("Starting step " + pStepStatus.getSyncStepType().getEnum() +
                 " for sync task " + pSyncTask.getId() + " of type " +
                 pSyncTask.getTaskType().getEnum());
      }
      // The in-progress status and the start time are written together in one write, so readers
      // never see one without the other.
      pStepStatus.setStatus(SyncStepStatusStatus.getInProgress());
      pStepStatus.setStartTime(new Timestamp(System.currentTimeMillis()));
      pStepStatus.writeInstance();

      bFinished = true;
    }
    finally {
      try {
        td.end();
      }
      catch (TransactionDemarcationException e) {
        if (!bFinished) {
          if (!isLoggingError()) {
            throw new IndexLoaderException(e);
          }
          logError(e);
        }
      }
    }
  }

  /**
   * Notify the state information that we have encountered an error during
   * execution.  The primary function of this method is to start a transaction
   * separate from the rest of the database work, so that the information
   * about this error is immediately available, even if rest
   * of the indexing task were to be rolled back.
   */
  void notifyError(SyncTask pSyncTask, SyncStepStatus pStepStatus,
                   Throwable pError, boolean pFatal)
    throws IndexLoaderException
  {
    // Passes no content id and no engine response. The error is therefore always recorded, typed
    // as fatal or content error, and the boolean result is dropped.
    notifyError(pSyncTask, pStepStatus, pError, pFatal, null, null);
  } // end of notifyError()


  /**
   * Notify the state information that we have encountered an error during
   * execution.  The primary function of this method is to start a transaction
   * separate from the rest of the database work, so that the information
   * about this error is immediately available, even if rest
   * of the indexing task were to be rolled back.
   *
   * @param pSyncTask
   * @param pStepStatus
   * @param pError
   * @param pFatal
   * @param pContentId currently available only for "contentError(updateContent)"
   *                   commands, otherwise - null
   * @return - true, if the error should be counted, otherwise - false
   */
  boolean notifyError(SyncTask pSyncTask, SyncStepStatus pStepStatus,
                   Throwable pError, boolean pFatal, String pContentId,
                   SearchEngineResponse pResponse)
    throws IndexLoaderException
  {
    // Empty when no content id is given, so the log line then ends with the task details alone.
    String strContentIdPhrase =
      (pContentId == null) ? "" : (" on content " + pContentId);

    if (isLoggingError()) {
      logError("Error occurred in step " +
               pStepStatus.getSyncStepType().getEnum() +
               strContentIdPhrase + " for sync task " + pSyncTask.getId() +
               " of type " + pSyncTask.getTaskType().getEnum() +
               ".  Error:\n" + pError, pError);
    }

    // Do not record a 'DataErrors' response of a non-fatal customization
    // error again if the same data set was already reported.
    if (pResponse != null && pResponse.getError() != null &&
        ErrorCategory.CUSTOMIZATION_NOT_FATAL.equals(pResponse.getError().getCategory())) {
      // Only responses whose error category is CUSTOMIZATION_NOT_FATAL are parsed here. All other
      // responses skip the duplicate check and are always written.
      SearchMessageParser xml =
        SearchMessageParser.parseMessage(pResponse.getXmlResponse().toCharArray());

      SearchMessageNode root = xml.getRoot();

      if (root != null) {
        String rootElemName = root.getName();

        // For a DataErrors root, the string form of its DataSet child is looked up in the
        // executing session's saved list. The first time a data set is seen it is stored and the
        // error is written. A second response with the same data set returns false before any
        // transaction opens, so nothing is written and the error count does not rise.
        if (rootElemName.equalsIgnoreCase("DataErrors")) {
          List<String> savedCustomErrors =
            getIndexLoaderSessionBySyncTaskId(pSyncTask.getId()).getSavedCustomizationErrors();

          String dataSet = root.getChild("DataSet").toString();

          // Check whether the same error occurred before
          if (savedCustomErrors.indexOf(dataSet) >= 0) {
            return false;
          }

          savedCustomErrors.add(dataSet);
        }
      }
    }

    // Synchronized on the step status because concurrent callers read, increment and write the
    // same error count. Without the lock, two reports at once could both write the same count.
    synchronized (pStepStatus) {
      TransactionDemarcation td = new TransactionDemarcation();
      boolean bFinished;
      try {
        td.begin(getTransactionManager(), 4);
        bFinished = false;
      }
      catch (TransactionDemarcationException e) {
        throw new IndexLoaderException(e);
      }
      try {
        // Create the error
        SyncStepStatusError error = getSyncService().createError(pStepStatus);
        // The error type is chosen in order of priority. A fatal flag wins. Otherwise a non-fatal
        // customization category from the engine gives a customization error. Anything else is a
        // content error.
        if (pFatal) {
          error.setType(SyncStepStatusErrorType.getFatalError());
        }
        else if (pResponse != null && pResponse.getError() != null &&
                 ErrorCategory.CUSTOMIZATION_NOT_FATAL.equals(pResponse.getError().getCategory())) {
          error.setType(SyncStepStatusErrorType.getCustomizationError());
        }
        else {
          error.setType(SyncStepStatusErrorType.getContentError());
        }

        // A null message falls back to toString(). Otherwise the loop unwraps wrapper exceptions.
        // For example, if the outer message is "X: bad" and its cause's toString() is also "X:
        // bad" with message "bad", the stored text becomes "bad". The loop stops at the first
        // cause whose toString() differs or whose message is null.
        String strErrorMessage = pError.getMessage();
        if (strErrorMessage == null) {
          strErrorMessage = pError.toString();
        }
        else {
          Throwable err = pError.getCause();

          while (err != null &&
                 strErrorMessage.equals(err.toString()) &&
                 err.getMessage() != null) {

            strErrorMessage = err.getMessage();
            err = err.getCause();
          }
        }

        // The engine's own error description is preferred over the exception text whenever the
        // response carries an error.
        if (pResponse != null && pResponse.getError() != null) {
          error.setErrorMessage(pResponse.getError().getDescription());
        }
        else {
          error.setErrorMessage(strErrorMessage);
        }

        // The decoded XML response is kept only when it is non-empty, so errors without an engine
        // response leave this field unset.
        if (pResponse != null && !StringUtils.isEmpty(pResponse.getXmlResponseDecoded())) {
          error.setResponse(pResponse.getXmlResponseDecoded());
        }

        // The full stack trace is stored with the record, so the cause chain stays available even
        // though the message above may be an unwrapped one.
        error.setCause(StackTraceUtils.getStackTrace(pError, -1, -1));
        error.setContentId(pContentId);
        error.writeInstance();

        // Increment the error count for this step
        pStepStatus.setErrorCount(pStepStatus.getErrorCount() + 1);
        pStepStatus.writeInstance();
        bFinished = true;
      }
      catch (SearchAdminException e) {
        throw new IndexLoaderException(e);
      }
      finally {
        try {
          td.end();
        }
        catch (TransactionDemarcationException e) {
          if (!bFinished) {
            if (!isLoggingError()) {
              throw new IndexLoaderException(e);
            }
            logError(e);
          }
        }
      } // end of finally
    } // end of synchronized

    // True tells callers that the error was recorded and counted. Only the duplicate branch above
    // returns false.
    return true;
  } // end of notifyError()

  //-------------------------------------
  /**
   * Notify the state information that we have encountered a status change
   * during execution.  The primary function of this method is to start a
   * transaction separate from the rest of the database work, so that the
   * information about this status change is immediately available, even if
   * rest of the indexing task were to be rolled back.
   */
  void notifyStepStatus(SyncTask pSyncTask, SyncStepStatus pStepStatus, SyncStepStatusStatus pNewStatusStatus)
    throws IndexLoaderException
  {
    // Same pattern as notifyStartStep, but only the status changes. The start and end times stay
    // as they are.
    TransactionDemarcation td = new TransactionDemarcation();
    boolean bFinished;
    try {
      td.begin(getTransactionManager(), 4);
      bFinished = false;
    }
    catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }
    try {
      // Set the new status
      if (isLoggingDebug()) {
        logDebug("Updating status of step " + pStepStatus.getSyncStepType().getEnum() +
                 " for sync task " + pSyncTask.getId() + " of type " +
                 pSyncTask.getTaskType().getEnum());
      }
      pStepStatus.setStatus(pNewStatusStatus);
      pStepStatus.writeInstance();
      bFinished = true;
    }
    finally {
      try {
        td.end();
      }
      catch (TransactionDemarcationException e) {
        if (!bFinished) {
          if (!isLoggingError()) {
            throw new IndexLoaderException(e);
          }
          logError(e);
        }
      }
    }
  } // end of notifyStepStatus()

  //-------------------------------------
  /**
   * Notify the state information that we have finished processing step.
   * This method either fails with an exception (when there is an error) or
   * the state is marked completed.  The primary function of this method is to
   * start a transaction separate from the rest of the database work,
   * so that the information about the completion is immediately available,
   * even if rest of the indexing task were to be rolled back.
   */
  void notifyEndStep(SyncTask pSyncTask, SyncStepStatus pStepStatus,
                     SyncStepStatusStatus pFinalState)
    throws IndexLoaderException
  {
    if (isLoggingDebug()) {
      logDebug("step " + pStepStatus.getSyncStepType().getEnum() + " " +
               pFinalState + " for sync task " +
               pSyncTask.getId() + " of type " +
               pSyncTask.getTaskType().getEnum() + ".  Step " + pFinalState +
               ". The step error count is " + pStepStatus.getErrorCount());
    }

    TransactionDemarcation td = new TransactionDemarcation();
    boolean bFinished;
    boolean hasEngineErrors = false;
    try {
      td.begin(getTransactionManager(), 4);
      bFinished = false;
    }
    catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }
    try {
      // A request to mark the step succeeded is downgraded to failed if any recorded error on the
      // step is fatal. Requests for failed or cancelled skip the scan entirely.
      if (pFinalState.equals(SyncStepStatusStatus.getSucceeded()) &&
          (pStepStatus.getErrors() != null) ) {
        // If there are any fatal error status messages, then the step failed.
        Set<SyncStepStatusError> errors = pStepStatus.getErrors();
        Iterator errorIterator = errors.iterator();

        while (errorIterator.hasNext()) {
          SyncStepStatusError e = (SyncStepStatusError) errorIterator.next();
          if (SyncStepStatusErrorType.getFatalError().equals(e.getType())) {
            pFinalState = SyncStepStatusStatus.getFailed();
            hasEngineErrors = true;
            break;
          }
        } // end of while (errorIterator.hasNext())
      }

      // The end time is stamped together with the final status, including the downgraded one.
      pStepStatus.setStatus(pFinalState);
      pStepStatus.setEndTime(new Timestamp(System.currentTimeMillis()));
      pStepStatus.writeInstance();
      bFinished = true;
    }
    finally {
      try {
        td.end();
      }
      catch (TransactionDemarcationException e) {
        if (!bFinished) {
          if (!isLoggingError()) {
            throw new IndexLoaderException(e);
          }
          logError(e);
        }
      }
    } // end of finally

    // Thrown only after the transaction has ended and the failed state is saved. executeSession
    // catches it and goes to cleanup without writing a second error for the same failure.
    if (hasEngineErrors) {
      throw new IndexLoaderSkipException();
    }
  } // end of notifyEndStep()

  //-------------------------------------
  // Indexing steps
  //-------------------------------------

  /**
   * Prepares the environment for indexing.  This method creates the indexing
   * pipeline session used to work with the search engine.
   */
  public void prepareEnvironment(IndexLoaderSession pCurrentSession)
    throws IndexLoaderException {
    if (isLoggingDebug()) {
      logDebug("prepareEnvironment STARTED");
    }

    SyncTask task = pCurrentSession.getSyncTask();
    // The partition step must exist, because the two-argument lookup throws when it is missing.
    // Later steps use the optional lookup instead.
    SyncStepStatus stepStatus = getSyncStepStatus(task, SyncStepTypeEnum.getPartitionStep());
    // The step is started and set as the session's current step before any check runs. A failure
    // below is then marked failed on this step by executeSession's handler.
    notifyStartStep(task, stepStatus);
    pCurrentSession.setSyncStepStatus (stepStatus);
    // Report an error that occurred while generating the indexing plan
    IndexLoaderException preIndexError = pCurrentSession.getInitialError();
    // An indexing-plan error caught earlier in executeSyncTask is raised here, so it is recorded
    // against the partition step instead of aborting task creation.
    if (preIndexError != null) {
      throw preIndexError;
    }

    if (!getSyncService().isBaseSyncTaskValid(task)) {
       throw new IndexLoaderException("The selected indexing task is no longer available in the current version, please create a new indexing task.");
    }

    try {
      // The created pipeline session is what every later step uses to submit commands to the
      // engine, so nothing after this step can run if creation fails.
      IndexingPipelineSession indexingPipelineSession =
        getIndexingPipelineSessionService().createSession(pCurrentSession.getSyncTask(),
                                                          pCurrentSession,
                                                          isUsePipelineManager() ? getPipelineManager() : null,
                                                          pCurrentSession.getCustomizationIndexingManager());
      pCurrentSession.setIndexingPipelineSession(indexingPipelineSession);
    }
    catch (SearchAdminException e) {
      // If the message is null, wrap the exception with a descriptive message.
      if (e.getMessage() == null) {
        throw new IndexLoaderException("Could not prepare environment", e);
      }
      else {
        throw new IndexLoaderException(e);
      }
    }  
    notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
    if (isLoggingDebug()) {
      logDebug("prepareEnvironment DONE");
    }
  } // end of prepareEnvironment()


  public void prepareIndex(IndexLoaderSession pCurrentSession) throws IndexLoaderException{
      // Starts the index first, then loads the pre-index customizations through the same pipeline
      // session.
      prepareIndexStartIndex(pCurrentSession);
      prepareIndexLoadCustomizations(pCurrentSession);
  }
  //-------------------------------------
  /**
   * Prepares the index after indexing environment is prepared.  This method performs
   * minimal operations neccessary to work with the engine, specifically StartSelectedIndex.
   */
  public void prepareIndexStartIndex(IndexLoaderSession pCurrentSession)
    throws IndexLoaderException
  {
    if (isLoggingDebug()) {
      logDebug("prepareIndexStartIndex STARTED");
    }

    // StartSelectedIndex is given an empty list of partition instances.
    Collection indexPartitionInstanceList = Collections.EMPTY_LIST;

    LoaderCommand selectIndexCommand = new StartSelectedIndex(indexPartitionInstanceList);
    LoaderCommandResponse startIndexResponse;

    try {
      startIndexResponse = pCurrentSession.getIndexingPipelineSession().submitCommand(selectIndexCommand);

      // Any response code other than EDone counts as a failure and stops the run.
      if (startIndexResponse.getResponseCode() != LoaderCommandResponseCode.EDone) {
        throw new IndexLoaderException("StartSelectedIndex failed[] with response code " +
                                       startIndexResponse.getResponseCode());
      }
    }
    catch (SearchAdminException e) {
      throw new IndexLoaderException("StartSelectedIndex failed: " +
                                     e.getMessage(), e);
    }

    if (isLoggingDebug()) {
      logDebug("prepareIndexStartIndex DONE");
    }
  }


  //-------------------------------------
  /**
   * Executes all customizations loading, which do not depend on
   * the content.
   */
  public void prepareIndexLoadCustomizations(IndexLoaderSession pCurrentSession) throws IndexLoaderException {
	  // The pre-index customization step must exist. Its status becomes the session's current
	  // step, so a failure is marked on it.
	  SyncTask task = pCurrentSession.getSyncTask();
	  SyncStepStatus stepStatus = getSyncStepStatus(task, SyncStepTypeEnum.getPreIndexCustomizationStep());
	  notifyStartStep(task, stepStatus);
	  pCurrentSession.setSyncStepStatus (stepStatus);
	  
	  try {
		// IndexLoaderExceptions pass through unchanged. IOExceptions and runtime exceptions from
		// loading are wrapped, so executeSession's handler sees every failure as one type.
		executeCustomizations(pCurrentSession, true);
		notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
	  }catch (IndexLoaderException ex){
		  throw (ex);
	  }catch (Exception ex) {
		  throw new IndexLoaderException(ex);
	  }
  }

  /**
   * Loads the customizations of one phase. pIsPre selects pre-index (before content) or post-index
   * (after content). The task's option for that phase decides between loading the project's latest
   * items and replaying the session's cache.
   */
  protected void executeCustomizations(final IndexLoaderSession pCurrentSession, boolean pIsPre) throws IOException, IndexLoaderException{
      pCurrentSession.getSyncTask();
      boolean loadLatest;
      if (pIsPre){
          // The load-latest flag comes from the option of the phase being run. The pre-index and
          // post-index phases can therefore use different modes within one task.
          loadLatest = SyncStepOptionOptionType.getPreIndexCustomizationsLoadLatest().equals(pCurrentSession.getSyncTask().getPreIndexCustomization().getOptionType());
      }else{
          loadLatest = SyncStepOptionOptionType.getPostIndexCustomizationLoadLatest().equals(pCurrentSession.getSyncTask().getPostIndexCustomization().getOptionType());
      }
      
      // ######
      // Need to determine PRE-CUSTOMIZATION vs POST-CUSTOMIZATION here
      // ######
      if (pIsPre){
          // ######
          // Language must be first
          // ######
          if (0 == executeCustomizationType(pCurrentSession,CustomizationType.LANGUAGE_CONFIGURATION, loadLatest)) {
              if (loadLatest) {
                  // No language items were loaded: add the default language configuration.
                  AddLanguages addLanguageCommand = new AddLanguages();
                  // The default configuration is sent as an AddLanguages command on the same
                  // pipeline session. A non-EDone response fails the phase.
                  addLanguageCommand.setLanguageLoad(getDefaultLanguageConfiguration());

                  try {
                      LoaderCommandResponse addLanguageResponse =
                          pCurrentSession.getIndexingPipelineSession().submitCommand(addLanguageCommand);
                      if (addLanguageResponse.getResponseCode() !=
                          LoaderCommandResponseCode.EDone) {
                          throw new IndexLoaderException("AddLanguages failed");
                      }
                  }
                  catch (SearchAdminException e) {
                      throw new IndexLoaderException("Adding language failed: " +
                                                     e.getMessage(), e);
                  }
              }
          }
          
          executeCustomizationType(pCurrentSession, CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS, loadLatest);
          // Content-set text processing options are collected per selected content source, unlike
          // the project-wide types around it.
          executeContentCustomizationType(pCurrentSession, CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.DICTIONARY, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.TERM_WEIGHTS, loadLatest);
          // The pre-index order is language, project text processing, content-set text processing,
          // dictionary, term weights, then sites configuration.
          executeCustomizationType(pCurrentSession, CustomizationType.SITES_CONFIG, loadLatest);
          
      }else {

          // The post-index phase loads ranking, preferred answers, auxiliary data, query rules,
          // topic sets and refinement configuration, in that order.
          executeCustomizationType(pCurrentSession, CustomizationType.RANK_CONFIG, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.PREFERRED_ANSWERS, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.AUXILIARY_DATA, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.QUERY_RULES, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.TOPIC_SET, loadLatest);
          executeCustomizationType(pCurrentSession, CustomizationType.REFINEMENT_CONFIGURATION, loadLatest);
      }
  }

  /**
   * Loads the customizations of the given type, either the latest items of
   * the project or replayed from the cache, and finishes the customization type.
   * 
   * @param pSession
   * @param pType
   * @param pLoadLatest
   * @return the number of customization items loaded
   * @throws IndexLoaderException
   */
  protected int executeCustomizationType(IndexLoaderSession pSession,
                                         CustomizationType pType,
                                         boolean pLoadLatest) throws IndexLoaderException {
      // In load-latest mode the project's item infos for the type are fetched, filtered by the
      // task's custom data selections. Otherwise null is passed on and the private overload
      // replays from the cache.
      List<CustomizationItemInfo> allItems = null;
      if (pLoadLatest){
          try {
              ContentService contentService = ServiceFactory.getInstance().getContentService();
              allItems = contentService.getCustomizationItemInfos(pSession.getProjectId(), pType, pSession.getSyncTask().getCustomDataSelections());
          }
          catch (CustomizationItemNotFoundException e) {
              throw new IndexLoaderException(e);
          }
      }
    return executeCustomizationType(pSession, pType, allItems, pLoadLatest);
  } // end of executeCustomizationType.

  protected int executeContentCustomizationType(IndexLoaderSession pSession,
                                         CustomizationType pType,
                                         boolean pLoadLatest) throws IndexLoaderException{
      List<CustomizationItemInfo> listCustomizationItemInfos = null;

      // The same set and list are handed to the fill call for every selected content source, so
      // the items of all sources end up in one list. That list is then executed like a
      // project-wide type.
      if (pLoadLatest){
          List<ContentSource> contentSources = pSession.getSelectedContentSources();
          
          Set<String> preparedCustomItems = new HashSet<String>();
          listCustomizationItemInfos = new ArrayList<CustomizationItemInfo>();
    
          for (ContentSource cs : contentSources){
              try {
                  ServiceFactory.getInstance().getContentService().fillCustomizationItemInfosByTypeAndContentSource(pSession.getProjectId(), pType, cs, preparedCustomItems, listCustomizationItemInfos);
                  
              }
              catch (CustomizationItemNotFoundException e) {
                  throw new IndexLoaderException(e);
              }
          }
      }
      
      return executeCustomizationType(pSession, pType, listCustomizationItemInfos, pLoadLatest);
  }
  
  private int executeCustomizationType(IndexLoaderSession pSession,
          CustomizationType pType, List<CustomizationItemInfo> pListCustomizationItemInfos,
          boolean pLoadLatest) throws IndexLoaderException{

	  // Both paths end by submitting FinishCustomizationType for the type, even when nothing was
	  // loaded or replayed. The return value counts loaded item infos only. For example, three
	  // language infos return 3 even though only the first is executed, and replay always returns
	  // 0.
	  int cReturn = 0;
      if (!pLoadLatest){
          SyncTask task = pSession.getSyncTask();
          AcquireSessionMode acquireSessionMode;
          
          // Replay from the Cache
          if (getSyncService().isSyncTaskUsingCleanPartition(task)){
              acquireSessionMode = AcquireSessionMode.EComplete;
          }else{
              acquireSessionMode = AcquireSessionMode.EIncremental;
          }
          
          // Replay uses an acquire session with no content source and no stage id. Its IndexInfo
          // then lists the sites of every logical partition.
          AcquireSessionImpl acquireSession = createAcquireSession(pSession, (ContentSource)null, null, acquireSessionMode);
          CustomizationIndexingManager cim = pSession.getCustomizationIndexingManager();
          cim.replayFromCache(pType, acquireSession);
          
      }else{
      
            // The count is added only when the list was executed, because a null or empty list
            // makes executeCustomizationList return false.
            if (executeCustomizationList(pSession, pType, pListCustomizationItemInfos)){
                cReturn += pListCustomizationItemInfos.size();
            }
      }
      
      try{
          FinishCustomizationType commandFCC = new FinishCustomizationType();
          commandFCC.setCustomizationType(pType);
          
          LoaderCommandResponse responseFCC = pSession.getIndexingPipelineSession().submitCommand(commandFCC);
          
          // A non-EDone response to FinishCustomizationType fails the whole customization phase.
          if (responseFCC.getResponseCode() != LoaderCommandResponseCode.EDone) {
              throw new IndexLoaderException("Finishing customization " + pType + " failed.");
          }
      }catch(SearchAdminException e){
          throw new IndexLoaderException(e);
      }      
      
      return cReturn;
  }


  /**
   * Method process customization and find executing error
   *
   * @param pSession - session object
   * @param pType - customization type
   * @param pCustomizationItemInfos - customization item info collection for internal use
   * @return true if customizations executed.
   */
  protected boolean executeCustomizationList(IndexLoaderSession pSession,
                                             CustomizationType pType,
                                             List<CustomizationItemInfo> pCustomizationItemInfos)
    throws IndexLoaderException {

    // A null or empty list returns false at once. The caller still finishes the type, so an empty
    // type is closed on the engine side.
    if ((pCustomizationItemInfos == null) || (pCustomizationItemInfos.size() == 0)) {
     return false;
    }

    List<CustomizationItemInfo> customizationItemInfos =
      pCustomizationItemInfos;
    // Only the first language configuration item is executed, however many are returned. The count
    // reported by the caller still covers all of them.
    if (CustomizationType.LANGUAGE_CONFIGURATION.equals(pType)) {
      customizationItemInfos = new ArrayList<CustomizationItemInfo>(1);
      if ((pCustomizationItemInfos != null) &&
          (pCustomizationItemInfos.size() > 0)) {
        customizationItemInfos.add(pCustomizationItemInfos.get(0));
      }
    }
    
    AcquireSessionMode acquireSessionMode;
    if (getSyncService().isSyncTaskUsingCleanPartition(pSession.getSyncTask())){
        acquireSessionMode = AcquireSessionMode.EComplete;
    }else{
        acquireSessionMode = AcquireSessionMode.EIncremental;
    }

    // Execute all customizations of the list
    for (CustomizationItemInfo info : customizationItemInfos) {
      CustomizationItem item = info.getCustomizationItem();

      AcquireSessionImpl acquireSession = createAcquireSession(pSession,
          (ContentSource)null, null, acquireSessionMode);
      acquireSession.setCustomizationItemInfoId(info.getCustomizationItemInfoIdString());
        acquireSession.setCustomizationType(pType);
        acquireSession.setCustomizationId(item.getId());

      if (info.getCustomizationSelection() != null) {
          acquireSession.setAdapterId(info.getCustomizationSelection().getContentSourceAdapter().getId());
      }

      vlogDebug(" with AcquireSession: {0}", acquireSession);

      AcquireSessionStatus status;
      try {
        status = item.acquireCustomizations(acquireSession) ;
      }
      catch (SearchAdminException e) {
        throw new IndexLoaderException("Exception while processing customization item " + item + " (type: " + item.getCustomizationType() + ", id: " + item.getId() + ") : " + e.getMessage(), e);
      }

      // An item fails if acquisition does not end in EDone or if any command during it failed. The
      // first failing item stops the loop, so later items are not executed. Language failures name
      // only the type; other failures name the item.
      if ((status != AcquireSessionStatus.EDone) ||
          (acquireSession.getCommandProcessingErrors() > 0)) {
        if (CustomizationType.LANGUAGE_CONFIGURATION.equals(pType)) {
          throw new IndexLoaderException("Customization type: " + pType +
                                         " failed.");
        }
        else {
          throw new IndexLoaderException("Customization " + item + " (type: " + pType + ", id: " + item.getId() + ") failed.");
        }
      }
    }

    if (isLoggingDebug()) {
      logDebug("Done executing customizations for " + pType);
    }

    return true;
  } // end executeCustomizationList()

  //-------------------------------------
  public void acquireContent(IndexLoaderSession pCurrentSession)
    throws IndexLoaderException
  {
    // The content step is optional. When the task has none, nothing is recorded and content
    // acquisition is skipped.
    SyncTask task = pCurrentSession.getSyncTask();
    SyncStepStatus stepStatus = getSyncStepStatus(task,
        SyncStepTypeEnum.getContentStep(), true);

    if (stepStatus == null) {
      // If the sync task does not allow the acquiring of content, then return.
      if (isLoggingDebug()) {
        logDebug(
            "Skipping acquire content because did not find content step.");
      }
      return;
    }

    // With the do-not-index option, the step is ended as succeeded without being started, so it
    // gets an end time but no start time.
    if (SyncStepOptionOptionType.getContentDoNotIndex().equals(
        stepStatus.getStepOption().getOptionType())) {
      // If content should not be indexed, then just note
      // that the step succeeded and return.
      notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
      if (isLoggingDebug()) {
        logDebug(
            "Skipping acquire content because of option 'ContentDoNotIndex.'");
      }
      return;
    }

    notifyStartStep(task, stepStatus);
    pCurrentSession.setSyncStepStatus(stepStatus);

    // The list is built before the try block so that the finally block can cancel exactly the
    // sources that were set up.
    List<ContentItemAdapterSourceDataStruct> ciaDataStructList =
      getContentItemAdapterSourceDataStructList(pCurrentSession);
    boolean bFinishedAcquires = false;
    try {

      if (isLoggingDebug()) {
        logDebug("START BeginAcquire");
        logDebug("contentItemAdapterSourceDataStructList = " + ciaDataStructList);
      }

      // Each content item source is started in turn. The waiting loop below then checks their
      // progress, and the first start failure aborts the step.
      for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
        try {
          if (isLoggingDebug()) {
            logDebug("Starting beginAcquire for " + ciaDataStruct);
          }
          ciaDataStruct.mContentItemSource.beginAcquire(ciaDataStruct.mAcquireSession);
        }
        catch (AdapterException e) {
          throw new IndexLoaderException("Can't acquire content of '" + 
              ciaDataStruct.mContent.getName() + "': " + e.getMessage(), e);
        }
      }
      if (isLoggingDebug()) {
        logDebug("DONE BeginAcquire");

        logDebug("START wait for all to complete ");
      }

      // Polls once a second and counts the sources still in ERunning. For example, with three
      // sources whose statuses are ERunning, EDone and EError, the count is 3 - 2 = 1, so polling
      // goes on. An interrupt only cuts the current sleep short.
      int runningCount = ciaDataStructList.size();
      while (runningCount > 0) {
        try {
          Thread.sleep(1000);
        }
        catch (InterruptedException e) {
          if (isLoggingDebug()) {
            logDebug("Interrupted! ");
          }
        }
        runningCount = ciaDataStructList.size();
        for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
          if (ciaDataStruct.mAcquireSession.getStatus() != AcquireSessionStatus.ERunning) {
            runningCount--;
          }
        }
      } // end of while (runningCount > 0)

      // Set only once every source has left ERunning. An exception before this point leaves it
      // false for the finally block.
      bFinishedAcquires = true;
    }
    finally {
      // On an early exception, each source still running is cancelled. A RuntimeException from one
      // cancellation is logged, so the remaining sources are still cancelled, and the original
      // exception then propagates.
      if (!bFinishedAcquires) {
        if (isLoggingDebug()) {
          logDebug("Did not finish content acquisition. Canceling running content acquisitions.");
        }
        for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
          if (ciaDataStruct.mAcquireSession.getStatus() == AcquireSessionStatus.ERunning) {
            try {
              ciaDataStruct.mContentItemSource.cancelAcquire();
            }
            catch (RuntimeException e) {
              if (isLoggingError()) {
                logError("Error while canceling content source acquisition: " + e.getMessage(), e);
              }
            }
          }
        } // end of for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList)
      }
    } // end of finally


    // Determine the final status of the acquisition
    boolean failed = false;
    StringBuffer err_msg = new StringBuffer(100);
    // Any source that ended in EError fails the step. The message names each failing adapter.
    for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList) {
      if (ciaDataStruct.mAcquireSession.getStatus() == AcquireSessionStatus.EError) {
        failed = true;
        err_msg.append("Error from content adapter ").append(
            ciaDataStruct.mContentItemAdapter);
      }
    } // end of for (ContentItemAdapterSourceDataStruct ciaDataStruct : ciaDataStructList)

    if (!bFinishedAcquires) {
      notifyEndStep(task, stepStatus, SyncStepStatusStatus.getCancelled());
    }
    else if (failed) {
      throw new IndexLoaderException(err_msg.toString());
    }
    else {
      notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
    }
  }

  //-------------------------------------
  private List<ContentItemAdapterSourceDataStruct> getContentItemAdapterSourceDataStructList(IndexLoaderSession pCurrentSession)
    throws IndexLoaderException
  {
    // Builds one struct per content item source of every selected content source. Along the way it
    // records, in the session's new target-id map, which index and partition each content source
    // will point to. commitOrRollbackSynchronization later persists that map.
    List<ContentItemAdapterSourceDataStruct> contentItemAdapterSourceDataStructList =
      new ArrayList<ContentItemAdapterSourceDataStruct>(10);

    List<ContentSource> selectedContentList = pCurrentSession.getSelectedContentSources();

    if (isLoggingDebug()) {
      logDebug(DebugHelper.printCollection(selectedContentList,
                                           new ContentSourceSetFormatter(1), ","));
    }

    ContentService contentService = ServiceFactory.getInstance().getContentService();
    for (ContentSource css : selectedContentList) {
      // The mode comes from the session per content source, so one task can mix complete and
      // incremental acquisition.
      AcquireSessionMode acquireSessionMode = pCurrentSession.getAcquireSessionModeForContentSource(css);
      if (isLoggingDebug()) {
        logDebug("Content = " + css + " with id of " + css.getId() + 
            " with a mode of " + acquireSessionMode);
      }

      ContentItemAdapter adapter ;
      try {
        adapter = contentService.getContentItemAdapterInstance(css.getContentSourceAdapter(), acquireSessionMode);
      }
      catch (AdapterException e) {
        throw new IndexLoaderException(e);
      }
      Collection<String> contentItemSourceList = css.getMembers();

      // An empty member list is replaced by every source the adapter lists, but only when the
      // adapter includes all sources. Otherwise the content source yields no structs and no new
      // target-id entry.
      if ((contentItemSourceList.size() == 0) && adapter.isIncludeAllSources()) {
        contentItemSourceList = new ArrayList<String>();
        contentItemSourceList.addAll(adapter.enumerateContentItemSources());
      }
      try {
        // Runs once per selected content source, putting the same keys each time, so unchanged
        // partitions are in the new map before this source's own entries are added.
        copyUnchangedContentSourceTargetIdsToNewMap(pCurrentSession);
      }
      catch (CreateException e) {
        throw new IndexLoaderException(e);
      }
      
      for (String contentItemSourceId : contentItemSourceList) {

        if (isLoggingDebug()) {
          logDebug("contentItemSourceId = " + contentItemSourceId);
        }

        try {
          ContentItemAdapterSourceDataStruct contentItemAdapterSourceDataStruct =
            new ContentItemAdapterSourceDataStruct();
          
          contentItemAdapterSourceDataStruct.mContent = css;
          contentItemAdapterSourceDataStruct.mContentSourceSelectionId = css.getId();
          contentItemAdapterSourceDataStruct.mContentItemAdapter = adapter;
          contentItemAdapterSourceDataStruct.
            mContentItemSourceId = contentItemSourceId;
          contentItemAdapterSourceDataStruct.
            mContentItemSource = adapter.getContentItemSource(contentItemSourceId);
          contentItemAdapterSourceDataStructList.add(contentItemAdapterSourceDataStruct);
          // Keyed by the content source's shared id, pointing at the new index id and the parent
          // partition's shared id. A repeated key simply replaces the earlier entry.
          pCurrentSession.getNewSharedContentSourceIdToLastUpdatedTargetIds().
            put(css.getSharedId(), contentService.createContentSourceTargetIds(
                css.getSharedId(), pCurrentSession.getSearchIndex().getId(), 
                css.getParentLogicalPartition().getSharedId()));
          // The stage id has the form "CSS:<selection id>:<item source id>", for example
          // "CSS:cs1:src2".
          String cssStageId = "CSS:" +
            contentItemAdapterSourceDataStruct.
            mContentSourceSelectionId + ":" +
            contentItemAdapterSourceDataStruct.
            mContentItemSourceId;
          AcquireSessionImpl acquireSession = createAcquireSession(pCurrentSession, css, cssStageId, acquireSessionMode );
          // The loader itself is stored on the acquire session under this attribute name.
          acquireSession.setAttribute("_componentNameResolver", this);
          contentItemAdapterSourceDataStruct.mAcquireSession = acquireSession;
        }
        catch (CreateException e) {
          throw new IndexLoaderException("Failed to add cssid - " +
                                         css.getId() +
                                         ":" +
                                         contentItemSourceId, e);
        }
        catch (AdapterException e) {
          throw new IndexLoaderException("Failed to add cssid - " +
                                         css.getId() +
                                         ":" +
                                         contentItemSourceId, e);
        }
      }
    }
    return contentItemAdapterSourceDataStructList;
  }
  
  /**
   * Copies content source target ids of unchanged logical partitions in a map 
   * 
   * @param pSession
   * @throws CreateException
   */
  public void copyUnchangedContentSourceTargetIdsToNewMap(IndexLoaderSession pSession) throws CreateException {
    // Carries forward target ids for logical partitions that are indexed in this session but are
    // not new. Partitions that are new, or not indexed now, are skipped, since their entries come
    // from acquisition or are dropped. Each kept entry is recreated to point at this session's
    // index id.
    Map<?, ContentSourceTargetIds> mapExisting;
    mapExisting = pSession.getSyncTask().getSearchProject().
      getSharedContentSourceIdToTargetIds();
    ContentService contentService = ServiceFactory.getInstance().getContentService();
    for (ContentSourceTargetIds cstidCur : mapExisting.values()) {
      String idSharedLP = cstidCur.getSharedLogicalPartitionId();
      
      if (pSession.isNewLogicalPartitionBySharedId(idSharedLP) ||
          null == pSession.getIndexingLogicalPartitionBySharedId(idSharedLP)) {
        continue;
      }
      
      pSession.getNewSharedContentSourceIdToLastUpdatedTargetIds().
        put(cstidCur.getSharedContentSourceId(), contentService
            .createContentSourceTargetIds(cstidCur
                .getSharedContentSourceId(), pSession.getSearchIndex()
                .getId(), idSharedLP));
    }
  }

  /**
   * 
   * @param pCurrentSession
   * @param pCSS
   * @return
   */
  protected AcquireSessionMode getAcquireSessionModeForContentSource(IndexLoaderSession pCurrentSession, ContentSource pCSS) {
    
    // Clean-partition tasks always acquire completely. Otherwise the custom indexing plan decides
    // per logical partition. For example, a partition the plan marks FULL gets EComplete, while
    // any other plan type, a missing partition, a missing parent or a missing plan gives
    // EIncremental.
    if (getSyncService().isSyncTaskUsingCleanPartition(pCurrentSession.getSyncTask())){
        // Complete
        return AcquireSessionMode.EComplete;
    }
    
    CustomIndexingPlan plan = pCurrentSession.getCustomIndexingPlan();

    // If there is no CIP, it has to be incremental.
    if (plan == null) {
        return AcquireSessionMode.EIncremental;
    }
    
    LogicalPartition lpCSS = pCSS.getParentLogicalPartition();
    
    // If not part of a Logical Partition, it has to be incremental.
    if (lpCSS == null) {
        return AcquireSessionMode.EIncremental;
    }
    
    // If not part of a Clean Logical Partition in the CIP, it has to be incremental.
    for (LogicalPartition lpOrig : plan.getLogicalPartitions()){
        // Partitions are matched by shared id, not by object identity, because the plan may hold
        // other instances of the same partition.
        if (lpCSS.getSharedId().equals(lpOrig.getSharedId())){
            // Found a match
            // What kind of processing is supposed to occur for this Logical Partition?
            CustomIndexingPlan.Type typeForLP = plan.get(lpOrig);
            if (CustomIndexingPlan.Type.FULL.equals(typeForLP)){
                // Complete
                return AcquireSessionMode.EComplete;
            }else{
                // Delta
                return AcquireSessionMode.EIncremental;
            }
        }
    } // end for (LogicalPartition lpOrig : plan.getLogicalPartitions()
    
    // OK, must be Incremental
    return AcquireSessionMode.EIncremental;
  } // end of getAcquireSessionModeForContentSource().
  
  //-------------------------------------
  protected AcquireSessionImpl createAcquireSession(IndexLoaderSession pCurrentSession,
      ContentSource pCSS, String pCssStageId, AcquireSessionMode pMode) {
    // Customization loading passes a null content source and stage id. createIndexInfoForSession
    // then takes the branch that gathers sites across all partitions.
    AcquireSessionImpl acquireSession = new AcquireSessionImpl(pCurrentSession,
        pCssStageId, pMode, pCSS, pCurrentSession.getSearchIndex(), this);
    acquireSession.setIndexInfo(
        createIndexInfoForSession(pCurrentSession, pCSS));
    return acquireSession;
  }

  /**
   * Returns null when the adapter, its extra config or its configuration text is missing or blank.
   * Otherwise the property is read from the properties-format configuration string.
   */
  String getExtraConfigValue(ContentSource pContentSource,
      String pExtraConfigProperty) {
    ContentSourceAdapter csa = pContentSource.getContentSourceAdapter();
    if (csa != null && csa.getExtraConfig() != null) {
      String config = csa.getExtraConfig().getConfiguration();
      if (!StringUtils.isBlank(config)) {
        return ExtraConfigUtils.getPropertyFromPropertiesString(config,
            pExtraConfigProperty);
      }
    }

    return null;
  }

  List<ContentSource> getContentSourcesForIOCPath(
      Collection<ContentSource> pContentSources,
      String pIOCPath) {
    List<ContentSource> res = new LinkedList<ContentSource>();

    // Keeps, in their original order, the content sources whose adapter sets
    // IndexingOutputConfigPort to exactly the given path.
    for (ContentSource cs : pContentSources) {
      if (pIOCPath.equals(
          getExtraConfigValue(cs, "IndexingOutputConfigPort"))) {
        res.add(cs);
      }
    }

    return res;
  }

  /**
   * Scans every top-level content source and maps adapter id to content source name for those on
   * the given output port. Two sources sharing an adapter id keep the later name. A lookup failure
   * is logged and yields an empty map.
   */
  Map<String, Serializable> getIncrementalItemQueueIdentifiers(String pIOCPath) {
    Map<String, Serializable> res = new HashMap<String, Serializable>();
    
    try { 
      Collection<ContentSource> contentSources = 
          ServiceFactory.getInstance().getRepositoryHomes().getContentSourceHome().findTopLevelItems();
      
      for (ContentSource cs : contentSources) {
        if (pIOCPath.equals(
            getExtraConfigValue(cs, "IndexingOutputConfigPort"))) {
          res.put(cs.getContentSourceAdapter().getId(), cs.getName());
        }
      } 
    } catch (FinderException fe) {
        vlogError(fe, "Unable to find top-level ContentSource items");
    }
    return res;
  }

  /**
   * Builds the index info attached to an acquire session. The site info starts attached and is
   * removed only when the pipeline session has no multisite flag. If the parent content source or
   * its logical partition is missing, an error is logged and the default site info stays attached.
   */
  IndexInfo createIndexInfoForSession(IndexLoaderSession pCurrentSession,
      ContentSource pContentSource) {
    SiteIndexInfo sii = new SiteIndexInfo();
    IndexInfo ii = new IndexInfo();
    ii.setSiteIndexInfo(sii);
    if (isLoggingDebug()) {
      logDebug("createIndexInfoForSession() Content source: " + pContentSource);
    }
    if (pContentSource != null) {
      // Output-port and partition details are read from the parent content source, not from the
      // selected source itself.
      ContentSource pcs = pContentSource.getParent();
      if (pcs != null) {
        String iocPath = getExtraConfigValue(pcs,
            "IndexingOutputConfigPort");
        vlogDebug("  iocPath is {0}", iocPath);
        if (iocPath != null) {
          ii.setContentSetMap(getIncrementalItemQueueIdentifiers(iocPath));
          vlogDebug("  contentSetMap is {0.contentSetMap}", ii);
          ii.setContentId(pcs.getContentSourceAdapter().getId());
          vlogDebug("IncrementalItemQueue Content ID is: {0.contentId}", ii);
        }

        LogicalPartition lp = pcs.getParentLogicalPartition();
        if (lp != null) {
          sii.setContentId(lp.getSharedId());
          sii.setContentSetName(lp.getName());
          // The multisite flag and the site map are pipeline-session attributes written by
          // SitesStoringStage. Their values therefore depend on the sites configuration having
          // been loaded earlier in the pre-index phase.
          Boolean multisite = (Boolean) pCurrentSession.getIndexingPipelineSession()
              .getAttribute(SitesStoringStage.SESSION_KEY_MULTISITE_FLAG);
          if (multisite != null) {
            sii.setMultisite(multisite);
            if (sii.isMultisite()) {
              @SuppressWarnings("unchecked")
              Map<String, Collection<String>> sitesMap = (Map<String, Collection<String>>) 
                  pCurrentSession.getIndexingPipelineSession()
                  .getAttribute(SitesStoringStage.SESSION_KEY_SITES_TO_CONTENT_MAP);
              if (sitesMap != null) {
                // For a content source, only the sites mapped to its own logical partition's
                // shared id are added.
                Collection<String> sites = sitesMap.get(lp.getSharedId());
                if (sites != null) {
                  sii.getSiteIDs().addAll(sites);
                }
              }
            }
          }
          else {
            ii.setSiteIndexInfo(null);
          }
        }
        else {
          vlogError("Unable to get LogicalPartition for: {0}", pcs);
        }
      }
      else {
        vlogError("Unable to get parent content source for: {0}", pContentSource);
      }
    }
    else {
      // Without a content source, as for customizations, the sites of every partition in the map
      // are merged into one set of site ids.
      Boolean multisite = (Boolean) pCurrentSession.getIndexingPipelineSession()
        .getAttribute(SitesStoringStage.SESSION_KEY_MULTISITE_FLAG);
      if (multisite != null) {
        sii.setMultisite(multisite);
        if (sii.isMultisite()) {
          @SuppressWarnings("unchecked")
          Map<String, Collection<String>> sitesMap = (Map<String, Collection<String>>) 
              pCurrentSession.getIndexingPipelineSession()
              .getAttribute(SitesStoringStage.SESSION_KEY_SITES_TO_CONTENT_MAP);
          if (sitesMap != null) {
            for (String key : sitesMap.keySet()) {
              Collection<String> sites = sitesMap.get(key);
              if (sites != null) {
                sii.getSiteIDs().addAll(sites);
              }
            }
          }
        }
      }
      else {
        ii.setSiteIndexInfo(null);
      }
    }

    return ii;
  }

  //-------------------------------------
  public void completeIndex(IndexLoaderSession pCurrentSession) throws IndexLoaderException{ 
	  // The post-index customization step is optional. Without it, post-index customizations and
	  // the FAQ commands are all skipped.
	  SyncTask task = pCurrentSession.getSyncTask();
	  SyncStepStatus stepStatus = getSyncStepStatus(task, SyncStepTypeEnum.getPostIndexCustomizationStep(), true);

	  if (stepStatus == null) {
		  if (isLoggingDebug()) {
			  logDebug("Skipping completeIndex because did not find post index step.");
		  }
		  return;
	  }

	  notifyStartStep(task, stepStatus);
	  pCurrentSession.setSyncStepStatus (stepStatus);

	  try {
		  // Post-index customizations load first. NormalizeFAQ is submitted only after them, and
		  // CompactFAQ only after a successful NormalizeFAQ. Any non-EDone response fails the
		  // step.
		  executeCustomizations(pCurrentSession, false);
	      
		  // Submit the NormalizeFAQ command
		  NormalizeFAQ cmdNormalizeFAQ = new NormalizeFAQ();
	
		  LoaderCommandResponse response;
	      
		  response = pCurrentSession.getIndexingPipelineSession().submitCommand(cmdNormalizeFAQ);
	      
		  if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
		      throw new IndexLoaderException("NormalizeFAQ failed with response code " + response.getResponseCode());
		  }
		      
		  // Submit the "CompactFAQ" command
		  CompactFAQ cmdCompactFAQ = new CompactFAQ();
	
		  response = pCurrentSession.getIndexingPipelineSession().submitCommand(cmdCompactFAQ);
	      
		  if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
		      throw new IndexLoaderException("CompactFAQ failed with response code " + response.getResponseCode());
		  }	      

	      notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
  	  }catch (IndexLoaderException ex){
        throw (ex);
      } catch (Exception ex) {
        throw new IndexLoaderException(ex);
      }
  }
  
  //-------------------------------------
  
  
  /** 
   * Estimates the index.  This is the first phase of the index; the index
   * is saved from the estimation result later in {@link #publishIndex}.
   * @throws IndexLoaderException 
   */
  public boolean estimateIndex(IndexLoaderSession pCurrentSession) throws IndexLoaderException {

    SyncTask task = pCurrentSession.getSyncTask();
    // Returns false when the task has no indexing step. executeSession then skips the user
    // callback, the incremental adjustment and publishing.
    SyncStepStatus stepStatus = getSyncStepStatus(task, SyncStepTypeEnum.getIndexingStep(), true);

    if (stepStatus == null) {
      if (isLoggingDebug()) {
        logDebug("Skipping estimateIndex because did not indexing step.");
      }
      return false;
    }

    // The indexing step is started here but ended only in publishIndex. Between the two,
    // executeSession may set it to waiting on user input.
    notifyStartStep(task, stepStatus);
    pCurrentSession.setSyncStepStatus (stepStatus);

    if (isLoggingDebug()) {
      logDebug("estimateIndex STARTED");
    }
    SearchEnvironment env = pCurrentSession.getIndexingPipelineSession().getIndexingEnvironment();
    SearchIndex index = pCurrentSession.getSearchIndex();
    IndexEstimationResult ier = getRoutingSystemService().estimateIndex(env, index);
    // The result is stored before it is checked, so it stays on the session even when estimation
    // fails.
    pCurrentSession.setIndexEstimationResult(ier);
    // A recorded exception takes priority, so its message and cause are kept. A failure with no
    // exception gives a generic message.
    if (ier.getFirstException() != null)
      throw new IndexLoaderException("Problem estimating index: " + ier.getFirstException().getMessage(), ier.getFirstException());
    if (!ier.isSuccess())
      throw new IndexLoaderException("Problem estimating index.");
    if (isLoggingDebug()) {
      logDebug("estimateIndex DONE");
    }
    return true;
  }

  //-------------------------------------
  public void publishIndex(IndexLoaderSession pCurrentSession) throws IndexLoaderException {
    SyncTask task = pCurrentSession.getSyncTask();
    // Uses the required lookup. The step was already found and started by estimateIndex, which
    // must have returned true before this runs.
    SyncStepStatus stepStatus = getSyncStepStatus(task, SyncStepTypeEnum.getIndexingStep());
    pCurrentSession.setSyncStepStatus(stepStatus);

    pCurrentSession.notifyStepStatus(SyncStepStatusStatus.getInProgress());
    try {
      if (isLoggingDebug())
        logDebug("publishIndex STARTED");
      // Publishing builds the index from the stored estimate, so it cannot run without a prior
      // estimation.
      if (pCurrentSession.getIndexEstimationResult() == null)
        throw new IndexLoaderException("No IndexEstimationResult.");
      SearchEnvironment env = pCurrentSession.getIndexingPipelineSession().getIndexingEnvironment();
      SearchIndex index = pCurrentSession.getSearchIndex();
      SaveIndexResult sir = getRoutingSystemService().finishIndexFromEstimate(env, pCurrentSession.getIndexEstimationResult());
      if (sir.getFirstException() != null)
        throw new IndexLoaderException("Problem finishing index " + index + 
                                       " from estimation: " + sir + ". " + sir.getFirstException().getMessage(), sir.getFirstException());
      if (!sir.isSuccess())
        throw new IndexLoaderException("Problem finishing index " + index + " from estimation: " + sir);
    } catch (IndexLoaderException ex) {
       throw (ex);
    }

    if (isLoggingDebug()) {
      logDebug("publishIndex DONE");
    }
    notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
  }

  //-------------------------------------
  public void deployIndex(IndexLoaderSession pCurrentSession)
    throws IndexLoaderException
  {
    SyncTask task = pCurrentSession.getSyncTask();
    // The deployment step is optional. Without it, nothing is deployed and nothing is recorded.
    SyncStepStatus stepStatus = getSyncStepStatus(task, SyncStepTypeEnum.getDeploymentStep(), true);

    if (stepStatus == null) {
      // If the sync task has no deployment step, then return.
      return;
    }

    notifyStartStep(task, stepStatus);
    pCurrentSession.setSyncStepStatus (stepStatus);
    try {
      Set<SearchEnvironment> setTargetEnvs =
        pCurrentSession.getSyncTask().getSearchEnvironmentSelections();

      if (isLoggingDebug()) {
        logDebug("setTargetEnvs = " + setTargetEnvs);
        if (setTargetEnvs != null) {
          logDebug("setTargetEnvs.size() = " + setTargetEnvs.size());
        }
      }
      
      List<DeploymentHistory> deploymentHistories = new ArrayList<DeploymentHistory>();
      
      // Every deployment is started before any wait begins. The waits then run one after another
      // in the order the deployments were started.
      for (SearchEnvironment searchEnvCur: setTargetEnvs) {
        if (isLoggingDebug()) {
          logDebug("Deploying " + pCurrentSession.getSearchIndex() + " to " + 
              searchEnvCur.getEnvName());
        }
        DeploymentHistory deployHistory = getRoutingSystemService().
          deployIndex(searchEnvCur, pCurrentSession.getSearchIndex());
        deploymentHistories.add(deployHistory);
      } 
      boolean savedAudit = false;
      for (DeploymentHistory deploymentCur :  deploymentHistories) {
        if (isLoggingDebug()) {
          logDebug("Waiting on " + deploymentCur.getEnvironment().getEnvName());
        }
        getRoutingSystemService().waitOnDeployment(deploymentCur);
        if (isLoggingDebug()) {
          logDebug("DONE Waiting on " + 
              deploymentCur.getEnvironment().getEnvName() +
              ", now with status=" +
              deploymentCur.getDeploymentStatus());
        }
        
        try {
          // The audit is saved against the first environment whose save succeeds. A failed save
          // leaves the flag false, so the next environment tries again. Each failure is recorded
          // only as a non-fatal error.
          if (!savedAudit) { //Ensures the audit record is saved only once 
            ServiceFactory.getInstance().getIndexReviewService()
              .saveAuditData(deploymentCur.getEnvironment(),
                  pCurrentSession.getSyncTask(), pCurrentSession);
            savedAudit = true;
          }
        } catch (Exception e) {
          pCurrentSession.notifyError(e, false); //Warns only!
        }
      } // for loop over target environments for the deployment.   
    }
    catch (Exception ex) {
      // Any other failure, including one from a deployment or a wait, is wrapped so that
      // executeSession marks the step failed.
      throw new IndexLoaderException(ex);
    }
    notifyEndStep(task, stepStatus, SyncStepStatusStatus.getSucceeded());
  }

  //-------------------------------------
  public class ContentItemAdapterSourceDataStruct {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoader.java#3 $$Change: 768601 $";

    /**
     * Each instance ties one content item source to its content source, its adapter and the
     * acquire session used to track its status during acquireContent.
     */
    public ContentSource mContent;
    public ContentItemAdapter mContentItemAdapter;
    public String mContentItemSourceId;
    public ContentItemSource mContentItemSource;
    public String mContentSourceSelectionId;
    public AcquireSession mAcquireSession;
  }

  //-------------------------------------
  public void setDebugSyncTaskById(String pSyncTaskId)
      throws ObjectNotFoundException, IndexLoaderException, SearchAdminException {
    // Setting this property runs the task definition with the given id right away.
    debugSyncTaskById(pSyncTaskId);
  }

  //-------------------------------------
  public String getDebugSyncTaskById() {
    // Always null, so reading the property returns no value.
    return null;
  }
  
  //-------------------------------------
  @SuppressWarnings("unchecked")
  public void debugSyncTaskById(String pSyncTaskDefId)
    throws ObjectNotFoundException, IndexLoaderException, SearchAdminException {
    // An unknown id throws a NullPointerException carrying the id. A known one runs its base sync
    // task with default options, since null options are created inside executeSyncTask.
    SyncTaskDefinition syncTaskDef =
      getSyncService().getSyncTaskDefinitionById(pSyncTaskDefId);

    if (syncTaskDef == null) {
      throw new NullPointerException("syncTask " +
                                     pSyncTaskDefId + " does not exist.");
    }

    executeSyncTask(syncTaskDef.getBaseSyncTask(), null);
  } // end of debugSyncTaskById()

  //-------------------------------------
  /**
   * Executes a post-index customizations only task for the project
   * against the Workbench environment of the project.
   * 
   * @param pProjectId
   * @throws ObjectNotFoundException
   * @throws IndexLoaderException
   * @throws SearchAdminException
   * @throws CreateException
   * @throws PersistenceException
   */
  @SuppressWarnings("unchecked")
  public void debugWorkbenchPostCustomizationsOnlyByProjectId(String pProjectId) throws ObjectNotFoundException, 
  IndexLoaderException, SearchAdminException, CreateException, 
  PersistenceException {

    SearchProject searchProject = null;
    try {
      // A missing project is rethrown as an IndexLoaderException that names the id.
      searchProject = ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(pProjectId);
    }
    catch (ObjectNotFoundException e) {
      throw new IndexLoaderException("Could not find project "
          + pProjectId, e);
    }

    // A post-index-only base task named "post debug task" is created for the project.
    BaseSyncTask baseSyncTask = getSyncService().createPostIndexOnlyBaseSyncTask(searchProject, "post debug task", null);

    // Create sync options that index into the Workbench environment.
    SynchronizationOptions so = getSyncService().createSynchronizationOptions(baseSyncTask, true);
    // The override makes indexing target the project's Workbench environment.
    so.setIndexingEnvironmentOverride(ServiceFactory.getInstance().getSearchProjectService().getWorkbenchEnvironmentForProject(searchProject));

    executeSyncTask(baseSyncTask, so);    
  }
  
  //-------------------------------------
  @Override
  public SyncTask executeSyncTask(BaseSyncTask pBaseSyncTask, SynchronizationOptions pOptions)
    throws MaxIndexingThreadsExceededException, ProjectBusyException, DeferredTaskException,
    IndexLoaderException, SearchAdminException {

    // The limit applies only when it is above zero. For example, with a maximum of 2 and two
    // IndexingThreads running, a third task is saved and queued, and the exception is thrown
    // before any lock or transaction is taken.
    if ((getMaxIndexingThreadsCount() > 0) && (
        mRunningIndexingThreadCount >= getMaxIndexingThreadsCount())) {

      saveAndEnqueBaseSyncTask(pBaseSyncTask);

      logWarning("Cannot process indexing task: count of currently running indexing threads reached maximum possible number. Sync task moved to queue.");

      throw new MaxIndexingThreadsExceededException();
    }

    boolean bOwningWriteLock = false;
    IndexLoaderSession loaderSession = null;
    SyncTask syncTask = null;
    // Perform steps within a transaction, that has to be
    //  either committed (if everything is fine) or rolled back
    //  (if there is an error)
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // This transaction covers plan generation, locking, saving the task and creating the sync
      // task and target index. It ends in the inner finally block, before the session runs.
      td.begin(getTransactionManager(), 3);
    }
    catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }
    try {
      // Filled while the target index or the parallel environment is created. It is then handed to
      // generateSyncTask and stored on the session.
      Map<Object, Object> mapOldToNew = new HashMap<Object, Object>();
      SearchIndex index = null;
      try {

        // Remember that we own the project lock so it can be released
        //   if an error occurs.
        bOwningWriteLock = true;

        // Create the sync task
        BaseSyncTask baseSyncTask = pBaseSyncTask;

        /*Rescue user-supplied properties, if any exist*/
        Properties originalProps =
          ExtraConfigUtils.propertiesFromString
            ( ServiceFactory.getInstance().
                        getAdvancedSettingService().getAdvancedSetting
                        (pBaseSyncTask)
            );

        CustomizationIndexingManager cacheManager = new CustomizationIndexingManager(baseSyncTask);

        IndexingPlanPipelineResult planResult = new IndexingPlanPipelineResult();
        IndexLoaderException indexingPlanError = null;

        // A plan failure is kept instead of thrown. The session still gets created and locked, and
        // prepareEnvironment later reports the error against the partition step.
        try {
          // Try to come up with an indexing plan.
          generateIndexingPlan(baseSyncTask, cacheManager, planResult);
        }catch (IndexLoaderException e){
          indexingPlanError = e;
        }

        // Switch to a full indexing task if the plan forces it.
        if (planResult != null && planResult.getForcingProperties() != null){
          // When the plan forces a full index, a new full base task replaces the incremental one.
          // The cache manager is rebuilt so that it belongs to the new task.
          baseSyncTask = getForcedToFullBaseSyncTask(pBaseSyncTask);
          cacheManager = new CustomizationIndexingManager(baseSyncTask);   // Fresh Cache Manager for the new BaseSyncTask
        }

        String strProjectId =
          baseSyncTask.getSearchProject().getId();
        // The lock covers the logical partitions the task will index, as returned by the sync
        // service.
        Set<String> logicalPartSet = getSyncService().getLogicalPartitionIdsToLock(baseSyncTask);
        // Keep track of all the stuff for the current indexing session
        loaderSession = new IndexLoaderSession(strProjectId, this, baseSyncTask, getProjectLockTimeout(), logicalPartSet, cacheManager);

        if (indexingPlanError != null){
          loaderSession.setInitialError(indexingPlanError);
        }

        if (planResult != null){
          loaderSession.setCustomIndexingPlan(planResult.getIndexingPlan());
        }

        try {

          // The include-all-content-sources flag is passed with the lock request. A deadlock fails
          // the task, while a timeout queues the original task again and reports the project as
          // busy.
          loaderSession.acquireProjectLock(baseSyncTask.isIncludeAllContentSources());

        }
        catch (DeadlockException e) {
          throw new IndexLoaderException(e);
        }
        catch (TimeExceededException e) {
          // Cannot acquire the lock.  The project is busy - save and enqueue the task
          saveAndEnqueBaseSyncTask(pBaseSyncTask);
          vlogDebug("Acquiring write lock for project {0} timed out.", strProjectId);
          // Report the project as busy
          throw new ProjectBusyException();
        }

        getSyncService().saveBaseSyncTask(baseSyncTask);


        // Deploy-only and historical-deploy tasks are not checked for CA conflicts.
        if (!SyncTaskTypeEnum.getDeployOnly().equals(baseSyncTask.getTaskType().getEnum()) &&
           !SyncTaskTypeEnum.getDeployHistorical().equals(baseSyncTask.getTaskType().getEnum())) {
          
          Set<String> affectedIOCpaths = new HashSet<String>();
          
          // Find out if this SyncTask conflicts with a current CA Deployment in progress.
          Collection<ContentSource> selectedContentList =
            getSyncService().getBaseSyncTaskContent(baseSyncTask, false);
          // The IOC paths are read from the IndexingOutputConfigPort property of each selected
          // content source's adapter. Blank values are ignored.
          for (ContentSource css : selectedContentList) {
            String path = ExtraConfigUtils.getPropertyFromPropertiesString (
                css.getContentSourceAdapter().
                getExtraConfig().getConfiguration(), "IndexingOutputConfigPort");
            
            if (!StringUtils.isBlank(path)) {
              affectedIOCpaths.add(path);
            }
          } // End for ContentSource css : selectedContentList
    
          if (!affectedIOCpaths.isEmpty()) {
            loaderSession.setAffectedIOCPaths(affectedIOCpaths);
            // An overlap with the IOC paths of running CA deployments defers the task.
            // deferIndexingTask queues it as deferred and stores its paths, and the exception then
            // triggers the lock release in the catch below.
            if (haveItemsInCommon(affectedIOCpaths, getIOCPathsAffectedByCADeployments())) {
              // If a conflict exists with a current CA deployment, defer the task.
              deferIndexingTask(loaderSession);
              throw new DeferredTaskException();
            }
          }
        }

        if (pOptions == null)
          pOptions = getSyncService().createSynchronizationOptions(baseSyncTask, true);
        
        // Only a forcing type of "site_associations_change" installs the delay callback that
        // executeSession consults before running any step.
        if (planResult != null && planResult.getForcingProperties() != null
            && 
            "site_associations_change".equals(planResult.getForcingProperties().getProperty("forcing_type"))) {
          
          pOptions.setForcingToFullCallback(new UserInputCallbackImpl( getSitesForceToFullDelay() ));
          
        }

        // Tasks that do not include every content source index into a cloned environment. The
        // clone's current index becomes the target and is then cleared from the clone. The clone
        // is set as the override that deleteTemporaryIndexingEnvironment later removes.
        if (!baseSyncTask.isIncludeAllContentSources()) {
          SearchEnvironment indexingEnv = ServiceFactory.getInstance().getSearchProjectService().
            getIndexingEnvironmentForProject(baseSyncTask.getSearchProject());
          SearchIndex indexOld = baseSyncTask.getSearchProject().getCurrentIndex();
          loaderSession.setSourceIndex(indexOld);

          SearchEnvironment newIndexingEnv = getRoutingSystemService()
            .cloneEnvironmentForParallel(indexingEnv, indexOld,
                                       loaderSession.getCustomIndexingPlan(),
                                       mapOldToNew);

          pOptions.setIndexingEnvironmentOverride(newIndexingEnv);
          index = newIndexingEnv.getCurrentIndex();
          newIndexingEnv.setCurrentIndex(null);
        } // end of if (!baseSyncTask.isIncludeAllContentSources())
        else {
          index = getSyncService().generateSyncTaskIndex(baseSyncTask, loaderSession.getCustomIndexingPlan(), mapOldToNew);
        }

        Properties props;
        // User properties win as the base and forcing properties are laid over them. For example,
        // {a=1} plus {forcing_type=x} gives {a=1, forcing_type=x}, and a key present in both takes
        // the forcing value.
        if (null != originalProps) { /* User-supplied properties, extended with the forcing properties */
          props = originalProps;
          if (null != planResult &&null!=planResult.getForcingProperties()) {
            props.putAll(planResult.getForcingProperties());
          }
        } else { /* No user-supplied properties */
          if (null != planResult)
            props = planResult.getForcingProperties();
          else
            props = null;
        }
        syncTask = getSyncService().generateSyncTask(baseSyncTask,
                                                     mapOldToNew,
                                                     loaderSession.getCustomIndexingPlan(),
                                                     index,
                                                     props);

        // Checked after generateSyncTask, so a missing target index still fails before the
        // transaction ends and before any step runs.
        if (index == null)
          throw new IndexLoaderException("Failed to create or find target index in map: " + mapOldToNew);
      } // end of try try
      catch (RoutingRepositoryException e) {
        throw new IndexLoaderException(e);
      }
      catch (PersistenceException e) {
        throw new IndexLoaderException(e);
      }
      finally {
        // An exception from ending the demarcation is thrown in place of any exception already
        // propagating from the block above.
        try {
          // Commit the transaction.
          td.end();
        }
        catch (TransactionDemarcationException e) {
          throw new IndexLoaderException(e);
        }
      } // end of try-finally
      
      // Set the remaining fields in loaderSession.
      loaderSession.setSyncTask(syncTask);
      loaderSession.setSearchIndex(index);
      loaderSession.setOldToNewMap(mapOldToNew);
      loaderSession.setOptions(pOptions);
      
      // Inline execution returns after the whole session finishes. Threaded execution returns the
      // sync task at once, while the thread runs the session.
      if (!isExecuteSyncTaskInSeparateThread()) {
        executeSession(loaderSession);
      }
      else {
        IndexingThread thread = new IndexingThread(loaderSession);
        loaderSession.setThread(thread);
        thread.start();
        /*When executing as a separate thread, the thread is responsible for the
         * actual session; the sync task should be passed back right away.*/
      }

    } // end of try-finally

    catch (Throwable e) {
      // In case of any exception delete the temporary environment and
      //   release the lock (if acquired)
      if (bOwningWriteLock && loaderSession != null && loaderSession.isAcquiredProjectLock()) {
        // On any failure during setup, the temporary environment is deleted and the lock released,
        // but only if the lock was acquired. A failure in this cleanup replaces the original
        // exception.
        try {
          deleteTemporaryIndexingEnvironment(loaderSession);
          loaderSession.releaseProjectLock();
        }
        catch (LockManagerException e1) {
          throw new IndexLoaderException(e1);
        }
        catch (RoutingRepositoryException e1) {
          throw new IndexLoaderException(e1);
        }
      }
      throw e; // Rethrow the original exception.

    }
    bOwningWriteLock = false;

    if (bOwningWriteLock && loaderSession != null && loaderSession.isAcquiredProjectLock()) {
      // Release the lock
      try {
        deleteTemporaryIndexingEnvironment(loaderSession);
        loaderSession.releaseProjectLock();
      }
      catch (LockManagerException e) {
        throw new IndexLoaderException(e);
      }
      catch (RoutingRepositoryException e) {
        throw new IndexLoaderException(e);
    }
    }

    // Returned after the session finishes when run inline, or as soon as the thread starts
    // otherwise.
    return syncTask;
  }

  private void generateIndexingPlan(BaseSyncTask pBaseSyncTask,
      CustomizationIndexingManager pCustomizationCacheManager,
      IndexingPlanPipelineResult pPlanResult)
      throws IndexLoaderException {
    // The chain reads the base task, the result holder and the cache manager from these keys. The
    // planResult passed in is filled in place.
    Map paramMap = new HashMap();
    paramMap.put("_baseSyncTask", pBaseSyncTask);
    paramMap.put("_indexingPlanPipelineResultParam", pPlanResult);

    paramMap.put("_cacheManager", pCustomizationCacheManager);

    try{
      PipelineResult result = getPipelineManager().runProcess("indexingPlanOldChain", paramMap);
      // Errors listed in the pipeline result are only logged and do not fail plan generation.
      if (result.hasErrors() && isLoggingError()){
        for (Object error : result.getErrors()){
            Throwable e = (Throwable) error;
            if (isLoggingError()){
                logError(e);
            }
        }
      }
    }catch (RunProcessException e) {
      // An IndexLoaderException raised inside the chain is rethrown as it is. Any other source
      // exception gets a generic message, and a missing source wraps the pipeline exception
      // itself.
      Throwable sourceEx = e.getSourceException();
      if (sourceEx == null){
        throw new IndexLoaderException(e);
      }else if (sourceEx instanceof IndexLoaderException){
        IndexLoaderException loaderEx = (IndexLoaderException)sourceEx;
        throw loaderEx;
      }else{
        throw new IndexLoaderException("Failed to generate indexing plan.", e);
      }
    }
  } // end of generateIndexingPlan().


  protected BaseSyncTask getForcedToFullBaseSyncTask(BaseSyncTask pBaseSyncTask)
    throws IndexLoaderException {
    try{
      // The full task keeps the project, the subname and the environment selections of the
      // original.
      return getSyncService().createFullBaseSyncTask(pBaseSyncTask.getSearchProject(),
                                                   pBaseSyncTask.getSubname(),
                                                   pBaseSyncTask.getSearchEnvironmentSelections());
    }catch (CreateException e) {
      throw new IndexLoaderException(e);
    } catch (PersistenceException e) {
      throw new IndexLoaderException(e);
    } catch (EJBException e) {
      throw new IndexLoaderException(e);
  }
  }

  private void deleteTemporaryIndexingEnvironment(IndexLoaderSession pIndexLoaderSession)
    throws RoutingRepositoryException {

    // Deletes the environment set as the indexing override in the session's options. Nothing
    // happens when there are no options or no override.
    SynchronizationOptions options = pIndexLoaderSession.getOptions();
    if (options != null) {
      SearchEnvironment tempEnv = options.getIndexingEnvironmentOverride();
      if (tempEnv != null) {
        getRoutingSystemService().deleteSearchEnvironment(tempEnv);
      }
    }
  } // end of deleteTemporaryIndexingEnvironment


  /**
   * Runs the indexing and deployment steps of the session and cleans up afterwards.
   */
  protected void executeSession(IndexLoaderSession pIndexLoaderSession) {
    IndexLoaderSession loaderSession = pIndexLoaderSession;
    // Do the indexing and deployment steps
    boolean bFinished = false;
    SyncTask syncTask = loaderSession.getSyncTask();
    // Deploy-only and historical-deploy tasks skip every indexing step and all index timestamps,
    // and only deploy.
    boolean bDeployOnlyOrHistorical =
       SyncTaskTypeEnum.getDeployOnly().equals(syncTask.getTaskType().getEnum()) ||
       SyncTaskTypeEnum.getDeployHistorical().equals(syncTask.getTaskType().getEnum());
    if (syncTask.getIndexType() != null &&
        SyncStepOptionOptionType.getContentUpdateIndex().
        equals(syncTask.getIndexType().getOptionType())) {
    }
    try {
      try {
        if (!bDeployOnlyOrHistorical) {
          loaderSession.getSearchIndex().
            setIndexStartTime(new Timestamp(System.currentTimeMillis()));
          getRoutingSystemService().updateSearchIndex(loaderSession.getSearchIndex());
        }
         
        // Registration makes the session visible to the error de-duplication in notifyError and to
        // CA deferral in onCADeploymentChanges. The finally block removes it again.
        mExecutingSessions.add(loaderSession);

        UserInputCallback callback = loaderSession.getForcingToFullCallback();
        // A forcing callback that declines to go on ends the session before any step runs. The
        // finally block then runs with bFinished false, so every step still open is cancelled.
        if (callback != null && !callback.shouldCompleteAfterWait()) {
          if (isLoggingDebug()) {
            logDebug("Abandoning index after estimation.");
          }
          return;
        } else {  
          if (!bDeployOnlyOrHistorical) {
            boolean bRanEstimation = false;
            // The estimation end time is stamped in the finally block, so it is written even if
            // one of the steps throws.
            try {
              // Start the estimation..
              loaderSession.getSearchIndex().setEstimationStartTime
                (new Timestamp(System.currentTimeMillis()));
              getRoutingSystemService().updateSearchIndex(loaderSession.getSearchIndex());
              // Prepare the indexing environment
              prepareEnvironment(loaderSession);
              // Start the index and load the customizations which do not depend on the content
              prepareIndex(loaderSession);
              // Load all the content
              acquireContent(loaderSession);
              completeIndex(loaderSession);
              bRanEstimation = estimateIndex(loaderSession);
            }
            finally {
              loaderSession.getSearchIndex().setEstimationEndTime
                (new Timestamp(System.currentTimeMillis()));
              getRoutingSystemService().updateSearchIndex(loaderSession.getSearchIndex());
            } // end of finally
            
            callback = loaderSession.getEstimationCallback();
            
            if (callback != null && bRanEstimation) {
              // The indexing step shows as waiting on user input while the estimation callback
              // decides. A refusal abandons the index before publishing.
              loaderSession.notifyStepStatus(SyncStepStatusStatus.getWaitingOnUserInput());
              if (!callback.shouldCompleteAfterWait()) {
                if (isLoggingDebug()) {
                  logDebug("Abandoning index after estimation.");
                }
                return;
              }
            }
            
            if (bRanEstimation) {
              adjustIndexForIncremental(loaderSession);
              publishIndex(loaderSession);
              // Clearing the paths after publishing means later CA deployment changes no longer
              // defer this session, since onCADeploymentChanges skips sessions with null paths.
              loaderSession.setAffectedIOCPaths(null);
            }
          }
        }
        
        deployIndex(loaderSession);
        
        bFinished = true;
      }
      catch (IndexLoaderSkipException e) {
        // The step was already marked as failed and the errors were recorded;
        // the session is cleaned up below.
      }
      catch (IndexLoaderException e) {
        // The session's current step is marked failed before the fatal error is recorded, so the
        // error is attached to the step that was running.
        if (loaderSession.getSyncStepStatus() != null) {
          try {
            notifyEndStep(syncTask,
                          loaderSession.getSyncStepStatus(),
                          SyncStepStatusStatus.getFailed());
          }
          catch (IndexLoaderException e1) {
            if (isLoggingError()) {
              logError(e1);
            }
          }
        }
        pIndexLoaderSession.notifyError(e, true);
      } // end of catch
    }
    finally {
      try {
        // Mark the pipeline completed, but not before.
        if (!bDeployOnlyOrHistorical) {
          loaderSession.getSearchIndex().
            setIndexEndTime(new Timestamp(System.currentTimeMillis()));
          getRoutingSystemService().updateSearchIndex(loaderSession.getSearchIndex());
        }
      }
      catch (Throwable e) {
        if (isLoggingError()) {
          logError(e);
        }
      }

      // In case of an early shutdown, cancel any remaining indexing
      try {
        // Running indexing is cancelled only when the session did not finish and its indexing
        // environment has a current deployment.
        if (!bFinished && loaderSession.getIndexingPipelineSession() != null &&
            loaderSession.getIndexingPipelineSession().getIndexingEnvironment() != null &&
            loaderSession.getIndexingPipelineSession().getIndexingEnvironment().getCurrentDeployment() != null) {
          getRoutingSystemService().
            cancelIndexing(loaderSession.getIndexingPipelineSession().getIndexingEnvironment());
        }
      }
      catch (Throwable e) {
        if (isLoggingError()) {
          logError(e);
        }
      }

      try {
        mExecutingSessions.remove(loaderSession);
      }
      catch (Throwable e) {
        if (isLoggingError()) {
          logError(e);
        }
      }

      try {
        // The result replaces bFinished. A callback failure therefore turns a finished run into an
        // unfinished one: remaining steps are cancelled, the cache is not stored, and no update
        // event is sent. If the method throws, bFinished keeps its earlier value.
        bFinished = commitOrRollbackSynchronization(loaderSession, bFinished);
      }
      catch (Throwable e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
      if (!bFinished) {
        // If bFinished is not yet set to true, then something threw an exception
        // along the way and there is no cleanup being done.  Mark any pending
        // steps as 'cancelled'.
        try {
          // Marks every step that has not yet ended as cancelled.
          setRemainingSyncStepStatuses(pIndexLoaderSession.getSyncTask(), SyncStepStatusStatus.getCancelled());
        }
        catch (Throwable e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
      } // end of if (!bFinished)

      try {
        if (bFinished) {
          // The customization cache is saved to the project only after a successful commit.
          loaderSession.getCustomizationIndexingManager().storeCacheToProject();
        }
      }
      catch (IOException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }

      // Make sure the synctask is updated with the end info
      try {
        // The task's error count and end time are written in a separate transaction, whatever the
        // outcome. The project update event is sent only for finished runs.
        TransactionDemarcation td = null;
        try {
          td = new TransactionDemarcation();
          td.begin(getTransactionManager(), 3);
          SyncTask currentSyncTask = pIndexLoaderSession.getSyncTask();
          currentSyncTask.setErrorCount(pIndexLoaderSession.getErrorCount());
          currentSyncTask.setEndTime(new Timestamp(System.currentTimeMillis()));
          currentSyncTask.writeInstance();

          // We need to send an updated search project notification when syncing occurs.
          if (bFinished) {
            ServiceFactory.getInstance().getSearchProjectService().sendSearchProjectUpdateEvent(
              new SearchProjectUpdateEvent(currentSyncTask.getSearchProject().getId(),
                                           currentSyncTask.getSearchEnvironmentSelections()));
          }
        }
        catch (Throwable e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
        finally {
          td.end();
        }
      }
      catch (Throwable e) {
         logError(e);
      }

      // Delete the temporary index environment, if one was created.
      try {
        // Runs after the commit, so the cloned environment is removed whether the run succeeded or
        // not.
        deleteTemporaryIndexingEnvironment(loaderSession);
      }
      catch (Throwable e) {
        if (isLoggingError()) {
          logError(e);
        }
      }

      // Release the session and process the job queue
      try {
        // Releasing the session before processing the job queue lets tasks queued for thread
        // limits, busy projects or deferral start. Only a LockManagerException is caught here.
        loaderSession.release();
        ServiceFactory.getInstance().getJobQueueingService().processJobQueue();
      }
      catch (LockManagerException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
    } // end of finally
  }

  private void adjustIndexForIncremental(IndexLoaderSession pCurrentSession)
      throws IndexLoaderException {

    if (isLoggingDebug()) {
      logDebug("adjustIndex STARTED");
    }

    // Adjustment applies only to tasks that do not use a clean partition. Clean-partition tasks go
    // straight to publishing.
    if (!getSyncService().isSyncTaskUsingCleanPartition(pCurrentSession.getSyncTask())) {
      IndexEstimationResult ier = pCurrentSession.getIndexEstimationResult();

      if (ier == null) {
        throw new IndexLoaderException("No IndexEstimationResult.");
      }
      
      Collection saveResults = ier.getLogicalPartitionSaveResults();
      
      for (Iterator iterator = saveResults.iterator(); iterator.hasNext(); ) {
        SaveLogicalPartitionResult saveResult = (SaveLogicalPartitionResult) iterator.next();
        LogicalPartitionEstimationResult est = saveResult.getEstimation();
        
        int indexed = est.getPartitionsIndexed();
        
        // Applies only to logical partitions where nothing was indexed. For example, with 4
        // deferred partitions, a recommendation of 6 fails the task, a recommendation of 2 is
        // raised to 4 with reindexing no longer recommended, and a recommendation of 4 is left
        // unchanged.
        if (indexed == 0) {
          int totalParts = est.getPartitionsDeferred();
          
          if (!est.isIncrementalAllowed() ) {
            throw new IndexLoaderException("Incremental not allowed. Complete index is required.");
          } else if (est.getRecommendedPhysicalPartitionCount() > totalParts) {
              throw new IndexLoaderException("Incremental not allowed. Complete index" +
                  " is required because the number of physical partitions needs to change.");
          } else if (est.getRecommendedPhysicalPartitionCount() < totalParts) {
            if (isLoggingDebug()) {
              logDebug("Preserving recommended physical partition count for incremental of " + totalParts);
            }
            est.setRecommendedPhysicalPartitionCount(totalParts);
            est.setReindexRecommended(false);
          }
        }
      }
    }

    if (isLoggingDebug()) {
      logDebug("adjustIndex DONE");
    }
  } // end of adjustIndexForIncremental()

  //-------------------------------------
  protected boolean commitOrRollbackSynchronization(IndexLoaderSession pSession,
      boolean pCommit) throws IndexLoaderException {
    IndexLoaderSession loaderSession = pSession;
    // Runs in its own transaction. It returns whether the session really committed, which may be
    // false even when asked to commit.
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin(getTransactionManager(), 3);
    }
    catch (TransactionDemarcationException e) {
      throw new IndexLoaderException(e);
    }

    try {

      // If a pipeline session exists, then use it to call the completion
      // callbacks.
      if (loaderSession.getIndexingPipelineSession() != null) {
        // Pipeline callbacks run with the requested outcome. A failure is recorded as a non-fatal
        // error and switches this call to the rollback path, so the project is not updated.
        try {
          loaderSession.getIndexingPipelineSession().invokeCallbacks(pCommit);
        }
        catch (SearchAdminException e) {
          loaderSession.notifyError(e, false);
          pCommit = false;
        }
      }

      if (pCommit) {
        SyncTask syncTask = loaderSession.getSyncTask();
        SearchProject project = loaderSession.getSyncTask().getSearchProject();
        // If this was a historical re-deploy, force a full index.
        if (SyncTaskTypeEnum.getDeployHistorical().equals(syncTask.getTaskType().getEnum())) {
          project.setForceFullIndex(true);
        }
        else if (!SyncTaskTypeEnum.getDeployOnly().equals(syncTask.getTaskType().getEnum())) {
          // Update current index id in the project
          project.setCurrentIndex(loaderSession.getSearchIndex());
        }
        if (getSyncService().isSyncTaskUsingCleanPartition(loaderSession.getSyncTask())){
          project.setForceFullIndex(false);
        }

        // Update mapping of content source ids to targets.
        if (SyncTaskTypeEnum.getComplete().equals(syncTask.getTaskType().getEnum()) ||
            SyncTaskTypeEnum.getIncremental().equals(syncTask.getTaskType().getEnum()) ||
            SyncTaskTypeEnum.getCustom().equals(syncTask.getTaskType().getEnum())) {
          // Remove the current mappings between content sources and targets.
          Map<String, ContentSourceTargetIds> mapCssIdToIndexIdMap =
            project.getSharedContentSourceIdToTargetIds();
          // The loop runs over a copy, so it does not depend on whether removing a record changes
          // the project's map.
          List<ContentSourceTargetIds> listCsti =
            new ArrayList<ContentSourceTargetIds>(mapCssIdToIndexIdMap.values());
          try {
            for (ContentSourceTargetIds csti : listCsti) {
              csti.remove();
            }
          }
          catch (RemoveException e) {
            // A failed removal is recorded as a non-fatal error. The new mappings are still
            // written.
            loaderSession.notifyError(e, false);
          }

          // Update content source ids to targets.
          mapCssIdToIndexIdMap =
            loaderSession.getNewSharedContentSourceIdToLastUpdatedTargetIds();
          ArrayList<Map.Entry<String, ContentSourceTargetIds>> alistCSTIs =
            new ArrayList<Map.Entry<String, ContentSourceTargetIds>>(mapCssIdToIndexIdMap.entrySet());
          for (Map.Entry<String, ContentSourceTargetIds> entryCur : alistCSTIs) {
          ContentSourceTargetIds csti = entryCur.getValue();
            csti.setSearchProject(project);
            csti.setSharedContentSourceId(entryCur.getKey());
            csti.writeInstance();
          }
        }
        project.writeInstance();
      } // end of if (pCommit)
    } // end of try
    catch (Exception e) {
      // Any failure is logged and thrown as an IndexLoaderException. The finally block still ends
      // the transaction.
      if (isLoggingError()) {
        logError(e);
      }
      pCommit = false;
      throw new IndexLoaderException(e);
    }
    finally {
      try {
        td.end();
      }
      catch (TransactionDemarcationException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
    } // end of finally

    return pCommit;
  } // end of commitOrRollbackSynchronization()

  //-------------------------------------
  protected IndexLoaderSession getIndexLoaderSessionBySyncTaskId(String pSyncTaskId) {
    // Searches by sync task id first, then by base sync task id. Returns null when no executing
    // session matches either.
    IndexLoaderSession sessionFound = null;
    IndexLoaderSession[] sessions = getExecutingSessions();
    for (int i = 0; i < sessions.length; i++) {
      if (pSyncTaskId.equals(sessions[i].getSyncTask().getId())) {
        sessionFound = sessions[i];
        break;
      }
    }
    
    if (sessionFound == null) {
      for (int i = 0; i < sessions.length; i++) {
        if (pSyncTaskId.equals(sessions[i].getBaseSyncTaskId())) {
          sessionFound = sessions[i];
          break;
        }
      }  
    }

    return sessionFound;
  } // end of getIndexLoaderSessionBySyncTaskId()
  

  /**
   * Queues the base task as deferred and stores its IOC paths as an advanced setting, so
   * isTaskConflictedWithCADeployment can read them back later. When called from executeSyncTask,
   * the session has no sync task and no thread yet, so only the queue and the setting are updated.
   */
  private void deferIndexingTask(final IndexLoaderSession pSession) {
    vlogDebug("deferIndexingTask() baseSyncTask = {0}; affected IOCs = {1}",
        new Object[] {pSession.getBaseSyncTaskId(), pSession.getAffectedIOCPaths()});
    // Update baseSyncTask
    try {
      
      ServiceFactory.getInstance().getJobQueueingService().enqueueJob(pSession.getBaseSyncTaskId(),
          QueuedTaskState.getDeferred());

      AdvancedSettingService ass = ServiceFactory.getInstance().getAdvancedSettingService();
      PropertyEditor lpe = new MetaTagUtils.ListPropertyEditor();
      // The paths are written as text through the list property editor.
      // isTaskConflictedWithCADeployment parses that text back with the same editor.
      lpe.setValue(new ArrayList(pSession.getAffectedIOCPaths()));

      ass.updateAdvancedSetting(
          pSession.getBaseSyncTask(),
          AFFECTED_IOC_PATHS_ADV_CONF_NAME,
          lpe.getAsText());
    } catch (CreateException e) {
      vlogError(e, "Problem updating deferred baseSyncTask");
    } finally {
      // The finally block runs even if queueing or saving the setting fails, so a running session
      // is still marked deferred and stopped.
      if (pSession.getSyncTask() != null) {
        try {
          // Update SyncTask
          TransactionWrapper<Boolean> tw = new TransactionWrapper<Boolean>(getTransactionManager()) {
            @Override
            public Boolean inTransaction() {
                pSession.getSyncTask().setStatus(SyncTaskStatus.getDeferred());
                pSession.getSyncTask().writeInstance();
                return true;
              }
          }; // end of TransactionWrapper

          tw.transact();
        } catch (Exception e) {
          vlogError(e, "Problem marking a history record as deferred");
        }
      }

      // Stopping the thread raises ThreadDeath in it. The finally blocks of executeSession and
      // IndexingThread.run still run as it unwinds, releasing the session and lowering the thread
      // count.
      if (pSession.getThread() != null) {
        try {
          // Abort the indexing thread
          pSession.getThread().stop();
        } catch (Exception e) {
          vlogError(e, "Problem stopping the indexing task which is deferred; baseSyncTaskId: {0}",
              pSession.getBaseSyncTaskId());
        }
      }
    }
  } // end of deferIndexingTask()


  @Override
  public boolean isTaskConflictedWithCADeployment(String pBaseSyncTaskId) {
    // A task has a conflict only if it stored IOC paths when it was deferred and at least one of
    // them is among the paths of running CA deployments. A task with no stored paths, or one that
    // cannot be found, counts as having no conflict.
    try {
      // Get info from baseSyncTask for the given ID.
      BaseSyncTask task =
        getSyncService().getBaseSyncTaskById(pBaseSyncTaskId);

      AdvancedSettingService ass = ServiceFactory.getInstance().
      getAdvancedSettingService();

      Properties config = ass.getAdvancedSettingAsProperties(task);

      String affectedIOCPaths = config.getProperty(AFFECTED_IOC_PATHS_ADV_CONF_NAME);
      if (StringUtils.isBlank(affectedIOCPaths)) {
        return false;
      }

      PropertyEditor lpe = new MetaTagUtils.ListPropertyEditor();
      lpe.setAsText(affectedIOCPaths);

      Set<String> executingIOCs = getIOCPathsAffectedByCADeployments();
      if ((executingIOCs == null || executingIOCs.size() == 0) && isLoggingDebug() ) {
        logDebug("+++baseSyncTask " + pBaseSyncTaskId +
            " does not have any IOC paths");
      }

      boolean inConflict = haveItemsInCommon(executingIOCs,
          (List) lpe.getValue());

      if (isLoggingDebug()) {
        logDebug(new StringBuilder().append("+++baseSyncTask ")
            .append(pBaseSyncTaskId)
            .append(inConflict ? " DOES" : " DOES NOT")
            .append(" conflict with executing task.  ")
            .append("\nIOCs in new task: ")
            .append(affectedIOCPaths)
            .append("\nIOCs in executing task ")
            .append(executingIOCs).toString());
      }

      return inConflict;

    } catch (ObjectNotFoundException e) {
      vlogWarning(e, "An exception during getting baseSyncTask by id: {0}",
          pBaseSyncTaskId);

      // This is probably a deleted syncTask. If so, return with no error.
      return false;
    }
  }
  
  @Override
  public void onCADeploymentChanges(Set<String> pAffectedIOCPaths) {
    // Replaces the set of CA-affected paths and defers every executing session whose paths
    // overlap. The queue is processed while the lock is still held, so
    // getIOCPathsAffectedByCADeployments waits until deferral is done. An empty set defers
    // nothing.
    vlogDebug("onCADeploymentChanges() pAffectedIOCPaths = {0}",
        pAffectedIOCPaths);
    
    synchronized (mIOCPathsAffectedByCADeployments) {
      mIOCPathsAffectedByCADeployments.clear();
      mIOCPathsAffectedByCADeployments.addAll(pAffectedIOCPaths);
      
      for (IndexLoaderSession session : getExecutingSessions()) {
        Set<String> sessionIOCPaths = session.getAffectedIOCPaths();
        if (sessionIOCPaths != null &&
            haveItemsInCommon(sessionIOCPaths, pAffectedIOCPaths)) {
          if (isLoggingDebug()) {
            logDebug("onCADeploymentChanges - DEFERRING session " + session.getBaseSyncTaskId() + " with IOCPaths: " + sessionIOCPaths + "\n affectedIOCPaths: " + pAffectedIOCPaths);
          }
          // Defer the task
          deferIndexingTask(session);
        } else {
          if (isLoggingDebug()) {
            logDebug("onCADeploymentChanges - NOT deferring session " + session.getBaseSyncTaskId() + " with IOCPaths: " + sessionIOCPaths + "\n affectedIOCPaths: " + pAffectedIOCPaths);
          }
        }
      }

      // Trigger job queue processing
      ServiceFactory.getInstance().getJobQueueingService().processJobQueue();

    } // End synchronized
  } // end of onCADeploymentChanges()


  /**
   * Returns false if either collection is null or empty. Otherwise it loops over the smaller one
   * and calls contains on the larger. For example, {a, b} and {b, c, d} loop over {a, b} and find
   * b, giving true.
   */
  private static <T> boolean haveItemsInCommon(
          Collection<T> pC1, Collection<T> pC2) {
      // Nothing in common if either collection is null or empty
      if (pC1 == null || pC2 == null ||
          pC1.isEmpty() || pC2.isEmpty()) {
          return false;
      }

      Collection<T> bigger = pC1;
      Collection<T> smaller = pC2;
      
      if (pC1.size() < pC2.size()) {
          bigger = pC2;
          smaller = pC1;
      }
      
      for (T o : smaller) {
          if (bigger.contains(o)) {
              return true;
          }
      }
      return false;
  }

  //-------------------------------------
  public class IndexingThread
    extends Thread
  {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexLoader.java#3 $$Change: 768601 $";
    
    /**
     * The session this thread runs. It is set at construction and never changed.
     */
    IndexLoaderSession mSession;
    
    IndexingThread(IndexLoaderSession pSession) {
      mSession = pSession;
    }
    
    @Override
    public void run() {
      // The counter goes up when the thread starts running and down in the finally block, so
      // stopped or failing runs are still subtracted.
      try {
        incrementIndexingThreadsCount();
        executeSession(mSession);
      }
      finally {
        decrementIndexingThreadsCount();
      }
    }
  } // end of class IndexingThread
  

  //-------------------------------------
  /**
   * Get the sync step status for the given step type.
   * @param pSyncTask
   * @param pStepTypeEnum
   * @return step status
   */
  private SyncStepStatus getSyncStepStatus(SyncTask pSyncTask, SyncStepTypeEnum pStepTypeEnum)
    throws IndexLoaderException
  {
    // Uses the strict lookup, which throws when the task has no step of this type.
    return getSyncStepStatus(pSyncTask, pStepTypeEnum, false);
  }


  /**
   * Get the sync step status for the given step type.
   * @param pSyncTask
   * @param pStepTypeEnum
   * @param pAllowNotFound if true, then this method returns null if the
   *        sync task has no steps with the given step type enum.
   *        If this flag is false and no steps match, then an exception
   *        is thrown.
   * @return step status
   */
  private SyncStepStatus getSyncStepStatus(SyncTask pSyncTask, SyncStepTypeEnum pStepTypeEnum, boolean pAllowNotFound)
    throws IndexLoaderException
  {
    // Returns the first step whose type matches. A task with two steps of the same type always
    // gets the earlier one.
    List<SyncStepStatus> steps = pSyncTask.getSyncSteps();
    for (SyncStepStatus step : steps) {
      if (pStepTypeEnum.equals(step.getSyncStepType().getEnum())) {
        return step;
      }
    }

    if (pAllowNotFound) {
      return null;
    }
    // The message lists the step types the task has, for example "[x][y]", to show why the lookup
    // failed.
    StringBuffer msg = new StringBuffer(100);
    msg.append("No sync step of type '").
      append(pStepTypeEnum.toString()).
      append(" found for sync task '").
      append(pSyncTask.getId()).
      append("'.  Task has the following types of steps:");
    for (SyncStepStatus step : steps) {
      msg.append("[").append(step.getSyncStepType().getEnum()).append("]");
    }
    throw new IndexLoaderException(msg.toString());
  } // end of getSyncStepStatus()
} // end of IndexLoader
