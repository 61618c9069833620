/*
 * Drives the workbench's query rule form handlers end to end, the way the host's forms post them.
 * Each test signs in with its own Browser and posts name/value pairs, where each name is a handler
 * path plus a property, to the workbench page. It then checks the messages the post leaves, the
 * beans read back through the shared QueryRuleService, and sometimes the rendered JSP pages. The
 * host is started once for the class and nothing is removed between tests, so every test uses set,
 * group and macro names of its own. Helpers such as createSet and createGroups post a form and
 * then look the result up in the service, so later steps build on stored state.
 */
package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.beans.queryrule.QueryParentNode;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleAction;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRulePattern;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query rule jobs of the workbench: rule sets, their groups and rules with patterns and
 * actions, copies and moves in the tree, deletes, import and the global pattern macros, posted as
 * the host posts their forms and read back through the query rule service and the tags.
 */
public class QueryRuleFormHandlersTest {

  /**
   * Every form field is named after one of these handler paths plus a property. Each post that
   * runs a job ends with a field named for the job, such as create or delete, with an empty value.
   */
  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String SET = HANDLERS + "QueryRuleSetFormHandler";
  private static final String SETS = HANDLERS + "QuerySetsFormHandler";
  private static final String GROUPS = HANDLERS + "QueryRuleGroupFormHandler";
  private static final String EDIT_GROUP = HANDLERS + "EditQueryRuleGroupFormHandler";
  private static final String RULE = HANDLERS + "QueryRuleFormHandler";
  private static final String TREE = HANDLERS + "QueryRuleTreeFormHandler";
  private static final String IMPORT = HANDLERS + "ImportQuerySetFormHandler";
  private static final String MACROS = HANDLERS + "QueryRulePatternMacrosFormHandler";
  /**
   * Used both as the page each form is posted to and as the successURL the handlers are given.
   */
  private static final String PAGE = "/workbench.jsp";

  /**
   * Set once in start and shared by all tests. It reads the same repository the handlers write, so
   * a test can check a post without parsing the page.
   */
  private static QueryRuleService sService;
  /**
   * Replaced before every test by signIn, so no browser or session is carried over from an earlier
   * test.
   */
  private Browser mBrowser;

  @BeforeClass
  public static void start() {
    // The host is started before the service is looked up. Every test then runs against this one
    // host and its data.
    TestHost.start();
    sService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
  }

  @Before
  public void signIn() throws Exception {
    // Each test signs in as admin on a new Browser.
    mBrowser = new Browser().signIn("admin", "admin");
  }

  /** Posts a form to the workbench page and returns the messages that it left. */
  private String post(String... pNamesAndValues) throws Exception {
    // The messages are read right after the post, so the returned text belongs to this post only.
    mBrowser.post(PAGE, pNamesAndValues);
    return mBrowser.messages();
  }

  /**
   * Posts the set form and returns the new set's id, looked up by name. For example, createSet("D
   * Books", id) sends the name, the description "D Books rules", the success URL, the create field
   * and one searchProjects field holding id.
   */
  private String createSet(String pName, String... pProjectIds) throws Exception {
    List<String> fields = new ArrayList<String>();
    for (String field : new String[] {SET + ".querySetName", pName, SET + ".querySetDescription", pName + " rules",
        SET + ".successURL", PAGE, SET + ".create", ""})
      fields.add(field);
    // The searchProjects field is repeated once for each project. With no ids, the set is created
    // without a project.
    for (String projectId : pProjectIds) {
      fields.add(SET + ".searchProjects");
      fields.add(projectId);
    }
    post(fields.toArray(new String[fields.size()]));
    // The id comes from the service rather than from the page, so it is the stored set's id.
    return sService.findQueryRuleSetByName(pName).getId();
  }

  /**
   * Sends one groupName row per name, in order, under one parentId. Callers end the names with an
   * empty string, like the form's blank row, and the tests show that trailing blank adds no group.
   */
  private QueryRuleGroup[] createGroups(String pParentId, String... pNames) throws Exception {
    List<String> fields = new ArrayList<String>();
    fields.add(GROUPS + ".parentId");
    fields.add(pParentId);
    for (String name : pNames) {
      fields.add(GROUPS + ".groupName");
      fields.add(name);
    }
    fields.add(GROUPS + ".successURL");
    fields.add(PAGE);
    fields.add(GROUPS + ".createGroups");
    fields.add("");
    post(fields.toArray(new String[fields.size()]));
    // Returns all of the parent's child groups, not only the new ones. Index 0 is a new group only
    // when the parent had no groups before.
    return groups(sService.findQueryParentNodeById(pParentId));
  }

