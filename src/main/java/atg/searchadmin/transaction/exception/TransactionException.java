/*
 * Checked exception that only wraps the cause of a failed transaction begin or end.
 */
package atg.searchadmin.transaction.exception;

/**
 * Thrown when work run through the TransactionService can't begin or end its transaction.
 */
public class TransactionException extends Exception {
  private static final long serialVersionUID = 1L;

  public TransactionException(Throwable pCause) {
    super(pCause);
  }
}
