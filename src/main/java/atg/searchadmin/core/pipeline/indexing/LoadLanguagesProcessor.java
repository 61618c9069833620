package atg.searchadmin.core.pipeline.indexing;

import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.AddLanguages;
import atg.search.routing.command.indexing.LanguageLoad;
import atg.search.routing.command.indexing.LanguageLoadParser;
import atg.searchadmin.core.IndexLoaderException;
import atg.searchadmin.core.IndexingSessionImpl;
import atg.searchadmin.repository.service.CustomizationItemInfo;
import atg.xml.NonCombiningXMLFile;
import atg.xml.XMLFileException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The LoadLanguagesProcessor is responsible for acquiring the
 * Language configurations
 * The implementation extends LoadCustomizationsProcessor, but overrides executeCustomizationType
 * so that if there are no languages, then default language data from searchadmin is loaded.
 * 
 * The default language data is read from the
 * "defaultLanguageLoadFile"
 * 
 */
public class LoadLanguagesProcessor
  extends LoadCustomizationsProcessor {
  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/indexing/LoadLanguagesProcessor.java#2 $$Change: 768601 $";

  //-------------------------------------
  // properties
  //-------------------------------------
  
  // DefaultLanguageLoadFile
  private NonCombiningXMLFile mDefaultLanguageLoadFile;
  
  /**
   * Holds the XML with the default languages that are added when load-latest finds no language
   * items.
   */
  public NonCombiningXMLFile getDefaultLanguageLoadFile() {
    return mDefaultLanguageLoadFile;
  }
  
  public void setDefaultLanguageLoadFile(NonCombiningXMLFile pDefaultLanguageLoadFile) {
    mDefaultLanguageLoadFile = pDefaultLanguageLoadFile;
  }
  
  //-------------------------------------
  // methods
  //-------------------------------------
  
  /**
   * Execute a customization type.
   *
   * @param pSession   The indexing session.
   * @param pType      The customization type to be executed.
   * @param pLoadLatest  true if loading latest customization items; false if
   *                     replaying the cache.
   */
  @Override
  protected int executeCustomizationType(IndexingSessionImpl pSession,
                                CustomizationType pType, boolean pLoadLatest)
    throws IndexLoaderException {
    // If the list of languages is empty, then we add a standard list of languages
    
    int languagesCount = super.executeCustomizationType(pSession, pType, pLoadLatest);
    
    // Defaults are added only in load-latest mode. In replay mode the count is always 0, and this
    // check keeps defaults from being stacked on top of the replayed cache. By this point the
    // parent call has already sent FinishCustomizationType.
    if ((0 == languagesCount) && pLoadLatest) {
      AddLanguages addLanguageCommand = new AddLanguages();
      // The default file is parsed before the command is sent, so a read or parse failure throws
      // before anything reaches the loader.
      addLanguageCommand.setLanguageLoad(getDefaultLanguageConfiguration(pSession));
      try
      {
        LoaderCommandResponse addLanguageResponse =
          pSession.submitCommand(addLanguageCommand);
        // Any response other than EDone fails the step, just as a thrown SearchAdminException
        // does.
        if (addLanguageResponse.getResponseCode() != LoaderCommandResponseCode.EDone)
          throw new IndexLoaderException("AddLanguages failed");
      }
      catch (SearchAdminException e)
      {
        throw new IndexLoaderException("Adding language failed: " + e.getMessage(), e);
      }
      
    }
    
    return languagesCount;
  }
    
  //-------------------------------------
  /**
   * A method to normalize the language customizations
   * checks if type is LANGUAGE_CONFIGURATION
   * and if so, basically only processes the first item found
   *
   * @param pType      The customization type to be executed.
   * @param pCustomizationItemInfos The actual list of customizations to be executed
   * @param pMode      The AcquireSessionMode to be used on the AcquireSession.
   *
   * @return true is the customization list was valid and was processed
   * @throws  atg.searchadmin.core.IndexLoaderException
   **/
  @Override
  protected boolean executeCustomizationList(IndexingSessionImpl pSession,
     CustomizationType pType,
     List<CustomizationItemInfo> pCustomizationItemInfos,
     AcquireSessionMode pMode)
          throws IndexLoaderException
  {
    List<CustomizationItemInfo> customizationItemInfos = pCustomizationItemInfos;
    
    // For LANGUAGE_CONFIGURATION only the first item is executed: a list of three runs one. Other
    // types are passed through unchanged.
    if (CustomizationType.LANGUAGE_CONFIGURATION.equals(pType))
    {
      // If it's not the first one, ditch
      customizationItemInfos = new ArrayList<CustomizationItemInfo>(1);
      if (pCustomizationItemInfos != null && pCustomizationItemInfos.size() > 0)
      {
        customizationItemInfos.add(pCustomizationItemInfos.get(0));
      }
    }
    return super.executeCustomizationList(pSession, pType, customizationItemInfos, pMode);
  }
  
  //-------------------------------------
  /**
   * Utility to get the default languageConfiguration
   */
  private LanguageLoad getDefaultLanguageConfiguration(IndexingSessionImpl pSession)
    throws IndexLoaderException {
    try
      {
        
        // The whole file is read into memory and parsed again on every call; the result is not
        // kept.
        byte[] bytes = getDefaultLanguageLoadFile().getAsBytes();
        LanguageLoad ll =
          LanguageLoadParser.parseLanguageConfig(
            new ByteArrayInputStream(bytes)
          );
        vlogDebug("[{0}] Default loadLanguage command {1}",
                     new Object[]{pSession, ll});
        return ll;
        
      }
    catch (ParserConfigurationException e)
      {
        // All four checked exceptions are wrapped the same way, so callers only ever see
        // IndexLoaderException.
        throw new IndexLoaderException(e);
      }
    catch (XMLFileException e)
      {
        throw new IndexLoaderException(e);
      }
    catch (IOException e)
      {
        throw new IndexLoaderException(e);
      }
    catch (SAXException e)
      {
        throw new IndexLoaderException(e);
      }
  }
  
}
