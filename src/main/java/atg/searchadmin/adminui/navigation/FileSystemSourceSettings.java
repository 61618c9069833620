package atg.searchadmin.adminui.navigation;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.search.PropType;
import atg.searchadmin.adapter.base.FileAdapter;
import atg.searchadmin.adapter.base.MetaTagPropertyBean;
import atg.searchadmin.adapter.base.filetrack.FileMappingSuppressHelper;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.searchadmin.utils.LocalizationHelper;
import atg.searchadmin.utils.MetaTagUtils;
import atg.searchadmin.utils.SearchFileTyperService;
import atg.servlet.ServletUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Provides properties and methods required to create and edit File system content source. 
 */
public class FileSystemSourceSettings implements SourceTypeComponent.SourceSettings {
    
    /** Class version string. */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/" +
        "navigation/FileSystemSourceSettings.java#2 $$Change: 768601 $";
    
    /**
     * Resource bundle key for the localized source location; the message is formatted with the
     * base file path as its only argument.
     */
    private static final String LOCATION_KEY = "source_type.file_system.location";
    
    /** Reference to the source type component. */
    private SourceTypeComponent mSourceTypeComponent;
    
    /** Reference to the search file typer service. */
    private SearchFileTyperService mSearchFileTyperService;
    
    /** The base file path. */
    private String mBaseFilePath;
    
    /** The external access URL. */
    private String mExternalAccessURL;
    
    /** The converted document output directory. */
    private String mConvertedDocumentOutputDirectory; 
    
    /** The converted document access URL. */
    private String mConvertedDocumentAccessURL;
    
    /** The default encoding. */
    private String mDefaultEncoding;
    
    /** Map of file extensions by type. */
    private Map<String, String> mFileExtensionsByType;
    
    /** The blank extension. */
    private String mBlankExtension;
    
    /** Unspecified extensions mapping. */
    private String mUnspecifiedExtensionsMapping;
    
    /** Suppression extensions. */
    private String mSuppressionExtensions;
    
    /** General file suppression. */
    private String mGeneralFileSuppression;
    
    /** Array of index only meta tags types. */
    private String[] mIndexOnlyMetaTagsType;
    
    /** Array of index only meta tags names. */
    private String[] mIndexOnlyMetaTagsName;
    
    /** Array of index only meta tags doc sets. */
    private boolean[] mIndexOnlyMetaTagsDocset;
    
    /** Array of index only meta tags values. */
    private String[] mIndexOnlyMetaTagsValue;
    
    /**
     * Returns a reference to the source type component.
     * 
     * @return a reference to source type component.
     */
    public SourceTypeComponent getSourceTypeComponent() {
      return mSourceTypeComponent;
    }
    
    /**
     * Sets reference to the source type component.
     * 
     * @param pSourceTypeComponent the source type component.
     */
    public void setSourceTypeComponent(SourceTypeComponent pSourceTypeComponent) {
      mSourceTypeComponent = pSourceTypeComponent;
    }
    
    /**
     * Returns a reference to the search file typer service.
     * 
     * @return a reference to the search file typer service.
     */
    public SearchFileTyperService getSearchFileTyperService() {
      return mSearchFileTyperService;
    }
      
    /**
     * Sets reference to the search file typer service.
     * 
     * @param pSearchFileTyperService the search file typer service.
     */
    public void setSearchFileTyperService(SearchFileTyperService pSearchFileTyperService) {
      mSearchFileTyperService = pSearchFileTyperService;
    }
  
    /**
     * Returns the base file path.
     * 
     * @return base file path.
     */
    public String getBaseFilePath() {
        return mBaseFilePath;
    }
    
    /**
     * Sets base file path.
     * 
     * @param pBaseFilePath the base file path.
     */
    public void setBaseFilePath(String pBaseFilePath) {
        mBaseFilePath = pBaseFilePath;
    }
    
    /** 
     * Return external access URL.
     * 
     * @return external access URL.
     */
    public String getExternalAccessURL() {
        return mExternalAccessURL;
    }
    
    /** Sets external access URL. 
     * 
     * @param pExternalAccessURL the external access URL.
     */
    public void setExternalAccessURL(String pExternalAccessURL) {
        mExternalAccessURL = pExternalAccessURL;
    }
    
    /**
     * Returns the converted document output directory.
     * 
     * @return the converted document output directory.
     */
    public String getConvertedDocumentOutputDirectory() {
        return mConvertedDocumentOutputDirectory;
    }
    
