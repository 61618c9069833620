/*
 * Stand-in for the search routing system: the terms of an analysed query, in query order.
 */
package atg.search.routing.command.search;

import java.util.ArrayList;
import java.util.List;

public class QueryTerms {
  private final List<QueryTerm> mTerms = new ArrayList<QueryTerm>();

  /** The terms (live list). */
  public List<QueryTerm> getTerms() {
    return mTerms;
  }

  public void addTerm(QueryTerm pTerm) {
    mTerms.add(pTerm);
  }
}
