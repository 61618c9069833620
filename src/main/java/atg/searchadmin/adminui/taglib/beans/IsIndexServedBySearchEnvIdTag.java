package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag checks if index is served by specified search environment.
 * 
 */
public class IsIndexServedBySearchEnvIdTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/IsIndexServedBySearchEnvIdTag.java#2 $$Change: 768601 $";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The search environment id.
     */
    private String mSearchEnvId;

    /**
     * The name of the variable to store whether index is served.
     */
    private String mIsIndexServed;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set search environment id.
     * 
     * @param pSearchEnvId - The search environment id
     */
    public void setSearchEnvId(String pSearchEnvId) {
        mSearchEnvId = pSearchEnvId;
    }

    /**
     * Set the variable name to store whether index is served.
     * 
     * @param pIsIndexServed - The variable name
     */
    public void setIsIndexServed(String pIsIndexServed) {
        mIsIndexServed = pIsIndexServed;
    }

    /**
     * Do the actual process and set the attribute value corresponding to the specified one.
     * 
     * @return Status of further processing
     * @exception JspException if a JSP exception has occurred
     */
    public int doEndTag() throws JspException {
        // A null, empty or all-whitespace environment id skips the check and leaves both the
        // attribute and the messages untouched.
        if (mSearchEnvId == null || "".equals(mSearchEnvId) || mSearchEnvId.trim().length() <= 0) {
            return EVAL_PAGE;
        }

        // The index counts as served unless all three of these hold: the routing service reports
        // it not served, the environment is staging or production, and the environment is running
        // or running partially. An environment of any other type, or one in any other status,
        // always yields true.
        boolean returnValue = true;

        RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
        try {
            SearchEnvironment searchEnv = rss.getSearchEnvironment(mSearchEnvId);
            SearchEnvironmentEnvType searchEnvType = searchEnv.getEnvType();
            SearchEnvironmentStatus status = rss.getSearchEnvironmentStatus(searchEnv);

            if (!rss.isIndexServed(searchEnv) &&
                (SearchEnvironmentEnvType.getStaging().equals(searchEnvType) ||
                 SearchEnvironmentEnvType.getProduction().equals(searchEnvType)) &&
                (SearchEnvironmentStatus.RUNNING_PARTIALLY.equals(status) ||
                 SearchEnvironmentStatus.RUNNING.equals(status)))
            {
                returnValue = false;
            }

            // With a var name the result goes to page scope and no message is added. Without one,
            // a false result is reported only through the page's error messages, and a true result
            // leaves no trace.
            if (mIsIndexServed != null && !"".equals(mIsIndexServed) && mIsIndexServed.trim().length() > 0) {
                pageContext.setAttribute(mIsIndexServed, Boolean.valueOf(returnValue));
            } else {
                if (!returnValue) {
                    Messages messages = TagManager.getMessages(pageContext);
                    messages.setErrorMessagesTitle("error_message.not.fully.served");
                    messages.setErrorMessagesLinkLabel("error_message.not.fully.served", null);
                    messages.addErrorMessage("error_message.not.enough.search.engines");
                }
            }
        } catch (RoutingRepositoryException e) {
            // A lookup failure is only logged. No attribute or message is set, and the page
            // carries on.
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Search Environment can not be found by Id.", e);
            }
        }

        return EVAL_PAGE;
    }
}
