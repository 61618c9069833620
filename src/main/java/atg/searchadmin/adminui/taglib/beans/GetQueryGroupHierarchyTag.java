package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.queryrule.QueryParentNode;
import atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag for getting hierarchy by Query Group id or Query Rule id.
 *
 */
public class GetQueryGroupHierarchyTag extends TagSupport {

    /** Class version string. */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetQueryGroupHierarchyTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * Variable into which the repository object List is put.
     */
    private String mVar;

    /**
     * Query Group repository id.
     */
    private String mGroupId;

    /**
     * Query rule repository id.
     */
    private String mQueryRuleId;

    /**
     * <code>mQueryRuleId</code> property setter.
     *
     * @param pQueryRuleId
     *            - ID of Query Rule.
     */
    public void setQueryRuleId(String pQueryRuleId) {
        mQueryRuleId = pQueryRuleId;
    }

    /**
     * <code>mGroupId</code> property setter.
     *
     * @param pGroupId
     *            - ID of Query Group.
     */
    public void setGroupId(String pGroupId) {
        mGroupId = pGroupId;
    }

    /**
     * <code>mVar</code> property setter.
     *
     * @param pVar
     *            - variable to populate with result.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }

    /**
     * This method is called by the JSP container when the closing tag is encountered.
     *
     * @return - <code>EVAL_PAGE</code>
     *
     * @see javax.servlet.jsp.tagext.Tag.
     */
    public int doEndTag() {
        List result = new ArrayList();
        QueryRuleService queryRuleService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
        Object o = null; // can be either QueryRuleGroup or QueryParentNode
        // At least one of the two ids must be set. Without either there is no starting node, and a
        // RuntimeException is thrown.
        if (mGroupId == null && mQueryRuleId == null) {
            if (TagManager.getInstance().isLoggingWarning()) {
                TagManager.getInstance().logWarning("Set Query Group Id or Query Rule Id."); //$NON-NLS-1$
            }
            throw new RuntimeException("Set Query Group Id or Query Rule Id"); //$NON-NLS-1$
        }
        try {
            // When both ids are given, the rule's own group replaces the group found by id. The
            // group id lookup still runs and can still fail.
            if (mGroupId != null) {
                o = queryRuleService.findQueryRuleGroupById(mGroupId);
            }
            if (mQueryRuleId != null) {
                QueryRule queryRule = queryRuleService.findQueryRuleById(mQueryRuleId);
                // The rule is placed first, and each ancestor inserted later goes in front of it,
                // so the rule ends up last.
                result.add(0, queryRule);
                o = queryRule.getQueryRuleGroup();
            }
        } catch (ItemNotFoundException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Query Rule can not be found by Id.", e); //$NON-NLS-1$
            }

            throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.query_rule", e); //$NON-NLS-1$
        }

        // This walks upward, inserting each node at the head of the list, so the list runs from
        // the root down. Example: rule R in group G1, G1 under G0, G0 under non-group node P gives
        // [P, G0, G1, R]. The first node that is not a query rule group is included, and the walk
        // stops there.
        while (o != null) {
            result.add(0, o);
            // Every object reached here is cast to QueryParentNode, so groups and their parents
            // must implement it.
            if (((QueryParentNode) o).getNodeType().equals(QueryParentNodeNodeType.getQueryRuleGroup())) {
                o = ((QueryRuleGroup) o).getParentNode();
            }
            else {
                o = null;
            }
        }

        pageContext.setAttribute(mVar, result);
        return EVAL_PAGE;
    }

}
