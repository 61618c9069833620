/*
 * Groups the search engines of one search environment by the logical partition (content set) each
 * one serves, and gives the groups to the page. For each host of the environment it asks the
 * routing system service for that host's engines and files each engine under the parent logical
 * partition of its physical partition. With no environment id it does nothing. A
 * RoutingRepositoryException is logged and no attribute is set.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * Return all engines indexing each content partition within the specific search environment
 * 
 */
public class GetEnginesByContentSetTag extends TagSupport {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetEnginesByContentSetTag.java#2 $$Change: 768601 $";

	private String mEnvironmentId;
	private String mVar;

	public void setEnvironmentId(String pEnvironmentId) {
		mEnvironmentId = pEnvironmentId;
	}

	public void setVar(String pVar) {
		mVar = pVar;
	}

	public GetEnginesByContentSetTag() {
	}

	@SuppressWarnings("unchecked")
	public int doEndTag() throws JspException {
		if (mEnvironmentId == null)
			return (EVAL_PAGE);
		try {
			RoutingSystemService rss = ServiceFactory.getInstance()
					.getRoutingSystemService();
			SearchEnvironment environment = rss
					.getSearchEnvironment(mEnvironmentId);
			// Keyed by LogicalPartition through its equals and hashCode, so engines on different
			// hosts that serve the same partition end up in one collection.
			Map<LogicalPartition, Collection<SearchEngine>> partitions = new HashMap<LogicalPartition, Collection<SearchEngine>>();
			Set<SearchEnvironmentHost> hosts = environment.getHosts();
			for (SearchEnvironmentHost host : hosts) {
				Collection<SearchEngine> engines = rss.getSearchEnginesForHost(host);
				for (SearchEngine engine : engines) {
					LogicalPartition logicalPartition = engine
							.getPhysicalPartition()
							.getParentLogicalPartition();
					Collection<SearchEngine> enginesForContentSet = partitions
							.get(logicalPartition);
					// Each partition's collection is created when its first engine is seen, so no
					// empty collections appear.
					if (enginesForContentSet == null) {
						enginesForContentSet = new ArrayList<SearchEngine>();
						partitions.put(logicalPartition, enginesForContentSet);
					}
					enginesForContentSet.add(engine);
				}
			}
			// Only the HashMap's values view is published: one collection per partition, in no
			// defined order, without the partition keys.
			pageContext.setAttribute(mVar, partitions.values());
		} catch (RoutingRepositoryException ex) {
			if (TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError(
						"Search Environment can not be found by Id.", ex);
			}
		}
		return (EVAL_PAGE);
	}
}
