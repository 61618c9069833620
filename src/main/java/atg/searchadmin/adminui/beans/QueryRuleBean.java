package atg.searchadmin.adminui.beans;

/**
 * 
 * Helper bean
 * 
 */
public class QueryRuleBean {
	/**
	 * The id, name and path are independent strings. None is derived from another, and each reads
	 * null until set.
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/beans/QueryRuleBean.java#2 $$Change: 768601 $";
	
    /**
     * Query Rule Id.
     */
    private String mRuleId;

    /**
     * Query Rule name.
     */
    private String mRuleName;

    /**
     * Full path to rules files.
     */
    private String mFullPath;

    /**
     * Gets Query rule id.
     * 
     * @return
     */
    public String getRuleId() {
        return mRuleId;
    }

    /**
     * Sets Query rule id.
     * 
     * @param ruleId
     */
    public void setRuleId(String ruleId) {
        mRuleId = ruleId;
    }

    /**
     * Gets Query rule name.
     * 
     * @return
     */
    public String getRuleName() {
        return mRuleName;
    }

    /**
     * Sets Query rule name.
     * 
     * @param ruleName
     */
    public void setRuleName(String ruleName) {
        mRuleName = ruleName;
    }

    /**
     * {@linkplain #mFullPath}
     * 
     * @return
     */
    public String getFullPath() {
        // The path is returned exactly as stored, with no normalization or existence check.
        return mFullPath;
    }

    /**
     * {@linkplain #mFullPath}
     * 
     * @param fullPath
     */
    public void setFullPath(String fullPath) {
        mFullPath = fullPath;
    }
}
