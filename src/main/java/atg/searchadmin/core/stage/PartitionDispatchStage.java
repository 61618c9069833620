/*
 * Routes each loader command in an indexing pipeline to the search-engine drivers of one or more
 * logical partitions, and turns the engine's replies into error notifications on the session.
 * doInitializeSession must run first. It wraps each selected partition in a PartitionAndDriver,
 * stores these under four session keys (all, new, for-post, and a map by partition id), and
 * deploys the index synchronously. doProcessCommand then picks its targets from those attributes
 * by command kind, passes the command to each driver, and feeds every reply to
 * reportErrorsFromSearchEngineCommandResponse. Asynchronous failures arrive separately through the
 * LocalRoutingIndexingEventListener registered for each partition, which reports to the same
 * session.
 */
package atg.searchadmin.core.stage;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.SearchAdminException;
import atg.search.adapter.loader.ContentSourcedLoaderCommand;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.adapter.loader.command.StartSelectedIndex;
import atg.search.routing.IndexDeploymentException;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingIndexingEvent;
import atg.search.routing.RoutingIndexingEventListener;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.search.routing.command.indexing.DocumentCommandProperties;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.RequestTagType;
import atg.searchadmin.adapter.loader.IndexingDriver2;
import atg.searchadmin.atgsearchengine.ATGSearchIndexingDriver;
import atg.searchadmin.core.PartitionAndDriver;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.SearchProjectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A chain stage that dispatches commands to LogicalPartitions via RoutingIndexing.
 */
public class PartitionDispatchStage extends IndexingPipelineStage2Impl {

  /** Source version identifier */
  public static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/PartitionDispatchStage.java#3 $$Change: 768601 $";

  /**
   * {@value}
   */
  public static final String SESSION_KEY_PARTITIONS_AND_DRIVERS =
      "atg.searchadmin.core.stage.PartitionDispatchStage.partitionsAndDrivers";

  /**
   * {@value}
   */
  public static final String SESSION_KEY_NEW_PARTITIONS_AND_DRIVERS =
      "atg.searchadmin.core.stage.PartitionDispatchStage.newPartitionsAndDrivers";

  /**
   * {@value}
   */
  public static final String SESSION_KEY_PARTITIONS_AND_DRIVERS_FOR_POST =
      "atg.searchadmin.core.stage.PartitionDispatchStage.partitionsAndDriversForPost";

  /**
   * {@value}
   */
  public static final String SESSION_KEY_PARTITIONS_AND_DRIVERS_MAP =
      "atg.searchadmin.core.stage.PartitionDispatchStage.partitionsAndDriversMap";

  /**
   * mRoutingIndexService is passed to every driver this stage builds and supplies the
   * auxiliary-data error suppression switch. mRoutingSystemService deploys the index at session
   * start. mSearchProjectService is only exposed through its accessors here.
   */
  RoutingIndexService mRoutingIndexService;
  RoutingSystemService mRoutingSystemService;
  SearchProjectService mSearchProjectService;

  public void setRoutingIndexService(RoutingIndexService pRoutingIndexService) {
    mRoutingIndexService = pRoutingIndexService;
  }

  public RoutingIndexService getRoutingIndexService() {
    return mRoutingIndexService;
  }

  public void setRoutingSystemService(RoutingSystemService pRoutingSystemService) {
    mRoutingSystemService = pRoutingSystemService;
  }

  public RoutingSystemService getRoutingSystemService() {
    return mRoutingSystemService;
  }

  public void setSearchProjectService(SearchProjectService pSearchProjectService) {
    mSearchProjectService = pSearchProjectService;
  }

  public SearchProjectService getSearchProjectService() {
    return mSearchProjectService;
  }

