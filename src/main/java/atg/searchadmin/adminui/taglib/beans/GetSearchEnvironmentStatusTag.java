package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.service.ServiceFactory;

import java.io.Serializable;
import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Puts a status bean of a search environment into the page context.
 * @version $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentStatusTag.java#2 $$Change: 768601 $
 */
public class GetSearchEnvironmentStatusTag extends TagSupport {
    //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentStatusTag.java#2 $$Change: 768601 $";
    //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//

    /** The name of the variable in the scope of this tag holding SearchEnvironmentStatusBean. */
    private String mVar;

    /**
     * The ID of the search environment. <code>null</code> or empty will be ignored. 
     * Otherwise a new status bean will be created and added to the page context using
     * the name supplied as the <code>var</code> attribute.
     */
    private String mEnvironmentId;

    /**
     * Satter for the var
     * @param pVar the var to set
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Setter for the environmentId
     * @param pEnvironmentId the environmentId to set
     */
    public void setEnvironmentId(String pEnvironmentId) {
        mEnvironmentId = pEnvironmentId;
    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    @Override
    public int doEndTag() throws JspException {
        // Only null or "" is skipped. A whitespace-only id still goes to the lookup.
        if (mEnvironmentId == null || mEnvironmentId.length() == 0) {
            return EVAL_PAGE;
        }

        RoutingSystemService routingSystemService = ServiceFactory.getInstance().getRoutingSystemService();
        try {
            // A failed lookup of either the environment or its status ends in the
            // RoutingRepositoryException handler below.
            SearchEnvironment searchEnv = routingSystemService.getSearchEnvironment(mEnvironmentId);
            SearchEnvironmentStatus status = routingSystemService.getSearchEnvironmentStatus(searchEnv);

            SearchEnvironmentStatusBean bean = createStatusBean(searchEnv, status, routingSystemService);
            // createStatusBean is protected and may be overridden. A null result is treated as a
            // programming error (AssertionError), not a page error.
            if (bean == null) {
                throw new AssertionError("failed to create status bean");
            }

            // Any existing page-scope attribute of this name is replaced. The name in mVar is not
            // checked for null or blank.
            pageContext.setAttribute(mVar, bean);
        } catch (RoutingRepositoryException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Search Environment can not be found by Id.", e);
            }
            // The failure is always rethrown as a DeletedObjectException with message keys,
            // whatever logging is enabled.
            throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.search_environment", e);
        }

        return EVAL_PAGE;
    }

    /**
     * Creates the environment status bean.
     */
    protected SearchEnvironmentStatusBean createStatusBean(
        SearchEnvironment pEnvironment,
        SearchEnvironmentStatus pStatus,
        RoutingSystemService pRoutingSystemService) {
        SearchEnvironmentStatusBean bean = new SearchEnvironmentStatusBean();
        bean.setSearchEnvironment(pEnvironment);
        bean.setSearchEnvironmentStatus(pStatus);
        // Startability is read once, when the tag runs. The bean keeps that value and never
        // refreshes it.
        bean.setEnvironmentStartable(pRoutingSystemService.isEnvironmentStartable(pEnvironment));
        return bean;
    }

    /**
     * Holds a search environment together with its status.
     */
    public static class SearchEnvironmentStatusBean implements Serializable {
        //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSearchEnvironmentStatusTag.java#2 $$Change: 768601 $";
        //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
        
        private SearchEnvironment mSearchEnvironment;

        private SearchEnvironmentStatus mSearchEnvironmentStatus;
        
        /**
         * Stays false unless set, so a bean built without createStatusBean reports the environment
         * as not startable.
         */
        private boolean mEnvironmentStartable;

        /**
         * Gets the environmentStartable
         * @return the environmentStartable
         */
        public boolean isEnvironmentStartable() {
            // Reports the value captured when the bean was built, not a live check.
            return mEnvironmentStartable;
        }

