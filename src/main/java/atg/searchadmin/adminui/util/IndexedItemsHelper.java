package atg.searchadmin.adminui.util;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.client.SearchClientException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.search.ViewDocumentRequest;
import atg.search.routing.command.search.ViewedDocument;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;

import java.util.Collection;

/**
 * This class provides utility methods for working with the Indexed Items.
 * 
 * 
 */
public class IndexedItemsHelper {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/IndexedItemsHelper.java#2 $$Change: 768601 $";

	/**
	 * This method is used to retrieve information about the indexed document.
	 * @param pActiveProject The instance of the Active Search project
	 * @param pContentItemUrl The URL of the indexed item
	 * @return The information about the document
	 * @throws ObjectNotFoundException ObjectNotFoundException 
	 * @throws SearchClientException SearchClientException
	 */
	public static ViewedDocument getDocumentInfo(ActiveSearchProject pActiveProject, String pContentItemUrl) throws ObjectNotFoundException, SearchClientException {
		
	 	// Callers use the response directly, so the project must have a staging environment.
	 	// Otherwise searchDocument returns null and this line throws NullPointerException.
	 	ViewDocumentRequest.Response response = searchDocument(pActiveProject, pContentItemUrl, false);       
        ViewedDocument result = response.getDocument();
		
        return result; 		
	}
	
	/**
	 * This method is used to retrieve the document content for the indexed item.
	 * @param pActiveProject The instance of the Active Search project
	 * @param pContentItemUrl The URL of the indexed item
	 * @return The textual content of the Document 
	 * @throws ObjectNotFoundException ObjectNotFoundException
	 * @throws SearchClientException SearchClientException
	 */
	public static String getDocumentText(ActiveSearchProject pActiveProject, String pContentItemUrl) throws ObjectNotFoundException, SearchClientException {
	 	ViewDocumentRequest.Response response = searchDocument(pActiveProject, pContentItemUrl, true);  		
        String result= response.getDocumentText();  
        return result;

	}
	
	/**
	 * This method is used to retrieve information about the indexed document
	 * from the staging search environments of the project.
	 * @param pActiveProject The instance of the Active Search project
	 * @param pContentItemUrl The URL of the indexed item
	 * @param pDocText Whether the document text or the document information is requested
	 * @return The Response from Search Engine
	 * @throws ObjectNotFoundException ObjectNotFoundException 
	 * @throws SearchClientException SearchClientException
	 */
	private static ViewDocumentRequest.Response searchDocument(ActiveSearchProject pActiveProject, String pContentItemUrl, boolean pDocText) throws ObjectNotFoundException, SearchClientException {
		ViewDocumentRequest.Response result = null;
		SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
		RoutingSystemService routingSystemService = ServiceFactory.getInstance().getRoutingSystemService();
        // A new request is built on each call, so no settings carry over between calls.
        ViewDocumentRequest viewDocumentRequest = new ViewDocumentRequest();
        
        viewDocumentRequest.setURL(pContentItemUrl);                                
                		
		// DOCUMENT returns the text that getDocumentText reads, and INFORMATION returns the
		// metadata that getDocumentInfo reads.
		if (pDocText == true) {
            viewDocumentRequest.setReturn(ViewDocumentRequest.Return.DOCUMENT);			
		} else {
            viewDocumentRequest.setReturn(ViewDocumentRequest.Return.INFORMATION);			
		}
        
		SearchProject searchProject = searchProjectService.getSearchProjectById(pActiveProject.getActiveProjectId());
		Collection searchEnvironments = searchProject.getSearchEnvironments();
		// Every staging environment is queried, but each response replaces the previous one. Only
		// the last staging environment in iteration order is returned, and null is returned if
		// there is none.
		for (Object environmentObject : searchEnvironments) {
			SearchEnvironment searchEnvironment = (SearchEnvironment) environmentObject;
			if (searchEnvironment.getEnvType().equals(SearchEnvironmentEnvType.getStaging())) {
                viewDocumentRequest.setSearchEnvironmentName(searchEnvironment.getEnvName());
                
				result = routingSystemService.getRoutingSearchService().search(viewDocumentRequest) ;        		
			}
		}
        
        return result;
	}
}
