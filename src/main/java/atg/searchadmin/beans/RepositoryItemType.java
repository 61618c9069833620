/*
 * A fixed list of item kinds, with no fields or behaviour of its own.
 */
package atg.searchadmin.beans;

/**
 * The kinds of items that the search admin keeps, as named in messages about them.
 */
public enum RepositoryItemType {
  /**
   * Declaration order sets each constant's ordinal, so inserting a constant shifts the ordinal of
   * every one after it.
   */
  SearchProject, ContentSet, SyncHistory, SyncRule, QueuedTask,
  TermDictionary, Term, Synonym, TermParentNode, TermWeightSet, TermWeight,
  QueryRuleSet, QueryRuleGroup, QueryRule, QueryRuleAction, QueryRulePattern, QueryRuleMacro,
  TPOSet, SAOSet,
  TopicSet, Topic, TopicPattern, TopicMacros,
  FacetSet, Facet, BaseFacetNode
}
