/*
 * Stand-in for the host framework's exception of a transaction that could not begin or end.
 */
package atg.dtm;

public class TransactionDemarcationException extends Exception {
  private static final long serialVersionUID = 1L;

  public TransactionDemarcationException(String pMessage) {
    super(pMessage);
  }

  public TransactionDemarcationException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
