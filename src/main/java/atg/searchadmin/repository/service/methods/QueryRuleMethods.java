/*
 * Reads three facts from a QueryRuleGroup: how many child query rules it has, and the id and type
 * name of its parent node. No method checks for null, so a null group, child list or parent node
 * throws NullPointerException.
 */
package atg.searchadmin.repository.service.methods;

import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;

public class QueryRuleMethods {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/methods/QueryRuleMethods.java#2 $$Change: 768601 $";

    public QueryRuleMethods(){
        super();
    }
    
    /**
     * The empty check only spells out the zero case, since size() would also give 0; three child
     * rules give 3.
     */
    public int getQueryRules(QueryRuleGroup pQueryRuleGroup){
        int result = 0;
        if (!pQueryRuleGroup.getChildQueryRules().isEmpty()){
            result = pQueryRuleGroup.getChildQueryRules().size();
        }
        return result;
    }

    public String getQueryRuleGroupParentNode(QueryRuleGroup pQueryRuleGroup){
        return pQueryRuleGroup.getParentNode().getId();
    }

    public String getParentNodeType(QueryRuleGroup pQueryRuleGroup){
        return pQueryRuleGroup.getParentNode().getNodeType().toString();
    }
}