  /**
   * Chooses targets in this order: a command carrying a content source goes only to that source's
   * parent partition, which is created on demand. A CustomizationItemCommand goes to the new
   * partitions when its type is pre and to the for-post partitions otherwise. Any other command
   * goes to every partition. With partitions A, B and C where only B is new, a pre customization
   * reaches only B, while a plain command reaches A, B and C. The lists come from
   * doInitializeSession. The method ends with EDone and true, so the chain continues, unless a
   * fatal engine error throws.
   */
  @Override
  public boolean doProcessCommand(IndexingPipelineSession pSession,
                                  LoaderCommand pCommand,
                                  LoaderCommandResponse pResponse)
      throws SearchAdminException {

    if (isLoggingDebug())
      logDebug("Should dispatch command " + pCommand);

    // if a command has a ContentSource, we know what Partition it goes to
    ContentSource css = null;
    // Only a ContentSourcedLoaderCommand can carry a source; a null source falls through to the
    // branches below.
    if (pCommand instanceof ContentSourcedLoaderCommand)
      css = (ContentSource) ((ContentSourcedLoaderCommand) pCommand).getContentSource();

    // At this point, we know how partitions should receive the command.
    List<PartitionAndDriver> listPads = new ArrayList<PartitionAndDriver>();
    if (css != null) {

      LogicalPartition lp = css.getParentLogicalPartition();
      PartitionAndDriver padFound = getPartitionAndDriverForPartition(lp, pSession);

      if (padFound != null)
        listPads.add(padFound);

    } else if (pCommand instanceof CustomizationItemCommand) {
      CustomizationItemCommand custCommand = (CustomizationItemCommand) pCommand;
        // An empty new or for-post list means the customization command is dispatched to no
        // partition.
        List<PartitionAndDriver> partsAndDrivers = custCommand.getCustomizationType()
                                                              .isPre()
                                                              ? getNewPartitionsAndDriversFromSession(pSession)
                                                              : getPartitionsAndDriversForPost(pSession);
        listPads.addAll(partsAndDrivers);
    } else {

      List<PartitionAndDriver> partsAndDrivers = getPartitionsAndDriversFromSession(pSession);
      listPads.addAll(partsAndDrivers);

    }

    if (isLoggingDebug())
      logDebug("Should dispatch to " + listPads);

    // An empty target list is not an error: the command still completes with EDone below.
    if (listPads.size() == 0) {

      if (isLoggingDebug())
        logDebug("No partitions to dispatch to.");

    } else {

      Iterator<PartitionAndDriver> iterPads = listPads.iterator();
      while (iterPads.hasNext()) {

        PartitionAndDriver padCur = iterPads.next();

        // StartSelectedIndex is not dispatched to the partitions
        if (pCommand instanceof StartSelectedIndex) {
          // A StartSelectedIndex command therefore reaches no driver at all, yet still completes
          // with EDone.
          continue;
        }

        // Each partition's reply replaces the previous one on the shared response, so errors are
        // reported right after each call. Afterwards the response holds only the last partition's
        // reply. A fatal error thrown by the report stops dispatch to the remaining partitions.
        pResponse.setSearchEngineCommandResponse(padCur.getIndexingDriver().process(pCommand));

        reportErrorsFromSearchEngineCommandResponse(pSession, pCommand.getSearchEngineRequest(), pResponse
            .getSearchEngineCommandResponse());

      }

    }

    pResponse.setResponseCode(LoaderCommandResponseCode.EDone);
    return true;
  }

