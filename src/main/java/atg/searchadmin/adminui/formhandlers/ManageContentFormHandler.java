package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.navigation.SourceTypeComponent;
import atg.searchadmin.adminui.navigation.SourceTypesComponent;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.ContentSourceType;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.facets.FacetPropertyTypeEditor;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.utils.CopyUtil;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This form handler is responsible for managing the creation of new custom
 * content sources. This form hanlder handles the dynamic nature of what a new
 * source offers and is also responsible for creating extra configuration data.
 *
 */
public class ManageContentFormHandler extends SearchAdminFormHandler {
  
  /**
   * Class version string
   */
  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ManageContentFormHandler.java#2 $$Change: 768601 $";
  
  /** Constant for the content source type property of the configuration. */
  public static final String CONTENT_SOURCE_TYPE_PROP_NAME = "Type";
  
  /** Constant for the adaptor type of the configuration. */
  private static final String CLASS_PROPERTY_TYPE = "$class";

  /** Constant for default behavior for unstructured content. */
  private static final String CONTENT_TYPE_DEFAULT_UNSTRUCTURED = "default_unstruct";
  
  /** Constant for default behavior for structured content. */
  private static final String CONTENT_TYPE_DEFAULT_STRUCTURED = "default_struct";
  
  /** Constant for forced behavior for unstructured content. */
  private static final String CONTENT_TYPE_FORCE_UNSTRUCTURED = "force_unstruct";
  
  /** Constant for forced behavior for structured content. */
  private static final String CONTENT_TYPE_FORCE_STRUCTURED = "force_struct";

  /** Key for the first copy template */
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";

  /** Key for the copy template */
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";

  /** Constant for the URL parameter for the project id. */
  private static final String PROJECT_ID_PARAMETER_NAME = "projectId";
  
  /** Constant for the URL parameter for the logical partition id. */
  private static final String LOGPART_ID_PARAMETER_NAME = "logicalPartitionId";

  /** Constant for the URL parameter for the content set id. */
  private static final String CONTENT_ID_PARAMETER_NAME = "setId";

  /** Constant for the URL parameter for the action. */
  private static final String ACTION_PARAMETER_NAME = "action";
  
  /** Constant for the copy action of this form handler. */
  private static final String ACTION_COPY = "copy";
  
  /** Constant for the create action of this form handler. */
  private static final String ACTION_CREATE = "add";

  /** The content source's id. */
  private String mContentSourceId;
  
  /** The type of content source this is. */
  private String mContentSourceType;
  
  /** Any advanced setting data that may exist. */
  private String mAdvancedSettings;

  /** The source types component. */
  private SourceTypesComponent mSourceTypesComponent;
  
  /** The source settings for the form. */
  private SourceTypeComponent.SourceSettings mSettings;
 
  /** The search project's id. */
  private String mProjectId;
  
  /** The id of the logical partition the content set is in. */
  private String mContentSetPartition;
  
  /** The content set's id. */
  private String mContentSetId;
  
  /** The content set's name. */
  private String mContentName;

  /** In the form TPO path_<tpoid>. */
  private String mTpo;

  /** The form element for the document set name. */
  private String mDocumentSetName;
  
  /** The content item type. */
  private String mContentItemType;
  
  /** The current redirect action. */
  private String mAction;

  /**
   * Gets the id of the content source.
   * 
   * @return the content source's id.
   */
  public String getContentSourceId() {
    return mContentSourceId;
  }

  /**
   * Sets the id of the content source.
   * 
   * @param pContentSourceId the id of the content source.
   */
  public void setContentSourceId(String pContentSourceId) {
    mContentSourceId = pContentSourceId;
  }
  
  /**
   * Gets the type of content source.
   * 
   * @return the type of content source this is.
   */
  public String getContentSourceType() {
    return mContentSourceType;
  }
  
  /**
   * Sets the type of content source this will be.
   * 
   * @param pContentSourceType the type of content source.
   */
  public void setContentSourceType(String pContentSourceType) {
    mContentSourceType = pContentSourceType;
  }
  
