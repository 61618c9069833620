/*
 * Exposes a term dictionary as a customization item. acquireCustomizations asks the dictionary
 * service to export the dictionary by id as XML, sends that text to the session in a LoadTerms
 * command and accepts only an EDone response, throwing AdapterException on any other. The id,
 * name, language and description accessors read from the wrapped dictionary, so they need it to be
 * set.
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
import atg.search.adapter.loader.command.LoadTerms;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.io.IOException;

public class LocalTermDictionaryItem implements CustomizationItem
{
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/" +
    "adapter/customization/LocalTermDictionaryItem.java#2 $$Change: " +
    "768601 $";

  private TermDictionary mTermDictionary;
  private TermDictionaryService mTermDictionaryService;

  public TermDictionary getTermDictionary() {
    return mTermDictionary;
  }

  public void setTermDictionary(TermDictionary pTermDictionary) {
    mTermDictionary = pTermDictionary;
  }

  public TermDictionaryService getTermDictionaryService() {
    return mTermDictionaryService;
  }

  public void setTermDictionaryService(TermDictionaryService pTermDictionaryService) {
    mTermDictionaryService = pTermDictionaryService;
  }

  public LocalTermDictionaryItem(TermDictionary pTermDictionary,
                         TermDictionaryService pTermDictionaryService)
  {
    setTermDictionary(pTermDictionary);
    setTermDictionaryService(pTermDictionaryService);
  }

	protected String getXmlAsString()
	throws AdapterException
	{
    String xml = null;
		// A null dictionary skips the export and yields null.
		if (getTermDictionary() != null) {
      try {
        xml = getTermDictionaryService().exportTermDictionaryToString(getTermDictionary().getId());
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
		return getTermDictionary().getId();
	}

	public String getDisplayName() {
		return getTermDictionary().getName();
	}

	public String getLanguage() {
		return getTermDictionary().getLanguage();
	}

	public CustomizationType getCustomizationType() {
		return CustomizationType.DICTIONARY;
	}

	public AcquireSessionStatus acquireCustomizations(AcquireSession pSession)
	throws AdapterException
	{
		LoadTerms command = new LoadTerms();
		// getXmlAsString runs while the command is being built, so an export failure is thrown
		// before the session sees any command.
		command.getSpecificSearchEngineRequest().setFileContent(getXmlAsString());
		LoaderCommandResponse response = pSession.processCommand(command);
		// The item is reported done only when the session answers EDone. Any other code throws
		// AdapterException carrying the command's string form.
		if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
			throw new AdapterException("Command "+command+" failed");
		}
		return AcquireSessionStatus.EDone;
	}

	/**
	 * Fixed at 0; the dictionary's modification time is not consulted.
	 */
	public long getTimestamp() {
		return 0;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("LocalTermDictionaryItem [id,");
		buf.append(getId()).append("][displayName,");
		buf.append(getDisplayName()).append("]");
		return(buf.toString());
	}

  public String getDescription() 
  {
	return getTermDictionary().getDescription();
  }

}
