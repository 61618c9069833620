/*
 * Stand-in for the search routing system's repository beans: a machine that search engines run on.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

public class SearchMachine extends RoutingBean {
  public SearchMachine(RepositoryItem pItem) {
    super(pItem);
  }

  public String getHostname() { return (String) get("hostname"); }
  public void setHostname(String pHostname) { set("hostname", pHostname); }

  public int getCpuCount() { return getInt("cpuCount"); }
  public void setCpuCount(int pCount) { set("cpuCount", Integer.valueOf(pCount)); }

  public int getStartPort() { return getInt("startPort"); }
  public void setStartPort(int pPort) { set("startPort", Integer.valueOf(pPort)); }

  public int getEndPort() { return getInt("endPort"); }
  public void setEndPort(int pPort) { set("endPort", Integer.valueOf(pPort)); }

  public String getLaunchServiceName() { return (String) get("launchServiceName"); }
  public void setLaunchServiceName(String pName) { set("launchServiceName", pName); }

  public int getLaunchServicePort() { return getInt("launchServicePort"); }
  public void setLaunchServicePort(int pPort) { set("launchServicePort", Integer.valueOf(pPort)); }
  public boolean getHasLaunchServicePort() { return get("launchServicePort") != null; }
  public void setHasLaunchServicePort(boolean pHas) {
    if (!pHas)
      set("launchServicePort", null);
  }

  public String getLaunchServiceProtocol() { return (String) get("launchServiceProtocol"); }
  public void setLaunchServiceProtocol(String pProtocol) { set("launchServiceProtocol", pProtocol); }

  public String getOsName() { return (String) get("osName"); }
  public void setOsName(String pName) { set("osName", pName); }

  public String getOsArchitecture() { return (String) get("osArchitecture"); }
  public void setOsArchitecture(String pArchitecture) { set("osArchitecture", pArchitecture); }

  public String getOsVersion() { return (String) get("osVersion"); }
  public void setOsVersion(String pVersion) { set("osVersion", pVersion); }
}
