package atg.searchadmin.adminui.formhandlers;

import atg.droplet.DropletFormException;
import atg.droplet.TransactionalFormHandler;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.adminui.navigation.NavigationStateComponent;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomTopicService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.QueryRuleService;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.SearchAnalysisOptionsService;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.TopicService;
import atg.searchadmin.repository.service.TopicServiceFactory;
import atg.searchadmin.utils.LocalizationHelper;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.apache.commons.validator.ValidatorException;

/**
 * Base FormHandler for SearchAdmin GUI.
 * <p/>
 * Provides some common methods for all other FormHandlers, like success and error URLs accessors, access to services, etc.
 * 
 * $Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchAdminFormHandler.java#2 $$
 */
public class SearchAdminFormHandler extends TransactionalFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchAdminFormHandler.java#2 $$Change: 768601 $";

  /**
   * Special URL values resolved in redirectOrForward: "same" reloads the current navigation node,
   * and "back" goes to the previous one.
   */
  public static final String URL_SAME = "same";
  public static final String URL_BACK = "back";

  /**
   * Path to MessageResources nucleus component.
   */
  private static final String MESSAGE_RESOURCES_NUCLEUS_PATH = "/atg/searchadmin/adminui/validator/MessageResources";

  /**
   * Path to Messages nucleus component.
   */
  private static final String MESSAGES_RESOURCES_NUCLEUS_PATH = "/atg/searchadmin/adminui/validator/Messages";

  /**
   * Path to NavigationStateComponent nucleus component.
   */
  private static final String NAVIGATION_STATE_COMPONENT_PATH = "/atg/searchadmin/adminui/navigation/NavigationStateComponent";

  private static final String ACCEPT_HEADER = "Accept";
  
  /** Page that can be used as response for AJAX requests */
  private static final String AJAX_RESPONSE_JSP = "/templates/ajax_response.jsp";
  
  /** Page that can be used as response for multipart/form-data AJAX requests */
  private static final String AJAX_RESPONSE_MULTIPART_JSP = "/templates/ajax_response_multipart.jsp";
  
  /**
   * Name of the parameter to include in the JSON result JSP
   */
  public static final String JSON_RESULT_JSP_PARAMETER = "url";
  
  /**
   * Request attribute telling the popup page what to do after the action, such as "refresh" or
   * "close".
   */
  private static final String KEY_POPUP_ACTION = "popupAction";
  
  /**
   * Slash symbol. Used as a prefix for local urls.
   */
  private static final char SLASH_RIGHT = '/';
    
  /**
   * URL to which we should redirect or forward after successful execution of any handle Method.
   */
  private String mSuccessURL = URL_BACK;

  /**
   * @return the mSuccessURL
   */
  public String getSuccessURL() {
    return mSuccessURL;
  }

  /**
   * @param pSuccessURL
   *          the mSuccessURL to set
   */
  public void setSuccessURL(String pSuccessURL) {
    mSuccessURL = pSuccessURL;
  }

  /**
   * URL to which we should redirect or forward after action if from value equals some special value.
   */
  private String mSuccessAlternativeURL;

  /**
   * @return the mSuccessAlternativeURL
   */
  public String getSuccessAlternativeURL() {
    return mSuccessAlternativeURL;
  }

  /**
   * @param pSuccessAlternativeURL the mSuccessAlternativeURL to set
   */
  public void setSuccessAlternativeURL(String pSuccessAlternativeURL) {
    mSuccessAlternativeURL = pSuccessAlternativeURL;
  }
  
  /**
   * URL to which we should redirect or forward after process action failed.
   */
  private String mErrorURL = URL_SAME;

  /**
   * @return the mErrorURL
   */
  public String getErrorURL() {
    return mErrorURL;
  }

  /**
   * @param pErrorURL
   *          the mErrorURL to set
   */
  public void setErrorURL(String pErrorURL) {
    this.mErrorURL = pErrorURL;
  }
  

  /**
   * Flag shows that initialization for form fields is needed or not.
   */
  private boolean mNeedInitialization = true;

  /**
   * @return the mNeedInitialization
   */
  public boolean isNeedInitialization() {
    return mNeedInitialization;
  }

  /**
   * @param pNeedInitialization
   *          the mNeedInitialization to set
   */
  public void setNeedInitialization(boolean pNeedInitialization) {
    mNeedInitialization = pNeedInitialization;
  }
  
  /**
   * popup flag gets from the request.
   */
  private boolean mPopup = false;
  
  /**
   * @return the mPopup
   */
  public boolean isPopup() {
    return mPopup;
  }

  /**
   * @param pPopup the mPopup to set
   */
  public void setPopup(boolean pPopup) {
    this.mPopup = pPopup;
  }

  /**
   * Get the ContentService
   */
  protected ContentService getContentService() {
    return ServiceFactory.getInstance().getContentService();
  }

  /**
   * Get the QueryRuleService
   */
  protected QueryRuleService getQueryRuleService() {
    return CustomizationsServiceFactory.getInstance().getQueryRuleService();
  }

  /**
   * Get the RefinementConfigService
   */
  protected RefinementConfigService getRefinementConfigService() {
    return CustomizationsServiceFactory.getInstance().getRefinementConfigService();
  }

  /**
   * Get the RoutingSystemService
   */
  protected RoutingSystemService getRoutingSystemService() {
    return ServiceFactory.getInstance().getRoutingSystemService();
  }

  /**
   * Get the SearchProjectService
   */
  protected SearchProjectService getSearchProjectService() {
    return ServiceFactory.getInstance().getSearchProjectService();
  }

  /**
   * Get the CustomTopicService
   */
  public CustomTopicService getCustomTopicService() {
    return CustomizationsServiceFactory.getInstance().getCustomTopicService();
  }

  /**
   * Get the SyncService
   */
  protected SyncService getSyncService() {
    return ServiceFactory.getInstance().getSyncService();
  }

  /**
   * get the TextProcessingOptionsService
   */
  protected TextProcessingOptionsService getTextProcessingOptionsService() {
    return CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
  }
  
  /**
   * Get the SearchAnalysisOptionsService
   */
  protected SearchAnalysisOptionsService getSearchAnalysisOptionsService() {
    return CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService();
  }
  
  
  /**
   * Get the TopicService for current project
   */
  protected TopicService getTopicService() {
    return TopicServiceFactory.getInstance().getTopicService();
  }
  
  /**
   * Return the locale of the user's session.
   * @return the Locale from the user's session
   */
  protected Locale getUserLocale(){
    return LocalizationHelper.getInstance().getUserLocale();
  }
  
  /**
   * Defaults the popup action to "refresh" unless a caller has already set one, such as "close".
   * Then applies the AJAX checks.
   */
  @Override
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL) throws IOException,
        ServletException {
    if (isPopup() && (pRequest.getAttribute(KEY_POPUP_ACTION) == null)) {
      pRequest.setAttribute(KEY_POPUP_ACTION, "refresh"); // refresh should be set by default in popup mode
    }
    redirectOrForward(pRequest, pResponse, pURL, true);
  }

  @Override
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws DropletFormException {
    // In popup mode, errors raised while form values are being set are sent to the AJAX response
    // page instead of a full page.
    if (isPopup()) { // for non AJAX calls
      pRequest.setAttribute("atg.searchadmin.adminui.navigation.ErrorHandlerServlet.redirectURL", AJAX_RESPONSE_JSP);
    }
    return super.beforeSet(pRequest, pResponse);
  }
  
  @Override
  public void handleFormException(DropletFormException pException, DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) {
    // A generic error message is added on top of whatever the parent records for the exception.
    super.handleFormException(pException, pRequest, pResponse);
    getMessages(pRequest).addErrorMessage("error_message.unexpected");
  }

  /**
   * Process cancel operation: reset NavigationComponent.
   * 
   * @param pRequest
   *          DynamoHttpServletRequest
   * @param pResponse
   *          DynamoHttpServletResponse
   * @return boolean
   * @throws ServletException
   *           ServletException
   * @throws IOException
   *           IOException
   */
  public boolean handleCancel(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // Forces field initialization on the next display, so values from the cancelled edit are not
    // shown again.
    setNeedInitialization(true);
    NavigationStateComponent nsc = getNavigationStateComponent(pRequest);
    String cancelUrl = nsc.back().getLink();
    // With no previous link, the method returns true and the request continues without a redirect.
    if (cancelUrl != null) {
      // perform redirection
      redirectOrForward(pRequest, pResponse, cancelUrl);
      return false;
    }
    return true;
  }

  /**
   * Resolves the Messages component from the request.<br>
   * 
   * @param pRequest
   *          - DynamoHttpServletRequest object.
   * @return Messages - the Messages component.
   */
  public Messages getMessages(DynamoHttpServletRequest pRequest) {
    // Returns null if resolution fails and there is no inactive transaction to retry in.
    Messages messages = null;
    try {
      messages = (Messages) pRequest.resolveName(MESSAGES_RESOURCES_NUCLEUS_PATH);
    } catch (Exception ex) {
      if (isLoggingWarning()) {
        logWarning("Transaction of the current action is not active.");
      }
      // Resolution failed. If a current transaction exists but is not active, the lookup is
      // retried inside a new demarcation.
      try {
        TransactionManager transactionManager = getRoutingSystemService().getTransactionManager();
        Transaction transaction = transactionManager.getTransaction();
        if (transaction != null) {
          int status = transaction.getStatus();
          if (status != Status.STATUS_ACTIVE) {
            TransactionDemarcation td = new TransactionDemarcation();
            td.begin(transactionManager, 1);
            messages = (Messages) pRequest.resolveName(MESSAGES_RESOURCES_NUCLEUS_PATH);
            td.end();
          }
        }
      } catch (SystemException e) {
        if (isLoggingError()) {
          logError(e);
        }
      } catch (TransactionDemarcationException e) {
        if (isLoggingError()) {
          logError(e);
        }
      }
    }
    return messages;
  }
  
