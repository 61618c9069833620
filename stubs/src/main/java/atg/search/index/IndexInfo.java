/*
 * Stand-in for the search routing system: what an indexing tells a content adapter about the
 * content it asks for: the content's id, the content sets of the indexing, and their sites.
 */
package atg.search.index;

import atg.search.multisite.SiteIndexInfo;

import java.io.Serializable;
import java.util.Map;

public class IndexInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private String mContentId;
  private Map<String, Serializable> mContentSetMap;
  private SiteIndexInfo mSiteIndexInfo;

  public String getContentId() { return mContentId; }
  public void setContentId(String pContentId) { mContentId = pContentId; }

  public Map<String, Serializable> getContentSetMap() { return mContentSetMap; }
  public void setContentSetMap(Map<String, Serializable> pMap) { mContentSetMap = pMap; }

  public SiteIndexInfo getSiteIndexInfo() { return mSiteIndexInfo; }
  public void setSiteIndexInfo(SiteIndexInfo pInfo) { mSiteIndexInfo = pInfo; }
}
