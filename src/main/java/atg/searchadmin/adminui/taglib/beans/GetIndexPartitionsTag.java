/*
 * Lists the logical partitions of a project's index and sorts them with the comparator from the
 * page's ComparatorFactory. The sorted list is stored in a page attribute. Without a project id or
 * an index, nothing is stored. An unknown project id is logged when error logging is on and
 * rethrown as DeletedObjectException.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchIndex;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.sort.ComparatorFactory;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GetIndexPartitionsTag extends TagSupport {

	public static final String CLASS_VERSION =
					"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexPartitionsTag.java#2 $$Change: 768601 $";

	public void setProjectId(String pProjectId) {
		this.mProjectId = pProjectId;
	}

	public void setVar(String pVar) {
		this.mVar = pVar;
	}

	private String mProjectId;

	private String mVar;

	@SuppressWarnings("unchecked")
	@Override
	public int doEndTag() throws JspException {
		SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
		try {
			// A null project id skips the lookup entirely, leaving the var attribute untouched.
			if (mProjectId != null) {
				SearchProject searchProject = searchProjectService.getSearchProjectById(mProjectId);
				SearchIndex idx = searchProject.getIndex();
				// A project without an index also leaves the var attribute unset rather than
				// storing an empty list.
				if (idx != null) {
					Collection indexPartitions = searchProject.getIndex().getLogicalPartitions();
					// Collections.sort needs a List and the partitions arrive as a Collection, so
					// they are copied into a new list and sorted there.
					List result = new ArrayList();
					result.addAll(indexPartitions);

					// The comparator comes from the factory resolved for this page context.
					ComparatorFactory factory = TagManager.getComparatorFactory(pageContext);
					Comparator<Object> partitionComparator = factory.getLogicalPartitionComparator();
					Collections.sort(result, partitionComparator);
					pageContext.setAttribute(mVar, result);
				}
			}
		} catch (ObjectNotFoundException e) {
			// Logging is guarded by the error-level check; the page then receives
			// DeletedObjectException with message keys for a missing project.
			if (TagManager.getInstance().isLoggingError())
				TagManager.getInstance().logError("Project can not be found by Id.", e);

			throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.project", e);
		}
		return Tag.EVAL_PAGE;
	}
}
