/*
 * Backs the edit pages for a text processing options set at index or content level. initialize
 * fills a map of per-option beans keyed by option name, either from the set named by the tpoSetId
 * parameter or from service defaults. beforeSet creates a bean for each service option before form
 * values are bound, and setValuesFromDefaults clears the map and resets that once-only flag. The
 * rename and copy handlers look the set up again by the tpoSetId property, check names against
 * duplicates through the options service, save, queue a confirmation message and redirect with the
 * set's ID. Subclasses fill the option beans through the initializeOption hook.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.droplet.DropletFormException;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.adminui.validator.Validator;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.utils.CopyUtil;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.searchadmin.workbenchui.beans.TPOBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.Var;

/**
 * Base FormHandler for Components with TextProcessingOptionSet of some level.
 */
public class TPOSetBaseFormHandler extends SearchAdminFormHandler {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetBaseFormHandler.java#2 $$Change: 768601 $";

  // --------------------------------------------------
  // Constants
  // --------------------------------------------------
  /** tpoSetId request parameter name */
  public static final String TPO_SET_ID_PARAMETER_NAME = "tpoSetId";

  /** tpoSetLevel request parameter name */
  public static final String TPO_SET_LEVEL_PARAMETER_NAME = "tpoSetLevel";

  /**
   * initialize reads this request parameter. When a set ID is present and this parses as true, the
   * set's name and level are loaded but the option values come from service defaults.
   */
  private static final String TPO_DEFAULT_PARAMETER_NAME = "default";
  /**
   * These are resource bundle keys for the name templates handleCopy passes to CopyUtil: one
   * template for the first copy of a name, the other for later copies.
   */
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";

  // --------------------------------------------------
  // Properties
  // --------------------------------------------------

  /** Options Map providing access to TPOBean by TPO name */
  private TPOBeansMap mOptions = new TPOBeansMap();

  /** List of TextProcessingOption obtained from service */
  private List<TextProcessingOption> mServiceOptions;

  /** tpo name */
  private String mTPOSetName;

  /** Level of TPO , TextProcessingOptionSetLevel.getIndex&ContentLevel() */
  private String mLevel;

  /** ID of current TPO */
  private String mTPOSetId;

  /** default */
  private boolean mDefault;

  /** indexId */
  private String mIndexId;

  /** validator */
  private Validator mValidator;

  private ActiveSearchProject mActiveSearchProject;

  public ActiveSearchProject getActiveSearchProject() {
    return mActiveSearchProject;
  }

  public void setActiveSearchProject(ActiveSearchProject pActiveSearchProject) {
    mActiveSearchProject = pActiveSearchProject;
  }

  /**
   * The sort value is bound from the form. handleSort itself only redirects, leaving this value
   * for the page to read through getSort.
   */
  private String mSort;

  public String getSort() {
    return mSort;
  }

  public void setSort(String pSort) {
    mSort = pSort;
  }

  public String getIndexId() {
    return mIndexId;
  }

  public String getLevel() {
    return mLevel;
  }

  /**
   * Page and form bindings reach option beans through this map, which creates a bean on the first
   * lookup of a name.
   */
  public TPOBeansMap getOptions() {
    return mOptions;
  }

  public String getTPOSetId() {
    return mTPOSetId;
  }

  public String getTPOSetName() {
    return mTPOSetName;
  }

  public void setIndexId(String pIndexId) {
    mIndexId = pIndexId;
  }

  public void setLevel(String pLevel) {
    mLevel = pLevel;
  }

  public void setOptions(TPOBeansMap pOptions) {
    mOptions = pOptions;
  }

  public void setTPOSetId(String pTPOSetId) {
    mTPOSetId = pTPOSetId;
  }

  public void setTPOSetName(String pTPOSetName) {
    mTPOSetName = pTPOSetName;
  }

  public boolean isDefault() {
    return mDefault;
  }

  public void setDefault(boolean pDefault) {
    mDefault = pDefault;
  }
  
