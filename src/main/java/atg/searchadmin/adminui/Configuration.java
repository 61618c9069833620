package atg.searchadmin.adminui;

/**
 * 
 * UI params bean
 * 
 */
public class Configuration {
    /**
     * Every property here is a plain field with no checks. Strings and arrays read as null until
     * set, numbers read as 0, and the flag reads as false.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/Configuration.java#2 $$Change: 768601 $";
    
    private String            mBCCHomeURL;

    private String            mBCCLoginURL;

    private String            mBCCLogoutURL;

    private String            mDojoJS;

    private String            mWebUIBaseScriptUri;
    
    private String            mDojoBaseScriptUri;

    /**
     * The array is stored as given and the getter returns that same array. A caller that changes
     * an element afterwards changes this configuration too.
     */
    private String[]          mBrowseRoots;

    /**
     * This is stored and returned by reference, like the browse roots. A null value stays null and
     * is not turned into an empty array.
     */
    private String[]          mUnallowedRoots;

    private boolean           mShowGridInDojoTrees;
    
    /**
     * No unit or lower bound is enforced here, and an unset timeout reads as 0.
     */
    private long              mAjaxTimeout;

    /**
     * This is taken as given, so 0 or a negative size is stored without complaint.
     */
    private int               mPagingPageSizePA;
    
    /**
     * No check keeps this positive, and an unset bucket size reads as 0.
     */
    private int               mTreeBucketSize;

    /**
     * Indicates weather grid component would be used for dojo tree instead of
     * dtree
     */
    public boolean isShowGridInDojoTrees() {
        return mShowGridInDojoTrees;
    }

    /**
     * Sets whether grid component would be used for dojo tree instead of dtree
     * 
     * @param showGridInDojoTrees
     */
    public void setShowGridInDojoTrees(boolean showGridInDojoTrees) {
        mShowGridInDojoTrees = showGridInDojoTrees;
    }

    /**
     * returns Business Control Center Home URL
     * 
     * @return
     */
    public String getBCCHomeURL() {
        return mBCCHomeURL;
    }

    /**
     * Sets Business Control Center Home URL
     * 
     * @param bCCHomeURL
     */
    public void setBCCHomeURL(String bCCHomeURL) {
        mBCCHomeURL = bCCHomeURL;
    }

    /**
     * returns Business Control Center Login URL
     * 
     * @return
     */
    public String getBCCLoginURL() {
        return mBCCLoginURL;
    }

    /**
     * Sets Business Control Center Login URL
     * 
     * @param bCCLoginURL
     */
    public void setBCCLoginURL(String bCCLoginURL) {
        mBCCLoginURL = bCCLoginURL;
    }

    /**
     * returns Business Control Center Logout URL
     * 
     */
    public String getBCCLogoutURL() {
        return mBCCLogoutURL;
    }

    /**
     * Sets Business Control Center Logout URL
     * 
     * @param bCCLogoutURL
     */
    public void setBCCLogoutURL(String bCCLogoutURL) {
        mBCCLogoutURL = bCCLogoutURL;
    }

    /**
     * returns Dojo js file
     * 
     * @return
     */
    public String getDojoJS() {
        return mDojoJS;
    }

    /**
     * Sets Dojo js file
     * 
     * @param dojoJS
     */
    public void setDojoJS(String dojoJS) {
        mDojoJS = dojoJS;
    }

    /**
     * returns array of root folders for content browser
     * 
     * @return
     */
    public String[] getBrowseRoots() {
        return mBrowseRoots;
    }

    /**
     * Sets array of root folders for content browser
     * 
     * @param browseRoots
     */
    public void setBrowseRoots(String[] browseRoots) {
        mBrowseRoots = browseRoots;
    }

    /**
     * Gets array of root folders that user doesnt't have access
     * 
     * @return
     */
    public String[] getUnallowedRoots() {
        return mUnallowedRoots;
    }

    /**
     * Sets array of root folders for content browser doesnt't have access.
     * 
     * @param unallowedRoots
     */
    public void setUnallowedRoots(String[] unallowedRoots) {
        mUnallowedRoots = unallowedRoots;
    }

    /**
     * returns default paging page size for physical architecture
     * 
     * @return
     */
    public int getPagingPageSizePA() {
        return mPagingPageSizePA;
    }

    /**
     * Sets default paging page size for physical architecture
     * 
     * @param pagingPageSizePA
     */
    public void setPagingPageSizePA(int pagingPageSizePA) {
        mPagingPageSizePA = pagingPageSizePA;
    }

    /**
     * returns Web UI base script uri
     * 
     * @return
     */
    public String getWebUIBaseScriptUri() {
        return mWebUIBaseScriptUri;
    }

    /**
     * Sets Web UI base script uri
     * 
     * @param uriString
     */
    public void setWebUIBaseScriptUri(String uriString) {
        mWebUIBaseScriptUri = uriString;
    }

    /**
     * returns the number of documents to be loaded at one time in an expanded
     * node of the tree
     * 
     * @return
     */
    public int getTreeBucketSize() {
        return mTreeBucketSize;
    }

    /**
     * Sets the number of documents to be loaded at one time in an expanded node
     * of the tree
     * 
     * @param treeBucketSize
     */
    public void setTreeBucketSize(int treeBucketSize) {
        mTreeBucketSize = treeBucketSize;
    }

    /**
     * Returns the dojo base script url
     * 
     * @return
     */
    public String getDojoBaseScriptUri() {
        return mDojoBaseScriptUri;
    }

    /**
     * Sets the dojo base script url
     * 
     * @param scriptUri
     */
    public void setDojoBaseScriptUri(String scriptUri) {
        mDojoBaseScriptUri = scriptUri;
    }

	/**
	 * This is a long, unlike the int sizes, so a value above Integer.MAX_VALUE (2,147,483,647)
	 * still fits.
	 */
	public long getAjaxTimeout() {
		return mAjaxTimeout;
	}

	public void setAjaxTimeout(long ajaxTimeout) {
		mAjaxTimeout = ajaxTimeout;
	}

}
