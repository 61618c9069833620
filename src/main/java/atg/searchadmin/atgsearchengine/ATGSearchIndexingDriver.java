/*
 * Binds one logical partition of one search environment to the routing index service. The
 * partition's indexing state is set to pre-indexing, indexing and done through initializeEngine,
 * prepareIndex and finishIndex. process picks a branch by command class, and each branch makes at
 * most one routing call and collects its response. chain then turns the collected responses into a
 * linked response list, or throws for a fatal error that the listeners were told of. Content
 * updates go through ContentItemDocument, a view over the command whose content, title and doc
 * type are read only when the routing service asks for them.
 */
package atg.searchadmin.atgsearchengine;

import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.SearchAdminException;
import atg.search.adapter.content.ContentItem;
import atg.search.adapter.content.ContentSourceReference;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.command.AssignTopic;
import atg.search.adapter.loader.command.CompactFAQ;
import atg.search.adapter.loader.command.ContentItemRequest;
import atg.search.adapter.loader.command.CustomizationItemCommand;
import atg.search.adapter.loader.command.DeleteContentItemById;
import atg.search.adapter.loader.command.DeleteContentItemsByProperty;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.adapter.loader.command.LoadSites;
import atg.search.adapter.loader.command.NormalizeFAQ;
import atg.search.adapter.loader.command.PropertyDeleteRequest;
import atg.search.adapter.loader.command.QueueCustomizationCommand;
import atg.search.adapter.loader.command.SetTextProcessingOptions;
import atg.search.adapter.loader.command.StartSelectedIndex;
import atg.search.adapter.loader.command.UpdateContentItem;
import atg.search.routing.IndexableDocument;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingIndexingEventService;
import atg.search.routing.command.SearchEngineCommandResponse;
import atg.search.routing.command.SearchEngineRequest;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.LanguageLoad;
import atg.search.routing.command.indexing.Options;
import atg.search.routing.command.indexing.TopicAssigner;
import atg.search.routing.utils.Language;
import atg.searchadmin.adapter.content.impl.BasicContentItem;
import atg.searchadmin.adapter.loader.IndexingDriver2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The indexing driver of one logical partition of the index of a search environment: it turns the
 * loader commands that reach the partition into the requests that the routing index service
 * carries out on it.
 * <ul>
 * <li>UpdateContentItem stores the content item as a document under its URL (its id when it has
 * none), with its title, language (that of the item, else that of the text processing options),
 * document type, document set and content source; DeleteContentItemById removes the document of
 * that URL; DeleteContentItemsByProperty removes the documents of its content source that match
 * one of its conditions.</li>
 * <li>Customization commands load their customization by kind (the customization type) and name:
 * the file content of an auxiliary data load (dictionaries, term weights, query rules, topic
 * sets, refinement configurations), the languages of a language load, the text processing options
 * (by content set, or for the project) and the sites of a content set.</li>
 * <li>AssignTopic assigns the loaded topics to the documents; NormalizeFAQ and CompactFAQ tidy the
 * preferred answers.</li>
 * <li>Commands that only steer the indexer (StartSelectedIndex, FinishCustomizationType) send
 * nothing; a QueueCustomizationCommand that reaches the partition sends the command it holds.</li>
 * </ul>
 * process answers the chain of the engine's responses, one link for each request sent. The
 * service also tells the listeners of the partition of each response; a response whose error the
 * listeners were told of is left out of the chain, so that each error is reported once, and a
 * fatal one ends the command with a SearchAdminException.
 */
public class ATGSearchIndexingDriver implements IndexingDriver2 {
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: ATGSearchIndexingDriver.java $";

  /** The name of the project-level text processing options. */
  static final String PROJECT_OPTIONS_NAME = "project";

  /**
   * All four fields are fixed at construction, so one driver always serves the same environment
   * and partition.
   */
  private final RoutingIndexService mRoutingIndexService;
  private final LogicalPartition mPartition;
  private final SearchEnvironment mEnvironment;
  /**
   * May be null; every log call below checks for that first.
   */
  private final ApplicationLogging mLogger;

