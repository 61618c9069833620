/*
 * Submits one AssignTopic command, carrying a new TopicAssigner, through the indexing session. A
 * SearchAdminException is wrapped in IndexLoaderException so the base class reports it as
 * INDEXING_ERROR.
 */
package atg.searchadmin.core.pipeline.indexing;

import atg.search.SearchAdminException;
import atg.search.adapter.loader.command.AssignTopic;
import atg.search.routing.command.indexing.TopicAssigner;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;

/**
 * Assign topics step
 */
public class AssignTopicsProcessor extends AbstractIndexingProcessor {

  /**
   * Revision string for this class.
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/AssignTopicsProcessor.java#2 $"
          + "$Change: 768601 $";

  // ~ Methods
  // ------------------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  protected int runIndexingProcess(IndexingSessionImpl pSession) throws IndexLoaderException {

    TopicAssigner action = new TopicAssigner();

    AssignTopic command = new AssignTopic();
    command.setTopicAssigner(action);

    try {
      pSession.submitCommand(command);
    } catch (SearchAdminException e) {
      throw new IndexLoaderException(e);
    }

    // SUCCESS means only that submitCommand returned without throwing.
    return SUCCESS;
  }
}