    /**
     * Sets converted document output directory.
     * 
     * @param pConvertedDocumentOutputDirectory the converted document output directory. 
     */
    public void setConvertedDocumentOutputDirectory(String pConvertedDocumentOutputDirectory) {
        mConvertedDocumentOutputDirectory = pConvertedDocumentOutputDirectory;
    }
    
    /**
     * Returns the converted document access URL.
     *  
     * @return the converted document access URL.
     */
    public String getConvertedDocumentAccessURL() {
        return mConvertedDocumentAccessURL;
    }
    
    /**
     * Sets converted document access URL.
     * 
     * @param pConvertedDocumentAccessURL the converted document access URL.
     */
    public void setConvertedDocumentAccessURL(String pConvertedDocumentAccessURL) {
        mConvertedDocumentAccessURL = pConvertedDocumentAccessURL;
    }
    
    /**
     * Returns the default encoding.
     * 
     * @return the default encoding.
     */
    public String getDefaultEncoding() {
        return mDefaultEncoding;
    }
    
    /**
     * Sets default encoding.
     * 
     * @param pDefaultEncoding the default encoding.
     */
    public void setDefaultEncoding(String pDefaultEncoding) {
        mDefaultEncoding = pDefaultEncoding;
    }
    
    /**
     * Returns map of file extensions by type.
     * 
     * @return map of file extensions by type.
     */
    public Map<String, String> getFileExtensionsByType() {
        // Created on first access so callers get an empty map rather than null when neither init
        // nor load has set one.
        if (mFileExtensionsByType == null) {
            mFileExtensionsByType = new HashMap<String, String>();
        }
        return mFileExtensionsByType;
    }
    
    /**
     * Sets map of file extensions by type.
     * 
     * @param pFileExtensionsByType map of file extensions by type.
     */
    public void setFileExtensionsByType(Map<String, String> pFileExtensionsByType) {
        mFileExtensionsByType = pFileExtensionsByType;
    }
    
    /**
     * Returns blank extension.
     * 
     * @return blank extension.
     */
    public String getBlankExtension() {
        return mBlankExtension;
    }
    
    /**
     * Sets blank extension.
     * 
     * @param pBlankExtension the blank extension.
     */
    public void setBlankExtension(String pBlankExtension) {
        mBlankExtension = pBlankExtension;
    }
    
    /**
     * Returns unspecified extensions mapping.
     * 
     * @return unspecified extensions mapping.
     */
    public String getUnspecifiedExtensionsMapping() {
        return mUnspecifiedExtensionsMapping;
    }
    
    /**
     * Sets unspecified extensions mapping.
     * 
     * @param pUnspecifiedExtensionsMapping the unspecified extensions mapping.
     */
    public void setUnspecifiedExtensionsMapping(String pUnspecifiedExtensionsMapping) {
        mUnspecifiedExtensionsMapping = pUnspecifiedExtensionsMapping;
    }
    
    /**
     * Returns suppression extensions.
     * 
     * @return suppression extensions.
     */
    public String getSuppressionExtensions() {
        return mSuppressionExtensions;
    }
    
    /**
     * Sets suppression extensions.
     * 
     * @param pSuppressionExtensions suppression extensions.
     */
    public void setSuppressionExtensions(String pSuppressionExtensions) {
        mSuppressionExtensions = pSuppressionExtensions;
    }
    
    /**
     * Returns general file suppression.
     * 
     * @return general file suppression.
     */
    public String getGeneralFileSuppression() {
        return mGeneralFileSuppression;
    }
    
    /**
     * Sets general file suppression.
     * 
     * @param pGeneralFileSuppression the general file suppression.
     */
    public void setGeneralFileSuppression(String pGeneralFileSuppression) {
        mGeneralFileSuppression = pGeneralFileSuppression;
    }
    
    /**
     * Returns array of index only meta tags types.
     * 
     * @return array of index only meta tags types.
     */
    public String[] getIndexOnlyMetaTagsType() {
        return mIndexOnlyMetaTagsType;
    }
    
    /**
     * Sets array of index only meta tags types.
     * 
     * @param pIndexOnlyMetaTagsType array of index only meta tags types.
     */
    public void setIndexOnlyMetaTagsType(String[] pIndexOnlyMetaTagsType) {
        mIndexOnlyMetaTagsType = pIndexOnlyMetaTagsType;
    }
    
    /**
     * Returns array of index only meta tags names.
     * 
     * @return array of index only meta tags names.
     */
    public String[] getIndexOnlyMetaTagsName() {
        return mIndexOnlyMetaTagsName;
    }
    
