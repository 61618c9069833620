/*
 * Stand-in for the search routing system: the format of an indexed document, as a search can ask
 * for it.
 */
package atg.search.routing.command.search;

import java.util.EnumSet;
import java.util.Iterator;

public enum DocumentFormat {
  UNKNOWN;

  /** The formats in their order. */
  public static Iterator<DocumentFormat> iterator(Class<DocumentFormat> pClass) {
    return EnumSet.allOf(pClass).iterator();
  }
}
