package atg.searchadmin.audit;

import java.util.List;

/**
 * A named element that holds a list of member elements. The list stays null until setElements is
 * called.
 */
public class AuditGroup extends AuditElement {
	/**
	 * Class version string
	 */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/AuditGroup.java#2 $$Change: 768601 $";

	private List<AuditElement> mElements;

	/**
	 * @return the elements.
	 */
	public List<AuditElement> getElements() {
		return mElements;
	}

	/**
	 * @param pElements
	 *            the elements of this group to set.
	 */
	public void setElements(List<AuditElement> pElements) {
		mElements = pElements;
	};

	/**
	 * @return string information for this group.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
