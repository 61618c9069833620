/*
 * Wraps a query rule set and the service that exports it as one customization item. When an
 * acquire session asks for customizations, acquireCustomizations gets the set's XML from
 * getXmlAsString, puts that text into a LoadQueryRule command and passes the command to the
 * session. A response code other than EDone becomes an AdapterException; otherwise the session is
 * told this item is done. The id, name and description accessors read straight from the wrapped
 * set.
 */
package atg.searchadmin.adapter.customization;

import atg.core.exception.ContainerRuntimeException;
import atg.dtm.TransactionDemarcationException;
import atg.repository.search.indexing.XMLWriterException;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.LoadQueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.io.IOException;

public class LocalQueryRuleSetItem implements CustomizationItem
{
  public static final String CLASS_VERSION = 
         "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/" +
         "adapter/customization/LocalQueryRuleSetItem.java#3 $$Change: " +
         "788278 $";

  /**
   * The set to export. getId, getDisplayName, getDescription and toString call methods on it
   * without a null check, so they need it to be set.
   */
  private QueryRuleSet mQueryRuleSet;
  private QueryRuleService mQueryRuleService;

  public QueryRuleSet getQueryRuleSet() {
    return mQueryRuleSet;
  }

  public void setQueryRuleSet(QueryRuleSet pQueryRuleSet) {
    mQueryRuleSet = pQueryRuleSet;
  }

  public QueryRuleService getQueryRuleService() {
    return mQueryRuleService;
  }

  public void setQueryRuleService(QueryRuleService pQueryRuleService) {
    mQueryRuleService = pQueryRuleService;
  }

  public LocalQueryRuleSetItem(QueryRuleSet pQueryRuleSet,
                               QueryRuleService pQueryRuleService)
  {
    setQueryRuleSet(pQueryRuleSet);
    setQueryRuleService(pQueryRuleService);
  }

  public AcquireSessionStatus acquireCustomizations(AcquireSession pSession)
      throws AdapterException
  {
    LoadQueryRule command = new LoadQueryRule();
    // The XML is exported before the session is contacted, so an export failure is thrown before
    // any command is sent.
    command.getSpecificSearchEngineRequest().setFileContent(getXmlAsString());
    LoaderCommandResponse response = pSession.processCommand(command);
    // Any response code other than EDone stops the call with an AdapterException whose message
    // includes the command's string form.
    if (response.getResponseCode() != LoaderCommandResponseCode.EDone) {
      throw new AdapterException("Command " + command + " failed");
    }
    return AcquireSessionStatus.EDone;
  }

  protected String getXmlAsString()
      throws AdapterException
  {
    String xml = null;
    // With no set, the service is not called and null is returned.
    if (getQueryRuleSet() != null) {
      try {
        xml = getQueryRuleService().exportQueryRuleSetToString(getQueryRuleSet().getId(), true, true);
      } catch (TransactionDemarcationException e) {
        throw new ContainerRuntimeException(e);
      } catch (ItemNotFoundException e) {
        throw new ContainerRuntimeException(e);
      } catch (XMLWriterException e) {
        throw new AdapterException(e);
      } catch (IOException e) {
        throw new AdapterException(e.getMessage(), e);
      }
    }
    return xml;
  }

  public String getId() {
    return getQueryRuleSet().getId();
  }

  public String getDisplayName() {
    return getQueryRuleSet().getName();
  }

  public CustomizationType getCustomizationType() {
    return CustomizationType.QUERY_RULES;
  }

  /**
   * Always 0, so this item reports no modification time.
   */
  public long getTimestamp() {
    return 0;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("LocalQueryRuleSetItem [id,");
    buf.append(getId()).append("][displayName,");
    buf.append(getDisplayName()).append("]");
    return(buf.toString());
  }

  public String getDescription() 
  {
    return getQueryRuleSet().getDescription();
  }
  

}
