/*
 * Stand-in for the search routing system: the sites of a content set, as an indexing hands them
 * to the adapters.
 */
package atg.search.multisite;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SiteIndexInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mContentId;
  private String mContentSetName;
  private boolean mMultisite;
  private final Set<String> mSiteIDs = new HashSet<String>();

  public String getContentId() { return mContentId; }
  public void setContentId(String pContentId) { mContentId = pContentId; }

  public String getContentSetName() { return mContentSetName; }
  public void setContentSetName(String pName) { mContentSetName = pName; }

  public boolean isMultisite() { return mMultisite; }
  public void setMultisite(boolean pMultisite) { mMultisite = pMultisite; }
  public void setMultisite(Boolean pMultisite) { mMultisite = pMultisite != null && pMultisite.booleanValue(); }

  public Set<String> getSiteIDs() { return mSiteIDs; }
}
