/*
 * Collects the user-facing messages for one admin UI request as a list of MessageBean entries, and
 * also holds a page title and an alert link label. Most add methods look up a bundle key through
 * MessageResources in the locale from LocalizationHelper. They wrap the text in a MessageBean
 * typed "error", "warning", "confirm" or "information" and append it to one shared list, which
 * callers read through getMessagesArray and empty with removeAllMessages. Item types become
 * localized names through a static table that maps each RepositoryItemType to a bundle key. Both
 * collaborators must be set before any method that localizes, or a NullPointerException follows.
 */
package atg.searchadmin.adminui.validator;

import atg.nucleus.GenericService;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.service.exception.BaseCustomizationException;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ExportFilePathException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.LocalizationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Messages extends GenericService {

  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/Messages.java#2 $$Change: 768601 $";

  private static final String BLANK_STRING =  "";
  /**
   * Maps each repository item type to the bundle key of its display name. The static block at the
   * end of the class fills it once, and it is only read after that. TermWeight shares Term's key,
   * so both types display the same name. A type missing from the map gives getItemType a null key.
   */
  private static final Map<RepositoryItemType, String> REP_ITEM_TYPE_KEYS = new HashMap<RepositoryItemType, String>();

  /**
   * The title and link label are written by the set...Message methods below. Each call overwrites
   * the previous value, so only the last call in a request survives.
   */
  private String mHandlerAlertLinkLabel;
  private String mHandlerMessageTitle;

  /**
   * Messages pile up in call order, and only the two removeAllMessages methods take them out. The
   * getter returns this same list object, so callers see later additions and can change it
   * directly.
   */
  private List<MessageBean> mMessagesArray = new ArrayList<MessageBean>();
  private Validator mValidator;
  private MessagesResourcesConfigurator mMessageResources;
  private LocalizationHelper mLocalizationHelper;

  /**
   * Inside this class, only setErrorMessagesTitle and setErrorMessagesLinkLabel change these
   * flags, and they only set them to true; putting them back to false is up to callers of the
   * public setters.
   */
  private boolean mIsRewriteMessageTitle = false;
  private boolean mIsRewriteMessageLinkLabel = false;

  public boolean isRewriteMessageTitle() {
    return mIsRewriteMessageTitle;
  }

  public void setRewriteMessageTitle(boolean pIsRewriteMessageTitle) {
    this.mIsRewriteMessageTitle = pIsRewriteMessageTitle;
  }

  public boolean isRewriteMessageLinkLabel() {
    return mIsRewriteMessageLinkLabel;
  }

  public void setRewriteMessageLinkLabel(boolean pIsRewriteMessageLinkLabel) {
    this.mIsRewriteMessageLinkLabel = pIsRewriteMessageLinkLabel;
  }

  public String getHandlerAlertLinkLabel() {
    return mHandlerAlertLinkLabel;
  }

  public String getHandlerMessageTitle() {
    return mHandlerMessageTitle;
  }

  public MessagesResourcesConfigurator getMessageResources() {
    return mMessageResources;
  }

  public List<MessageBean> getMessagesArray() {
    return mMessagesArray;
  }

  public Validator getValidator() {
    return mValidator;
  }

  public void setMessageResources(MessagesResourcesConfigurator pMessageResources) {
    mMessageResources = pMessageResources;
  }

  public void setValidator(Validator pValidator) {
    mValidator = pValidator;
  }

  public LocalizationHelper getLocalizationHelper() {
    return mLocalizationHelper;
  }

  public void setLocalizationHelper(LocalizationHelper pLocalizationHelper) {
    mLocalizationHelper = pLocalizationHelper;
  }

  /**
   * Returns how many messages were discarded and leaves the list empty. For example, three queued
   * beans give 3.
   */
  public int removeAllMessages() {
    int result = mMessagesArray.size();
    mMessagesArray.clear();
    return result;
  }

  /**
   * Removes only the beans whose type equals pType, using the iterator's own remove so the loop
   * does not hit ConcurrentModificationException. With types error, warning, error and pType
   * "error", it returns 2 and leaves the warning. A null pType throws NullPointerException at the
   * first bean, but an empty list returns 0.
   */
  public int removeAllMessages(String pType) {
    Iterator<MessageBean> messagesIterator = mMessagesArray.iterator();
    int result = 0;

    while (messagesIterator.hasNext()) {
      MessageBean messageBean = messagesIterator.next();
      if (pType.equals(messageBean.getType())) {
        messagesIterator.remove();
        result++;
      }
    }

    return result;
  }

  /**
   * Only the exception's item type is used. Its localized name is the single argument of the
   * message.
   */
  public void addWarningItemAlreadyRemoved(BaseCustomizationException pException) {
    addMessageWithBean("warning", BLANK_STRING,
        "warning_message.object.already_removed", getItemType(pException.getItemType()));
  }

  /**
   * The arguments go in the order project name, localized item type, item name, matching the
   * placeholders of that key.
   */
  public void addWarningAssociateProject(String pProjectName,
                                         RepositoryItemType pItemType,
                                         String pItemName) {
    addMessageWithBean("warning", BLANK_STRING,
        "warning_message.associate_project", pProjectName, getItemType(pItemType), pItemName);
  }

  /**
   * pMessage is stored exactly as given, as text that is already localized, with no bundle lookup.
   */
  public void addWarningLocalizedMessage(String pMessage) {
    addLocalizedMessage("warning", pMessage);
  }

  /**
   * Each ItemInfoBean overload tags the bean with an operation: "create" for created, copied and
   * imported, "update" for updated and "delete" for deleted. The bean must not be null, because
   * addConfirmActionMessage calls setOperation on it.
   */
  public void addConfirmCreatedMessage(String pObjectType, String pObjectName,
                                       ItemInfoBean pItemInfoBean ) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.created",
                                              "create", pItemInfoBean);
  }

  public void addConfirmCopiedMessage(String pObjectType, String pObjectName,
                                      ItemInfoBean pItemInfoBean ) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.copied",
                                                 "create", pItemInfoBean);
  }

  public void addConfirmImportedMessage(String pObjectType, String pObjectName,
                                        ItemInfoBean pItemInfoBean ) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.imported",
                                          "create", pItemInfoBean);
  }

  public void addConfirmUpdateMessage(String pObjectType, String pObjectName,
                                      ItemInfoBean pItemInfoBean ) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.updated",
        "update", pItemInfoBean);
  }

  public void addConfirmDeleteMessage(String pObjectType, String pObjectName,
                                      ItemInfoBean pItemInfoBean ) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.deleted",
                                      "delete", pItemInfoBean);
  }

  /**
   * Each addError...Message variant passes an operation suffix, which is used only for
   * ItemNotFoundException. There it completes the key, for example
   * error_message.object.not.found.operation.create.
   */
  public void addErrorCreateMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.create");
  }

  public void addErrorImportMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.import");
  }

  public void addErrorExportMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.export");
  }

  public void addErrorCopyMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.copy");
  }

  public void addErrorUpdateMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.update");
  }

  public void addErrorTransferMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.transfer");
  }

  public void addErrorDeleteMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.delete");
  }

  public void addErrorAccessMessage(BaseCustomizationException pException) {
    addErrorMessage(pException, "operation.access");
  }

  /**
   * The link-label and title setters treat pObjectType as a bundle key, localize it and insert it
   * into the confirm message, adding pObjectName in the two-argument forms. The one-argument forms
   * use the items.* keys, which take only the type.
   */
  public void setConfirmCreatedLinkLabelMessage(String pObjectType, String pObjectName) {
    setHandlerAlertLinkLabel(getConfirmMessage(pObjectType, pObjectName, "confirm_message.created"));
  }

  public void setConfirmCreatedLinkLabelMessage(String pObjectType) {
    setHandlerAlertLinkLabel(getConfirmMessage(pObjectType, "confirm_message.items.created"));
  }

  public void setConfirmCreatedTitleMessage(String pObjectType, String pObjectName) {
    setHandlerMessageTitle(getConfirmMessage(pObjectType, pObjectName, "confirm_message.created"));
  }

  public void setConfirmCreatedTitleMessage(String pObjectType) {
    setHandlerMessageTitle(getConfirmMessage(pObjectType, "confirm_message.items.created"));
  }

  public void setConfirmDeletedLinkLabelMessage(String pObjectType, String pObjectName) {
    setHandlerAlertLinkLabel(getConfirmMessage(pObjectType, pObjectName, "confirm_message.deleted"));
  }

  public void setConfirmDeletedTitleMessage(String pObjectType, String pObjectName) {
    setHandlerMessageTitle(getConfirmMessage(pObjectType, pObjectName, "confirm_message.deleted"));
  }
  
  public void setConfirmUpdatedLinkLabelMessage(String pObjectType) {
    setHandlerAlertLinkLabel(getConfirmMessage(pObjectType, "confirm_message.items.updated"));
  }
  
  public void setConfirmUpdatedLinkLabelMessage(String pObjectType, String pObjectName) {
    setHandlerAlertLinkLabel(getConfirmMessage(pObjectType, pObjectName, "confirm_message.updated"));
  }

  public void setConfirmUpdatedTitleMessage(String pObjectType) {
    setHandlerMessageTitle(getConfirmMessage(pObjectType, "confirm_message.items.updated"));
  }

  public void setConfirmUpdatedTitleMessage(String pObjectType, String pObjectName) {
    setHandlerMessageTitle(getConfirmMessage(pObjectType, pObjectName, "confirm_message.updated"));
  }

  /**
   * pKey is looked up with no arguments, and the result replaces any earlier title.
   */
  public void setMessagesTitle(String pKey) {
    setHandlerMessageTitle(getMessageResources().getMessageFromBundle(getLocalizationHelper().getUserLocale(),
                                                                      pKey, new Object[0]));
  }

  /**
   * Errors added here have a blank bean name; the three-argument overload below records pBeanName
   * instead.
   */
  public void addErrorMessage(String pKey, Object... pArgs) {
    addMessageWithBean("error", BLANK_STRING, pKey, pArgs);
  }

  /**
   * The name is both a message argument and the bean name of the entry, so the entry stays tied to
   * the name that was rejected.
   */
  public void addDuplicatedNameErrorMessage(RepositoryItemType pType, String pName) {
    Object[] args = new Object[]{getItemType(pType), pName};
    addMessageWithBean("error", pName, "error_message.name.in.use", args);
  }

  public void addWarningTermAlreadyExistMessage(String pTermName) {
    addMessageWithBean("warning", BLANK_STRING,
                       "warning_message.rewrite_existent_term", pTermName);
  }

  public void addWarningMessage(String pKey) {
    addMessageWithBean("warning", BLANK_STRING, pKey);
  }

  /**
   * Casting the String array to Object[] spreads it out as the varargs list instead of wrapping it
   * as one argument. The other String[] overloads rely on the same cast.
   */
  public void addErrorMessage(String pBeanName, String pKey, String[] pArgs) {
    addMessageWithBean("error", pBeanName, pKey, (Object[]) pArgs);
  }

  public void addConfirmMessage(String pKey) {
    addMessageWithBean("confirm", BLANK_STRING, pKey);
  }

  public void addConfirmMessage(String pKey, String[] pArgs) {
    addMessageWithBean("confirm", BLANK_STRING, pKey, (Object[]) pArgs);
  }

  /**
   * These two-argument confirm forms build the same text as the ItemInfoBean overloads above, but
   * attach no item info and set no operation.
   */
  public void addConfirmCreatedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.created");
  }

  public void addConfirmCopiedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.copied");
  }

  public void addConfirmMovedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.moved");
  }

  public void addConfirmExportedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.exported");
  }

  public void addConfirmImportedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.imported");
  }

  public void addConfirmUpdateMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.updated");
  }

  public void addConfirmDeleteMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.deleted");
  }

  public void addConfirmAttachedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.attached");
  }

  public void addConfirmDetachedMessage(String pObjectType, String pObjectName) {
    addConfirmActionMessage(pObjectType, pObjectName, "confirm_message.detached");
  }

  public void addInfoMessage(String pKey, String[] pArgs) {
    addMessageWithBean("information", BLANK_STRING, pKey, (Object[]) pArgs);
  }

  public void addWarningMessage(String pKey, String[] pArgs) {
    addMessageWithBean("warning", BLANK_STRING, pKey, (Object[]) pArgs);
  }

  /**
   * pKeyType is localized first, and its text becomes the only argument of pKeyMessage. This lets
   * one generic confirmation key name different item types.
   */
  public void addConfirmMessageWithParameter(String pKeyMessage, String pKeyType) {
    String itemType = getMessageResources().getMessageFromBundle(getLocalizationHelper().getUserLocale(),
                                                                 pKeyType, new Object[0]);
    addMessageWithBean("confirm", BLANK_STRING, pKeyMessage, itemType);
  }

  /**
   * A two-step lookup: the type goes to a key through the static map, then the key goes to text in
   * the user's locale, with no arguments.
   */
  private String getItemType(RepositoryItemType pRepositoryItemType) {
    String key = REP_ITEM_TYPE_KEYS.get(pRepositoryItemType);
    return getMessageResources().getMessageFromBundle(getLocalizationHelper().getUserLocale(), key, new Object[0]);
  }

  /**
   * Every caller in this class passes a blank field name; only the bean name, type, text and item
   * info vary.
   */
  private MessageBean createMessageBean(String pBeanName, String pFieldName,
                                        String pMessageType, String pMessage, ItemInfoBean pItemInfoBean) {
    MessageBean messageBean = new MessageBean();
    messageBean.setBeanName(pBeanName);
    messageBean.setFieldName(pFieldName);
    messageBean.setMessage(pMessage);
    messageBean.setType(pMessageType);
    messageBean.setItemInfoBean(pItemInfoBean);

    return messageBean;
  }

  private void addLocalizedMessage(String pMessageType, String pMessage) {
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING, pMessageType, pMessage, null);
    mMessagesArray.add(messageBean);
  }

  /**
   * The common path for keyed messages: localize pKey with pArgs, then append a bean with a blank
   * field name and no item info.
   */
  private void addMessageWithBean(String pMessageType, String pBeanName,
                                  String pKey, Object... pArgs) {
    String message = getMessageResources().getMessageFromBundle(getLocalizationHelper().getUserLocale(),
                                                                pKey, pArgs);
    MessageBean messageBean = createMessageBean(pBeanName, BLANK_STRING, pMessageType, message, null);
    mMessagesArray.add(messageBean);
  }

  /**
   * The object type is itself a bundle key. Its localized text becomes argument 0 and the object
   * name becomes argument 1. For example, confirm_object.term and the name "shoe" give the message
   * key the arguments {localized term name, "shoe"}.
   */
  private String getConfirmMessage(String pObjectType, String pObjectName, String pMessageKey) {
    Locale locale = getLocalizationHelper().getUserLocale();
    String localizedType =  getMessageResources().getMessageFromBundle(locale, pObjectType, new Object[0]);
    return getMessageResources().getMessageFromBundle(locale, pMessageKey, new Object[]{localizedType, pObjectName});
  }
  /**
   * Works like the three-argument form, but the message key receives only the localized type.
   */
  private String getConfirmMessage(String pObjectType, String pMessageKey) {
    Locale locale = getLocalizationHelper().getUserLocale();
    String localizedType =  getMessageResources().getMessageFromBundle(locale, pObjectType, new Object[0]);
    return getMessageResources().getMessageFromBundle(locale, pMessageKey, new Object[]{localizedType});
  }

  private void setHandlerAlertLinkLabel(String pHandlerAlertLinkLabel) {
    this.mHandlerAlertLinkLabel = pHandlerAlertLinkLabel;
  }

  private void setHandlerMessageTitle(String pHandlerMessageTitle) {
    this.mHandlerMessageTitle = pHandlerMessageTitle;
  }

  private void addConfirmActionMessage(String pObjectType, String pObjectName,
                                       String pMessageType) {
    String message = getConfirmMessage(pObjectType, pObjectName, pMessageType);
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING,
                                                "confirm", message, null);
    mMessagesArray.add(messageBean);
  }

  /**
   * Sets the operation on the caller's own ItemInfoBean before queuing it. The caller's object is
   * therefore changed, and the queued message refers to that same object.
   */
  private void addConfirmActionMessage(String pObjectType, String pObjectName, String pMessageKey,
                                       String pOperation, ItemInfoBean pItemInfoBean) {
    String message = getConfirmMessage(pObjectType, pObjectName, pMessageKey);
    pItemInfoBean.setOperation(pOperation);
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING,
                                                "confirm", message, pItemInfoBean);
    mMessagesArray.add(messageBean);
  }

  /**
   * Chooses the key by exception class, testing in the order written, and the first instanceof
   * match wins. An exception that matches none of the branches still adds an error bean whose text
   * is the empty string. getItemType runs for every exception, even when the chosen key does not
   * use the type.
   */
  private void addErrorMessage(BaseCustomizationException pException, String pOperationKey) {
    Locale locale = getLocalizationHelper().getUserLocale();
    String message =  BLANK_STRING;
    String itemType = getItemType(pException.getItemType());
    if(pException instanceof ItemNotFoundException) {
      message =  getMessageResources().getMessageFromBundle(locale,
                                   "error_message.object.not.found." + pOperationKey, new Object[]{itemType});
    } else if(pException instanceof DuplicateItemNameException) {
      message =  getMessageResources().getMessageFromBundle(locale, "error_message.name.in.use",
                                                            new Object[]{itemType, pException.getItemName()});
    }else if(pException instanceof ImportFileFormatException)   {
      message =  getMessageResources().getMessageFromBundle(locale, "error_message.import.file.format",
                                                            new Object[]{itemType, ((ImportFileFormatException)pException).getFilePath()});
    } else if(pException instanceof ImportFilePathException)   {
      message =  getMessageResources().getMessageFromBundle(locale, "error_message.import.file.path",
                                                            new Object[]{((ImportFilePathException)pException).getFilePath(), itemType});
    } else if((Object) pException instanceof ExportFilePathException)   {
      message =  getMessageResources().getMessageFromBundle(locale, "error_message.export.file.path",
                                                            new Object[]{((ExportFilePathException)(Object)pException).getFilePath(), itemType,
                                                            pException.getItemName()});
    }
    MessageBean messageBean = createMessageBean(BLANK_STRING, BLANK_STRING, "error",
                                                message, null);
    mMessagesArray.add(messageBean);
    // The exception itself reaches the log only when debug logging is on for this service; the
    // queued bean holds only the localized text.
    if (isLoggingDebug()) {
      logDebug(pException);
    }
  }

  /**
   * Replaces the title and raises the rewrite flag, which stays true until
   * setRewriteMessageTitle(false) is called.
   */
  public void setErrorMessagesTitle(String pKey) {
    setMessagesTitle(pKey);
    this.setRewriteMessageTitle(true);
  }

  /**
   * The String array becomes the format arguments of pKey. The link-label rewrite flag is then
   * raised and stays raised until it is set back through the public setter.
   */
  public void setErrorMessagesLinkLabel(String pKey, String[] pArgs) {
    setHandlerAlertLinkLabel(getMessageResources().getMessageFromBundle(getLocalizationHelper().getUserLocale(),
                                                                        pKey, (Object[]) pArgs));
    this.setRewriteMessageLinkLabel(true);
  }

  static {
    // Runs once when the class loads. Every value is a display-name key that getItemType looks up
    // with no arguments, so a RepositoryItemType that reaches getItemType needs an entry here.
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermDictionary, "confirm_object.term_dictionary");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Term, "confirm_object.term");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Synonym, "confirm_object.synonym");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermWeight, "confirm_object.term");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermWeightSet, "confirm_object.term_weigh_set");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TermParentNode, "confirm_object.term_or_dictionary");

    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleMacro, "confirm_object.macro");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRule, "confirm_object.query_rule");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleAction, "confirm_object.query_rule_action");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleGroup, "confirm_object.query_rule_group");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRulePattern, "confirm_object.query_rule_pattern");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueryRuleSet, "confirm_object.query_rule_set");  
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TPOSet, "confirm_object.tpo_set");

    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SAOSet, "confirm_object.sao_set");

    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TopicSet, "confirm_object.topicset");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Topic, "confirm_object.topic");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TopicPattern, "confirm_object.topic_pattern");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.TopicMacros, "confirm_object.topic_macros");

    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.FacetSet, "confirm_object.facet_set");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.Facet, "confirm_object.facet");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.BaseFacetNode, "confirm_object.facet_set_or_facet");

    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SearchProject, "confirm_object.project");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.ContentSet, "confirm_object.content_set");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SyncHistory, "confirm_object.sync_history");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.SyncRule, "confirm_object.sync_rule");
    REP_ITEM_TYPE_KEYS.put(RepositoryItemType.QueuedTask, "confirm_object.queued_task");

  }
}
