/*
 * Builds lists of customization items and customization adapters of one type for the admin pages.
 * doEndTag resolves the type node and seeds optional default entries. addItems then scans every
 * content source adapter: an adapter that applies everything automatically becomes an adapter
 * entry, and any other adapter contributes its items through updateList. When a project id is set,
 * addUnavailableItems adds entries for project selections that current adapters cannot supply,
 * flags them unavailable and raises one page warning. For term weights, the items can also be
 * grouped by language display name into a sorted map, and each result is published only when its
 * variable name is set.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.sort.comparator.SimpleStringComparator;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.utils.LocalizationHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Retrieves all customization items with <code>CustomizationType</code> and
 * customization adapters with <code>Auto-Apply All</code> options. But if
 * project id is set, then for this project will be added customization items
 * which are not available by current customization adapters.
 */
public class GetCustomizationsByTypeTag extends TagSupport {

  // class version string
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsByTypeTag.java#2 $$Change: 768601 $";

	private static final long serialVersionUID = 6874431800349970439L;

  /**
   * Bean property names read from customization items through BeanUtils.
   */
  private static final String LANG_PROP_NAME = "language"; //$NON-NLS-1$
  
  private static final String DESC_PROP_NAME = "description"; //$NON-NLS-1$

  private String mVarItems;

  /**
   * When null, doEndTag passes a null adapter list and no adapter entries are built.
   */
  private String mVarAdapters;
  
  private String mVarItemsByLanguage;

  private String mCustomizationType;

  private String mProjectId;

  /**
   * Optional label for a placeholder entry placed first in the item list.
   */
  private String mDefaultItemName;

  /**
   * Optional label for a placeholder entry placed first in the adapter list.
   */
  private String mDefaultAdapterName;

  public void setVarItems(String pVarItems) {
    mVarItems = pVarItems;
  }

  public void setVarAdapters(String pVarAdapters) {
    mVarAdapters = pVarAdapters;
  }
  
  public void setVarItemsByLanguage(String pVarItemsByLanguage) {
    mVarItemsByLanguage = pVarItemsByLanguage;
  }

  public void setCustomizationType(String pCustomizationType) {
    mCustomizationType = pCustomizationType;
  }

  public void setProjectId(String pProjectId) {
    this.mProjectId = pProjectId;
  }

  public void setDefaultItemName(String pDefaultItemName) {
    mDefaultItemName = pDefaultItemName;
  }

  public void setDefaultAdapterName(String pDefaultAdapterName) {
    this.mDefaultAdapterName = pDefaultAdapterName;
  }

