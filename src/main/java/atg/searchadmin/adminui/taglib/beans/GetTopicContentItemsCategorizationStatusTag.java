package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.Topic;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to find out the content items categorization status of the topic.
 * Topic content items categorization may be in the following stages:
 * - not part - if topic does not belong to active project
 * - not indexed
 * - not categorized
 * - categorizing
 * - categorized
 * 
 */
public class GetTopicContentItemsCategorizationStatusTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTopicContentItemsCategorizationStatusTag.java#2 $$Change: 768601 $";

    /**
     * This status means that the topic is not a part of the active project.
     */
    public static final String TOPICSET_IS_NOT_A_PART_OF_ACTIVE_PROJECT = "not_a_part";

    /**
     * This status means that the active project has not been indexed.
     */
    public static final String PROJECT_HAS_NOT_BEEN_INDEXED = "not_indexed";

    /**
     * This status means that the content items have not been categorized within topic yet.
     */
    public static final String CONTENT_NOT_CATEGORIZED = "not_categorized";

    /**
     * This status means that the content items are being categorized within topic.
     */
    public static final String CONTENT_CATEGORIZING = "categorizing";

    /**
     * This status means that the content items have been categorized within topic.
     */
    public static final String CONTENT_CATEGORIZED = "categorized";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;

    /**
     * The topic id.
     */
    private String mTopicId;

    /**
     * The active project id.
     */
    private String mActiveProjectId;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the variable name to store the status.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Set the topic id.
     * 
     * @param pTopicId The topic id
     */
    public void setTopicId(String pTopicId) {
        mTopicId = pTopicId;
    }

    /**
     * Set the active project id.
     * 
     * @param pActiveProjectId The active search project id
     */
    public void setActiveProjectId(String pActiveProjectId) {
        mActiveProjectId = pActiveProjectId;
    }
    
    /**
     * Define the status of topic content items categorization.
     * 
     * @return Status of further processing
     * @throws JspException - if the topic or the active project can not be found
     */
    public int doEndTag() throws JspException {
        // The status starts as not_a_part and only moves forward. It becomes not_indexed when the
        // topic set is among the project's selections, and then categorized when the project also
        // has a current index.
        CategorizingBean categorizingBean = new CategorizingBean();
        categorizingBean.setStatus(TOPICSET_IS_NOT_A_PART_OF_ACTIVE_PROJECT);

        TopicService topicService = TopicServiceFactory.getInstance().getTopicService();

        Topic topic;
        try {
            topic = topicService.findTopicById(mTopicId);
        } catch (TopicIdNotFoundException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Topic can not be found by Id.", e);
            }
            // A missing topic is not just logged. It is rethrown as a DeletedObjectException
            // carrying message keys for the not-found error and the kind of object.
            throw new DeletedObjectException("error_message.object.not.found.by.id",
                    "confirm_object.topic", e);
        }

        // With no ancestors the tag returns before storing anything, so the var attribute keeps
        // whatever value page scope already held.
        Collection allTopicAncestors = topic.getAncestorsIncludingTopicSet();
        Iterator it = allTopicAncestors.iterator();
        if (!it.hasNext()) {
            return EVAL_PAGE;
        }

        // The first ancestor is taken to be the topic set, and the cast fails if the collection
        // starts with any other kind of node.
        TopicSet topicSet = (TopicSet)it.next();

        SearchProjectService searchProjectService = ServiceFactory.getInstance().getSearchProjectService();
        SearchProject searchProject;
        try {
            searchProject = searchProjectService.getSearchProjectById(mActiveProjectId);
        } catch (ObjectNotFoundException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Project can not be found by Id.", e);
            }
            // A missing project ends the tag the same way as a missing topic, with the project
            // message key.
            throw new DeletedObjectException("error_message.object.not.found.by.id",
                    "confirm_object.project", e);
        }
        // A null selection list means the topic set cannot be part of the project, so the status
        // stays not_a_part.
        Collection allCustomizations = searchProject.getCustomizationDataSelections();

        // check if topic belongs to active project
        boolean isFound = false;
        if (allCustomizations != null) {
            Iterator it2 = allCustomizations.iterator();
            // The loop stops at the first selection whose members contain the topic set's id.
            // Membership is checked against the set's id, not the topic's.
            while (it2.hasNext() && !isFound) {
                ProjectCustomizationDataSelection pcds =
                        (ProjectCustomizationDataSelection)it2.next();
                Collection ruleSetIds = pcds.getMembers();
                // check if the topic set id is in the list of ids selected for the search project 
                if ( ruleSetIds.contains(topicSet.getId()) ) {
                    isFound = true;
                    categorizingBean.setStatus(PROJECT_HAS_NOT_BEEN_INDEXED);
                }
            }
        }

        // Categorized is reached only from not_indexed. A project with a current index still
        // reports not_a_part when the topic set is not selected for it.
        if (categorizingBean.getStatus().equals(PROJECT_HAS_NOT_BEEN_INDEXED) &&
            searchProject.getCurrentIndex() != null)
        {
            categorizingBean.setStatus(CONTENT_CATEGORIZED);
        }

        pageContext.setAttribute(mVar, categorizingBean);
        return EVAL_PAGE;
    }

    /**
     * The status of the categorization wrapped in bean.
     */
    public class CategorizingBean {

        /**
         * The version of this class.
         */
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTopicContentItemsCategorizationStatusTag.java#2 $$Change: 768601 $";

        //----------------------------------------
        // member variables
        //----------------------------------------
        /**
         * The status of the categorization.
         */
        private String mStatus;

        //----------------------------------------
        // method implementation
        //----------------------------------------
        /**
         * Get the status of the categorization.
         * 
         * @return The status of the categorization
         */
        public String getStatus() {
            return mStatus;
        }

        /**
         * Set the status of the categorization.
         * 
         * @param pStatus The status of the categorization
         */
        public void setStatus(String pStatus) {
            mStatus = pStatus;
        }
        
    }
}
