package atg.searchadmin.adminui.util;

import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.command.search.ViewDocumentRequest;

/**
 * This class issues view document requests to the Search engine
 * through the configured SearchContext.
 */
public class ContentItemService {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ContentItemService.java#2 $$Change: 768601 $";
    private SearchContext mSearchContext;
    /**
     * Must be set before viewDocument is called, or the first setURL throws NullPointerException.
     * This one request object is reused and rewritten by every call.
     */
    private ViewDocumentRequest mViewDocumentRequest;
    /**
     * Sent only by inspectDocument. A plain view sends no return type.
     */
    private ViewDocumentRequest.Return mReturnType;
    private String mAgentName;

    /**
     * @return the searchContext
     */
    public SearchContext getSearchContext() {
	return mSearchContext;
    }

    /**
     * @param pSearchContext
     *            the searchContext to set
     */
    public void setSearchContext(SearchContext pSearchContext) {
	mSearchContext = pSearchContext;
    }

    /**
     * @return the viewDocumentRequest
     */
    public ViewDocumentRequest getViewDocumentRequest() {
	return mViewDocumentRequest;
    }

    /**
     * @param pViewDocumentRequest
     *            the viewDocumentRequest to set
     */
    public void setViewDocumentRequest(
	    ViewDocumentRequest pViewDocumentRequest) {
	mViewDocumentRequest = pViewDocumentRequest;
    }

    /**
     * @return the returnType
     */
    public ViewDocumentRequest.Return getReturnType() {
	return mReturnType;
    }

    /**
     * @param pReturnType
     *            the ViewDocumentRequest Return enumeration return type to set
     */
    public void setReturnType(ViewDocumentRequest.Return pReturnType) {
	mReturnType = pReturnType;
    }

    /**
     * @return the agentName
     */
    public String getAgentName() {
	return mAgentName;
    }

    /**
     * @param pAgentName
     *            the agentName
     */
    public void setAgentName(String pAgentName) {
	mAgentName = pAgentName;
    }

    /**
     * Plain view: any return type left on the shared request by an earlier inspect call is
     * cleared.
     */
    public ViewDocumentRequest.Response viewDocument(String pDocumentUrl,
	    String pSearchEnvironmentName) throws SearchClientException {
	return viewDocument(pDocumentUrl, pSearchEnvironmentName, false);

    }

    /**
     * Same request as viewDocument, but it carries the configured return type.
     */
    public ViewDocumentRequest.Response inspectDocument(String pDocumentUrl,
	    String pSearchEnvironmentName) throws SearchClientException {
	return viewDocument(pDocumentUrl, pSearchEnvironmentName, true);

    }

    /**
     * Issues a ViewDocumentRequest command to the Search engine for the
     * specified web content document and search environment.
     * 
     * @param pDocumentUrl
     *            the url of the document to be viewed
     * @param pSearchEnvironmentName
     *            the name of the search environment to view the document against
     * @param pInspect
     *            whether the configured return type should be requested
     * @return a ViewDocumentRequest.Response containing the document
     * @throws SearchClientException
     */
    public ViewDocumentRequest.Response viewDocument(String pDocumentUrl,
	    String pSearchEnvironmentName, boolean pInspect)
	    throws SearchClientException {
	// assign document url
	mViewDocumentRequest.setURL(pDocumentUrl);
	// set document view request type
	if (pInspect) {
	    mViewDocumentRequest.setReturn(getReturnType());
	} else {
	    // Clearing is required because the request is shared; without it a plain view would repeat
	    // the previous inspect's return type.
	    mViewDocumentRequest.setReturn(null);
	}
	mViewDocumentRequest.setSearchEnvironmentName(pSearchEnvironmentName);
	// disable dynamic targeting
	mViewDocumentRequest.getDynamicTargetSpecifier().setEnabled(false);
	// request an XML response
	mViewDocumentRequest.setGeneratingXml(true);
	// Null if no agent name was configured.
	mViewDocumentRequest.setUserAgent(getAgentName());
	// turn caching off to make sure that a fresh document request is
	// processed.
	mViewDocumentRequest.setCacheable(false);

	// Sessions are looked up per request chain token, so requests in one chain share a session.
	SearchSession searchSession = getSearchContext().getSearchSession(
		mViewDocumentRequest.getRequestChainToken());

	// If no search session is found for this request chain by starting a
	// new session
	if (searchSession == null) {
	    // A multi-session request gets a new session on every call. That session is used for this
	    // call only and is never stored.
	    searchSession = mSearchContext.getSearchClient().beginSession();
	    // Only cache the session if the request is not set to be a
	    // multi-session
	    if (!mViewDocumentRequest.isMultiSearchSession()) {
		mSearchContext.setSearchSession(searchSession);
	    }
	}

	return mSearchContext.getSearchClient().search(mViewDocumentRequest,
		searchSession);
    }

}
