package atg.searchadmin.audit;

import atg.core.util.StringUtils;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.RemoteSearchClient;
import atg.search.client.SearchClient;
import atg.search.client.SearchClientException;
import atg.search.client.SearchSession;
import atg.search.client.ServerConnectionFactory;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingIndexService;
import atg.search.routing.RoutingInspectException;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.command.inspect.Audit;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.DictionaryExport;
import atg.search.routing.command.inspect.DictionaryLookup;
import atg.search.routing.command.inspect.IOCReview;
import atg.search.routing.command.inspect.IndexAnalysis;
import atg.search.routing.command.inspect.IndexView;
import atg.search.routing.command.inspect.IndexViewNode;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.command.inspect.PropContentConstraint;
import atg.search.routing.command.inspect.QueryAnalysis;
import atg.search.routing.command.inspect.RefineConfig;
import atg.search.routing.command.inspect.RefineView;
import atg.search.routing.command.inspect.SearchSet;
import atg.search.routing.command.search.DocumentFormat;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.PropType;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;
import atg.searchadmin.adapter.base.FilenameSuppressionFilter;
import atg.searchadmin.adapter.base.filetrack.FileSystemTraverser;
import atg.searchadmin.core.IndexingSession;
import atg.searchadmin.repository.beans.AuditDataElement;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.SearchAdminService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.schedule.SynchronizationTaskSchedule;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.searchadmin.utils.SearchFileTyperService;
import atg.xml.XMLFile;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

/**
 * Search admin service used to audit index data like dictionary, doc sets and etc.
 */
public class IndexReviewService extends SearchAdminService {
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/IndexReviewService.java#2 $$Change: 768601 $"; //$NON-NLS-1$

    /**
     * If the getter returns the key that starts with this prefix then all the following part of the key is interpreted as
     * the name of the suppression type.
     */
    private static final String SUPPRESSED_PREFIX = "suppressed."; //$NON-NLS-1$

    private static final String META_PROPERTIES                = "/Meta Properties"; //$NON-NLS-1$
    private static final String SOLUTIONS                      = "/Solutions"; //$NON-NLS-1$
    private static final String DOCUMENTS                      = "/Documents"; //$NON-NLS-1$
    private static final String CONTENT_TYPE_STRUCTURED        = "structured"; //$NON-NLS-1$
    private static final String CONTENT_TYPE_UNSTRUCTURED      = "unstructured"; //$NON-NLS-1$
    /**
     * These data fields are requested for each content item in the search set.
     */
    private static final String[] TOPIC_CONTENT_SET_DATA = new String[] { "title", "format" }; //$NON-NLS-1$ //$NON-NLS-2$

    private static final String HISTORY_INITIAL_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss"; //$NON-NLS-1$
    /**
     * Group 1 is the timestamp in HISTORY_INITIAL_DATE_FORMAT; group 2 is the message after ": ".
     */
    private static final String HISTORY_INITIAL_TEXT_FORMAT = "(\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}): (.*$)"; //$NON-NLS-1$

    private XMLFile mDefinitionFile;

    /**
     * There are no setters; the list and map are returned live by the getters.
     */
    private List<AuditGroup> mGroups = new ArrayList<AuditGroup>();
    private Map<String, AuditElement> mElements = new HashMap<String, AuditElement>();

    private SearchClient mSearchClient;

    private Integer mMaxIocItemsToReview;
    private String[] mIocPropertiesToIgnore;
    private Integer mIocChecksCountPerGroupToShow;
    /**
     * These are primitive ints behind Integer accessors. A null passed to the setter fails on
     * unboxing, and the getters never return null.
     */
    private int mMaxSuppressedRulesToStore;
    private int mMaxUnspecifiedExtensionsToStore;

    public Integer getMaxIocItemsToReview() {
        return mMaxIocItemsToReview;
    }

    public void setMaxIocItemsToReview(Integer pMaxIocItemsToReview) {
        mMaxIocItemsToReview = pMaxIocItemsToReview;
    }

    public String[] getIocPropertiesToIgnore() {
        return mIocPropertiesToIgnore;
    }

    public void setIocPropertiesToIgnore(String[] pIocPropertiesToIgnore) {
        mIocPropertiesToIgnore = pIocPropertiesToIgnore;
    }

    public Integer getIocChecksCountPerGroupToShow() {
        return mIocChecksCountPerGroupToShow;
    }

    public void setIocChecksCountPerGroupToShow(Integer pIocChecksCountPerGroupToShow) {
        mIocChecksCountPerGroupToShow = pIocChecksCountPerGroupToShow;
    }