    /**
     * Sets array of index only meta tags names.
     * 
     * @param pIndexOnlyMetaTagsName array of index only meta tags names.
     */
    public void setIndexOnlyMetaTagsName(String[] pIndexOnlyMetaTagsName) {
        mIndexOnlyMetaTagsName = pIndexOnlyMetaTagsName;
    }
    
    /**
     * Returns array of index only meta tags doc sets.
     * 
     * @return array of index only meta tags doc sets.
     */
    public boolean[] getIndexOnlyMetaTagsDocset() {
        return mIndexOnlyMetaTagsDocset;
    }
    
    /**
     * Sets array of index only meta tags doc sets.
     * 
     * @param pIndexOnlyMetaTagsDocset array of index only meta tags doc sets.
     */
    public void setIndexOnlyMetaTagsDocset(boolean[] pIndexOnlyMetaTagsDocset) {
        mIndexOnlyMetaTagsDocset = pIndexOnlyMetaTagsDocset;
    }
    
    /**
     * Returns array of index only meta tags values.
     * 
     * @return array of index only meta tags values.
     */
    public String[] getIndexOnlyMetaTagsValue() {
        return mIndexOnlyMetaTagsValue;
    }
    
    /**
     * Sets array of index only meta tags values.
     * 
     * @param pIndexOnlyMetaTagsValue array of index only meta tags values.
     */
    public void setIndexOnlyMetaTagsValue(String[] pIndexOnlyMetaTagsValue) {
        mIndexOnlyMetaTagsValue = pIndexOnlyMetaTagsValue;
    }
  
    /**
     * Constructs and gets list of index only meta tags.
     * 
     * @return list of index only meta tags.
     */
    public List<IndexReviewService.MetaPropertyValue> getIndexOnlyMetaTags() {
      // The name, type and value arrays must all be set and parallel; the name array's length
      // drives the loop. Docset flags are not carried into the result.
      List<IndexReviewService.MetaPropertyValue> values = new ArrayList<IndexReviewService.MetaPropertyValue>(mIndexOnlyMetaTagsName.length);
      for (int i = 0; i < mIndexOnlyMetaTagsName.length; i++) {
          values.add(new IndexReviewService.MetaPropertyValue(mIndexOnlyMetaTagsName[i], mIndexOnlyMetaTagsType[i], mIndexOnlyMetaTagsValue[i]));
      }
      return values;
    }
    
    /** Field for default index only meta tag. */
    private static final IndexReviewService.MetaPropertyValue DEFAULT_INDEX_ONLY_META_TAG = 
      new IndexReviewService.MetaPropertyValue("", PropType.STRING.toString(), "");
    
    /**
     * Returns default index only meta tag.
     *  
     * @return the default index only meta tag.
     */
    public IndexReviewService.MetaPropertyValue getDefaultIndexOnlyMetaTag() {
      // Every call returns the same shared instance, with empty name and value and STRING type.
      return DEFAULT_INDEX_ONLY_META_TAG;
    }
      
    /**
     * When true, save writes no siteIDs entry.
     */
    private boolean mAllSites;
    
    /**
     * Get all sites
     */
    public boolean isAllSites() {
      return mAllSites;
    }
    
    public void setAllSites(boolean pAllSites) {
      this.mAllSites = pAllSites;
    }
    
    private String mSiteIds;
    
    /**
     * Get site ids
     */
    public String getSiteIds() {
      return mSiteIds;
    }
    
    public void setSiteIds(String pSiteIds) {
      this.mSiteIds = pSiteIds;
    }
    
    private boolean mSitesDocset;
    
    /**
     * Get sites docset
     */
    public boolean isSitesDocset() {
      return mSitesDocset;
    }
    
    public void setSitesDocset(boolean pSitesDocset) {
      this.mSitesDocset = pSitesDocset;
    }
  
    /**
     * Returns list of feature mappings (DocTypes).
     * 
     * @return list of feature mappings (DocTypes).
     */
    public List<String> getFeatureMappings() {
      List<String> featureMappingCollection = new ArrayList<String>();
      
      // Every DocType except UNKNOWN becomes a mapping option, and "suppress" is appended as the
      // last option.
      Iterator<DocType> iterator = DocType.iterator(DocType.class);
      while (iterator.hasNext()) {
        DocType docType = iterator.next();
        if (!(docType.equals(DocType.UNKNOWN))) {
          featureMappingCollection.add(docType.toString());
        }
      }
      // Add the "suppress" type as well
      featureMappingCollection.add("suppress");
      
      return featureMappingCollection;
    }
    
    /**
     * Returns adapter class name.
     * 
     * @return adapter class name.
     */
    public String getAdapterClassName() {
      return FileAdapter.class.getName();
    }

