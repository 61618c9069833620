/*
 * Stand-in for the search routing system: the command to assign the loaded topics to the indexed
 * content. Its search engine request is the topic assigner it is given.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.loader.LoaderCommand;
import atg.search.routing.command.indexing.TopicAssigner;

public class AssignTopic extends LoaderCommand {
  private static final long serialVersionUID = 1L;

  /**
   * Sets the topic assigner that the command sends.
   */
  public void setTopicAssigner(TopicAssigner pTopicAssigner) {
    setSearchEngineRequest(pTopicAssigner);
  }
}