    public XMLFile getDefinitionFile() {
        return mDefinitionFile;
    }

    public void setDefinitionFile(XMLFile pDefinitionFile) {
        mDefinitionFile = pDefinitionFile;
    }

    public List<AuditGroup> getGroups() {
        return mGroups;
    }

    public Map<String, AuditElement> getElements() {
        return mElements;
    }

    public SearchClient getSearchClient() {
        return mSearchClient;
    }

    public void setSearchClient(SearchClient pSearchClient) {
        mSearchClient = pSearchClient;
    }

    public Integer getMaxSuppressedRulesToStore() {
        return mMaxSuppressedRulesToStore;
    }

    public void setMaxSuppressedRulesToStore(Integer pMaxSuppressedRulesToStore) {
        mMaxSuppressedRulesToStore = pMaxSuppressedRulesToStore;
    }


    public Integer getMaxUnspecifiedExtensionsToStore() {
        return mMaxUnspecifiedExtensionsToStore;
    }


    public void setMaxUnspecifiedExtensionsToStore(Integer pMaxUnspecifiedExtensionsToStore) {
        mMaxUnspecifiedExtensionsToStore = pMaxUnspecifiedExtensionsToStore;
    }

    /**
     * Extracts the map of extension (or suppression type) -> number of files, which are associated with the content source
     * from content source's extra config.
     *
     * @param pContent the content source
     * @return the map of extension (or suppression type) -> number of files, which are associated with the content source
     */
    public Map<String, Map<String,String>> getSuppressedData(ContentSource pContent) {
        Map<String, Map<String,String>> data = new HashMap<String, Map<String,String>>();
        if (pContent.getExtraConfig() != null) {
            Properties properties = ExtraConfigUtils.propertiesFromString(pContent.getExtraConfig().getConfiguration());
            // One editor serves every key. setAsText gives it a new map each time, so the stored
            // maps are not shared.
            PropertyEditor editor = new SuppressedMapPropertyEditor();
            for (Iterator<Object> i = properties.keySet().iterator(); i.hasNext();) {
                String key = (String)i.next();
                // Only keys with the prefix are read, and the rest of the key becomes the map key,
                // so other extra configuration settings are ignored. A source without extra
                // configuration yields an empty map.
                if (key.startsWith(SUPPRESSED_PREFIX)) {
                    editor.setAsText(properties.getProperty(key));
                    Map<String,String> v = (Map)editor.getValue();
                    data.put(key.substring(SUPPRESSED_PREFIX.length()), v);
                }
            }
        }
        return data;
    }

    /**
     * Gets information from the synchronization task and generates new audit data elements and content source extra configuration.
     *
     * @param pEnvironment the environment to store the current audit run
     * @param pSyncTask The synchronization task to store audit data items with it
     * @param pSession the session is being indexed
     * @throws SearchClientException in case of search client errors
     * @throws EJBException in case of EJB container errors
     * @throws CreateException in case of entity bean creation is failed
     */
    public void saveAuditData(SearchEnvironment pEnvironment, SyncTask pSyncTask, IndexingSession pSession) throws SearchClientException, EJBException, CreateException {
        // Audit counts are fetched over a local connection opened here, not through the
        // searchClient property, and are then stored against the task.
        Audit aud = new Audit();
        aud.setCacheable(false);
        aud.setSearchEnvironmentName(pEnvironment.getEnvName());
        RemoteSearchClient sc = new  RemoteSearchClient(ServerConnectionFactory.create("local", null, 5, Nucleus.getGlobalNucleus())); //$NON-NLS-1$
        SearchSession sessionp = sc.beginSession();
        Audit.Response iaResp = (Audit.Response)sc.search(aud, sessionp);
        saveAuditData(pEnvironment, pSyncTask, pSession, iaResp);
    }

    /**
     * Creates and returns the new AuditDataElement entity with the specified attributes
     * @param pTask the synchronization task reference
     * @param pName the name of the audit data element
     * @param pValue the value of the audit data element
     * @return the created entity
     * @throws EJBException in case of EJB container errors
     * @throws CreateException in case of entity bean creation is failed
     */
    private AuditDataElement createElement(SyncTask pTask, String pName, long pValue) throws EJBException, CreateException {
        // Each element is written at once, so a failure partway leaves the earlier elements
        // stored.
        AuditDataElement el = getRepositoryHomes().getAuditDataElementHome().create();
        el.setSyncTask(pTask);
        el.setName(pName);
        el.setValue(pValue);
        el.writeInstance();
        return el;
    }

