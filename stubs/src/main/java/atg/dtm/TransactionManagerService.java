/*
 * Stand-in for the host framework's transaction manager: a transaction bound to the calling
 * thread, with its status, rollback-only mark, synchronizations, suspend and resume. What takes
 * part in a transaction registers a synchronization and is told how it ended.
 */
package atg.dtm;

import atg.nucleus.GenericService;

import java.util.ArrayList;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

public class TransactionManagerService extends GenericService implements TransactionManager, UserTransaction {
  private final ThreadLocal<ThreadTransaction> mCurrent = new ThreadLocal<ThreadTransaction>();
  private int mTimeout;

  public void begin() throws NotSupportedException, SystemException {
    if (mCurrent.get() != null)
      throw new NotSupportedException("The thread already has a transaction");
    mCurrent.set(new ThreadTransaction());
  }

  public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
      SecurityException, IllegalStateException, SystemException {
    ThreadTransaction transaction = current();
    mCurrent.remove();
    transaction.commit();
  }

  public void rollback() throws IllegalStateException, SecurityException, SystemException {
    ThreadTransaction transaction = current();
    mCurrent.remove();
    transaction.rollback();
  }

  public void setRollbackOnly() throws IllegalStateException, SystemException {
    current().setRollbackOnly();
  }

  public int getStatus() throws SystemException {
    ThreadTransaction transaction = mCurrent.get();
    return transaction == null ? Status.STATUS_NO_TRANSACTION : transaction.getStatus();
  }

  public Transaction getTransaction() {
    return mCurrent.get();
  }

  public void setTransactionTimeout(int pSeconds) {
    // The timeout is only stored in this stub: begin never uses it, and no transaction is timed
    // out or rolled back for running too long. A JTA manager applies this value to the
    // transactions that begin starts afterwards.
    mTimeout = pSeconds;
  }

  public int getTransactionTimeout() {
    return mTimeout;
  }

  public Transaction suspend() {
    ThreadTransaction transaction = mCurrent.get();
    mCurrent.remove();
    return transaction;
  }

  public void resume(Transaction pTransaction) throws InvalidTransactionException, IllegalStateException {
    if (mCurrent.get() != null)
      throw new IllegalStateException("The thread already has a transaction");
    if (pTransaction != null && !(pTransaction instanceof ThreadTransaction))
      throw new InvalidTransactionException("Not a transaction of this manager");
    if (pTransaction != null)
      mCurrent.set((ThreadTransaction) pTransaction);
  }

  private ThreadTransaction current() {
    ThreadTransaction transaction = mCurrent.get();
    if (transaction == null)
      throw new IllegalStateException("The thread has no transaction");
    return transaction;
  }

  /** A transaction of one thread. */
  static class ThreadTransaction implements Transaction {
    private int mStatus = Status.STATUS_ACTIVE;
    private final List<Synchronization> mSynchronizations = new ArrayList<Synchronization>();

    public void commit() throws RollbackException, SystemException {
      if (mStatus == Status.STATUS_MARKED_ROLLBACK) {
        rollback();
        throw new RollbackException("The transaction was marked for rollback");
      }
      for (Synchronization synchronization : new ArrayList<Synchronization>(mSynchronizations))
        synchronization.beforeCompletion();
      mStatus = Status.STATUS_COMMITTED;
      for (Synchronization synchronization : mSynchronizations)
        synchronization.afterCompletion(mStatus);
    }

    public void rollback() {
      mStatus = Status.STATUS_ROLLEDBACK;
      for (Synchronization synchronization : mSynchronizations)
        synchronization.afterCompletion(mStatus);
    }

    public void setRollbackOnly() {
      if (mStatus == Status.STATUS_ACTIVE)
        mStatus = Status.STATUS_MARKED_ROLLBACK;
    }

    public int getStatus() {
      return mStatus;
    }

    public void registerSynchronization(Synchronization pSynchronization) throws IllegalStateException {
      if (mStatus != Status.STATUS_ACTIVE && mStatus != Status.STATUS_MARKED_ROLLBACK)
        throw new IllegalStateException("The transaction has ended");
      mSynchronizations.add(pSynchronization);
    }

    /**
     * This stub enlists nothing and always reports false, so no XA resource ever takes part in the
     * commit or rollback. A JTA transaction enlists the resource and returns true on success.
     */
    public boolean enlistResource(XAResource pResource) {
      return false;
    }

    public boolean delistResource(XAResource pResource, int pFlag) {
      return false;
    }
  }
}
