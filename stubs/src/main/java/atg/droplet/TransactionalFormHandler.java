/*
 * Stand-in for the host framework's form handler that sets its values and runs its handle method
 * in one transaction, rolled back when the handler asks for it.
 */
package atg.droplet;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import javax.transaction.TransactionManager;

public class TransactionalFormHandler extends GenericFormHandler {
  private TransactionManager mTransactionManager;
  private boolean mRollbackTransaction;
  private TransactionDemarcation mDemarcation;

  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  public boolean isRollbackTransaction() {
    return mRollbackTransaction;
  }

  public void setRollbackTransaction(boolean pRollbackTransaction) {
    mRollbackTransaction = pRollbackTransaction;
  }

  @Override
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    mRollbackTransaction = false;
    if (mTransactionManager != null) {
      try {
        mDemarcation = new TransactionDemarcation();
        mDemarcation.begin(mTransactionManager, TransactionDemarcation.REQUIRED);
      } catch (TransactionDemarcationException e) {
        mDemarcation = null;
        throw new DropletFormException("Can't begin the form's transaction", e, getAbsoluteName());
      }
    }
    return super.beforeSet(pRequest, pResponse);
  }

  @Override
  public boolean afterSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    TransactionDemarcation demarcation = mDemarcation;
    mDemarcation = null;
    if (demarcation != null) {
      try {
        demarcation.end(mRollbackTransaction);
      } catch (TransactionDemarcationException e) {
        throw new DropletFormException("Can't end the form's transaction", e, getAbsoluteName());
      }
    }
    return super.afterSet(pRequest, pResponse);
  }
}
