package atg.searchadmin.workbenchui.util;

import java.util.Iterator;

/**
 * This interface is used when we need to make a new suitable name
 * for new new copied object (topic or topic set).
 */
public interface NameGenerator {
	/**
	 * Each element of the returned iterator is a candidate name as a String; callers cast it and
	 * stop iterating once a name is accepted.
	 */
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/NameGenerator.java#2 $$Change: 768601 $";
	/**
	 * Method that returns iterator for name generation.
	 * @param pName current name
	 * @param pDoIncludeName if true then include current name to names of members
	 * of the generator
	 * @return <code>java.util.Iterator</code>
	 */
	public Iterator getGenerator(String pName, boolean pDoIncludeName);
	/**
	 * Method that returns iterator for name generation.
	 * @param pName current name
	 * @return <code>java.util.Iterator</code>
	 */
	public Iterator getGenerator(String pName);
}
