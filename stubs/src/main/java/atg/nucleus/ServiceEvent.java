/*
 * Stand-in for the host framework's event that starts a component: who starts it and by what name.
 */
package atg.nucleus;

import java.util.EventObject;

public class ServiceEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  private final Nucleus mNucleus;
  private final String mServiceName;

  /**
   * pService is dropped in this stub; the framework's ServiceEvent also returns it through
   * getService.
   */
  public ServiceEvent(Object pSource, Object pService, Nucleus pNucleus, String pServiceName) {
    super(pSource);
    mNucleus = pNucleus;
    mServiceName = pServiceName;
  }

  public Nucleus getNucleus() {
    return mNucleus;
  }

  public String getServiceName() {
    return mServiceName;
  }
}
