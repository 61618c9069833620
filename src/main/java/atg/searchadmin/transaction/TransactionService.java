package atg.searchadmin.transaction;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.searchadmin.transaction.exception.TransactionException;

import javax.transaction.TransactionManager;

public class TransactionService extends GenericService {
	// -------------------------------------
	// Constants
	// -------------------------------------
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/transaction/TransactionService.java#2 $$Change: 768601 $";
	// -------------------------------------
	// Variable definitions
	// -------------------------------------
	// transactionManager
	private TransactionManager mTransactionManager;

	// -------------------------------------
	// Property accessors
	// -------------------------------------

	/**
	 * Returns property TransactionManager
	 */
	public TransactionManager getTransactionManager() {
		return mTransactionManager;
	}

	/**
	 * Sets property TransactionManager
	 * 
	 */
	public void setTransactionManager(TransactionManager pTransactionManager) {
		mTransactionManager = pTransactionManager;
	}

	// -------------------------------------
	// Method definitions
	// -------------------------------------

	/**
	 * Runs method <code>runTransaction()</code> of the parameter in a
	 * transaction context.
	 * 
	 * @param pRunner
	 *            the <code>TransactionRunner</code> object whose
	 *            <code>runTransaction</code> method to be invoked in a
	 *            transactional context.
	 * @throws TransactionException
	 *             If unable to runs method <code>runTransaction()</code> in a
	 *             transaction demarcation.
	 */
	public void runTransaction(TransactionRunner pRunner)
			throws TransactionException {

		TransactionDemarcation td = new TransactionDemarcation();
		// The flag starts true so that any exception from the runner, checked or unchecked, leads
		// to rollback. Only a normal return clears it.
		boolean rollBack = true; // assume We want to roll back the
		// transaction
		try {
			td.begin(getTransactionManager());
			pRunner.runTransaction();
			rollBack = false; // Everything has completed normally
		} catch (TransactionDemarcationException tex) {
			// A failure to begin the transaction is rethrown as the checked TransactionException.
			throw new TransactionException(tex);
		} finally {
			try {
				// end runs on every path, committing or rolling back by the flag. If end itself
				// throws, its exception replaces whatever the try block was throwing.
				td.end(rollBack);
			} catch (TransactionDemarcationException tex) {
				throw new TransactionException(tex);
			}
		}
	}
}
