/*
 * A plain bean of two strings filled through its setters. Both start null, nothing checks them,
 * and toString shows them exactly as they are.
 */
package atg.searchadmin.audit;

/**
 * A named value of the index audit, as the audit definition file declares it: its name (the name of
 * an audit count) and the type of its value.
 */
public class AuditElement {

	private String mName;

	private String mType;

	/**
	 * @return the name of the element.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @param pName
	 *            the name of the element to set.
	 */
	public void setName(String pName) {
		mName = pName;
	}

	/**
	 * @return the type of the element's value.
	 */
	public String getType() {
		return mType;
	}

	/**
	 * @param pType
	 *            the type of the element's value to set.
	 */
	public void setType(String pType) {
		mType = pType;
	}

	/**
	 * @return string information for this element.
	 */
	@Override
	public String toString() {
		// getSimpleName gives the runtime class, so a subclass prints its own name; with only the
		// name x set this gives AuditElement[name=x, type=null].
		return getClass().getSimpleName() + "[name=" + mName + ", type=" + mType + "]";
	}
}