    /**
     * Returns source location.
     * 
     * @return source location.
     */
    public String getSourceLocation() {
      // Without a source type component there are no resources to localize with, so the fixed
      // source name is used instead.
      if (getSourceTypeComponent() == null) {
        return getSourceName();
      }
      
      ServletUtil.getCurrentRequest();
      
      return getSourceTypeComponent().getResources().getMessageFromBundle(
          LocalizationHelper.getInstance().getUserLocale(),
          LOCATION_KEY, new Object[]{getBaseFilePath()});
    }
    
    /**
     * Returns source name.
     * 
     * @return source name.
     */
    public String getSourceName() {
      // For example, base path "/data/docs" gives "File System - /data/docs"; a null path gives
      // "File System - null".
      return "File System - " + getBaseFilePath();
    }
    
    /**
     * Initializes source settings.
     */
    public void init() {
      // Defaults come from the typer service only when one is wired; load later replaces any of
      // these whose key is present in the properties.
      if (getSearchFileTyperService() != null) {
        setFileExtensionsByType(
            FileMappingSuppressHelper.getDocTypesToExtensionsFromString(getSearchFileTyperService().getExtensionDocTypesAsString())
        );
        
        setBlankExtension(getSearchFileTyperService().getBlankExtensionsMapping());
        setUnspecifiedExtensionsMapping(getSearchFileTyperService().getUnspecifiedExtensionsMapping());
        setSuppressionExtensions(getSearchFileTyperService().getSuppressedExtensionsMapping());
        setGeneralFileSuppression(getSearchFileTyperService().getSuppressedFilesMapping());
      }
    }
    
    /**
     * Loads source settings.
     * 
     * @param pProps properties corresponding to settings.
     * @return unprocessed set of property keys.
     */
    public Set<String> load(Properties pProps) {
        // Keys are matched case-sensitively, and each key is cast to String. Any key not handled
        // here is returned so the caller can deal with it.
        Set<String> unusedKeys = new HashSet<String>();
        Iterator<Object> keyIterator = pProps.keySet().iterator();
        
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            if ("BaseFilePath".equals(key)) {
                setBaseFilePath(pProps.getProperty(key));
            }
            else if ("ExternalAccessURL".equals(key)) {
                setExternalAccessURL(pProps.getProperty(key));
            }
            else if ("ConvertedDocumentOutputDirectory".equals(key)) {
                setConvertedDocumentOutputDirectory(pProps.getProperty(key));
            }
            else if ("ConvertedDocumentAccessURL".equals(key)) {
                setConvertedDocumentAccessURL(pProps.getProperty(key));
            }
            else if ("charSet".equals(key)) {
                setDefaultEncoding(pProps.getProperty(key));
            }
            else if ("ExtensionToDocTypes".equals(key)) {
                setFileExtensionsByType(
                    FileMappingSuppressHelper.getDocTypesToExtensionsFromString(pProps.getProperty(key)));
            }
            else if ("UnspecifiedExtensionsMapping".equals(key)) {
                setUnspecifiedExtensionsMapping(pProps.getProperty(key));
            }
            else if ("BlankExtensionsMapping".equals(key)) {
                setBlankExtension(pProps.getProperty(key));
            }
            else if ("SuppressedExtensionsMapping".equals(key)) {
                setSuppressionExtensions(pProps.getProperty(key));
            }
            else if ("SuppressedFilesMapping".equals(key)) {
                setGeneralFileSuppression(pProps.getProperty(key));
            }
            else if ("indexOnlyMetaTags".equals(key)) {
                // The four parallel arrays are reallocated to the parsed size, which replaces any
                // earlier meta tags entirely.
                List<MetaTagPropertyBean> propertyBeans = MetaTagUtils.parseIndexOnlyMetaTags(pProps.getProperty(key));
                int size = propertyBeans.size();
                setIndexOnlyMetaTagsType(new String[size]);
                setIndexOnlyMetaTagsName(new String[size]);
                setIndexOnlyMetaTagsDocset(new boolean[size]);
                setIndexOnlyMetaTagsValue(new String[size]);
                for (int i = 0; i < size; i++) {
                    MetaTagPropertyBean propertyBean = propertyBeans.get(i);
                    getIndexOnlyMetaTagsType()[i] = propertyBean.getType();
                    getIndexOnlyMetaTagsName()[i] = propertyBean.getName();
                    getIndexOnlyMetaTagsDocset()[i] = propertyBean.isDocset();
                    if (PropertyTypeEnum.DATE.toString().equals(propertyBean.getType())) {
                        try {
                            // Stored DATE values are epoch seconds, so they are multiplied by 1000
                            // before formatting. For example, "86400" becomes 86,400,000 ms, one
                            // day after the epoch. If the value is not a number, this slot stays
                            // null.
                            getIndexOnlyMetaTagsValue()[i] = SynchronizationTaskSchedule.getISODateTimeFormat(false, false).format(new Date(Long.parseLong(propertyBean.getValue()) * 1000L));
                        }
                        catch (NumberFormatException e) {} // since the value is a string, this can happen
                    }
                    else {
                        getIndexOnlyMetaTagsValue()[i] = propertyBean.getValue();
                    }
                }
            }
            else if ("allSites".equals(key)) {
              String allSites = pProps.getProperty(key);
              // parseBoolean gives true only for "true", ignoring case; any other text gives
              // false.
              setAllSites(allSites == null ? false : Boolean.parseBoolean(allSites));
            }
            else if ("siteIDs".equals(key)) {
              setSiteIds(pProps.getProperty(key));
            }
            else if ("siteDocset".equals(key)) {
              String siteDocset = pProps.getProperty(key);
              // Same parsing as allSites: only "true" in any case turns the flag on.
              setSitesDocset(siteDocset == null ? false : Boolean.parseBoolean(siteDocset));
            }
            else {
                // The key is left for the caller rather than dropped.
                unusedKeys.add(key);
            }
        }
        
