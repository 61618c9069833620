/*
 * Stand-in for the host framework's result of one run of a pipeline chain: the errors that the
 * processors recorded, each under a key.
 */
package atg.service.pipeline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PipelineResult {
  private final Map<Object, Object> mErrors = new LinkedHashMap<Object, Object>();

  /**
   * Records an error under a key. A second error under the same key replaces the first; an error
   * recorded under a null key is kept under the error itself.
   */
  public synchronized void addError(Object pKey, Object pError) {
    mErrors.put(pKey == null ? pError : pKey, pError);
  }

  public synchronized boolean hasErrors() {
    return !mErrors.isEmpty();
  }

  /** The recorded errors, in the order in which they were first recorded. */
  public synchronized Object[] getErrors() {
    List<Object> errors = new ArrayList<Object>(mErrors.values());
    return errors.toArray();
  }
}
