/*
 * Stores query rule sets as trees in the repository. A set holds ordered groups, a group holds
 * further groups and ordered rules, and a rule holds lists of patterns and actions; global macros
 * are shared beside all of them. Each public change first loads items through the find methods and
 * checks uniqueness with findChildGroup, findChildRule or checkQueryRuleSetName. It then lets the
 * new… helpers create and place items, renumberGroups or renumberRules rewrite seq values, and
 * touchQueryRuleSet walk up to the set to stamp it. Deletes, the macro delete and the import each
 * run in one transaction, whose rollback flag is cleared only after the last step. Export walks
 * the tree depth first, groups before rules.
 */
package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.beans.queryrule.QueryParentNode;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleAction;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRulePattern;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.CopyUtil;
import atg.xml.XMLFileEntityResolver;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <p>
 * Implementation for {@code QueryRuleService}: query rule sets hold a tree of query rule groups,
 * groups hold query rules, and rules hold their patterns and actions; global query rule set macros
 * are shared by all sets. All of them are items of the repository.
 * </p>
 * <p>
 * Names are unique: a set's among all sets, a group's among the groups of its parent, a rule's
 * among the rules of its group, a macro's among all macros; a pattern (or an action) of a rule is
 * a duplicate when the rule has one with the same text and language. The order of the groups of a
 * parent and of the rules of a group is the order of their lists, and each one's <code>seq</code>
 * is its position there. Any change to a set or to what it holds updates its
 * <code>lastModified</code>.
 * </p>
 * <p>
 * The export writes, and the import reads (with {@link QueryRuleSetParser}):
 * </p>
 * <pre>
 * &lt;queryMgr&gt;
 *   &lt;globalMacros&gt;&lt;macro name="..." def="..."/&gt;&lt;/globalMacros&gt;
 *   &lt;queryTree&gt;
 *     &lt;queryGroup _name="..."&gt;
 *       &lt;queryGroup _name="..."&gt;...&lt;/queryGroup&gt;
 *       &lt;queryRule _name="..."&gt;
 *         &lt;pattern bEnabled="true" bLanguage="en" bGroups="..." cWgt="100"&gt;text&lt;/pattern&gt;
 *         &lt;action bEnabled="true" bLanguage="en"&gt;text&lt;/action&gt;
 *       &lt;/queryRule&gt;
 *     &lt;/queryGroup&gt;
 *   &lt;/queryTree&gt;
 * &lt;/queryMgr&gt;
 * </pre>
 * 
 * @see atg.searchadmin.repository.service.QueryRuleService
 */
public class QueryRuleServiceImpl extends QueryRuleRepositoryService implements QueryRuleService {

  /**
   * What the import does with a global macro whose name is taken: skip keeps the macro there is,
   * override gives it the imported definition.
   */
  public static enum CreatingGlobalMacroMethod {
    /**
     * Only override changes an existing macro; skip, like a null method, returns the existing
     * macro untouched.
     */
    skip, override
  }

  /**
   * Position for an item that goes after all the others.
   */
  private static final int LAST = -1;

  /**
   * Weight written for a pattern that has none, the weight that a new pattern is given.
   */
  static final int DEFAULT_PATTERN_WEIGHT = 100;

  /** Prefix of the result of a delete when the item is not there. */
  private static final String NOT_FOUND_PREFIX = "ID: ";

  // export format
  private static final String TAG_QUERY_MGR = "queryMgr";
  /**
   * Element names written by exportQueryRuleSetToString and writeGroup; changing one changes the
   * exported format.
   */
  private static final String TAG_GLOBAL_MACROS = "globalMacros";
  private static final String TAG_MACRO = "macro";
  private static final String TAG_QUERY_TREE = "queryTree";
  private static final String TAG_QUERY_GROUP = "queryGroup";
  private static final String TAG_QUERY_RULE = "queryRule";
  private static final String TAG_PATTERN = "pattern";
  private static final String TAG_ACTION = "action";
  /**
   * Written on groups, rules, patterns and actions only when the export is asked for ids; macros
   * never carry it.
   */
  private static final String ATTR_ID = "_id";
  private static final String ATTR_NAME = "_name";
  /**
   * Macros use plain name and def attributes, unlike the _name attribute of groups and rules.
   */
  private static final String ATTR_MACRO_NAME = "name";
  private static final String ATTR_MACRO_DEFINITION = "def";
  /**
   * Attributes of patterns and actions; bGroups and cWgt are written on patterns only.
   */
  private static final String ATTR_ENABLED = "bEnabled";
  private static final String ATTR_LANGUAGE = "bLanguage";
  private static final String ATTR_GROUPS = "bGroups";
  private static final String ATTR_WEIGHT = "cWgt";

  // -------------------------------------
  // Properties
  // -------------------------------------

  private ContentService mContentService;

  /**
   * Returns the content service, which knows the projects that use a query rule set.
   * @return the content service
   */
  public ContentService getContentService() {
    // May be null; removeFromProjects then skips the project update.
    return mContentService;
  }

  /**
   * Sets the content service.
   * @param pContentService the content service
   */
  public void setContentService(ContentService pContentService) {
    mContentService = pContentService;
  }

  // -------------------------------------
  // Query rule sets
  // -------------------------------------

