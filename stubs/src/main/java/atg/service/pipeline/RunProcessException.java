/*
 * Stand-in for the host framework's exception of a pipeline chain that could not be run to its
 * end: a processor threw (the source exception), or the chain or a processor was not found.
 */
package atg.service.pipeline;

public class RunProcessException extends Exception {
  private static final long serialVersionUID = 1L;

  private final Throwable mSourceException;

  /** A failure of the pipeline itself; there is no source exception. */
  public RunProcessException(String pMessage) {
    super(pMessage);
    mSourceException = null;
  }

  /** A processor threw pSourceException. */
  public RunProcessException(String pMessage, Throwable pSourceException) {
    super(pMessage, pSourceException);
    mSourceException = pSourceException;
  }

  /** What the processor threw, or null when the pipeline itself failed. */
  public Throwable getSourceException() {
    return mSourceException;
  }
}
