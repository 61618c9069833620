/*
 * Stand-in for the host framework's repository search support: runs a piece of work in a
 * transaction of its own, committed when the work returns and rolled back when it throws. A
 * failure to begin or end the transaction goes to handleException; when the transaction could not
 * begin, the work is not done and transact returns null.
 */
package atg.repository.search;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;

import javax.transaction.TransactionManager;

public abstract class TransactionWrapper<T> {
  private final TransactionManager mTransactionManager;

  public TransactionWrapper(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /** The work to do in the transaction. */
  public abstract T inTransaction() throws Exception;

  /** A failure to begin (pOnEnd false) or to end (pOnEnd true) the transaction; thrown on by default. */
  public void handleException(TransactionDemarcationException pException, boolean pOnEnd) {
    throw new IllegalStateException(pException);
  }

  public T transact() throws Exception {
    TransactionDemarcation demarcation = new TransactionDemarcation();
    boolean rollback = true;
    try {
      demarcation.begin(mTransactionManager, TransactionDemarcation.REQUIRES_NEW);
    } catch (TransactionDemarcationException e) {
      handleException(e, false);
      return null;
    }
    try {
      T result = inTransaction();
      rollback = false;
      return result;
    } finally {
      try {
        demarcation.end(rollback);
      } catch (TransactionDemarcationException e) {
        handleException(e, true);
      }
    }
  }
}
