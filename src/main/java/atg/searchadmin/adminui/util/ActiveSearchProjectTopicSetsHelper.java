package atg.searchadmin.adminui.util;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.repository.service.exception.TopicSetIdNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
* This class houses the logic to extract the current Active Search project's select Topic Sets.
*/
public class ActiveSearchProjectTopicSetsHelper {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/ActiveSearchProjectTopicSetsHelper.java#2 $$Change: 768601 $";
    
    /**
     * This method loads the active ActiveSearchProject's Topic Sets
     *
     * @param pActiveProjectId The Id of the active project
     * @return a list of topic sets for the specified project
     */
    public static List<Topic> getActiveSearchProjectTopicSets(
	    String pActiveProjectId) {
	// The result list is created before the lookup, so a project that cannot be found yields an
	// empty list, never null.
	SearchProjectService searchProjectService = ServiceFactory
		.getInstance().getSearchProjectService();
	List<Topic> topicSets = new ArrayList<Topic>();
	try {
	    SearchProject searchProject = searchProjectService
		    .getSearchProjectById(pActiveProjectId);

	    List<ProjectCustomizationDataSelection> list = searchProject
		    .getCustomizationDataSelections();

	    // iterate over elements off the Topic Set list
	    for (ProjectCustomizationDataSelection projectCustomizationDataSelection : list) {

		// select only ones for Topic Set
		if (CustomizationType.TOPIC_SET.toString().equals(
			projectCustomizationDataSelection
				.getCustomizationDataType())) {
		    // Results follow the order of the selections, then the order of the members within
		    // each one. A member id listed twice yields the topic set twice.
		    List<String> elements = projectCustomizationDataSelection
			    .getMembers();

		    // iterate over the elements within the Topic Set and construct result list
		    for (String currentTopicSetId : elements) {
			TopicService topicService = TopicServiceFactory
				.getInstance().getTopicService();

			// A member id with no matching topic set is skipped, so the result can hold fewer
			// entries than there are members.
			try {
			    Topic currentTopicSet = topicService
				    .findTopicSetById(currentTopicSetId);
			    topicSets.add(currentTopicSet);
			} catch (TopicSetIdNotFoundException e) {
			    // ignore the exception and continue execution
			}
		    }
		}
	    }
	} catch (ObjectNotFoundException e1) {
	    // project not found; return the topic sets collected so far
	}

	return topicSets;
    }
}
