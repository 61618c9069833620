package atg.searchadmin.audit;

import java.util.Date;

/**
 * Holds the date and message of one content set command history entry. The setters keep the given
 * references as they are.
 */
public class ContentSetCommandHistoryItemBean {
	/**
	 * Class version string
	 */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/ContentSetCommandHistoryItemBean.java#2 $$Change: 768601 $";

	private Date mDate;
	private String mMessage;

	/**
	 * @return the date.
	 */
	public Date getDate() {
		return mDate;
	}

	/**
	 * @param pDate
	 *            the date to set.
	 */
	public void setDate(Date pDate) {
		mDate = pDate;
	}

	/**
	 * @return the message.
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * @param pMessage
	 *            the message to set.
	 */
	public void setMessage(String pMessage) {
		mMessage = pMessage;
	}
}
