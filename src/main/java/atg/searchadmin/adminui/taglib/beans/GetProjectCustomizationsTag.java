/*
 * Builds the rows of a search project's customization list when the JSP tag ends. It takes the
 * project's customization data selections from a sync task if one is given, or else looks the
 * project up by id. Each selection becomes one or more CustomizationItemBean rows. Rows go into a
 * pre-index or post-index list, chosen by the selection's type node, and each list is exposed as a
 * page attribute. Selections whose adapter or item cannot be loaded give rows marked unavailable.
 * When language checking is on, item languages are compared with the project's configured
 * languages, and each mismatch is reported through Messages. The static fill helpers set a row's
 * name and location fields from the customization adapter's runtime type. They find the localized
 * adapter name by reflection.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationDataAdapterImpl;
import atg.search.adapter.customization.CustomizationDataAdapterProxy;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adapter.customization.FileCustomizationAdapter;
import atg.searchadmin.adapter.customization.LocalCustomizationDataAdapter;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.beans.BaseCustomizationDataSelection;
import atg.searchadmin.repository.beans.BaseSyncTask;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.utils.LocalizationHelper;
import atg.vfs.VirtualFileSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.FinderException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtils;

public class GetProjectCustomizationsTag extends TagSupport {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetProjectCustomizationsTag.java#2 $$Change: 768601 $";

	/** Name key of the default project TPO item */
	private static final String DEFAULT_TPO_KEY = "project_index_customizations.template.project.tpo.default";

	/** Default project TPO details URL */
	private static final String DEFAULT_TPO_URL = "/searchadmin/project_customizations_tpo_details.jsp?projectId=";

	/** Message key of the customization adapter name template */
	public static final String CUSTOMIZATION_ADAPTER_NAME_TEMPLATE_KEY = "project_index_customizations.template.customization_adapter_name";

	/**
	 * Page attribute name for the pre-index row list; when null no list is built, and pre-index
	 * selections are skipped entirely unless language checking is on.
	 */
	private String mVarPreIndex;
	private String mVarPostIndex;
	/**
	 * Page attribute that showLanguageErrors sets to true; doEndTag defaults it to false
	 * afterwards only if nothing set it.
	 */
	private String mVarHasLanguageErrors;
	private String mProjectId;
	/**
	 * When non-null, this task supplies both the project and the selections, and mProjectId is not
	 * used to load the project.
	 */
	private BaseSyncTask mBaseSyncTask;
	private boolean mShowDefaultTPO = false;
	private boolean mCheckLanguages = false;

	public void setProjectId(String pProjectId) {
		this.mProjectId = pProjectId;
	}

	public void setBaseSyncTask(BaseSyncTask pBaseSyncTask) {
		this.mBaseSyncTask = pBaseSyncTask;
	}

	public void setShowDefaultTPO(boolean pShowDefaultTPO) {
		this.mShowDefaultTPO = pShowDefaultTPO;
	}

	public void setCheckLanguages(boolean pCheckLanguages) {
		this.mCheckLanguages = pCheckLanguages;
	}

	public void setVarPreIndex(String pVarPreIndex) {
		this.mVarPreIndex = pVarPreIndex;
	}

	public void setVarPostIndex(String pVarPostIndex) {
		this.mVarPostIndex = pVarPostIndex;
	}

	public void setVarHasLanguageErrors(String pVarHasLanguageErrors) {
		this.mVarHasLanguageErrors = pVarHasLanguageErrors;
	}

	@Override
	public int doEndTag() {

		// With neither source given the tag sets no page attributes and renders nothing extra.
		if (StringUtils.isEmpty(mProjectId) && mBaseSyncTask == null) {
			return EVAL_PAGE;
		}

		ServiceFactory serviceFactory = ServiceFactory.getInstance();
		SearchProjectService projectService = serviceFactory.getSearchProjectService();
		ContentService contentService = serviceFactory.getContentService();
		LanguageConfigurationService languageService = serviceFactory.getLanguageConfigurationService();

		CustomizationTypeComponent custTypes = TagManager.getCustomizationTypeComponent(pageContext);
		Messages messages = TagManager.getMessages(pageContext);
		Collection<? extends BaseCustomizationDataSelection> customizations;

		SearchProject project;
		// if synchronizing project
		if (mBaseSyncTask != null) {
			project = mBaseSyncTask.getSearchProject();
			customizations = mBaseSyncTask.getCustomDataSelections();
		} else {
			try {
				// A missing project is logged and rethrown as DeletedObjectException, so the page
				// shows the deleted-object error instead of an empty list.
				project = projectService.getSearchProjectById(mProjectId);
			} catch (ObjectNotFoundException e) {
				if (TagManager.getInstance().isLoggingError()) {
					TagManager.getInstance().logError("There is no project with id: " + mProjectId, e);
				}
				throw new DeletedObjectException("error_message.object.not.found.by.id", "confirm_object.project", e);
			}
			customizations = project.getCustomizationDataSelections();
		}

		boolean hasProjectTPO = false;
		String projectTPOLanguage = null;

		List<CustomizationItemBean> preIndex = null;
		if (mVarPreIndex != null) {
			preIndex = new ArrayList<CustomizationItemBean>();
			// The empty list is published before filling; rows added later are visible through the
			// same attribute.
			pageContext.setAttribute(mVarPreIndex, preIndex);
		}

		List<CustomizationItemBean> postIndex = null;
		if (mVarPostIndex != null) {
			postIndex = new ArrayList<CustomizationItemBean>();
			pageContext.setAttribute(mVarPostIndex, postIndex);
		}

		boolean containsUnavailable = false;
		// Compared with each selection's adapter id to decide whether an item row links to an edit
		// page, and used again to locate the default TPO row.
		String localAdapterId = contentService.getLocalCustomizationAdapterId();

		// Start: collecting languages for LANGUAGE_CONFIGURATION
		Set<String> languages = null;
		// Only the first LANGUAGE_CONFIGURATION selection with members is read because of the
		// break; ids are lowercased so later checks ignore case, e.g. members "English","FR" give
		// {"english","fr"}.
		if (mCheckLanguages) {
			languages = new HashSet<String>();
			for (BaseCustomizationDataSelection pcds : customizations) {
				CustomizationType custType = CustomizationType.getEnumFromString(pcds.getCustomizationDataType());
				if (CustomizationType.LANGUAGE_CONFIGURATION.equals(custType) && pcds.getMembers() != null
						&& pcds.getMembers().size() > 0) {
					for (String itemId : pcds.getMembers()) {
						languages.add(itemId.toLowerCase());
					}
					break;
				}
			}
		}
		// End: collecting languages for LANGUAGE_CONFIGURATION

		for (BaseCustomizationDataSelection pcds : customizations) {

			// languages used by this selection's items but not configured
			Set<String> errorLanguages = new HashSet<String>();

			ContentSourceAdapter csAdapter = pcds.getContentSourceAdapter();
			CustomizationType custType = CustomizationType.getEnumFromString(pcds.getCustomizationDataType());
			CustomizationTypeNode custTypeNode = custTypes.getNodeByType(custType.toString());
			// Set before the skip below, so a project TPO selection suppresses the default TPO row
			// even when its list is not requested.
			if (custType == CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS) {
				hasProjectTPO = true;
			}
			// A selection whose type node is pre-index goes to preIndex; if that list was not
			// requested custItems is null and only the language checks run for it.
			List<CustomizationItemBean> custItems = custTypeNode.isPreIndex() ? preIndex : postIndex;
			if (custItems == null && !mCheckLanguages) {
				continue;
			}

			String adapterName = csAdapter.getName();

			CustomizationDataAdapter custDataAdapter = null;
			TagManager tm = TagManager.getInstance();

			boolean isAutoApplyAll = false;

			// If adapter is null, add adapter rather than items
			try {
				// A RuntimeException is logged as an unavailable adapter and the adapter is
				// treated as missing; an AdapterException is only debug-logged, leaving
				// custDataAdapter as last assigned.
				custDataAdapter = contentService.getCustomizationAdapterFromContentSourceAdapter(csAdapter);
				if (custDataAdapter != null) {
					isAutoApplyAll = custDataAdapter.isAutoApplyAll();
				}
			} catch (RuntimeException e) {
				custDataAdapter = null;

				if (tm.isLoggingWarning()) {
					tm.logWarning("Customization adapter is unavailable: " + contentService.getAdapterPath(csAdapter)
							+ "; see the error in the " + "/atg/searchadmin/adminui/util/TagManager" + " debug log "
							+ "(enable debug logging for that component).");
				}
				if (tm.isLoggingDebug()) {
					tm.logDebug(e);
				}
			} catch (AdapterException e) {
				if (TagManager.getInstance().isLoggingDebug()) {
					TagManager.getInstance().logDebug(e);
				}
			}

			// A selection with no members yields a single row for the adapter itself, but only
			// when the adapter is missing or applies all its items automatically.
			if (pcds.getMembers() == null || pcds.getMembers().size() == 0) {

				if (custDataAdapter == null || isAutoApplyAll) {
					if (custItems != null) {
						CustomizationItemBean itemBean = new CustomizationItemBean();
						itemBean.setId(csAdapter.getId());
						// fillAdapterName can throw a RuntimeException from the adapter's
						// reflective name call, and it is not caught here.
						fillAdapterName(itemBean, custDataAdapter, csAdapter);
						itemBean.setType(custTypeNode);
						fillAdapterLocation(itemBean, custDataAdapter, csAdapter);
						if (custDataAdapter == null) {
							itemBean.setAvailable(false);
							containsUnavailable = true;
						}
						custItems.add(itemBean);
					}
				}
			} else {
				// Items are fetched only from a loaded adapter that does not auto-apply all;
				// otherwise item stays null and every member row is marked unavailable.
				boolean getItem = custDataAdapter != null && !isAutoApplyAll;
				for (String itemId : pcds.getMembers()) {
					CustomizationItem item = null;
					if (getItem) {
						try {
							// A missing item is logged and left null, which marks its row
							// unavailable further down.
							item = custDataAdapter.getCustomizationItem(custType, itemId);
						} catch (CustomizationItemNotFoundException e) {
							// skip it and mark as unavailable
							if (TagManager.getInstance().isLoggingWarning()) {
								TagManager.getInstance().logWarning("There is no customization item with id: " + itemId, e);
							}
						}
					}

					String language = null;
					boolean langBeanError = false;
					if (item != null) {
						// Empty string when the item has no readable language property, so the
						// missing-language test below is skipped for it.
						language = getLanguage(item);

						// start: check if language is missing
						if (mCheckLanguages) {
							// Example: item language "German" with configured {"english"} flags
							// this row and adds "German", in its original case, to errorLanguages.
							if (!StringUtils.isEmpty(language) && !languages.contains(language.toLowerCase())) {
								langBeanError = true;
								errorLanguages.add(language);
							}
						}
						// end: check if language is missing

						if (custType == CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS) {
							// With several project TPO items the last one's language wins;
							// checkContentTpoLanguages uses it as the fallback for content sources
							// without their own TPO.
							projectTPOLanguage = language;
						}
					}

					if (custItems != null) {
						CustomizationItemBean itemBean = new CustomizationItemBean();
						// Row id joins adapter id and item id, e.g. adapter "a1" and item "tpo2"
						// give "a1_tpo2", which keeps rows from different adapters distinct.
						itemBean.setId(csAdapter.getId() + '_' + itemId);
						fillItemLocation(itemBean, custDataAdapter, csAdapter);
						itemBean.setType(custTypeNode);
						if (item == null) {
							itemBean.setAvailable(false);
							containsUnavailable = true;
							// Unavailable rows show the raw item id as their name because there is
							// no display name to read.
							itemBean.setNameValue(itemId);
						} else {
							boolean isLocal = localAdapterId.equals(csAdapter.getId());
							// for LANGUAGE_CONFIGURATION display localizable language name
							String nameKey = null;
							if (custType == CustomizationType.LANGUAGE_CONFIGURATION) {
								// A non-null short name is used as a message key so the language
								// name is localized; otherwise the adapter's display name is shown
								// as is.
								nameKey = languageService.convertLongNameToShort(item.getDisplayName());
							}
							if (nameKey != null) {
								itemBean.setNameKey(nameKey);
							} else {
								itemBean.setNameValue(item.getDisplayName());
							}

							itemBean.setLanguage(language);
							itemBean.setLanguageError(langBeanError);

							if (isLocal) {
								// Only items of the local adapter get an edit link; in sync-task
								// mode mProjectId may be null here.
								itemBean.setNameUrl(custTypes.getEditItemURLByTypeIdAndItemId(custTypeNode.getId(), itemId, mProjectId));
							}
						}
						custItems.add(itemBean);
					}

				}
			}

			// start: check if language is missing
			if (mCheckLanguages) {
				// A project TPO selection also triggers a check of every content source's TPO
				// language, with this selection's errors passed along to be merged.
				if (CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS.equals(custType)) {
					checkContentTpoLanguages(project, languages, messages, errorLanguages, projectTPOLanguage);
				} else {
					if (!errorLanguages.isEmpty()) {
						showLanguageErrors(messages, custType, errorLanguages);
					}
				}
			}
			// end: check if language is missing
		} // for

		if (mVarHasLanguageErrors != null) {
			// Only fills in false; a true already stored by showLanguageErrors is kept.
			if (pageContext.getAttribute(mVarHasLanguageErrors) == null) {
				pageContext.setAttribute(mVarHasLanguageErrors, Boolean.valueOf(false));
			}
		}

		if (containsUnavailable) {
			messages.addWarningMessage("project_cust.unavailable_item.alert");
		}

		String defaultLanguage = null;
		// The synthetic default TPO row appears only when asked for, when the project has no TPO
		// selection, and when the pre-index list exists.
		if (mShowDefaultTPO && !hasProjectTPO && preIndex != null) {
			CustomizationItemBean itemBean = new CustomizationItemBean();
			// Empty id because the default TPO is not a stored item.
			itemBean.setId("");
			itemBean.setNameKey(DEFAULT_TPO_KEY);
			itemBean.setType(custTypes.getNodeByType(CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS.toString()));

			// Any failure while locating the local adapter is ignored, leaving the row without a
			// location.
			try {
				ContentSourceAdapter localContentSourceAdapter = contentService.getContentSourceAdapterById(localAdapterId);
				CustomizationDataAdapter custDataAdapter = null;
				custDataAdapter = contentService.getCustomizationAdapterFromContentSourceAdapter(localContentSourceAdapter);

				fillItemLocation(itemBean, custDataAdapter, localContentSourceAdapter);
			} catch (Exception e) {
				// ignored
			}

			// Lowercased to match the lowercased configured languages.
			defaultLanguage = projectService.getDefaultLanguage().toLowerCase();
			itemBean.setLanguage(defaultLanguage);

			// start: check if language is missing
			if (mCheckLanguages) {
				if (!StringUtils.isEmpty(defaultLanguage)) {
					if (!languages.contains(defaultLanguage.toLowerCase())) {
						itemBean.setLanguageError(true);
					}
				}
			}
			// end: check if language is missing

			preIndex.add(itemBean);
		}

		// start: check if language is missing (for default TPO)
		if (mCheckLanguages && !hasProjectTPO) {
			if (defaultLanguage == null) {
				defaultLanguage = projectService.getDefaultLanguage().toLowerCase();
			}
			Set<String> defErrorLanguages = new HashSet<String>();

			if (!StringUtils.isEmpty(defaultLanguage)) {
				if (!languages.contains(defaultLanguage.toLowerCase())) {
					defErrorLanguages.add(defaultLanguage);
				}
			}
			checkContentTpoLanguages(project, languages, messages, defErrorLanguages, defaultLanguage);

		}
		// end: check if language is missing

		return EVAL_PAGE;
	}

	/**
	 * Reads the item's "language" bean property through commons BeanUtils, so it works for any
	 * item class exposing such a getter; returns "" when the property cannot be read.
	 */
	private String getLanguage(CustomizationItem pCustomizationItem) {
		String result = "";
		try {
			result = BeanUtils.getProperty(pCustomizationItem, "language");
		} catch (IllegalAccessException e) {
			// Ignore exception if coming here.
		} catch (InvocationTargetException e) {
			// Ignore exception if coming here.
		} catch (NoSuchMethodException e) {
			// Ignore exception if coming here.
		}
		return result;
	}

	/**
	 * Converts language codes to display names in the user's locale and sets the error flag
	 * attribute. Both TPO types share one alert message; every other type gets a message naming
	 * the type.
	 */
	private void showLanguageErrors(Messages pMessages, CustomizationType pCustType, Set<String> pLanguages) {
		LanguageConfigurationService languageService = ServiceFactory.getInstance().getLanguageConfigurationService();
		Set<String> displayLanguages = new HashSet<String>();
		for (String language : pLanguages) {
			displayLanguages.add(languageService.getLanguageDisplayName(LocalizationHelper.getInstance().getUserLocale(), language));
		}

		if (mVarHasLanguageErrors != null) {
			pageContext.setAttribute(mVarHasLanguageErrors, Boolean.valueOf(true));
		}
		if (pCustType != CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS
				&& pCustType != CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS) {
			pMessages.addErrorMessage("project_cust.missing_customization_language",
					new Object[] {pCustType.toString(), displayLanguages.toString()});
		} else {
			pMessages.addErrorMessage("project_cust.missing_language.alert", new Object[] {displayLanguages.toString()});
		}
	}

	/**
	 * For each content source of the project, looks up its content-set TPO selection in the local
	 * adapter and takes the language of its first TPO set. Languages that are special values are
	 * ignored, and then the project TPO language is used. All found languages are lowercased and
	 * merged into pErrorLanguages, and configured ones are removed. Example: project TPO
	 * "english", one source with TPO "french", configured {"english"} leaves {"french"}, which is
	 * reported.
	 */
	private void checkContentTpoLanguages(SearchProject pProject, Set<String> pLanguages, Messages pMessages,
			Set<String> pErrorLanguages, String pProjectTPOLanguage) {

		ServiceFactory serviceFactory = ServiceFactory.getInstance();
		SearchProjectService projectService = serviceFactory.getSearchProjectService();
		ContentService contentService = serviceFactory.getContentService();
		CustomizationType custType = CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS;

		if (pErrorLanguages == null) {
			pErrorLanguages = new HashSet<String>();
		}

		boolean hasLanguageErrors;
		for (ContentSource contentSource : projectService.getContentByProject(pProject)) {
			String errorLanguage = pProjectTPOLanguage;
			try {
				ContentSourceSetCustomizationDataSelection cds = contentService.findContentSourceSetCustomizationDataSelection(
						contentService.getLocalCustomizationAdapterId(), contentSource.getId(), custType.toString());
				// Only the first member of the selection is used as the TPO set id.
				if (cds != null && cds.getMembers().size() > 0) {
					TextProcessingOptionsSet tpoSet = CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService()
							.findTPOSetById(cds.getMembers().get(0).toString());

					String language = CustomizationsServiceFactory.getInstance().getSearchAnalysisOptionsService().getLanguage(tpoSet);
					if (language != null
							&& !CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService().getSpecialLanguageValues()
								.contains(language.toLowerCase())) {
						errorLanguage = language.toLowerCase();
					}
				}
			} catch (FinderException e) {
				// Lookup failures abort the page with a CriticalUIException instead of skipping
				// the content source.
				throw new CriticalUIException(e);
			} catch (ItemNotFoundException e) {
				throw new CriticalUIException(e);
			}

			if (errorLanguage != null) {
				pErrorLanguages.add(errorLanguage.toLowerCase());
			}
		}

		// What remains are languages that are used but not configured; an empty set means no
		// message is posted.
		pErrorLanguages.removeAll(pLanguages);
		hasLanguageErrors = !pErrorLanguages.isEmpty();
		if (hasLanguageErrors) {
			showLanguageErrors(pMessages, custType, pErrorLanguages);
		}
	}

	/**
	 * Picks a location message key and its parameters from the adapter's runtime type, testing the
	 * types in this order; the first match wins and an unmatched type leaves the location unset. A
	 * null adapter is shown as local-external, with the adapter path as parameter.
	 */
	public static void fillAdapterLocation(CustomizationItemBean pItemBean, CustomizationDataAdapter pCustDataAdapter,
			ContentSourceAdapter pAdapter) {
		if (pCustDataAdapter == null) {
			pItemBean.setLocationKey("customization_adaptor_location.localExternal");
			pItemBean.setLocationParams(ServiceFactory.getInstance().getContentService().getAdapterPath(pAdapter));
		} else if (pCustDataAdapter instanceof LocalCustomizationDataAdapter) {
			pItemBean.setLocationKey("customization_adaptor_location.local");
		} else if (pCustDataAdapter instanceof FileCustomizationAdapter) {
			pItemBean.setLocationKey("customization_adaptor_location.filesystem");
			FileCustomizationAdapter fileCustomizationAdapter = (FileCustomizationAdapter) pCustDataAdapter;
			VirtualFileSystem[] virtualFileSystems = fileCustomizationAdapter.getVirtualFileSystems();
			StringBuilder location = new StringBuilder();
			// Joins the file systems' string forms with ", ", e.g. two systems give "vfs1, vfs2".
			for (VirtualFileSystem vfs : virtualFileSystems) {
				if (location.length() > 0) {
					location.append(", ");
				}
				location.append(vfs);
			}
			pItemBean.setLocationParams(location.toString());
		} else if (pCustDataAdapter instanceof CustomizationDataAdapterProxy) {
			pItemBean.setLocationKey("customization_adaptor_location.remote");
			CustomizationDataAdapterProxy proxy = (CustomizationDataAdapterProxy) pCustDataAdapter;
			// Three parameters for the remote message: host, port formatted for the locale, and
			// the remote Nucleus path.
			pItemBean.setLocationParams(proxy.getRemoteHost(),
					LocalizationHelper.getInstance().formatPort(proxy.getRemotePort()),
					proxy.getRemoteCustomizationDataAdapterNucleusPath());
		} else if (pCustDataAdapter instanceof CustomizationDataAdapterImpl) {
			pItemBean.setLocationKey("customization_adaptor_location.localExternal");
			CustomizationDataAdapterImpl impl = (CustomizationDataAdapterImpl) pCustDataAdapter;
			pItemBean.setLocationParams(impl.getAbsoluteName());
		}
	}

	/**
	 * Prefers the adapter's localized display name as a literal value; with no adapter, or no such
	 * name, the content source adapter's name is used as a message key.
	 */
	public static void fillAdapterName(CustomizationItemBean pItemBean, CustomizationDataAdapter pCustDataAdapter,
			ContentSourceAdapter pContentSourceAdapter) {
		if (pCustDataAdapter == null) {
			pItemBean.setNameKey(pContentSourceAdapter.getName());
		} else {
			String localizedDisplayName = getLocalizedDisplayName(pCustDataAdapter);
			if (localizedDisplayName != null) {
				pItemBean.setNameValue(localizedDisplayName);
			} else {
				pItemBean.setNameKey(pContentSourceAdapter.getName());
			}
		}
	}

	/**
	 * Looks up a public getLocalizedDisplayName(Locale) method by reflection and calls it with the
	 * user's locale. The result is returned only when it is exactly a String. A missing or
	 * inaccessible method yields null, and an exception thrown by the method itself is rethrown
	 * unchecked with its cause.
	 */
	public static String getLocalizedDisplayName(CustomizationDataAdapter pCustDataAdapter) {
		if (pCustDataAdapter == null) {
			return null;
		}

		String localizedDisplayName = null;
		try {

			Class<?> invClass = pCustDataAdapter.getClass();
			Method method = invClass.getMethod("getLocalizedDisplayName", Locale.class);
			Object adapterLocalizedName = method.invoke(pCustDataAdapter, LocalizationHelper.getInstance().getUserLocale());

			if (adapterLocalizedName != null && adapterLocalizedName.getClass().equals(String.class)) {
				localizedDisplayName = (String) adapterLocalizedName;
			}
		} catch (SecurityException e) {
			// Ignore exception
		} catch (NoSuchMethodException e) {
			// Ignore exception
		} catch (IllegalAccessException e) {
			// Ignore exception
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		}

		return localizedDisplayName;
	}

	/**
	 * With a localized adapter name the location uses the name template key with that name as
	 * parameter; otherwise the content source adapter's name becomes the location key.
	 */
	public static void fillItemLocation(CustomizationItemBean pItemBean, CustomizationDataAdapter pCustDataAdapter,
			ContentSourceAdapter pContentSourceAdapter) {
		String localizedDisplayName = getLocalizedDisplayName(pCustDataAdapter);
		if (localizedDisplayName != null) {
			pItemBean.setLocationKey(CUSTOMIZATION_ADAPTER_NAME_TEMPLATE_KEY);
			pItemBean.setLocationParams(localizedDisplayName);
		} else {
			pItemBean.setLocationKey(pContentSourceAdapter.getName());
		}
	}
}
