/*
 * Stand-in for the host framework's demarcation through the user transaction: begin begins a
 * transaction of the host's transaction manager unless the thread has one, and end ends what begin
 * began, committing it unless it is marked for rollback.
 */
package atg.dtm;

import atg.nucleus.Nucleus;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

public class UserTransactionDemarcation {
  public static final String TRANSACTION_MANAGER_PATH = "/atg/dynamo/transaction/TransactionManager";

  private TransactionManagerService mTransactionManager;
  private boolean mBegan;

  public UserTransaction getUserTransaction() {
    return transactionManager();
  }

  public void begin() throws TransactionDemarcationException {
    try {
      if (transactionManager().getTransaction() == null) {
        transactionManager().begin();
        mBegan = true;
      }
    } catch (Exception e) {
      throw new TransactionDemarcationException("Can't begin a transaction", e);
    }
  }

  public void end() throws TransactionDemarcationException {
    if (!mBegan)
      return;
    mBegan = false;
    try {
      if (transactionManager().getStatus() == Status.STATUS_MARKED_ROLLBACK)
        transactionManager().rollback();
      else
        transactionManager().commit();
    } catch (Exception e) {
      throw new TransactionDemarcationException("Can't end the transaction", e);
    }
  }

  private TransactionManagerService transactionManager() {
    if (mTransactionManager == null)
      mTransactionManager = (TransactionManagerService) Nucleus.getGlobalNucleus().resolveName(TRANSACTION_MANAGER_PATH);
    return mTransactionManager;
  }
}
