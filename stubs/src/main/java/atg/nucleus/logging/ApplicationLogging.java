/*
 * Stand-in for the host framework's logging interface.
 */
package atg.nucleus.logging;

public interface ApplicationLogging {
  boolean isLoggingError();
  boolean isLoggingWarning();
  boolean isLoggingInfo();
  boolean isLoggingDebug();
  boolean isLoggingTrace();

  void setLoggingError(boolean pLogging);
  void setLoggingWarning(boolean pLogging);
  void setLoggingInfo(boolean pLogging);
  void setLoggingDebug(boolean pLogging);
  void setLoggingTrace(boolean pLogging);

  void logError(String pMessage);
  void logError(Throwable pThrowable);
  void logError(String pMessage, Throwable pThrowable);
  void logWarning(String pMessage);
  void logWarning(Throwable pThrowable);
  void logWarning(String pMessage, Throwable pThrowable);
  void logInfo(String pMessage);
  void logInfo(Throwable pThrowable);
  void logInfo(String pMessage, Throwable pThrowable);
  void logDebug(String pMessage);
  void logDebug(Throwable pThrowable);
  void logDebug(String pMessage, Throwable pThrowable);
  void logTrace(String pMessage);
  void logTrace(Throwable pThrowable);
  void logTrace(String pMessage, Throwable pThrowable);
}
