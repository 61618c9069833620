/*
 * Stand-in for the search routing system: a search query, of which the code uses the modes that
 * a query's text is interpreted in.
 */
package atg.search.routing.command.search;

import java.util.Arrays;
import java.util.Iterator;

public class QueryRequest extends SearchRequest {
  private static final long serialVersionUID = 1L;

  /** How the words of a query combine. */
  public enum Mode {
    /** Every word is required. */
    AND;

    /** The modes in their order. */
    public static Iterator<Mode> getIterator() {
      return Arrays.asList(values()).iterator();
    }
  }
}
