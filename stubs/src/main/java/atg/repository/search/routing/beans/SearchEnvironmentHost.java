/*
 * Stand-in for the search routing system's repository beans: a machine's place in a search
 * environment, with the number of engines that it runs and the content sets reserved for it.
 */
package atg.repository.search.routing.beans;

import atg.repository.RepositoryItem;

import java.util.HashSet;
import java.util.Set;

public class SearchEnvironmentHost extends RoutingBean {
  public SearchEnvironmentHost(RepositoryItem pItem) {
    super(pItem);
  }

  public SearchEnvironment getParentEnv() { return bean("parentEnv"); }
  public void setParentEnv(SearchEnvironment pEnvironment) { set("parentEnv", pEnvironment); }

  public SearchMachine getSearchMachine() { return bean("searchMachine"); }
  public void setSearchMachine(SearchMachine pMachine) { set("searchMachine", pMachine); }

  public int getNumEngines() { return getInt("numEngines"); }
  public void setNumEngines(int pNumEngines) { set("numEngines", Integer.valueOf(pNumEngines)); }
  public boolean getHasNumEngines() { return get("numEngines") != null; }
  public void setHasNumEngines(boolean pHas) {
    if (!pHas)
      set("numEngines", null);
  }

  public String getIndexRootPath() { return (String) get("indexRootPath"); }
  public void setIndexRootPath(String pPath) { set("indexRootPath", pPath); }

  /** The shared ids of the content sets whose partitions only this host serves. */
  @SuppressWarnings("unchecked")
  public Set<String> getReservedSharedLpIds() { return (Set<String>) get("reservedSharedLpIds"); }
  public void setReservedSharedLpIds(Set<String> pIds) {
    set("reservedSharedLpIds", pIds == null ? new HashSet<String>() : pIds);
  }
}