  /**
   * The list is untyped, so it is copied into a QueryRuleGroup array. A child of any other type
   * would make toArray throw ArrayStoreException.
   */
  private static QueryRuleGroup[] groups(QueryParentNode pParent) {
    List<?> groups = pParent.getChildQueryRuleGroups();
    return groups.toArray(new QueryRuleGroup[groups.size()]);
  }

  /**
   * Maps groups, rules and sets to their names and keeps the list order. Any bean that is neither
   * a group nor a rule is cast to QueryRuleSet.
   */
  private static List<String> names(List<?> pBeans) {
    List<String> names = new ArrayList<String>();
    for (Object bean : pBeans) {
      if (bean instanceof QueryRuleGroup)
        names.add(((QueryRuleGroup) bean).getName());
      else if (bean instanceof QueryRule)
        names.add(((QueryRule) bean).getName());
      else
        names.add(((QueryRuleSet) bean).getName());
    }
    return names;
  }

  /** Posts a rule of the group with patterns (text, language, weight) and one action. */
  private String postRule(String pHandle, String pIdProperty, String pId, String pName, String pAction,
      String... pPatterns) throws Exception {
    // pIdProperty picks the id field: queryGroupId when creating under a group, queryRuleId when
    // updating a rule. pHandle names the job. The action row is always sent, even when empty, and
    // the tests show an empty action stores no action.
    List<String> fields = new ArrayList<String>();
    for (String field : new String[] {RULE + "." + pIdProperty, pId, RULE + ".queryRuleName", pName,
        RULE + ".action", pAction, RULE + ".actionEnabled", "true", RULE + ".actionLanguage", "english",
        RULE + ".successURL", PAGE, RULE + "." + pHandle, ""})
      fields.add(field);
    // Reads pPatterns three at a time as text, language and weight. A length that is not a
    // multiple of three runs past the array. Each row is enabled and has an empty patternGroup.
    // For example, "novel", "english", "50", "roman", "french", "" gives two rows, the second with
    // no weight.
    for (int i = 0; i < pPatterns.length; i += 3) {
      for (String field : new String[] {RULE + ".pattern", pPatterns[i], RULE + ".patternEnabled", "true",
          RULE + ".patternLanguage", pPatterns[i + 1], RULE + ".patternGroup", "", RULE + ".patternWeight",
          pPatterns[i + 2]})
        fields.add(field);
    }
    // Returns the messages, so callers can check a refusal without reading the service.
    return post(fields.toArray(new String[fields.size()]));
  }

