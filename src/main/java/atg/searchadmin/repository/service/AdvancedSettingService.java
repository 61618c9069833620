package atg.searchadmin.repository.service;

import atg.core.util.StringUtils;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.ExtraConfigHolder;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;
import atg.searchadmin.utils.ExtraConfigUtils;

import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

/**
 * Stores the free-form advanced setting text in an ExtraConfig attached to an ExtraConfigHolder.
 * The blank text and the absent config are treated as the same state.
 */
public class AdvancedSettingService
  extends SearchAdminService
{
public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/AdvancedSettingService.java#2 $$Change: 768601 $";

  /**
   * Returns the advanced setting for the given contextual item.
   *
   * @return the setting, or an empty string if there is none.
   */
  public String getAdvancedSetting(ExtraConfigHolder pExtraConfigHolder){
      // A holder without an ExtraConfig and a config whose text is null both read as the empty
      // string, so callers never receive null.
      String advSetting = null;
      if(pExtraConfigHolder.getExtraConfig() != null) {
          advSetting = pExtraConfigHolder.getExtraConfig().getConfiguration();
      }
      return (advSetting == null) ? "" : advSetting;
  }

  public Properties getAdvancedSettingAsProperties(ExtraConfigHolder pExtraConfigHolder) {
      String advSetting = null;
      if(pExtraConfigHolder.getExtraConfig() != null) {
          advSetting = pExtraConfigHolder.getExtraConfig().getConfiguration();
      }
      // With no text, an empty Properties is returned without parsing. Only non-null text is
      // passed to ExtraConfigUtils.
      return (advSetting == null) 
              ? new Properties()
              : ExtraConfigUtils.propertiesFromString(advSetting);
  }
  
  /**
   * Updates the advanced setting of the <code>pExtraConfigHolder</code> with new value for 
   * the <code>pName</code> setting with <code>pValue</code> value.
   * 
   * @param pExtraConfigHolder holder to update
   * @param pName setting to update
   * @param pValue new setting value
   * @throws CreateException
   */
  public void updateAdvancedSetting(ExtraConfigHolder pExtraConfigHolder, String pName, String pValue)
              throws CreateException {    
      // The whole setting string is reread, one property is changed, and the whole string is
      // stored back through setAdvancedSetting.
      String advSettings = getAdvancedSetting(pExtraConfigHolder);
      advSettings = ExtraConfigUtils.setPropertyToPropertiesString(advSettings, pName, pValue);
      setAdvancedSetting(pExtraConfigHolder, advSettings);
  }
  
  
  /**
   * Sets the advanced setting for the given contextual item.
   */
  public void setAdvancedSetting(ExtraConfigHolder pExtraConfigHolder, String pConfiguration)
  throws CreateException{
      setAdvancedSetting(getRepositoryHomes(), pExtraConfigHolder, pConfiguration);
  }

  /**
   * Sets the advanced setting for the given contextual item.
   */
  public void setAdvancedSetting(ExtraConfigHolder pExtraConfigHolder, Properties pConfiguration)
  throws CreateException{
      setAdvancedSetting(getRepositoryHomes(), pExtraConfigHolder, ExtraConfigUtils.stringFromProperties(pConfiguration));
  }
  
  /**
   * Sets the advanced setting for the given contextual item.
   * This methods does not commit the Homes transaction.
   */
  public void setAdvancedSetting(SearchAdminRepositoryHomes pHomes, ExtraConfigHolder pExtraConfigHolder, String pConfiguration)
    throws CreateException{
    ExtraConfig config = pExtraConfigHolder.getExtraConfig();
    // Blank text means no config. A config is created only when there is none and the text is
    // non-blank, and an existing config is removed when the new text is blank.
    if(config == null && !StringUtils.isBlank(pConfiguration)){
      config = pHomes.getExtraConfigHome().create();
    } else if(config != null && StringUtils.isBlank(pConfiguration)){
      try {
        // If removal throws, config stays non-null, so the blank text is still written into it
        // below and the holder keeps the link.
        pHomes.getExtraConfigHome().remove( config );
        config = null;
      } catch (RemoveException e) {
        // ignore - the config is kept and given the blank value below
      }
    }
    if(config != null) {
        config.setConfiguration(pConfiguration);
        config.writeInstance();
    }

    // The holder is always written, even when config is null, so a removal is reflected on the
    // holder too.
    pExtraConfigHolder.setExtraConfig(config);
    pExtraConfigHolder.writeInstance();
  }
}
