/*
 * Finds the project environment whose current index finished most recently and runs an IOC review
 * for it through the index review service. It then exposes the review response and that
 * environment as page attributes. The response is published only when it reports at least one
 * reviewed item. Search client failures become CriticalUIException.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.command.inspect.IOCReview;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GetIOCAnalysisDataTag extends TagSupport {
	public static String CLASS_VERSION =
					"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIOCAnalysisDataTag.java#2 $$Change: 768601 $";

	private static final String SEARCH_CONTEXT_PATH = "/atg/search/formhandlers/SearchContext";

	private String mVar;

	public void setVar(String pVar) {
		mVar = pVar;
	}

	private String mProjectId;

	public void setProjectId(String pProjectId) {
		this.mProjectId = pProjectId;
	}

	private String mEnvironment;

	public void setEnvironment(String pEnvironment) {
		this.mEnvironment = pEnvironment;
	}

	@SuppressWarnings("unchecked")
	public int doEndTag() throws JspException {
		try {
			
			Collection<SearchEnvironment> envs = ServiceFactory.getInstance().getSearchProjectService().
			getProjectEnvironments(mProjectId, true, true);
			SearchEnvironment latestEnv = null;
			for (SearchEnvironment env: envs ) {
				// A strict "after" keeps the first environment met when end times are equal; every
				// environment's current index and its end time are read, so both must be present.
				if (latestEnv == null  ||  env.getCurrentIndex().getIndexEndTime().after(latestEnv.getCurrentIndex().getIndexEndTime()) )
					latestEnv = env;
				
			} 
			
			if(latestEnv != null){
				// The search context is resolved by name from the page and handed to the review
				// call for the chosen environment.
				SearchContext context = (SearchContext) TagManager.resolveName(pageContext, SEARCH_CONTEXT_PATH);
				IOCReview.Response response = (IOCReview.Response) ServiceFactory.getInstance().getIndexReviewService().performIOCReview(context, latestEnv.getEnvName());
				// A null response, a null count or a zero count leaves var unset, so the page can
				// test for its presence.
				if (response != null  &&  response.getReviewed() != null  &&  response.getReviewed().intValue() > 0)
					pageContext.setAttribute(mVar, response);
			}
			
			if (mEnvironment != null) {
				// This runs even when no environment was found; by the JSP PageContext contract a
				// null value removes the attribute rather than storing null.
				pageContext.setAttribute(mEnvironment, latestEnv);
			}
		} catch (SearchClientException e) {
			throw new CriticalUIException(e);
		}
		return Tag.EVAL_PAGE;
	}
}
