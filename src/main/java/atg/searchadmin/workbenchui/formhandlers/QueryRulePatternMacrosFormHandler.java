package atg.searchadmin.workbenchui.formhandlers;

import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.MacroBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler contains logic for Query Rule pattern macros pages
 */
public class QueryRulePatternMacrosFormHandler extends MacrosEditFormHandler {

	/** Class version string */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/QueryRulePatternMacrosFormHandler.java#2 $$Change: 768601 $";

	/** Parameter name for retrieving selected query rule pattern  id */
	public static final String QUERY_RULE_ID_PARAMETER_NAME="queryRuleId";
	
	/** Id of editing query rule */
	private String mQueryRuleId;

	/** URL of this page's action after sorting macro beans */
	private String mSortURL;
	
	/**
	 * Gets URL of this page's action after macro beans being sorted
	 * @return
	 */
	public String getSortURL() {
		return mSortURL;
	}

	/**
	 * Sets URL of this page's action after macro beans being sorted
	 * @param pSortURL
	 */
	public void setSortURL(String pSortURL) {
		this.mSortURL = pSortURL;
	}
	

	/**
	 * Gets the editing query rule id
	 * @return
	 */
	public String getQueryRuleId() {
		return mQueryRuleId;
	}

	/**
	 * Sets the editing query rule id
	 * @param pQueryRuleId
	 */
	public void setQueryRuleId(String pQueryRuleId) {
		this.mQueryRuleId = pQueryRuleId;
	}

	/**
	 * This method is called after the bean properties were set using parameters form the request.
	 * 
	 * @param pRequest The object representing the request.
	 * @param pParams 
	 **/
    @Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		initMacros(getQueryRuleService().getAllGlobalQueryRuleSetMacros());
		Collections.sort(getMacroBeans(), new MacroComparator()); 
    }

	/**
	 * Steps run in a fixed order: validation, the duplicate-name check, deletions, then creates
	 * and updates. A duplicate name therefore stops the save before any macro is deleted or
	 * written. The method always returns false because it has already redirected or forwarded the
	 * response itself.
	 */
	@Override
	public boolean handleSaveMacros(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse)
			throws javax.servlet.ServletException, java.io.IOException, RemoveException, CreateException {
		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		Messages messages = getMessages(pRequest);
		messages.setConfirmUpdatedTitleMessage("confirm_object.macros");
		messages.setConfirmUpdatedLinkLabelMessage("confirm_object.macros");
		// Duplicates are checked only among the submitted names, not against stored macros. A
		// clash with a stored macro can still surface later as a DuplicateItemNameException.
		String duplicateName = checkDuplicated(getMacroName());
		if (null != duplicateName) {
			DuplicateItemNameException ex = new DuplicateItemNameException(duplicateName, RepositoryItemType.QueryRuleMacro);
			messages.addErrorUpdateMessage(ex);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		
		if (!StringUtils.isEmpty(getDeletedIds())) {
			// Deleted ids arrive as one comma-separated string. The macro is looked up before
			// deletion so its name is still available for the confirmation message.
			String[] macroIds = getDeletedIds().split(",");
			for (String id : macroIds) {
				try {
					GlobalQueryRuleSetMacro deletedMacro = getQueryRuleService().findGlobalQueryRuleSetMacroById(id);
					getQueryRuleService().deleteGlobalQueryRuleSetMacro(id);
					messages.addConfirmDeleteMessage("confirm_object.macro", deletedMacro.getName());
				}catch(ItemNotFoundException e){
					if(isLoggingWarning()){
						logWarning(e);
					}
				} catch (TransactionDemarcationException e){
					if(isLoggingError()){
						logError(e);
					}
				}
			}
		}
		
		// Cleared so a later submit of the same form does not repeat these deletions.
		setDeletedIds("");
			
		Iterator it = getMacroBeans().iterator();
		while (it.hasNext()) {
			MacroBean macro = (MacroBean)it.next();
			String id = macro.getId();
			try {
				
				// An empty id marks a row added on the page, which is created rather than looked
				// up.
				if (StringUtils.isEmpty(id)) {
					getQueryRuleService().createGlobalQueryRuleSetMacro(macro.getName(), macro.getDefinition());
					messages.addConfirmCreatedMessage("confirm_object.macro", macro.getName());
				} else {
					GlobalQueryRuleSetMacro globalQueryRuleSetMacro = getQueryRuleService().findGlobalQueryRuleSetMacroById(macro.getId());
					// An unchanged name and definition means no write and no confirmation message
					// for that row.
					if (globalQueryRuleSetMacro.getName().equals(macro.getName()) && globalQueryRuleSetMacro.getDefinition().equals(macro.getDefinition())){
						continue;
					}
					globalQueryRuleSetMacro.setName(macro.getName());
					globalQueryRuleSetMacro.setDefinition(macro.getDefinition());
					globalQueryRuleSetMacro.writeInstance();
					messages.addConfirmUpdateMessage("confirm_object.macro", macro.getName());
				}
			} catch (DuplicateItemNameException dex) {
				messages.addErrorUpdateMessage(dex);
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			} catch (ItemNotFoundException ex) {
				messages.addErrorUpdateMessage(ex);
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
				return false;
			}
		}
		redirectOrForward(pRequest, pResponse, getSuccessURL());
		return false;
	}
	
	/**
	 * Method to sort list of MacroBeans
	 * @param pRequest
	 * @param pResponse
	 * @throws ServletException
	 * @throws IOException
	 */
	@Override
	protected void tableOnSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
		// The list is re-sorted with the same comparator used at initialization.
		Collections.sort(getMacroBeans(), new MacroComparator());
		redirectOrForward(pRequest, pResponse, getSortURL());
	}

	/**
	 * Checks whether macro name is in use
	 * @param pMacroNames
	 * @return duplicate macro name in pMacroNames
	 */
	private String checkDuplicated(String[] pMacroNames) {
		// Returns the first name seen twice, matched exactly. Empty names are never added, so
		// blanks are never reported. Example: {"a", "", "b", "", "a"} returns "a".
		Set<String> nameSet = new HashSet<String>();
		for (String macroName : pMacroNames) {
			if (nameSet.contains(macroName)) {
				return macroName;
			}
			if (!macroName.equals("")) {
				nameSet.add(macroName);
			}
		}
		return null;
	}
}
