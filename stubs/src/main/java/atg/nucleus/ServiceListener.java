/*
 * Stand-in for the host framework's interface of a component that Nucleus starts and stops.
 */
package atg.nucleus;

public interface ServiceListener {
  void startService(ServiceEvent pEvent) throws ServiceException;

  void stopService() throws ServiceException;
}
