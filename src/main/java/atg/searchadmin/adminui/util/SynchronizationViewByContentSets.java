package atg.searchadmin.adminui.util;

import atg.searchadmin.repository.beans.ContentSource;

/**
 * A helper bean used to display the content sets viewed by content sets. Each instance of this class represents a row in that table.
 * 
 */
public class SynchronizationViewByContentSets {
    // ---------------------------------------
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/SynchronizationViewByContentSets.java#2 $$Change: 768601 $";
    /**
     * Null until set.
     */
    private ContentSource mContent;
    /**
     * A plain id string; no partition object is looked up here.
     */
    private String mIndexPartitionId;
    /** This is the number of index partitions that use that logical (lowest level) partition of that content source. * */
    private int mNumberPartition;

    // ---------------------------------------
    /**
     * Getter for property content.
     * 
     * @return Value of property content.
     */
    public ContentSource getContent() {
        return this.mContent;
    }

    // ---------------------------------------
    /**
     * Setter for property content.
     * 
     * @param pContent
     *            New value of property content.
     */
    public void setContent(ContentSource pContent) {
        this.mContent = pContent;
    }

    // ---------------------------------------
    /**
     * Getter for property indexPartitionId.
     * 
     * @return Value of property indexPartitionId.
     */
    public String getIndexPartitionId() {
        return this.mIndexPartitionId;
    }

    // ---------------------------------------
    /**
     * Setter for property indexPartitionId.
     * 
     * @param pIndexPartitionId
     *            New value of property indexPartitionId.
     */
    public void setIndexPartitionId(String pIndexPartitionId) {
        this.mIndexPartitionId = pIndexPartitionId;
    }

    // ---------------------------------------
    /**
     * Getter for property numberPartition.
     * 
     * @return Value of property numberPartition.
     */
    public int getNumberPartition() {
        // 0 when never set.
        return this.mNumberPartition;
    }

    // ---------------------------------------
    /**
     * Setter for property numberPartition.
     * 
     * @param pNumberPartition
     *            New value of property numberPartition.
     */
    public void setNumberPartition(int pNumberPartition) {
        // The count is stored without any range check.
        this.mNumberPartition = pNumberPartition;
    }

}// end class
// ---------------------------------------
