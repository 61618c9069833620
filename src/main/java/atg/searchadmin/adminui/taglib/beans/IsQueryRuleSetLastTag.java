package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.sort.QueryRuleSetComparator;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.Collection;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to define whether the rule set is last in the sorted list of rule sets.
 * 
 */
public class IsQueryRuleSetLastTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/IsQueryRuleSetLastTag.java#2 $$Change: 768601 $";

    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;

    /**
     * The query rule set id.
     */
    private String mQueryRuleSetId;

    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the query rule set id.
     * 
     * @param pQueryRuleSetId The query rule set id
     */
    public void setQueryRuleSetId(String pQueryRuleSetId) {
        mQueryRuleSetId = pQueryRuleSetId;
    }

    /**
     * Set the variable name to store the boolean result.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * Define whether the query rule set is last in the list sorted by name.
     * 
     * @return Status of further processing
     */
    public int doEndTag() {
        QueryRuleService queryRuleService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
        
        Collection<QueryRuleSet> queryRuleSets = 
            queryRuleService.getAllQueryRuleSets();
        
        // Ranking is by name, ascending, so "last" means the rule set whose name sorts after all
        // the others.
        QueryRuleSetComparator queryRuleSetComparator = new QueryRuleSetComparator();
        queryRuleSetComparator.setSortField("name");
        queryRuleSetComparator.setSortMode("asc");
        
        // The set is last unless some rule set ranks after it under the comparator. Sets that
        // compare equal do not change the result, and an empty collection leaves it last as long
        // as the id itself is found.
        boolean isLast = true;
        
        try {
            QueryRuleSet requiredQueryRuleSet = queryRuleService.findQueryRuleSetById(mQueryRuleSetId);
            for (QueryRuleSet queryRuleSet : queryRuleSets) {
                if ( queryRuleSetComparator.compare(queryRuleSet, requiredQueryRuleSet) > 0 ) {
                    isLast = false;
                    break;
                }
            }
        } catch (ItemNotFoundException e) {
            // An id that cannot be found yields false rather than an error, so the attribute is
            // always set.
            isLast = false;
        }

        pageContext.setAttribute(mVar, Boolean.valueOf(isLast));
        return EVAL_PAGE;
    }
}
