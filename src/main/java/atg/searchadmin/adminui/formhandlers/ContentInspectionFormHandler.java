/*
 * Backs a content inspection search page. The form fills parallel arrays of criteria (terms, meta
 * properties, docsets and collections) plus single-valued filters. search sends all of them, with
 * the chosen environment's name, to the index review service and turns the returned nodes into
 * ResultItem rows; when nothing comes back it turns the engine errors into detail lines.
 * initialize, driven by pipeline parameters, loads the project's environments and selects the one
 * whose current index finished last, reloading languages and meta properties only when that index
 * changed. The add and delete handlers grow or shrink each group of parallel arrays together, and
 * the page offsets returned by each search are cached per page so later page requests can resume
 * from them.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.indexing.specifier.PropertyTypeEnum;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.inspect.IndexSetNode;
import atg.search.routing.command.inspect.LanguageNode;
import atg.search.routing.command.search.DocumentFormat;
import atg.search.routing.command.search.Meta;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.searchadmin.adminui.sort.SearchEnvironmentComparator;
import atg.searchadmin.adminui.util.EngineErrorsParser;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.audit.IndexReviewService.MetaProperty;
import atg.searchadmin.audit.IndexReviewService.MetaPropertyValue;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

public class ContentInspectionFormHandler extends SearchAdminFormHandler {
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler.java#2 $$Change: 768601 $";

  /**
   * The pipeline map entry parameter for the (optional) project id.
   */
  private static final String PROJECT_ID_PARAM = "projectId";
  private static final boolean DEFAULT_ENABLED = true;
  private static final boolean DEFAULT_ALL_FORMS = true;
  private static final String DEFAULT_STRING = "";
  /**
   * One-element arrays give every repeated criteria group a single enabled, empty row.
   * DEFAULT_ALL_FORMS_ARRAY is the very same array object as DEFAULT_ENABLED_ARRAY, not a copy.
   */
  private static final boolean[] DEFAULT_ENABLED_ARRAY = {DEFAULT_ENABLED};
  private static final boolean[] DEFAULT_ALL_FORMS_ARRAY = DEFAULT_ENABLED_ARRAY;
  private static final String[] DEFAULT_STRING_ARRAY = {DEFAULT_STRING};
  /**
   * Initial and reset value of the content type filter, which search passes on unchanged.
   */
  private static final String CONTENT_TYPE_BOTH = "both";
  private static final SearchEnvironmentComparator ENV_COMPARATOR = new SearchEnvironmentComparator();
  private static final List<DocumentFormat> DOCUMENT_FORMATS;

  static {
    // Environments are ordered by their name field. Because mEnvironments is a TreeSet using this
    // comparator, two environments that compare equal on that field are kept only once.
    ENV_COMPARATOR.setSortField("environment_name");
    // Built once per class load and shared by every instance through getDocFormats; the order
    // follows DocumentFormat's own iteration.
    DOCUMENT_FORMATS = new ArrayList<DocumentFormat>();

    // UNKNOWN is not offered as a document format to search by
    Iterator<DocumentFormat> i = DocumentFormat.iterator(DocumentFormat.class);
    while (i.hasNext()) {
      final DocumentFormat f = i.next();
      if (f != DocumentFormat.UNKNOWN) {
        DOCUMENT_FORMATS.add(f);
      }
    }
  }

  private SearchContext mSearchContext;

  public SearchContext getSearchContext() {
    return mSearchContext;
  }

  public void setSearchContext(final SearchContext pSearchContext) {
    mSearchContext = pSearchContext;
  }

  /**
   * Id of the index that was current in the newest environment at the last initialize. Comparing
   * against it lets initialize skip reloading when the index has not changed, and handleClear
   * nulls it to force the next reload.
   */
  private String mPreviousSearchIndexId;

  public String getPreviousSearchIndexId() {
    return mPreviousSearchIndexId;
  }

  public void setPreviousSearchIndexId(final String pPreviousSearchIndexId) {
    mPreviousSearchIndexId = pPreviousSearchIndexId;
  }

  /**
   * Id of the environment to search; search and initPropertiesAndLanguages resolve it to an
   * environment name on every call.
   */
  private String mEnvironmentId;

  public String getEnvironmentId() {
    return mEnvironmentId;
  }

  public void setEnvironmentId(String pEnvironmentId) {
    mEnvironmentId = pEnvironmentId;
  }

  /**
   * Settable service property; the dictionary, meta property and search calls in this class obtain
   * their service from ServiceFactory instead.
   */
  private IndexReviewService mIndexReviewService;

  public IndexReviewService getIndexReviewService() {
    return mIndexReviewService;
  }

  public void setIndexReviewService(IndexReviewService pIndexReviewService) {
    mIndexReviewService = pIndexReviewService;
  }

  /**
   * Rebuilt by initialize from the project's environments and kept sorted by the name comparator.
   */
  private Collection<SearchEnvironment> mEnvironments = new TreeSet<SearchEnvironment>(ENV_COMPARATOR);

  public Collection<SearchEnvironment> getEnvironments() {
    return mEnvironments;
  }

  /**
   * Sorted, de-duplicated language names from the last dictionary inspection.
   */
  private Collection<String> mLanguageNames = new TreeSet<String>();

  public Collection<String> getLanguageNames() {
    return mLanguageNames;
  }

  /**
   * Meta properties of the current environment; stays empty until initPropertiesAndLanguages
   * succeeds.
   */
  private List<MetaProperty> mMetaProperties = Collections.emptyList();

  public List<MetaProperty> getMetaProperties() {
    return mMetaProperties;
  }

  /**
   * Index to delete on the list.
   */
  private int mDeleteIndex;

  /**
   * @return Index to delete on the list.
   */
  public int getDeleteIndex() {
    return mDeleteIndex;
  }

  /**
   * @param pDeleteIndex Index to delete on the list.
   */
  public void setDeleteIndex(int pDeleteIndex) {
    mDeleteIndex = pDeleteIndex;
  }

  /**
   * When false, search sends no language, whatever mLanguage holds.
   */
  private boolean mLanguageEnabled = true;

  public boolean isLanguageEnabled() {
    return mLanguageEnabled;
  }

  public void setLanguageEnabled(boolean pLanguageEnabled) {
    mLanguageEnabled = pLanguageEnabled;
  }

  private String mLanguage;

  public String getLanguage() {
    return mLanguage;
  }

  public void setLanguage(String pLanguage) {
    mLanguage = pLanguage;
  }

  /**
   * Term criteria are three parallel arrays indexed by row: enabled flag, term text and all-forms
   * flag. The add and delete handlers change all three together, so their lengths stay equal.
   */
  private boolean[] mTermEnabled = DEFAULT_ENABLED_ARRAY;

  public boolean[] getTermEnabled() {
    return mTermEnabled;
  }

  public void setTermEnabled(boolean[] pTermEnabled) {
    mTermEnabled = pTermEnabled;
  }

  private String[] mTerm = DEFAULT_STRING_ARRAY;

  public String[] getTerm() {
    return mTerm;
  }

  public void setTerm(String[] pTerm) {
    mTerm = pTerm;
  }

  private boolean[] mTermAllForms = DEFAULT_ALL_FORMS_ARRAY;

  public boolean[] getTermAllForms() {
    return mTermAllForms;
  }

  public void setTermAllForms(boolean[] pTermAllForms) {
    mTermAllForms = pTermAllForms;
  }

  /**
   * Property criteria are four parallel arrays indexed by row: enabled flag, name, type and value.
   */
  private boolean[] mPropertyEnabled = DEFAULT_ENABLED_ARRAY;

  public boolean[] getPropertyEnabled() {
    return mPropertyEnabled;
  }

  public void setPropertyEnabled(boolean[] pPropertyEnabled) {
    mPropertyEnabled = pPropertyEnabled;
  }

  private String[] mPropertyName = DEFAULT_STRING_ARRAY;

  public String[] getPropertyName() {
    return mPropertyName;
  }

  public void setPropertyName(String[] pPropertyName) {
    mPropertyName = pPropertyName;
  }

  private String[] mPropertyType = DEFAULT_STRING_ARRAY;

  public String[] getPropertyType() {
    return mPropertyType;
  }

  public void setPropertyType(String[] pPropertyType) {
    mPropertyType = pPropertyType;
  }

  private String[] mPropertyValue = DEFAULT_STRING_ARRAY;

  public String[] getPropertyValue() {
    return mPropertyValue;
  }

  public void setPropertyValue(String[] pPropertyValue) {
    mPropertyValue = pPropertyValue;
  }

  /**
   * Pairs the property rows by index into MetaPropertyValue objects. The loop length comes from
   * mPropertyName, so the type and value arrays must be at least as long. Disabled rows are
   * included.
   */
  public List<MetaPropertyValue> getMetaPropertyValues() {
    List<MetaPropertyValue> values = new ArrayList<MetaPropertyValue>(mPropertyName.length);
    for(int i=0; i < mPropertyName.length; i++) {
      values.add(new MetaPropertyValue(mPropertyName[i], mPropertyType[i], mPropertyValue[i]));
    }
    return values;
  }

  private boolean mMoreOptions = false;

  public boolean isMoreOptions() {
    return mMoreOptions;
  }

  public void setMoreOptions(boolean pMoreOptions) {
    mMoreOptions = pMoreOptions;
  }

  private String mContentType = CONTENT_TYPE_BOTH;

  public String getContentType() {
    return mContentType;
  }

  public void setContentType(String pContentType) {
    mContentType = pContentType;
  }

  /**
   * Docset and collection criteria are each an enabled-flag array paired with a value array of the
   * same length.
   */
  private boolean[] mDocsetEnabled = DEFAULT_ENABLED_ARRAY;

  public boolean[] getDocsetEnabled() {
    return mDocsetEnabled;
  }

  public void setDocsetEnabled(boolean[] pDocsetEnabled) {
    mDocsetEnabled = pDocsetEnabled;
  }

  private String[] mDocset = DEFAULT_STRING_ARRAY;

  public String[] getDocset() {
    return mDocset;
  }

  public void setDocset(String[] pDocset) {
    mDocset = pDocset;
  }

  private boolean[] mCollectionEnabled = DEFAULT_ENABLED_ARRAY;

  public boolean[] getCollectionEnabled() {
    return mCollectionEnabled;
  }

  public void setCollectionEnabled(boolean[] pCollectionEnabled) {
    mCollectionEnabled = pCollectionEnabled;
  }

  private String[] mCollection = DEFAULT_STRING_ARRAY;

  public String[] getCollection() {
    return mCollection;
  }

  public void setCollection(String[] pCollection) {
    mCollection = pCollection;
  }

  /**
   * When false, search sends no URL filter.
   */
  private boolean mUrlEnabled = true;

  public boolean isUrlEnabled() {
    return mUrlEnabled;
  }

  public void setUrlEnabled(boolean pUrlEnabled) {
    mUrlEnabled = pUrlEnabled;
  }

  private String mUrl;

  public String getUrl() {
    return mUrl;
  }

  public void setUrl(String pUrl) {
    mUrl = pUrl;
  }

  /**
   * Returns the shared static list, so every caller gets the same list object.
   */
  public List<DocumentFormat> getDocFormats() {
    return DOCUMENT_FORMATS;
  }

  // Document format option is enabled by default
  private boolean mDocFormatEnabled = true;

  public boolean isDocFormatEnabled() {
    return mDocFormatEnabled;
  }

  public void setDocFormatEnabled(boolean pDocFormatEnabled) {
    mDocFormatEnabled = pDocFormatEnabled;
  }

  private String mDocFormat;

  public String getDocFormat() {
    return mDocFormat;
  }

  public void setDocFormat(String pDocFormat) {
    mDocFormat = pDocFormat;
  }

  private String[] mAdditionalResultProperties;

  public String[] getAdditionalResultProperties() {
    return mAdditionalResultProperties;
  }

  public void setAdditionalResultProperties(String[] pAdditionalResultProperties) {
    mAdditionalResultProperties = pAdditionalResultProperties;
  }

  /**
   * Selected result property, written as a type, a slash, then a name; the two getters below split
   * it.
   */
  private String mResultProperty;

  public String getResultProperty() {
    return mResultProperty;
  }

  public void setResultProperty(String pResultProperty) {
    mResultProperty = pResultProperty;
  }

  public String getResultPropertyName() {
    // Takes everything after the first slash: "string/title" gives "title". With no slash, indexOf
    // returns -1, so the substring starts at 0 and the whole value is the name.
    return mResultProperty == null ? null : mResultProperty.substring(mResultProperty.indexOf('/') + 1);
  }

  public String getResultPropertyType() {
    if (mResultProperty == null) {
      return null;
    }
    int pos = mResultProperty.indexOf('/');
    // Takes everything before the first slash, or an empty string when there is none:
    // "string/title" gives "string", and "title" gives "".
    return pos < 0 ? "" : mResultProperty.substring(0, pos);
  }

  /**
   * Rows of the last successful search; null after clearResults until the next search fills it.
   */
  private List<ResultItem> mResults;

  public List<ResultItem> getResults() {
    return mResults;
  }

  /**
   * Messages explaining an empty result, built from the engine errors in the response.
   */
  private List<String> mDetails = new ArrayList<String>();

  public List<String> getDetails() {
    return mDetails;
  }

  /**
   * Offset info returned by each search, stored at the index of the page it was returned for; a
   * request for page p reuses the entry at p - 1.
   */
  private List<PageOffsetInfo> mPageOffsetInfo = new ArrayList<PageOffsetInfo>();

  private int mTotalItems = 0;
  /**
   * mCurrentPage is zero-based. mItemsPerPage has no default here and is set from outside.
   */
  private int mCurrentPage = 0;
  private int mItemsPerPage;

  public int getCurrentPage() {
    return mCurrentPage;
  }

  public void setCurrentPage(final int pCurrentPage) {
    mCurrentPage = pCurrentPage;
  }

  public int getItemsPerPage() {
    return mItemsPerPage;
  }

  public void setItemsPerPage(final int pItemsPerPage) {
    mItemsPerPage = pItemsPerPage;
  }

  public int getTotalItems() {
    return mTotalItems;
  }

  public int getTotalPages() {
    // Ceiling division: 25 items at 10 per page gives 2 + 1 = 3 pages, and 20 items gives 2 + 0 =
    // 2.
    return (mTotalItems / mItemsPerPage) + ((mTotalItems % mItemsPerPage) == 0 ? 0 : 1);
  }

  public boolean handleSearch(final DynamoHttpServletRequest pRequest,
                                  final DynamoHttpServletResponse pResponse)
    throws IOException, ServletException {

    // Clearing first resets the current page to 0 and drops the cached page offsets, so a new
    // search always starts at the first page.
    clearResults();

    return search(pRequest, pResponse);
  }

  /**
   * Resets every search criterion to its default and clears the results. The result property,
   * additional result properties, more-options flag and items per page are left as they are.
   */
  public boolean handleClear(final DynamoHttpServletRequest pRequest,
                                  final DynamoHttpServletResponse pResponse)
    throws IOException, ServletException {

    // With the previous index id null, the next initialize treats the index as changed and reloads
    // environment data.
    mPreviousSearchIndexId = null;

    mEnvironmentId = null;
    mTermEnabled = DEFAULT_ENABLED_ARRAY;
    mTerm = DEFAULT_STRING_ARRAY;
    mTermAllForms = DEFAULT_ALL_FORMS_ARRAY;
    mLanguageEnabled = true;
    mLanguage = null;
    mPropertyEnabled = DEFAULT_ENABLED_ARRAY;
    mPropertyName = DEFAULT_STRING_ARRAY;
    mPropertyType = DEFAULT_STRING_ARRAY;
    mPropertyValue = DEFAULT_STRING_ARRAY;

    // Extended options
    mContentType = CONTENT_TYPE_BOTH;
    mDocsetEnabled = DEFAULT_ENABLED_ARRAY;
    mDocset = DEFAULT_STRING_ARRAY;
    mCollectionEnabled = DEFAULT_ENABLED_ARRAY;
    mCollection = DEFAULT_STRING_ARRAY;
    mUrlEnabled = true;
    mUrl = null;
    mDocFormatEnabled = true;
    mDocFormat = null;

    clearResults();

    // Each handler returns false after redirecting or forwarding, so the rest of the current page
    // is not processed.
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Unlike handleSearch, keeps the results state, so mCurrentPage (set by the form) selects a
   * cached page offset.
   */
  public boolean handlePaging(final DynamoHttpServletRequest pRequest,
                                  final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    return search(pRequest, pResponse);
  }

  public boolean handleChangeEnvironment(final DynamoHttpServletRequest pRequest,
                                  final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    // Results belong to the old environment, so they are dropped before languages and meta
    // properties are reloaded for the newly set mEnvironmentId.
    clearResults();

    initPropertiesAndLanguages();

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Appends one enabled, empty, all-forms row to each term array. A new array is allocated every
   * time, so the shared default arrays are never written here.
   */
  public boolean handleAddTerm(final DynamoHttpServletRequest pRequest,
                                      final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    boolean[] enabled = new boolean[mTermEnabled.length + 1];
    System.arraycopy(mTermEnabled, 0, enabled, 0, mTermEnabled.length);
    enabled[mTermEnabled.length] = true;
    mTermEnabled = enabled;

    String[] terms = new String[mTerm.length + 1];
    System.arraycopy(mTerm, 0, terms, 0, mTerm.length);
    terms[mTerm.length] = "";
    mTerm = terms;

    boolean[] allForms = new boolean[mTermAllForms.length + 1];
    System.arraycopy(mTermAllForms, 0, allForms, 0, mTermAllForms.length);
    allForms[mTermAllForms.length] = true;
    mTermAllForms = allForms;

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Removes row mDeleteIndex from each term array by copying the elements before it and shifting
   * the ones after it left by one. For example, with length 3 and delete index 1, element 0 is
   * copied, then element 2 moves to position 1. When only one row remains, the array is replaced
   * by the default single row instead of becoming empty.
   */
  public boolean handleDeleteTerm(final DynamoHttpServletRequest pRequest,
                                        final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    if (mTermEnabled.length > 1) {
      boolean newTermEnabled[] = new boolean[mTermEnabled.length - 1];
      System.arraycopy(mTermEnabled, 0, newTermEnabled, 0, mDeleteIndex);
      System.arraycopy(mTermEnabled, mDeleteIndex + 1, newTermEnabled, mDeleteIndex,
                        (mTermEnabled.length - mDeleteIndex) - 1);
      mTermEnabled = newTermEnabled;
    }
    else {
      mTermEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mTerm.length > 1) {
      String newTerm[] = new String[mTerm.length - 1];
      System.arraycopy(mTerm, 0, newTerm, 0, mDeleteIndex);
      System.arraycopy(mTerm, mDeleteIndex + 1, newTerm, mDeleteIndex, (mTerm.length - mDeleteIndex) - 1);
      mTerm = newTerm;
    }
    else {
      mTerm = DEFAULT_STRING_ARRAY;
    }

    if (mTermAllForms.length > 1) {
      boolean newTermAllForms[] = new boolean[mTermAllForms.length - 1];
      System.arraycopy(mTermAllForms, 0, newTermAllForms, 0, mDeleteIndex);
      System.arraycopy(mTermAllForms, mDeleteIndex + 1, newTermAllForms, mDeleteIndex,
                        (mTermAllForms.length - mDeleteIndex) - 1);
      mTermAllForms = newTermAllForms;
    }
    else {
      mTermAllForms = DEFAULT_ALL_FORMS_ARRAY;
    }

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Grows the four property arrays the same way handleAddTerm grows the term arrays; the new row
   * is enabled with empty name, type and value.
   */
  public boolean handleAddProperty(final DynamoHttpServletRequest pRequest,
                                          final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // increase size of the boolean array
    boolean[] enabled = new boolean[mPropertyEnabled.length + 1];
    System.arraycopy(mPropertyEnabled, 0, enabled, 0, mPropertyEnabled.length);
    enabled[mPropertyEnabled.length] = true;
    mPropertyEnabled = enabled;

    // increase size of the string array with the default constant for new entries
    String[] properties = new String[mPropertyName.length + 1];
    System.arraycopy(mPropertyName, 0, properties, 0, mPropertyName.length);
    properties[mPropertyName.length] = "";
    mPropertyName = properties;

    properties = new String[mPropertyType.length + 1];
    System.arraycopy(mPropertyType, 0, properties, 0, mPropertyType.length);
    properties[mPropertyType.length] = "";
    mPropertyType = properties;

    properties = new String[mPropertyValue.length + 1];
    System.arraycopy(mPropertyValue, 0, properties, 0, mPropertyValue.length);
    properties[mPropertyValue.length] = "";
    mPropertyValue = properties;

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Removes row mDeleteIndex from all four property arrays so that flag, name, type and value stay
   * aligned by index; a single remaining row resets to the defaults.
   */
  public boolean handleDeleteProperty(final DynamoHttpServletRequest pRequest,
                                           final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    if (mPropertyEnabled.length > 1) {
      boolean newPropertiesEnables[] = new boolean[mPropertyEnabled.length - 1];
      System.arraycopy(mPropertyEnabled, 0, newPropertiesEnables, 0, mDeleteIndex);
      System.arraycopy(mPropertyEnabled, mDeleteIndex + 1, newPropertiesEnables, mDeleteIndex,
                        (mPropertyEnabled.length - mDeleteIndex) - 1);
      mPropertyEnabled = newPropertiesEnables;
    }
    else {
      mPropertyEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mPropertyName.length > 1) {
      String newPropertiesNames[] = new String[mPropertyName.length - 1];
      System.arraycopy(mPropertyName, 0, newPropertiesNames, 0, mDeleteIndex);
      System.arraycopy(mPropertyName, mDeleteIndex + 1, newPropertiesNames, mDeleteIndex,
                        (mPropertyName.length - mDeleteIndex) - 1);
      mPropertyName = newPropertiesNames;
    }
    else {
      mPropertyName = DEFAULT_STRING_ARRAY;
    }

    if (mPropertyType.length > 1) {
      String newPropertiesTypes[] = new String[mPropertyType.length - 1];
      System.arraycopy(mPropertyType, 0, newPropertiesTypes, 0, mDeleteIndex);
      System.arraycopy(mPropertyType, mDeleteIndex + 1, newPropertiesTypes, mDeleteIndex,
                        (mPropertyType.length - mDeleteIndex) - 1);
      mPropertyType = newPropertiesTypes;
    }
    else {
      mPropertyType = DEFAULT_STRING_ARRAY;
    }

    if (mPropertyValue.length > 1) {
      String newPropertiesValues[] = new String[mPropertyValue.length - 1];
      System.arraycopy(mPropertyValue, 0, newPropertiesValues, 0, mDeleteIndex);
      System.arraycopy(mPropertyValue, mDeleteIndex + 1, newPropertiesValues, mDeleteIndex,
                        (mPropertyValue.length - mDeleteIndex) - 1);
      mPropertyValue = newPropertiesValues;
    } else {
      mPropertyValue = DEFAULT_STRING_ARRAY;
    }

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Appends one enabled, empty docset row to both docset arrays.
   */
  public boolean handleAddDocset(final DynamoHttpServletRequest pRequest,
                                      final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // increase size of the boolean array
    boolean[] enabled = new boolean[mDocsetEnabled.length + 1];
    System.arraycopy(mDocsetEnabled, 0, enabled, 0, mDocsetEnabled.length);
    enabled[mDocsetEnabled.length] = true;
    mDocsetEnabled = enabled;

    // increase size of the string array with the default constant for new entries
    String[] docsets = new String[mDocset.length + 1];
    System.arraycopy(mDocset, 0, docsets, 0, mDocset.length);
    docsets[mDocset.length] = "";
    mDocset = docsets;

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Removes the docset row at mDeleteIndex with the same copy-and-shift as the term arrays,
   * falling back to the default single row.
   */
  public boolean handleDeleteDocset(final DynamoHttpServletRequest pRequest,
                                        final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    if (mDocsetEnabled.length > 1) {
      boolean newDocsetEnables[] = new boolean[mDocsetEnabled.length - 1];
      System.arraycopy(mDocsetEnabled, 0, newDocsetEnables, 0, mDeleteIndex);
      System.arraycopy(mDocsetEnabled, mDeleteIndex + 1, newDocsetEnables, mDeleteIndex,
                        (mDocsetEnabled.length - mDeleteIndex) - 1);
      mDocsetEnabled = newDocsetEnables;
    }
    else {
      mDocsetEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mDocset.length > 1) {
      String newDocset[] = new String[mDocset.length - 1];
      System.arraycopy(mDocset, 0, newDocset, 0, mDeleteIndex);
      System.arraycopy(mDocset, mDeleteIndex + 1, newDocset, mDeleteIndex, (mDocset.length - mDeleteIndex) - 1);
      mDocset = newDocset;
    }
    else {
      mDocset = DEFAULT_STRING_ARRAY;
    }

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Appends one enabled, empty collection row to both collection arrays.
   */
  public boolean handleAddCollection(final DynamoHttpServletRequest pRequest,
                                          final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    // increase size of the boolean array
    boolean[] enabled = new boolean[mCollectionEnabled.length + 1];
    System.arraycopy(mCollectionEnabled, 0, enabled, 0, mCollectionEnabled.length);
    enabled[mCollectionEnabled.length] = true;
    mCollectionEnabled = enabled;

    // increase size of the string array with the default constant for new entries
    String[] collections = new String[mCollection.length + 1];
    System.arraycopy(mCollection, 0, collections, 0, mCollection.length);
    collections[mCollection.length] = "";
    mCollection = collections;

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Removes the collection row at mDeleteIndex from both arrays, keeping at least the default
   * single row.
   */
  public boolean handleDeleteCollection(final DynamoHttpServletRequest pRequest,
                                             final DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {

    if (mCollectionEnabled.length > 1) {
      boolean newCollectionEnables[] = new boolean[mCollectionEnabled.length - 1];
      System.arraycopy(mCollectionEnabled, 0, newCollectionEnables, 0, mDeleteIndex);
      System.arraycopy(mCollectionEnabled, mDeleteIndex + 1, newCollectionEnables, mDeleteIndex,
                        (mCollectionEnabled.length - mDeleteIndex) - 1);
      mCollectionEnabled = newCollectionEnables;
    }
    else {
      mCollectionEnabled = DEFAULT_ENABLED_ARRAY;
    }

    if (mCollection.length > 1) {
      String newCollection[] = new String[mCollection.length - 1];
      System.arraycopy(mCollection, 0, newCollection, 0, mDeleteIndex);
      System.arraycopy(mCollection, mDeleteIndex + 1, newCollection, mDeleteIndex,
                        (mCollection.length - mDeleteIndex) - 1);
      mCollection = newCollection;
    }
    else {
      mCollection = DEFAULT_STRING_ARRAY;
    }

    redirectOrForward(pRequest, pResponse, getSuccessURL());
    return false;
  }

  /**
   * Loads the chosen environment's dictionary languages and its meta properties into the fields
   * the page reads. Any exception is only logged. Because the language set is cleared before the
   * lookup, a failure leaves it empty while mMetaProperties keeps its earlier value.
   */
  private void initPropertiesAndLanguages() {
    try {
      IndexReviewService service = ServiceFactory.getInstance().getIndexReviewService();

      mLanguageNames.clear();
      // Resolves mEnvironmentId to the environment name that the inspection calls take.
      final String envName = this.getRoutingSystemService().getSearchEnvironment(getEnvironmentId()).getEnvName();
      Dictionary.Response dictionary = (Dictionary.Response)
        service.performDictionaryInspection(null, getSearchContext(), envName);
      // Each dictionary node adds its language's string form; the TreeSet sorts and de-duplicates
      // them.
      for (LanguageNode language : dictionary.getNodes()) {
        mLanguageNames.add(language.getLanguage().toString());
      }

      mMetaProperties = service.getMetaProperties(getSearchContext(), envName);
    }
    catch (Exception e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  /**
   * Drops results, details and cached page offsets and returns to page 0; search criteria are
   * untouched.
   */
  private void clearResults() {
    mResults = null;
    mDetails.clear();
    mPageOffsetInfo.clear();
    mTotalItems = 0;
    mCurrentPage = 0;
  }

  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    final String projectId = (String) pParams.get(PROJECT_ID_PARAM);
    if (projectId != null) {
      final Collection<SearchEnvironment> envs =
              ServiceFactory.getInstance().getSearchProjectService().getProjectEnvironments(projectId, true, true);
      mEnvironments.clear();
      mEnvironments.addAll(envs);

      boolean needReinit = true;
      String lastIndex = null;
      SearchEnvironment latestEnv = null;
      // Picks the environment whose current index ended latest. The strict after comparison keeps
      // the first one in name order on ties. With no environments, latestEnv and lastIndex stay
      // null.
      for(SearchEnvironment env : mEnvironments) {
        if(latestEnv == null || env.getCurrentIndex().getIndexEndTime().after(latestEnv.getCurrentIndex().getIndexEndTime())) {
          latestEnv = env;
          lastIndex = env.getCurrentIndex().getId();
        }
      }

      // If the newest index is the one seen last time, results and selections are kept, so
      // returning to the page does not reset a search in progress.
      if(mPreviousSearchIndexId != null && getPreviousSearchIndexId().equals(lastIndex)) {
        needReinit = false;
      }

      setPreviousSearchIndexId(lastIndex);

      // When reloading, results are cleared even if no environment was found, but the environment
      // id, languages and meta properties change only when one was.
      if(needReinit) {
        clearResults();

        if (latestEnv != null) {
          mEnvironmentId = latestEnv.getId();
          initPropertiesAndLanguages();
        }
      }
    }
  }

  private boolean search(final DynamoHttpServletRequest pRequest,
                         final DynamoHttpServletResponse pResponse)
    throws IOException, ServletException {
    // Stays null for page 0 or when nothing is cached for the previous page. For example, jumping
    // from page 0 straight to page 3 with only one cached entry sends no offset.
    PageOffsetInfo pageOffset = null;

    // Validation is inherited; on failure the request goes to the error URL and no search is sent.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL(), false);
      return false;
    }

    // Page p resumes from the offset returned when page p - 1 was searched, stored at index p - 1.
    if (mCurrentPage > 0 && mPageOffsetInfo.size() >= mCurrentPage) {
      pageOffset = mPageOffsetInfo.get(mCurrentPage-1);
    }

    try {
      if (isLoggingDebug()) {
        logDebug("Performing SearchSet Request");
      }
      final String resultPropertyName = getResultPropertyName();
      final String resultPropertyType = getResultPropertyType();

      // date values are parsed and passed on in seconds
      String[] propertyValues = new String[mPropertyValue.length];
      // Builds the property values actually sent: rows that are disabled or blank stay null, and
      // the others keep their text. Date-type rows are parsed with the ISO date-time format and
      // replaced by whole seconds since the epoch, so a parsed time of 90,500 ms becomes "90". If
      // parsing fails, the raw text is sent and the error is logged only at debug level.
      for (int i=0; i < mPropertyName.length; i++) {
        String v = mPropertyValue[i];
        if (mPropertyEnabled[i] && !StringUtils.isBlank( v )) {
          if (PropertyTypeEnum.DATE.toString().equals(mPropertyType[i])) {
            try {
              v = Long.toString(SynchronizationTaskSchedule.getISODateTimeFormat(false, false).parse(v).getTime() / 1000);
            } catch (ParseException e) {
              vlogDebug(e, "Wrong datetime format: " + v);
            }
          }
          propertyValues[i] = v;
        }
      }

      // The environment is resolved again for each search; a RoutingRepositoryException here
      // routes to the error page.
      final String envName = this.getRoutingSystemService().getSearchEnvironment(getEnvironmentId()).getEnvName();
        // Disabled single-valued filters are sent as null, while the repeated groups go with their
        // enabled flags for the service to apply.
        IndexSet.Response searchResponse = (IndexSet.Response)
        ServiceFactory.getInstance().getIndexReviewService().performSearchSet(
                mTerm, mTermEnabled, mTermAllForms,
                mPropertyName, mPropertyEnabled, propertyValues,
                mDocset, mDocsetEnabled, mCollection, mCollectionEnabled,
                mLanguageEnabled ? mLanguage : null,
                mContentType,
                mUrlEnabled ? mUrl : null,
                mDocFormatEnabled ? mDocFormat : null,
                resultPropertyName, mCurrentPage, mItemsPerPage, pageOffset, getSearchContext(), envName);
      if (isLoggingDebug()) {
        logDebug("searchResponse:" + searchResponse);
      }
      // Pads the offset cache with nulls so that index mCurrentPage exists, then stores this
      // response's offset there for the following page. For example, a cache of size 1 and current
      // page 3 gets nulls at 1 and 2, then its entry at 3.
      while (mCurrentPage >= mPageOffsetInfo.size()) {
        mPageOffsetInfo.add(null);
      }
      mPageOffsetInfo.set(mCurrentPage, searchResponse.getPageOffsetInfo());

      mResults = new ArrayList<ResultItem>(searchResponse.getNodes().size());
      mDetails.clear();
      if (searchResponse.getNodes().size() > 0) {
        for (IndexSetNode n : searchResponse.getNodes()) {
          // Each node becomes a row for the selected result property. Its value comes from the
          // first meta entry with that name; null content, or the literal text "null", leaves the
          // value unset.
          ResultItem i = new ResultItem(resultPropertyName, resultPropertyType, n.getUrl());

          for(Meta m : n.getMeta()) {
            if(m.getName().equals(resultPropertyName)) {
              if(m.getContent() != null && !"null".equals(m.getContent())) {
                i.setValue(m.getContent());
              }
              break;
            }
          }

          mResults.add(i);
        }
      }
      else {
        // With no nodes, each engine error becomes a detail line: the localized message parsed
        // from its response XML when there is one, otherwise the error's description. A parse
        // failure is logged and also falls back to the description.
        if (searchResponse.getErrors() != null) {
          for (SearchEngineError error : searchResponse.getErrors()) {
            EngineErrorsParser errorsParser = new EngineErrorsParser();

            try {
              EngineErrorsParser.parseEngineResponse(error.getResponseXml(), errorsParser);
            } catch (Exception e) {
              if (isLoggingError()) {
                logError("Unable to parse error xml: " + error.getResponseXml(), e);
              }
            }
            if (errorsParser.getLocalizedErrorMessage() != null) {
              mDetails.add(errorsParser.getLocalizedErrorMessage());
            } else {
              mDetails.add(error.getDescription());
            }
          }
        }
      }

      // Taken from the response even when there are no nodes; getTotalPages is derived from it.
      mTotalItems = searchResponse.getTotal();

      redirectOrForward(pRequest, pResponse, getSuccessURL());
    }
    catch (SearchClientException se) {
      if (isLoggingError()) {
        logError("Error submitting Search Set request");
        logError("  error = " + se.getMessage());
        logError("  errorURL: " + getErrorURL());
        logError(se);
      }

      getMessages(pRequest).addErrorMessage("error_message.unexpected");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError("Error getting search environment by ID");
        logError("  error = " + e.getMessage());
        logError("  errorURL: " + getErrorURL());
        logError(e);
      }

      getMessages(pRequest).addErrorMessage("error_message.unexpected");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }

    return false;
  }

  /**
   * One search result row: the document URL plus the chosen result property's name, type and
   * value, with the value also split into separate MetaPropertyValue entries.
   */
  public static class ResultItem {
    /**
     * Class version string
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/ContentInspectionFormHandler.java#2 $$Change: 768601 $";

    private String mName;
    private String mType;
    private String mUrl;
    private String mValue;
    /**
     * Filled only by setValue; rows whose value was never set return null from getValues.
     */
    private MetaPropertyValue[] mValues;

    /**
     * @return result property name
     */
    public String getName() {
      return mName;
    }
    /**
     * @param pName the result property name
     */
    public void setName(final String pName) {
      mName = pName;
    }
    /**
     * @return result property type
     */
    public String getType() {
      return mType;
    }
    /**
     * @param pType the result property type
     */
    public void setType(final String pType) {
      mType = pType;
    }

    /**
     * @return document URL
     */
    public String getUrl() {
      return mUrl;
    }
    /**
     * @param pUrl the document URL to set
     */
    public void setUrl(final String pUrl) {
      mUrl = pUrl;
    }

    public String getUrlExcerpt() {
      int pos, pos2 = -1;
      pos = mUrl.lastIndexOf('/');
      if(pos > 0) {
        pos2 = mUrl.lastIndexOf('/', pos - 1);
      }
      else {
        pos = mUrl.lastIndexOf('\\');
        if(pos > 0) {
          pos2 = mUrl.lastIndexOf('\\', pos - 1);
        }
      }

      if(pos2 > -1) {
        return "..." + mUrl.substring(pos2);
      }

      return mUrl;
    }

    /**
     * @return meta property value
     */
    public String getValue() {
      return mValue;
    }
    /**
     * @param pValue the meta property value to set
     */
    public void setValue(final String pValue) {
      mValue = pValue;
      // Splits multi-valued content on '|' into one MetaPropertyValue per part, each tagged with
      // this row's name and type, so "red|blue" gives two entries. String.split drops trailing
      // empty parts, so "red|" gives one. Null or empty input yields an empty array.
      if(pValue != null && pValue.length() > 0) {
        String[] values = pValue.split("\\|");
        MetaPropertyValue[] v = new MetaPropertyValue[values.length];
        for(int i=0; i<values.length; i++) {
          v[i] = new MetaPropertyValue(mName, mType, values[i]);
        }
        mValues = v;
      } else {
        mValues = new MetaPropertyValue[0];
      }
    }

    public MetaPropertyValue[] getValues() {
      return mValues;
    }

    /**
     * Value and values stay unset until setValue is called.
     */
    public ResultItem(String pName, String pType, String pUrl) {
      mName = pName;
      mType = pType;
      mUrl = pUrl;
    }
  }
}