  /**
   * Find all query rule sets, in the order of their names.
   * @return a Collection of QueryRuleSet objects found in the repository; empty when none can be found
   */
  public Collection<QueryRuleSet> getAllQueryRuleSets() {
    try {
      // A finder failure is logged and gives an empty list, the same result as having no sets, so
      // callers can iterate without a check.
      return getRepositoryHomes().getQueryRuleSetHome().findAll();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("Can't find the query rule sets", e);
      }
      return Collections.emptyList();
    }
  }

  /**
   * Find query rule set by id.
   * @param pId A string containing query rule set id.
   * @return the query rule set
   * @throws ItemNotFoundException when there is no query rule set with this id
   */
  public QueryRuleSet findQueryRuleSetById(String pId) throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getQueryRuleSetHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      // The finder failure becomes the service's not-found exception, carrying the id and the item
      // type.
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRuleSet, e);
    }
  }

  /**
   * Find query rule set by name.
   * @param pName specified name
   * @return the query rule set
   * @throws ItemNotFoundException when there is no query rule set with this name
   */
  public QueryRuleSet findQueryRuleSetByName(String pName) throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getQueryRuleSetHome().findByName(pName);
    } catch (FinderException e) {
      // The id is unknown here, so null stands in its place and the name is passed instead;
      // checkQueryRuleSetName, isQueryRuleSetNameTaken and the import read this exception as "the
      // name is free".
      throw new ItemNotFoundException(null, pName, RepositoryItemType.QueryRuleSet, e);
    }
  }

  /**
   * Creates a new query rule set with the specified name and description.
   * @param pName name of the query rule set
   * @param pDescription description of the query rule set
   * @return the newly created QueryRuleSet
   * @throws CreateException when query rule set cannot be created
   * @throws DuplicateItemNameException when a query rule set of this name exists
   */
  public QueryRuleSet createQueryRuleSet(String pName, String pDescription)
    throws CreateException, DuplicateItemNameException {
    // A null id means no existing set may hold the name at all.
    checkQueryRuleSetName(null, pName);
    return newQueryRuleSet(pName, pDescription);
  }

  /**
   * Updates the name and the description of a query rule set.
   * @param pQueryRuleSetId id of the query rule set
   * @param pNameToValidate new name of the query rule set
   * @param pDescription new description of the query rule set
   * @return updated query rule set
   * @throws DuplicateItemNameException when another query rule set has this name
   * @throws ItemNotFoundException when there is no query rule set with this id
   */
  public QueryRuleSet updateQueryRuleSet(String pQueryRuleSetId, String pNameToValidate, String pDescription)
    throws DuplicateItemNameException, ItemNotFoundException {
    // The set is loaded first, so an unknown id fails with ItemNotFoundException before the name
    // is checked.
    QueryRuleSet queryRuleSet = findQueryRuleSetById(pQueryRuleSetId);
    // Passing the set's own id lets it keep its current name, since only a name held by a
    // different id is refused.
    checkQueryRuleSetName(pQueryRuleSetId, pNameToValidate);
    queryRuleSet.setName(pNameToValidate);
    queryRuleSet.setDescription(pDescription);
    // Name and description go out in one write together with the new lastModified.
    updateLastModifiedAndSave(queryRuleSet);
    return queryRuleSet;
  }

  /**
   * Renames a query rule set; its description stays.
   * @param pQueryRuleSetId id of the query rule set
   * @param pNameToValidate new name of the query rule set
   * @return updated query rule set
   * @throws DuplicateItemNameException when another query rule set has this name
   * @throws ItemNotFoundException when there is no query rule set with this id
   */
  public QueryRuleSet renameQueryRuleSet(String pQueryRuleSetId, String pNameToValidate)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRuleSet queryRuleSet = findQueryRuleSetById(pQueryRuleSetId);
    checkQueryRuleSetName(pQueryRuleSetId, pNameToValidate);
    queryRuleSet.setName(pNameToValidate);
    // Same path as updateQueryRuleSet, but the description is left as it is.
    updateLastModifiedAndSave(queryRuleSet);
    return queryRuleSet;
  }

  /**
   * Deletes a query rule set with all its groups, rules, patterns and actions; the projects that
   * use it no longer do.
   * @param pQueryRuleSetId id of the query rule set
   * @return name of the deleted set, or "ID: " and the id when there is no such set
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when the transaction fails
   */
  public String deleteQueryRuleSet(String pQueryRuleSetId)
    throws RemoveException, TransactionDemarcationException {
    QueryRuleSet queryRuleSet;
    try {
      queryRuleSet = findQueryRuleSetById(pQueryRuleSetId);
    } catch (ItemNotFoundException e) {
      if (isLoggingTrace()) {
        logTrace("The query rule set doesn't exist: " + pQueryRuleSetId, e);
      }
      // An unknown id is not an error here: the caller gets the prefix and the id instead of a
      // name, e.g. "ID: " followed by the id.
      return NOT_FOUND_PREFIX + pQueryRuleSetId;
    }
    // The name is kept before anything is removed, so it can be returned afterwards.
    String name = queryRuleSet.getName();
    TransactionDemarcation td = beginTransaction();
    // Stays true until every removal below has succeeded, so an exception from any step makes
    // endTransaction roll the whole delete back.
    boolean rollback = true;
    try {
      // The projects lose their selection of the set before any of its items are removed.
      removeFromProjects(pQueryRuleSetId);
      // Each top-level group goes with everything below it; the list is copied first because the
      // removals run while it is being gone through.
      for (QueryRuleGroup group : QueryRuleServiceImpl.<QueryRuleGroup>snapshot(queryRuleSet.getChildQueryRuleGroups())) {
        removeGroupTree(group);
      }
      // The set itself goes last, once nothing under it remains.
      queryRuleSet.remove();
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
    return name;
  }

  /**
   * Copies a query rule set, with all it holds, under a name made from the copy templates.
   * @param pSourceId id of the copied query rule set
   * @param pFirstCopyTemplate template of the name of a first copy
   * @param pCopyTemplate template of the name of a further copy
   * @return the new query rule set
   * @throws CreateException when the copy can't be created
   * @throws ItemNotFoundException when there is no query rule set with this id
   * @throws DuplicateItemNameException when the name of the copy is taken
   */
  public QueryRuleSet copyQueryRuleSet(String pSourceId, String pFirstCopyTemplate, String pCopyTemplate)
    throws CreateException, ItemNotFoundException, DuplicateItemNameException {
    QueryRuleSet source = findQueryRuleSetById(pSourceId);
    String name = CopyUtil.getNextCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate);
    // Each pass feeds the last candidate back into CopyUtil until no set has that name, so the
    // copy never takes an existing set's name.
    while (isQueryRuleSetNameTaken(name)) {
      name = CopyUtil.getNextCopyItemName(name, pFirstCopyTemplate, pCopyTemplate);
    }
    // Checked once more with a null id, so a set holding the chosen name is refused.
    checkQueryRuleSetName(null, name);
    QueryRuleSet copy = newQueryRuleSet(name, source.getDescription());
    // The source's groups are copied in order, each appended to the copy under its own name; they
    // stay unique because the source's names were.
    for (QueryRuleGroup group : QueryRuleServiceImpl.<QueryRuleGroup>snapshot(source.getChildQueryRuleGroups())) {
      copyGroupTree(group, copy, LAST, group.getName());
    }
    // copyGroupTree does not stamp this set, so it is stamped here once all copying is done.
    updateLastModifiedAndSave(copy);
    return copy;
  }

  // -------------------------------------
  // Query parent nodes and query rule groups
  // -------------------------------------

  /**
   * Finds query parent node (a query rule set or a query rule group) by id.
   * @param pId specified id
   * @return the node
   * @throws ItemNotFoundException when there is no node with this id
   */
  public QueryParentNode findQueryParentNodeById(String pId) throws ItemNotFoundException {
    try {
      // A parent node may be a set or a group; both are found through the parent node home by id.
      return getRepositoryHomes().getQueryParentNodeHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRuleGroup, e);
    }
  }

  /**
   * Finds QueryRuleGroup by id.
   * @param pId A string containing query rule group id.
   * @return the query rule group
   * @throws ItemNotFoundException when there is no query rule group with this id
   */
  public QueryRuleGroup findQueryRuleGroupById(String pId) throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getQueryRuleGroupHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRuleGroup, e);
    }
  }

  /**
   * Finds QueryRuleGroup by name and parent id.
   * @param pName name of the query rule group
   * @param pParentId id of the parent node
   * @return the query rule group, or null when the parent has no group of this name
   */
  public QueryRuleGroup findQueryRuleGroupByNameAndParentId(String pName, String pParentId) {
    try {
      return getRepositoryHomes().getQueryRuleGroupHome().findByNameAndParentId(pName, pParentId);
    } catch (FinderException e) {
      // A finder failure gives null rather than an exception, so callers must check for it.
      return null;
    }
  }

  /**
   * Creates query rule groups at the end of a parent node's groups. Blank names are skipped.
   * @param pParentId id of the parent, a query rule set or a query rule group
   * @param pNames names of the groups
   * @return the new groups
   * @throws CreateException when a group can't be created
   * @throws ItemNotFoundException when there is no parent with this id
   * @throws DuplicateItemNamesException when the parent has groups of some of the names, or the
   *   names repeat; nothing is created then
   */
  public QueryRuleGroup[] createQueryRuleGroups(String pParentId, String[] pNames)
    throws CreateException, ItemNotFoundException, DuplicateItemNamesException {
    // The parent is loaded first, so an unknown id fails before any name is checked.
    QueryParentNode parent = findQueryParentNodeById(pParentId);
    List<String> names = new ArrayList<String>();
    Set<String> duplicates = new LinkedHashSet<String>();
    // A null array counts as no names: the loop ends at once and no group is created.
    for (int i = 0; pNames != null && i < pNames.length; i++) {
      String name = pNames[i];
      if (StringUtils.isBlank(name)) {
        continue;
      }
      // A name is a duplicate when an earlier entry has it or the parent holds it. E.g. names a,
      // b, a with b existing: b is caught by the parent check, the second a by the list check, and
      // the exception lists b then a.
      if (names.contains(name) || findChildGroup(parent, name, null) != null) {
        duplicates.add(name);
      }
      // Duplicates still join names, so a further repeat is caught against the list; the set keeps
      // each duplicate once.
      names.add(name);
    }
    // Every name is checked before anything is created, so a refusal leaves the parent unchanged.
    if (!duplicates.isEmpty()) {
      throw new DuplicateItemNamesException(RepositoryItemType.QueryRuleGroup,
                                            duplicates.toArray(new String[duplicates.size()]));
    }
    QueryRuleGroup[] groups = new QueryRuleGroup[names.size()];
    for (int i = 0; i < groups.length; i++) {
      // LAST appends, so the new groups follow the existing ones in the order of the array.
      groups[i] = newQueryRuleGroup(names.get(i), parent, LAST);
    }
    // The set is stamped once for the whole batch, even when no group was made.
    touchQueryRuleSet(parent);
    return groups;
  }

  /**
   * Creates a query rule group under a parent node.
   * @param pName name of the group
   * @param pParent the query rule set or group that holds it
   * @param pIndex position among the parent's groups, or -1 for the end
   * @param pCheckName true to refuse a name that the parent's groups have already
   * @return the new group
   * @throws CreateException when the group can't be created
   * @throws DuplicateItemNameException when the name is checked and taken
   */
  public QueryRuleGroup createQueryRuleGroup(String pName, QueryParentNode pParent, int pIndex, boolean pCheckName)
    throws CreateException, DuplicateItemNameException {
    // With pCheckName false the name is not checked, and two groups of one parent may then share
    // it.
    if (pCheckName && findChildGroup(pParent, pName, null) != null) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRuleGroup);
    }
    // Placed with insert: -1 or a position past the end appends, any other value shifts the later
    // groups down one.
    QueryRuleGroup group = newQueryRuleGroup(pName, pParent, pIndex);
    touchQueryRuleSet(pParent);
    return group;
  }

  /**
   * Renames a query rule group.
   * @param pQueryRuleGroupId id of the group
   * @param pNameToValidate new name
   * @return the group
   * @throws DuplicateItemNameException when another group of the same parent has this name
   * @throws ItemNotFoundException when there is no group with this id
   */
  public QueryRuleGroup renameQueryRuleGroup(String pQueryRuleGroupId, String pNameToValidate)
    throws DuplicateItemNameException, ItemNotFoundException {
    QueryRuleGroup group = findQueryRuleGroupById(pQueryRuleGroupId);
    // The group itself is excluded from the search, so renaming it to its current name passes.
    if (findChildGroup(group.getParentNode(), pNameToValidate, group) != null) {
      throw new DuplicateItemNameException(pNameToValidate, RepositoryItemType.QueryRuleGroup);
    }
    group.setName(pNameToValidate);
    // Only the group is written; its seq and its parent's list stay as they are.
    group.writeInstance();
    // touchQueryRuleSet walks up from the group through its parents to the set.
    touchQueryRuleSet(group);
    return group;
  }

  /**
   * Deletes a query rule group with the groups and rules below it.
   * @param pQueryRuleGroupId id of the group
   * @return name of the deleted group, or "ID: " and the id when there is no such group
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when the transaction fails
   */
  public String deleteQueryRuleGroup(String pQueryRuleGroupId)
    throws RemoveException, TransactionDemarcationException {
    QueryRuleGroup group;
    try {
      group = findQueryRuleGroupById(pQueryRuleGroupId);
    } catch (ItemNotFoundException e) {
      if (isLoggingTrace()) {
        logTrace("The query rule group doesn't exist: " + pQueryRuleGroupId, e);
      }
      return NOT_FOUND_PREFIX + pQueryRuleGroupId;
    }
    String name = group.getName();
    // The parent is read before the tree is removed, so its list can be fixed afterwards.
    QueryParentNode parent = group.getParentNode();
    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      // Removes the subtree bottom up: child groups, then rules with their patterns and actions,
      // then the group.
      removeGroupTree(group);
      // A group without a parent has no list to fix and no set to stamp.
      if (parent != null) {
        parent.getChildQueryRuleGroups().remove(group);
        // The remaining groups get seq 0 to n-1 again; e.g. removing the group at seq 1 of 0, 1, 2
        // moves the last one from 2 to 1.
        renumberGroups(parent);
        parent.writeInstance();
        touchQueryRuleSet(parent);
      }
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
    return name;
  }

  /**
   * Copies a query rule group, with all it holds, beside itself under a name made from the copy
   * templates.
   * @param pId id of the copied group
   * @param pFirstCopyTemplate template of the name of a first copy
   * @param pCopyTemplate template of the name of a further copy
   * @return the new group, right after the copied one
   * @throws ItemNotFoundException when there is no group with this id
   * @throws DuplicateItemNameException when the name of the copy is taken
   * @throws CreateException when the copy can't be created
   */
  public QueryRuleGroup copyQueryRuleGroup(String pId, String pFirstCopyTemplate, String pCopyTemplate)
    throws ItemNotFoundException, DuplicateItemNameException, CreateException {
    QueryRuleGroup source = findQueryRuleGroupById(pId);
    QueryParentNode parent = source.getParentNode();
    String name = CopyUtil.getNextCopyItemName(source.getName(), pFirstCopyTemplate, pCopyTemplate);
    // Names are compared only among the source's siblings, since the copy stays under the same
    // parent.
    while (findChildGroup(parent, name, null) != null) {
      name = CopyUtil.getNextCopyItemName(name, pFirstCopyTemplate, pCopyTemplate);
    }
    // The copy goes right after the source: with the source at position 2 the index is 3; when the
    // source is last, insert appends.
    int index = parent.getChildQueryRuleGroups().indexOf(source) + 1;
    // copyGroupTree copies the subtree recursively and renumbers the parent's groups.
    QueryRuleGroup copy = copyGroupTree(source, parent, index, name);
    touchQueryRuleSet(parent);
    return copy;
  }

  /**
   * Copies a query rule group, with all it holds, under a parent node.
   * @param pId id of the copied group
   * @param pParentId id of the parent, a query rule set or group
   * @param pQuerySortVal position among the parent's groups, or -1 for the end
   * @return the new group
   * @throws ItemNotFoundException when there is no group or parent with these ids
   * @throws DuplicateItemNameException when the parent has a group of this name
   * @throws CreateException when the copy can't be created
   */
  public QueryRuleGroup copyQueryRuleGroup(String pId, String pParentId, int pQuerySortVal)
    throws ItemNotFoundException, DuplicateItemNameException, CreateException {
    QueryRuleGroup source = findQueryRuleGroupById(pId);
    QueryParentNode parent = findQueryParentNodeById(pParentId);
    // The copy keeps the source's name, so the target must not hold a group of that name; copying
    // under the source's own parent is therefore always refused.
    if (findChildGroup(parent, source.getName(), null) != null) {
      throw new DuplicateItemNameException(source.getName(), RepositoryItemType.QueryRuleGroup);
    }
    // pQuerySortVal goes straight to insert, so -1 or a value past the end appends.
    QueryRuleGroup copy = copyGroupTree(source, parent, pQuerySortVal, source.getName());
    touchQueryRuleSet(parent);
    return copy;
  }

  /**
   * Moves a query rule group, with all it holds, under a parent node, or to another position
   * under its own.
   * @param pId id of the moved group
   * @param pTargetId id of the new parent, a query rule set or group
   * @param pQuerySortVal position among the parent's groups, or -1 for the end
   * @return the moved group
   * @throws ItemNotFoundException when there is no group or parent with these ids
   * @throws DuplicateItemNameException when the new parent has another group of this name
   * @throws CreateException when the new parent is the group itself or lies below it
   */
  public QueryRuleGroup transferQueryRuleGroup(String pId, String pTargetId, int pQuerySortVal)
    throws ItemNotFoundException, DuplicateItemNameException, CreateException {
    QueryRuleGroup group = findQueryRuleGroupById(pId);
    QueryParentNode target = findQueryParentNodeById(pTargetId);
    // Walks from the target up through its parents; meeting the moved group means the target is
    // the group or lies below it. E.g. moving A under its child B visits B, then A, and throws.
    // parentOf gives null at the set, which ends the walk.
    for (QueryParentNode node = target; node != null; node = parentOf(node)) {
      if (node.getId().equals(group.getId())) {
        throw new CreateException("The query rule group " + group.getName() + " can't be moved below itself");
      }
    }
    // The group itself is excluded, so moving it within its own parent passes the check.
    if (findChildGroup(target, group.getName(), group) != null) {
      throw new DuplicateItemNameException(group.getName(), RepositoryItemType.QueryRuleGroup);
    }
    QueryParentNode oldParent = group.getParentNode();
    if (oldParent != null) {
      // The group leaves the old list before insertion, so within one parent pQuerySortVal counts
      // positions without it. E.g. A, B, C with A moved to 1: removal leaves B, C and insertion
      // gives B, A, C.
      oldParent.getChildQueryRuleGroups().remove(group);
      renumberGroups(oldParent);
      oldParent.writeInstance();
    }
    // The parent link is written before the group joins the target's list.
    group.setParentNode(target);
    group.writeInstance();
    insert(target.getChildQueryRuleGroups(), group, pQuerySortVal);
    // Both lists end with contiguous seq values: the old one renumbered above, the target one
    // here.
    renumberGroups(target);
    target.writeInstance();
    // Both sets are stamped; a move inside one set stamps the same set twice.
    if (oldParent != null) {
      touchQueryRuleSet(oldParent);
    }
    touchQueryRuleSet(target);
    return group;
  }

  // -------------------------------------
  // Query rules
  // -------------------------------------

  /**
   * Finds QueryRule by id.
   * @param pId A string containing query rule id.
   * @return the query rule
   * @throws ItemNotFoundException when there is no query rule with this id
   */
  public QueryRule findQueryRuleById(String pId) throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getQueryRuleHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRule, e);
    }
  }

  /**
   * Creates a query rule, without patterns and actions, at the end of a group's rules.
   * @param pParentId id of the query rule group
   * @param pNameToValidate name of the rule
   * @return the new rule
   * @throws ItemNotFoundException when there is no group with this id
   * @throws CreateException when the rule can't be created
   * @throws DuplicateItemNameException when the group has a rule of this name
   */
  public QueryRule createQueryRule(String pParentId, String pNameToValidate)
    throws ItemNotFoundException, CreateException, DuplicateItemNameException {
    // The group is loaded by id, then the other overload checks the name and creates the rule.
    return createQueryRule(pNameToValidate, findQueryRuleGroupById(pParentId));
  }

  /**
   * Creates a query rule, without patterns and actions, at the end of a group's rules.
   * @param pName name of the rule
   * @param pGroup the query rule group
   * @return the new rule
   * @throws CreateException when the rule can't be created
   * @throws DuplicateItemNameException when the group has a rule of this name
   */
  public QueryRule createQueryRule(String pName, QueryRuleGroup pGroup)
    throws CreateException, DuplicateItemNameException {
    // Names are unique only within the group; rules of other groups may share them.
    if (findChildRule(pGroup, pName, null) != null) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRule);
    }
    // Appended after the group's other rules, with its seq set by renumberRules.
    QueryRule rule = newQueryRule(pName, pGroup, LAST);
    touchQueryRuleSet(pGroup);
    return rule;
  }

  /**
   * Creates a query rule with patterns and actions at the end of a group's rules. The arrays
   * describe the rows of the patterns and of the actions, by position; a row with a blank text is
   * skipped, and a null weight leaves a pattern without weight.
   * @param pParentId id of the query rule group
   * @param pNameToValidate name of the rule
   * @param pPatternTexts pattern texts
   * @param pPatternEnabled whether each pattern is enabled
   * @param pPatternLanguages pattern languages
   * @param pPatternGroups pattern groups
   * @param pPatternWeights pattern weights
   * @param pActionTexts action texts
   * @param pActionEnabled whether each action is enabled
   * @param pActionLanguages action languages
   * @return the new rule
   * @throws CreateException when the rule, a pattern or an action can't be created
   * @throws DuplicateItemNameException when the group has a rule of this name
   * @throws DuplicateItemNamesException when patterns (or actions) repeat; nothing is created then
   * @throws ItemNotFoundException when there is no group with this id
   */
  public QueryRule createQueryRule(String pParentId, String pNameToValidate, String[] pPatternTexts,
                                   boolean[] pPatternEnabled, String[] pPatternLanguages, String[] pPatternGroups,
                                   Integer[] pPatternWeights, String[] pActionTexts, boolean[] pActionEnabled,
                                   String[] pActionLanguages)
    throws CreateException, DuplicateItemNameException, DuplicateItemNamesException, ItemNotFoundException {
    QueryRuleGroup group = findQueryRuleGroupById(pParentId);
    // All three checks run before anything is created, so a refused call creates neither the rule
    // nor any pattern or action.
    if (findChildRule(group, pNameToValidate, null) != null) {
      throw new DuplicateItemNameException(pNameToValidate, RepositoryItemType.QueryRule);
    }
    // Patterns and actions are checked separately, so a pattern and an action with the same text
    // don't clash.
    checkDuplicateRows(pPatternTexts, pPatternLanguages, RepositoryItemType.QueryRulePattern);
    checkDuplicateRows(pActionTexts, pActionLanguages, RepositoryItemType.QueryRuleAction);
    // newQueryRule writes the rule empty; it is written again once its patterns and actions are
    // set.
    QueryRule rule = newQueryRule(pNameToValidate, group, LAST);
    // A new rule has no patterns to reuse, so setPatterns creates one per non-blank row.
    setPatterns(rule, pPatternTexts, pPatternEnabled, pPatternLanguages, pPatternGroups, pPatternWeights);
    setActions(rule, pActionTexts, pActionEnabled, pActionLanguages);
    rule.writeInstance();
    touchQueryRuleSet(group);
    return rule;
  }

  /**
   * Renames a query rule.
   * @param pQueryRuleId id of the rule
   * @param pNameToValidate new name
   * @return the rule
   * @throws ItemNotFoundException when there is no rule with this id
   * @throws DuplicateItemNameException when another rule of the group has this name
   */
  public QueryRule renameQueryRule(String pQueryRuleId, String pNameToValidate)
    throws ItemNotFoundException, DuplicateItemNameException {
    QueryRule rule = findQueryRuleById(pQueryRuleId);
    // With a null group findChildRule finds nothing, and any name passes.
    if (findChildRule(rule.getQueryRuleGroup(), pNameToValidate, rule) != null) {
      throw new DuplicateItemNameException(pNameToValidate, RepositoryItemType.QueryRule);
    }
    rule.setName(pNameToValidate);
    rule.writeInstance();
    touchQueryRuleSet(rule.getQueryRuleGroup());
    return rule;
  }

  /**
   * Updates a query rule: its name, and its patterns and actions, which become those of the rows
   * of the arrays (as for
   * {@link #createQueryRule(String, String, String[], boolean[], String[], String[], Integer[], String[], boolean[], String[])}).
   * The rule's patterns and actions are reused in their order, those left over are removed.
   * @param pQueryRuleId id of the rule
   * @param pNameToValidate name of the rule
   * @param pPatternTexts pattern texts
   * @param pPatternEnabled whether each pattern is enabled
   * @param pPatternLanguages pattern languages
   * @param pPatternGroups pattern groups
   * @param pPatternWeights pattern weights
   * @param pActionTexts action texts
   * @param pActionEnabled whether each action is enabled
   * @param pActionLanguages action languages
   * @return the rule
   * @throws CreateException when a pattern or an action can't be created
   * @throws DuplicateItemNameException when another rule of the group has this name
   * @throws DuplicateItemNamesException when patterns (or actions) repeat; nothing changes then
   * @throws ItemNotFoundException when there is no rule with this id
   * @throws EJBException when the rule can't be written
   * @throws RemoveException when a pattern or an action can't be removed
   */
  public QueryRule updateQueryRule(String pQueryRuleId, String pNameToValidate, String[] pPatternTexts,
                                   boolean[] pPatternEnabled, String[] pPatternLanguages, String[] pPatternGroups,
                                   Integer[] pPatternWeights, String[] pActionTexts, boolean[] pActionEnabled,
                                   String[] pActionLanguages)
    throws CreateException, DuplicateItemNameException, DuplicateItemNamesException, ItemNotFoundException,
    EJBException, RemoveException {
    QueryRule rule = findQueryRuleById(pQueryRuleId);
    // The checks come first, so a duplicate name or repeated row leaves the rule as it was.
    if (findChildRule(rule.getQueryRuleGroup(), pNameToValidate, rule) != null) {
      throw new DuplicateItemNameException(pNameToValidate, RepositoryItemType.QueryRule);
    }
    checkDuplicateRows(pPatternTexts, pPatternLanguages, RepositoryItemType.QueryRulePattern);
    checkDuplicateRows(pActionTexts, pActionLanguages, RepositoryItemType.QueryRuleAction);
    // The new name is set on the bean here and goes out with the write below.
    rule.setName(pNameToValidate);
    // Copied before setPatterns and setActions replace the lists, so the items no longer used can
    // be found afterwards.
    List<QueryRulePattern> oldPatterns = snapshot(rule.getRulePatterns());
    List<QueryRuleAction> oldActions = snapshot(rule.getRuleActions());
    List<QueryRulePattern> patterns =
      setPatterns(rule, pPatternTexts, pPatternEnabled, pPatternLanguages, pPatternGroups, pPatternWeights);
    List<QueryRuleAction> actions = setActions(rule, pActionTexts, pActionEnabled, pActionLanguages);
    rule.writeInstance();
    // Items not reused are removed only after the rule is written without them. E.g. old P1, P2,
    // P3 and two non-blank rows: P1 and P2 are refilled and P3 is removed.
    for (QueryRulePattern pattern : oldPatterns) {
      if (!patterns.contains(pattern)) {
        pattern.remove();
      }
    }
    for (QueryRuleAction action : oldActions) {
      if (!actions.contains(action)) {
        action.remove();
      }
    }
    touchQueryRuleSet(rule.getQueryRuleGroup());
    return rule;
  }

  /**
   * Deletes a query rule with its patterns and actions.
   * @param pQueryRuleId id of the rule
   * @return name of the deleted rule, or "ID: " and the id when there is no such rule
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when the transaction fails
   */
  public String deleteQueryRule(String pQueryRuleId) throws RemoveException, TransactionDemarcationException {
    QueryRule rule;
    try {
      rule = findQueryRuleById(pQueryRuleId);
    } catch (ItemNotFoundException e) {
      if (isLoggingTrace()) {
        logTrace("The query rule doesn't exist: " + pQueryRuleId, e);
      }
      // As in the other deletes, an unknown id gives the prefix and the id instead of an
      // exception.
      return NOT_FOUND_PREFIX + pQueryRuleId;
    }
    String name = rule.getName();
    QueryRuleGroup group = rule.getQueryRuleGroup();
    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      removeRule(rule);
      if (group != null) {
        // The rule also leaves its group's list, and the rules after it move up one in seq.
        group.getChildQueryRules().remove(rule);
        renumberRules(group);
        group.writeInstance();
        touchQueryRuleSet(group);
      }
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
    return name;
  }

  /**
   * Copies a query rule, with its patterns and actions, into a group. The position is that of the
   * group's tree, where the group's groups come before its rules.
   * @param pId id of the copied rule
   * @param pParentId id of the group
   * @param pQuerySortVal position in the group's tree, or -1 for the end
   * @return the new rule
   * @throws CreateException when the copy can't be created
   * @throws DuplicateItemNameException when the group has a rule of this name
   * @throws ItemNotFoundException when there is no rule or group with these ids
   */
  public QueryRule copyQueryRule(String pId, String pParentId, int pQuerySortVal)
    throws CreateException, DuplicateItemNameException, ItemNotFoundException {
    QueryRule source = findQueryRuleById(pId);
    QueryRuleGroup group = findQueryRuleGroupById(pParentId);
    // The copy keeps its name, so a group that already holds a rule of that name, the source's own
    // group included, is refused.
    if (findChildRule(group, source.getName(), null) != null) {
      throw new DuplicateItemNameException(source.getName(), RepositoryItemType.QueryRule);
    }
    // pQuerySortVal counts the group's child groups first and ruleIndex subtracts them; e.g. with
    // 2 child groups, tree position 4 becomes rule position 2.
    QueryRule copy = copyRule(source, group, ruleIndex(group, pQuerySortVal), source.getName());
    touchQueryRuleSet(group);
    return copy;
  }

  /**
   * Moves a query rule into a group, or to another position in its own. The position is that of
   * the group's tree, where the group's groups come before its rules.
   * @param pId id of the moved rule
   * @param pParentId id of the group
   * @param pQuerySortVal position in the group's tree, or -1 for the end
   * @return the moved rule
   * @throws DuplicateItemNameException when the group has another rule of this name
   * @throws CreateException when the rule can't be written
   * @throws ItemNotFoundException when there is no rule or group with these ids
   */
  public QueryRule transferQueryRule(String pId, String pParentId, int pQuerySortVal)
    throws DuplicateItemNameException, CreateException, ItemNotFoundException {
    QueryRule rule = findQueryRuleById(pId);
    QueryRuleGroup group = findQueryRuleGroupById(pParentId);
    // The rule itself is excluded, so moving it within its own group passes.
    if (findChildRule(group, rule.getName(), rule) != null) {
      throw new DuplicateItemNameException(rule.getName(), RepositoryItemType.QueryRule);
    }
    QueryRuleGroup oldGroup = rule.getQueryRuleGroup();
    if (oldGroup != null) {
      // As with groups, the rule leaves the old list before insertion, so within the same group
      // the position counts without it.
      oldGroup.getChildQueryRules().remove(rule);
      renumberRules(oldGroup);
      oldGroup.writeInstance();
    }
    rule.setQueryRuleGroup(group);
    rule.writeInstance();
    // The tree position is turned into a rule position only now; the number of child groups it
    // subtracts isn't changed by the move.
    insert(group.getChildQueryRules(), rule, ruleIndex(group, pQuerySortVal));
    renumberRules(group);
    group.writeInstance();
    if (oldGroup != null) {
      touchQueryRuleSet(oldGroup);
    }
    touchQueryRuleSet(group);
    return rule;
  }

  /**
   * Adds a pattern to a query rule.
   * @param pQueryRule the rule
   * @param pPattern the pattern text
   * @param pEnabled whether the pattern is enabled
   * @param pLanguage the pattern's language
   * @param pGroup the pattern's groups
   * @param pWeight the pattern's weight
   * @return the new pattern
   * @throws CreateException when the pattern can't be created
   * @throws DuplicateItemNameException when the rule has this pattern in this language
   */
  public QueryRulePattern addQueryRulePatternWithCheck(QueryRule pQueryRule, String pPattern, boolean pEnabled,
                                                       String pLanguage, String pGroup, int pWeight)
    throws CreateException, DuplicateItemNameException {
    // The check compares text and language together against the rule's current patterns, so the
    // same text in another language is allowed.
    for (QueryRulePattern pattern : (List<QueryRulePattern>) pQueryRule.getRulePatterns()) {
      if (sameRow(pattern.getPattern(), pattern.getLanguage(), pPattern, pLanguage)) {
        throw new DuplicateItemNameException(pPattern, RepositoryItemType.QueryRulePattern);
      }
    }
    QueryRulePattern pattern = getRepositoryHomes().getQueryRulePatternHome().create();
    // A weight is always passed here, so this pattern never takes the no-weight branch of
    // fillPattern.
    fillPattern(pattern, pPattern, pEnabled, pLanguage, pGroup, Integer.valueOf(pWeight));
    // The pattern is written before it joins the rule's list, then the rule is written with it.
    pattern.writeInstance();
    pQueryRule.getRulePatterns().add(pattern);
    pQueryRule.writeInstance();
    touchQueryRuleSet(pQueryRule.getQueryRuleGroup());
    return pattern;
  }

  /**
   * Adds an action to a query rule.
   * @param pQueryRule the rule
   * @param pAction the action text
   * @param pEnabled whether the action is enabled
   * @param pLanguage the action's language
   * @return the new action
   * @throws CreateException when the action can't be created
   * @throws DuplicateItemNameException when the rule has this action in this language
   */
  public QueryRuleAction addQueryRuleActionWithCheck(QueryRule pQueryRule, String pAction, boolean pEnabled,
                                                     String pLanguage)
    throws CreateException, DuplicateItemNameException {
    for (QueryRuleAction action : (List<QueryRuleAction>) pQueryRule.getRuleActions()) {
      // Same rule as for patterns: the text and the language together must be new to the rule.
      if (sameRow(action.getAction(), action.getLanguage(), pAction, pLanguage)) {
        throw new DuplicateItemNameException(pAction, RepositoryItemType.QueryRuleAction);
      }
    }
    QueryRuleAction action = getRepositoryHomes().getQueryRuleActionHome().create();
    fillAction(action, pAction, pEnabled, pLanguage);
    action.writeInstance();
    pQueryRule.getRuleActions().add(action);
    pQueryRule.writeInstance();
    touchQueryRuleSet(pQueryRule.getQueryRuleGroup());
    return action;
  }

  // -------------------------------------
  // Global query rule set macros
  // -------------------------------------

  /**
   * Finds all global query rule set macros, in the order of their names.
   * @return the macros; empty when none can be found
   */
  public Collection<GlobalQueryRuleSetMacro> getAllGlobalQueryRuleSetMacros() {
    try {
      // As for the sets, a finder failure is logged and gives an empty list.
      return getRepositoryHomes().getGlobalQueryRuleSetMacroHome().findAll();
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError("Can't find the global query rule set macros", e);
      }
      return Collections.emptyList();
    }
  }

  /**
   * Finds a global query rule set macro by id.
   * @param pId specified id
   * @return the macro
   * @throws ItemNotFoundException when there is no macro with this id
   */
  public GlobalQueryRuleSetMacro findGlobalQueryRuleSetMacroById(String pId) throws ItemNotFoundException {
    try {
      return getRepositoryHomes().getGlobalQueryRuleSetMacroHome().findByPrimaryKey(pId);
    } catch (FinderException e) {
      throw new ItemNotFoundException(pId, RepositoryItemType.QueryRuleMacro, e);
    }
  }

  /**
   * Creates a global query rule set macro.
   * @param pName name of the macro
   * @param pDefinition definition of the macro
   * @return the new macro
   * @throws CreateException when the macro can't be created, or has no name
   * @throws DuplicateItemNameException when a macro of this name exists
   */
  public GlobalQueryRuleSetMacro createGlobalQueryRuleSetMacro(String pName, String pDefinition)
    throws CreateException, DuplicateItemNameException {
    // Macro names are unique over all macros; a blank name passes this check and is refused by
    // newGlobalQueryRuleSetMacro.
    if (findGlobalQueryRuleSetMacroByName(pName) != null) {
      throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRuleMacro);
    }
    return newGlobalQueryRuleSetMacro(pName, pDefinition);
  }

  /**
   * Creates a global query rule set macro for an import, unless one of this name exists: that one is
   * kept as it is (skip) or given the new definition (override).
   * @param pName name of the macro
   * @param pDefinition definition of the macro
   * @param pMethod what to do with a macro of the same name
   * @return the new or the existing macro
   * @throws CreateException when the macro can't be created, or has no name
   */
  public GlobalQueryRuleSetMacro createGlobalQueryRuleSetMacro(String pName, String pDefinition,
                                                               CreatingGlobalMacroMethod pMethod)
    throws CreateException {
    GlobalQueryRuleSetMacro macro = findGlobalQueryRuleSetMacroByName(pName);
    if (macro == null) {
      return newGlobalQueryRuleSetMacro(pName, pDefinition);
    }
    // Any method other than override, skip and null included, returns the existing macro
    // untouched.
    if (pMethod == CreatingGlobalMacroMethod.override) {
      macro.setDefinition(pDefinition);
      macro.writeInstance();
    }
    return macro;
  }

  /**
   * Deletes a global query rule set macro.
   * @param pQueryRuleMacroId id of the macro
   * @throws ItemNotFoundException when there is no macro with this id
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when the transaction fails
   */
  public void deleteGlobalQueryRuleSetMacro(String pQueryRuleMacroId)
    throws ItemNotFoundException, RemoveException, TransactionDemarcationException {
    // Unlike the other deletes, an unknown id throws here, before any transaction starts.
    GlobalQueryRuleSetMacro macro = findGlobalQueryRuleSetMacroById(pQueryRuleMacroId);
    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      macro.remove();
      rollback = false;
    } finally {
      endTransaction(td, rollback);
    }
  }

  // -------------------------------------
  // Import and export
  // -------------------------------------

  /**
   * Imports a query rule set from the XML that {@link #exportQueryRuleSetToString} writes. The
   * whole import is one transaction: a failure leaves nothing of it behind.
   * @param pInputStream the XML
   * @param pFileName name of the file, to report errors
   * @param pName name of the new query rule set
   * @param pDescription description of the new query rule set
   * @param pMacroOption what to do with the file's global macros: 1 adds those whose names are
   *   free, 2 also overrides the definitions of those that exist, any other value ignores them
   * @return the new query rule set
   * @throws TransactionDemarcationException when the transaction fails
   * @throws CreateException when an item can't be created
   * @throws MissingRequiredPropertyException when no name is given
   * @throws DuplicateItemNameException when a query rule set of this name exists, or the file
   *   repeats a name where names are unique
   * @throws ImportFileFormatException when the file is not a query rule set
   * @throws ImportFilePathException when the file can't be read
   */
  public QueryRuleSet importQueryRuleSet(InputStream pInputStream, String pFileName, String pName,
                                         String pDescription, int pMacroOption)
    throws TransactionDemarcationException, CreateException, MissingRequiredPropertyException,
    DuplicateItemNameException, ImportFileFormatException, ImportFilePathException {
    // A blank name is refused before any lookup or transaction.
    if (StringUtils.isBlank(pName)) {
      throw new MissingRequiredPropertyException("A query rule set needs a name", null, null,
                                                 "queryRuleSet", "name");
    }
    try {
      // A found set means the name is taken. The DuplicateItemNameException is not caught by the
      // catch below, which takes only ItemNotFoundException, so it leaves the method.
      QueryRuleSet existing = findQueryRuleSetByName(pName);
      throw new DuplicateItemNameException(existing.getId(), pName, RepositoryItemType.QueryRuleSet, null);
    } catch (ItemNotFoundException e) {
      // the name is free
    }
    // The name check above runs outside the transaction; from here on, every item created is
    // rolled back if the import fails.
    TransactionDemarcation td = beginTransaction();
    boolean rollback = true;
    try {
      // The empty set is created first, so the parser has a set to fill as the elements arrive.
      QueryRuleSet queryRuleSet = newQueryRuleSet(pName, pDescription);
      // The parser gets the service and the set and creates items through them while the reader
      // walks the file; pMacroOption is passed on unchanged.
      QueryRuleSetParser parser = new QueryRuleSetParser(this, queryRuleSet, pMacroOption);
      XMLReader reader = XMLReaderFactory.createXMLReader();
      try {
        // query rule set files never need external entities or an external DTD
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (SAXException featureException) {
        // the parser does not support this feature
      }
      // The parser also receives the reader's errors, so problems in the file come back as
      // SAXException.
      reader.setContentHandler(parser);
      reader.setErrorHandler(parser);
      reader.setEntityResolver(new XMLFileEntityResolver());
      reader.parse(new InputSource(pInputStream));
      // Stamped once the whole file is read; the flag is cleared only after this, so a failure
      // anywhere earlier rolls everything back.
      updateLastModifiedAndSave(queryRuleSet);
      rollback = false;
      return queryRuleSet;
    } catch (SAXException e) {
      // The parser passes the service's exceptions wrapped; a parse error of the XML itself, or
      // the parser's own WrongXMLFormatException, means the file is no query rule set.
      Exception cause = e.getException();
      // Order matters here. Wrapped service exceptions are rethrown as they are, an I/O cause
      // outside a parse error becomes a path error, and everything else becomes a format error.
      if (cause instanceof DuplicateItemNameException) {
        throw (DuplicateItemNameException) cause;
      } else if (cause instanceof CreateException) {
        throw (CreateException) cause;
      } else if (cause instanceof IOException && !(e instanceof SAXParseException)) {
        // A SAXParseException with an I/O cause is excluded here, so it still ends as a format
        // error.
        throw new ImportFilePathException(null, RepositoryItemType.QueryRuleSet, cause, pFileName);
      }
      throw new ImportFileFormatException(null, RepositoryItemType.QueryRuleSet, e, pFileName);
    } catch (IOException e) {
      // An IOException thrown by parse itself, such as a failed read of the stream, means the file
      // couldn't be read.
      throw new ImportFilePathException(null, RepositoryItemType.QueryRuleSet, e, pFileName);
    } finally {
      // Runs on every path and commits only when the rollback flag was cleared.
      endTransaction(td, rollback);
    }
  }

  /**
   * Exports a query rule set to a string.
   * @param pId id of the query rule set
   * @param pIncludeGlobalMacros true to write the global query rule set macros too
   * @param pIncludeIds true to write the ids of the groups, rules, patterns and actions
   * @return the XML document
   * @throws IOException if XML generation fails
   * @throws XMLWriterException if an exception occurs during XML generation
   * @throws ItemNotFoundException when there is no query rule set with this id
   */
  public String exportQueryRuleSetToString(String pId, boolean pIncludeGlobalMacros, boolean pIncludeIds)
    throws IOException, XMLWriterException, ItemNotFoundException {
    // The set is found before the writer is made, so an unknown id writes nothing.
    QueryRuleSet queryRuleSet = findQueryRuleSetById(pId);
    // 400 is only the initial buffer size; a StringWriter grows as needed.
    Writer writer = new StringWriter(400);
    try {
      XMLWriter xw = new XMLWriter();
      xw.setWriter(writer);
      // Pretty printing indents the elements; pattern and action texts are written without
      // indentation below.
      xw.setPrettyPrint(true);
      xw.writeXMLDeclaration();
      xw.writeOpenTagOpen(TAG_QUERY_MGR);
      xw.writeOpenTagClose();
      // The macros are optional and come before the tree; the ids flag does not apply to them.
      if (pIncludeGlobalMacros) {
        xw.writeOpenTagOpen(TAG_GLOBAL_MACROS);
        xw.writeOpenTagClose();
        // A failure listing the macros gives an empty globalMacros element rather than an error.
        for (GlobalQueryRuleSetMacro macro : getAllGlobalQueryRuleSetMacros()) {
          xw.writeOpenTagOpen(TAG_MACRO);
          xw.writeTagAttribute(ATTR_MACRO_NAME, macro.getName());
          xw.writeTagAttribute(ATTR_MACRO_DEFINITION, macro.getDefinition());
          xw.writeOpenTagClose();
          // Each macro is an empty element; all it holds is in its two attributes.
          xw.writeCloseTag();
        }
        xw.writeCloseTag();
      }
      xw.writeOpenTagOpen(TAG_QUERY_TREE);
      xw.writeOpenTagClose();
      for (QueryRuleGroup group : (List<QueryRuleGroup>) queryRuleSet.getChildQueryRuleGroups()) {
        writeGroup(xw, group, pIncludeIds);
      }
      // Closes queryTree, then queryMgr; every close must match an open above.
      xw.writeCloseTag();
      xw.writeCloseTag();
    } finally {
      // Closing a StringWriter doesn't affect its content, so toString still returns the document.
      writer.close();
    }
    return writer.toString();
  }

  // -------------------------------------
  // Private methods
  // -------------------------------------

  /**
   * Writes a group with the groups and rules below it.
   */
  private void writeGroup(XMLWriter pWriter, QueryRuleGroup pGroup, boolean pIncludeIds)
    throws IOException, XMLWriterException {
    // Child groups are written before rules, the same tree order that ruleIndex assumes when it
    // turns positions into rule positions.
    pWriter.writeOpenTagOpen(TAG_QUERY_GROUP);
    if (pIncludeIds) {
      pWriter.writeTagAttribute(ATTR_ID, pGroup.getId());
    }
    pWriter.writeTagAttribute(ATTR_NAME, pGroup.getName());
    pWriter.writeOpenTagClose();
    // The recursion goes as deep as the groups are nested.
    for (QueryRuleGroup group : (List<QueryRuleGroup>) pGroup.getChildQueryRuleGroups()) {
      writeGroup(pWriter, group, pIncludeIds);
    }
    for (QueryRule rule : (List<QueryRule>) pGroup.getChildQueryRules()) {
      pWriter.writeOpenTagOpen(TAG_QUERY_RULE);
      if (pIncludeIds) {
        pWriter.writeTagAttribute(ATTR_ID, rule.getId());
      }
      pWriter.writeTagAttribute(ATTR_NAME, rule.getName());
      pWriter.writeOpenTagClose();
      for (QueryRulePattern pattern : (List<QueryRulePattern>) rule.getRulePatterns()) {
        pWriter.writeOpenTagOpen(TAG_PATTERN);
        if (pIncludeIds) {
          pWriter.writeTagAttribute(ATTR_ID, pattern.getId());
        }
        // Written as the text true or false.
        pWriter.writeTagAttribute(ATTR_ENABLED, String.valueOf(pattern.isEnabled()));
        pWriter.writeTagAttribute(ATTR_LANGUAGE, pattern.getLanguage());
        pWriter.writeTagAttribute(ATTR_GROUPS, pattern.getGroup());
        // a pattern without a weight is written with the weight of a new pattern
        pWriter.writeTagAttribute(ATTR_WEIGHT,
                                  String.valueOf(pattern.getHasWeight() ? pattern.getWeight() : DEFAULT_PATTERN_WEIGHT));
        // The text goes on the line of its tags without indentation, so no whitespace is added to
        // the pattern text.
        pWriter.writeOpenTagCloseWithoutIdentation();
        // The text is escaped, so markup characters in a pattern stay text.
        pWriter.writeEscapedXML(pattern.getPattern());
        pWriter.writeCloseTagWithoutIdentation();
      }
      for (QueryRuleAction action : (List<QueryRuleAction>) rule.getRuleActions()) {
        pWriter.writeOpenTagOpen(TAG_ACTION);
        if (pIncludeIds) {
          pWriter.writeTagAttribute(ATTR_ID, action.getId());
        }
        pWriter.writeTagAttribute(ATTR_ENABLED, String.valueOf(action.isEnabled()));
        pWriter.writeTagAttribute(ATTR_LANGUAGE, action.getLanguage());
        pWriter.writeOpenTagCloseWithoutIdentation();
        pWriter.writeEscapedXML(action.getAction());
        pWriter.writeCloseTagWithoutIdentation();
      }
      // Closes this queryRule; the close after the loop ends the queryGroup.
      pWriter.writeCloseTag();
    }
    pWriter.writeCloseTag();
  }

  /**
   * Refuses a query rule set name that another set has.
   * @param pId id of the set that is given the name, null for a new one
   * @param pName the name
   */
  private void checkQueryRuleSetName(String pId, String pName) throws DuplicateItemNameException {
    try {
      QueryRuleSet queryRuleSet = findQueryRuleSetByName(pName);
      // E.g. renaming set s1 to the name s1 already has passes; a name held by s2, or any held
      // name with a null id, is refused.
      if (pId == null || !pId.equals(queryRuleSet.getId())) {
        throw new DuplicateItemNameException(pName, RepositoryItemType.QueryRuleSet);
      }
    } catch (ItemNotFoundException e) {
      // the name is free
    }
  }

  /**
   * Whether a query rule set has this name.
   */
  private boolean isQueryRuleSetNameTaken(String pName) {
    try {
      // Only the exception means the name is free; the found set isn't used.
      findQueryRuleSetByName(pName);
      return true;
    } catch (ItemNotFoundException e) {
      return false;
    }
  }

  /**
   * Returns the macro of this name, or null.
   */
  private GlobalQueryRuleSetMacro findGlobalQueryRuleSetMacroByName(String pName) {
    try {
      return getRepositoryHomes().getGlobalQueryRuleSetMacroHome().findByName(pName);
    } catch (FinderException e) {
      // Null means no macro of this name, and a finder failure gives null as well.
      return null;
    }
  }

  /**
   * Creates and writes a query rule set.
   */
  private QueryRuleSet newQueryRuleSet(String pName, String pDescription) throws CreateException {
    QueryRuleSet queryRuleSet = getRepositoryHomes().getQueryRuleSetHome().create();
    queryRuleSet.setName(pName);
    queryRuleSet.setDescription(pDescription);
    // A new set starts stamped with its creation time.
    queryRuleSet.setLastModified(new Date());
    queryRuleSet.writeInstance();
    return queryRuleSet;
  }

  /**
   * Creates and writes a query rule group at a position among the groups of a parent.
   */
  private QueryRuleGroup newQueryRuleGroup(String pName, QueryParentNode pParent, int pIndex)
    throws CreateException {
    QueryRuleGroup group = getRepositoryHomes().getQueryRuleGroupHome().create();
    group.setName(pName);
    group.setParentNode(pParent);
    // The group is written with its parent link before it is placed, then the parent is written
    // with its new list.
    group.writeInstance();
    insert(pParent.getChildQueryRuleGroups(), group, pIndex);
    // renumberGroups writes only the groups whose seq differs from their position.
    renumberGroups(pParent);
    pParent.writeInstance();
    return group;
  }

  /**
   * Creates and writes a query rule at a position among the rules of a group.
   */
  private QueryRule newQueryRule(String pName, QueryRuleGroup pGroup, int pIndex) throws CreateException {
    QueryRule rule = getRepositoryHomes().getQueryRuleHome().create();
    rule.setName(pName);
    rule.setQueryRuleGroup(pGroup);
    rule.writeInstance();
    // Same order as for groups: the rule is written first, then placed, renumbered, and the group
    // is written.
    insert(pGroup.getChildQueryRules(), rule, pIndex);
    renumberRules(pGroup);
    pGroup.writeInstance();
    return rule;
  }

  /**
   * Creates and writes a global query rule set macro.
   */
  private GlobalQueryRuleSetMacro newGlobalQueryRuleSetMacro(String pName, String pDefinition)
    throws CreateException {
    // Both create paths reach this check, so neither the plain create nor the import makes a macro
    // without a name.
    if (StringUtils.isBlank(pName)) {
      throw new CreateException("A global query rule set macro needs a name");
    }
    GlobalQueryRuleSetMacro macro = getRepositoryHomes().getGlobalQueryRuleSetMacroHome().create();
    macro.setName(pName);
    macro.setDefinition(pDefinition);
    macro.writeInstance();
    return macro;
  }

  /**
   * Copies a group and all below it under a parent.
   */
  private QueryRuleGroup copyGroupTree(QueryRuleGroup pSource, QueryParentNode pParent, int pIndex, String pName)
    throws CreateException {
    // The children are taken before anything is created, so a copy into the group itself (or
    // below it) copies what was there.
    List<QueryRuleGroup> groups = snapshot(pSource.getChildQueryRuleGroups());
    List<QueryRule> rules = snapshot(pSource.getChildQueryRules());
    QueryRuleGroup copy = newQueryRuleGroup(pName, pParent, pIndex);
    for (QueryRuleGroup group : groups) {
      // Child copies keep their names and go at the end, in the source's order.
      copyGroupTree(group, copy, LAST, group.getName());
    }
    for (QueryRule rule : rules) {
      copyRule(rule, copy, LAST, rule.getName());
    }
    return copy;
  }

  /**
   * Copies a rule with its patterns and actions into a group.
   */
  private QueryRule copyRule(QueryRule pSource, QueryRuleGroup pGroup, int pIndex, String pName)
    throws CreateException {
    // The rule is created and placed first; its patterns and actions are new items given the
    // source's values, never the source's own items.
    QueryRule copy = newQueryRule(pName, pGroup, pIndex);
    List<QueryRulePattern> patterns = new ArrayList<QueryRulePattern>();
    for (QueryRulePattern source : (List<QueryRulePattern>) pSource.getRulePatterns()) {
      QueryRulePattern pattern = getRepositoryHomes().getQueryRulePatternHome().create();
      // A source pattern without a weight gives null, so its copy has no weight either.
      fillPattern(pattern, source.getPattern(), source.isEnabled(), source.getLanguage(), source.getGroup(),
                  source.getHasWeight() ? Integer.valueOf(source.getWeight()) : null);
      pattern.writeInstance();
      patterns.add(pattern);
    }
    List<QueryRuleAction> actions = new ArrayList<QueryRuleAction>();
    for (QueryRuleAction source : (List<QueryRuleAction>) pSource.getRuleActions()) {
      QueryRuleAction action = getRepositoryHomes().getQueryRuleActionHome().create();
      fillAction(action, source.getAction(), source.isEnabled(), source.getLanguage());
      action.writeInstance();
      actions.add(action);
    }
    // The two lists are set together and the rule is written once.
    copy.setRulePatterns(patterns);
    copy.setRuleActions(actions);
    copy.writeInstance();
    return copy;
  }

  /**
   * Makes a rule's patterns those of the rows, reusing its patterns in order.
   * @return the rule's patterns
   */
  private List<QueryRulePattern> setPatterns(QueryRule pRule, String[] pTexts, boolean[] pEnabled,
                                             String[] pLanguages, String[] pGroups, Integer[] pWeights)
    throws CreateException {
    // The rule's current patterns, copied, are handed out in order to the non-blank rows; only
    // rows beyond them create new items.
    List<QueryRulePattern> reusable = snapshot(pRule.getRulePatterns());
    List<QueryRulePattern> patterns = new ArrayList<QueryRulePattern>();
    for (int i = 0; pTexts != null && i < pTexts.length; i++) {
      // A blank row is skipped but i keeps counting, so the other arrays stay aligned with pTexts
      // by position.
      if (StringUtils.isBlank(pTexts[i])) {
        continue;
      }
      // remove(0) takes the earliest unused pattern; e.g. rows a, blank, b on a rule with P1, P2,
      // P3 fill P1 with a and P2 with b, leaving P3 out of the new list.
      QueryRulePattern pattern = reusable.isEmpty() ? getRepositoryHomes().getQueryRulePatternHome().create()
                                                    : reusable.remove(0);
      fillPattern(pattern, pTexts[i], element(pEnabled, i), element(pLanguages, i), element(pGroups, i),
                  element(pWeights, i));
      pattern.writeInstance();
      patterns.add(pattern);
    }
    // The list is replaced but the rule isn't written here, and left-over patterns aren't removed;
    // the callers do both.
    pRule.setRulePatterns(patterns);
    return patterns;
  }

  /**
   * Makes a rule's actions those of the rows, reusing its actions in order.
   * @return the rule's actions
   */
  private List<QueryRuleAction> setActions(QueryRule pRule, String[] pTexts, boolean[] pEnabled,
                                           String[] pLanguages)
    throws CreateException {
    // Same reuse as in setPatterns, applied to the rule's actions.
    List<QueryRuleAction> reusable = snapshot(pRule.getRuleActions());
    List<QueryRuleAction> actions = new ArrayList<QueryRuleAction>();
    for (int i = 0; pTexts != null && i < pTexts.length; i++) {
      if (StringUtils.isBlank(pTexts[i])) {
        continue;
      }
      QueryRuleAction action = reusable.isEmpty() ? getRepositoryHomes().getQueryRuleActionHome().create()
                                                  : reusable.remove(0);
      fillAction(action, pTexts[i], element(pEnabled, i), element(pLanguages, i));
      action.writeInstance();
      actions.add(action);
    }
    pRule.setRuleActions(actions);
    return actions;
  }

  /**
   * Gives a pattern its values; a null weight leaves it without weight.
   */
  private void fillPattern(QueryRulePattern pPattern, String pText, boolean pEnabled, String pLanguage,
                           String pGroup, Integer pWeight) {
    pPattern.setPattern(pText);
    pPattern.setEnabled(pEnabled);
    pPattern.setLanguage(pLanguage);
    pPattern.setGroup(pGroup);
    // A null weight marks the pattern as having none instead of setting a number; the export then
    // writes DEFAULT_PATTERN_WEIGHT for it.
    if (pWeight != null) {
      pPattern.setWeight(pWeight.intValue());
    } else {
      pPattern.setHasWeight(false);
    }
  }

  /**
   * Gives an action its values.
   */
  private void fillAction(QueryRuleAction pAction, String pText, boolean pEnabled, String pLanguage) {
    pAction.setAction(pText);
    pAction.setEnabled(pEnabled);
    pAction.setLanguage(pLanguage);
  }

  /**
   * Refuses rows that repeat a text in the same language; blank rows don't count.
   */
  private void checkDuplicateRows(String[] pTexts, String[] pLanguages, RepositoryItemType pType)
    throws DuplicateItemNamesException {
    Set<String> duplicates = new LinkedHashSet<String>();
    // Each non-blank row is compared with every earlier non-blank row, so n rows take up to
    // n(n-1)/2 comparisons. E.g. texts x, x, x in one language: rows 2 and 3 both match, and the
    // set keeps x once.
    for (int i = 0; pTexts != null && i < pTexts.length; i++) {
      if (StringUtils.isBlank(pTexts[i])) {
        continue;
      }
      for (int j = 0; j < i; j++) {
        if (!StringUtils.isBlank(pTexts[j])
            && sameRow(pTexts[j], element(pLanguages, j), pTexts[i], element(pLanguages, i))) {
          // Only the text is reported, without its language.
          duplicates.add(pTexts[i]);
        }
      }
    }
    if (!duplicates.isEmpty()) {
      throw new DuplicateItemNamesException(pType, duplicates.toArray(new String[duplicates.size()]));
    }
  }

  /**
   * Whether two rows have the same text in the same language.
   */
  private boolean sameRow(String pText1, String pLanguage1, String pText2, String pLanguage2) {
    // A null text never matches, and two null languages count as equal; e.g. (a, en) matches (a,
    // en) but not (a, null).
    return pText1 != null && pText1.equals(pText2)
           && (pLanguage1 == null ? pLanguage2 == null : pLanguage1.equals(pLanguage2));
  }

  /**
   * Returns the group of this name among a parent's groups, other than pExcept, or null.
   */
  private QueryRuleGroup findChildGroup(QueryParentNode pParent, String pName, QueryRuleGroup pExcept) {
    // With no parent or no name nothing is found, so the callers' checks pass.
    if (pParent == null || pName == null) {
      return null;
    }
    for (QueryRuleGroup group : (List<QueryRuleGroup>) pParent.getChildQueryRuleGroups()) {
      // Items are compared by id, not by reference, so a separately loaded bean of pExcept is
      // still recognised.
      if (pName.equals(group.getName()) && (pExcept == null || !pExcept.getId().equals(group.getId()))) {
        return group;
      }
    }
    return null;
  }

  /**
   * Returns the rule of this name among a group's rules, other than pExcept, or null.
   */
  private QueryRule findChildRule(QueryRuleGroup pGroup, String pName, QueryRule pExcept) {
    if (pGroup == null || pName == null) {
      return null;
    }
    for (QueryRule rule : (List<QueryRule>) pGroup.getChildQueryRules()) {
      if (pName.equals(rule.getName()) && (pExcept == null || !pExcept.getId().equals(rule.getId()))) {
        return rule;
      }
    }
    return null;
  }

  /**
   * Returns the position among a group's rules of a position in the group's tree, where the
   * groups come first; -1 stays the end.
   */
  private int ruleIndex(QueryRuleGroup pGroup, int pTreeIndex) {
    // Any negative tree position means the end.
    if (pTreeIndex < 0) {
      return LAST;
    }
    // The child groups fill the first tree positions. E.g. with 3 groups, tree position 5 is rule
    // position 2, and tree position 1, inside the groups, is clamped to 0.
    return Math.max(0, pTreeIndex - pGroup.getChildQueryRuleGroups().size());
  }

  /**
   * Puts a bean into a list at a position; -1, or a position past the end, is the end.
   */
  private <T> void insert(List<T> pList, T pBean, int pIndex) {
    // E.g. in a list of 3, index 3 or -1 appends, while index 1 puts the bean second and shifts
    // the rest.
    if (pIndex < 0 || pIndex >= pList.size()) {
      pList.add(pBean);
    } else {
      pList.add(pIndex, pBean);
    }
  }

  /**
   * Gives each group of a parent its position.
   */
  private void renumberGroups(QueryParentNode pParent) {
    List<QueryRuleGroup> groups = pParent.getChildQueryRuleGroups();
    for (int i = 0; i < groups.size(); i++) {
      QueryRuleGroup group = groups.get(i);
      // Only groups whose seq differs are written; after an append, none of the earlier ones
      // change.
      if (group.getSeq() != i) {
        group.setSeq(i);
        group.writeInstance();
      }
    }
  }

  /**
   * Gives each rule of a group its position.
   */
  private void renumberRules(QueryRuleGroup pGroup) {
    List<QueryRule> rules = pGroup.getChildQueryRules();
    for (int i = 0; i < rules.size(); i++) {
      QueryRule rule = rules.get(i);
      // As for groups, only rules whose seq differs from their position are written.
      if (rule.getSeq() != i) {
        rule.setSeq(i);
        rule.writeInstance();
      }
    }
  }

  /**
   * Removes a group with all below it.
   */
  private void removeGroupTree(QueryRuleGroup pGroup) throws RemoveException {
    // Depth first: the deepest groups are removed before their parents.
    for (QueryRuleGroup group : QueryRuleServiceImpl.<QueryRuleGroup>snapshot(pGroup.getChildQueryRuleGroups())) {
      removeGroupTree(group);
    }
    for (QueryRule rule : QueryRuleServiceImpl.<QueryRule>snapshot(pGroup.getChildQueryRules())) {
      removeRule(rule);
    }
    // The group goes only after all below it; the caller fixes the parent's list.
    pGroup.remove();
  }

  /**
   * Removes a rule with its patterns and actions.
   */
  private void removeRule(QueryRule pRule) throws RemoveException {
    // Patterns and actions are removed before the rule itself.
    for (QueryRulePattern pattern : QueryRuleServiceImpl.<QueryRulePattern>snapshot(pRule.getRulePatterns())) {
      pattern.remove();
    }
    for (QueryRuleAction action : QueryRuleServiceImpl.<QueryRuleAction>snapshot(pRule.getRuleActions())) {
      action.remove();
    }
    pRule.remove();
  }

  /**
   * Takes the projects' selections of a query rule set away.
   */
  private void removeFromProjects(String pQueryRuleSetId) {
    // Without a content service, the projects are left as they are.
    if (getContentService() == null) {
      return;
    }
    try {
      // a selection left without items goes too, since an empty one stands for all its items
      getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, pQueryRuleSetId, null);
    } catch (FinderException | PersistenceException | CreateException | ObjectNotFoundException e) {
      // The failure is only logged and the caller's delete goes on.
      if (isLoggingError()) {
        logError("Error locating the projects that use the query rule set " + pQueryRuleSetId
                 + "; they keep it in their selections", e);
      }
    }
  }

  /**
   * Returns the parent of a group, or null for a set.
   */
  private QueryParentNode parentOf(QueryParentNode pNode) {
    // Only groups have parents here; a set, or any other node, ends the walk in
    // transferQueryRuleGroup.
    return pNode instanceof QueryRuleGroup ? ((QueryRuleGroup) pNode).getParentNode() : null;
  }

  /**
   * Updates the last modification of the query rule set that holds a node.
   */
  private void touchQueryRuleSet(QueryParentNode pNode) {
    QueryParentNode node = pNode;
    // E.g. for group G2 under G1 under set S, the loop goes G2, G1, S and stops there.
    while (node instanceof QueryRuleGroup) {
      node = ((QueryRuleGroup) node).getParentNode();
    }
    // When the chain ends without a set, nothing is stamped.
    if (node instanceof QueryRuleSet) {
      updateLastModifiedAndSave((QueryRuleSet) node);
    }
  }

  /**
   * Updates the last modification of a query rule set and writes it.
   */
  private void updateLastModifiedAndSave(QueryRuleSet pQueryRuleSet) {
    // Every touch writes the set, even when nothing else of it changed.
    pQueryRuleSet.setLastModified(new Date());
    pQueryRuleSet.writeInstance();
  }

  /**
   * Returns a copy of a live list of beans, to go through while the list changes.
   */
  private static <T> List<T> snapshot(Collection pBeans) {
    // Null gives an empty list, so loops over it do nothing; the raw parameter takes any bean
    // collection, and the caller picks T.
    return pBeans == null ? new ArrayList<T>() : new ArrayList<T>(pBeans);
  }

  /**
   * A missing or short array gives null, so a row's language or groups may be left null.
   */
  private static String element(String[] pArray, int pIndex) {
    return pArray != null && pIndex < pArray.length ? pArray[pIndex] : null;
  }

  /**
   * A missing flag is false, so a row without one is disabled.
   */
  private static boolean element(boolean[] pArray, int pIndex) {
    return pArray != null && pIndex < pArray.length && pArray[pIndex];
  }

  /**
   * A missing weight is null, so the pattern is left without a weight.
   */
  private static Integer element(Integer[] pArray, int pIndex) {
    return pArray != null && pIndex < pArray.length ? pArray[pIndex] : null;
  }
}
