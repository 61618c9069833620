package atg.searchadmin.transaction;

import atg.searchadmin.transaction.exception.TransactionException;

/**
 * The class implements this interface to run in {@link TransactionService}.
 * 
 */
public interface TransactionRunner {
	// -------------------------------------
	// Constants
	// -------------------------------------
	public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/transaction/TransactionRunner.java#2 $$Change: 768601 $";
	// -------------------------------------
	// Method definitions
	// -------------------------------------

	/**
	 * Performs operations under transaction.
	 * 
	 * @throws TransactionException
	 */
	void runTransaction() throws TransactionException;
}
