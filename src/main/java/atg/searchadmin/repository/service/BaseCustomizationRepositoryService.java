/*
 * Holds the transaction manager that subclasses use to group several repository changes into one
 * unit. A caller gets a demarcation from beginTransaction, makes its changes, and passes that
 * demarcation to endTransaction with pRollback true when something failed, so nothing is
 * committed. beginTransaction uses whatever manager is set when it is called.
 */
package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;

import javax.transaction.TransactionManager;

/**
 * Base of the services that keep search customizations (facet sets, query rule sets) in the
 * repository. It adds to {@link BaseService}, which resolves the configured repository and bean
 * homes, the transaction manager under which the services change several items at once.
 * 
 */
public class BaseCustomizationRepositoryService extends BaseService {

  /** The transaction manager of the repository. */
  private TransactionManager mTransactionManager;

  /**
   * Returns the transaction manager.
   * @return the transaction manager
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * Sets the transaction manager.
   * @param pTransactionManager the transaction manager
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * Begins a transaction, or joins the one the calling thread runs in.
   * @return the demarcation to end with {@link #endTransaction}
   * @throws TransactionDemarcationException when the transaction can't be begun
   */
  protected TransactionDemarcation beginTransaction() throws TransactionDemarcationException {
    TransactionDemarcation td = new TransactionDemarcation();
    // REQUIRED joins a transaction already active on the thread, so a service method called inside
    // another one's transaction commits or rolls back with it rather than on its own.
    td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
    return td;
  }

  /**
   * Ends a transaction begun by {@link #beginTransaction}: it commits, or rolls back when
   * <code>pRollback</code> is <code>true</code> (a joined transaction is then marked for rollback).
   * @param pTransactionDemarcation the demarcation
   * @param pRollback whether the changes are to be undone
   * @throws TransactionDemarcationException when the transaction can't be ended
   */
  protected void endTransaction(TransactionDemarcation pTransactionDemarcation, boolean pRollback)
    throws TransactionDemarcationException {
    // The demarcation ends only what it began: when it joined an outer transaction, ending it does
    // not commit that transaction.
    pTransactionDemarcation.end(pRollback);
  }
}