  /**
   * Matches project selections to the type by its enum name. A selection with no members stands
   * for a whole adapter and goes to the adapter list when that adapter is missing or not
   * auto-apply-all. A selection with members adds one item for each member the adapter cannot
   * resolve.
   */
  private void addUnavailableItems(List<CustomizationItemBean> pItems,
      List<CustomizationItemBean> pAdapters,
      CustomizationTypeNode pCustTypeNode) {
    TagManager tagManager = TagManager.getInstance();
    SearchProject project;
    try {
      // An unknown project only logs an error, and the lists keep what addItems put in them.
      project = ServiceFactory.getInstance().getSearchProjectService()
          .getSearchProjectById(mProjectId);
    } catch (ObjectNotFoundException e) {
      if (tagManager.isLoggingError()) {
        tagManager.logError("Project can not be found by Id.", e);
      }
      return;
    }
    Collection<ProjectCustomizationDataSelection> customizationSelections = project
        .getCustomizationDataSelections();
    if (customizationSelections != null) {
      boolean containsUnavailable = false;
      CustomizationType custType = pCustTypeNode.getCustomizationTypeEnum();
      String enumName = pCustTypeNode.getCustomizationTypeEnumName();
      for (ProjectCustomizationDataSelection pcds : customizationSelections) {
        if (pcds.getCustomizationDataType().equals(enumName)) {
          ContentSourceAdapter csa = pcds.getContentSourceAdapter();
          CustomizationDataAdapter custDataAdapter = null;
          boolean isAutoApplyAll = false;
          // When either call throws, isAutoApplyAll stays false; a RuntimeException also clears
          // the adapter, so its members count as unavailable.
          try {
            custDataAdapter = ServiceFactory.getInstance().getContentService()
                .getCustomizationAdapterFromContentSourceAdapter(
                    pcds.getContentSourceAdapter());
            if (custDataAdapter != null) {
              isAutoApplyAll = custDataAdapter.isAutoApplyAll();
            }
          } catch (RuntimeException e) {
            custDataAdapter = null;
            if (tagManager.isLoggingDebug()) {
              tagManager.logDebug("Customization adapter is unavailable: "
                  + ServiceFactory.getInstance().getContentService()
                      .getAdapterPath(pcds.getContentSourceAdapter()));
            }
          } catch (AdapterException e) {
            if (tagManager.isLoggingDebug()) {
              tagManager.logDebug(e);
            }
          } // end of try-catch
          // Ids here follow the same pattern as addItems and updateList (adapter id, or adapter id
          // plus '_' plus item id), and the contains checks below compare beans built with only
          // this id set.
          String adapterId = csa.getId();
          // An empty member list means the whole adapter was selected rather than particular
          // items.
          if (pcds.getMembers().size() == 0) {
            // add only if adapter is unavailable or it is not auto-apply all
            if (pAdapters != null
                && (custDataAdapter == null || !isAutoApplyAll)) {
              CustomizationItemBean bean = new CustomizationItemBean();
              bean.setId(adapterId);
              if (!pAdapters.contains(bean)) {
                // do not add duplicates into list
                GetProjectCustomizationsTag.fillAdapterName(bean,
                    custDataAdapter, csa);
                bean.setType(pCustTypeNode);
                // Flags the entry and records that the warning after the loop is needed.
                bean.setAvailable(false);
                containsUnavailable = true;
                GetProjectCustomizationsTag.fillAdapterLocation(bean,
                    custDataAdapter, csa);
                pAdapters.add(bean);
              }
            }
          } else {
            List<String> custItems = pcds.getMembers();
            for (String id : custItems) {
              boolean unavailable = true;
              // For a missing adapter or an auto-apply-all one, unavailable stays true, so every
              // member is listed unless an entry with that id is already present.
              if (custDataAdapter != null && !isAutoApplyAll) {
                // if adapter exists and is not auto-apply all, check whether
                // it has this customization item
                try {
                  CustomizationItem customizationItem = custDataAdapter
                      .getCustomizationItem(custType, id);
                  // A not-found exception leaves unavailable true, so the member is still listed
                  // after the error is logged.
                  unavailable = customizationItem == null;
                } catch (CustomizationItemNotFoundException e) {
                  if (tagManager.isLoggingError()) {
                    tagManager
                        .logError("There is no customization item with id: "
                            + id);
                  }
                  if (tagManager.isLoggingTrace()) {
                    tagManager.logTrace(e);
                  }
                } // end of try-catch
              } // end if
              if (unavailable) {
                // if adapter does not exist or adapter does exist and
                // customization item in unavailable
                CustomizationItemBean bean = new CustomizationItemBean();
                // Example: adapter id A1 and member m7 give A1_m7, the same form updateList uses
                // for items that are available.
                bean.setId(adapterId + '_' + id);
                if (!pItems.contains(bean)) {
                  // do not add duplicates into list
                  bean.setNameValue(id);
                  bean.setType(pCustTypeNode);
                  // Unavailable items take the adapter name as their location key instead of a
                  // resolved location.
                  bean.setLocationKey(pcds.getContentSourceAdapter().getName());
                  bean.setAvailable(false);
                  containsUnavailable = true;
                  pItems.add(bean);
                }
              }
            }
          } // end if-else
        } // end if
      } // end for
      // Raises at most one warning per call, naming the type through the localized
      // customization_type.<node id> message.
      if (containsUnavailable) {
        Locale locale = LocalizationHelper.getInstance().getUserLocale();
        Messages messages = TagManager.getMessages(pageContext);
        messages.addWarningMessage(
            "project_customizations.table.unavailable_item.alert", //$NON-NLS-1$
            new String[] {
                messages.getMessageResources().getMessageFromBundle(
                    locale,
                    "customization_type." + pCustTypeNode.getId(), //$NON-NLS-1$
                    new Object[0])});
      }
    } // end if
  }

