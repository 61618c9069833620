package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Retrieve all Search Environments for which the hostName is a registered hostname for the environment.
 * 
 * @version $Id:
 *          //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentsByHostNameTag.java#2 $$Change:
 *          768601 $
 */
public class GetSearchEnvironmentsByHostNameTag extends TagSupport {
	
	// ------------------------------------
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentsByHostNameTag.java#2 $$Change: 768601 $";
	
	// ------------------------------------
	
	/**
	 * The retrieval host name
	 */
	private String mHostName;
	
	/**
	 * The place where to register the list of host beans
	 */
	private String mVar;
	
	// ------------------------------------
	
	/**
	 * Sets the retrieval host name
	 * 
	 * @param pHostName
	 *            the host name to set
	 */
	public void setHostName(String pHostName) {
		mHostName = pHostName;
	}
	
	/**
	 * Sets the place where to register the list of host beans
	 * 
	 * @param pVar
	 *            the variable name to set
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}
	
	/**
	 * Retrieves SearchEnvironments with the mHostName as a registered hostname.
	 * 
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspException {
		// The list starts empty, so when no environment registers the host the variable is set to
		// an empty list, not removed.
		List hosts = new ArrayList();
		
		// get the repository
		RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
		try {
			Collection searchEnvs = rss.getSearchEnvironments();
			// iterate through all the envs and query for hosts
			Iterator it = searchEnvs.iterator();
			while (it.hasNext()) {
				SearchEnvironment env = (SearchEnvironment) it.next();
				// There is one lookup per environment. A null result means the host is not
				// registered in that environment. mHostName is passed as given.
				SearchEnvironmentHost host = rss.getSearchEnvironmentHostByHostnameAndEnv(mHostName, env);
				
				if (host != null) {
					TotalHostBean bean = new TotalHostBean();
					bean.setEnvironmentName(env.getEnvName());
					// Despite its name, hostCount holds the number of engines the host has in this
					// environment.
					bean.setHostCount(host.getNumEngines());
					// The running count is queried separately for each matching host.
					bean.setRunningEngineCount(rss.getSearchEngineCountRunningForHost(host));
					hosts.add(bean);
				}
			}
			
			// The list is published only after every environment has been scanned, so a repository
			// failure leaves the variable unset.
			pageContext.setAttribute(mVar, hosts);
			
		} catch (RoutingRepositoryException e) {
			// The same message goes to both the warning and the trace log, then the failure is
			// rethrown as a CriticalUIException.
			if (TagManager.getInstance().isLoggingWarning()) {
				TagManager.getInstance().logWarning("It may be problems with Data Base.", e);
			}
			if (TagManager.getInstance().isLoggingTrace()) {
				TagManager.getInstance().logTrace("It may be problems with Data Base.", e);
			}
			throw new CriticalUIException(e);
		}
		
		return EVAL_PAGE;
	}
	
	/**
	 * Engine counts of the host in one environment.
	 */
	public static class TotalHostBean {
		//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
		public static final String CLASS_VERSION =
				"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentsByHostNameTag.java#2 $$Change: 768601 $";
		//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//

		/**
		 * The name of the environment
		 */
		private String mEnvironmentName;
		
		/**
		 * The count of engines of the host in this environment
		 */
		private int mHostCount;
		
		/**
		 * The count of running engines on the host in this environment
		 */
		private int mRunningEngineCount;

		/**
		 * Getter for the environment name
		 * @return the mEnvironmentName
		 */
		public String getEnvironmentName() {
			return mEnvironmentName;
		}

		/**
		 * Setter for the environment name
		 * @param pEnvironmentName the mEnvironmentName to set
		 */
		public void setEnvironmentName(String pEnvironmentName) {
			mEnvironmentName = pEnvironmentName;
		}

		/**
		 * Getter for the host count
		 * @return the mHostCount
		 */
		public int getHostCount() {
			// Returns the engine count of the host in one environment, not a number of hosts.
			return mHostCount;
		}

		/**
		 * Setter for the host count
		 * @param pHostCount the mHostCount to set
		 */
		public void setHostCount(int pHostCount) {
			mHostCount = pHostCount;
		}

		/**
		 * Getter for the number of running engines on the host in this environment
		 * @return the mRunningEngineCount
		 */
		public int getRunningEngineCount() {
			return mRunningEngineCount;
		}

		/**
		 * Setter for the number of running engines on the host in this environment
		 * @param pRunningEngineCount the mRunningEngineCount to set
		 */
		public void setRunningEngineCount(int pRunningEngineCount) {
			mRunningEngineCount = pRunningEngineCount;
		}
	}
}
