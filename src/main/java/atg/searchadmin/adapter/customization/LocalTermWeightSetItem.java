/*
 * Exposes a term weight set as a customization item. acquireCustomizations exports the set to XML,
 * puts it in a LoadStopWords command along with the set's language and sends it through the
 * session. Any response other than EDone is treated as an AdapterException. The set's language is
 * kept as a string and is turned into a Language object only when the command is built. The id,
 * name, language and description accessors read from the wrapped set.
 */
package atg.searchadmin.adapter.customization;

import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.LoadStopWords;
import atg.search.routing.utils.Language;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.io.IOException;

public class LocalTermWeightSetItem implements CustomizationItem
{
  public static final String CLASS_VERSION =
         "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/" +
         "adapter/customization/LocalTermWeightSetItem.java#2 $$Change: " +
         "768601 $";

  private TermWeightSet mTermWeightSet;
  private TermWeightsService mTermWeightsService;

  public TermWeightSet getTermWeightSet() {
    return mTermWeightSet;
  }

  public void setTermWeightSet(TermWeightSet pTermWeightSet) {
    mTermWeightSet = pTermWeightSet;
  }

  public TermWeightsService getTermWeightsService() {
    return mTermWeightsService;
  }

  public void setTermWeightsService(TermWeightsService pTermWeightsService) {
    mTermWeightsService = pTermWeightsService;
  }

  public LocalTermWeightSetItem(TermWeightSet pTermWeightSet,
                                TermWeightsService pTermWeightsService)
  {
    setTermWeightSet(pTermWeightSet);
    setTermWeightsService(pTermWeightsService);
  }

  public AcquireSessionStatus acquireCustomizations(AcquireSession pSession)
  throws AdapterException {
		LoadStopWords command = new LoadStopWords();
		// The XML is exported before the language is resolved, so an export failure stops the call
		// before any conversion runs.
		command.getSpecificSearchEngineRequest().setFileContent(getXmlAsString());
    // Unlike getXmlAsString, this reads from the set without a null check, so acquiring needs a
    // non-null set.
    String language = getTermWeightSet().getLanguage();
    // ConversionUtils receives the language string, the target class and the session. Its result
    // is cast to Language and set on the same request that carries the XML.
    Language languageObj = (Language) ConversionUtils.convertStringValue(language, Language.class, pSession);
    command.getSpecificSearchEngineRequest().setLanguage(languageObj);
		LoaderCommandResponse response = pSession.processCommand(command);
		// Any code but EDone throws AdapterException naming the command.
		if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
			throw new AdapterException("Command "+command+" failed");
		}
		return AcquireSessionStatus.EDone;
  }

	protected String getXmlAsString()
	throws AdapterException
	{
		String xml = null;
		// Without a set, no export happens and null is returned.
		if (getTermWeightSet() != null)
    {
			try {
        xml = getTermWeightsService().exportTermWeightSetToString(getTermWeightSet().getId());
			} catch (ItemNotFoundException e) {
				throw new AdapterException(e);
			} catch (XMLWriterException e) {
				throw new AdapterException(e);
			} catch (IOException e) {
				throw new AdapterException(e);
			}
		}
		return xml;
	}

	public String getId() {
		return getTermWeightSet().getId();
	}

	public String getDisplayName() {
		return getTermWeightSet().getName();
	}

  public String getLanguage() {
    return getTermWeightSet().getLanguage();
  }

	public CustomizationType getCustomizationType() {
		return CustomizationType.TERM_WEIGHTS;
	}

	/**
	 * Always 0; no modification time is reported for the set.
	 */
	public long getTimestamp() {
		return 0;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("LocalTermWeightSetItem [id,");
		buf.append(getId()).append("][displayName,");
		buf.append(getDisplayName()).append("]");
		return(buf.toString());
	}

  public String getDescription() 
  {
    return getTermWeightSet().getDescription();
  }

}
