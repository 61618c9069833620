package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to get the index of a TopicSetBean object in the 
 * customizations list.
 * 
 */
public class GetTopicSetIndexTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTopicSetIndexTag.java#2 $$Change: 768601 $";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;

    /**
     * The topic set bean.
     */
    private TopicSet mTopicSet;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the topic set object.
     * 
     * @param pTopicSet - The topic set object
     */
    public void setTopicSet(TopicSet pTopicSet) {
        mTopicSet = pTopicSet;
    }

    /**
     * Set the variable name to store the topic set index.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Do the actual process of finding the index of the topic set and
     * set it to the specified attribute.
     * 
     * @return The constant EVAL_PAGE
     */
    public int doEndTag() {
        TopicService topicService = TopicServiceFactory.getInstance().getTopicService();
        // The index is looked up by topic set name through the topic service, then boxed before it
        // is stored under var in page scope. mTopicSet must be set before the tag ends, because
        // getName() is called on it without a check.
        Integer index = new Integer(CustomizationItemHelper.getTopicSetIndex(topicService,
                                                                             mTopicSet.getName()));
        
        pageContext.setAttribute(mVar, index);
        return EVAL_PAGE;
    }
}
