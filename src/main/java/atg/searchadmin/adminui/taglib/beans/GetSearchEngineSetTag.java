package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a Collection of SearchEngine objects associated with Search Host. 
 *
 */
public class GetSearchEngineSetTag extends TagSupport {

    /** Holds class version string. */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEngineSetTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /** The variable name contain SearchEngine collection to export. */
    private String mVar;

    /** The variable name which indicate number of search engines to export. */
    private String mCount;

    /** Search host id property. */
    private String mHostId;


    /**
     * <code>mCount</code> class property setter.
     * 
     * @param pCount - name of variable which will contains number of search engines.
     */
    public void setCount(String pCount) {
        mCount = pCount;
    }

    /**
     * <code>mVar</code> class property setter.
     * 
     * @param pVar - name of variable which will contain result.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * <code>mHostId</code> class property setter.
     * 
     * @param pHostId -  Search Host id.
     */
    public void setHostId(String pHostId) {
        mHostId = pHostId;
    }

    /**
     * This method is called by the JSP container when the closing tag is
     * encountered.
     * 
     * @return - <code>EVAL_PAGE</code>.
     * @exception JspException if a JSP exception has occurred.
     * @see javax.servlet.jsp.tagext.Tag.
     */
    public int doEndTag() throws JspException {

        RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
        SearchEnvironmentHost h;
        try {
            // The host must exist. A routing repository failure is reported as a deleted search
            // host through message keys, not as a generic error.
            h = rss.getSearchEnvironmentHost(mHostId);
        } catch (RoutingRepositoryException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Search Environment Host can not be found by Id.", e); //$NON-NLS-1$
            }

            throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.search_host", e); //$NON-NLS-1$
        }

        // The same host's engines are queried once for the collection and again for the count, so
        // the two variables come from separate calls.
        pageContext.setAttribute(mVar, rss.getSearchEnginesForHost(h));
        // The count is stored as an Integer under its own variable name, separate from the
        // collection variable.
        pageContext.setAttribute(mCount, new Integer(rss.getSearchEnginesForHost(h).size()));
        return EVAL_PAGE;
    }
}