  /**
   * Builds one PartitionAndDriver per selected partition and adds it to the all list and the map.
   * It also adds it to the new and for-post lists when the session's matching partition lists
   * contain that partition, so one instance can sit in several lists. It then deploys the index,
   * wrapping an IndexDeploymentException in SearchAdminException.
   */
  @Override
  protected void doInitializeSession(IndexingPipelineSession pSession)
      throws SearchAdminException {

    SearchIndex searchIndex = null;
    List<LogicalPartition> partitions = pSession.getSelectedIndexPartitions();
    List<?> newPartitions = pSession.getNewLogicalPartitions();
    List<?> partitionsForPost = pSession.getLogicalPartitionsForPost();

    ArrayList<PartitionAndDriver> partitionAndDriverList = new ArrayList<PartitionAndDriver>();
    ArrayList<PartitionAndDriver> newPartitionsAndDriverList = new ArrayList<PartitionAndDriver>();
    ArrayList<PartitionAndDriver> partitionsAndDriverForPostList = new ArrayList<PartitionAndDriver>();
    Map<String, PartitionAndDriver> mapLogicalPartitionIdToDriver = new HashMap<String, PartitionAndDriver>();

    Iterator<LogicalPartition> partitionIterator = partitions.iterator();
    // With no selected partitions, the session's own index is deployed. Otherwise the index comes
    // from the partitions' parents, and the last non-null parent wins.
    if (!partitionIterator.hasNext()) {
      searchIndex = pSession.getSearchIndex();
    }
    while (partitionIterator.hasNext()) {

      LogicalPartition partition = (LogicalPartition) partitionIterator.next();
      if (partition.getParentIndex() != null) {
        searchIndex = partition.getParentIndex();
      }

      PartitionAndDriver padNew = createPartitionAndDriverForLP(partition, pSession);

      partitionAndDriverList.add(padNew);
      if (newPartitions.contains(partition))
        newPartitionsAndDriverList.add(padNew);
      if (partitionsForPost.contains(partition))
        partitionsAndDriverForPostList.add(padNew);
      // The map is keyed by partition id and is what getPartitionAndDriverForPartition checks
      // before creating a driver.
      mapLogicalPartitionIdToDriver.put(partition.getId(), padNew);

    }

    pSession.setAttribute(SESSION_KEY_PARTITIONS_AND_DRIVERS, partitionAndDriverList);
    pSession.setAttribute(SESSION_KEY_PARTITIONS_AND_DRIVERS_MAP, mapLogicalPartitionIdToDriver);
    pSession.setAttribute(SESSION_KEY_NEW_PARTITIONS_AND_DRIVERS, newPartitionsAndDriverList);
    pSession.setAttribute(SESSION_KEY_PARTITIONS_AND_DRIVERS_FOR_POST, partitionsAndDriverForPostList);

    SearchEnvironment envIndexing = pSession.getIndexingEnvironment();
    try {
      try {
        if (isLoggingDebug())
          logDebug("Deploying index " + searchIndex.getId());

        // Synchronous: initialization does not finish until this call returns, and a deployment
        // failure aborts it.
        getRoutingSystemService().deployIndexSynchronously(envIndexing, searchIndex);

        if (isLoggingDebug())
          logDebug("Deployed index " + searchIndex.getId());
      } catch (IndexDeploymentException e) {
        throw new SearchAdminException(e);
      }

    } catch (Throwable e) {
      throw e;
    }

  }

  /**
   * Each call builds a fresh driver bound to this stage and to the session's indexing environment.
   * It also registers a new LocalRoutingIndexingEventListener for the partition, plus the caller's
   * listener when the session has one. Calling it twice for one partition therefore registers its
   * listeners twice, which is why getPartitionAndDriverForPartition checks the session map first.
   */
  protected PartitionAndDriver createPartitionAndDriverForLP(LogicalPartition pLP,
                                                             IndexingPipelineSession pSession) {

    LogicalPartition partition = pLP;

    IndexingDriver2 indexingDriver = new ATGSearchIndexingDriver(getRoutingIndexService(), partition, pSession
        .getIndexingEnvironment(), this);

    LocalRoutingIndexingEventListener evtListener = new LocalRoutingIndexingEventListener(pSession);
    pSession.registerEventListener(pSession.getIndexingEnvironment(), partition, evtListener);

    if (pSession.getCallerIndexingEventListener() != null)
      pSession.registerEventListener(pSession.getIndexingEnvironment(), partition, pSession
          .getCallerIndexingEventListener());

    PartitionAndDriver padNew = new PartitionAndDriver(partition, indexingDriver);
    return padNew;
  }