  /**
   * Each adapter that supports the type adds either its items through updateList or, when it
   * applies all automatically and adapter entries are wanted, a single adapter entry;
   * auto-apply-all adapters add no items here. A failure in one adapter is logged and the loop
   * moves on.
   */
  private void addItems(List<CustomizationItemBean> pItems,
      List<CustomizationItemBean> pAdapters,
      CustomizationTypeNode pCustomizationType) {
    ContentService contentService = ServiceFactory.getInstance()
        .getContentService();
    Collection<ContentSourceAdapter> contentAdapters = contentService
        .getAdapters();
    for (ContentSourceAdapter csAdapter : contentAdapters) {
      try {
        CustomizationDataAdapter cda = contentService
            .getCustomizationAdapterFromContentSourceAdapter(csAdapter);
        if (cda != null) {
          if (cda.getSupportedCustomizationTypes().contains(
              pCustomizationType.getCustomizationTypeEnum())) {
            if (!cda.isAutoApplyAll()) {
              updateList(pItems, cda, pCustomizationType, csAdapter);
            } else if (pAdapters != null) {
              CustomizationItemBean bean = new CustomizationItemBean();
              bean.setId(csAdapter.getId());
              GetProjectCustomizationsTag.fillAdapterName(bean, cda, csAdapter);
              bean.setType(pCustomizationType);
              GetProjectCustomizationsTag.fillAdapterLocation(bean, cda,
                  csAdapter);
              pAdapters.add(bean);
            }
          }
        }
      } catch (AdapterException e) {
        if (TagManager.getInstance().isLoggingDebug()) {
          TagManager.getInstance().logDebug(e);
        }
      } catch (RuntimeException e) {
        // Runtime failures are logged at warning level with the adapter path, while an
        // AdapterException is logged only at debug level.
        if (TagManager.getInstance().isLoggingWarning()) {
          TagManager.getInstance().logWarning(
              "CustomizationDataAdapter is unavailable: "
                  + contentService.getAdapterPath(csAdapter));
        }
      }
    }
  }

  /**
   * Asks the adapter for every item id of the type and then fetches each item. Items that come
   * back null are skipped, and a not-found id is logged without stopping the loop.
   */
  private void updateList(List<CustomizationItemBean> pItems,
      CustomizationDataAdapter pCda,
      CustomizationTypeNode pCustomizationType, ContentSourceAdapter pCsAdapter) {
    List<String> custItems = pCda.enumerateCustomizationItemsByType(pCustomizationType.getCustomizationTypeEnum());
    CustomizationItem customizationItem;
    CustomizationItemBean bean;
    for (String customizationItemId : custItems) {
      try {
        customizationItem = pCda.getCustomizationItem(
            pCustomizationType.getCustomizationTypeEnum(),
            customizationItemId);
        if (customizationItem != null) {
          bean = new CustomizationItemBean();
          // Prefixing the adapter id keeps items from different adapters distinct when their item
          // ids are equal.
          bean.setId(pCsAdapter.getId() + '_' + customizationItem.getId());
          bean.setNameValue(customizationItem.getDisplayName());
          bean.setType(pCustomizationType);
          // Either property comes back as an empty string when the item has no readable bean
          // property of that name.
          bean.setDescription(getExtendedStringProperty(customizationItem, DESC_PROP_NAME));
          bean.setLanguage(getExtendedStringProperty(customizationItem, LANG_PROP_NAME));
          GetProjectCustomizationsTag.fillItemLocation(bean, pCda, pCsAdapter);
          pItems.add(bean);
        }
      } catch (CustomizationItemNotFoundException e) {
        if (TagManager.getInstance().isLoggingWarning()) {
          TagManager.getInstance()
              .logWarning("Customization Item can not be found by Id.", e);
        }
        if (TagManager.getInstance().isLoggingTrace()) {
          TagManager.getInstance().logTrace(e);
        }
      }
    }
  }

  /**
   * Here we return a map that is keyed on language display name which references
   * a list of customization items.
   * 
   * @param pItems A standard list of customization items.
   * @return A map of languages to lists of customization items.
   */
  private Map<String, List<CustomizationItemBean>> fillTermWeightsByLanguage(
  		List<CustomizationItemBean> pItems) {
  	// HashMap order is arbitrary; doEndTag re-sorts the keys afterwards.
  	Map<String, List<CustomizationItemBean>> termWeights =
  			new HashMap<String, List<CustomizationItemBean>>();

  	LanguageConfigurationService languageService =
  			ServiceFactory.getInstance().getLanguageConfigurationService();
    for (CustomizationItemBean termWeight : pItems) {
    	String language = termWeight.getLanguage();
    	// Items without a language share the empty-string key. The others are keyed by display
    	// name in the user's locale, so codes with the same display name share one list.
    	if( null == language )
    		language = ""; //$NON-NLS-1$
    	else
    		language = languageService.getLanguageDisplayName(
    				LocalizationHelper.getInstance().getUserLocale(), language);
    	if( termWeights.containsKey(language) ) {
    		List<CustomizationItemBean> currentList = termWeights.get(language);
    		currentList.add(termWeight);
    	} else {
    		List<CustomizationItemBean> currentList = new ArrayList<CustomizationItemBean>();
    		currentList.add(termWeight);
    		termWeights.put(language, currentList);
    	}
    }   
   return termWeights;
  }
  
