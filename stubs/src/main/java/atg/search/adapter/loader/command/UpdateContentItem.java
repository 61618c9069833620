/*
 * Stand-in for the search routing system: the command to index (add or replace) one content item.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;

public class UpdateContentItem extends ContentItemCommand {
  private static final long serialVersionUID = 1L;

  public UpdateContentItem(ContentItem pContentItem) {
    super(pContentItem);
  }
}
