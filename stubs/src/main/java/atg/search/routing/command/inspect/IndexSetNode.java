/*
 * Stand-in for the search routing system: an item of an index set: its URL and the meta
 * property values that were asked for.
 */
package atg.search.routing.command.inspect;

import atg.search.routing.command.search.Meta;

import java.util.ArrayList;
import java.util.List;

public class IndexSetNode {
  private String mUrl;
  private final List<Meta> mMeta = new ArrayList<Meta>();

  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String pUrl) {
    mUrl = pUrl;
  }

  /** The property values (live list). */
  public List<Meta> getMeta() {
    return mMeta;
  }

  public void addMeta(Meta pMeta) {
    mMeta.add(pMeta);
  }
}