  /**
   * Builds a project, a set linked to it, two groups and two rules, one through the rule form and
   * one through the tree form. It then checks the stored beans, the project's selection and the
   * set, rule and group pages.
   */
  @Test
  public void aRuleSetIsBuiltWithGroupsAndRulesForAProjectAndItsViewsShowIt() throws Exception {
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("D Shop", "", false, "D shop content", "", "dshop", Locale.ENGLISH);
    String setId = createSet("D Books", project.getId());
    // The trailing empty name adds nothing, so exactly Fiction and Poetry come back.
    QueryRuleGroup[] groups = createGroups(setId, "Fiction", "Poetry", "");
    assertEquals("[Fiction, Poetry]", names(Arrays.asList(groups)).toString());
    // The second pattern row has an empty weight. That leaves it without a weight, as the
    // assertions below show.
    postRule("create", "queryGroupId", groups[0].getId(), "Novels", "boost fiction", "novel", "english", "50",
        "roman", "french", "");
    // The tree form creates a rule from a name and a parent alone, with no patterns or actions.
    assertTrue(post(TREE + ".parentId", groups[0].getId(), TREE + ".queryRuleName", "Sagas", TREE + ".successURL",
        PAGE, TREE + ".create", "").contains("Query rule Sagas was created."));

    // Novels is the first child because it was created before Sagas.
    QueryRule novels = (QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0);
    assertEquals("Novels", novels.getName());
    List<?> patterns = novels.getRulePatterns();
    assertEquals(2, patterns.size());
    assertEquals("novel", ((QueryRulePattern) patterns.get(0)).getPattern());
    assertEquals(50, ((QueryRulePattern) patterns.get(0)).getWeight());
    // A row posted with an empty weight is stored with no weight, while the first row keeps its
    // weight of 50.
    assertFalse(((QueryRulePattern) patterns.get(1)).getHasWeight());
    assertEquals("boost fiction", ((QueryRuleAction) novels.getRuleActions().get(0)).getAction());
    List<String> projectSets = new ArrayList<String>();
    // Gathers the members of the project's selections whose type is QUERY_RULES. Only the new
    // set's id should be there, which shows that creating the set also recorded the project's
    // selection.
    for (Object selection : ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(project.getId())
        .getCustomizationDataSelections()) {
      if (CustomizationType.QUERY_RULES.toString().equals(((ProjectCustomizationDataSelection) selection).getCustomizationDataType()))
        projectSets.addAll(((ProjectCustomizationDataSelection) selection).getMembers());
    }
    assertEquals("[" + setId + "]", projectSets.toString());

    // The pattern matches both the queryRule and queryRuleGroup classes, so groups and rules come
    // out in tree order: Fiction, its rules Novels and Sagas, then Poetry.
    String page = mBrowser.get("/queryRuleSet.jsp?open=true&querySetId=" + setId).body;
    assertEquals("D Books [D Shop] [Fiction, Novels, Sagas, Poetry]", TestHost.text(page, "querySetName") + " "
        + TestHost.texts(page, "project") + " " + TestHost.texts(page, "queryRule(?:Group)?"));
    // The rule page lists the set, group and rule as its path, then the pattern fields with a
    // blank row after the two stored patterns.
    page = mBrowser.get("/queryRule.jsp?open=true&queryRuleId=" + novels.getId()).body;
    assertEquals("[D Books, Fiction, Novels] [novel, roman, ]", TestHost.texts(page, "node") + " "
        + TestHost.fields(page, RULE, "pattern"));
    // nextRule holds the id of the following sibling rule, so the service can resolve it to Sagas.
    assertEquals("Sagas", sService.findQueryRuleById(TestHost.text(page, "nextRule")).getName());
    // The group page shows the next sibling group, Poetry, and only this group's own rules.
    page = mBrowser.get("/queryRuleGroup.jsp?open=true&queryGroupId=" + groups[0].getId()).body;
    assertEquals("Fiction Poetry [Novels, Sagas]", TestHost.text(page, "queryRuleGroupName") + " "
        + TestHost.text(page, "nextGroup") + " " + TestHost.texts(page, "queryRule"));

    // a new set's form starts without the project chosen for the set before
    mBrowser.get("/queryRuleSet.jsp?open=true");
    String plainId = createSet("Q4 Plain");
    // An empty project list shows the second set was created without the project chosen for the
    // first.
    assertEquals("[]", TestHost.texts(mBrowser.get("/queryRuleSet.jsp?open=true&querySetId=" + plainId).body, "project").toString());
  }

  /**
   * Checks that each refused input leaves its message and creates nothing: a taken or empty set
   * name, taken or empty group names, a pattern repeated in one rule, a non-numeric weight and a
   * taken rule name.
   */
  @Test
  public void emptyAndTakenNamesAndBadRowsAreRefusedWithTheirMessages() throws Exception {
    String setId = createSet("D Names");
    // Posted without a successURL; the messages are still read back after the post.
    assertTrue(post(SET + ".querySetName", "D Names", SET + ".create", "")
        .contains("A Query rule set named D Names already exists."));
    assertTrue(post(SET + ".querySetName", "", SET + ".create", "").contains("Query rule set name is required."));
    QueryRuleGroup[] groups = createGroups(setId, "Alpha", "");
    // Alpha already exists, and Beta is posted twice in the same post. Both refusals are reported
    // in row order.
    assertTrue(post(GROUPS + ".parentId", setId, GROUPS + ".groupName", "Alpha", GROUPS + ".groupName", "Beta",
        GROUPS + ".groupName", "Beta", GROUPS + ".createGroups", "")
        .matches(".*named Alpha already exists.*named Beta already exists.*"));
    // An empty row is refused when a filled row follows it, unlike the trailing blank row the
    // helpers send.
    assertTrue(post(GROUPS + ".parentId", setId, GROUPS + ".groupName", "", GROUPS + ".groupName", "Gamma",
        GROUPS + ".createGroups", "").contains("Query rule group name is required."));
    // Only Alpha remains, so neither refused post created any of its rows, not even Beta or Gamma.
    assertEquals(1, groups(sService.findQueryRuleSetById(setId)).length);

    String groupId = groups[0].getId();
    // The same text and language twice in one rule is refused.
    assertTrue(postRule("create", "queryGroupId", groupId, "Twice", "", "same", "english", "1", "same", "english", "2")
        .contains("A Query rule pattern named same already exists."));
    assertTrue(postRule("create", "queryGroupId", groupId, "Heavy", "", "word", "english", "much")
        .contains("Pattern weight must be a whole number."));
    // The same text in two different languages is accepted, and this is the rule the later
    // assertion finds.
    postRule("create", "queryGroupId", groupId, "Kept", "", "word", "english", "1", "word", "french", "2");
    // Rule names must be unique within their group.
    assertTrue(postRule("create", "queryGroupId", groupId, "Kept", "", "other", "english", "1")
        .contains("A Query rule named Kept already exists."));
    // Only Kept exists, so the refused Twice and Heavy posts stored nothing.
    assertEquals("[Kept]", names(sService.findQueryRuleGroupById(groupId).getChildQueryRules()).toString());
  }

