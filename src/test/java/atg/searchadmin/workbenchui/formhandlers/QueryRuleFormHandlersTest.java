package atg.searchadmin.workbenchui.formhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.TestHost;
import atg.searchadmin.TestHost.Browser;
import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.adminui.taglib.beans.GetNextQueryRuleGroupTag;
import atg.searchadmin.adminui.taglib.beans.GetNextQueryRuleTag;
import atg.searchadmin.adminui.taglib.beans.GetQueryGroupHierarchyTag;
import atg.searchadmin.adminui.taglib.beans.GetQuerySetIndexTag;
import atg.searchadmin.adminui.taglib.beans.IsQueryRuleSetLastTag;
import atg.searchadmin.adminui.taglib.beans.TagPage;
import atg.searchadmin.adminui.taglib.ui.InitializeFormHandlerTag;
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
import atg.servlet.DynamoHttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The query rule jobs of the workbench: rule sets, their groups and rules with patterns and
 * actions, copies and moves in the tree, deletes, import and the global pattern macros, posted as
 * the host posts their forms and read back through the query rule service and the tags.
 */
public class QueryRuleFormHandlersTest {

  private static final String HANDLERS = "/atg/searchadmin/workbenchui/formhandlers/";
  private static final String SET = HANDLERS + "QueryRuleSetFormHandler";
  private static final String SETS = HANDLERS + "QuerySetsFormHandler";
  private static final String GROUPS = HANDLERS + "QueryRuleGroupFormHandler";
  private static final String EDIT_GROUP = HANDLERS + "EditQueryRuleGroupFormHandler";
  private static final String RULE = HANDLERS + "QueryRuleFormHandler";
  private static final String TREE = HANDLERS + "QueryRuleTreeFormHandler";
  private static final String IMPORT = HANDLERS + "ImportQuerySetFormHandler";
  private static final String MACROS = HANDLERS + "QueryRulePatternMacrosFormHandler";
  private static final String PAGE = "/workbench.jsp";

  private static QueryRuleService sService;
  private Browser mBrowser;

  @BeforeClass
  public static void start() {
    TestHost.start();
    sService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
  }

  @Before
  public void signIn() throws Exception {
    mBrowser = new Browser().signIn("admin", "admin");
  }

  /** Posts a form to the workbench page and returns the messages that it left. */
  private String post(String... pNamesAndValues) throws Exception {
    mBrowser.post(PAGE, pNamesAndValues);
    return mBrowser.messages();
  }

