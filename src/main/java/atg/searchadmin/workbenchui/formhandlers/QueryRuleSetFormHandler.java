package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * FormHandler for QuerySetPage
 * 
 * @category FormHandler
 */
public class QueryRuleSetFormHandler extends SearchAdminFormHandler {

	/** Class version string */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRuleSetFormHandler.java#2 $$Change: 768601 $";

	/** Parameter name for retrieving selected query rule set id */
	private static final String QUERY_RULE_SET_ID_PARAMETER_NAME = "querySetId";
	
	private static final String PROJECT_ID_PARAMETER_NAME = "projectId";

	/** Id of editing query set */
	private String mQuerySetId;

	/** Name of editing query set */
	private String mQuerySetName;

	/** Description of editing query set */
	private String mQuerySetDescription;

	/** Mode of sort */
	private String mSort;
	
	/** GroupId of source */
	private String mCopyQueryRuleGroupId;

	/** Projects associated with query sets */
	private String[] mSearchProjects;


	/**
	 * Gets Id of query group source
	 * @return
	 */
	public String getCopyQueryRuleGroupId() {
		return mCopyQueryRuleGroupId;
	}

	/**
	 * Sets Id of query group source
	 * @param pCopyQueryRuleGroupId
	 */
	public void setCopyQueryRuleGroupId(String pCopyQueryRuleGroupId) {
		this.mCopyQueryRuleGroupId = pCopyQueryRuleGroupId;
	}

	/**
	 * Gets the editing query set id
	 * @return
	 */
	public String getQuerySetId() {
		return mQuerySetId;
	}

	/**
	 * Sets the editing query set id
	 * @param pQuerySetId
	 */
	public void setQuerySetId(String pQuerySetId) {
		this.mQuerySetId = pQuerySetId;
	}

	/**
	 * Gets id of the next query set in list
	 * @return
	 */
	public String getNextQuerySetId(){
		// The set list is copied so it can be sorted locally in ascending order. The result is the
		// id that follows the current set. Example: sorted ids [A, B, C] with current B gives C.
		// Current C, an unknown id or an empty list gives null.
		List<QueryRuleSet> allQueryRuleSets = new ArrayList<QueryRuleSet>(getQueryRuleService().getAllQueryRuleSets());
		QueryRuleSetComparator  queryRuleSetComparator = new QueryRuleSetComparator();
		queryRuleSetComparator.setSortMode("asc");
		Collections.sort(allQueryRuleSets, queryRuleSetComparator); 
		
		boolean found = false;
		String nextId = null;
		// The loop stops as soon as nextId is set, so only the element right after the match is
		// taken.
		for (int i = 0; nextId == null && i < allQueryRuleSets.size(); i++) {
			String id = allQueryRuleSets.get(i).getId(); 
			if (found) {
				nextId = id;
			} else {
				if (id.equals(getQuerySetId())) {
					found = true;
				}
			}
		}
		return nextId; 
	}
	/**
	 * Gets the editing query set name
	 * @return
	 */
	public String getQuerySetName() {
		return mQuerySetName;
	}

	/**
	 * Sets the editing query set name
	 * @param pQuerySetName
	 */
	public void setQuerySetName(String pQuerySetName) {
		this.mQuerySetName = pQuerySetName;
	}

	/**
	 * Gets the editing query set description
	 * @return
	 */
	public String getQuerySetDescription() {
		return mQuerySetDescription;
	}

	/**
	 * Sets the editing query set description
	 * @param pQuerySetDescription
	 */
	public void setQuerySetDescription(String pQuerySetDescription) {
		this.mQuerySetDescription = pQuerySetDescription;
	}

	/**
	 * Gets selected projects associated with query set
	 * @return
	 */
	public String[] getSearchProjects() {
		return mSearchProjects;
	}

	/**
	 * Sets selected projects associated with query set
	 * @param pSearchProjects
	 */
	public void setSearchProjects(String[] pSearchProjects) {
		this.mSearchProjects = pSearchProjects;
	}


	/**
	 * Gets mode of sort
	 * @return
	 */
	public String getSort() {
		return mSort;
	}

	/**
	 * Sets mode of sort
	 * @param pSort
	 */
	public void setSort(String pSort) {
		this.mSort = pSort;
	}

