/*
 * Stand-in for the host framework's logging base: an object that writes its log through another
 * object's log, with that object's levels.
 */
package atg.nucleus.logging;

import java.text.MessageFormat;

public class LoggingFormatter implements ApplicationLogging {
  private ApplicationLogging mLogger;

  public LoggingFormatter() {
  }

  public LoggingFormatter(ApplicationLogging pLogger) {
    mLogger = pLogger;
  }

  public ApplicationLogging getLogger() {
    return mLogger;
  }

  public void setLogger(ApplicationLogging pLogger) {
    mLogger = pLogger;
  }

  public boolean isLoggingError() { return mLogger != null && mLogger.isLoggingError(); }
  public boolean isLoggingWarning() { return mLogger != null && mLogger.isLoggingWarning(); }
  public boolean isLoggingInfo() { return mLogger != null && mLogger.isLoggingInfo(); }
  public boolean isLoggingDebug() { return mLogger != null && mLogger.isLoggingDebug(); }
  public boolean isLoggingTrace() { return mLogger != null && mLogger.isLoggingTrace(); }

  public void setLoggingError(boolean pLogging) { if (mLogger != null) mLogger.setLoggingError(pLogging); }
  public void setLoggingWarning(boolean pLogging) { if (mLogger != null) mLogger.setLoggingWarning(pLogging); }
  public void setLoggingInfo(boolean pLogging) { if (mLogger != null) mLogger.setLoggingInfo(pLogging); }
  public void setLoggingDebug(boolean pLogging) { if (mLogger != null) mLogger.setLoggingDebug(pLogging); }
  public void setLoggingTrace(boolean pLogging) { if (mLogger != null) mLogger.setLoggingTrace(pLogging); }

  public void logError(String pMessage) { if (mLogger != null) mLogger.logError(pMessage); }
  public void logError(Throwable pThrowable) { if (mLogger != null) mLogger.logError(pThrowable); }
  public void logError(String pMessage, Throwable pThrowable) { if (mLogger != null) mLogger.logError(pMessage, pThrowable); }
  public void logWarning(String pMessage) { if (mLogger != null) mLogger.logWarning(pMessage); }
  public void logWarning(Throwable pThrowable) { if (mLogger != null) mLogger.logWarning(pThrowable); }
  public void logWarning(String pMessage, Throwable pThrowable) { if (mLogger != null) mLogger.logWarning(pMessage, pThrowable); }
  public void logInfo(String pMessage) { if (mLogger != null) mLogger.logInfo(pMessage); }
  public void logInfo(Throwable pThrowable) { if (mLogger != null) mLogger.logInfo(pThrowable); }
  public void logInfo(String pMessage, Throwable pThrowable) { if (mLogger != null) mLogger.logInfo(pMessage, pThrowable); }
  public void logDebug(String pMessage) { if (mLogger != null) mLogger.logDebug(pMessage); }
  public void logDebug(Throwable pThrowable) { if (mLogger != null) mLogger.logDebug(pThrowable); }
  public void logDebug(String pMessage, Throwable pThrowable) { if (mLogger != null) mLogger.logDebug(pMessage, pThrowable); }
  public void logTrace(String pMessage) { if (mLogger != null) mLogger.logTrace(pMessage); }
  public void logTrace(Throwable pThrowable) { if (mLogger != null) mLogger.logTrace(pThrowable); }
  public void logTrace(String pMessage, Throwable pThrowable) { if (mLogger != null) mLogger.logTrace(pMessage, pThrowable); }

  public void vlogError(String pFormat, Object... pArgs) { if (isLoggingError()) logError(MessageFormat.format(pFormat, pArgs)); }
  public void vlogError(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingError()) logError(MessageFormat.format(pFormat, pArgs), pThrowable); }
  public void vlogWarning(String pFormat, Object... pArgs) { if (isLoggingWarning()) logWarning(MessageFormat.format(pFormat, pArgs)); }
  public void vlogWarning(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingWarning()) logWarning(MessageFormat.format(pFormat, pArgs), pThrowable); }
  public void vlogDebug(String pFormat, Object... pArgs) { if (isLoggingDebug()) logDebug(MessageFormat.format(pFormat, pArgs)); }
  public void vlogDebug(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingDebug()) logDebug(MessageFormat.format(pFormat, pArgs), pThrowable); }
  public void vlogTrace(String pFormat, Object... pArgs) { if (isLoggingTrace()) logTrace(MessageFormat.format(pFormat, pArgs)); }
  public void vlogTrace(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingTrace()) logTrace(MessageFormat.format(pFormat, pArgs), pThrowable); }
}
