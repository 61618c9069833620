/*
 * Stand-in for the host framework's transaction demarcation: begin joins the thread's transaction
 * or begins one (REQUIRED), suspends it and begins its own (REQUIRES_NEW), or suspends it and runs
 * without one (NOT_SUPPORTED); end commits or rolls back what begin began and resumes what it
 * suspended.
 */
package atg.dtm;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class TransactionDemarcation {
  public static final int REQUIRED = 3;
  public static final int REQUIRES_NEW = 4;
  /**
   * The mode that the code asks for when the thread's transaction is no longer active (the form
   * handler's forward, its second look-up of the messages): the work runs outside it.
   */
  public static final int NOT_SUPPORTED = 1;

  private TransactionManager mTransactionManager;
  private boolean mBegan;
  private Transaction mSuspended;

  public void begin(TransactionManager pTransactionManager) throws TransactionDemarcationException {
    begin(pTransactionManager, REQUIRED);
  }

  public void begin(TransactionManager pTransactionManager, int pMode) throws TransactionDemarcationException {
    if (pTransactionManager == null)
      throw new TransactionDemarcationException("No transaction manager");
    // Only REQUIRED, REQUIRES_NEW and NOT_SUPPORTED are accepted in this stub, and any other mode
    // throws; the framework's class also offers SUPPORTS, MANDATORY and NEVER.
    if (pMode != REQUIRED && pMode != REQUIRES_NEW && pMode != NOT_SUPPORTED)
      throw new TransactionDemarcationException("Unsupported transaction mode " + pMode);
    mTransactionManager = pTransactionManager;
    try {
      Transaction current = pTransactionManager.getTransaction();
      if (current != null && pMode != REQUIRED) {
        mSuspended = pTransactionManager.suspend();
        current = null;
      }
      if (current == null && pMode != NOT_SUPPORTED) {
        pTransactionManager.begin();
        mBegan = true;
      }
    } catch (Exception e) {
      throw new TransactionDemarcationException("Can't begin a transaction", e);
    }
  }

  /** Ends the demarcation, committing what it began unless the transaction is marked for rollback. */
  public int end() throws TransactionDemarcationException {
    return end(false);
  }

  public int end(boolean pRollback) throws TransactionDemarcationException {
    if (mTransactionManager == null)
      return Status.STATUS_NO_TRANSACTION;
    try {
      int status = Status.STATUS_NO_TRANSACTION;
      if (mBegan) {
        status = mTransactionManager.getStatus();
        if (pRollback || status == Status.STATUS_MARKED_ROLLBACK) {
          mTransactionManager.rollback();
          status = Status.STATUS_ROLLEDBACK;
        } else {
          mTransactionManager.commit();
          status = Status.STATUS_COMMITTED;
        }
      } else if (pRollback && mTransactionManager.getTransaction() != null) {
        mTransactionManager.setRollbackOnly();
      }
      return status;
    } catch (Exception e) {
      throw new TransactionDemarcationException("Can't end the transaction", e);
    } finally {
      mBegan = false;
      if (mSuspended != null) {
        try {
          mTransactionManager.resume(mSuspended);
        } catch (Exception e) {
          throw new TransactionDemarcationException("Can't resume the suspended transaction", e);
        } finally {
          mSuspended = null;
        }
      }
    }
  }
}
