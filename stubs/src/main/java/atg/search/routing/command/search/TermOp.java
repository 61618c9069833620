/*
 * Stand-in for the search routing system: the operator that the analysis of a query finds on a
 * term: required or excluded (REQUIRED, NEGATIVE), the same for the whole document
 * (DOC_REQUIRED, DOC_NEGATIVE), or one of a set of which the document must hold one
 * (DOC_REQ_DISJ).
 */
package atg.search.routing.command.search;

public enum TermOp {
  REQUIRED, NEGATIVE, DOC_REQUIRED, DOC_NEGATIVE, DOC_REQ_DISJ
}
