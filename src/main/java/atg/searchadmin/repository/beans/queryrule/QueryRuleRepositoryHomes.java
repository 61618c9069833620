/*
 * Builds two shared sets of query rule bean homes when the class loads, and exposes each home
 * through a public field and a getter. The repository set is built by constructing every
 * _ReposImpl home. Those constructors fill the static repository and item descriptor fields that
 * the repository beans later read, so this class must be initialized before any such bean writes.
 * Each repository bean's getEJBLocalHome also reads its home back through reposImpl.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.datamodel.DataModelException;
import atg.datamodel.Homes;
import atg.searchadmin.repository.beans.InitializeDataModel;

/**
 * The homes of the query rule beans.
 */
public class QueryRuleRepositoryHomes extends Homes {

  private static final long serialVersionUID = 1L;

  /** The homes whose beans are items of the repository */
  public static QueryRuleRepositoryHomes reposImpl;

  /** The homes whose beans hold their own values, kept in no repository */
  public static QueryRuleRepositoryHomes beanImpl;

  static {
    try {
      // The data model is initialized first because the home constructors below look up the
      // repository and its item descriptors.
      InitializeDataModel.initialize();
      reposImpl = new QueryRuleRepositoryHomes(true);
      beanImpl = new QueryRuleRepositoryHomes(false);
    } catch (DataModelException e) {
      // A static initializer can't throw a checked exception, so the failure is rethrown
      // unchecked; the JVM then raises ExceptionInInitializerError here and NoClassDefFoundError
      // on later uses of the class.
      throw new IllegalStateException("The homes of the repository can't be set up", e);
    }
  }

  /** The home of QueryParentNode beans */
  public QueryParentNodeHome mQueryParentNodeHome;

  /** The home of QueryRuleSet beans */
  public QueryRuleSetHome mQueryRuleSetHome;

  /** The home of QueryRuleGroup beans */
  public QueryRuleGroupHome mQueryRuleGroupHome;

  /** The home of QueryRule beans */
  public QueryRuleHome mQueryRuleHome;

  /** The home of QueryRulePattern beans */
  public QueryRulePatternHome mQueryRulePatternHome;

  /** The home of QueryRuleAction beans */
  public QueryRuleActionHome mQueryRuleActionHome;

  /** The home of GlobalQueryRuleSetMacro beans */
  public GlobalQueryRuleSetMacroHome mGlobalQueryRuleSetMacroHome;

  /**
   * Only the true branch assigns homes, so on beanImpl every home field, and so every getter,
   * stays null.
   */
  QueryRuleRepositoryHomes(boolean pRepository) throws DataModelException {
    if (pRepository) {
      mQueryParentNodeHome = new _QueryParentNodeHome_ReposImpl();
      mQueryRuleSetHome = new _QueryRuleSetHome_ReposImpl();
      mQueryRuleGroupHome = new _QueryRuleGroupHome_ReposImpl();
      mQueryRuleHome = new _QueryRuleHome_ReposImpl();
      mQueryRulePatternHome = new _QueryRulePatternHome_ReposImpl();
      mQueryRuleActionHome = new _QueryRuleActionHome_ReposImpl();
      mGlobalQueryRuleSetMacroHome = new _GlobalQueryRuleSetMacroHome_ReposImpl();
    } else {
    }
  }

  public QueryParentNodeHome getQueryParentNodeHome() {
    return mQueryParentNodeHome;
  }

  public QueryRuleSetHome getQueryRuleSetHome() {
    return mQueryRuleSetHome;
  }

  public QueryRuleGroupHome getQueryRuleGroupHome() {
    return mQueryRuleGroupHome;
  }

  public QueryRuleHome getQueryRuleHome() {
    return mQueryRuleHome;
  }

  public QueryRulePatternHome getQueryRulePatternHome() {
    return mQueryRulePatternHome;
  }

  public QueryRuleActionHome getQueryRuleActionHome() {
    return mQueryRuleActionHome;
  }

  public GlobalQueryRuleSetMacroHome getGlobalQueryRuleSetMacroHome() {
    return mGlobalQueryRuleSetMacroHome;
  }
}