  public Validator getValidator() {
    return mValidator;
  }

  public void setValidator(Validator pValidator) {
    mValidator = pValidator;
  }

  /**
   * Gets list of options from TextProcessingOptionsService
   * 
   * @return list of options 
   */
  protected List<TextProcessingOption> getServiceOptions() {
    // The list is built once per handler instance and then cached, so later changes to the
    // service's option list are not seen. Options whose category equals the service's query
    // category name are left out.
    if (mServiceOptions == null) {
      mServiceOptions = new ArrayList<TextProcessingOption>();

      TextProcessingOptionsService tpoService = getTextProcessingOptionsService();

      // Elements are taken as Object and cast, so an element that is not a TextProcessingOption
      // throws ClassCastException.
      for (Object obj : tpoService.getOptions()) {
        TextProcessingOption option = (TextProcessingOption) obj;
        if (!option.getCategory().equals(tpoService.getQueryCategoryName())) {
          mServiceOptions.add(option);
        }
      }
    }
    return mServiceOptions;
  }

  // --------------------------------------------------
  // Handler methods
  // --------------------------------------------------

  public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Sorting needs no server work here; the redirect re-renders the page, which reads the sort
    // value.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  public boolean handleRestoreToDefaults(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws IOException, ServletException {
    // Only the option beans are reset to service defaults and nothing is saved. setDefault(true)
    // records that the values now shown are defaults.
    setValuesFromDefaults();
    setDefault(true);

