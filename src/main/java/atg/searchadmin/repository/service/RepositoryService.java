/*
 * Deletes a collection of EJB local objects by handing it to the inherited runTransaction with a
 * runner whose callback removes one object at a time. Removal failures become TransactionException
 * inside the runner, and any transaction failure reaches callers as PersistenceException.
 */
package atg.searchadmin.repository.service;

import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.transaction.TransactionService;
import atg.searchadmin.transaction.exception.TransactionException;

import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;
import javax.ejb.RemoveException;

/**
 * Removes repository beans in one transaction, so that they go all together or none.
 */
public class RepositoryService extends TransactionService {

  /**
   * Removes every bean of the collection, in the collection's order.
   *
   * @param pObjects the beans to remove
   * @throws PersistenceException if one of them can't be removed; none is removed then
   */
  public void deleteCollection(Collection pObjects) throws PersistenceException {
    try {
      runTransaction(new CollectionRunner(pObjects) {
        @Override
        public void runTransaction(Object pObject) throws TransactionException {
          // Each element must be an EJBLocalObject; any other type fails the cast with a
          // ClassCastException, which is not wrapped.
          try {
            ((EJBLocalObject) pObject).remove();
          } catch (RemoveException e) {
            // Both the checked RemoveException and the runtime EJBException become
            // TransactionException, so the runner sees one failure type.
            throw new TransactionException(e);
          } catch (EJBException e) {
            throw new TransactionException(e);
          }
        }
      });
    } catch (TransactionException e) {
      throw new PersistenceException(e);
    }
  }
}
