package atg.searchadmin.adminui.taglib.beans;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/** tag to get the TPO Set object by the projectId */
public class GetTPOSetByProjectIdTag 
	extends TagSupport {
	/** Class version string **/
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTPOSetByProjectIdTag.java#2 $$Change: 768601 $";
	
	/** Active project id  **/
	private String mActiveProjectId;

	/** Variable name **/
	private String mVar;

	/**
	 * Sets Active Project Id
	 * 
	 * @param pActiveProjectId 
	 * 			Active Project Id
	 */
	public void setActiveProjectId(String pActiveProjectId) {
		mActiveProjectId = pActiveProjectId;
	}

	/**
	 * Sets the variable name.
	 * 
	 * @param pVar 
	 * 			Variable name
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Gets the TPO set that is associated with the active project,
	 * and sets the object that contains the TPO properties set for the 
	 * customization data selection.  
	 * 
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		Object result = null;
		// mActiveProjectId must not be null, since trim() would throw. A blank id skips every
		// lookup and exports null.
		if (!mActiveProjectId.trim().equals("")) {
			try {
				SearchProjectService searchProjectService = ServiceFactory.
																getInstance().getSearchProjectService();
				SearchProject searchProject = searchProjectService.getSearchProjectById(mActiveProjectId);

				List customizationDataSelections = searchProject.getCustomizationDataSelections();
				for (int i = 0; i < customizationDataSelections.size(); i++) {
					ProjectCustomizationDataSelection cds = (ProjectCustomizationDataSelection)
															customizationDataSelections.get(i);
					// Only the selection of type PROJECT_TEXT_PROCESSING_OPTIONS contributes a TPO
					// set.
					if (cds.getCustomizationDataType().equals(CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS.toString())) {
						List tpoIds = cds.getMembers();
						// Each member overwrites result, so the last id in the list wins. An empty
						// member list leaves result null.
						for (int j = 0; j < tpoIds.size(); j++) {
							String id = (String)tpoIds.get(j);
							result = CustomizationsServiceFactory.getInstance().
										getTextProcessingOptionsService().findTPOSetById(id);
						}
					}
				}
			} catch (ObjectNotFoundException e) {
				if (TagManager.getInstance().isLoggingError()) {
					TagManager.getInstance().logError("Project can not be found by Id.", e);
				}
				throw new DeletedObjectException( "error_message.object.not.found.by.id",
												  "confirm_object.project", e);
			} catch (ItemNotFoundException e) {
				// A TPO id that no longer resolves is shown to the user as a deleted TPO set.
				if (TagManager.getInstance().isLoggingError()) {
					TagManager.getInstance().logError("TPO can not be found by Id.", e);
				}
				throw new DeletedObjectException( "error_message.object.not.found.by.id",
												  "confirm_object.tpo_set", e);
			}
		}
		// A null result removes the attribute from page scope, as PageContext.setAttribute does
		// for null values.
		pageContext.setAttribute(mVar, result);
		return EVAL_PAGE;
	}
}
