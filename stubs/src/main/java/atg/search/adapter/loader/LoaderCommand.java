/*
 * Stand-in for the search routing system: a command that an adapter hands to the indexer through
 * an acquire session. A command may carry the search engine request that the indexer sends to the
 * engines for it; commands that only steer the indexer carry none. Commands are serializable, as
 * customization commands are cached with the search project and replayed later.
 */
package atg.search.adapter.loader;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.SearchEngineRequest;

import java.io.Serializable;

public abstract class LoaderCommand implements Serializable {
  private static final long serialVersionUID = 1L;

  private SearchEngineRequest mSearchEngineRequest;

  protected LoaderCommand() {
  }

  protected LoaderCommand(SearchEngineRequest pSearchEngineRequest) {
    mSearchEngineRequest = pSearchEngineRequest;
  }

  /**
   * The request that the indexer sends to the search engines for this command, or null when the
   * command carries none.
   */
  public SearchEngineRequest getSearchEngineRequest() {
    return mSearchEngineRequest;
  }

  protected void setSearchEngineRequest(SearchEngineRequest pSearchEngineRequest) {
    mSearchEngineRequest = pSearchEngineRequest;
  }

  /**
   * The content item the command carries, or null.
   */
  public ContentItem getContentItem() {
    return null;
  }

  /**
   * True when the command carries a content item.
   */
  public boolean hasContentItem() {
    return getContentItem() != null;
  }

  /**
   * The id of the content source the command comes from, or null when it comes from none.
   */
  public String getContentSourceId() {
    return null;
  }

  /**
   * The name of the command, its class name without the package.
   */
  public String getCommandName() {
    return getClass().getSimpleName();
  }

  /**
   * The fields shown by toString, after the command name.
   */
  protected String paramString() {
    return "request=" + mSearchEngineRequest;
  }

  public String toString() {
    return getCommandName() + "[" + paramString() + "]";
  }
}