        /**
         * Setter for the environmentStartable
         * @param pEnvironmentStartable the environmentStartable to set
         */
        public void setEnvironmentStartable(boolean pEnvironmentStartable) {
            mEnvironmentStartable = pEnvironmentStartable;
        }

        /**
         * Gets the environment's searchEnvironmentStatus
         * @return the searchEnvironmentStatus
         */
        public SearchEnvironmentStatus getSearchEnvironmentStatus() {
            return mSearchEnvironmentStatus;
        }

        /**
         * Setter for the searchEnvironmentStatus
         * @param pSearchEnvironmentStatus the searchEnvironmentStatus to set
         */
        public void setSearchEnvironmentStatus(SearchEnvironmentStatus pSearchEnvironmentStatus) {
            mSearchEnvironmentStatus = pSearchEnvironmentStatus;
        }

        /**
         * Gets the searchEnvironment
         * @return the searchEnvironment
         */
        public SearchEnvironment getSearchEnvironment() {
            return mSearchEnvironment;
        }

        /**
         * Setter for the searchEnvironment
         * @param pSearchEnvironment the searchEnvironment to set
         */
        public void setSearchEnvironment(SearchEnvironment pSearchEnvironment) {
            mSearchEnvironment = pSearchEnvironment;
        }

        /**
         * Determines whether the environment status is RUNNING
         * @return <code>true</code> if it is
         */
        public boolean isRunning() {
            // Putting the constant first makes a null status give false instead of failing.
            // isPartiallyRunning and isStopped below follow the same rule.
            return SearchEnvironmentStatus.RUNNING.equals(mSearchEnvironmentStatus);
        }

        /**
         * Determines whether the environment is PARTIALLY_RUNNING
         * @return <code>true</code> if it is
         */
        public boolean isPartiallyRunning() {
            return SearchEnvironmentStatus.RUNNING_PARTIALLY.equals(mSearchEnvironmentStatus);
        }
        
        /**
         * Determines whether the environment is STOPPED
         * @return <code>true</code> if it is
         */
        public boolean isStopped() {
            return SearchEnvironmentStatus.STOPPED.equals(mSearchEnvironmentStatus);
        }
        
        /**
         * Determines whether this environment is an indexing environment
         * @return <code>true</code> if it is an indexing env
         */
        public boolean isIndexing() {
            // Unlike the status checks, this and the other environment-type checks below need a
            // search environment to have been set; with none they fail.
            return SearchEnvironmentEnvType.getIndexing().equals(mSearchEnvironment.getEnvType());
        }

        /**
         * Determines whether this environment is a staging environment
         * @return <code>true</code> if it is a staging env
         */
        public boolean isStaging() {
            return SearchEnvironmentEnvType.getStaging().equals(mSearchEnvironment.getEnvType());
        }

        /**
         * Determines whether this environment is a production environment
         * @return <code>true</code> if it is a production env
         */
        public boolean isProduction() {
            return SearchEnvironmentEnvType.getProduction().equals(mSearchEnvironment.getEnvType());
        }

        /**
         * Determines whether this environment is a workbench environment
         * @return <code>true</code> if it is a workbench env
         */
        public boolean isWorkbench() {
            return SearchEnvironmentEnvType.getWorkbench().equals(mSearchEnvironment.getEnvType());
        }

        /**
         * Determines whether this environment is a custom environment
         * @return <code>true</code> if it is a custom env
         */
        public boolean isCustom() {
            return SearchEnvironmentEnvType.getCustom().equals(mSearchEnvironment.getEnvType());
        }

        /**
         * Gets the hostCount
         * @return the hostCount (0 if the environment has no hosts)
         */
        public int getHostCount() {
            Collection hosts = getSearchEnvironment().getHosts();
            // Null hosts count as 0. An environment with no host collection therefore reads the
            // same as one with an empty host list.
            return hosts == null ? 0 : hosts.size();
        }
    }
}