        return unusedKeys;
    }

    /**
     * Saves source settings.
     * 
     * @param pProps properties corresponding to settings.
     */
    public void save(Properties pProps) {
        // Properties rejects null values, so every field written here must be set before saving.
        // The base path is also trimmed, so it cannot be null.
        pProps.setProperty("BaseFilePath", getBaseFilePath().trim());
        pProps.setProperty("ExternalAccessURL", getExternalAccessURL());
        pProps.setProperty("ConvertedDocumentOutputDirectory", getConvertedDocumentOutputDirectory());
        pProps.setProperty("ConvertedDocumentAccessURL", getConvertedDocumentAccessURL());
        pProps.setProperty("charSet", getDefaultEncoding());
        pProps.setProperty("ExtensionToDocTypes",
          FileMappingSuppressHelper.getExtensionToDocTypesAsString(getFileExtensionsByType()));
        pProps.setProperty("UnspecifiedExtensionsMapping", getUnspecifiedExtensionsMapping());
        pProps.setProperty("BlankExtensionsMapping", getBlankExtension());
        pProps.setProperty("SuppressedExtensionsMapping", getSuppressionExtensions());
        pProps.setProperty("SuppressedFilesMapping", getGeneralFileSuppression());

        // Sized by the value array but looped over the name array, so the arrays must have equal
        // length.
        String[] propertyValues = new String[getIndexOnlyMetaTagsValue().length]; 
        for (int i = 0; i < getIndexOnlyMetaTagsName().length; i++) {
            String v = getIndexOnlyMetaTagsValue()[i];
            // Blank values are saved as an empty string and skip date conversion.
            if (StringUtils.isBlank(v)) {
                v = "";
            }
            else if (PropertyTypeEnum.DATE.toString().equals(getIndexOnlyMetaTagsType()[i])) {
                // This reverses load: ISO text becomes epoch seconds, and integer division drops
                // the milliseconds. If the text does not parse, it is saved as entered.
                try{v = Long.toString(SynchronizationTaskSchedule.getISODateTimeFormat(false, false).parse(v).getTime() / 1000L);} catch (ParseException e) {}
            }
            propertyValues[i] = v;
        }
        String indexOnlyMetaTags = MetaTagUtils.toIndexOnlyMetaTags(getIndexOnlyMetaTagsType(),
                                                                    getIndexOnlyMetaTagsName(),
                                                                    getIndexOnlyMetaTagsDocset(),
                                                                    propertyValues);
        pProps.setProperty("indexOnlyMetaTags", indexOnlyMetaTags);
     
        // allSites is always written. siteIDs is written only when not all sites, and as "" when
        // none are set. siteDocset is written only when all sites are chosen or some IDs are
        // given.
        pProps.setProperty("allSites", Boolean.toString(isAllSites()));
        if (!isAllSites()) {
          pProps.setProperty("siteIDs", StringUtils.isEmpty(getSiteIds()) ? "" : getSiteIds());
        }
        if (isAllSites() || !StringUtils.isEmpty(getSiteIds())) {
          pProps.setProperty("siteDocset", Boolean.toString(isSitesDocset()));
        }
    }
}