  /**
   * Checks that a rule update swaps out all of its pattern and action rows. It also checks renames
   * of groups through the tree and edit forms, and a set update, each checked against its sibling
   * names.
   */
  @Test
  public void aRuleUpdateReplacesItsRowsAndTheTreeRenamesWithinTheParent() throws Exception {
    String setId = createSet("D Update");
    QueryRuleGroup[] groups = createGroups(setId, "One", "Two", "");
    postRule("create", "queryGroupId", groups[0].getId(), "Rule", "first action", "a", "english", "1", "b", "english", "2");
    String ruleId = ((QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0)).getId();
    // The update sends one pattern, c with an empty weight, and an empty action, in place of a, b
    // and the first action.
    assertTrue(postRule("update", "queryRuleId", ruleId, "Rule 2", "", "c", "english", "")
        .contains("Query rule Rule 2 was updated."));
    QueryRule rule = sService.findQueryRuleById(ruleId);
    assertEquals("Rule 2", rule.getName());
    // One pattern and no actions are left, so an update replaces the old rows rather than adding
    // to them.
    assertEquals(1, rule.getRulePatterns().size());
    assertEquals("c", ((QueryRulePattern) rule.getRulePatterns().get(0)).getPattern());
    assertTrue(rule.getRuleActions().isEmpty());

    // Renaming Two to One is refused because a sibling group already has that name.
    assertTrue(post(TREE + ".queryGroupId", groups[1].getId(), TREE + ".queryGroupName", "One", TREE + ".rename", "")
        .contains("A Query rule group named One already exists."));
    assertTrue(post(TREE + ".queryGroupId", groups[1].getId(), TREE + ".queryGroupName", "", TREE + ".rename", "")
        .contains("Query rule group name is required."));
    assertTrue(post(EDIT_GROUP + ".queryGroupId", groups[1].getId(), EDIT_GROUP + ".queryRuleGroupName", "Three",
        EDIT_GROUP + ".successURL", PAGE, EDIT_GROUP + ".save", "").contains("Query rule group Three was updated."));
    assertTrue(post(SET + ".querySetId", setId, SET + ".querySetName", "D Updated", SET + ".querySetDescription",
        "changed", SET + ".successURL", PAGE, SET + ".update", "").contains("Query rule set D Updated was updated."));
    QueryRuleSet set = sService.findQueryRuleSetById(setId);
    // The groups keep their creation order after the rename, with Three in Two's place.
    assertEquals("D Updated: changed [One, Three]", set.getName() + ": " + set.getDescription() + " "
        + names(set.getChildQueryRuleGroups()));
  }

