/*
 * Backs the page that creates or edits one query rule and its lists of patterns and actions.
 * initialize loads an existing rule by id, or starts a new one in a given group, and fills
 * parallel arrays with one slot per pattern or action plus one blank row for a new entry. The form
 * posts back into those same arrays. mPatterns and mActions present each set of arrays to the page
 * as a list of row maps keyed by column name, and those lists are sorted with the inner
 * comparators. The create and update handlers validate, pass the arrays to the query rule service,
 * post confirmation or error messages and then redirect.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.ListOfMapsOverArrayProperties;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleAction;
import atg.searchadmin.repository.beans.queryrule.QueryRulePattern;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * A form handler for editing query rules
 */
public class QueryRuleFormHandler extends SearchAdminFormHandler {
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler.java#2 $$Change: 768601 $";
	
	private static final String QUERY_RULE_ID_PARAMETER_NAME = "queryRuleId"; //$NON-NLS-1$
	private static final String QUERY_GROUP_ID_PARAMETER_NAME = "queryGroupId"; //$NON-NLS-1$
	
	private static final String COLUMN_PATTERN = "pattern"; //$NON-NLS-1$
	private static final String COLUMN_PATTERN_ID = "patternId"; //$NON-NLS-1$
	private static final String COLUMN_PATTERN_ENABLED = "patternEnabled"; //$NON-NLS-1$
	private static final String COLUMN_PATTERN_LANGUAGE = "patternLanguage"; //$NON-NLS-1$
	private static final String COLUMN_PATTERN_GROUP = "patternGroup"; //$NON-NLS-1$
	private static final String COLUMN_PATTERN_WEIGHT = "patternWeight"; //$NON-NLS-1$
	
	private static final String COLUMN_ACTION = "action"; //$NON-NLS-1$
	private static final String COLUMN_ACTION_ID = "actionId"; //$NON-NLS-1$
	private static final String COLUMN_ACTION_ENABLED = "actionEnabled"; //$NON-NLS-1$
	private static final String COLUMN_ACTION_LANGUAGE = "actionLanguage"; //$NON-NLS-1$
	
	private static final String DEFAULT_ACTION_SORT_DIRECTION = "asc"; //$NON-NLS-1$
	private static final String DEFAULT_ACTION_SORT_COLUMN = "action"; //$NON-NLS-1$
	
	private static final String DEFAULT_PATTERN_SORT_DIRECTION = "asc"; //$NON-NLS-1$
	private static final String DEFAULT_PATTERN_SORT_COLUMN = "pattern"; //$NON-NLS-1$

	private static final int DEFAULT_PATTERN_WEIGHT = 100;
	
	/**
	 * Built once per class and shared by both row lists, which use these getters to read the array
	 * properties named by the column constants.
	 */
	private static final Map<String, Method> GETTERS = 
		ListOfMapsOverArrayProperties.getGettersForClass(QueryRuleFormHandler.class);
	
	/**
	 * Query rule id
	 */
	private String mQueryRuleId;
	
	/**
	 * Query rule name
	 */
	private String mQueryRuleName;
	
	/**
	 * Direction for the patterns table sorting
	 */
	private String mPatternSortDirection = DEFAULT_PATTERN_SORT_DIRECTION;

	/**
	 * Column of the patterns table to sort by
	 */
	private String mPatternSortColumn = DEFAULT_PATTERN_SORT_COLUMN;
	
	/**
	 * Direction for the actions table sorting
	 */
	private String mActionSortDirection = DEFAULT_ACTION_SORT_DIRECTION;

	/**
	 * Column of the actions table to sort by
	 */
	private String mActionSortColumn = DEFAULT_ACTION_SORT_COLUMN;
	
	/**
	 * Query group id
	 */
	private String mQueryGroupId;
	
	/**
	 * Set only through the setter and returned by isActionTab; the handlers here never read it.
	 */
	private boolean mActionTab;
	
	public String getQueryGroupId() {
		return mQueryGroupId;
	}

	public void setQueryGroupId(String pQueryGroupId) {
		this.mQueryGroupId = pQueryGroupId;
	}

