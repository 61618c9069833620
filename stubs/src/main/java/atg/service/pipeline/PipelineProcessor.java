/*
 * Stand-in for the host framework's pipeline processor: one link of a chain that PipelineManager
 * runs. It does its work on the chain's parameter and answers with an integer return code; the
 * chain definition maps each code to the next link.
 */
package atg.service.pipeline;

public interface PipelineProcessor {
  /** The code that ends the chain at once, whatever transitions the link has. */
  int STOP_CHAIN_EXECUTION = 0;

  /** The codes that runProcess may return besides STOP_CHAIN_EXECUTION. */
  int[] getRetCodes();

  /**
   * Does the processor's work on the parameter that the chain was run with.
   *
   * @param pParam the parameter given to PipelineManager.runProcess
   * @param pResult the result of this run of the chain, where errors are recorded
   * @return STOP_CHAIN_EXECUTION or one of getRetCodes()
   * @throws Exception when the work fails; the chain stops with a RunProcessException
   */
  int runProcess(Object pParam, PipelineResult pResult) throws Exception;
}
