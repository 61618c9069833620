/*
 * Stand-in for the search routing system: a loader command about one content item of a content
 * source. Its search engine request is a ContentItemRequest for that item, on which the indexer
 * sets the item description and the text processing options before sending it.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;
import atg.search.adapter.loader.ContentSourcedLoaderCommand;

public abstract class ContentItemCommand extends ContentSourcedLoaderCommand {
  private static final long serialVersionUID = 1L;

  private final transient ContentItem mContentItem;

  protected ContentItemCommand(ContentItem pContentItem) {
    super(new ContentItemRequest(pContentItem));
    mContentItem = pContentItem;
  }

  /**
   * The content item the command is about.
   */
  public ContentItem getContentItem() {
    return mContentItem;
  }

  protected String paramString() {
    return "item=" + ((mContentItem == null) ? null : mContentItem.getId()) + ", " + super.paramString();
  }
}
