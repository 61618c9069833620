/*
 * Stand-in for the host framework's repository beans: a bean that holds its own values, kept in
 * no repository.
 */
package atg.repository.tojava.runtime;

import javax.ejb.EJBLocalHome;

public interface RJBeanObject {
  EJBLocalHome _getRepositoryHome();
}