  /**
   * Reads a bean property of the customization item as a string.
   * 
   * @param pCustomizationItem the customization item
   * @param pName the property name
   * @return the property value, or an empty string if it cannot be read
   */
  private String getExtendedStringProperty(CustomizationItem pCustomizationItem, String pName) {
    // Any reflection failure leaves the empty-string default in place.
    String result = "";
    try {
      result = BeanUtils.getProperty(pCustomizationItem, pName);
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    } catch (NoSuchMethodException e) {
    }
    return result;
  }

  @Override
  public int doEndTag() {
    List<CustomizationItemBean> items = new ArrayList<CustomizationItemBean>();
    // A null adapter list tells the helpers to build no adapter entries.
    List<CustomizationItemBean> adapters = mVarAdapters == null ? null
        : new ArrayList<CustomizationItemBean>();
    CustomizationTypeComponent custTypes = TagManager
        .getCustomizationTypeComponent(pageContext);
    // An unknown customization type leaves both lists empty, but they are still published.
    CustomizationTypeNode ctn = custTypes.getNodeByType(mCustomizationType);
    if (ctn != null) {
      // Defaults are added first so that they head their lists.
      if (mDefaultItemName != null) {
        items.add(new CustomizationItemBean(mDefaultItemName, ctn));
      }
      if (mDefaultAdapterName != null && adapters != null) {
        adapters.add(new CustomizationItemBean(mDefaultAdapterName, ctn));
      }
      addItems(items, adapters, ctn);
      // Unavailable project entries come after all available ones.
      if (mProjectId != null) {
        addUnavailableItems(items, adapters, ctn);
      }
    }
    
    // Entries carry the type node they were built for, so the first item's type decides whether
    // language grouping applies; it applies only to term weights.
    if( mVarItemsByLanguage != null && items.size() > 0 &&
    		CustomizationType.TERM_WEIGHTS.toString().equals(items.get(0).getType()
    				.getCustomizationTypeEnumName()) ) {
    	// We now need to generate a map keyed on language with the associated list of
    	// term-weight customizations.
    	Map<String, List<CustomizationItemBean>> termWeights = fillTermWeightsByLanguage(items);
    	
    	// Now that we have our list of term weights we will place into a sorted map.
      SortedMap<String, List<CustomizationItemBean>> sortedTermWeights =
      		new TreeMap<String, List<CustomizationItemBean>>(new KeyComparer());
      
      // Copying into the TreeMap orders languages by display name, with the no-language group
      // last. Example: the keys French, English and "" become English, French, "".
      sortedTermWeights.putAll(termWeights);
      pageContext.setAttribute(mVarItemsByLanguage, sortedTermWeights);
    } 
    
    // Each list is published on its own; the adapter list is null only when mVarAdapters is null,
    // and then it is not stored.
    if (mVarItems != null) {
      pageContext.setAttribute(mVarItems, items);
    }
    if (mVarAdapters != null) {
      pageContext.setAttribute(mVarAdapters, adapters);
    }

    return EVAL_PAGE;
  }

  /**
   * Used to sort the keys in the map which are language names.
   */
	private static class KeyComparer implements Comparator<String> {
	  // class version string
		public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsByTypeTag.java#2 $$Change: 768601 $"; //$NON-NLS-1$
		
		/**
		 * Equal keys return 0 before the empty-key rules, so two empty keys compare as equal.
		 */
		@Override
		public int compare(String pKey1, String pKey2) {
			// the empty language key always sorts last
			if( pKey1.equals(pKey2) )
				return 0;
			if( pKey1.equals("") ) //$NON-NLS-1$
				return 1;
			else if( pKey2.equals("") ) //$NON-NLS-1$
				return -1;
			else
				return SimpleStringComparator.CASE_SENSITIVE.compare(pKey1, pKey2);
		}		
	}

}
