/*
 * Stand-in for the search routing system: a customization data adapter that forwards every call
 * to the adapter component at a Nucleus path of another server (host and port). The stand-in host
 * runs every server in this process, so the remote adapter is the component at that path in the
 * Nucleus the proxy is given (or the global one). When there is none, or it is no customization
 * data adapter, the remote adapter is unreachable and every call fails with IllegalStateException.
 */
package atg.search.adapter.customization;

import atg.nucleus.GenericService;
import atg.search.adapter.exception.CustomizationItemNotFoundException;

import java.util.Collection;
import java.util.List;

public class CustomizationDataAdapterProxy extends GenericService implements CustomizationDataAdapter {
  private String mRemoteHost;
  private int mRemotePort;
  private String mRemoteCustomizationDataAdapterNucleusPath;

  public String getRemoteHost() {
    return mRemoteHost;
  }

  public void setRemoteHost(String pRemoteHost) {
    mRemoteHost = pRemoteHost;
  }

  public int getRemotePort() {
    return mRemotePort;
  }

  public void setRemotePort(int pRemotePort) {
    mRemotePort = pRemotePort;
  }

  /**
   * The Nucleus path of the adapter on the remote server.
   */
  public String getRemoteCustomizationDataAdapterNucleusPath() {
    return mRemoteCustomizationDataAdapterNucleusPath;
  }

  public void setRemoteCustomizationDataAdapterNucleusPath(String pPath) {
    mRemoteCustomizationDataAdapterNucleusPath = pPath;
  }

  public Collection<CustomizationType> getSupportedCustomizationTypes() {
    return getRemoteAdapter().getSupportedCustomizationTypes();
  }

  public List<String> enumerateCustomizationItemsByType(CustomizationType pCustomizationType) {
    return getRemoteAdapter().enumerateCustomizationItemsByType(pCustomizationType);
  }

  public CustomizationItem getCustomizationItem(CustomizationType pCustomizationType, String pCustomizationItemId)
      throws CustomizationItemNotFoundException {
    return getRemoteAdapter().getCustomizationItem(pCustomizationType, pCustomizationItemId);
  }

  public boolean isAutoApplyAll() {
    return getRemoteAdapter().isAutoApplyAll();
  }

  public List<String> enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType pCustomizationType,
                                                                           String pProjectId) {
    return getRemoteAdapter().enumerateAutoApplyCustomizationItemsByTypeAndProject(pCustomizationType, pProjectId);
  }

  /**
   * The adapter behind the proxy, looked up anew on each call.
   */
  private CustomizationDataAdapter getRemoteAdapter() {
    String where = mRemoteHost + ":" + mRemotePort + mRemoteCustomizationDataAdapterNucleusPath;
    if (mRemoteCustomizationDataAdapterNucleusPath == null) {
      throw new IllegalStateException("Remote customization data adapter " + where + " is not configured");
    }
    Object adapter = resolveName(mRemoteCustomizationDataAdapterNucleusPath);
    if (!(adapter instanceof CustomizationDataAdapter) || adapter == this) {
      throw new IllegalStateException("Remote customization data adapter " + where + " is not reachable");
    }
    return (CustomizationDataAdapter) adapter;
  }

  public String toString() {
    return "CustomizationDataAdapterProxy[" + mRemoteHost + ":" + mRemotePort + mRemoteCustomizationDataAdapterNucleusPath
        + "]";
  }
}
