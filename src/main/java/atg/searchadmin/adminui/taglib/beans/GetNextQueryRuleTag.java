package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

// $Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetNextQueryRuleTag.java#2 $
// $Change: 768601 $

/**
 * Tag find id of next query rule for specified queryRuleId and paces this
 * id into page context attribute (which is specified by mVar property)
 * <p>
 * If specified query rule is not found or next query rule not found the page context attribute
 * with name specified by mVar property will be null in EL expression evaluation context.
 * </p>
 *
 */

public class GetNextQueryRuleTag extends TagSupport {
	/**
	 * CLASS_VERSION
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetNextQueryRuleTag.java#2 $$Change: 768601 $";

	private String mVar;
	private String mQueryRuleId;

	/**
	 * This is name of page context variable to place next query rule id. Is
	 * it's not found in word flow the null value will be placed to
	 * page context with this specified name
	 *
	 * @param pVar the mVar to set
	 */
	public void setVar(String pVar) {
		mVar = pVar;
	}

	/**
	 * Id of query rule which next query rule should be found
	 *
	 * @param pQueryRuleId the mQueryRuleId to set
	 */
	public void setQueryRuleId(String pQueryRuleId) {
		mQueryRuleId = pQueryRuleId;
	}

	/**
	 * Find query rule and place into page context the next query within the same rule group
	 * {@description.overrides TagSupport#doEndTag}
	 */
	public int doEndTag() throws JspException {
		// Every failure, including an unknown rule id, is swallowed and leaves mVar unset, so EL
		// reads it as null unless something earlier set it in page scope.
		try {
			// get selected query rule by id
			QueryRuleService queryRuleService = CustomizationsServiceFactory.getInstance().getQueryRuleService();
			QueryRule queryRule = queryRuleService.findQueryRuleById(mQueryRuleId);

			// The rules are copied into a list so a rule can be found by position, in the
			// iteration order of getChildQueryRules. Example: rules [a, b, c] with mQueryRuleId of
			// b give index 2, so c's id is stored.
			List queryRules = new ArrayList(queryRule.getQueryRuleGroup().getChildQueryRules());
			int queryRuleIndex = queryRules.indexOf(queryRule) + 1;
			// For the last rule, c in the example, the index equals size and the variable is cleared.
			if( queryRuleIndex == queryRules.size() ){
				pageContext.removeAttribute(mVar, PageContext.PAGE_SCOPE);
				return EVAL_PAGE;
			}
			QueryRule nextQueryRule = (QueryRule) queryRules.get(queryRuleIndex);
			if( nextQueryRule != null ){
				pageContext.setAttribute(mVar, nextQueryRule.getId());
			}
		} catch (Exception ex) {
			//Do nothing. The result placed to page context must be null.
			//This null value will be accepted in EL expression evaluation context.
		}
		return EVAL_PAGE;
	}

}
