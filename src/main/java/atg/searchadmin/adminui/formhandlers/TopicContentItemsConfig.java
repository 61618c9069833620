package atg.searchadmin.adminui.formhandlers;

/**
 * Content Items Topic Configuration.
 */
public class TopicContentItemsConfig {
	
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/TopicContentItemsConfig.java#2 $$Change: 768601 $";
	
	//-------------------------------------------------------------------------
	// instance attributes
	private int mItemsPerPage;

	//-------------------------------------------------------------------------
	/**
	 * Retreives number of Items per page.
	 * 
	 * @return number of Items per page
	 */
	public int getItemsPerPage() {
		// The value is 0 until it is set.
		return mItemsPerPage;
	}

	/**
	 * Sets number of items per page for the Content Items Topic.
	 * 
	 * @param pItemsPerPage
	 *            number of Items per page
	 */
	public void setItemsPerPage(int pItemsPerPage) {
		// Any int is accepted here, including zero and negative values.
		this.mItemsPerPage = pItemsPerPage;
	}

}
