/*
 * Stand-in for the search routing system: what the adapter layer knows of a content source of a
 * search project (the project's content source beans are such references).
 */
package atg.search.adapter.content;

public interface ContentSourceReference {
  /**
   * The id of the content source.
   */
  String getId();

  /**
   * The prefix of the document set that the content source's items are indexed under, for
   * structured (true) or unstructured (false) items.
   */
  String getDocsetPrefix(Boolean pItemIsStructured);
}