  /**
   * @param pRoutingIndexService the service that carries the requests out
   * @param pPartition the partition that the driver indexes
   * @param pEnvironment the environment whose engines index it
   * @param pLogger the component whose log the driver writes to
   */
  public ATGSearchIndexingDriver(RoutingIndexService pRoutingIndexService, LogicalPartition pPartition,
      SearchEnvironment pEnvironment, ApplicationLogging pLogger) {
    mRoutingIndexService = pRoutingIndexService;
    mPartition = pPartition;
    mEnvironment = pEnvironment;
    mLogger = pLogger;
  }

  public LogicalPartition getPartition() {
    return mPartition;
  }

  public SearchEnvironment getEnvironment() {
    return mEnvironment;
  }

  /** The partition gets ready to be indexed. */
  public void initializeEngine() {
    mRoutingIndexService.setIndexingState(mEnvironment, mPartition, LogicalPartitionIndexingState.getPreIndexing());
  }

  /** The partition starts indexing, and its index with it. */
  public void prepareIndex() {
    mRoutingIndexService.setIndexingState(mEnvironment, mPartition, LogicalPartitionIndexingState.getIndexing());
  }

  /** The indexing of the partition is done. */
  public void finishIndex() {
    mRoutingIndexService.setIndexingState(mEnvironment, mPartition, LogicalPartitionIndexingState.getDone());
  }