  /**
   * Gets any advanced settings that exist.
   * 
   * @return the advanced settings.
   */
  public String getAdvancedSettings() {
    return mAdvancedSettings;
  }
  
  /**
   * Sets any advanced settings that exist.
   * 
   * @param pAdvancedSettings any advanced settings.
   */
  public void setAdvancedSettings(String pAdvancedSettings) {
    mAdvancedSettings = pAdvancedSettings;
  }
  
  /** 
   * Gets the source types component.
   * 
   * @return the source types component.
   */
  public SourceTypesComponent getSourceTypesComponent() {
    return mSourceTypesComponent;
  }
  
  /**
   * Sets the source types component.
   * 
   * @param pSourceTypesComponent the source types component.
   */
  public void setSourceTypesComponent(SourceTypesComponent pSourceTypesComponent) {
    mSourceTypesComponent = pSourceTypesComponent;
  }
  
  /**
   * Gets the settings for the new content source.
   * 
   * @return the settings for the content source.
   */
  public SourceTypeComponent.SourceSettings getSettings() {
    // Resolved lazily and cached. It stays null while no content source type is set or there is no
    // current request, so callers must check for null. A non-null result is kept until
    // handleChangeContentType clears it.
    if (mSettings == null) {
      if (!StringUtils.isEmpty(getContentSourceType())) {
        DynamoHttpServletRequest req = ServletUtil.getCurrentRequest();
        if (req != null) {
          // Each source type names its own settings component path, so the settings object depends
          // on the current content source type.
          mSettings = (SourceTypeComponent.SourceSettings)req.resolveName(getSourceTypesComponent().getSourceTypeById(getContentSourceType()).getSettingsPath());
        }
      }
    }
    return mSettings;
  }
  
  /**
   * Returns the id of the parent project.
   * 
   * @return the parent project id.
   */
  public String getProjectId() {
    return mProjectId;
  }

  /**
   * Sets the parent project id.
   * 
   * @param pProjectId the id of the parent project.
   */
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * Returns the id of the parent logical partition.
   * 
   * @return the parent logical partition id.
   */
  public String getContentSetPartition() {
    return mContentSetPartition;
  }

  /**
   * Sets the parent logical partition id.
   * 
   * @param pContentSetPartition the id of the parent logical partition.
   */
  public void setContentSetPartition(String pContentSetPartition) {
    mContentSetPartition = pContentSetPartition;
  }

  /**
   * Returns the content sets id.
   * 
   * @return the content sets id.
   */
  public String getContentSetId() {
    return mContentSetId;
  }

  /**
   * Sets the content set id.
   * 
   * @param pContentSetId the content set's id.
   */
  public void setContentSetId(String pContentSetId) {
    mContentSetId = pContentSetId;
  }

  /**
   * Returns the content sets name.
   * 
   * @return the content sets name.
   */
  public String getContentName() {
    return mContentName;
  }

  /**
   * Sets the content sets name.
   * 
   * @param pContentSetName the content sets name.
   */
  public void setContentName(String pContentSetName) {
    mContentName = pContentSetName;
  }

  /**
   * @return the tpo path
   */
  public String getTpo() {
    return mTpo;
  }

  /**
   * @param pTpo the tpo path
   */
  public void setTpo(String pTpo) {
    mTpo = pTpo;
  }

  /**
   * Gets the name for the document set.
   * 
   * @return the name for the document set.
   */
  public String getDocumentSetName() {
    return mDocumentSetName;
  }
  
  /**
   * Sets the document set's name.
   * 
   * @param pDocumentSetName the name for the document set.
   */
  public void setDocumentSetName(String pDocumentSetName) {
    mDocumentSetName = pDocumentSetName;
  }
  
  /**
   * Gets the content item type.
   * 
   * @return the content item type.
   */
  public String getContentItemType() {
    return mContentItemType;
  }
  
  /**
   * Sets the content item type.
   * 
   * @param pContentItemType the content item type to set.
   */
  public void setContentItemType(String pContentItemType) {
    mContentItemType = pContentItemType;
  }
  
