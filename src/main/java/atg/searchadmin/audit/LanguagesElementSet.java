/*
 * A group whose elements are built from the language fields that Audit.Response reports, one named
 * AuditElement per field. They are built on the first getElements call and kept after that.
 */
package atg.searchadmin.audit;

import atg.search.routing.command.inspect.Audit;

import java.util.ArrayList;
import java.util.List;

public class LanguagesElementSet extends AuditGroup
{
	/**
	 * Class version string
	 */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/LanguagesElementSet.java#2 $$Change: 768601 $";
	
	@Override
	public List<AuditElement> getElements()
	{
		// +---------
		// | Lazy load elements
		// +---------
		synchronized (this) {
			List<AuditElement> elements = super.getElements();
			if (elements == null) {
				elements = new ArrayList<AuditElement>();
				
				for (String lan : Audit.Response.getLangFields()) {
					AuditElement el = new AuditElement();
					el.setName(lan);
					elements.add(el);
				}
				
				// The list is stored through super because this class's own setElements ignores
				// every call.
				super.setElements(elements);
			}
			
			return elements;
		}
	}
	
	@Override
	public void setElements(List<AuditElement> pElements)
	{
		// Empty out set request
	}
	
	@Override
	public String toString()
	{
		return super.toString();
	}
}
