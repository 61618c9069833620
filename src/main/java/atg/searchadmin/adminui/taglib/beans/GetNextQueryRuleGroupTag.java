package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.workbenchui.formhandlers.CustomizationItemHelper;

import javax.servlet.jsp.tagext.TagSupport;

// $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetNextQueryRuleGroupTag.java#2 $
//$Change: 768601 $

/**
 *         <br><br>
 *         Finds the query rule group following the specified group and puts it into
 *         the specified page context variable.
 * 
 */
public class GetNextQueryRuleGroupTag extends TagSupport {
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetNextQueryRuleGroupTag.java#2 $$Change: 768601 $";

	private String mNextGroup;
	private String mQueryGroupId;

	/**
	 * Specifies a query rule id of a group
	 *
	 */
	public void setQueryGroupId(String pQueryGroupId) {
		mQueryGroupId = pQueryGroupId;
	}

	/**
	 * Specifies name of page context variable in which the result must be saved.
	 *
	 */
	public void setNextGroup(String pNextGroup) {
		mNextGroup = pNextGroup;
	}

	/**
	 * {@inheritDoc}
	 * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
	 */
	public int doEndTag() {
		// Finding the following group is left to CustomizationItemHelper; this tag only stores its
		// result under mNextGroup. If the helper returns null, any page-scope attribute with that
		// name is removed, per PageContext.setAttribute.
		QueryRuleService queryRuleService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
		QueryRuleGroup queryRuleGroup =
			CustomizationItemHelper.getNextQueryRuleGroup(queryRuleService, mQueryGroupId);
		pageContext.setAttribute(mNextGroup, queryRuleGroup);

		return EVAL_PAGE;
	}

}
