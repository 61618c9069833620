/*
 * Stand-in for the search routing system: the choice of the engines that answer a request by the
 * current load (dynamic targeting), which a request may turn off.
 */
package atg.search.routing.command.search;

import java.io.Serializable;

public class DynamicTargetSpecifier implements Serializable {
  private static final long serialVersionUID = 1L;

  private boolean mEnabled = true;

  /** Whether dynamic targeting is on; true by default. */
  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }
}
