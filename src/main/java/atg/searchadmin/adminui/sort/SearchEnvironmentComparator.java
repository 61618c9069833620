/*
 * Sorts search environments by name, type, number of hosts or current status. Three of these
 * columns read bean properties. The status column instead asks the routing system service for an
 * environment's status each time a value is needed and compares its string form.
 */
package atg.searchadmin.adminui.sort;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.SearchEnvironmentStatus;
import atg.searchadmin.adminui.sort.comparator.CollectionSizeComparator;
import atg.searchadmin.adminui.sort.comparator.CompareException;
import atg.searchadmin.adminui.sort.comparator.MultiFieldComparatorDelegate;
import atg.searchadmin.adminui.sort.comparator.StringComparator;
import atg.searchadmin.repository.service.ServiceFactory;

/**
 * comparator for SearchEnvironment.
 * <p/>
 */
public class SearchEnvironmentComparator extends MultiFieldComparatorDelegate {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/SearchEnvironmentComparator.java#2 $$Change: 768601 $";

	public static final String ENVIRONMENT_NAME = "environment_name";
	public static final String ENVIRONMENT_TYPE = "environment_type";
	public static final String ENVIRONMENT_HOSTS = "environment_hosts";
	public static final String ENVIRONMENT_STATUS = "environment_status";

	/**
	 * Constructs a SearchEnvironmentComparator. Define sort fields and it's comparator.
	 */
	public SearchEnvironmentComparator() {

		this.addField(ENVIRONMENT_NAME, StringComparator.newStringComparator("envName"));
		this.addField(ENVIRONMENT_TYPE, StringComparator.newStringComparator("envType"));
		// CollectionSizeComparator compares the hosts collection by its size, so in ascending
		// order an environment with two hosts sorts before one with five.
		this.addField(ENVIRONMENT_HOSTS, new CollectionSizeComparator("hosts"));

		// status is looked up from the routing system rather than read from a bean property
		this.addField(ENVIRONMENT_STATUS, new StringComparator<StringComparator.Parameter>(StringComparator.Parameter.class, null) {

            @Override
            protected Object value(final Object pObject)
                throws CompareException {

                // Every object reaching this comparator must be a SearchEnvironment, or the cast
                // throws ClassCastException. Each value costs a call through ServiceFactory to the
                // routing system service.
                SearchEnvironmentStatus status = ServiceFactory.getInstance().getRoutingSystemService().
                    getSearchEnvironmentStatus((SearchEnvironment)pObject);
                return status.toString();
            }

		});
	}
}
