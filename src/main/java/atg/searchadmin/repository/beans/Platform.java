package atg.searchadmin.repository.beans;

import javax.ejb.EJBLocalObject;

/**
 * The platform that an index version was built for, as an index version refers to it.
 */
public interface Platform extends EJBLocalObject {
}