	/**
	 * Pattern tables
	 */
	private String[] mPattern;
	/**
	 * The pattern arrays are parallel: index i in every array describes the same pattern row, so
	 * they must be created together and kept the same length.
	 */
	private String[] mPatternId;
	private boolean[] mPatternEnabled;
	private String[] mPatternLanguage;
	private String[] mPatternGroup;
	private String[] mPatternWeight;
	
	/**
	 * Presents the six pattern arrays as rows whose map keys are the column names, which is how
	 * PatternComparator reads a cell such as the weight.
	 */
	private ListOfMapsOverArrayProperties mPatterns = 
			new ListOfMapsOverArrayProperties(
					this,
					GETTERS,
					COLUMN_PATTERN,
					COLUMN_PATTERN_ID,
					COLUMN_PATTERN_ENABLED,
					COLUMN_PATTERN_LANGUAGE,
					COLUMN_PATTERN_GROUP,
					COLUMN_PATTERN_WEIGHT);
	
	//
	// Actions tables
	//
	
	private String[] mAction;
	/**
	 * Parallel to mAction in the same way as the pattern arrays, and presented as rows by
	 * mActions.
	 */
	private String[] mActionId;
	private boolean[] mActionEnabled;
	private String[] mActionLanguage;

	private ListOfMapsOverArrayProperties mActions = 
			new ListOfMapsOverArrayProperties(
					this,
					GETTERS,
					COLUMN_ACTION,
					COLUMN_ACTION_ID,
					COLUMN_ACTION_ENABLED,
					COLUMN_ACTION_LANGUAGE);

	//
	// Properties
	//
	
	public String[] getAction() {
		return mAction;
	}

	public void setAction(String[] pAction) {
		this.mAction = pAction;
	}

	public String[] getActionId() {
		return mActionId;
	}

	public void setActionId(String[] pActionId) {
		this.mActionId = pActionId;
	}

	public boolean[] getActionEnabled() {
		return mActionEnabled;
	}

	public void setActionEnabled(boolean[] pActionEnabled) {
		this.mActionEnabled = pActionEnabled;
	}

	public String[] getActionLanguage() {
		return mActionLanguage;
	}

	public void setActionLanguage(String[] pActionLanguage) {
		this.mActionLanguage = pActionLanguage;
	}

	public String[] getPattern() {
		return mPattern;
	}

	public void setPattern(String[] pPattern) {
		this.mPattern = pPattern;
	}

	public String[] getPatternId() {
		return mPatternId;
	}

	public void setPatternId(String[] pPatternId) {
		this.mPatternId = pPatternId;
	}

	public String[] getPatternLanguage() {
		return mPatternLanguage;
	}

	public void setPatternLanguage(String[] pPatternLanguage) {
		this.mPatternLanguage = pPatternLanguage;
	}

	public String[] getPatternWeight() {
		return mPatternWeight;
	}

	public void setPatternWeight(String[] pPatternWeight) {
		this.mPatternWeight = pPatternWeight;
	}

	public String[] getPatternGroup() {
		return mPatternGroup;
	}

	public void setPatternGroup(String[] pPatternGroup) {
		this.mPatternGroup = pPatternGroup;
	}

	public boolean[] getPatternEnabled() {
		return mPatternEnabled;
	}

	public void setPatternEnabled(boolean[] pPatternEnabled) {
		this.mPatternEnabled = pPatternEnabled;
	}
	
	/**
	 * Returns the next query rule,
	 * {@code null} if it is the last query rule
	 */
	public QueryRule getNextQueryRule() {
		QueryRule nextRule = null;
		try {
			// The current rule is looked up again so that its place among its siblings can be
			// found.
			final QueryRule queryRule = getQueryRuleService().findQueryRuleById(getQueryRuleId());
			final List<QueryRule> queryRules = queryRule.getQueryRuleGroup().getChildQueryRules();
			// indexOf gives -1 when the rule is not in the list, which turns into index 0 and
			// returns the first sibling. With three siblings and the current rule at index 2, the
			// index becomes 3, which is not below 3, so the result is null.
			final int nextQueryRuleIndex = queryRules.indexOf(queryRule) + 1;
			if (nextQueryRuleIndex < queryRules.size()) {
				nextRule = queryRules.get(nextQueryRuleIndex);
			}
		} catch (ItemNotFoundException e) {}
		return nextRule;
	}
	
