/*
 * Exposes repository content to the search adapter as one content item source, under the fixed ID
 * SOURCE_ID. Every lookup, whatever ID it is given, returns the same RepositorySource. That source
 * is created lazily from the configuration string, which is parsed into properties first. Status
 * reporting delegates to the source. Call setConfiguration before the first lookup or status
 * request, because the source is cached and later configuration changes are not applied to it.
 */
package atg.searchadmin.adapter.content.impl;

import atg.search.adapter.content.ConfigurationStatus;
import atg.search.adapter.content.ContentItemAdapter;
import atg.search.adapter.content.ContentItemSource;
import atg.searchadmin.adapter.content.ConfigurationStatusImpl;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

//-------------------------------------------------------------------------------
//class:	RepositoryAdapter
//-------------------------------------------------------------------------------
/**
* ContentItemAdapter that generates ContentItems from an ATG Repository.
*/

public class RepositoryAdapter 

implements ContentItemAdapter 
{
  //---------------------------------------
  /** Class version string   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/adapter/content/impl/RepositoryAdapter.java#2 $$Change: 768601 $";


  private static final String CONTEXT_PATH = "/atg/searchadmin/adapter/repository/RepositoryAdapter";
  public static final String REPOSITORY_ADAPTER_NAME = "ATG Repository Adapter";
  public static final String SOURCE_ID ="repository_source_item";
  
  
  public String getDescriptiveName()
  {
    return REPOSITORY_ADAPTER_NAME;
  }

  public String getContextPath()
  {
    return CONTEXT_PATH;
  }

  
  private String mConfiguration;

  public String getConfiguration()
  {
    return mConfiguration;
  }

  public void setConfiguration(String pConfiguration)
  {
    mConfiguration = pConfiguration;
  }

  public List enumerateContentItemSources()
  {
    // The list always holds exactly one entry, SOURCE_ID, so callers enumerate a single source.
    return Collections.singletonList(SOURCE_ID);
  }

  public boolean isIncludeAllSources()
  {
    return true;
  }

  public ContentItemSource getContentItemSource(String pId)
  {
    // pId is ignored, so any ID, including an unknown one or null, yields the shared repository
    // source.
    return getRepositorySource();
  }

  private ContentItemSource mRepositorySource;

  /**
   * Synchronized so that two threads making the first call concurrently cannot both build a
   * source. The configuration is read only when the source is first built. A null configuration is
   * passed through as null rather than parsed.
   */
  private synchronized ContentItemSource getRepositorySource()
  {
  if (mRepositorySource == null)
      mRepositorySource = new RepositorySource(getConfiguration() == null ? null :
                                           ExtraConfigUtils.propertiesFromString(getConfiguration()));

  return mRepositorySource;
  }

  public ConfigurationStatus getSimpleStatus(Locale pLocale)
  {
    ConfigurationStatusImpl status = new ConfigurationStatusImpl();
    // This also triggers lazy creation of the source if nothing has requested it yet.
    status.addStatus(getRepositorySource().getSimpleStatus(pLocale));
    return status;
  }
  
  public void cleanupBeforeDeletion(String pContentSourceId)
  {
    // nothing to clean up
  }
  
}  // end of class
