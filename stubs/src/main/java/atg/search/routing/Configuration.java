/*
 * Stand-in for the search routing system: the defaults of new hosts, from its configuration.
 */
package atg.search.routing;

import atg.nucleus.GenericService;

public class Configuration extends GenericService {
  private int mDefaultLaunchServicePort;
  private String mDefaultRootIndexPath;
  private int mDefaultSearchEngineStartPort;
  private int mDefaultSearchEngineEndPort;

  public int getDefaultLaunchServicePort() { return mDefaultLaunchServicePort; }
  public void setDefaultLaunchServicePort(int pPort) { mDefaultLaunchServicePort = pPort; }

  public String getDefaultRootIndexPath() { return mDefaultRootIndexPath; }
  public void setDefaultRootIndexPath(String pPath) { mDefaultRootIndexPath = pPath; }

  public int getDefaultSearchEngineStartPort() { return mDefaultSearchEngineStartPort; }
  public void setDefaultSearchEngineStartPort(int pPort) { mDefaultSearchEngineStartPort = pPort; }

  public int getDefaultSearchEngineEndPort() { return mDefaultSearchEngineEndPort; }
  public void setDefaultSearchEngineEndPort(int pPort) { mDefaultSearchEngineEndPort = pPort; }
}
