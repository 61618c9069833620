/*
 * Builds a page-scoped bean describing one search host for the admin UI. doEndTag looks the host
 * up by id through the routing service and copies its index root path, port range and engine limit
 * into HostMachineBean as strings. It also derives three "true"/"false" flags from those values.
 * With no usable var name the tag does nothing, and repository failures are logged and rethrown as
 * CriticalUIException.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GetHostMachineBeanTag extends TagSupport {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetHostMachineBeanTag.java#2 $$Change: 768601 $";
	
	public String getHostId() {
		return mHostId;
	}
	public void setHostId(String pHostId) {
		this.mHostId = pHostId;
	}

	/**
	 * Host id passed unchanged to the routing service lookup; this tag does not check it for null
	 * or blank.
	 */
	private String mHostId;

	public String getVar() {
		return mVar;
	}
	public void setVar(String pVar) {
		this.mVar = pVar;
	}

	private String mVar;

	
	@Override
	public int doEndTag() throws JspException {
		// A null or whitespace-only var leaves nowhere to publish the result, so the host is not
		// even looked up.
		if (mVar == null || mVar.trim().length() == 0)
			return Tag.EVAL_PAGE;

		try {
			HostMachineBean result = new HostMachineBean();

			// The host's search machine is dereferenced below for the port range, so the returned
			// host must carry one.
			SearchEnvironmentHost searchEnvironmentHost = ServiceFactory.getInstance().getRoutingSystemService().getSearchEnvironmentHost(mHostId);

			String workingPath = searchEnvironmentHost.getIndexRootPath();
			result.setWorkingDirectoryPath(workingPath);
			
			// The local is true when a real path is set, and the stored flag is its negation: null
			// or "  " gives "true", while "/data/idx" gives "false".
			boolean isDefaultWorkingDirectory = workingPath != null && !"".equals(workingPath) && workingPath.trim().length() > 0;
			result.setIsDefaultWorkingDirectory(String.valueOf(!isDefaultWorkingDirectory));

			int portRangeFrom = searchEnvironmentHost.getSearchMachine().getStartPort();
			int portRangeTo = searchEnvironmentHost.getSearchMachine().getEndPort();
			result.setPortRangeFrom(String.valueOf(portRangeFrom));
			result.setPortRangeTo(String.valueOf(portRangeTo));
			
			// Ports count as default only when both ends are below 1: 0 and 0 gives "true", while
			// 0 and 9000 gives "false".
			result.setIsDefaultPortNumbers(String.valueOf(portRangeFrom < 1 && portRangeTo < 1));

			int maximumSearchEngines = searchEnvironmentHost.getNumEngines();
			result.setMaximumSearchEngines(String.valueOf(maximumSearchEngines));
			
			// An engine count below 1 is reported as unlimited, so 0 yields "true" and 4 yields
			// "false".
			result.setIsUnlimitedSearchEngines(String.valueOf(maximumSearchEngines < 1));
		
			// Page scope makes the bean visible to the rest of this page under the var name.
			pageContext.setAttribute(mVar, result);
		} catch (RoutingRepositoryException ex) {
			// The exception is logged here and then wrapped, so page processing ends with this
			// error and no partial bean is published.
			TagManager.getInstance().logError(ex);
			throw new CriticalUIException(ex);
		}	

		return Tag.EVAL_PAGE;
	}

	/**
	 * Plain string holder read by the page; every value, including the flags as "true"/"false" and
	 * numbers such as "0", is set as text by doEndTag.
	 */
	public static class HostMachineBean {
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetHostMachineBeanTag.java#2 $$Change: 768601 $";
		
		public String getWorkingDirectoryPath() {
			return mWorkingDirectoryPath;
		}

		public void setWorkingDirectoryPath(String pWorkingDirectoryPath) {
			this.mWorkingDirectoryPath = pWorkingDirectoryPath;
		}

		private String mWorkingDirectoryPath;

		public String getIsDefaultWorkingDirectory() {
			return mIsDefaultWorkingDirectory;
		}

		public void setIsDefaultWorkingDirectory(String pDefaultWorkingDirectory) {
			this.mIsDefaultWorkingDirectory = pDefaultWorkingDirectory;
		}

		private String mIsDefaultWorkingDirectory;

		public String getPortRangeFrom() {
			return mPortRangeFrom;
		}

		public void setPortRangeFrom(String pPortRangeFrom) {
			this.mPortRangeFrom = pPortRangeFrom;
		}

		private String mPortRangeFrom;

		public String getPortRangeTo() {
			return mPortRangeTo;
		}

		public void setPortRangeTo(String pPortRangeTo) {
			this.mPortRangeTo = pPortRangeTo;
		}

		private String mPortRangeTo;

		public String getIsDefaultPortNumbers() {
			return mIsDefaultPortNumbers;
		}

		public void setIsDefaultPortNumbers(String pDefaultPortNumbers) {
			this.mIsDefaultPortNumbers = pDefaultPortNumbers;
		}

		private String mIsDefaultPortNumbers;

		public String getMaximumSearchEngines() {
			return mMaximumSearchEngines;
		}

		public void setMaximumSearchEngines(String pMaximumSearchEngines) {
			this.mMaximumSearchEngines = pMaximumSearchEngines;
		}

		private String mMaximumSearchEngines;

		public String getIsUnlimitedSearchEngines() {
			return mIsUnlimitedSearchEngines;
		}

		public void setIsUnlimitedSearchEngines(String pUnlimitedSearchEngines) {
			this.mIsUnlimitedSearchEngines = pUnlimitedSearchEngines;
		}

		private String mIsUnlimitedSearchEngines;
	}
}