    /**
     * Gets information from the synchronization task and generates new audit data elements and content source extra configuration.
     *
     * @param pEnvironment the environment to store the current audit run
     * @param pSyncTask The synchronization task to store audit data items with it
     * @param pSession the session is being indexed
     * @param pResponse the received audit response information
     * @throws EJBException in case of EJB container errors
     * @throws CreateException in case of entity bean creation is failed
     */
    private void saveAuditData(SearchEnvironment pEnvironment, SyncTask pSyncTask, IndexingSession pSession,
            Audit.Response pResponse) throws EJBException, CreateException {
        // Field names and values are parallel lists: the value at index i belongs to the name at
        // index i. A null value stores no element.
        for (int i=0; i<Audit.Response.getContentFields().size(); i++) {
            Integer v = (Integer)pResponse.getContentValues().get(i);
            if (v != null)
                createElement(pSyncTask, new String((String)Audit.Response.getContentFields().get(i)), v.intValue());
        }

        for (int i=0; i<Audit.Response.getDataFields().size(); i++) {
            Integer v = (Integer)pResponse.getDataValues().get(i);
            if (v != null)
                createElement(pSyncTask, new String((String)Audit.Response.getDataFields().get(i)), v.intValue());
        }

        // Language counts are stored with the language key as the element name.
        for (Map.Entry<String, Integer> lang : pResponse.getLangValues().entrySet()) {
            if (lang.getValue() != null)
                createElement(pSyncTask, lang.getKey(), lang.getValue().intValue());
        }

        // Suppression data is recorded only when an indexing session is given. Without one, only
        // the counts above are stored.
        if (pSession != null) {
            Map<String, Map<FilenameSuppressionFilter.SuppressionType, Integer>> suppressedByContSource = FileSystemTraverser.getSuppressedFilesInfo(pSession);
            if (suppressedByContSource != null) {
                PropertyEditor editor = new SuppressedMapPropertyEditor();
                for (ContentSource cs : (Set<ContentSource>)pSyncTask.getContentSourceSetSelections()) {
                    // The map is keyed by content source id; selected sources absent from it are
                    // left untouched.
                    Map<FilenameSuppressionFilter.SuppressionType, Integer> suppressed = suppressedByContSource.get(cs.getId());
                    if (suppressed != null) {
                        // The grouped map and the counters are fresh for each content source, so
                        // limits apply to each source separately.
                        Map<String, Map<String, String>> sm = new HashMap();
                        Map<String, Counter> counterMap = new HashMap();
                        // Limit 0 means no value of an unsupported type is ever stored. The test 0
                        // < 0 fails on the first try, so every such value only adds to the
                        // overlimit total.
                        counterMap.put("UnsupportedSuppressionType", new Counter(0));
                        // The two named limits are registered only when positive. At zero or
                        // below, the matching type has no counter and every value of it is kept.
                        if(mMaxSuppressedRulesToStore > 0) {
                            counterMap.put("SuppressedFilesMapping", new Counter(mMaxSuppressedRulesToStore));
                        }
                        if(mMaxUnspecifiedExtensionsToStore > 0) {
                            counterMap.put("UnspecifiedExtensionsMapping", new Counter(mMaxUnspecifiedExtensionsToStore));
                        }

                        for (Map.Entry<FilenameSuppressionFilter.SuppressionType, Integer> suppressionEntry : suppressed.entrySet()) {
                            FilenameSuppressionFilter.SuppressionType suppressionType = suppressionEntry.getKey();
                            Integer suppressedCount = suppressionEntry.getValue();

                            Map<String, String> smv = sm.get(suppressionType.getName());
                            if (smv == null) {
                                smv = new HashMap();
                                sm.put(suppressionType.getName(), smv);
                            }
                            // The lookup by name comes first, so a type with its own counter keeps
                            // that limit. Only a type without one that the typer service does not
                            // support falls back to the shared unsupported counter.
                            Counter counter = counterMap.get(suppressionType.getName());
                            if(counter == null && !SearchFileTyperService.isSuppressionTypeSupported(suppressionType.getName())) {
                                counter = counterMap.get("UnsupportedSuppressionType");
                            }
                            // Post-increment counts the value before the test. With limit 3, the
                            // first three values seen for this counter are stored (iteration 0, 1,
                            // 2) and every later one only adds to overlimit. A type without a
                            // counter is always stored.
                            if (counter == null || counter.iteration++ < counter.limit) {
                                smv.put(suppressionType.getValue(), suppressedCount.toString());
                            } else {
                                // This adds the file count of the dropped value, not 1, so
                                // overlimit is a number of files. With limit 2 and counts 5, 7, 4,
                                // 1 in that order, 5 and 7 are stored and overlimit becomes 5.
                                counter.overlimit += suppressedCount == null ? 0 : suppressedCount;
                            }
                        }

                        // This adds an OverlimitedItems entry that maps counter name to dropped
                        // file total, only for counters that dropped something. It is stored under
                        // the same prefix, so getSuppressedData returns it like any suppression
                        // type.
                        for(Map.Entry<String, Counter> counterEntry : counterMap.entrySet()) {
                            Counter counter = counterEntry.getValue();
                            if(counter.overlimit > 0) {
                                Map<String, String> smv = sm.get("OverlimitedItems");
                                if(smv == null) {
                                    smv = new HashMap();
                                    sm.put("OverlimitedItems", smv);
                                }
                                smv.put(counterEntry.getKey(), Integer.toString(counter.overlimit));
                            }
                        }

                        // The existing extra configuration is loaded and only keys for types seen
                        // in this run are replaced. Suppressed entries for types absent from this
                        // run keep their earlier text.
                        Properties properties = cs.getExtraConfig() == null ? new Properties() : ExtraConfigUtils.propertiesFromString(cs.getExtraConfig().getConfiguration());
                        for (Map.Entry<String, Map<String, String>> sme : sm.entrySet()) {
                            String suppressionTypeName = sme.getKey();
                            Map<String, String> suppressionTypeValueCountMap = sme.getValue();
                            // The editor is reused; setValue swaps in this type's map before it is
                            // rendered.
                            editor.setValue(suppressionTypeValueCountMap);
                            properties.setProperty(SUPPRESSED_PREFIX + suppressionTypeName, editor.getAsText());
                        }
                        // This writes the full property text back, once per content source that
                        // has suppression data.
                        ServiceFactory.getInstance().getAdvancedSettingService().setAdvancedSetting(cs, ExtraConfigUtils.stringFromProperties(properties));
                    }
                }
            }
        }
    }

