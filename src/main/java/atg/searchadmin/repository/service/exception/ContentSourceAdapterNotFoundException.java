package atg.searchadmin.repository.service.exception;

import atg.core.exception.ContainerException;

/**
 * Carries the name of the adapter that could not be found, so handlers can report it without
 * parsing the message.
 */
public class ContentSourceAdapterNotFoundException extends ContainerException {
	/**
	 * Class Version String
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/exception/ContentSourceAdapterNotFoundException.java#2 $$Change: 768601 $";
	
	/**
	 * The content source adapter name that is associated with this exception.
	 */
	private String mContentSourceAdapterName;
	
	/**
	 * @return The content source adapter name that is associated with this exception.
	 */
	public String getContentSourceAdapterName() {
		return mContentSourceAdapterName;
	}

	/**
	 * @param pContentSourceAdapterName The content source adapter name to set.
	 */
	public void setContentSourceAdapterName(String pContentSourceAdapterName) {
		mContentSourceAdapterName = pContentSourceAdapterName;
	}

	/**
	 * The only constructor that records the adapter name. The others leave it null until
	 * setContentSourceAdapterName is called.
	 */
	public ContentSourceAdapterNotFoundException(String pMsg, Throwable pCause, String pContentSourceAdapterName) {
		super(pMsg, pCause);
		setContentSourceAdapterName(pContentSourceAdapterName);
	}

	public ContentSourceAdapterNotFoundException(String pMsg, Throwable pCause) {
		super(pMsg, pCause);
	}
	
	public ContentSourceAdapterNotFoundException(Throwable pCause) {
		super(pCause);
	}
	
	public ContentSourceAdapterNotFoundException(String pMsg) {
		super(pMsg);
	}
	
}
