package atg.searchadmin.adminui.beans;

/**
 * 
 * Helper bean for partition planner editor
 * 
 */
public class PartitionPlanBean {
    private String mContentSetName;

    /**
     * The id is held as a string, not a number, and is compared or parsed nowhere here.
     */
    private String mLogicalPartitionId;

    /**
     * The size is whole megabytes in an int, so fractions are dropped. The largest value is
     * 2,147,483,647 MB, about 2 PB.
     */
    private int    mEstimatedSizeMB;

    /**
     * The minimum and the requested count are stored independently. A request of 2 against a
     * minimum of 3 is kept as is, since nothing here reconciles them.
     */
    private int    mMinRecommendedPhysicalPartitions;

    private int    mRequestedPhysicalPartitions;
    
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/beans/PartitionPlanBean.java#2 $$Change: 768601 $";

    /**
     * returns name of content set
     * 
     * @return
     */
    public String getContentSetName() {
        return mContentSetName;
    }

    /**
     * Sets name of the content set
     * 
     * @param contentSetName
     */
    public void setContentSetName(String contentSetName) {
        mContentSetName = contentSetName;
    }

    /**
     * Gets logical partition id
     * 
     * @return The partition id.
     */
    public String getLogicalPartitionId() {
        return mLogicalPartitionId;
    }

    /**
     * Sets logical partition id
     * 
     * @param logicalPartitionId
     *            The partition id.
     */
    public void setLogicalPartitionId(String logicalPartitionId) {
        mLogicalPartitionId = logicalPartitionId;
    }

    /**
     * Gets estimated content size in MB
     * 
     * @return The partition size in MB.
     */
    public int getEstimatedSizeMB() {
        return mEstimatedSizeMB;
    }

    /**
     * Sets estimated content size in MB
     * 
     * @param estimatedSizeMB
     *            The partition size in MB.
     */
    public void setEstimatedSizeMB(int estimatedSizeMB) {
        mEstimatedSizeMB = estimatedSizeMB;
    }

    /**
     * Returns minimum recommended number of physical partitions (search engines
     * in the search environment)
     * 
     * @return The number of physical partitions.
     */
    public int getMinRecommendedPhysicalPartitions() {
        return mMinRecommendedPhysicalPartitions;
    }

    /**
     * Sets minimum recommended number of physical partitions (search engines
     * in the search environment)
     * 
     * @param minRecommendedPhysicalPartitions
     *            The number of physical partitions.
     */
    public void setMinRecommendedPhysicalPartitions(
            int minRecommendedPhysicalPartitions) {
        mMinRecommendedPhysicalPartitions = minRecommendedPhysicalPartitions;
    }

    /**
     * returns requested number of physical partitions
     * 
     * @return The number of physical partitions.
     */
    public int getRequestedPhysicalPartitions() {
        return mRequestedPhysicalPartitions;
    }

    /**
     * Sets requested number of physical partitions
     * 
     * @param requestedPhysicalPartitions
     *            The number of physical partitions.
     */
    public void setRequestedPhysicalPartitions(int requestedPhysicalPartitions) {
        mRequestedPhysicalPartitions = requestedPhysicalPartitions;
    }

}
