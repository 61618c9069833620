/*
 * Stand-in for the host framework's base of all components: its name in Nucleus, its start and
 * stop, its log, written to standard output at the levels that its properties switch on, and the
 * servlet of its administration page.
 */
package atg.nucleus;

import atg.nucleus.logging.ApplicationLogging;

import javax.servlet.Servlet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GenericService implements ApplicationLogging, ServiceListener {
  private String mAbsoluteName;
  private Nucleus mNucleus;
  private boolean mRunning;

  private boolean mLoggingError = true;
  private boolean mLoggingWarning = true;
  private boolean mLoggingInfo = true;
  private boolean mLoggingDebug;
  private boolean mLoggingTrace;

  public String getAbsoluteName() {
    return mAbsoluteName;
  }

  public void setAbsoluteName(String pAbsoluteName) {
    mAbsoluteName = pAbsoluteName;
  }

  /** The last part of the component's path. */
  public String getName() {
    if (mAbsoluteName == null)
      return null;
    return mAbsoluteName.substring(mAbsoluteName.lastIndexOf('/') + 1);
  }

  public Nucleus getNucleus() {
    return mNucleus;
  }

  public void setNucleus(Nucleus pNucleus) {
    mNucleus = pNucleus;
  }

  /** Resolves a component by its absolute path in the global Nucleus. */
  public Object resolveName(String pName) {
    Nucleus nucleus = mNucleus != null ? mNucleus : Nucleus.getGlobalNucleus();
    return nucleus == null ? null : nucleus.resolveName(pName);
  }

  /**
   * Creates the servlet of the component's administration page, which the launcher serves; this
   * base shows the component's class, a component overrides it with a page of its own.
   */
  protected Servlet createAdminServlet() {
    return new ServiceAdminServlet(this, getNucleus());
  }

  public boolean isRunning() {
    return mRunning;
  }

  public void startService(ServiceEvent pEvent) throws ServiceException {
    if (pEvent != null) {
      mNucleus = pEvent.getNucleus();
      mAbsoluteName = pEvent.getServiceName();
    }
    doStartService();
    mRunning = true;
  }

  public void stopService() throws ServiceException {
    mRunning = false;
    doStopService();
  }

  public void doStartService() throws ServiceException {
  }

  public void doStopService() throws ServiceException {
  }

  // -------------------------------------------------------------------------------------------
  // Logging

  public boolean isLoggingError() { return mLoggingError; }
  public boolean isLoggingWarning() { return mLoggingWarning; }
  public boolean isLoggingInfo() { return mLoggingInfo; }
  public boolean isLoggingDebug() { return mLoggingDebug; }
  public boolean isLoggingTrace() { return mLoggingTrace; }

  public void setLoggingError(boolean pLogging) { mLoggingError = pLogging; }
  public void setLoggingWarning(boolean pLogging) { mLoggingWarning = pLogging; }
  public void setLoggingInfo(boolean pLogging) { mLoggingInfo = pLogging; }
  public void setLoggingDebug(boolean pLogging) { mLoggingDebug = pLogging; }
  public void setLoggingTrace(boolean pLogging) { mLoggingTrace = pLogging; }

  public void logError(String pMessage) { logError(pMessage, null); }
  public void logError(Throwable pThrowable) { logError(null, pThrowable); }
  public void logError(String pMessage, Throwable pThrowable) { write("Error", pMessage, pThrowable); }
  public void logWarning(String pMessage) { logWarning(pMessage, null); }
  public void logWarning(Throwable pThrowable) { logWarning(null, pThrowable); }
  public void logWarning(String pMessage, Throwable pThrowable) { write("Warning", pMessage, pThrowable); }
  public void logInfo(String pMessage) { logInfo(pMessage, null); }
  public void logInfo(Throwable pThrowable) { logInfo(null, pThrowable); }
  public void logInfo(String pMessage, Throwable pThrowable) { write("Info", pMessage, pThrowable); }
  public void logDebug(String pMessage) { logDebug(pMessage, null); }
  public void logDebug(Throwable pThrowable) { logDebug(null, pThrowable); }
  public void logDebug(String pMessage, Throwable pThrowable) { write("Debug", pMessage, pThrowable); }
  public void logTrace(String pMessage) { logTrace(pMessage, null); }
  public void logTrace(Throwable pThrowable) { logTrace(null, pThrowable); }
  public void logTrace(String pMessage, Throwable pThrowable) { write("Trace", pMessage, pThrowable); }

  /** Logs the message, its {n} filled from the arguments, where the level is on. */
  public void vlogError(String pFormat, Object... pArgs) { if (isLoggingError()) logError(MessageFormat.format(pFormat, pArgs)); }
  public void vlogError(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingError()) logError(MessageFormat.format(pFormat, pArgs), pThrowable); }
  public void vlogWarning(String pFormat, Object... pArgs) { if (isLoggingWarning()) logWarning(MessageFormat.format(pFormat, pArgs)); }
  public void vlogWarning(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingWarning()) logWarning(MessageFormat.format(pFormat, pArgs), pThrowable); }
  public void vlogDebug(String pFormat, Object... pArgs) { if (isLoggingDebug()) logDebug(MessageFormat.format(pFormat, pArgs)); }
  public void vlogDebug(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingDebug()) logDebug(MessageFormat.format(pFormat, pArgs), pThrowable); }
  public void vlogTrace(String pFormat, Object... pArgs) { if (isLoggingTrace()) logTrace(MessageFormat.format(pFormat, pArgs)); }
  public void vlogTrace(Throwable pThrowable, String pFormat, Object... pArgs) { if (isLoggingTrace()) logTrace(MessageFormat.format(pFormat, pArgs), pThrowable); }

  private void write(String pLevel, String pMessage, Throwable pThrowable) {
    StringBuilder line = new StringBuilder("**** ").append(pLevel).append('\t')
        .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\t')
        .append(mAbsoluteName == null ? getClass().getName() : mAbsoluteName).append('\t');
    if (pMessage != null)
      line.append(pMessage);
    if (pThrowable != null) {
      StringWriter trace = new StringWriter();
      pThrowable.printStackTrace(new PrintWriter(trace));
      line.append(pMessage == null ? "" : "\n").append(trace);
    }
    // Each message is printed to standard output in this stub, whereas the public GenericService
    // passes it as a log event to the component's log listeners, so log listener configuration has
    // no effect here.
    System.out.println(line);
  }
}