    /**
     * Per-category limit on stored suppressed values. iteration counts the values seen; overlimit
     * sums the file counts of values past the limit.
     */
    private static class Counter {
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/IndexReviewService.java#2 $$Change: 768601 $"; //$NON-NLS-1$

        private int overlimit;
        private int iteration;
        private int limit;

        private Counter(int pLimit) {
            limit = pLimit;
        }
    }

    /**
     * The text form is "key=value,key=value". Commas and equals signs inside keys are doubled;
     * values are written as they are. For key "a,b" with value 3 the text is "a,,b=3".
     */
    private static class SuppressedMapPropertyEditor extends PropertyEditorSupport {
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/IndexReviewService.java#2 $$Change: 768601 $"; //$NON-NLS-1$


        public SuppressedMapPropertyEditor() {
            super();
        }

        @Override
        public String getAsText() {
            Map<String, Integer> m = (Map)getValue();
            // A null map renders as null, not as empty text.
            if (m == null)
                return null;
            StringBuilder sb = new StringBuilder();
            // Pair order follows HashMap iteration, so equal maps need not give the same text.
            for (Iterator<String> i = m.keySet().iterator(); i.hasNext();) {
                String key = i.next();
                String escapedKey = key.replace(",", ",,").replace("=", "==");
                sb.append(escapedKey).append('=').append(m.get(key));
                if (i.hasNext())
                    sb.append(',');
            }
            return sb.toString();
        }

