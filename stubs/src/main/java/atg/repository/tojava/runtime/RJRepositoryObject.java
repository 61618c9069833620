/*
 * Stand-in for the host framework's repository beans: a bean kept in a repository.
 */
package atg.repository.tojava.runtime;

import javax.ejb.EJBLocalHome;

public interface RJRepositoryObject {
  EJBLocalHome _getBeanHome();
}