//Empty implementation for initialization mechanism
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // empty implementation for fields population
  }
  
  /**
   * Checks success and error redirects for form handler.
   *
   * @param pRequest
   *          - the Request of this form handler.
   * @param pResponse
   *          - the Response of this form handler.
   */
  protected boolean checkFormRedirect(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException,
        IOException {
    return checkFormRedirect(getSuccessURL(), getErrorURL(), pRequest, pResponse);
  }
  
  /**
   * Validates the complete form using the Jakarta Commons validators framework.
   * @param pDynamoHttpServletRequest request
   * @param pDynamoHttpServletResponse response
   * @return true if no validation errors occur; else returns false
   */
  protected boolean validate(DynamoHttpServletRequest pDynamoHttpServletRequest, DynamoHttpServletResponse pDynamoHttpServletResponse) {
    // Messages added earlier in the request also count, so the result is false if any message is
    // present, not only those from this validation.
    Messages messages = getMessages(pDynamoHttpServletRequest);
    ResourceBundle resourceBundle = messages.getMessageResources().getResourceBundle(getUserLocale());
    try {
      // A ValidatorException is only logged, and the result then rests on the messages already
      // collected.
      messages.getValidator().validate(this, getUserLocale(), resourceBundle, messages);
    } catch (ValidatorException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    return messages.getMessagesArray().size() == 0;
  }
  
  /**
   * Validates a single field within the form using the Jakarta Commons Validators framework.
   * @param pFieldName field to be validated
   * @param pDynamoHttpServletRequest request
   * @param pDynamoHttpServletResponse response
   * @return true if no validation errors occur; else returns false
   */
  protected boolean validateField(String pFieldName, DynamoHttpServletRequest pDynamoHttpServletRequest, DynamoHttpServletResponse pDynamoHttpServletResponse) {
    // As in validate, any earlier message in the request makes the result false.
    Messages messages = getMessages(pDynamoHttpServletRequest);
    ResourceBundle resourceBundle = messages.getMessageResources().getResourceBundle(getUserLocale());
    try {
      messages.getValidator().validateField(this, pFieldName, getUserLocale(), resourceBundle, messages);
    } catch (ValidatorException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    return messages.getMessagesArray().size() == 0;
  }
  
  /**
   * Redirects to the error page.
   * 
   * @param pRequest
   *          DynamoHttpServletRequest
   * @param pResponse
   *          DynamoHttpServletResponse
   * @param pURL
   * @throws IOException
   *           IOException
   * @throws ServletException
   *           ServletException
   */
  protected void errorRedirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL) throws IOException,
      ServletException {
    if (isPopup() && (pRequest.getAttribute(KEY_POPUP_ACTION) == null)) {
      pRequest.setAttribute(KEY_POPUP_ACTION, "refresh"); // refresh should be set by default in popup mode
    }
    // For AJAX and multipart requests the URL is dropped, so the JSON response carries no url
    // attribute.
    redirectOrForward(pRequest, pResponse, !(isAjaxRequest(pRequest)) && !isMultipartRequest(pRequest) ? pURL : null, true);
  }

  /**
   * Sets the rollback flag of the transaction and redirects to the error page.
   *
   * @param pRequest
   *          DynamoHttpServletRequest
   * @param pResponse
   *          DynamoHttpServletResponse
   * @param pURL
   * @param pRollback
   * @throws IOException
   *           IOException
   * @throws ServletException
   *           ServletException
   */
  protected void errorRedirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL, boolean pRollback) throws IOException, ServletException {
		// The rollback flag is set before the response is produced.
		setRollbackTransaction(pRollback);
    if (isPopup() && (pRequest.getAttribute(KEY_POPUP_ACTION) == null)) {
      pRequest.setAttribute(KEY_POPUP_ACTION, "refresh"); // refresh should be set by default in popup mode
    }
    redirectOrForward(pRequest, pResponse, !(isAjaxRequest(pRequest)) && !isMultipartRequest(pRequest) ? pURL : null, true);
  }

  /**
   * Performs transaction and redirects to the specified page.
   *
   * @param pRequest
   *          DynamoHttpServletRequest
   * @param pResponse
   *          DynamoHttpServletResponse
   * @param pURL
   *          String
   * @param pCheckOnAjax
   *          boolean
   * @throws IOException
   *           IOException
   * @throws ServletException
   *           ServletException
   */
  protected void redirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pURL, boolean pCheckOnAjax) throws IOException, ServletException {
    //successURL and errorURL are usually page URLs like "/page/components/somecomponent.jsp"
    //or "back" or "same"
    String url = pURL;
    String contextPath = pRequest.getContextPath();
    NavigationStateComponent nsc = (NavigationStateComponent)pRequest.resolveName(NAVIGATION_STATE_COMPONENT_PATH);
    // "same" and "back" are resolved against the navigation state. In a popup, "back" reloads the
    // current page instead of leaving it.
    if (URL_SAME.equals(url)) {
      url = nsc.getCurrentStateNode().getLink(); // just reload the same page
    } else if (URL_BACK.equals(url)) {
      url = isPopup() ? nsc.getCurrentStateNode().getLink() : nsc.back().getLink();
    }

    //check on the ajax request
    if (pCheckOnAjax && (isAjaxRequest(pRequest) || isMultipartRequest(pRequest))) {
      // AJAX answers are forwarded to a JSP that writes JSON holding the target url.
      setUseForwards(true); //the url in the JSON response should be in forwardable form 
      //the url could be a Web Application-relative URL, therefore we should strip the contextPath from it
      if ((url != null) && !url.equals("") && (url.startsWith(contextPath))) {
        url = url.substring(contextPath.length());
      }
      
      // A null url leaves the "url" attribute unset, but the JSON page is still used.
      if(url != null) {
        pRequest.setAttribute(JSON_RESULT_JSP_PARAMETER, NavigationStateComponent.wrapUrl(url, pRequest));        
      }
      //respond with the JSP that writes the JSON result
      url = isMultipartRequest(pRequest) ? AJAX_RESPONSE_MULTIPART_JSP : AJAX_RESPONSE_JSP;
    }

    boolean useTransaction = false;
    
    if (isUseForwards()) {
      if (isAjaxRequest(pRequest)) {
        //the Session Confirmation number parameter should always be included on ajax forwards
        url = addParamToURL(url, "_dynSessConf", Long.toString(pRequest.getSessionConfirmationNumber()));
        if (isLoggingDebug()) {
          logDebug("SearchAdmingFormHandler is redirecting to " + url);
        }
      }
      
      if (url.startsWith(contextPath)) {
        //forward should not start with context path
        url = url.substring(contextPath.length());
      }

      // A forward runs inside a new demarcation only when the current transaction is not active;
      // otherwise it proceeds directly.
      try {
        Transaction transaction = getRoutingSystemService().getTransactionManager().getTransaction();
        int status = transaction.getStatus();
        useTransaction = (status != Status.STATUS_ACTIVE);
      } catch (SystemException e) {
        if (isLoggingError()) {
          logError(e);
        }
        throw new ServletException(e);
      }
    } else {
    	// A redirect URL that starts with '/' but does not contain the context path gets it
    	// prefixed: "/page/x.jsp" becomes "/searchadmin/page/x.jsp".
    	if (url.charAt(0) == SLASH_RIGHT &&  url.indexOf(contextPath) < 0) {
        url = contextPath + url;
      }
    }
    
    if (!useTransaction) {
      super.redirectOrForward(pRequest, pResponse, url);
      return;
    }

    TransactionDemarcation td;
    try {
      td = new TransactionDemarcation();
      try {
        td.begin(getRoutingSystemService().getTransactionManager(), 1);
        super.redirectOrForward(pRequest, pResponse, url);
      } finally {
        td.end();
      }
    } catch (TransactionDemarcationException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new ServletException(e);
    }
  }
  
  /**
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @param pRightPaneUrl String
   * @throws IOException IOException
   * @throws ServletException ServletException
   */
  public void closePopupRedirectOrForward(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, String pRightPaneUrl) throws IOException,
      ServletException {
    // Set first, so the default "refresh" applied in redirectOrForward does not replace it.
    pRequest.setAttribute(KEY_POPUP_ACTION, "close");
    
    // A null URL falls back to the navigation link builder's link. The literal "close" becomes
    // null, so no target url is passed on.
    if (pRightPaneUrl == null) {
      if (isLoggingWarning()) {
        logWarning(this.getClass().getName() + " tries to closePopupRedirectOrForward without an url!!!!!!!!!!!!!!!!!!!!!");
      }
      NavigationStateComponent navComponent = getNavigationStateComponent(pRequest);
      pRightPaneUrl = navComponent.getLinkBuilder().getLink();
    } else if ("close".equals(pRightPaneUrl)) {
      //FIXME  This 'magic' probably should be removed
      pRightPaneUrl = null;
    }
    redirectOrForward(pRequest, pResponse, pRightPaneUrl);
    
  }

  private boolean isAjaxRequest(DynamoHttpServletRequest pRequest) {
    String acceptHeader = pRequest.getHeader(ACCEPT_HEADER);
    // Plain substring match, so an Accept header such as "application/json, text/javascript"
    // counts as AJAX.
    return (acceptHeader != null) && ((acceptHeader.indexOf("text/json") != -1) || (acceptHeader.indexOf("application/json") != -1));
  }
  
  private boolean isMultipartRequest(DynamoHttpServletRequest pRequest) {
    String header = pRequest.getContentType();
    // Matches a content type like "multipart/form-data; boundary=...".
    return (header != null) && (header.indexOf("multipart/form-data") != -1);
  }
    
  protected NavigationStateComponent getNavigationStateComponent(DynamoHttpServletRequest pRequest) {
    return (NavigationStateComponent) pRequest.resolveName(NAVIGATION_STATE_COMPONENT_PATH);
  }

  /**
   * Resolves the MessageResources component through the Dynamo request.<br>
   * 
   * @param pRequest
   *          - ServletRequest object.
   * @return MessageResources - the MessageResources component
   */
  protected MessageResources getMessageResources(ServletRequest pRequest) {
    DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pRequest);
    return (MessageResources) req.resolveName(MESSAGE_RESOURCES_NUCLEUS_PATH);
  }
  
  /**
   * Appends parameter to URL. Appends questionmark or amp sign depending on whether question mark is already in place.
   * 
   * @param pUrl
   * @param pName
   * @param pValue
   * @return the URL with the parameter appended
   */
  protected String addParamToURL(String pUrl, String pName, String pValue) {
    // "same" and "back" are only logged; the parameter is still appended to the literal text.
    if (URL_SAME.equals(pUrl) || URL_BACK.equals(pUrl)) {
      logError("SearchAdminFormHandler.addParamToURL() method shouldn't be called for " +
          "'" + URL_SAME + "' and '" + URL_BACK + "' URLs!!!");
    }
    // "/p.jsp" with a=1 gives "/p.jsp?a=1", and "/p.jsp?x=2" gives "/p.jsp?x=2&a=1".
    return pUrl + (pUrl.indexOf('?') < 0 ? '?' : '&') + pName + "=" + pValue;
  }
}
