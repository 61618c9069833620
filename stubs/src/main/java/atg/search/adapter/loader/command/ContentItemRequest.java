/*
 * Stand-in for the search routing system: the indexing request of a content item command. It
 * holds the content item itself, which the indexing driver turns into the engine's document, and
 * the text processing options the indexer chose for it.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.routing.command.indexing.DocumentCommandProperties;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.Optionable;
import atg.search.routing.command.indexing.Options;

public class ContentItemRequest extends IndexingRequest implements DocumentCommandProperties, Optionable {
  private static final long serialVersionUID = 1L;

  private final transient ContentItem mContentItem;
  private Options mOptions;

  public ContentItemRequest(ContentItem pContentItem) {
    mContentItem = pContentItem;
  }

  /**
   * The content item of the request.
   */
  public ContentItem getContentItem() {
    return mContentItem;
  }

  /**
   * The item's document URL, or its id when it has no URL (items to delete carry only an id).
   */
  public String getDocUrl() {
    if (mContentItem == null) {
      return null;
    }
    return (mContentItem.getDocUrl() != null) ? mContentItem.getDocUrl() : mContentItem.getId();
  }

  /**
   * The text processing options for the item, or null while the indexer has set none.
   */
  public Options getOptions() {
    return mOptions;
  }

  public void setOptions(Options pOptions) {
    mOptions = pOptions;
  }

  public String toString() {
    return "ContentItemRequest[docUrl=" + getDocUrl() + ", options=" + mOptions + "]";
  }
}