	public String getQueryRuleId() {
		return mQueryRuleId;
	}

	public void setQueryRuleId(String pQueryRuleId) {
		this.mQueryRuleId = pQueryRuleId;
	}

	public String getQueryRuleName() {
		return mQueryRuleName;
	}

	public void setQueryRuleName(String pQueryRuleName) {
		this.mQueryRuleName = pQueryRuleName;
	}

	public String getPatternSortDirection() {
		return mPatternSortDirection;
	}
	
	public void setPatternSortDirection(String pPatternSortDirection) {
		this.mPatternSortDirection = pPatternSortDirection;
	}

	public String getPatternSortColumn() {
		return mPatternSortColumn;
	}
	
	public void setPatternSortColumn(String pPatternSortColumn) {
		this.mPatternSortColumn = pPatternSortColumn;
	}

	public String getPatternSort() {
		// Joins column and direction with a space. With the defaults this gives "pattern asc".
		return mPatternSortColumn + " " + mPatternSortDirection; //$NON-NLS-1$
	}
	
	public String getActionSortDirection() {
		return mActionSortDirection;
	}
	
	public void setActionSortDirection(String pActionSortDirection) {
		this.mActionSortDirection = pActionSortDirection;
	}

	public String getActionSortColumn() {
		return mActionSortColumn;
	}
	
	public void setActionSortColumn(String pActionSortColumn) {
		this.mActionSortColumn = pActionSortColumn;
	}

	public String getActionsSort() {
		// Built the same way as getPatternSort. With the defaults this gives "action asc".
		return mActionSortColumn + " " + mActionSortDirection; //$NON-NLS-1$
	}

	public boolean isActionTab() {
		return mActionTab;
	}

	public void setActionTab(boolean pActionTab) {
		this.mActionTab = pActionTab;
	}

	/**
	 * Collecting rule patterns as a list of maps
	 */
	public List<Map<String, Object>> getPatterns() {
		return mPatterns;
	}

	/**
	 * 	Collecting rule actions as a list of maps
	 */
	public List<Map<String, Object>> getActions() {
		return mActions;
	}
	
	//
	// Init methods
	//
	
	/**
	 * Inits patterns fields with information in database
	 * 
	 * @param pPatterns
	 */
	private void initPatterns(
			final Collection<QueryRulePattern> pPatterns) {
		
		// One row per stored pattern plus one blank row. Two stored patterns give a length of 3,
		// with rows 0 and 1 filled and row 2 left for a new pattern. A null collection gives only
		// the blank row.
		final int l = pPatterns == null ? 1 : pPatterns.size() + 1;
		mPattern = new String[l];
		mPatternId = new String[l];
		mPatternEnabled = new boolean[l];
		mPatternLanguage = new String[l];
		mPatternGroup = new String[l];
		mPatternWeight = new String[l];
		
		if(pPatterns != null) {
			int i = 0;
			for (QueryRulePattern p : pPatterns) {
				mPattern[i] = p.getPattern();
				mPatternId[i] = p.getId();
				mPatternEnabled[i] = p.isEnabled();
				mPatternLanguage[i] = p.getLanguage();
				mPatternGroup[i] = p.getGroup();
				// A pattern with no weight is shown as an empty string, which preparePatternWeight
				// turns back into a null entry.
				mPatternWeight[i] = p.getHasWeight() ? Integer.toString(p.getWeight()) : ""; //$NON-NLS-1$
				i ++;
			}
		}
		
		// Adding a empty row
		mPatternWeight[l - 1] = Integer.toString(DEFAULT_PATTERN_WEIGHT);
		// The blank row starts with weight 100, the project's default language and enabled set, so
		// a new pattern gets these values unless the user changes them.
		mPatternLanguage[l - 1] = ServiceFactory.getInstance().getSearchProjectService().getDefaultLanguage();
		//Set Enabled to true for new pattern
		mPatternEnabled[l-1] = true;
		// Sorting runs after the blank row is filled, using the sort column and direction the
		// handler currently holds.
		mPatterns.sort(new PatternComparator());
	}
	
