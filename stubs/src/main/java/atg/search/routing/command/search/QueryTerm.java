/*
 * Stand-in for the search routing system: a term of an analysed query: its operator, its place in
 * a quoted phrase ("begin", "middle", "end"; null outside a phrase) and its case.
 */
package atg.search.routing.command.search;

public class QueryTerm {
  private TermOp mOp;
  private String mQuote;
  private Case mCase;

  public TermOp getOp() {
    return mOp;
  }

  public void setOp(TermOp pOp) {
    mOp = pOp;
  }

  public String getQuote() {
    return mQuote;
  }

  public void setQuote(String pQuote) {
    mQuote = pQuote;
  }

  public Case getCase() {
    return mCase;
  }

  public void setCase(Case pCase) {
    mCase = pCase;
  }
}
