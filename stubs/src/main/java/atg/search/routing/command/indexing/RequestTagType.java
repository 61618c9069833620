/*
 * Stand-in for the search routing system: the kind of an indexing request, as
 * IndexingRequest.getRequestEnum gives it.
 */
package atg.search.routing.command.indexing;

public enum RequestTagType {
  /** A load of auxiliary data: a customization such as dictionary terms, query rules or topics. */
  AUXILIARY_DATA_LOAD
}
