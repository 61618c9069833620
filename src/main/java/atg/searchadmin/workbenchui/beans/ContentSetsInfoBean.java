package atg.searchadmin.workbenchui.beans;

import atg.searchadmin.repository.beans.ContentSource;

/**
 * This class is DTO for content set state data.
 */
public class ContentSetsInfoBean {

  /** CLASS_VERSION - use to hold information about the version of the class. */
  @SuppressWarnings("unused") //assigned for information only
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/beans/ContentSetsInfoBean.java#2 $$Change: 768601 $";
  /**
	 * Represents amount of Indexing partitions.
	 */
	private int mIndexPartitionNumber;
	
	/**
	 * Represents connection associated with this Content Set.
	 */
	private ContentSource mContentSource;

	/**
	 * This is 0 until set.
	 */
	public int getIndexPartitionNumber() {
		return mIndexPartitionNumber;
	}

	/**
	 * The parameter shadows the field, so the this qualifier is needed.
	 */
	public void setIndexPartitionNumber(int mIndexPartitionNumber) {
		this.mIndexPartitionNumber = mIndexPartitionNumber;
	}

  public ContentSource getContentSource() {
    return mContentSource;
  }

  public void setContentSource(ContentSource pContentSource) {
    this.mContentSource = pContentSource;
  }
	
	
	
}