  /**
   * Gets the action that this form handler should perform.
   * 
   * @return the aciton this form handler is representing.
   */
  public String getAction() {
    return mAction;
  }
  
  /**
   * Sets the action that this form handler should perform.
   * 
   * @param pAction the action to perform.
   */
  public void setAction(String pAction) {
    mAction = pAction;
  }
  
  /**
   * Returns the unique property types available. 
   * 
   * @return an array of property types that are unique.
   */
  public String[] getPropertyTypes() {
    return new FacetPropertyTypeEditor().getTags();
  }

  /**
   * Initializes this form handler. Based on the current action this can either
   * copy an existing source or create a new one that has an existing ancestor.
   * 
   * @see atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler#initialize(javax.servlet.ServletRequest,
   * java.util.Map)
   */
  @SuppressWarnings("unchecked")
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    // Create, copy and edit share this entry point. The "action" parameter chooses the branch; any
    // value other than "add" loads an existing content set.
    setProjectId((String)pParams.get(PROJECT_ID_PARAMETER_NAME));
    setContentSetPartition((String)pParams.get(LOGPART_ID_PARAMETER_NAME));
    setAction((String)pParams.get(ACTION_PARAMETER_NAME));

    // A new source starts from the settings defaults. Nothing is loaded from the repository.
    if (ACTION_CREATE.equals(getAction())) {
      if (getSettings() != null) {
        getSettings().init();
      }
    } else {
      String contentSetId = (String)pParams.get(CONTENT_ID_PARAMETER_NAME);
      ContentSource content;
      try {
        // A content set id that cannot be found is logged and raised as a CriticalUIException. The
        // page cannot continue without it.
        content = getContentService().getContent(contentSetId);
      } 
      catch (FinderException e) {
        if (isLoggingError()) {
          logError(e);
        }
        throw new CriticalUIException(e);
      }
      
      ContentSourceAdapter contentSourceAdapter = content.getContentSourceAdapter();
      // Only editing keeps the content set id. On copy it stays unset, so handleCreate makes a new
      // set and checkContentName compares the name against every existing set.
      if (!ACTION_COPY.equals(getAction())) {
        setContentSetId(contentSetId);
        setContentName(content.getName());
        setContentSourceId(contentSourceAdapter.getId());
      } else {
        String firstCopyTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), 
                                                                FIRST_COPY_TEMPLATE_KEY);
        String copyTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), COPY_TEMPLATE_KEY);

        // The copy gets a fresh name built from the localized first-copy and copy templates, so it
        // does not clash with the source set's name.
        setContentName(CopyUtil.getNextCopyItemName(content.getName(), firstCopyTemplate, copyTemplate));
      }
      setDocumentSetName(content.getDocSetSubPath());
      setContentItemType(getContentItemTypeFromCSS(content));
      
      ExtraConfig extraConfig = contentSourceAdapter.getExtraConfig();
      if (extraConfig != null) {
        String extraConfigStr = extraConfig.getConfiguration();
        if (!StringUtils.isEmpty(extraConfigStr)) {
          Properties propSource = ExtraConfigUtils.propertiesFromString(extraConfigStr);
          if (propSource != null) {
            // The type has to be set before getSettings() below, because the settings component is
            // looked up by this type.
            setContentSourceType(propSource.getProperty(CONTENT_SOURCE_TYPE_PROP_NAME));
            // Keys the settings object does not consume are kept as free-form advanced settings
            // text. Type and $class are left out because createConfiguration always writes them
            // again. Example: unused keys {Type, $class, foo} with foo=bar give "foo=bar\r\n".
            Set<String> unusedKeys = getSettings().load(propSource);
            StringBuilder advSettings = new StringBuilder();
            for (String key : unusedKeys) {
              if(!CONTENT_SOURCE_TYPE_PROP_NAME.equals(key) && !CLASS_PROPERTY_TYPE.equals(key)) {
                // The "\r\n" line separator must match the split in createConfiguration, or the
                // entries would not round-trip.
                advSettings.append(key).append('=').append(propSource.getProperty(key)).append("\r\n");
              }
            }
            setAdvancedSettings(advSettings.toString());
          }
        }
      }

      List<ContentSourceSetCustomizationDataSelection> cds = content.getCustomizationDataSelections();
      if (cds != null) {
        for (ContentSourceSetCustomizationDataSelection ds : cds) {
          // Only the first text-processing-options selection with at least one member is used. Its
          // first member becomes tpo as "<adapterId>_<member>", and updateTPO strips everything up
          // to the first '_'.
          if (CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString().equals(ds.getCustomizationDataType())
              && ds.getMembers().size() > 0) {
            setTpo(ds.getContentSourceAdapter().getId() + "_" + ds.getMembers().get(0));
            break;
          }
        }
      }
    }
  }
  
  /**
   * Handler for the addition of a new content source. This method handles the 
   * addition of the source to a content partition.
   */
  public boolean handleCreate(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // Every failure path sends the error redirect itself. The handler always returns false because
    // the response has already been redirected or forwarded.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    
    try {
      // A name already used by another content set in the project's index is rejected before
      // anything is created.
      if (!checkContentName()) {
        getMessages(pRequest).addErrorMessage("error_message.content.in.use", getContentName());
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
      ContentSource contentSource = getContentService().createContent(getContentSetPartition(),
                                                    getSettings().getSourceName(),
                                                    createConfiguration(getSettings()),
                                                    getContentName(),
                                                    getDocumentSetName(),
                                                    getTypeFromString(getContentItemType()));
      // The new id must be stored before updateTPO, which finds and creates the customization
      // selection by content set id.
      setContentSetId(contentSource.getId());
      updateTPO();
    } catch (PersistenceException e) {
      if (isLoggingError()) {
        logError(e);
      }
      // Every repository failure during creation is logged and turned into a CriticalUIException
      // instead of a form error.
      throw new CriticalUIException(e);
    }
    catch (CreateException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } 
    catch (ObjectNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }
    catch (FinderException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }
    catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }

    getMessages(pRequest).addConfirmCreatedMessage("confirm_object.content_set", getContentName());
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    
    return false;
  }
  
  /**
   * Updates an existing content source. Since the content source configuration
   * can be changed this method handles updating the source configuration.
   */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {    
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    try {
      if (!checkContentName()) {
        getMessages(pRequest).addErrorMessage("error_message.content.in.use", getContentName());
        errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        return false;
      }
      // The content set id comes from initialize on the edit path. The adapter configuration is
      // rebuilt in full from the form, not merged with the stored one.
      ContentSource content = getContentService().getContent(getContentSetId());
      content.setName(getContentName());
      setCSSTypeFromTypeString(content, getContentItemType());
      content.setDocSetSubPath(getDocumentSetName());
      ContentSourceAdapter adapter = content.getContentSourceAdapter();
      adapter.setName(getSettings().getSourceName());      
      // The whole stored configuration is replaced by the one rebuilt from the current settings
      // and the advanced text. The adapter is saved before the content set, and the text
      // processing options after both.
      ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(adapter,
                                                   createConfiguration(getSettings()));
      getContentService().updateAdapter(adapter);
      getContentService().updateContent(content);
      updateTPO();
    } catch (CreateException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (PersistenceException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (ObjectNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    } catch (FinderException e) {
      if (isLoggingError()) {
        logError(e);
      }
      throw new CriticalUIException(e);
    }
    
    getMessages(pRequest).addConfirmUpdateMessage("confirm_object.content_set", getContentName());
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    
    return false;
  }
  
  /**
   * Resets the form to the source's default values. This will clear all exisitng configuration
   * data and reset it to the default data.
   * 
   * @param pRequest the servlet's request.
   * @param pResponse the servlet's response.
   * @return false.
   * @throws ServletException if an error occurs.
   * @throws IOException if there is a problem with IO.
   */
  public boolean handleChangeContentType(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    // Lets clear the cache form data but keep the type
    mSettings = null;
    // When no type is selected the settings stay null and nothing is reset. Otherwise the defaults
    // and the type's default content item type are applied.
    if (getSettings() != null) {
      getSettings().init();
      setContentItemType(getSettings().getSourceTypeComponent().getDefaultContentItemType());
    }
    // Redirects back to the same form so it is redrawn for the newly chosen type.
    redirectOrForward(pRequest, pResponse, "same");
    return false;
  }
  
  /**
   * Creates a new configuration based on the source settings and the advanced settings.
   * 
   * @param pSettings the source's settings.
   * @return the configuration data.
   */
  private String createConfiguration(SourceTypeComponent.SourceSettings pSettings) {
    // Rebuilds the full configuration text. Advanced lines are parsed first, Type and $class are
    // written after them, and the settings are saved last. Properties keeps only the last value
    // put for a key, so a later step wins over any same key typed into the advanced text.
    Properties props = new Properties();
    String advancedSettings = getAdvancedSettings();
    if (!StringUtils.isEmpty(advancedSettings)) {
      String[] entries = advancedSettings.split("\r\n");
      for (String entry : entries) {
        // Blank lines and lines starting with '#' are ignored, so comments may be kept in the
        // advanced text.
        if (!StringUtils.isEmpty(entry) && !entry.startsWith("#")) {
          int pos = entry.indexOf('=');
          // A line without '=' becomes a key with an empty value. Otherwise the split is at the
          // first '=', so "a=b=c" gives key "a" and value "b=c".
          if (pos < 0) {
            props.setProperty(entry, "");
          } else {
            props.setProperty(entry.substring(0,  pos), entry.substring(pos + 1));
          }
        }
      }
    }
    
    props.put(CONTENT_SOURCE_TYPE_PROP_NAME, getContentSourceType());
    props.put(CLASS_PROPERTY_TYPE, pSettings.getAdapterClassName());
    pSettings.save(props);
    
    return ExtraConfigUtils.stringFromProperties(props);
    
  }

  /**
   * Converts the content source type's force content type and the content source
   * type to a string.
   * 
   * @param pContent content source.
   * @return a string that represents the type.
   */
  private String getContentItemTypeFromCSS(ContentSource pContent) {
    // Maps the stored type and force flag to one of four form values. A null type or an unknown
    // type gives null; an unknown type is also logged.
    ContentSourceType type = pContent.getType();
    if (null == type) {
      return null;
    } else if (type.equals(ContentSourceType.getStructured())) {
      if (pContent.isForceContentType()) {
        return CONTENT_TYPE_FORCE_STRUCTURED;
      } else {
        return CONTENT_TYPE_DEFAULT_STRUCTURED;
      }
    } else if (type.equals(ContentSourceType.getUnstructured())) {
      if (pContent.isForceContentType()) {
        return CONTENT_TYPE_FORCE_UNSTRUCTURED;
      } else {
        return CONTENT_TYPE_DEFAULT_UNSTRUCTURED;
      }
    } else {
      if (isLoggingError()) {
        logError("Unknown content type of: " + type);
      }
      
      return null;
    }
  }
  
  /**
   * Sets the content source type and the force property based on a string of 
   * data. 
   * 
   * @param pContent the content source.
   * @param pContentTypeString the type as a string.
   */
  private void setCSSTypeFromTypeString(ContentSource pContent, String pContentTypeString) {
    // A null form value leaves the content unchanged. An unrecognized value is logged and also
    // changes nothing.
    if (pContentTypeString == null) {
      return;
    } 
    
    if (pContentTypeString.equals(CONTENT_TYPE_DEFAULT_UNSTRUCTURED)) {
      pContent.setForceContentType(false);
      pContent.setType(ContentSourceType.getUnstructured());
    } else if (pContentTypeString.equals(CONTENT_TYPE_FORCE_UNSTRUCTURED)) {
      pContent.setForceContentType(true);
      pContent.setType(ContentSourceType.getUnstructured());
    } else if (pContentTypeString.equals(CONTENT_TYPE_DEFAULT_STRUCTURED)) {
      pContent.setForceContentType(false);
      pContent.setType(ContentSourceType.getStructured());
    } else if (pContentTypeString.equals(CONTENT_TYPE_FORCE_STRUCTURED)) {
      pContent.setForceContentType(true);
      pContent.setType(ContentSourceType.getStructured());
    } else {
      if (isLoggingError()) {
        logError("Unknown content type string of: " + pContentTypeString);
      }
    }
  }
  
  /**
   * Returns the content source type based on a string from the form elements. 
   * 
   * @param pContentTypeString the form element of the source type.
   * @return the content source type.
   */
  private ContentSourceType getTypeFromString(String pContentTypeString) {
    // Only the two structured values map to structured. Null and any other string give
    // unstructured, and the force flag is not carried.
    return (CONTENT_TYPE_DEFAULT_STRUCTURED.equals(pContentTypeString) 
            || CONTENT_TYPE_FORCE_STRUCTURED.equals(pContentTypeString)) 
        ? ContentSourceType.getStructured() : ContentSourceType.getUnstructured();
  }

  /**
   * Checks if there is already an existing content set with this name.
   *
   * @return true if there is not an existing one.
   * @throws ObjectNotFoundException if a project cannot be found.
   */
  private boolean checkContentName() throws ObjectNotFoundException {
    // Returns true when no index is attached to the project. The match is exact and
    // case-sensitive.
    SearchProject searchProject = getSearchProjectService().getSearchProjectById(getProjectId());
    SearchIndex idx = searchProject.getIndex();

    if (idx != null) {
      Collection<LogicalPartition> indexPartitions = searchProject.getIndex().getLogicalPartitions();
      for (LogicalPartition lp : indexPartitions) {
        try {
          Collection<ContentSource> cssets = getSearchProjectService().getContentSourcesByPartition(lp);
          for (ContentSource currentContent : cssets) {
            // The set being edited is skipped by id, so keeping its own name passes. On create and
            // copy the id is unset, so every set is compared.
            if (!currentContent.getId().equals(getContentSetId())) {
              if (currentContent.getName().equals(getContentName())) {
                return false;
              }
            }
          }
        } 
        catch (FinderException e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
      }
    }

    return true;
  }

  /**
   * Updates the Text Processing Options of the content source.
   *
   * @throws PersistenceException if there is a problem with the persistence
   * layer.
   * @throws FinderException if there is a problem finding any data.
   * @throws CreateException if there is a problem creating any data.
   * @throws ObjectNotFoundException if there is a problem with not finding data.
   */
  private void updateTPO() throws PersistenceException, FinderException,
      CreateException, ObjectNotFoundException {
    // Must be a custom data type of TEXT_PROCESSING_OPTIONS
    String localAdapterId = getContentService().getLocalCustomizationAdapterId();
    // At most one text-processing-options selection is handled per content set under the local
    // customization adapter.
    ContentSourceSetCustomizationDataSelection ds =
      getContentService().findContentSourceSetCustomizationDataSelection(localAdapterId,
                                                                         getContentSetId(),
                                                                         CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
    // An empty tpo means no options were chosen, so any existing selection is deleted.
    if ("".equals(getTpo())) {
      // If there is an existing data selection delete it
      if (null != ds) {
        getContentService().deleteContentSourceSetCustomizationDataSelection(ds.getId());
      }
    } else {
      // If there is an existing data selection modify that one,
      // else create a new one
      if (null == ds) {
        ds = getContentService().createContentSourceSetCustomizationDataSelection(localAdapterId,
                                                                                  getContentSetId(),
                                                                                  null, 
                                                                                  CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
      }
      
      List<String> members = new ArrayList<String>();
      // The member id is the text after the first '_'. Example: "path_123" gives "123". With no
      // '_', indexOf is -1 and the whole string is used.
      members.add(getTpo().substring(getTpo().indexOf('_') + 1));
      ds.setMembers(members);
      // The type is set again so that an existing selection is saved with the
      // text-processing-options type.
      ds.setCustomizationDataType(CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
      getContentService().saveContentSourceSetCustomizationDataSelection(ds);
    }
  }
}