	/**
	 * Inits action fields with information in database
	 * 
	 * @param pActions
	 */
	private void initActions(
			final Collection<QueryRuleAction> pActions) {
		
		// Same layout as initPatterns: one row per stored action plus one blank row, or only the
		// blank row when the collection is null.
		final int l = pActions == null ? 1 : pActions.size() + 1;
		mAction = new String[l];
		mActionId = new String[l];
		mActionEnabled = new boolean[l];
		mActionLanguage = new String[l];
		
		if(pActions != null) {
			int i = 0;
			for (QueryRuleAction a : pActions) {
				mAction[i] = a.getAction();
				mActionId[i] = a.getId();
				mActionEnabled[i] = a.isEnabled();
				mActionLanguage[i] = a.getLanguage();
				i ++;
			}
		}
		
		// Adding a empty row
		mActionLanguage[l - 1] = ServiceFactory.getInstance().getSearchProjectService().getDefaultLanguage();
		//Set default Enabled to true for new action
		mActionEnabled[l-1] = true;
		// Sorting runs after the blank row gets its default language and enabled flag.
		mActions.sort(new ActionComparator());
	}
	
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

		// These stay null when a new rule is being created, so the init methods then build only
		// the blank row.
		Collection<QueryRulePattern> patterns = null;
		Collection<QueryRuleAction> actions = null;
		
