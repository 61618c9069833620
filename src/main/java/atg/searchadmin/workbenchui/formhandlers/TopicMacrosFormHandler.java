package atg.searchadmin.workbenchui.formhandlers;

import atg.dtm.TransactionDemarcationException;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.exception.DuplicateTopicException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;
import atg.searchadmin.repository.service.exception.TopicIdNotFoundException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * 
 * This TopicMacrosFormHandler is to handle edition of topic macros.
 * 
 */
public class TopicMacrosFormHandler extends MacrosEditFormHandler 
{

  /**
   * This is version of this class
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TopicMacrosFormHandler.java#2 $$Change: 768601 $";

  /**
   * Name of parameter that stores ID of TOPIC.
   */
  private static final String TOPIC_ID_PARAMETER_NAME = "topicId";

  /**
   * Loads the macros of the topic into the macro beans list.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) 
  {
    // get parameters
    String topicId = (String) pParams.get(TOPIC_ID_PARAMETER_NAME);

    // put macros from existed expression into macro beans list
    try {
      // A missing topic becomes CriticalUIException. initialize declares no checked exceptions, so
      // that type must be unchecked.
      TopicService topicService = getTopicService();
      initMacros(topicService.findTopicById(topicId).getMacros());
      // Sorted right after loading so the list starts in MacroComparator order, the same order
      // tableOnSort applies.
      Collections.sort(getMacroBeans(), new MacroComparator());
    } catch (TopicIdNotFoundException ie) {
      throw new CriticalUIException(ie);
    }

    // This runs only when the topic was found. handleSaveMacros saves against this id.
    setId(topicId);
  }

  /**
   * Save all macros for specified topic. As macro expression we store Search
   * Expression.
   *
   * @param pRequest
   *          - servlet's request
   * @param pResponse
   *          - servlet's response
   * @return false
   * @throws IOException
   *           - if IOException occurred during processing of this method
   * @throws ServletException
   *           - if ServletException occurred during processing of this method
   * @throws CreateException
   *           - if a create exception occurred
   * @throws TransactionDemarcationException - on transaction failure
   * @throws MissingRequiredPropertyException
   *           - if missing required property exception occurred
   */
  @Override
  public boolean handleSaveMacros(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException, CreateException, MissingRequiredPropertyException, TransactionDemarcationException 
  {    
    // On failed validation the error page is shown and processing stops.
    if (!validate(pRequest, pResponse)) 
    {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try 
    {
      // Macros are written through getCustomTopicService, while initialize reads through
      // getTopicService.
      getCustomTopicService().saveMacros(getId(), getMacroBeans());
      
    } 
    catch (DuplicateTopicException e) 
    {
      // A duplicate topic is only logged. No message is added for the user before the error
      // redirect.
      if (isLoggingError())
      {
        logError("DuplicateTopicException occurs during saving topic with new macros.");
      }
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    catch (ItemNotFoundException e) 
    {
      // The topic is gone, so the user goes to the parent link, built with the inverse of
      // isUseForwards().
      getMessages(pRequest).addErrorUpdateMessage(e);
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
      return false;
    }
    
    //Format successURL page
    getMessages(pRequest).setConfirmUpdatedTitleMessage("confirm_object.macros");
    // The title and the link label both use the "confirm_object.macros" key.
    getMessages(pRequest).setConfirmUpdatedLinkLabelMessage("confirm_object.macros");
    
    // The localized object name is inserted into the "confirm_message.item.updated" message.
    String updateObject = 
      getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), "confirm_object.macros");
    getMessages(pRequest).addConfirmMessage("confirm_message.item.updated", new String[] {updateObject});
    
    redirectOrForward(pRequest, pResponse, getSuccessURL());

    return false;
  }

  /**
   * Handle table sorting.
   * 
   * @param pRequest - servlet request
   * @param pResponse - servlet response
   * @throws IOException - IOException
   * @throws ServletException - ServletException
   */
  @Override
  protected void tableOnSort(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException 
  {
    // Re-sorting always uses MacroComparator and then redirects to the error URL, not the success
    // URL.
    Collections.sort(getMacroBeans(), new MacroComparator());
    redirectOrForward(pRequest, pResponse, getErrorURL());
  }
}