	/**
	 * This method is called after the bean properties were set using parameters form the request.
	 * 
	 * @param pRequest The object representing the request.
	 **/
	@Override
	public void initialize(ServletRequest pRequest, Map<String,Object> pParams) {
		// An existing set id means edit mode: the name, description and linked project ids are
		// loaded from storage. A missing set is treated as a critical error.
		String querySetId = (String)pParams.get(QUERY_RULE_SET_ID_PARAMETER_NAME);
		if (querySetId != null) {
			try {
				QueryRuleSet editingQueryRuleSet = getQueryRuleService().findQueryRuleSetById(querySetId);

				setQuerySetId(querySetId);
				setQuerySetName(editingQueryRuleSet.getName());
				setQuerySetDescription(editingQueryRuleSet.getDescription());
				
				String localAdapterId = getContentService().getLocalCustomizationAdapterId();
				// Projects are found through the local customization adapter, so only selections
				// made under that adapter are preselected.
				Collection<SearchProject> selectedProjects = getSearchProjectService().findSearchProjectsByCustomizationItem(CustomizationType.QUERY_RULES.toString(), localAdapterId, querySetId);
				
				// The array is sized to the collection, and i advances with the iterator in the
				// loop header. Each project id lands at the matching index.
				mSearchProjects = new String[selectedProjects.size()];
				int i = 0;
				for (Iterator<SearchProject> it = selectedProjects.iterator(); it.hasNext(); i++){
					mSearchProjects[i] = it.next().getId();
				}
			} catch(ItemNotFoundException nfex) {
				// Critical Error
				throw new CriticalUIException(nfex);
			}

		} else {
			// Without a set id the page is creating a new set, which starts empty. A projectId
			// parameter preselects that single project.
			setQuerySetId(null);
			setQuerySetName(null);
			setQuerySetDescription(null);
			String projectId = (String)pParams.get(PROJECT_ID_PARAMETER_NAME);
			mSearchProjects = projectId != null ? new String[] {projectId} : null;
		}
	}

	/**
     * @param pRequest
     * @param pResponse
	 * @throws CreateException 
	 * @throws FinderException 
	 * @throws PersistenceException 
	 * @throws ObjectNotFoundException 
	 */
    public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws javax.servlet.ServletException,IOException, CreateException, ObjectNotFoundException, PersistenceException, FinderException {
    	// Both create handlers share createSet and differ only in target page and in the parameter
    	// name that carries the new set id.
    	return createSet(pRequest, pResponse, getSuccessURL(), "querySetId");
    }
    
