/*
 * Supplies per-project lookups for a SearchProject by delegating to collaborators obtained from
 * the ServiceFactory singleton on every call, so the class keeps no state of its own. Two of the
 * lookups turn failures into fallback values instead of exceptions: a failed finder yields null,
 * and a missing primary environment yields the service's default target type.
 */
package atg.searchadmin.repository.service.methods;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.Collection;

import javax.ejb.FinderException;

/**
 * Declare methods to be added to SearchProject.
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SearchProjectMethods {

	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/methods/SearchProjectMethods.java#2 $$Change: 768601 $";

	/**
	 * @return
	 *         Collection of synchronization tasks associated with this
	 *         project, or null if they cannot be found.
	 */
	public Collection getSyncTaskDefinitions(SearchProject pSearchProject) {
		try {
			// Synchronization tasks are looked up by the project's id rather than by the project
			// object.
			return ServiceFactory.getInstance().getRepositoryHomes()
					.getSyncTaskDefinitionHome()
					.findByProject(pSearchProject.getId());
		} catch (FinderException fex) {
			// The FinderException is swallowed, so callers must null-check the result.
			return null;
		}

	}

	public String getTargetType(SearchProject pSearchProject) {
		SearchProjectService sps = ServiceFactory.getInstance()
				.getSearchProjectService();

		try {
			return sps.findPrimaryEnvironment(pSearchProject).getTargetName();
		} catch (ObjectNotFoundException ex) {
			// With no primary environment, the project still gets a target type, the service-wide
			// default, instead of an ObjectNotFoundException.
			return sps.getDefaultTargetType();
		}
	}

	// Parent and child lookups are plain pass-throughs to SearchProjectService.
	public SearchProject getParentProject(SearchProject pSearchProject) {
		SearchProjectService sps = ServiceFactory.getInstance()
				.getSearchProjectService();
		return sps.getParentProject(pSearchProject);
	}

	public Collection<SearchProject> getChildProjects(SearchProject pSearchProject) {
		SearchProjectService sps = ServiceFactory.getInstance()
				.getSearchProjectService();
		return sps.getChildProjects(pSearchProject);
	}
}