  /**
   * Sends the requests of the command to the partition.
   *
   * @return the chain of the engine's responses; null when nothing was sent or all errors went to
   *   the partition's listeners
   * @throws SearchAdminException when the command carries a request that the driver can't send,
   *   or the engine answered with a fatal error that the listeners were told of
   */
  public SearchEngineCommandResponse process(LoaderCommand pCommand) throws SearchAdminException {
    if (mLogger != null && mLogger.isLoggingDebug())
      mLogger.logDebug("Partition " + mPartition.getId() + " processes " + pCommand);
    // Each branch adds at most one response, so the chain has either no links or one.
    List<SearchEngineResponse> responses = new ArrayList<SearchEngineResponse>();
    // This may be null for commands that carry no request. Branches that expect a specific request
    // type cast it directly and throw ClassCastException for any other type.
    SearchEngineRequest request = pCommand.getSearchEngineRequest();

    if (pCommand instanceof UpdateContentItem) {
      UpdateContentItem update = (UpdateContentItem) pCommand;
      ContentItemRequest itemRequest = (ContentItemRequest) request;
      // The document is a lazy view over the command, so a failure reading the item's content
      // happens inside indexDocument instead of here.
      responses.add(mRoutingIndexService.indexDocument(mEnvironment, mPartition, itemRequest,
          new ContentItemDocument(update, itemRequest)));
    } else if (pCommand instanceof DeleteContentItemById) {
      ContentItemRequest itemRequest = (ContentItemRequest) request;
      responses.add(mRoutingIndexService.deleteDocument(mEnvironment, mPartition, itemRequest, itemRequest.getDocUrl()));
    } else if (pCommand instanceof DeleteContentItemsByProperty) {
      PropertyDeleteRequest deleteRequest = ((DeleteContentItemsByProperty) pCommand).getSpecificSearchEngineRequest();
      responses.add(mRoutingIndexService.deleteDocumentsByProperty(mEnvironment, mPartition, deleteRequest,
          pCommand.getContentSourceId(), deleteRequest.getConditionalDeletes()));
    } else if (pCommand instanceof SetTextProcessingOptions) {
      SetTextProcessingOptions options = (SetTextProcessingOptions) pCommand;
      // A content-level name is the adapter id joined to the customization id with no separator;
      // for example, adapter "a1" and id "42" give "a142". All project-level options share the one
      // name "project".
      String name = options.isContentLevelTPO()
          ? options.getCustomizationAdapterId() + options.getCustomizationId() : PROJECT_OPTIONS_NAME;
      Options value = options.getOptions() == null ? null : options.getOptions().cloneOptions();
      responses.add(mRoutingIndexService.loadCustomization(mEnvironment, mPartition, describe(pCommand),
          options.getCustomizationType().name(), name, value));
    } else if (pCommand instanceof LoadSites) {
      LoadSites sites = (LoadSites) pCommand;
      // Sites are passed only for a multisite content set, as a new LinkedHashMap that keeps the
      // iteration order of the command's map. Otherwise the value is null.
      responses.add(mRoutingIndexService.loadCustomization(mEnvironment, mPartition, describe(pCommand),
          sites.getCustomizationType().name(), sites.getContentSetId(),
          sites.isMultisite() ? new LinkedHashMap<String, String>(sites.getSites()) : null));
    } else if (pCommand instanceof CustomizationItemCommand) {
      CustomizationItemCommand customization = (CustomizationItemCommand) pCommand;
      CustomizationType type = customization.getCustomizationType();
      if (request instanceof LanguageLoad) {
        responses.add(mRoutingIndexService.loadLanguages(mEnvironment, mPartition, (LanguageLoad) request));
      } else if (request instanceof AuxiliaryDataLoad) {
        // The final flag is true only for the TOPIC_SET customization type.
        responses.add(mRoutingIndexService.loadAuxiliaryData(mEnvironment, mPartition, (AuxiliaryDataLoad) request,
            type.name(), customization.getCustomizationId(), CustomizationType.TOPIC_SET.equals(type)));
      } else if (request != null) {
        throw new SearchAdminException("Can't send the request " + request + " of " + pCommand);
      }
    } else if (pCommand instanceof AssignTopic) {
      // When the command carries no TopicAssigner, a blank one is sent, described by the command
      // name when it has no description.
      TopicAssigner assigner = request instanceof TopicAssigner ? (TopicAssigner) request : new TopicAssigner();
      if (assigner.getItemDescription() == null)
        assigner.setItemDescription(pCommand.getCommandName());
      responses.add(mRoutingIndexService.assignTopics(mEnvironment, mPartition, assigner));
    } else if (pCommand instanceof NormalizeFAQ) {
      responses.add(mRoutingIndexService.normalizeFAQ(mEnvironment, mPartition, describe(pCommand)));
    } else if (pCommand instanceof CompactFAQ) {
      responses.add(mRoutingIndexService.compactFAQ(mEnvironment, mPartition, describe(pCommand)));
    } else if (pCommand instanceof QueueCustomizationCommand) {
      // a held-back command that reaches the partition is sent as the command that it holds
      LoaderCommand queued = ((QueueCustomizationCommand) pCommand).getQueuedCommand();
      // The held command goes through this method again, so nested queue commands are unwrapped in
      // turn. A null held command gives null.
      return queued == null ? null : process(queued);
    } else if (pCommand instanceof StartSelectedIndex || pCommand instanceof FinishCustomizationType) {
      if (mLogger != null && mLogger.isLoggingDebug())
        mLogger.logDebug("Nothing to send to the engines for " + pCommand);
    } else if (request != null) {
      throw new SearchAdminException("Can't send the request " + request + " of " + pCommand);
    }
    // An empty list gives null, which is why commands that send nothing return null.
    return chain(responses);
  }

  /** The request of a command that carries none of its own, described by the command. */
  private static IndexingRequest describe(LoaderCommand pCommand) {
    // When the command already carries an IndexingRequest, that same object is returned. A missing
    // description is then filled in on the command's own request.
    IndexingRequest request = pCommand.getSearchEngineRequest() instanceof IndexingRequest
        ? (IndexingRequest) pCommand.getSearchEngineRequest() : new IndexingRequest();
    if (request.getItemDescription() == null)
      request.setItemDescription(pCommand.getCommandName());
    return request;
  }