  /**
   * As an inner class it uses the enclosing stage's logging and getRoutingIndexService. There is
   * one instance per partition, and each reports to the session it was built with.
   */
  class LocalRoutingIndexingEventListener
      implements RoutingIndexingEventListener {

    /** Source version identifier */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/PartitionDispatchStage.java#3 $$Change: 768601 $";

    IndexingPipelineSession mIndexingPipelineSession;
    String mSubscriptionKey;

    LocalRoutingIndexingEventListener(IndexingPipelineSession pSession) {
      mIndexingPipelineSession = pSession;
    }

    public void setSubscriptionKey(String pSubscriptionKey) {
      mSubscriptionKey = pSubscriptionKey;
    }

    public String getSubscriptionKey() {
      return mSubscriptionKey;
    }

    /**
     * Can report up to three errors per event: a request exception as non-fatal, a serious error
     * as fatal, and a bad response whose fatality comes from the response's error. A bad response
     * that is fatal with zero free space is reported as insufficient memory instead. A non-fatal
     * auxiliary-data bad response is only logged when suppression is enabled and the index has
     * more than one logical partition.
     */
    public void indexingEvent(RoutingIndexingEvent pEvent) {

      if (isLoggingDebug())
        logDebug("Received IndexingEvent: " + pEvent);

      String strContentId = null;
      if (pEvent.getRequest() != null) {
        strContentId = pEvent.getRequest()
                             .getItemDescription();
        // An empty item description is passed to notifyError as null, the same as when the event
        // has no request.
        if ("".equals(strContentId))
          strContentId = null;
      }

      if (pEvent.getRequestException() != null)
        mIndexingPipelineSession.notifyError(pEvent.getRequestException(),
                                             false,
                                             strContentId,
                                             pEvent.getResponse());
      if (pEvent.getSeriousError() != null) {
        mIndexingPipelineSession.notifyError(pEvent.getSeriousError(),
                                             true,
                                             strContentId,
                                             pEvent.getResponse());
      }

      if (pEvent.isBadResponse()) {
        boolean bFatal = pEvent.getResponse()
                               .getError()
                               .isFatal();

        // if this isFatal and there is no space free -- report insufficient memory
        if (bFatal && pEvent.getResponse()
                            .getSpaceFreeBytes() == 0) {
          mIndexingPipelineSession.notifyError(new SearchAdminException("Insufficient memory for index files: " + pEvent),
                                               true,
                                               strContentId,
                                               pEvent.getResponse());
        } else {
          //check if the request is an auxiliary data load request 
          IndexingRequest indexingRequest = pEvent.getRequest();
          RequestTagType requestEnum = pEvent.getRequest()
                                             .getRequestEnum();
          List<?> partitions = mIndexingPipelineSession.getSyncTask()
                                                       .getIndex()
                                                       .getLogicalPartitions();
          // Counts the partitions of the sync task's index, not the session's selected partitions;
          // with a single partition nothing is suppressed. An auxiliary load is recognised either
          // by its request tag or by its class.
          int lpCount = partitions.size();

          //if so, suppress recoverable errors if appropriate                        
          if (getRoutingIndexService().isEnableAuxiliaryDataErrorsSuppression()
              && !bFatal
              && lpCount > 1
              && (RequestTagType.AUXILIARY_DATA_LOAD.equals(requestEnum) || indexingRequest instanceof AuxiliaryDataLoad)) {
            if (isLoggingDebug()) {
              logDebug("Suppressing auxiliary data error: " + pEvent);
            }
          } else {
            mIndexingPipelineSession.notifyError(new SearchAdminException("Bad response: " + pEvent),
                                                 bFatal,
                                                 strContentId,
                                                 pEvent.getResponse());
          }

        }

      }

    }
  }

