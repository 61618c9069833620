package atg.searchadmin.adminui.beans;

/**
 * 
 * Helper bean for deployment plan editor
 * 
 */
public class DeploymentPlanBean {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/beans/DeploymentPlanBean.java#2 $$Change: 768601 $";
	
    /**
     * The name reads null until set, and no emptiness check is applied.
     */
    private String mSearchEnvironmentName;

    /**
     * Despite the accessor comments, this is an int count rather than a flag. It reads 0 until set
     * and is not range-checked.
     */
    private int    mSearchEnginesAvailable;

    /**
     * This is held as a double, so a fractional level such as 1.5 can be stored. No range is
     * enforced, and it reads 0.0 until set.
     */
    private double mRedundancy;

    /**
     * returns name of the search environment
     * 
     * @return The search environment name.
     */
    public String getSearchEnvironmentName() {
        return mSearchEnvironmentName;
    }

    /**
     * Sets the search environment name.
     * 
     * @param name
     *            The search environment name.
     */
    public void setSearchEnvironmentName(String name) {
        mSearchEnvironmentName = name;
    }

    /**
     * Sets availability of search engine.
     * 
     * @param searchEnginesAvailable
     *            The availability.
     */
    public void setSearchEnginesAvailable(int searchEnginesAvailable) {
        mSearchEnginesAvailable = searchEnginesAvailable;
    }

    /**
     * returns availability of search engine.
     * 
     * @return The availability.
     */
    public int getSearchEnginesAvailable() {
        return mSearchEnginesAvailable;
    }

    /**
     * returns redundancy level of the search environment
     * 
     * @return The redundancy level.
     */
    public double getRedundancy() {
        return mRedundancy;
    }

    /**
     * Sets redundancy level of the search environment
     * 
     * @param redundancy
     *            The redundancy level.
     */
    public void setRedundancy(double redundancy) {
        mRedundancy = redundancy;
    }
}