		final String queryRuleId = (String) pParams.get(QUERY_RULE_ID_PARAMETER_NAME);
		// A non-empty rule id means edit mode. A null or empty id means a new rule is being
		// created.
		if(queryRuleId != null && queryRuleId.length() > 0) {
			try {
				final QueryRule editingQueryRule = getQueryRuleService().findQueryRuleById(queryRuleId);
				setQueryRuleId(queryRuleId);
				// The group id comes from the stored rule, not from the request, when a rule is
				// being edited.
				setQueryGroupId(editingQueryRule.getQueryRuleGroup().getId());
				setQueryRuleName(editingQueryRule.getName());
				patterns = editingQueryRule.getRulePatterns();
				actions = editingQueryRule.getRuleActions();
			} catch (ItemNotFoundException nfex) {
				if (isLoggingError()) {
					logError(nfex);
				}
				// A missing rule is logged and then thrown on as a CriticalUIException, so the
				// form is never set up for an id that does not exist.
				throw new CriticalUIException(nfex);
			}
		} else {
			// Create a new rule
			setQueryRuleId(null);
			// A new rule has no id. Its group comes from the queryGroupId request parameter and
			// its name starts empty.
			setQueryGroupId((String)pParams.get(QUERY_GROUP_ID_PARAMETER_NAME));
			setQueryRuleName(""); //$NON-NLS-1$
		}
		initPatterns(patterns);
		initActions(actions);
	}

	/**
	 * 
	 * @return {@code Integer} array
	 */
	private Integer[] preparePatternWeight() {
		// Gives an Integer array the same length as the weight strings. A null or empty string
		// leaves a null entry, so {"50", "", "100"} becomes {50, null, 100}. Any other text that
		// is not a number makes Integer.parseInt throw NumberFormatException.
		final Integer[] patternWeight = new Integer[getPatternWeight().length];
		for (int i = 0; i < getPatternWeight().length; i++) {
			String w = getPatternWeight()[i];
			if (w != null && !"".equals(w)) { //$NON-NLS-1$
				patternWeight[i] = Integer.parseInt(w);
			} 
		}
		return patternWeight;		
	}

	public boolean handleCreate (
			DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {
		// Returns createRule's result, which is false on every path, because the response has
		// already been redirected or forwarded.
		return createRule(pRequest, pResponse, getSuccessURL());
	}
	
	public boolean handleCreateAddNew (
			DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {
		createRule(pRequest, pResponse, getSuccessAlternativeURL());
		// The handler is marked as needing initialization after createRule returns, whatever the
		// outcome, including a failed validation.
		setNeedInitialization(true);
		return false;
	}
	
	private boolean createRule (
			DynamoHttpServletRequest pRequest, 
			DynamoHttpServletResponse pResponse,
			final String pSuccessURL) throws ServletException, IOException, CreateException {
		// On a failed validation nothing is sent to the service and the request goes to the error
		// URL.
		if(!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
			return false;
		}
		
		try {
			// The full arrays are passed, including the blank row, with the weights converted by
			// preparePatternWeight.
			final QueryRule newQueryRule = getQueryRuleService().createQueryRule(
					getQueryGroupId(),
					getQueryRuleName(),
					getPattern(),
					getPatternEnabled(),
					getPatternLanguage(),
					getPatternGroup(),
					preparePatternWeight(),
					getAction(),
					getActionEnabled(),
					getActionLanguage());
			
			final ItemInfoBean itemInfoBean = new ItemInfoBean(
					newQueryRule.getId(),
					"queryRule", //$NON-NLS-1$
					getQueryRuleName(),
					getQueryRuleName(),
					newQueryRule.getSeq() + newQueryRule.getQueryRuleGroup().getChildQueryRuleGroups().size(),
					false,
					getQueryGroupId(),
					newQueryRule.getQueryRuleGroup().getNodeType().toString());
				
			getMessages(pRequest).setConfirmCreatedLinkLabelMessage("confirm_object.query_rule", getQueryRuleName()); //$NON-NLS-1$
			getMessages(pRequest).setConfirmCreatedTitleMessage("confirm_object.query_rule", getQueryRuleName()); //$NON-NLS-1$
			getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule", getQueryRuleName(), itemInfoBean); //$NON-NLS-1$
			// Success goes to whichever URL the caller passed, which is the success URL for
			// handleCreate and the alternative URL for handleCreateAddNew.
			redirectOrForward(pRequest, pResponse, pSuccessURL);

		} catch(DuplicateItemNameException e) {
			getMessages(pRequest).addErrorCreateMessage(e);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
		} catch (ItemNotFoundException nfex) {
			getMessages(pRequest).addErrorCreateMessage(nfex);
			// When the group or another item is not found, the user is sent to the parent
			// navigation link instead of the error URL.
			redirectOrForward(pRequest, pResponse, 
					NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (DuplicateItemNamesException e) {
			// One duplicate-name message is added for each name that the exception reports.
			for(String name : e.getNames()) {
				getMessages(pRequest).addDuplicatedNameErrorMessage(e.getItemType(), name);
			}
			errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
		}
		return false;
	}
	
	
	public boolean handleUpdate (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
			throws ServletException, IOException, RemoveException, CreateException {
		// Returns updateRule's result, which is false on every path, because the response has
		// already been redirected or forwarded.
		return updateRule(pRequest, pResponse, getSuccessURL());
	}
	
	public boolean handleUpdateEditNext (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
			throws ServletException, IOException, RemoveException, CreateException {
		updateRule(pRequest, pResponse, getSuccessAlternativeURL());
		// The handler is marked as needing initialization after updateRule returns, whatever the
		// outcome.
		setNeedInitialization(true);
		return false;
	}
	
	private boolean updateRule (DynamoHttpServletRequest pRequest,	DynamoHttpServletResponse pResponse, 
			final String pSuccessURL) throws ServletException, IOException, RemoveException, CreateException {
		if(!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		
		try {
			// The rule is found by the id that initialize stored, and its patterns and actions are
			// replaced by the arrays posted with the form.
			getQueryRuleService().updateQueryRule(
					getQueryRuleId(),
					getQueryRuleName(),
					getPattern(),
					getPatternEnabled(),
					getPatternLanguage(),
					getPatternGroup(),
					preparePatternWeight(),
					getAction(),
					getActionEnabled(),
					getActionLanguage());
			
			final ItemInfoBean itemInfoBean = new ItemInfoBean(
					getQueryRuleId(),
					"queryRule", //$NON-NLS-1$
					getQueryRuleName(),
					getQueryRuleName());
				
			getMessages(pRequest).setConfirmUpdatedLinkLabelMessage("confirm_object.query_rule", getQueryRuleName()); //$NON-NLS-1$
			getMessages(pRequest).setConfirmUpdatedTitleMessage("confirm_object.query_rule", getQueryRuleName()); //$NON-NLS-1$
			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule", getQueryRuleName(), itemInfoBean); //$NON-NLS-1$
			redirectOrForward(pRequest, pResponse, pSuccessURL);

		} catch(DuplicateItemNameException dex) {
			getMessages(pRequest).addErrorCreateMessage(dex);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		} catch (ItemNotFoundException nfex) {
			// A rule that is no longer found sends the user to the parent navigation link.
			getMessages(pRequest).addErrorUpdateMessage(nfex);
			redirectOrForward(pRequest, pResponse, 
					NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
		} catch (DuplicateItemNamesException e) {
			for(String name : e.getNames()) {
				getMessages(pRequest).addDuplicatedNameErrorMessage(e.getItemType(), name);
			}
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return false;
	}
	
	
	//
	// Sorting collection
	//
	
	/**
	 * Sort pattern list
	 * 
	 * @throws IOException
	 * @throws ServletException 
	 */
	public boolean handleSortPatterns (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse) 
			throws IOException, ServletException {
		// Re-sorts the rows using the sort column and direction posted with this request, then
		// goes to the error URL.
		mPatterns.sort(new PatternComparator());
		redirectOrForward(pRequest, pResponse, getErrorURL());
		return false;
	}
	
	/**
	 * Sort action list
	 * 
	 * @throws IOException
	 * @throws ServletException 
	 */
	public boolean handleSortActions (final DynamoHttpServletRequest pRequest, final DynamoHttpServletResponse pResponse) 
			throws IOException, ServletException {
		// Re-sorts the action rows in the same way as handleSortPatterns, then goes to the error
		// URL.
		mActions.sort(new ActionComparator());
		redirectOrForward(pRequest, pResponse, getErrorURL());
		return false;
	}
	
	private class PatternComparator implements Comparator<Map<String, Object>> {
		
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler.java#2 $$Change: 768601 $";
		
		@Override
		public int compare(final Map<String, Object> pO1, final Map<String, Object> pO2) {
			int c = 0;
			// The weight column is compared as a number and the text columns case-insensitively.
			// Any other column, such as patternId or patternEnabled, leaves c at 0, so every pair
			// of rows compares as equal.
			if(COLUMN_PATTERN_WEIGHT.equals(mPatternSortColumn)) {
				String w = (String)pO1.get(COLUMN_PATTERN_WEIGHT);
				final int weight1 = w != null && !"".equals(w) ? Integer.parseInt(w) : -1; //$NON-NLS-1$
				w = (String)pO2.get(COLUMN_PATTERN_WEIGHT);
				// A missing weight counts as -1, so it comes before any non-negative weight.
				// Comparing "50" with "" gives 50 - (-1) = 51, which puts the row without a weight
				// first in ascending order.
				final int weight2 = w != null && !"".equals(w) ? Integer.parseInt(w) : -1; //$NON-NLS-1$
				c = weight1 - weight2;
			} else if(COLUMN_PATTERN.equals(mPatternSortColumn)
					|| COLUMN_PATTERN_GROUP.equals(mPatternSortColumn)
					|| COLUMN_PATTERN_LANGUAGE.equals(mPatternSortColumn)) {
				c = SimpleStringComparator.CASE_INSENSITIVE.compare((String) pO1.get(mPatternSortColumn), (String) pO2.get(mPatternSortColumn));
			}
			// Only the exact value "asc" keeps the order. Any other direction string, including
			// null, reverses the sign.
			return DEFAULT_PATTERN_SORT_DIRECTION.equals(mPatternSortDirection) ? c : -c;
		}
		
	}
	
	private class ActionComparator implements Comparator<Map<String, Object>> {
		
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleFormHandler.java#2 $$Change: 768601 $";

		@Override
		public int compare(final Map<String, Object> pO1, final Map<String, Object> pO2) {
			int c = 0;
			// Only the action text and the language columns are compared. Any other column makes
			// all rows compare as equal.
			if(COLUMN_ACTION.equals(mActionSortColumn)
					|| COLUMN_ACTION_LANGUAGE.equals(mActionSortColumn)) {
				c = SimpleStringComparator.CASE_INSENSITIVE.compare((String) pO1.get(mActionSortColumn), (String) pO2.get(mActionSortColumn));
			}
			// As for patterns, only "asc" keeps the order and every other direction reverses it.
			return DEFAULT_ACTION_SORT_DIRECTION.equals(mActionSortDirection) ? c : -c;
		}
		
	}
}