    public boolean handleCreateAddGroups(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws javax.servlet.ServletException,IOException, CreateException, ObjectNotFoundException, PersistenceException, FinderException{
    	return createSet(pRequest, pResponse, getSuccessAlternativeURL(), "parentId");
    }
    
	private boolean createSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pSuccessURL, String pParamName) throws javax.servlet.ServletException,IOException, CreateException, ObjectNotFoundException, PersistenceException, FinderException {
		
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		
		try {
			QueryRuleSet newQueryRuleSet = getQueryRuleService().createQueryRuleSet(getQuerySetName(), getQuerySetDescription());
			// Project selections need the id of the new set, so they must follow its creation.
			getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, newQueryRuleSet.getId(), getSearchProjects());
			ItemInfoBean itemInfoBean = new ItemInfoBean(newQueryRuleSet.getId(), newQueryRuleSet.getNodeType().toString(),
					newQueryRuleSet.getName(), newQueryRuleSet.getDescription(), CustomizationItemHelper.getQuerySetIndex(
							getQueryRuleService(),newQueryRuleSet.getName()), false);
			getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule_set", newQueryRuleSet.getName(), itemInfoBean);

			// The new id is appended to the success URL under pParamName so the target page opens
			// the created set.
			String url = addParamToURL(pSuccessURL, pParamName, newQueryRuleSet.getId());
			// Marks the handler for initialization again, so values typed into this form are not
			// carried into the next one.
			setNeedInitialization(true);
	
			redirectOrForward(pRequest, pResponse, url);
		} catch (DuplicateItemNameException dex) {
			getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.QueryRuleSet, getQuerySetName());
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		// Always returns false, because the response has already been redirected or forwarded on
		// every path.
		return false;
	}

	/**
	 * Rename Query Rule Set
	 * @param pRequest
	 * @param pResponse
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	public boolean handleRename(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {

		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		try {
			// Only the name changes here. The description and project selections are left as they
			// are.
			getQueryRuleService().renameQueryRuleSet(getQuerySetId(), getQuerySetName());
			
			// The set id goes back onto the success URL so the page reopens the renamed set.
			String url = addParamToURL(getSuccessURL(), QUERY_RULE_SET_ID_PARAMETER_NAME, getQuerySetId());

			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_set", getQuerySetName());
			redirectOrForward(pRequest, pResponse, url);

		} catch (DuplicateItemNameException dex) {
			getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.QueryRuleSet, getQuerySetName());
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		} catch (ItemNotFoundException ex) {
			getMessages(pRequest).addErrorUpdateMessage(ex);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return false;
	}
	
	/**
	 * Updates Query Rule Set
	 * @param pRequest
	 * @param pResponse
	 * @return
	 * @throws IOException
	 * @throws ServletException
	 * @throws ObjectNotFoundException
	 * @throws PersistenceException
	 * @throws CreateException
	 * @throws FinderException
	 */
	public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException,ServletException, ObjectNotFoundException, PersistenceException, CreateException, FinderException {
		boolean updated = updateQueryRuleSet(pRequest, pResponse);
		if (updated) {
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		} else {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return false;
	}
	
	/**
	 * Updates Query Rule Set and proceeds to the next one
	 * @param pRequest
	 * @param pResponse
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 * @throws ObjectNotFoundException
	 * @throws PersistenceException
	 * @throws CreateException
	 * @throws FinderException
	 */
	public boolean handleUpdateEditNext(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, ObjectNotFoundException, PersistenceException, CreateException, FinderException {
		boolean updated = updateQueryRuleSet(pRequest, pResponse);
		if (updated) {
			// Initialization is requested again before moving on, so the next set's page does not
			// show this set's field values.
			setNeedInitialization(true);
			redirectOrForward(pRequest, pResponse, getSuccessAlternativeURL());
		} else {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return false;
	}

	/**
	 * Returns true only when the update succeeds and adds no redirect of its own. The calling
	 * handlers choose the success or error page. A validation failure adds no message here.
	 */
	private boolean updateQueryRuleSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ObjectNotFoundException, PersistenceException, CreateException, FinderException {
		if (!validate(pRequest, pResponse)) {
			return false;
		}

		try {
			QueryRuleSet editQueryRuleSet = getQueryRuleService().updateQueryRuleSet(getQuerySetId(), getQuerySetName(), getQuerySetDescription());
			// Project selections are replaced with the submitted ones, keyed by the set id.
			getContentService().updateProjectCustomizationDataSelections(CustomizationType.QUERY_RULES, getQuerySetId(), getSearchProjects());
			ItemInfoBean itemInfoBean = new ItemInfoBean(getQuerySetId(), editQueryRuleSet.getNodeType().toString(),
					getQuerySetName(), getQuerySetDescription(), editQueryRuleSet.getChildQueryRuleGroups().size()>0);

			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.query_rule_set", editQueryRuleSet.getName(), itemInfoBean);
			return true;

		} catch (DuplicateItemNameException dex) {
			getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.QueryRuleSet, getQuerySetName());
		} catch (ItemNotFoundException nfex) {
			getMessages(pRequest).addErrorUpdateMessage(nfex);
		}
		return false;
	}

	/**
	 * Creates a Copy Query Rule Group
	 * @param pRequest
	 * @param pResponse
	 * @param pCopyQueryRuleGroupId
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 * @throws CreateException
	 */
	protected boolean copyQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pCopyQueryRuleGroupId) throws ServletException, IOException, CreateException {

		try {
			MessageResources r = getMessageResources(pRequest);
			// Both naming templates come from the user's locale bundle and are handed unchanged to
			// the copy service.
			String firstCopyTemplate = r.getMessageFromBundle(getUserLocale(), "firstCopyTemplate");
			String copyTemplate = r.getMessageFromBundle(getUserLocale(), "copyTemplate");
			
			QueryRuleGroup newGroup = getQueryRuleService().copyQueryRuleGroup(pCopyQueryRuleGroupId, firstCopyTemplate, copyTemplate);
			
			ItemInfoBean itemInfoBean = new ItemInfoBean(newGroup.getId(), newGroup.getNodeType().toString(),
					newGroup.getName(), newGroup.getName(), newGroup.getSeq(), 
					newGroup.getChildQueryRuleGroups().size()+newGroup.getChildQueryRules().size()>0,
					newGroup.getParentNode().getId(), newGroup.getParentNodeType());
			
			getMessages(pRequest).addConfirmCreatedMessage("confirm_object.query_rule_group", newGroup.getName(), itemInfoBean);
			return true;
		} catch (ItemNotFoundException e) {
			getMessages(pRequest).addErrorCreateMessage(e);
		} catch (DuplicateItemNameException e) {
			getMessages(pRequest).addErrorCreateMessage(e);
		}
		return false;
	}
	
	public boolean handleCopyQueryRuleGroup(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException {
		// The group to copy comes from the copyQueryRuleGroupId form property, not from a request
		// parameter.
		boolean result = copyQueryRuleGroup(pRequest, pResponse, getCopyQueryRuleGroupId());
		if (result) {
			setNeedInitialization(true);
			redirectOrForward(pRequest, pResponse, getSuccessURL());
		} else {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		return false;
	}
	
}
