/*
 * Contract through which nested param tags hand a named value to an enclosing tag.
 */
package atg.searchadmin.adminui.taglib.ui;

public interface ParamCollector {
	String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/ParamCollector.java#2 $$Change: 768601 $";
	public void addParam(String pName, Object value);
}
