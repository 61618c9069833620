/*
 * Resolves a search environment host by mHostId through the routing system service and stores that
 * host machine's host name in the page attribute named by mVar.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetProjectEnvHostNameTag extends TagSupport {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetProjectEnvHostNameTag.java#2 $$Change: 768601 $";

	private String mVar;
	private String mEnvironmentId;
	private String mHostId;

	public void setVar(String pVar) {
		this.mVar = pVar;
	}

	public void setEnvironmentId(String pEnvironmentId) {
		this.mEnvironmentId = pEnvironmentId;
	}

	public void setHostId(String pHostId) {
		this.mHostId = pHostId;
	}

	@Override
	public int doEndTag() throws JspException {

		try {
			RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
			// A failed lookup is logged and rethrown as DeletedObjectException, so the page
			// reports a deleted search host instead of leaving the attribute unset.
			SearchEnvironmentHost host = rss.getSearchEnvironmentHost(this.mHostId);
			pageContext.setAttribute(this.mVar, host.getSearchMachine().getHostname());
		} catch (RoutingRepositoryException e) {
			if (TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Search Environment Host can not be found by Id.", e);
			}
			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.search_host", e);
		}
		return EVAL_PAGE;
	}
}
