/*
 * Stand-in for the search routing system: the command that tells the indexer which sites the
 * content of one content set belongs to. It comes from the site association adapter; the
 * indexer records the sites and sends the command to no engine.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CompareCustomCommandResult;
import atg.search.adapter.customization.CustomizationType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoadSites extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  private final String mContentSetId;
  private final Map<String, String> mSites;
  private final boolean mMultisite;

  /**
   * @param pContentSetId the id of the content set (logical partition)
   * @param pSites the sites of the content set, site id to site name
   * @param pMultisite true when the content set belongs to sites at all
   */
  public LoadSites(String pContentSetId, Map<String, String> pSites, boolean pMultisite) {
    super(CustomizationType.SITES_CONFIG);
    mContentSetId = pContentSetId;
    mSites = (pSites == null) ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(pSites);
    mMultisite = pMultisite;
  }

  public String getContentSetId() {
    return mContentSetId;
  }

  /**
   * The sites of the content set, site id to site name.
   */
  public Map<String, String> getSites() {
    return Collections.unmodifiableMap(mSites);
  }

  public boolean isMultisite() {
    return mMultisite;
  }

  /**
   * Undoing the command takes the content set out of all sites: the result holds, for this content
   * set, a LoadSites without sites.
   */
  public CompareCustomCommandResult getReverseCommandResult() {
    if (mContentSetId == null) {
      return super.getReverseCommandResult();
    }
    LoadSites reverse = new LoadSites(mContentSetId, null, false);
    reverse.setCustomizationType(getCustomizationType());
    reverse.setCustomizationId(getCustomizationId());
    reverse.setCustomizationAdapterId(getCustomizationAdapterId());
    Map<String, CustomizationItemCommand> changed = new HashMap<String, CustomizationItemCommand>();
    changed.put(mContentSetId, reverse);
    return new CompareCustomCommandResult(false, false, changed);
  }

  /**
   * One sites item yields one command per content set, so the content set is part of equality.
   */
  public boolean equals(Object pOther) {
    return super.equals(pOther) && same(mContentSetId, ((LoadSites) pOther).mContentSetId);
  }

  public int hashCode() {
    return super.hashCode() * 31 + ((mContentSetId == null) ? 0 : mContentSetId.hashCode());
  }

  protected String paramString() {
    return "contentSet=" + mContentSetId + ", multisite=" + mMultisite + ", sites=" + mSites + ", "
        + super.paramString();
  }
}
