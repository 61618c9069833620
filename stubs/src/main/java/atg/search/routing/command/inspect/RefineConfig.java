/*
 * Stand-in for the search routing system: inspects the refinement configuration (facet set) of a
 * name that the index holds.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.SearchResponse;

public class RefineConfig extends InspectRequest {
  private static final long serialVersionUID = 1L;

  private String mName;

  /** The name of the facet set. */
  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  /** The configuration. */
  public static class Response extends SearchResponse {
    private String mRefineConfigXml;

    /** The configuration as XML, without an XML declaration; null when the index has none. */
    public String getRefineConfigXml() {
      return mRefineConfigXml;
    }

    public void setRefineConfigXml(String pRefineConfigXml) {
      mRefineConfigXml = pRefineConfigXml;
    }
  }
}
