/*
 * Stand-in for the search routing system: the type of a document that is sent for indexing.
 */
package atg.search.routing.command.indexing;

import java.util.EnumSet;
import java.util.Iterator;

public enum DocType {
  UNKNOWN, XHTMLDOC;

  /** The document types in their order. */
  public static Iterator<DocType> iterator(Class<DocType> pClass) {
    return EnumSet.allOf(pClass).iterator();
  }
}
