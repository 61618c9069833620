/*
 * Stand-in for the search routing system: the command to remove from the index the content item
 * with the id of the given item.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.content.ContentItem;

public class DeleteContentItemById extends ContentItemCommand {
  private static final long serialVersionUID = 1L;

  public DeleteContentItemById(ContentItem pContentItem) {
    super(pContentItem);
  }
}
