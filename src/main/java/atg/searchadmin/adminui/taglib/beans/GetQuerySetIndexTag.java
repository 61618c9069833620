package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a index of passed Query Set in this
 * SearchProject.
 */
public class GetQuerySetIndexTag extends TagSupport {
    /**
     * Holds class version string.
     */
    public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetQuerySetIndexTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$
    /**
     * The variable name to export.
     */
    private String mVar;
    /**
     * A query rule set
     * for which index will be get.
     */
    private QueryRuleSet mQueryRuleSet;



    /**
     * <code>mQueryRuleSet</code> property setter.
     *
     * @param pQueryRuleSet - query rule set whose index will be found.
     */
    public void setQueryRuleSet(QueryRuleSet pQueryRuleSet) {
        mQueryRuleSet = pQueryRuleSet;
    }


    /**
     * <code>mVar</code> property accessor.
     * 
     * @param pVar - variable name.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }


    /**
     * This method is called by the JSP container when the closing tag is
     * encountered.
     * 
     * @return - <code>EVAL_PAGE</code>.
     *
     * @see javax.servlet.jsp.tagext.Tag.
     */
    public int doEndTag() {
        // The set is located by name alone. mQueryRuleSet must be set before the tag ends, or
        // getName fails.
        QueryRuleService queryRuleService =
                CustomizationsServiceFactory.getInstance().getQueryRuleService();

        Integer index =
                CustomizationItemHelper.getQuerySetIndex(queryRuleService, mQueryRuleSet.getName());

        // The index is stored exactly as returned, including null.
        pageContext.setAttribute(mVar, index);

        return EVAL_PAGE;
    }
}