  /**
   * Links the responses into a chain, leaving out those whose errors the listeners of the
   * partition were told of.
   *
   * @throws SearchAdminException for a fatal error that the listeners were told of
   */
  private SearchEngineCommandResponse chain(List<SearchEngineResponse> pResponses) throws SearchAdminException {
    RoutingIndexingEventService events = mRoutingIndexService.getRoutingIndexingEventService();
    // Errors are dropped from the chain only when some listener is registered for this environment
    // and partition. Without the event service or any listener, error responses stay in the chain
    // for the caller.
    boolean listened = events != null && events.getIndexingEventListenerCount(mEnvironment, mPartition) > 0;
    SearchEngineCommandResponse first = null;
    SearchEngineCommandResponse last = null;
    SearchEngineResponse fatal = null;
    for (SearchEngineResponse response : pResponses) {
      // For example, with listeners and the responses [ok, non-fatal error, fatal error], only ok
      // would be linked, but the fatal error then throws and the chain is never returned. Only the
      // first fatal response is kept for the message.
      if (listened && response.getError() != null) {
        if (response.getError().isFatal() && fatal == null)
          fatal = response;
        continue;
      }
      SearchEngineCommandResponse link = new SearchEngineCommandResponse();
      link.setSearchEngineResponse(response);
      // first and last build a singly linked list in the order of the responses.
      if (last == null)
        first = link;
      else
        last.setNextResponse(link);
      last = link;
    }
    // Thrown only after every response has been looked at, so a fatal error ahead of later
    // responses still ends the command.
    if (fatal != null)
      throw new SearchAdminException("Fatal error of partition " + mPartition.getId() + ": " + fatal.getError());
    return first;
  }

  /**
   * A content item as the document that the engine stores: read when it is stored, so that an
   * item whose content can't be read fails there.
   */
  private static class ContentItemDocument implements IndexableDocument {
    private final UpdateContentItem mCommand;
    private final ContentItemRequest mRequest;
    /**
     * The item is taken from the command once, when the document is built, and every getter reads
     * this same object.
     */
    private final ContentItem mItem;

    ContentItemDocument(UpdateContentItem pCommand, ContentItemRequest pRequest) {
      mCommand = pCommand;
      mRequest = pRequest;
      mItem = pCommand.getContentItem();
    }

    public String getUrl() {
      return mRequest.getDocUrl();
    }

    public String getContent() throws IOException {
      // Only a BasicContentItem provides content, title and doc type; any other item gives null
      // for all three. An IOException from reading goes to the routing call that asked for the
      // content.
      return mItem instanceof BasicContentItem ? ((BasicContentItem) mItem).getContentAsString() : null;
    }

    public String getTitle() {
      return mItem instanceof BasicContentItem ? ((BasicContentItem) mItem).getDocTitle() : null;
    }

    public Language getLanguage() {
      // The item's own language wins. Otherwise the language of the request's options is used, and
      // null when there are no options.
      if (mItem != null && mItem.getLanguage() != null)
        return mItem.getLanguage();
      return mRequest.getOptions() == null ? null : mRequest.getOptions().getLanguage();
    }

    private DocType getDocType() {
      return mItem instanceof BasicContentItem ? ((BasicContentItem) mItem).getDocType() : null;
    }

    public String getFormat() {
      return getDocType() == null ? null : getDocType().name();
    }

    /** The document set of the content source, for a structured item when it is of XHTML type. */
    public String getDocset() {
      ContentSourceReference source = mCommand.getContentSource();
      if (source == null)
        return null;
      try {
        // The XHTML flag is null when the doc type is unknown, TRUE for XHTMLDOC and FALSE for any
        // other type. A RuntimeException from the content source leaves the document without a
        // docset instead of failing the update.
        return source.getDocsetPrefix(getDocType() == null ? null : Boolean.valueOf(DocType.XHTMLDOC.equals(getDocType())));
      } catch (RuntimeException e) {
        return null;
      }
    }

    public String getContentSourceId() {
      return mCommand.getContentSourceId();
    }
  }
}
