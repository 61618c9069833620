/*
 * Stand-in for the host framework's repository: the exception of a repository operation.
 */
package atg.repository;

public class RepositoryException extends Exception {
  private static final long serialVersionUID = 1L;

  public RepositoryException(String pMessage) {
    super(pMessage);
  }

  public RepositoryException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