  /**
   * Checks that copies of sets, groups and rules get names that don't clash, copy the whole
   * subtree and land in the right place. It also checks that moves reorder children and that a
   * group can't be moved under its own descendant.
   */
  @Test
  public void copiesGetFreeNamesAndMovesKeepTheTreeWhole() throws Exception {
    String setId = createSet("D Copy");
    QueryRuleGroup[] groups = createGroups(setId, "Top", "Other", "");
    // Top has no child groups yet, so element 0 is the new Inner group.
    QueryRuleGroup inner = createGroups(groups[0].getId(), "Inner", "")[0];
    postRule("create", "queryGroupId", groups[0].getId(), "Rule", "act", "p", "english", "1");

    post(SETS + ".querySetId", setId, SETS + ".successURL", PAGE, SETS + ".copyQueryRuleSet", "");
    // The set is copied twice, and the second copy is found under the name with "(copy 2)".
    post(SETS + ".querySetId", setId, SETS + ".successURL", PAGE, SETS + ".copyQueryRuleSet", "");
    QueryRuleSet secondCopy = sService.findQueryRuleSetByName("D Copy (copy 2)");
    QueryRuleGroup copiedTop = (QueryRuleGroup) secondCopy.getChildQueryRuleGroups().get(0);
    // The copy takes the whole subtree: Top's nested group, its rule and, below, that rule's
    // pattern.
    assertEquals("[Inner] [Rule]", names(copiedTop.getChildQueryRuleGroups()) + " " + names(copiedTop.getChildQueryRules()));
    assertEquals("p", ((QueryRulePattern) ((QueryRule) copiedTop.getChildQueryRules().get(0)).getRulePatterns().get(0)).getPattern());

    // The group copy is named "Top (copy)" and placed straight after the original, before Other.
    post(TREE + ".queryGroupId", groups[0].getId(), TREE + ".successURL", PAGE, TREE + ".copyToNewQueryRuleGroup", "");
    assertEquals("[Top, Top (copy), Other]", names(sService.findQueryRuleSetById(setId).getChildQueryRuleGroups()).toString());

    // Moves Other into Top at index 0, ahead of Top's existing child Inner.
    assertTrue(post(TREE + ".queryGroupId", groups[1].getId(), TREE + ".parentId", groups[0].getId(),
        TREE + ".index", "0", TREE + ".successURL", PAGE, TREE + ".transferQueryRuleGroup", "")
        .contains("Query rule group Other was moved."));
    assertEquals("[Other, Inner]", names(sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRuleGroups()).toString());
    // Moves Top under its own child Inner. It posts through the browser directly because the check
    // needs the status, not the messages.
    mBrowser.post(PAGE, TREE + ".queryGroupId", groups[0].getId(), TREE + ".parentId", inner.getId(),
        TREE + ".transferQueryRuleGroup", "");
    // The move fails with status 500 and the tree stays as it was: Inner is still Top's second
    // child group.
    assertEquals(500, mBrowser.status);
    assertEquals(inner.getId(), ((QueryRuleGroup) sService.findQueryRuleGroupById(groups[0].getId())
        .getChildQueryRuleGroups().get(1)).getId());

    String ruleId = ((QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0)).getId();
    // Copying a rule back into its own group is refused because the name is taken. Copying into
    // Inner keeps the name Rule.
    assertTrue(post(TREE + ".queryRuleId", ruleId, TREE + ".parentId", groups[0].getId(), TREE + ".copyQueryRule", "")
        .contains("A Query rule named Rule already exists."));
    assertTrue(post(TREE + ".queryRuleId", ruleId, TREE + ".parentId", inner.getId(), TREE + ".successURL", PAGE,
        TREE + ".copyQueryRule", "").contains("Query rule Rule was copied."));
    assertEquals("[Rule]", names(sService.findQueryRuleGroupById(inner.getId()).getChildQueryRules()).toString());
  }

  /**
   * Deletes a group, a rule and then the set. It checks that each delete removes everything
   * beneath it and that the project no longer lists the set.
   */
  @Test
  public void deletesTakeTheTreeAndTheProjectSelectionAway() throws Exception {
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("D Delete shop", "", false, "D delete content", "", "ddelete", Locale.ENGLISH);
    String setId = createSet("D Delete", project.getId());
    QueryRuleGroup[] groups = createGroups(setId, "Kept", "Gone", "");
    postRule("create", "queryGroupId", groups[0].getId(), "Kept rule", "", "k", "english", "1");
    postRule("create", "queryGroupId", groups[1].getId(), "Gone rule", "", "g", "english", "1");
    String goneRuleId = ((QueryRule) groups[1].getChildQueryRules().get(0)).getId();
    String keptRuleId = ((QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0)).getId();

    assertTrue(post(HANDLERS + "DeleteQueryRuleGroupFormHandler.queryRuleGroupId", groups[1].getId(),
        HANDLERS + "DeleteQueryRuleGroupFormHandler.successURL", PAGE, HANDLERS + "DeleteQueryRuleGroupFormHandler.delete", "")
        .contains("Query rule group Gone was deleted."));
    // Deleting the group also removed its rule.
    assertGone(goneRuleId);
    assertTrue(post(HANDLERS + "DeleteQueryRuleFormHandler.queryRuleId", keptRuleId,
        HANDLERS + "DeleteQueryRuleFormHandler.successURL", PAGE, HANDLERS + "DeleteQueryRuleFormHandler.delete", "")
        .contains("Query rule Kept rule was deleted."));
    assertTrue(sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().isEmpty());
    assertTrue(post(HANDLERS + "DeleteQuerySetFormHandler.querySetId", setId,
        HANDLERS + "DeleteQuerySetFormHandler.successURL", PAGE, HANDLERS + "DeleteQuerySetFormHandler.delete", "")
        .contains("Query rule set D Delete was deleted."));
    // Deleting the set removed the group that was still left in it.
    assertGone(groups[0].getId());
    // No selection of the project may still hold the deleted set's id.
    for (Object selection : ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(project.getId())
        .getCustomizationDataSelections())
      assertFalse(((ProjectCustomizationDataSelection) selection).getMembers().contains(setId));
  }

