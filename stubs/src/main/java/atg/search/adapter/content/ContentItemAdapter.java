/*
 * Stand-in for the search routing system: a content adapter, which offers one or more content item
 * sources for a content source of a search project.
 */
package atg.search.adapter.content;

import atg.search.adapter.exception.AdapterException;

import java.util.List;

public interface ContentItemAdapter {
  /**
   * Hands the adapter the extra configuration string of its content source adapter.
   */
  void setConfiguration(String pConfiguration);

  /**
   * Ids of all content item sources that this adapter offers.
   */
  List<String> enumerateContentItemSources();

  /**
   * True when a content source that selects no item source means all of them.
   */
  boolean isIncludeAllSources();

  /**
   * The content item source with the given id.
   */
  ContentItemSource getContentItemSource(String pId) throws AdapterException;

  /**
   * Releases what the adapter keeps for the content source with the given id, before that content
   * source is deleted.
   */
  void cleanupBeforeDeletion(String pContentSourceId) throws AdapterException;
}