  /**
   * Walks the whole chain of responses linked by getNextResponse and reports each one that carries
   * an error, with the document URL when the request has one. The first fatal error is reported as
   * fatal and then thrown, so later responses in the chain are not examined. A non-fatal error is
   * only logged when suppression is enabled, the sync task's index has more than one logical
   * partition, and the request is an AuxiliaryDataLoad; here only the class is checked, not the
   * request tag. A null response does nothing.
   */
  public void reportErrorsFromSearchEngineCommandResponse(IndexingPipelineSession pPipelineSession,
                                                          SearchEngineRequest pRequest,
                                                          SearchEngineCommandResponse
                                                          pSearchEngineCommandResponse)
      throws SearchAdminException {

    if (pSearchEngineCommandResponse == null)
      return;

    String strURL = null;
    if (pRequest instanceof DocumentCommandProperties) {
      strURL = ((DocumentCommandProperties) pRequest).getDocUrl();
    }

    SearchEngineCommandResponse responseCur = pSearchEngineCommandResponse;
    while (responseCur != null) {

      SearchEngineResponse ser = responseCur.getSearchEngineResponse();
      if (ser != null && ser.getError() != null) {

        if (ser.getError()
               .isFatal()) {

          pPipelineSession.notifyError(new SearchAdminException("Fatal Error: " + ser.getError()),
                                       true,
                                       strURL,
                                       ser);
          throw new SearchAdminException("Fatal Error: " + ser.getError());

        } else {

          //check if the request is an auxiliary data load request 
          List<?> partitions = pPipelineSession.getSyncTask()
                                               .getIndex()
                                               .getLogicalPartitions();
          int lpCount = partitions.size();
          //if so, suppress recoverable errors if appropriate                          
          if (getRoutingIndexService().isEnableAuxiliaryDataErrorsSuppression()
              && lpCount > 1
              && pRequest instanceof AuxiliaryDataLoad) {
            if (isLoggingDebug()) {
              logDebug("Suppressing auxiliary data error: " + pRequest);
            }
          } else {
            pPipelineSession.notifyError(new SearchAdminException("Error: " + ser.getError()), false, strURL, ser);
          }
        }

      }

      responseCur = responseCur.getNextResponse();
    }

  }

  /**
   * Returns whatever doInitializeSession stored under this key, or null if it has not run.
   * getPartitionAndDriverForPartition appends to the same returned list.
   */
  @SuppressWarnings("unchecked")
  protected List<PartitionAndDriver> getPartitionsAndDriversFromSession(IndexingPipelineSession pSession) {

    List<PartitionAndDriver> padsFound =
        (List<PartitionAndDriver>) pSession.getAttribute(SESSION_KEY_PARTITIONS_AND_DRIVERS);

    return (padsFound);
  }

  /**
   * Like the getter above, this and the for-post getter return null before doInitializeSession has
   * stored their lists.
   */
  @SuppressWarnings("unchecked")
  protected List<PartitionAndDriver> getNewPartitionsAndDriversFromSession(IndexingPipelineSession pSession) {

    List<PartitionAndDriver> padsFound =
        (List<PartitionAndDriver>) pSession.getAttribute(SESSION_KEY_NEW_PARTITIONS_AND_DRIVERS);

    return (padsFound);
  }

  @SuppressWarnings("unchecked")
  protected List<PartitionAndDriver> getPartitionsAndDriversForPost(IndexingPipelineSession pSession) {

    List<PartitionAndDriver> padsFound =
        (List<PartitionAndDriver>) pSession.getAttribute(SESSION_KEY_PARTITIONS_AND_DRIVERS_FOR_POST);

    return (padsFound);
  }

  /**
   * A partition that was not selected at session start gets a driver on first use. It is appended
   * to the all-partitions list and the map, so later broadcast commands also reach it, but it is
   * added to neither the new nor the for-post list. For example, with A and B selected, a command
   * sourced from C creates C's entry, and the next plain command goes to A, B and C. Locking on
   * the session means concurrent callers of this method create only one driver per partition.
   */
  @SuppressWarnings("unchecked")
  protected PartitionAndDriver getPartitionAndDriverForPartition(LogicalPartition pLogicalPartition,
                                                                 IndexingPipelineSession pSession) {

    Map<String, PartitionAndDriver> mapFound =
        (Map<String, PartitionAndDriver>) pSession.getAttribute(SESSION_KEY_PARTITIONS_AND_DRIVERS_MAP);

    synchronized (pSession) {

      PartitionAndDriver padFound = mapFound.get(pLogicalPartition.getId());
      if (padFound == null) {
        PartitionAndDriver padNew = createPartitionAndDriverForLP(pLogicalPartition, pSession);
        List<PartitionAndDriver> listFound = getPartitionsAndDriversFromSession(pSession);
        listFound.add(padNew);
        mapFound.put(pLogicalPartition.getId(), padNew);
        padFound = padNew;
      }

      return (padFound);

    }

  }
}