  /**
   * Passes only when both the node lookup and the rule lookup throw ItemNotFoundException. The
   * AssertionError thrown inside each try is not caught by that catch, so an id still found as
   * either kind fails the test. Any other exception propagates.
   */
  private static void assertGone(String pId) {
    try {
      sService.findQueryParentNodeById(pId);
      throw new AssertionError(pId + " is still there");
    } catch (ItemNotFoundException e) {
      // removed
    }
    try {
      sService.findQueryRuleById(pId);
      throw new AssertionError(pId + " is still there");
    } catch (ItemNotFoundException e) {
      // removed
    }
  }

  @Test
  public void anImportReadsTheTreeAndTheMacrosAndABadFileLeavesNothing() throws Exception {
    // A global macro plus a tree of Shop > Shoes > Boots. The rule has one pattern with weight 40,
    // one without a weight, and one action.
    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<queryMgr>\n"
        + "  <globalMacros><macro name=\"D_COLOR\" def=\"red OR blue\"/></globalMacros>\n  <queryTree>\n"
        + "    <queryGroup _name=\"Shop\">\n      <queryGroup _name=\"Shoes\">\n        <queryRule _name=\"Boots\">\n"
        + "          <pattern bEnabled=\"true\" bLanguage=\"english\" bGroups=\"g\" cWgt=\"40\">boot</pattern>\n"
        + "          <pattern bEnabled=\"true\" bLanguage=\"english\" bGroups=\"g\">shoe</pattern>\n"
        + "          <action bEnabled=\"true\" bLanguage=\"english\">show boots</action>\n"
        + "        </queryRule>\n      </queryGroup>\n    </queryGroup>\n  </queryTree>\n</queryMgr>\n";
    // The macros option is set to 1, so the file's global macros are imported along with the tree.
    String body = mBrowser.postFile(PAGE, IMPORT + ".queryFile", "rules.xml", file, IMPORT + ".querySetName", "D Imported",
        IMPORT + ".enableMacrosOption", "1", IMPORT + ".successURL", PAGE, IMPORT + ".import", "").body;
    // The body is passed as the failure message, so a failing import shows the page that came
    // back.
    assertTrue(body, body.contains("Query rule set D Imported was imported."));
    QueryRuleGroup shop = (QueryRuleGroup) sService.findQueryRuleSetByName("D Imported").getChildQueryRuleGroups().get(0);
    QueryRule boots = (QueryRule) ((QueryRuleGroup) shop.getChildQueryRuleGroups().get(0)).getChildQueryRules().get(0);
    QueryRulePattern boot = (QueryRulePattern) boots.getRulePatterns().get(0);
    assertEquals("Boots boot 40 show boots", boots.getName() + " " + boot.getPattern() + " " + boot.getWeight() + " "
        + ((QueryRuleAction) boots.getRuleActions().get(0)).getAction());
    // a pattern without a weight has the weight of a new pattern
    assertEquals(100, ((QueryRulePattern) boots.getRulePatterns().get(1)).getWeight());
    // The file's macro is now a global macro with its definition.
    assertEquals("red OR blue", macro("D_COLOR").getDefinition());

    // A second import under the same set name is refused.
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "rules.xml", file, IMPORT + ".querySetName", "D Imported",
        IMPORT + ".import", "").body.contains("A Query rule set named D Imported already exists."));
    // Dropping the closing queryTree tag leaves the file without a matching close tag, and it is
    // refused as not a set file.
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "broken.xml", file.replace("</queryTree>", ""),
        IMPORT + ".querySetName", "D Broken", IMPORT + ".import", "").body
        .contains("The file broken.xml is not a Query rule set file."));
    // A rule directly under queryTree with no group is also refused as not a set file.
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "loose.xml",
        "<queryMgr><queryTree><queryRule _name=\"Loose\"/></queryTree></queryMgr>", IMPORT + ".querySetName", "D Loose",
        IMPORT + ".import", "").body.contains("The file loose.xml is not a Query rule set file."));
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "", "", IMPORT + ".querySetName", "D Nothing",
        IMPORT + ".import", "").body.contains("The file to import is required."));
    // None of the refused names exists as a set, so a failed import stores no partial tree.
    for (QueryRuleSet set : sService.getAllQueryRuleSets())
      assertFalse(set.getName(), set.getName().matches("D (Broken|Loose|Nothing)"));
  }

  /**
   * Scans all global macros for an exact name match and returns null when there is none. The tests
   * use that null to check that a macro was deleted.
   */
  private static GlobalQueryRuleSetMacro macro(String pName) {
    for (GlobalQueryRuleSetMacro macro : sService.getAllGlobalQueryRuleSetMacros()) {
      if (macro.getName().equals(pName))
        return macro;
    }
    return null;
  }

  /**
   * Checks that macro rows are saved by index, with names, definitions and ids matched by
   * position. A repeated name in one post refuses the whole save, including a delete in the same
   * post.
   */
  @Test
  public void patternMacrosAreSavedAndATwiceNamedRowStopsTheSaveBeforeAnyDelete() throws Exception {
    // Names and definitions are matched by position. The third row is blank on both sides and adds
    // no macro.
    assertTrue(post(MACROS + ".macroName", "D_SIZE", MACROS + ".macroName", "D_FIT", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "small OR large", MACROS + ".macroDefinition", "tight", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "").contains("Macro D_FIT was created."));
    String sizeId = macro("D_SIZE").getId();
    String fitId = macro("D_FIT").getId();
    // D_FIT is marked for delete in the same post that repeats D_WIDTH. The repeat is refused.
    assertTrue(post(MACROS + ".deletedIds", fitId, MACROS + ".macroName", "D_WIDTH", MACROS + ".macroName", "D_WIDTH",
        MACROS + ".macroName", "", MACROS + ".macroDefinition", "a", MACROS + ".macroDefinition", "b",
        MACROS + ".macroDefinition", "", MACROS + ".saveMacros", "").contains("A Macro named D_WIDTH already exists."));
    // D_FIT still has its definition, so the refusal came before any delete ran.
    assertEquals("tight", macro("D_FIT").getDefinition());

    // The macroId rows line up with the names. Row 0 carries sizeId and so updates D_SIZE, row 1
    // has no id and so creates D_DEPTH. The messages come in the order delete, update, create.
    assertTrue(post(MACROS + ".deletedIds", fitId, MACROS + ".macroId", sizeId, MACROS + ".macroId", "",
        MACROS + ".macroId", "", MACROS + ".macroName", "D_SIZE", MACROS + ".macroName", "D_DEPTH", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "S OR M OR L", MACROS + ".macroDefinition", "deep", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "")
        .matches(".*Macro D_FIT was deleted.*Macro D_SIZE was updated.*Macro D_DEPTH was created.*"));
    assertEquals("S OR M OR L", macro("D_SIZE").getDefinition());
    assertEquals("deep", macro("D_DEPTH").getDefinition());
    assertEquals(null, macro("D_FIT"));
    String page = mBrowser.get("/queryRuleMacros.jsp?open=true").body;
    List<String> names = TestHost.fields(page, MACROS, "macroName");
    // The macroId field at the same position as the D_SIZE name holds D_SIZE's id, so the page
    // keeps ids and names in step.
    assertEquals(sizeId, TestHost.fields(page, MACROS, "macroId").get(names.indexOf("D_SIZE")));
    assertFalse(names.contains("D_FIT"));
  }

  /**
   * Checks that the rule edit page loads the stored rows sorted, with a blank row for a new entry,
   * and that the new rule form starts empty.
   */
  @Test
  public void editingARuleLoadsItsRowsSortedWithABlankRowForANewOne() throws Exception {
    String setId = createSet("D Edit");
    QueryRuleGroup group = createGroups(setId, "Edited", "")[0];
    // Patterns are posted out of order: zeta with weight 5, then alpha in french with no weight.
    postRule("create", "queryGroupId", group.getId(), "First", "act", "zeta", "english", "5", "alpha", "french", "");
    postRule("create", "queryGroupId", group.getId(), "Second", "", "x", "english", "1");
    String firstId = ((QueryRule) sService.findQueryRuleGroupById(group.getId()).getChildQueryRules().get(0)).getId();
    String page = mBrowser.get("/queryRule.jsp?open=true&queryRuleId=" + firstId).body;
    assertEquals("First " + group.getId(), TestHost.text(page, "queryRuleName") + " " + TestHost.fields(page, RULE, "queryGroupId").get(0));
    // Rows come back sorted by text: alpha, zeta, then the blank row. Alpha has no weight and
    // shows an empty field, zeta shows 5, and the blank row shows 100.
    assertEquals("[alpha, zeta, ] [, 5, 100]", TestHost.fields(page, RULE, "pattern") + " " + TestHost.fields(page, RULE, "patternWeight"));
    // Alpha's french language moved with its row when the rows were sorted.
    assertEquals("french", TestHost.fields(page, RULE, "patternLanguage").get(0));
    assertEquals("[act, ]", TestHost.fields(page, RULE, "action").toString());
    assertEquals("Second", sService.findQueryRuleById(TestHost.text(page, "nextRule")).getName());
    // Given only the group, the form has no rule id or name fields and one blank pattern row with
    // weight 100.
    page = mBrowser.get("/queryRule.jsp?open=true&queryGroupId=" + group.getId()).body;
    assertEquals("[]|[]|[100]", TestHost.fields(page, RULE, "queryRuleId") + "|" + TestHost.fields(page, RULE, "queryRuleName") + "|"
        + TestHost.fields(page, RULE, "patternWeight"));
  }

  /** The ids of the page's elements with the class, in order. */
  private static List<String> ids(String pPage, String pClass) {
    // Matches only a class attribute followed by exactly one space and the id attribute. pClass is
    // placed in the regex as is, so it must not contain regex metacharacters.
    List<String> ids = new ArrayList<String>();
    Matcher matcher = Pattern.compile("class=\"" + pClass + "\" id=\"([^\"]*)\"").matcher(pPage);
    while (matcher.find())
      ids.add(matcher.group(1));
    return ids;
  }

  /**
   * Computes the expected order of all sets with the comparator on name in the given direction
   * ("asc" or "desc"). It returns their ids in that order.
   */
  private static List<String> setIdsByName(String pDirection) {
    QueryRuleSetComparator byName = new QueryRuleSetComparator();
    byName.setSortField("name");
    byName.setSortMode(pDirection);
    // Copied into a new list because Collections.sort reorders the list it is given.
    List<QueryRuleSet> sets = new ArrayList<QueryRuleSet>(sService.getAllQueryRuleSets());
    // The sort runs inside a request entered with Locale.ENGLISH and left right after.
    TestHost.enterRequest(Locale.ENGLISH);
    Collections.sort(sets, byName);
    TestHost.leaveRequest();
    List<String> ids = new ArrayList<String>();
    for (QueryRuleSet set : sets)
      ids.add(set.getId());
    return ids;
  }

  /**
   * Checks that the set page reports the set's position in the name order of all sets, whether it
   * is last, and the next set's id. The expected values come from the service because other tests'
   * sets are in the list too.
   */
  @Test
  public void theSetViewRanksTheSetByName() throws Exception {
    String middleId = createSet("D Mm middle");
    createSet("D Zz later");
    List<String> ids = setIdsByName("asc");
    String page = mBrowser.get("/queryRuleSet.jsp?open=true&querySetId=" + middleId).body;
    // The middle set is not last, and its next id is the id that follows it in the ascending list.
    assertEquals(ids.indexOf(middleId) + " false " + ids.get(ids.indexOf(middleId) + 1), TestHost.text(page, "querySetIndex")
        + " " + TestHost.text(page, "querySetLast") + " " + TestHost.text(page, "nextQuerySetId"));
    page = mBrowser.get("/queryRuleSet.jsp?open=true&querySetId=" + ids.get(ids.size() - 1)).body;
    // For the last set, the flag is true and the next id is empty.
    assertEquals((ids.size() - 1) + " true ", TestHost.text(page, "querySetIndex") + " " + TestHost.text(page, "querySetLast")
        + " " + TestHost.text(page, "nextQuerySetId"));
  }

  /**
   * Checks that a sort chosen through either handler is kept for later pages, and that each
   * handler redirects to its successURL.
   */
  @Test
  public void theSetListsFollowTheKeptSortAndRefreshGoesOn() throws Exception {
    createSet("Q4 Sorted");
    String sort = HANDLERS + "SortQueryRuleFormHandler";
    // The sort handler redirects to its successURL. The workbench page fetched afterwards lists
    // the sets in descending name order, so the chosen sort outlives the post.
    mBrowser.post(PAGE, sort + ".sort", "name desc", sort + ".successURL", "/index.jsp", sort + ".sort", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
    assertEquals(setIdsByName("desc"), ids(mBrowser.get(PAGE).body, "querySet"));
    // The same sort posted through the sets handler orders the sets page.
    mBrowser.post("/queryRuleSets.jsp", SETS + ".sort", "name desc", SETS + ".successURL", "/queryRuleSets.jsp", SETS + ".sort", "");
    assertEquals(setIdsByName("desc"), ids(mBrowser.get("/queryRuleSets.jsp").body, "querySet"));
    // The refresh handler also ends in a redirect to its successURL.
    mBrowser.post(PAGE, HANDLERS + "RefreshQuerySetSyncFormHandler.successURL", "/index.jsp",
        HANDLERS + "RefreshQuerySetSyncFormHandler.refresh", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
  }
}
