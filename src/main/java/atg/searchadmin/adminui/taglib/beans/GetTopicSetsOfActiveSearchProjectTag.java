package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.ActiveSearchProjectTopicSetsHelper;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;

import java.util.Collection;
import java.util.Collections;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to get topic sets of the active search project.
 * 
 */
public class GetTopicSetsOfActiveSearchProjectTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTopicSetsOfActiveSearchProjectTag.java#2 $$Change: 768601 $";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the name of the variable that is used to store a collection of topic sets
     * of the active search project.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Get topic sets of the active search project.
     * 
     * @return EVAL_PAGE.
     * @exception JspException if a JSP exception has occurred
     */
    public int doEndTag() throws JspException{
        // A null or empty var name skips all work. A name made only of spaces does not count as
        // empty here.
        if (mVar == null || mVar.length() == 0) {
            return EVAL_PAGE;
        }

        ActiveSearchProject data = TagManager.getActiveSearchProjectBean(pageContext);
        Collection topicSets;
        // With no active project bean or no active project id, the page gets an empty list rather
        // than null, so iterating over the attribute still works. That list is the shared
        // immutable one and must not be added to.
        if (data == null || data.getActiveProjectId() == null) {
            topicSets = Collections.EMPTY_LIST;
        } else {
            String projectId = data.getActiveProjectId();
            topicSets = ActiveSearchProjectTopicSetsHelper.getActiveSearchProjectTopicSets(projectId);
        }      
        pageContext.setAttribute(mVar, topicSets); 
            
        return EVAL_PAGE;
    }
}