    redirectOrForward(pRequest, pResponse, getCancelURL());
    return false;
  }

  public boolean handleRename(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // Validate and display error if validation failed.
    if (!validate(pRequest, pResponse)) {
      // Validation errors are reported on the error page, and the set is not looked up or changed.
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      String newTPOSetName = getTPOSetName();

      TextProcessingOptionsService textProcessingOptionsService = getTextProcessingOptionsService();
      // The set is reloaded by the tpoSetId property, so the rename changes only the stored set's
      // name.
      TextProcessingOptionsSet tpoSet = textProcessingOptionsService.findTPOById(getTPOSetId());

      // The set's own ID is passed so its current name does not count as a duplicate. A set with
      // no project ID is reported as a TPO set, and one with a project ID as an SAO set.
      if (getTextProcessingOptionsService().checkDuplicate(tpoSet.getId(), newTPOSetName, tpoSet.getLevel().toString(), tpoSet.getProjectId())) {
        getMessages(pRequest).addDuplicatedNameErrorMessage(
          (tpoSet.getProjectId() == null) ? RepositoryItemType.TPOSet : RepositoryItemType.SAOSet,
          newTPOSetName);

        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }

      tpoSet.setName(newTPOSetName);
      getTextProcessingOptionsService().saveTPOSet(tpoSet);

      // The handler's ID is refreshed from the saved set so that it and the success URL carry the
      // same ID.
      mTPOSetId = tpoSet.getId();

      String url = addParamToURL(getSuccessURL(), TPO_SET_ID_PARAMETER_NAME, tpoSet.getId());

      // Passing false queues an update confirmation rather than a created one.
      messagesProcessing(pRequest, false, tpoSet);

      redirectOrForward(pRequest, pResponse, url);
    } catch (ItemNotFoundException ex) {
      // A missing set, or a duplicate name raised by the service during the find or the save,
      // becomes an update error message and an error redirect.
      getMessages(pRequest).addErrorUpdateMessage(ex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException dex) {
      getMessages(pRequest).addErrorUpdateMessage(dex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    return false;
  }

  public boolean handleCopy(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException, CreateException, TransactionDemarcationException {
      
    String url;
    try {
      // check for duplicates and generating copy name
      MessageResources messageResources = getMessageResources(pRequest);
      Messages messages = getMessages(pRequest);

      TextProcessingOptionsSet tpoSet = getTextProcessingOptionsService().findTPOById(
          getTPOSetId());

      String firstCopyTemplate = messageResources.getMessageFromBundle(getUserLocale(),
          FIRST_COPY_TEMPLATE_KEY);
      String copyTemplate = messageResources.getMessageFromBundle(getUserLocale(),
          COPY_TEMPLATE_KEY);

      // A candidate name is built from the source name and retried until the service reports no
      // set with that name at the same level and project. Passing null as the ID means no existing
      // set is excluded from the check. For a source named Base, the first template gives the
      // first copy name; if that name is taken, the next call builds a new candidate from it with
      // the copy template.
      String name = CopyUtil.getNextCopyItemName(tpoSet.getName(), firstCopyTemplate, copyTemplate);
      while (getTextProcessingOptionsService().checkDuplicate(null, name,
          tpoSet.getLevel().toString(), tpoSet.getProjectId())) {
        name = CopyUtil.getNextCopyItemName(name, firstCopyTemplate, copyTemplate);
      }
      // create TPOSet
      TextProcessingOptionsSet newTPOSet = getTextProcessingOptionsService().createSet();

      newTPOSet.setName(name);
      // A set at index level stays at index level, and any other level becomes content level.
      newTPOSet.setLevel(tpoSet.getLevel().equals(TextProcessingOptionsSetLevel.getIndex()) ? TextProcessingOptionsSetLevel
          .getIndex()
          : TextProcessingOptionsSetLevel.getContent());

      newTPOSet.setCreated(new Date());
      newTPOSet.setLastModified(new Date());

      // The new set is saved before copyTPOSet copies the source set's options into it.
      getTextProcessingOptionsService().saveTPOSet(newTPOSet);
      getTextProcessingOptionsService().copyTPOSet(tpoSet, newTPOSet);

      // The confirmation carries the new set's ID, level, name and description, with the same
      // extra arguments, 0 and false, that messagesProcessing uses for a new set.
      ItemInfoBean itemInfoBean = new ItemInfoBean(newTPOSet.getId(), newTPOSet.getLevel()
          .toString(), name, newTPOSet.getDescription(), 0, false);

      messages.addConfirmCreatedMessage("confirm_object.tpo_set", name, itemInfoBean);

      // The success URL gets the new set's ID, so the page that follows opens the copy rather than
      // the source.
      url = addParamToURL(getSuccessURL(), TPO_SET_ID_PARAMETER_NAME, newTPOSet.getId());
      redirectOrForward(pRequest, pResponse, url);
    } catch (ItemNotFoundException ex) {
      // A missing source set or a duplicate name raised by the service becomes a copy error
      // message and an error redirect.
      getMessages(pRequest).addErrorCopyMessage(ex);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } catch (DuplicateItemNameException e) {
      getMessages(pRequest).addErrorCopyMessage(e);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  // --------------------------------------------------
  // Other methods
  // --------------------------------------------------

  /**
   * Adds integer validation fields for integer options to this handler's validator form,
   * unless they are already present.
   * 
   * @param pLevel level of the TPO set
   */
  protected void initValidator(TextProcessingOptionsSetLevel pLevel) throws ServiceException {
    // Without a validator nothing is added. The validator is locked because its form definition is
    // changed here. The check for an existing field keeps repeat calls from adding the same field
    // twice.
    if (getValidator() != null) {
      synchronized (getValidator()) {
        // The form is looked up by this component's name in the default locale; if no form is
        // found, no fields are added.
        Form form = getValidator().getResources().getForm(Locale.getDefault(), getName());
        if (form != null) {
          boolean isContentLevel = TextProcessingOptionsSetLevel.getContent() == pLevel;
          for (TextProcessingOption option : getServiceOptions()) {
            // Only options whose type begins with int get integer checks, for example a type of
            // int or integer.
            if (option.getType().startsWith("int")) {
              String fieldNamePrefix = "options." + option.getName() + ".";
              // Whether the indexValues field exists decides alone if this option was already set
              // up, so the contentValues field is added only on that same first pass.
              Field field = form.getField(fieldNamePrefix + "indexValues");
              if (field == null) {
                field = new Field();
                field.setProperty(fieldNamePrefix + "indexValues");
                field.setDepends("integer");

                Arg arg = new Arg();
                // label without its last character
                String label = option.getLabel().substring(0, option.getLabel().length() - 1);
                arg.setKey(label);
                arg.setPosition(0);
                // With setResource(false), the argument is used as literal text rather than as a
                // bundle key.
                arg.setResource(false);
                field.addArg(arg);

                // At content level, the index field carries a need2Validate variable naming the
                // condition options.<name>.indexLevel=true. At index level, no such variable is
                // added.
                if (isContentLevel) {
                  Var var = new Var();
                  var.setName("need2Validate");
                  var.setValue(fieldNamePrefix + "indexLevel=true");
                  field.addVar(var);
                }
                form.addField(field);

                // A content-level option on a content-level set also gets a contentValues field.
                // Its need2Validate condition uses the opposite value, indexLevel=false.
                if (isContentLevel && option.isContentLevel()) {
                  field = new Field();
                  field.setProperty(fieldNamePrefix + "contentValues");
                  field.setDepends("integer");

                  arg = new Arg();
                  arg.setKey(label);
                  arg.setPosition(0);
                  arg.setResource(false);
                  field.addArg(arg);

                  Var var = new Var();
                  var.setName("need2Validate");
                  var.setValue(fieldNamePrefix + "indexLevel=false");
                  field.addVar(var);
                  form.addField(field);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Gets values from TextProcessingOptionsService and sets them to TPOBeanMap
   */
  protected void setValuesFromDefaults() {
    // Any level string other than the content level's, including null, counts as index level.
    boolean isIndexLevel = !TextProcessingOptionsSetLevel.getContent().toString()
        .equals(getLevel());

    // Clearing drops every bean, and the lookups below create fresh ones. At content level,
    // options that are not content-level get no bean here; the next beforeSet creates them again.
    mOptions.clear();
    // Clearing the flag makes the next beforeSet create beans for options skipped below.
    mIsOptionsInitialized = false;
    for (TextProcessingOption option : getServiceOptions()) {
      if (isIndexLevel) {
        // Each lookup through TPOBeansMap.get creates the bean before its values are set.
        mOptions.get(option.getName()).setIndexValues(option.getDefaultValues());
      } else {
        if (option.isContentLevel()) {
          mOptions.get(option.getName()).setContentValues(option.getDefaultValues());
        }
      }
    }
  }

  /** Indicates whether all options where initialized in beforeSet method */
  private boolean mIsOptionsInitialized = false;

  @Override
  public boolean beforeSet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws DropletFormException {
    // The superclass runs first, and its result is returned unchanged.
    boolean result = super.beforeSet(pRequest, pResponse);

    // This creates a bean for every service option, once until setValuesFromDefaults clears them
    // and resets the flag.
    if (!mIsOptionsInitialized) {
      for (Object item : getServiceOptions()) {
        TextProcessingOption option = (TextProcessingOption) item;
        /**
         * Initialize option bean.
         */
        getOptions().get(option.getName());
      }
      // The flag stays set until setValuesFromDefaults clears the map, so later requests skip this
      // loop.
      mIsOptionsInitialized = true;
    }
    return result;
  }

  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // Parameter values come in as Objects and are cast to String.
    String tpoSetId = (String) pParams.get(TPO_SET_ID_PARAMETER_NAME);
    String isDefaultParam = (String) pParams.get(TPO_DEFAULT_PARAMETER_NAME);

    // isDefault is null when the parameter is absent, true only for a case-insensitive "true", and
    // false otherwise.
    Boolean isDefault = (isDefaultParam == null) ? null : Boolean.valueOf(Boolean
        .parseBoolean(isDefaultParam));

    // There are three cases. With no set ID (null or empty), the level parameter and defaults are
    // used. With a set ID and no true default flag, stored values are loaded. With a set ID and
    // default true, only the name and level are loaded and defaults fill the options.
    if ((tpoSetId == null) || (tpoSetId.length() == 0)) {
      setLevel((String) pParams.get(TPO_SET_LEVEL_PARAMETER_NAME));

      setValuesFromDefaults();
    } else if ((isDefault == null) || !isDefault) {
      try {

        TextProcessingOptionsSet tpo = getTextProcessingOptionsService().findTPOById(tpoSetId);

        setTPOSetName(tpo.getName());
        setLevel(tpo.getLevel().toString());

        // Each service option gets a bean, created on lookup, which initializeOption fills from
        // the set. Here that hook does nothing, so subclasses supply the values.
        for (TextProcessingOption option : getServiceOptions()) {
          TPOBean optionBean = getOptions().get(option.getName());
          initializeOption(tpo, option, optionBean);
        }
      } catch (ItemNotFoundException e) {
        // A missing set is logged when error logging is on and rethrown as CriticalUIException, so
        // initialization stops.
        if (isLoggingError())
          logError(e);
        throw new CriticalUIException(e);
      }
    } else {
      try {
        TextProcessingOptionsSet tpo = getTextProcessingOptionsService().findTPOById(tpoSetId);
        setTPOSetName(tpo.getName());

        setLevel(tpo.getLevel().toString());

        // The level is set first because setValuesFromDefaults reads it to choose between index
        // and content values.
        setValuesFromDefaults();
      } catch (ItemNotFoundException e) {
        if (isLoggingError())
          logError(e);
        throw new CriticalUIException(e);
      }
    }

  }

  /**
   * Initializes options fields in <code>TPOBean</code>.
   * 
   * @param pTpo   TPO
   * @param pOption configured option
   * @param pOptionBean option bean
   */
  protected void initializeOption(TextProcessingOptionsSet pTpo, TextProcessingOption pOption,
      TPOBean pOptionBean) {
  }

  /**
   * Does messages processing
   * 
   * @param pRequest servlet request
   * @param pIsNew indicates if saved object was new
   * @param pTpoSet updated TPO
   */
  protected void messagesProcessing(DynamoHttpServletRequest pRequest, boolean pIsNew,
      TextProcessingOptionsSet pTpoSet) {
    // A new set gets a created confirmation whose ItemInfoBean has the extra arguments 0 and
    // false. An existing set gets an update confirmation built with the shorter constructor.
    if (pIsNew) {
      ItemInfoBean itemInfoBean = new ItemInfoBean(pTpoSet.getId(), pTpoSet.getLevel().toString(),
          pTpoSet.getName(), pTpoSet.getDescription(), 0, false);

      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.tpo_set", pTpoSet.getName(),
          itemInfoBean);
    } else {
      ItemInfoBean itemInfoBean = new ItemInfoBean(pTpoSet.getId(), pTpoSet.getLevel().toString(),
          pTpoSet.getName(), pTpoSet.getDescription());

      getMessages(pRequest).addConfirmUpdateMessage("confirm_object.tpo_set", pTpoSet.getName(),
          itemInfoBean);
    }
  }

  /**
   * Map of TPOBean keyed by option name; a missing bean is created on access.
   * 
   */
  public static class TPOBeansMap
      extends HashMap<String, TPOBean> {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetBaseFormHandler.java#2 $$Change: 768601 $";

    /**
     * This overloads HashMap.get(Object) rather than overriding it. Only calls made on a
     * TPOBeansMap reference with a String argument create beans; lookups through a Map reference
     * or with an Object argument return null for missing keys.
     */
    public TPOBean get(String pKey) {
      TPOBean v = super.get(pKey);
      // A missing key creates and stores an empty bean, so repeated lookups of one name return the
      // same bean and never null.
      if (v == null) {
        v = new TPOBean();
        put(pKey, v);
      }
      return v;
    }
  }
}
