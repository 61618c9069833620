/*
 * Stand-in for the search routing system: one item of content that a content adapter hands to the
 * indexer inside a content item command.
 */
package atg.search.adapter.content;

import atg.search.routing.utils.Language;

public interface ContentItem {
  /**
   * The item id, which identifies the item in the index (often its URL).
   */
  String getId();

  /**
   * The document URL of the item, or null when it has none.
   */
  String getDocUrl();

  /**
   * The language of the item, or null to use the language of the text processing options.
   */
  Language getLanguage();
}