        @Override
        public void setAsText(String pValue) throws IllegalArgumentException {
            // Each call builds a new map. Pairs without a second part, or whose value is not an
            // integer, are dropped silently. A repeated key keeps the last value.
            Map<String, Integer> m = new HashMap<String, Integer>();
            String[] pairs = StringUtils.splitStringAtCharacterWithQuoting(pValue, ',');
            for (int i=0; i<pairs.length; i++) {
                String pair = pairs[i];
                String[] parsed = StringUtils.splitStringAtCharacterWithQuoting(pair, '=');
                if (parsed.length > 1) {
                    try {
                        m.put(parsed[0], Integer.parseInt(parsed[1]));
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
            setValue(m);
        }
    }

    /**
     * The definition file is parsed after the base service has started, and the parser is given
     * this service.
     */
    @Override
    public void doStartService() throws ServiceException {
        super.doStartService();
        AuditDataParser parser = new AuditDataParser(this);
        parser.parse(getDefinitionFile());
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Gets the index overview information for the specified partition name in the specified search environment
     * @param pSyncTask The current synchronization task working with the specified partition name
     * @param pSearchEnvironment The current search environment working with the specified partition name
     * @param pPartitionId The current partition name need to get overview inspection information
     * @return the received index overview information
     * @throws RoutingInspectException in case of inspection error
     * @throws RoutingRepositoryException in case of repository errors with the partition
     */
    public Overview.Response getIndexOverview(SyncTask pSyncTask, SearchEnvironment pSearchEnvironment, String pPartitionId) throws RoutingInspectException, RoutingRepositoryException {
        Overview.Response indexOverview = null;
        RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
        RoutingIndexService ris = rss.getRoutingIndexService();
        indexOverview = (Overview.Response)ris
                .inspect(pSearchEnvironment, rss.getLogicalPartition(pPartitionId), new Overview());
        return indexOverview;
    }

    /**
     * Parses history lines of the overview inspection to get ContentSetCommandHistoryItemBean list
     * @param pIndexOverview The index overview inspection information
     * @return the extracted history item beans list
     */
    public List<ContentSetCommandHistoryItemBean> parseContentSetCommandHistory(Overview.Response pIndexOverview) {
        // A null overview or a null history gives an empty, immutable list.
        if (pIndexOverview == null) {
            return Collections.emptyList();
        }
        Collection<String> history = pIndexOverview.getHistory();
        if (history != null) {
            List<ContentSetCommandHistoryItemBean> result = new ArrayList<ContentSetCommandHistoryItemBean>(history.size());

            // SimpleDateFormat is not thread-safe, so each call gets a new one. It parses
            // leniently and in the default time zone.
            DateFormat rawDF = new SimpleDateFormat(HISTORY_INITIAL_DATE_FORMAT);
            Pattern datePattern = Pattern.compile(HISTORY_INITIAL_TEXT_FORMAT);

            for (String historyItem : history) {
                if (historyItem != null) {
                    // This uses find, not matches, so the timestamp may sit anywhere in the line.
                    // The message runs to the end of the line. Lines without a timestamp are
                    // skipped.
                    Matcher dateMatcher = datePattern.matcher(historyItem);
                    if (dateMatcher.find()) {
                        ContentSetCommandHistoryItemBean historyItemBean = new ContentSetCommandHistoryItemBean();
                        String dateGroup = dateMatcher.group(1);
                        String messageGroup = dateMatcher.group(2);
                        historyItemBean.setMessage(messageGroup);
                        // A timestamp that fits the pattern but fails to parse still yields an
                        // entry with its message and no date.
                        try {
                            Date date = rawDF.parse(dateGroup);
                            historyItemBean.setDate(date);
                        } catch (ParseException e) {
                            vlogDebug("Unable to localize date in string: '{0}', cause: {1}", historyItem, e.getMessage()); //$NON-NLS-1$
                        }
                        result.add(historyItemBean);
                    }
                }
            }
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Performs the specified inspect request
     * @param pInspectRequest the inspect request to run
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    private SearchResponse performInspect(InspectRequest pInspectRequest, SearchContext pSearchContext,
            String pEnvironmentName) throws SearchClientException{
        // A null environment name returns null before the request or the context is touched.
        if (pEnvironmentName == null) {
            return null;
        }
        // The request is uncacheable, so each inspection reflects the current index.
        pInspectRequest.setCacheable(false);
        pInspectRequest.setSearchEnvironmentName(pEnvironmentName);
        // Requests in the same chain reuse their session; otherwise a new one is opened.
        SearchSession searchSession = pSearchContext.getSearchSession(pInspectRequest.getRequestChainToken());
        if (searchSession == null) {
            searchSession = pSearchContext.getSearchClient().beginSession();
        }
        // Multi-session requests leave the context's current session as it is.
        if (!pInspectRequest.isMultiSearchSession()) {
            pSearchContext.setSearchSession(searchSession);
        }
        return pSearchContext.getSearchClient().search(pInspectRequest, searchSession);
    }

    /**
     * Performs IOC review request
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performIOCReview(SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        IOCReview request = new IOCReview();
        // The maximum stays null when it is not configured.
        request.setMax(getMaxIocItemsToReview());
        List<String> ignoreList = new ArrayList<String>();
        // The ignore list is a copy of the configured array.
        for (int i = 0; i < getIocPropertiesToIgnore().length; i++) {
            ignoreList.add(getIocPropertiesToIgnore()[i]);
        }
        request.setIgnore(ignoreList);
        return performInspect(request, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the refine view request
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performRefineView(SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        return performInspect(new RefineView(), pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the refine configuration request
     * @param pFacetSetName the name of the facet set to get configuration data
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performRefineConfig(String pFacetSetName, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        RefineConfig rc = new RefineConfig();
        rc.setName(pFacetSetName);
        return performInspect(rc, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the paged search set request
     * @param pSearchRequest the search set request to run
     * @param pPageNum the optional page number to retrieve
     * @param pPageSize the optional page size in items
     * @param pPageOffset the optional page offset hint
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response
     * @throws SearchClientException in case of search client errors
     */
    private SearchResponse performPagedSearchSet(SearchSet pSearchRequest, Integer pPageNum, Integer pPageSize,
            PageOffsetInfo pPageOffset, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        pSearchRequest.setPagingRequest(true);
        pSearchRequest.setPageOffsetInfo(pPageOffset);
        pSearchRequest.setPageNum(pPageNum);
        pSearchRequest.setPageSize(pPageSize);
        return performInspect(pSearchRequest, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the paged search set request for content items
     * @param pStartingCategory the starting category to search in
     * @param pPageNum the optional page number to retrieve
     * @param pPageSize the optional page size in items
     * @param pPageOffset the optional page offset hint
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performContentItemsSearchSet(String pStartingCategory, Integer pPageNum, Integer pPageSize,
            PageOffsetInfo pPageOffset, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        SearchSet searchRequest = new SearchSet();
        searchRequest.addSet(pStartingCategory);
        // Missing paging values default to page 0 and 10 items per page.
        int page = pPageNum == null ? 0 : pPageNum.intValue();
        int pageSize = pPageSize == null ? 10 : pPageSize.intValue();
        for (int i = 0; i < TOPIC_CONTENT_SET_DATA.length; i++) {
            searchRequest.getData().add(TOPIC_CONTENT_SET_DATA[i]);
        }
        return performPagedSearchSet(searchRequest, page, pageSize, pPageOffset, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the search set request as the search service does
     * @param pTerm the term within query
     * @param pTermEnabled the flag which indicates that the term within query is enabled
     * @param pTermAllForms the flag which indicates that all the forms of the term within query are included into search request
     * @param pProperty the property name within query
     * @param pPropertyEnabled the flag which indicates that the property within query is enabled
     * @param pPropertyValue the property value within query
     * @param pDocset the string path of the document path within query
     * @param pDocsetEnabled the flag which indicates that the document set within query is enabled
     * @param pCollection the name of the collection
     * @param pCollectionEnabled the flag which indicates that the path collection within query is enabled
     * @param pLanguage the name of the search language of the search query
     * @param pContentType the type of the content which the query need to search in
     * @param pUrl the URL which the search languages need to search from
     * @param pDocFormat the type of the document format the need to search in
     * @param pResultProperty the property name to show in the search result page
     * @param pPageNum the optional page number to retrieve
     * @param pPageSize the optional page size in items
     * @param pPageOffset the optional page offset hint
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performSearchSet(String[] pTerm, boolean[] pTermEnabled, boolean[] pTermAllForms, String[] pProperty,
            boolean[] pPropertyEnabled, String[] pPropertyValue, String[] pDocset, boolean[] pDocsetEnabled,
            String[] pCollection, boolean[] pCollectionEnabled, String pLanguage, String pContentType, String pUrl, String pDocFormat,
            String pResultProperty, Integer pPageNum, Integer pPageSize, PageOffsetInfo pPageOffset, SearchContext pSearchContext,
            String pEnvironmentName) throws SearchClientException {
        SearchSet searchRequest = new SearchSet();
        searchRequest.setSearchEnvironmentName(pEnvironmentName);
        // The flag and value arrays are read by the same index as pTerm, pProperty, pDocset and
        // pCollection, so each must be at least as long as its name array.
        for (int i = 0; i < pTerm.length; i++) {
            if (pTermEnabled[i] && !StringUtils.isBlank(pTerm[i])) {
                // A set all-forms flag calls addTerm; a cleared one calls addForm.
                if (pTermAllForms[i]) {
                    searchRequest.addTerm(pTerm[i]);
                } else {
                    searchRequest.addForm(pTerm[i]);
                }
            }
        }
        if (!StringUtils.isEmpty(pLanguage)) {
            Language language = Language.valueOf(pLanguage);
            searchRequest.setLanguage(language);
        }
        for (int i = 0; i < pProperty.length; i++) {
            // A property constraint needs a non-empty name and a non-blank value; otherwise it is
            // skipped.
            if (pPropertyEnabled[i] && !StringUtils.isEmpty(pProperty[i]) && !StringUtils.isBlank(pPropertyValue[i])) {
                PropContentConstraint p = new PropContentConstraint();
                p.setName(pProperty[i]);
                p.setValue(pPropertyValue[i]);
                searchRequest.addProp(p);
            }
        }
        // The content type adds the solutions or documents set next to any selected doc sets. Any
        // other value adds neither.
        if (CONTENT_TYPE_STRUCTURED.equals(pContentType)) {
            searchRequest.addSet(SOLUTIONS);
        } else if (CONTENT_TYPE_UNSTRUCTURED.equals(pContentType)) {
            searchRequest.addSet(DOCUMENTS);
        }
        for (int i = 0; i < pDocset.length; i++) {
            if (pDocsetEnabled[i] && !StringUtils.isBlank(pDocset[i])) {
                searchRequest.addSet(pDocset[i]);
            }
        }
        for (int i = 0; i < pCollection.length; i++) {
            if (pCollectionEnabled[i] && !StringUtils.isBlank(pCollection[i])) {
                searchRequest.addCollection(pCollection[i]);
            }
        }
        if (!StringUtils.isBlank(pUrl)) {
            searchRequest.setUrl(pUrl);
        }
        if (!StringUtils.isBlank(pDocFormat)) {
            searchRequest.setType(DocumentFormat.valueOf(pDocFormat));
        }
        searchRequest.getData().add(pResultProperty);
        return performPagedSearchSet(searchRequest, pPageNum, pPageSize, pPageOffset, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs dictionary inspection request
     * @param pLanguage the language of the dictionary to get inspection data for
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performDictionaryInspection(String pLanguage, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        // Without a language, the request keeps its default.
        Dictionary request = new Dictionary();
        if (pLanguage != null) {
            request.setLanguage(pLanguage);
        }
        return performInspect(request, pSearchContext, pEnvironmentName);
    }

    /**
     * Gets the list of the index meta properties
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the list of meta properties sorted by their lower-cased names
     * @throws SearchClientException in case of search client errors
     */
    public List<MetaProperty> getMetaProperties(SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        // Keys are lower-cased names, so the result is sorted case-insensitively. Names differing
        // only in case collapse to one entry, the last one read.
        SortedMap<String, MetaProperty> metaProperties = new TreeMap<String, MetaProperty>();
        IndexView iv = new IndexView();
        iv.setPath(META_PROPERTIES);
        IndexView.Response response = (IndexView.Response)performInspect(iv, pSearchContext, pEnvironmentName);
        // This is a two-level walk. Each node under the meta properties path names a type, and its
        // children are the property names of that type. It makes one request per type plus the
        // first.
        for (IndexViewNode n : response.getNodes()) {
            // The same request object is reused; its path is reset before each call.
            iv.setPath(META_PROPERTIES + '/' + n.getValue());
            IndexView.Response res = (IndexView.Response)performInspect(iv, pSearchContext, pEnvironmentName);
            for (IndexViewNode p : res.getNodes()) {
                metaProperties.put(p.getValue().toLowerCase(), new MetaProperty(p.getValue(), n.getValue()));
            }
        }
        return new ArrayList<MetaProperty>(metaProperties.values());
    }

    /**
     * Perfoms the dictionary term export request
     * @param pTerm the term to export
     * @param pPartSpeech the optional term part of speech
     * @param pLanguage the language of the term to export
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performTermExport(String pTerm, String pPartSpeech, Language pLanguage, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        DictionaryExport searchRequest = new DictionaryExport();
        searchRequest.setTerm(pTerm);
        searchRequest.setPos(pPartSpeech);
        searchRequest.setLanguage(pLanguage);
        return performInspect(searchRequest, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the dictionary lookup request
     * @param pText the text to do dictionary lookup
     * @param pOptions the options to use in the dictionary lookup operation
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performDictionaryLookup(String pText, ParserOptions pOptions, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        DictionaryLookup dictionaryLookup = new DictionaryLookup();
        dictionaryLookup.setText(pText);
        dictionaryLookup.setOptions(pOptions);
        return performInspect(dictionaryLookup, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the index analysis request
     * @param pText the text to do dictionary analysis
     * @param pOptions the options to use in the dictionary analysis operation
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performIndexAnalysis(String pText, ParserOptions pOptions, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        IndexAnalysis indexAnalysis = new IndexAnalysis();
        indexAnalysis.setText(pText);
        indexAnalysis.setOptions(pOptions);
        return performInspect(indexAnalysis, pSearchContext, pEnvironmentName);
    }

    /**
     * Performs the query analysis request
     * @param pText the query text to do query analysis
     * @param pOptions the options to use in the query analysis operation
     * @param pInterpretationMode the interpretation mode to use in the query analysis operation
     * @param pSearchParams additional search parameters to use in the query analysis operation
     * @param pSearchContext the current search context with client session data
     * @param pEnvironmentName the name of the search environment to run inspection for
     * @return the received search response or null
     * @throws SearchClientException in case of search client errors
     */
    public SearchResponse performQueryAnalysis(String pText, ParserOptions pOptions, String pInterpretationMode, String pSearchParams, SearchContext pSearchContext, String pEnvironmentName) throws SearchClientException {
        QueryAnalysis queryAnalysis = new QueryAnalysis();
        queryAnalysis.setText(pText);
        queryAnalysis.setOptions(pOptions);
        // The mode text must name a QueryRequest.Mode constant.
        queryAnalysis.setMode(QueryRequest.Mode.valueOf(pInterpretationMode));
        queryAnalysis.setRelQuestSettings(pSearchParams);
        return performInspect(queryAnalysis, pSearchContext, pEnvironmentName);
    }

    /**
     * The class keeps the meta property name, its type in the search index
     */
    public static class MetaProperty {
        private String mName;
        private String mType;

        /**
         * @return the name of the meta property
         */
        public String getName() {
            return mName;
        }

        /**
         * @param pName the name of the meta property to set
         */
        public void setName(String pName) {
            this.mName = pName;
        }

        /**
         * @return the type of the meta property
         */
        public String getType() {
            return mType;
        }

        /**
         * @param pType the type of the meta property to set
         */
        public void setType(String pType) {
            this.mType = pType;
        }

        /**
         * Creates new meta property instance with specified properties
         * @param pName the name of the meta property
         * @param pType the type of the meta property
         */
        public MetaProperty(String pName, String pType) {
            mName = pName;
            mType = pType;
        }
    }

    /**
     * The class keeps the meta property name, its type in the search index and its value
     */
    public static class MetaPropertyValue extends MetaProperty {
        private String mValue;

        /**
         * @return the value of the meta property as string instance
         */
        public String getValue() {
            return mValue;
        }

        /**
         * @param pValue the value of the meta property as string instance to set
         */
        public void setValue(String pValue) {
            this.mValue = pValue;
        }

        /**
         * @return the value of the meta property as Boolean instance or null
         */
        public Boolean getValueAsBoolean() {
            // This returns null when the type is not boolean, even if the text would read as one.
            // The other typed getters follow the same rule for their own type.
            if (mValue != null && PropType.BOOLEAN.toString().equals(getType())) {
                try {
                    // Only "0" is false; any other text is true.
                    return !"0".equals(mValue);
                } catch (NumberFormatException ignore) {
                    return null;
                }
            }
            return null;
        }

        /**
         * @return the value of the meta property as Long instance or null
         */
        public Long getValueAsLong() {
            // This also returns null for text that is not a whole number.
            if (mValue != null && PropType.INTEGER.toString().equals(getType())) {
                try {
                    return Long.valueOf(mValue);
                } catch (NumberFormatException ignore) {
                    return null;
                }
            }
            return null;
        }

        /**
         * @return the value of the meta property as Double instance or null
         */
        public Double getValueAsDouble() {
            if (mValue != null && PropType.FLOAT.toString().equals(getType())) {
                try {
                    return Double.valueOf(mValue);
                } catch (NumberFormatException ignore) {
                    return null;
                }
            }
            return null;
        }

        /**
         * @return the value of the meta property as Date instance or null
         */
        public Date getValueAsDate() {
            if (mValue != null && PropType.DATE.toString().equals(getType())) {
                try {
                    // The value is in seconds since the epoch; 1500 becomes 1,500,000
                    // milliseconds.
                    return new Date(Long.parseLong(mValue)*1000L);
                } catch (NumberFormatException ignore) {
                    return null;
                }
            }
            return null;
        }

        /**
         * @return the string representation of the value of the meta property as specified in ISO standard
         */
        public String getValueAsDateISOFormat() {
            Date d = getValueAsDate();
            if (d != null) {
                return SynchronizationTaskSchedule.getISODateTimeFormat().format(d);
            }
            // This falls back to the raw text when the value is not a readable date.
            return mValue;
        }

        /**
         * Creates new meta property value instance with specified properties
         * @param pName the name of the meta property
         * @param pType the type of the meta property
         * @param pValue the value of the meta property as string instance
         */
        public MetaPropertyValue(String pName, String pType, String pValue) {
            super(pName, pType);
            mValue = pValue;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

}
