/*
 * Exposes a topic set as a customization item. acquireCustomizations exports the set to XML, sends
 * it to the session in an AddTopic command and throws a detailed AdapterException when the
 * response is not EDone. The export looks the set up by its name, while getId returns the set's
 * id. The display name, language and description are read from the wrapped set, so those accessors
 * need it to be set.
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
import atg.search.adapter.loader.command.AddTopic;
import atg.searchadmin.repository.beans.TopicSet;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.TopicSetNotFoundException;

import java.io.IOException;

public class LocalTopicSetItem 
	implements CustomizationItem
{
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/" +
		"adapter/customization/LocalTopicSetItem.java#2 $$Change: " +
		"768601 $";
	
  private TopicSet mTopicSet;
  private TopicService mTopicService;

  public TopicSet getTopicSet() {
    return mTopicSet;
  }

  public void setTopicSet(TopicSet pTopicSet) {
    mTopicSet = pTopicSet;
  }

  public TopicService getTopicService() {
    return mTopicService;
  }

  public void setTopicService(TopicService pTopicService) {
    mTopicService = pTopicService;
  }

  public LocalTopicSetItem(TopicSet pTopicSet, TopicService pTopicService) {
    setTopicSet(pTopicSet);
    setTopicService(pTopicService);
  }

	public AcquireSessionStatus acquireCustomizations(AcquireSession pSession)
  throws AdapterException {
		AddTopic command = new AddTopic();
    command.getSpecificSearchEngineRequest().setFileContent(getXmlAsString());
		LoaderCommandResponse response = pSession.processCommand(command);
		// The failure message names the command, the topic set id, and the expected and actual
		// response codes, then adds the command's full string form.
		if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
	    	throw new AdapterException("Command " + command.getCommandName() +
	    			                   " did not complete for topic set '" + getId() +
	    			                   "\nExpected response status " + LoaderCommandResponseCode.EDone +
	    			                   ".  Actual response status was " + response.getResponseCode() +
	    			                   "\nCommand: " + command);
		}
		return AcquireSessionStatus.EDone;		
	}

	protected String getXmlAsString() throws AdapterException {
		String xml = null;
		// With no topic set, the export is skipped and null is returned.
		if (getTopicSet() != null) {
			try {
				// The service is given the set's name rather than its id, so a
				// TopicSetNotFoundException here comes from a lookup by name.
				xml = getTopicService().exportTopicSetToXmlString(getTopicSet().getName(), true, false);
			} catch (TopicSetNotFoundException e) {
				throw new AdapterException(e);
			} catch (XMLWriterException e) {
				throw new AdapterException(e);
			} catch (IOException e) {
				throw new AdapterException(e);
			}
		}
		return xml;
	}

	public String getDisplayName() {
		return getTopicSet().getName();
	}

	public String getLanguage() {
    return getTopicSet().getLanguage();
  }

	public String getId() {
		return getTopicSet().getId();
	}

	public CustomizationType getCustomizationType() {
		return CustomizationType.TOPIC_SET;
	}

	/**
	 * A constant 0 rather than the set's modification time.
	 */
	public long getTimestamp() {
		return 0;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("LocalTopicSetItem [id,");
		buf.append(getId()).append("][displayName,");
		buf.append(getDisplayName()).append("]");
		return buf.toString();
	}

  public String getDescription() 
  {
    return getTopicSet().getDescription();
  }
  
}
