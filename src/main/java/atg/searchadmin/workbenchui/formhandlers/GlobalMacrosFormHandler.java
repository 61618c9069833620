package atg.searchadmin.workbenchui.formhandlers;

import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.GlobalMacroIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 *
 * This class is the form handler inside admin-ui Web application. The main functionality
 * that it provide to administrator is the saves/delete edited macro lists in
 * workbench-ui Web application.
 *
 * @beaninfo description: GlobalMacrosFormHandler
 */
public class GlobalMacrosFormHandler extends MacrosEditFormHandler {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/GlobalMacrosFormHandler.java#2 $$Change: 768601 $";
	
	
	//------------------------------------
	//-- properties
	//------------------------------------
	
	/**
	 * @beaninfo description: Success save url 
	 */
	private String mSuccessSaveUrl;
	
	/**
	 * @return success save url
	 */
	public String getSuccessSaveUrl() {
		return mSuccessSaveUrl;
	}

	/**
	 * @param pSuccessSaveUrl success save url
	 */
	public void setSuccessSaveUrl(String pSuccessSaveUrl) {
		mSuccessSaveUrl = pSuccessSaveUrl;
	}

	//------------------------------------
	//-- public methods
	//------------------------------------

	/**
	 * Loads all global macros and sorts them.
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
		// Macros are loaded and then sorted, so every initialization leaves the bean list in
		// MacroComparator order.
		TopicService topicService = getTopicService();
		initMacros(topicService.getAllGlobalMacros());
		Collections.sort(getMacroBeans(), new MacroComparator());
	}

	/**
	 * Saves changes of global macros and fetches data for the bean.
	 * 
	 * @param pRequest the servlet's request
	 * @param pResponse the servlet's response
	 * @return false value
	 * @throws ServletException
	 * @throws IOException
	 * @throws RemoveException
	 * @throws CreateException
	 */
	@Override
	public boolean handleSaveMacros(DynamoHttpServletRequest pRequest,
			DynamoHttpServletResponse pResponse) throws ServletException,
			IOException, RemoveException, CreateException {

		if (!validate(pRequest, pResponse)) {
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		try {
			// Deletion runs before the save. If it throws GlobalMacroIdNotFoundException, the
			// deleted ids are cleared, nothing is saved and no confirmation is added.
			getCustomTopicService().deleteGlobalMacros(getDeletedIds());
			setDeletedIds(""); // clean it up since it was submit sucsessfull
			getCustomTopicService().saveGlobalMacros(getMacroBeans());
			// we do not need to call initialisation here in common case - the
			// possible situation IS when deleted macro is also if list of
			// constraints,
			// that is why we definetly need to init from the scratch
			getMessages(pRequest).addConfirmMessage("confirm_message.item.updated", 
					new String[] {getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "confirm_object.macros")});
			// This is reached only when both the delete and the save completed.
			setNeedInitialization(true);
		} catch (GlobalMacroIdNotFoundException e) {
			// A missing id is logged and reported. The macros are reloaded and the user is sent to
			// the error URL.
			if (isLoggingWarning()) {
            	logWarning("GlobalMacro with id=" + e.getId() + " was not found", e);
            }
			if (isLoggingError()) {
            	logError("GlobalMacroIdNotFoundException occurs during deleting global macros. Probably, it was deleted before.");
            }
			getMessages(pRequest).addErrorUpdateMessage(e);
			setDeletedIds("");
			setNeedInitialization(true);
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		redirectOrForward(pRequest, pResponse, getSuccessSaveUrl());
		// Every path ends in a redirect or forward, so false stops further processing of the
		// request.
		return false;
	}
}