  private String createSet(String pName, String... pProjectIds) throws Exception {
    List<String> fields = new ArrayList<String>();
    for (String field : new String[] {SET + ".querySetName", pName, SET + ".querySetDescription", pName + " rules",
        SET + ".successURL", PAGE, SET + ".create", ""})
      fields.add(field);
    for (String projectId : pProjectIds) {
      fields.add(SET + ".searchProjects");
      fields.add(projectId);
    }
    post(fields.toArray(new String[fields.size()]));
    return sService.findQueryRuleSetByName(pName).getId();
  }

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
    return groups(sService.findQueryParentNodeById(pParentId));
  }

  private static QueryRuleGroup[] groups(QueryParentNode pParent) {
    List<?> groups = pParent.getChildQueryRuleGroups();
    return groups.toArray(new QueryRuleGroup[groups.size()]);
  }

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
    List<String> fields = new ArrayList<String>();
    for (String field : new String[] {RULE + "." + pIdProperty, pId, RULE + ".queryRuleName", pName,
        RULE + ".action", pAction, RULE + ".actionEnabled", "true", RULE + ".actionLanguage", "english",
        RULE + ".successURL", PAGE, RULE + "." + pHandle, ""})
      fields.add(field);
    for (int i = 0; i < pPatterns.length; i += 3) {
      for (String field : new String[] {RULE + ".pattern", pPatterns[i], RULE + ".patternEnabled", "true",
          RULE + ".patternLanguage", pPatterns[i + 1], RULE + ".patternGroup", "", RULE + ".patternWeight",
          pPatterns[i + 2]})
        fields.add(field);
    }
    return post(fields.toArray(new String[fields.size()]));
  }

  @Test
  public void aRuleSetIsBuiltWithGroupsAndRulesForAProjectAndTheTagsWalkIt() throws Exception {
    SearchProject project = ServiceFactory.getInstance().getSearchProjectService()
        .createSearchProject("D Shop", "", false, "D shop content", "", "dshop", Locale.ENGLISH);
    String setId = createSet("D Books", project.getId());
    QueryRuleGroup[] groups = createGroups(setId, "Fiction", "Poetry", "");
    assertEquals("[Fiction, Poetry]", names(Arrays.asList(groups)).toString());
    postRule("create", "queryGroupId", groups[0].getId(), "Novels", "boost fiction", "novel", "english", "50",
        "roman", "french", "");
    assertTrue(post(TREE + ".parentId", groups[0].getId(), TREE + ".queryRuleName", "Sagas", TREE + ".successURL",
        PAGE, TREE + ".create", "").contains("Query rule Sagas was created."));

    QueryRule novels = (QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0);
    assertEquals("Novels", novels.getName());
    List<?> patterns = novels.getRulePatterns();
    assertEquals(2, patterns.size());
    assertEquals("novel", ((QueryRulePattern) patterns.get(0)).getPattern());
    assertEquals(50, ((QueryRulePattern) patterns.get(0)).getWeight());
    assertFalse(((QueryRulePattern) patterns.get(1)).getHasWeight());
    assertEquals("boost fiction", ((QueryRuleAction) novels.getRuleActions().get(0)).getAction());
    List<String> projectSets = new ArrayList<String>();
    for (Object selection : ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(project.getId())
        .getCustomizationDataSelections()) {
      if (CustomizationType.QUERY_RULES.toString().equals(((ProjectCustomizationDataSelection) selection).getCustomizationDataType()))
        projectSets.addAll(((ProjectCustomizationDataSelection) selection).getMembers());
    }
    assertEquals("[" + setId + "]", projectSets.toString());

    TagPage page = new TagPage();
    GetQueryGroupHierarchyTag hierarchy = new GetQueryGroupHierarchyTag();
    hierarchy.setQueryRuleId(novels.getId());
    hierarchy.setVar("path");
    assertEquals("[D Books, Fiction, Novels]", names((List<?>) page.run(hierarchy, "path")).toString());
    GetNextQueryRuleGroupTag nextGroup = new GetNextQueryRuleGroupTag();
    nextGroup.setQueryGroupId(groups[0].getId());
    nextGroup.setNextGroup("next");
    assertEquals("Poetry", ((QueryRuleGroup) page.run(nextGroup, "next")).getName());
    GetNextQueryRuleTag nextRule = new GetNextQueryRuleTag();
    nextRule.setQueryRuleId(novels.getId());
    nextRule.setVar("nextRule");
    assertEquals("Sagas", sService.findQueryRuleById((String) page.run(nextRule, "nextRule")).getName());
    TestHost.leaveRequest();
  }

  @Test
  public void emptyAndTakenNamesAndBadRowsAreRefusedWithTheirMessages() throws Exception {
    String setId = createSet("D Names");
    assertTrue(post(SET + ".querySetName", "D Names", SET + ".create", "")
        .contains("A Query rule set named D Names already exists."));
    assertTrue(post(SET + ".querySetName", "", SET + ".create", "").contains("Query rule set name is required."));
    QueryRuleGroup[] groups = createGroups(setId, "Alpha", "");
    assertTrue(post(GROUPS + ".parentId", setId, GROUPS + ".groupName", "Alpha", GROUPS + ".groupName", "Beta",
        GROUPS + ".groupName", "Beta", GROUPS + ".createGroups", "")
        .matches(".*named Alpha already exists.*named Beta already exists.*"));
    assertTrue(post(GROUPS + ".parentId", setId, GROUPS + ".groupName", "", GROUPS + ".groupName", "Gamma",
        GROUPS + ".createGroups", "").contains("Query rule group name is required."));
    assertEquals(1, groups(sService.findQueryRuleSetById(setId)).length);

    String groupId = groups[0].getId();
    assertTrue(postRule("create", "queryGroupId", groupId, "Twice", "", "same", "english", "1", "same", "english", "2")
        .contains("A Query rule pattern named same already exists."));
    assertTrue(postRule("create", "queryGroupId", groupId, "Heavy", "", "word", "english", "much")
        .contains("Pattern weight must be a whole number."));
    postRule("create", "queryGroupId", groupId, "Kept", "", "word", "english", "1", "word", "french", "2");
    assertTrue(postRule("create", "queryGroupId", groupId, "Kept", "", "other", "english", "1")
        .contains("A Query rule named Kept already exists."));
    assertEquals("[Kept]", names(sService.findQueryRuleGroupById(groupId).getChildQueryRules()).toString());
  }

  @Test
  public void aRuleUpdateReplacesItsRowsAndTheTreeRenamesWithinTheParent() throws Exception {
    String setId = createSet("D Update");
    QueryRuleGroup[] groups = createGroups(setId, "One", "Two", "");
    postRule("create", "queryGroupId", groups[0].getId(), "Rule", "first action", "a", "english", "1", "b", "english", "2");
    String ruleId = ((QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0)).getId();
    assertTrue(postRule("update", "queryRuleId", ruleId, "Rule 2", "", "c", "english", "")
        .contains("Query rule Rule 2 was updated."));
    QueryRule rule = sService.findQueryRuleById(ruleId);
    assertEquals("Rule 2", rule.getName());
    assertEquals(1, rule.getRulePatterns().size());
    assertEquals("c", ((QueryRulePattern) rule.getRulePatterns().get(0)).getPattern());
    assertTrue(rule.getRuleActions().isEmpty());

    assertTrue(post(TREE + ".queryGroupId", groups[1].getId(), TREE + ".queryGroupName", "One", TREE + ".rename", "")
        .contains("A Query rule group named One already exists."));
    assertTrue(post(TREE + ".queryGroupId", groups[1].getId(), TREE + ".queryGroupName", "", TREE + ".rename", "")
        .contains("Query rule group name is required."));
    assertTrue(post(EDIT_GROUP + ".queryGroupId", groups[1].getId(), EDIT_GROUP + ".queryRuleGroupName", "Three",
        EDIT_GROUP + ".successURL", PAGE, EDIT_GROUP + ".save", "").contains("Query rule group Three was updated."));
    assertTrue(post(SET + ".querySetId", setId, SET + ".querySetName", "D Updated", SET + ".querySetDescription",
        "changed", SET + ".successURL", PAGE, SET + ".update", "").contains("Query rule set D Updated was updated."));
    QueryRuleSet set = sService.findQueryRuleSetById(setId);
    assertEquals("D Updated: changed [One, Three]", set.getName() + ": " + set.getDescription() + " "
        + names(set.getChildQueryRuleGroups()));
  }

  @Test
  public void copiesGetFreeNamesAndMovesKeepTheTreeWhole() throws Exception {
    String setId = createSet("D Copy");
    QueryRuleGroup[] groups = createGroups(setId, "Top", "Other", "");
    QueryRuleGroup inner = createGroups(groups[0].getId(), "Inner", "")[0];
    postRule("create", "queryGroupId", groups[0].getId(), "Rule", "act", "p", "english", "1");

    post(SETS + ".querySetId", setId, SETS + ".successURL", PAGE, SETS + ".copyQueryRuleSet", "");
    post(SETS + ".querySetId", setId, SETS + ".successURL", PAGE, SETS + ".copyQueryRuleSet", "");
    QueryRuleSet secondCopy = sService.findQueryRuleSetByName("D Copy (copy 2)");
    QueryRuleGroup copiedTop = (QueryRuleGroup) secondCopy.getChildQueryRuleGroups().get(0);
    assertEquals("[Inner] [Rule]", names(copiedTop.getChildQueryRuleGroups()) + " " + names(copiedTop.getChildQueryRules()));
    assertEquals("p", ((QueryRulePattern) ((QueryRule) copiedTop.getChildQueryRules().get(0)).getRulePatterns().get(0)).getPattern());

    post(TREE + ".queryGroupId", groups[0].getId(), TREE + ".successURL", PAGE, TREE + ".copyToNewQueryRuleGroup", "");
    assertEquals("[Top, Top (copy), Other]", names(sService.findQueryRuleSetById(setId).getChildQueryRuleGroups()).toString());

    assertTrue(post(TREE + ".queryGroupId", groups[1].getId(), TREE + ".parentId", groups[0].getId(),
        TREE + ".index", "0", TREE + ".successURL", PAGE, TREE + ".transferQueryRuleGroup", "")
        .contains("Query rule group Other was moved."));
    assertEquals("[Other, Inner]", names(sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRuleGroups()).toString());
    mBrowser.post(PAGE, TREE + ".queryGroupId", groups[0].getId(), TREE + ".parentId", inner.getId(),
        TREE + ".transferQueryRuleGroup", "");
    assertEquals(500, mBrowser.status);
    assertEquals(inner.getId(), ((QueryRuleGroup) sService.findQueryRuleGroupById(groups[0].getId())
        .getChildQueryRuleGroups().get(1)).getId());

    String ruleId = ((QueryRule) sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().get(0)).getId();
    assertTrue(post(TREE + ".queryRuleId", ruleId, TREE + ".parentId", groups[0].getId(), TREE + ".copyQueryRule", "")
        .contains("A Query rule named Rule already exists."));
    assertTrue(post(TREE + ".queryRuleId", ruleId, TREE + ".parentId", inner.getId(), TREE + ".successURL", PAGE,
        TREE + ".copyQueryRule", "").contains("Query rule Rule was copied."));
    assertEquals("[Rule]", names(sService.findQueryRuleGroupById(inner.getId()).getChildQueryRules()).toString());
  }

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
    assertGone(goneRuleId);
    assertTrue(post(HANDLERS + "DeleteQueryRuleFormHandler.queryRuleId", keptRuleId,
        HANDLERS + "DeleteQueryRuleFormHandler.successURL", PAGE, HANDLERS + "DeleteQueryRuleFormHandler.delete", "")
        .contains("Query rule Kept rule was deleted."));
    assertTrue(sService.findQueryRuleGroupById(groups[0].getId()).getChildQueryRules().isEmpty());
    assertTrue(post(HANDLERS + "DeleteQuerySetFormHandler.querySetId", setId,
        HANDLERS + "DeleteQuerySetFormHandler.successURL", PAGE, HANDLERS + "DeleteQuerySetFormHandler.delete", "")
        .contains("Query rule set D Delete was deleted."));
    assertGone(groups[0].getId());
    for (Object selection : ServiceFactory.getInstance().getSearchProjectService().getSearchProjectById(project.getId())
        .getCustomizationDataSelections())
      assertFalse(((ProjectCustomizationDataSelection) selection).getMembers().contains(setId));
  }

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
    String file = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<queryMgr>\n"
        + "  <globalMacros><macro name=\"D_COLOR\" def=\"red OR blue\"/></globalMacros>\n  <queryTree>\n"
        + "    <queryGroup _name=\"Shop\">\n      <queryGroup _name=\"Shoes\">\n        <queryRule _name=\"Boots\">\n"
        + "          <pattern bEnabled=\"true\" bLanguage=\"english\" bGroups=\"g\" cWgt=\"40\">boot</pattern>\n"
        + "          <action bEnabled=\"true\" bLanguage=\"english\">show boots</action>\n"
        + "        </queryRule>\n      </queryGroup>\n    </queryGroup>\n  </queryTree>\n</queryMgr>\n";
    String body = mBrowser.postFile(PAGE, IMPORT + ".queryFile", "rules.xml", file, IMPORT + ".querySetName", "D Imported",
        IMPORT + ".enableMacrosOption", "1", IMPORT + ".successURL", PAGE, IMPORT + ".import", "").body;
    assertTrue(body, body.contains("Query rule set D Imported was imported."));
    QueryRuleGroup shop = (QueryRuleGroup) sService.findQueryRuleSetByName("D Imported").getChildQueryRuleGroups().get(0);
    QueryRule boots = (QueryRule) ((QueryRuleGroup) shop.getChildQueryRuleGroups().get(0)).getChildQueryRules().get(0);
    QueryRulePattern boot = (QueryRulePattern) boots.getRulePatterns().get(0);
    assertEquals("Boots boot 40 show boots", boots.getName() + " " + boot.getPattern() + " " + boot.getWeight() + " "
        + ((QueryRuleAction) boots.getRuleActions().get(0)).getAction());
    assertEquals("red OR blue", macro("D_COLOR").getDefinition());

    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "rules.xml", file, IMPORT + ".querySetName", "D Imported",
        IMPORT + ".import", "").body.contains("A Query rule set named D Imported already exists."));
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "broken.xml", file.replace("</queryTree>", ""),
        IMPORT + ".querySetName", "D Broken", IMPORT + ".import", "").body
        .contains("The file broken.xml is not a Query rule set file."));
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "loose.xml",
        "<queryMgr><queryTree><queryRule _name=\"Loose\"/></queryTree></queryMgr>", IMPORT + ".querySetName", "D Loose",
        IMPORT + ".import", "").body.contains("The file loose.xml is not a Query rule set file."));
    assertTrue(mBrowser.postFile(PAGE, IMPORT + ".queryFile", "", "", IMPORT + ".querySetName", "D Nothing",
        IMPORT + ".import", "").body.contains("The file to import is required."));
    for (QueryRuleSet set : sService.getAllQueryRuleSets())
      assertFalse(set.getName(), set.getName().matches("D (Broken|Loose|Nothing)"));
  }

  private static GlobalQueryRuleSetMacro macro(String pName) {
    for (GlobalQueryRuleSetMacro macro : sService.getAllGlobalQueryRuleSetMacros()) {
      if (macro.getName().equals(pName))
        return macro;
    }
    return null;
  }

  @Test
  public void patternMacrosAreSavedAndATwiceNamedRowStopsTheSaveBeforeAnyDelete() throws Exception {
    assertTrue(post(MACROS + ".macroName", "D_SIZE", MACROS + ".macroName", "D_FIT", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "small OR large", MACROS + ".macroDefinition", "tight", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "").contains("Macro D_FIT was created."));
    String sizeId = macro("D_SIZE").getId();
    String fitId = macro("D_FIT").getId();
    assertTrue(post(MACROS + ".deletedIds", fitId, MACROS + ".macroName", "D_WIDTH", MACROS + ".macroName", "D_WIDTH",
        MACROS + ".macroName", "", MACROS + ".macroDefinition", "a", MACROS + ".macroDefinition", "b",
        MACROS + ".macroDefinition", "", MACROS + ".saveMacros", "").contains("A Macro named D_WIDTH already exists."));
    assertEquals("tight", macro("D_FIT").getDefinition());

    assertTrue(post(MACROS + ".deletedIds", fitId, MACROS + ".macroId", sizeId, MACROS + ".macroId", "",
        MACROS + ".macroId", "", MACROS + ".macroName", "D_SIZE", MACROS + ".macroName", "D_DEPTH", MACROS + ".macroName", "",
        MACROS + ".macroDefinition", "S OR M OR L", MACROS + ".macroDefinition", "deep", MACROS + ".macroDefinition", "",
        MACROS + ".successURL", PAGE, MACROS + ".saveMacros", "")
        .matches(".*Macro D_FIT was deleted.*Macro D_SIZE was updated.*Macro D_DEPTH was created.*"));
    assertEquals("S OR M OR L", macro("D_SIZE").getDefinition());
    assertEquals("deep", macro("D_DEPTH").getDefinition());
    assertEquals(null, macro("D_FIT"));
  }

  @Test
  public void editingARuleLoadsItsRowsSortedWithABlankRowForANewOne() throws Exception {
    String setId = createSet("D Edit");
    QueryRuleGroup group = createGroups(setId, "Edited", "")[0];
    postRule("create", "queryGroupId", group.getId(), "First", "act", "zeta", "english", "5", "alpha", "french", "");
    postRule("create", "queryGroupId", group.getId(), "Second", "", "x", "english", "1");
    String firstId = ((QueryRule) sService.findQueryRuleGroupById(group.getId()).getChildQueryRules().get(0)).getId();
    TagPage page = new TagPage();
    QueryRuleFormHandler handler = (QueryRuleFormHandler) ((DynamoHttpServletRequest) page.getRequest()).resolveName(RULE);
    InitializeFormHandlerTag initialize = new InitializeFormHandlerTag();
    initialize.setPageContext(page);
    initialize.setHandler(handler);
    initialize.doStartTag();
    initialize.addParam("queryRuleId", firstId);
    initialize.doEndTag();
    assertEquals("First " + group.getId(), handler.getQueryRuleName() + " " + handler.getQueryGroupId());
    assertEquals("[alpha, zeta, null]", Arrays.toString(handler.getPattern()));
    assertEquals("[, 5, 100]", Arrays.toString(handler.getPatternWeight()));
    assertEquals("french", handler.getPatternLanguage()[0]);
    assertEquals("[act, null]", Arrays.toString(handler.getAction()));
    assertEquals("Second", handler.getNextQueryRule().getName());
    TestHost.leaveRequest();
  }

  @Test
  public void theSetTagsRankTheSetsByName() throws Exception {
    String middleId = createSet("D Mm middle");
    String laterId = createSet("D Zz later");
    TagPage page = new TagPage();
    QueryRuleSetComparator byName = new QueryRuleSetComparator();
    byName.setSortField("name");
    byName.setSortMode("asc");
    List<QueryRuleSet> sets = new ArrayList<QueryRuleSet>(sService.getAllQueryRuleSets());
    Collections.sort(sets, byName);
    IsQueryRuleSetLastTag last = new IsQueryRuleSetLastTag();
    last.setVar("last");
    last.setQueryRuleSetId(sets.get(sets.size() - 1).getId());
    assertEquals(Boolean.TRUE, page.run(last, "last"));
    last.setQueryRuleSetId(middleId);
    assertEquals(Boolean.FALSE, page.run(last, "last"));
    last.setQueryRuleSetId("no such set");
    assertEquals(Boolean.FALSE, page.run(last, "last"));
    GetQuerySetIndexTag index = new GetQuerySetIndexTag();
    index.setVar("index");
    index.setQueryRuleSet(sService.findQueryRuleSetById(middleId));
    int middleIndex = (Integer) page.run(index, "index");
    index.setQueryRuleSet(sService.findQueryRuleSetById(laterId));
    assertEquals(sets.indexOf(sService.findQueryRuleSetById(middleId)), middleIndex);
    assertEquals(sets.indexOf(sService.findQueryRuleSetById(laterId)), page.run(index, "index"));
    TestHost.leaveRequest();
  }

  @Test
  public void theSortAndRefreshFormsKeepTheirValuesAndGoOn() throws Exception {
    mBrowser.post(PAGE, HANDLERS + "SortQueryRuleFormHandler.sort", "name desc",
        HANDLERS + "SortQueryRuleFormHandler.successURL", "/index.jsp", HANDLERS + "SortQueryRuleFormHandler.sort", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
    mBrowser.post(PAGE, SETS + ".sort", "name desc", SETS + ".successURL", "/index.jsp", SETS + ".sort", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
    mBrowser.post(PAGE, HANDLERS + "RefreshQuerySetSyncFormHandler.successURL", "/index.jsp",
        HANDLERS + "RefreshQuerySetSyncFormHandler.refresh", "");
    assertEquals("/index.jsp", mBrowser.redirectPath());
  }
}
