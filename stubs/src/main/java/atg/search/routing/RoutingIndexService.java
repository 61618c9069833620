/*
 * Stand-in for the search routing system: the indexing into the logical partitions of an index
 * and the inspection of what they hold. The engines run in this process and keep what they are
 * sent in the partition itself: documents by URL (StoredDocument) and customizations by kind,
 * then by name (the XML of a customization file, the dictionaries of a language, the options or
 * sites that were set). Each indexing request is carried out at once; its response goes back to
 * the caller and, in an indexing event, to the listeners of the partition in the environment.
 */
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.RemovedItemException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.LogicalPartitionIndexingState;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchIndex;
import atg.search.routing.command.ErrorCategory;
import atg.search.routing.command.SearchEngineError;
import atg.search.routing.command.SearchEngineResponse;
import atg.search.routing.command.indexing.AuxiliaryDataLoad;
import atg.search.routing.command.indexing.IndexingRequest;
import atg.search.routing.command.indexing.LanguageLoad;
import atg.search.routing.command.indexing.TopicAssigner;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.search.PropType;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.utils.Language;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RoutingIndexService extends GenericService {
  // the meta properties that every stored document has (when known)
  public static final String PROPERTY_URL = "url";
  public static final String PROPERTY_TITLE = "title";
  public static final String PROPERTY_LANGUAGE = "language";
  public static final String PROPERTY_FORMAT = "format";
  public static final String PROPERTY_DOCSET = "docset";
  public static final String PROPERTY_CONTENT_SOURCE = "contentSource";
  public static final String PROPERTY_SIZE = "size";
  public static final String PROPERTY_DATE = "date";
  /** The paths of the topics that the assignment of topics found for a document, comma-separated. */
  public static final String PROPERTY_TOPIC = "topic";

  // the kinds of customization that the engines read
  public static final String KIND_LANGUAGE_CONFIGURATION = "LANGUAGE_CONFIGURATION";
  public static final String KIND_DICTIONARY = "DICTIONARY";
  public static final String KIND_TERM_WEIGHTS = "TERM_WEIGHTS";
  public static final String KIND_TOPIC_SET = "TOPIC_SET";
  public static final String KIND_REFINEMENT_CONFIGURATION = "REFINEMENT_CONFIGURATION";
  public static final String KIND_PREFERRED_ANSWERS = "PREFERRED_ANSWERS";

  /** The document set of structured items (repository items); others are unstructured. */
  static final String STRUCTURED_DOCSET = "/Solutions";

  private static final String HISTORY_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

  private RoutingIndexingEventService mRoutingIndexingEventService;
  private boolean mEnableAuxiliaryDataErrorsSuppression;
  private int mMaxHistoryLines = 1000;
  /** The history lines of each partition, by partition id, oldest first. */
  private final Map<String, LinkedList<String>> mHistory = new HashMap<String, LinkedList<String>>();

  public RoutingIndexingEventService getRoutingIndexingEventService() { return mRoutingIndexingEventService; }
  public void setRoutingIndexingEventService(RoutingIndexingEventService pService) { mRoutingIndexingEventService = pService; }

  /**
   * Whether errors of auxiliary data loads (customizations) into an index of several partitions
   * are left unreported by the indexing, as every partition reports the same ones.
   */
  public boolean isEnableAuxiliaryDataErrorsSuppression() { return mEnableAuxiliaryDataErrorsSuppression; }
  public void setEnableAuxiliaryDataErrorsSuppression(boolean pSuppression) { mEnableAuxiliaryDataErrorsSuppression = pSuppression; }

  /** The number of history lines kept for each partition; the oldest go first. */
  public int getMaxHistoryLines() { return mMaxHistoryLines; }
  public void setMaxHistoryLines(int pMaxHistoryLines) { mMaxHistoryLines = pMaxHistoryLines; }

  // -------------------------------------------------------------------------------------------
  // carrying out requests

  /** The work of one request on its partition, under the partition's lock. */
  private interface Work {
    /**
     * @return the engine's response, with an error when the engine refuses the request
     * @throws Exception when the request cannot be carried out
     */
    SearchEngineResponse perform(LogicalPartition pPartition) throws Exception;
  }

  /**
   * Carries the work out on the partition, counts a failure, tells the listeners of the
   * partition in the environment and answers the response.
   */
  private SearchEngineResponse execute(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest, Work pWork) {
    SearchEngineResponse response;
    Exception requestException = null;
    Exception seriousError = null;
    if (pPartition == null) {
      seriousError = new RoutingException("No partition to send " + pRequest + " to");
      response = errorResponse(true, null, seriousError.getMessage(), null);
    } else {
      synchronized (pPartition.getRepositoryItem()) {
        try {
          markIndexing(pPartition);
          response = pWork.perform(pPartition);
        } catch (RemovedItemException e) {
          seriousError = new RoutingException("The partition " + pPartition.getId() + " was removed", e);
          response = errorResponse(true, null, seriousError.getMessage(), null);
        } catch (Exception e) {
          requestException = e;
          response = errorResponse(false, null, "Can't carry out " + pRequest + ": " + e.getMessage(), null);
        }
        if (response.getError() != null && seriousError == null)
          pPartition.setErrorCount(pPartition.getErrorCount() + 1);
      }
    }
    if (response.getError() != null && isLoggingDebug())
      logDebug("Request " + pRequest + " failed: " + response.getError());
    if (mRoutingIndexingEventService != null)
      mRoutingIndexingEventService.fireIndexingEvent(new RoutingIndexingEvent(this, pEnvironment, pPartition,
          pRequest, response, requestException, seriousError));
    return response;
  }

  /** A partition that receives requests is indexing, and so is its index from then on. */
  private static void markIndexing(LogicalPartition pPartition) {
    LogicalPartitionIndexingState state = pPartition.getIndexingState();
    if (state == null || LogicalPartitionIndexingState.getIdle().equals(state)
        || LogicalPartitionIndexingState.getDone().equals(state))
      pPartition.setIndexingState(LogicalPartitionIndexingState.getIndexing());
    SearchIndex index = pPartition.getParentIndex();
    if (index != null && index.getIndexStartTime() == null)
      index.setIndexStartTime(new Timestamp(System.currentTimeMillis()));
  }

  /** The bytes left for index data: the memory that the engines of this process may still use. */
  public long getSpaceFreeBytes() {
    Runtime runtime = Runtime.getRuntime();
    return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
  }

  private SearchEngineResponse response(String pXml) {
    SearchEngineResponse response = new SearchEngineResponse();
    response.setXmlResponse(pXml);
    response.setSpaceFreeBytes(getSpaceFreeBytes());
    return response;
  }

  private SearchEngineResponse errorResponse(boolean pFatal, ErrorCategory pCategory, String pDescription, String pXml) {
    String xml = pXml != null ? pXml : "<Error fatal=\"" + pFatal + "\">" + EngineText.escape(pDescription) + "</Error>";
    SearchEngineError error = new SearchEngineError();
    error.setFatal(pFatal);
    error.setCategory(pCategory);
    error.setDescription(pDescription);
    error.setResponseXml(xml);
    SearchEngineResponse response = response(xml);
    response.setError(error);
    return response;
  }

  /** A customization that could not be loaded; the indexing goes on without it. */
  private SearchEngineResponse dataError(String pKind, String pName, String pDescription) {
    String dataSet = pKind + (pName == null ? "" : ": " + pName);
    // the data sets of the customization that failed, each with its errors, as the admin reads them
    String xml = "<DataErrors><DataSet" + attr("name", pName == null ? pKind : pName) + attr("type", pKind)
        + "><error>" + EngineText.escape(pDescription) + "</error></DataSet></DataErrors>";
    return errorResponse(false, ErrorCategory.CUSTOMIZATION_NOT_FATAL, pDescription + " (" + dataSet + ")", xml);
  }

  private static String attr(String pName, Object pValue) {
    return " " + pName + "=\"" + EngineText.escape(String.valueOf(pValue)) + "\"";
  }

  // -------------------------------------------------------------------------------------------
  // history

  /** Adds a line "MM/dd/yyyy HH:mm:ss: message" to the history of the partition. */
  private void addHistory(LogicalPartition pPartition, String pMessage) {
    String line = new SimpleDateFormat(HISTORY_DATE_FORMAT).format(new Date()) + ": " + pMessage;
    synchronized (mHistory) {
      LinkedList<String> history = mHistory.get(pPartition.getId());
      if (history == null) {
        history = new LinkedList<String>();
        mHistory.put(pPartition.getId(), history);
      }
      history.add(line);
      while (history.size() > Math.max(1, mMaxHistoryLines))
        history.removeFirst();
    }
  }

  /** The history lines of the partition, oldest first. */
  public List<String> getHistory(LogicalPartition pPartition) {
    synchronized (mHistory) {
      LinkedList<String> history = mHistory.get(pPartition.getId());
      return history == null ? new ArrayList<String>() : new ArrayList<String>(history);
    }
  }

  // -------------------------------------------------------------------------------------------
  // indexing state

  /**
   * Sets the indexing state of the partition; a partition that starts indexing starts its index
   * too, if it had not started.
   */
  public void setIndexingState(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      LogicalPartitionIndexingState pState) {
    synchronized (pPartition.getRepositoryItem()) {
      pPartition.setIndexingState(pState);
      SearchIndex index = pPartition.getParentIndex();
      if (LogicalPartitionIndexingState.getIndexing().equals(pState) && index != null && index.getIndexStartTime() == null)
        index.setIndexStartTime(new Timestamp(System.currentTimeMillis()));
      addHistory(pPartition, "Indexing state " + pState + (pEnvironment == null ? "" : " in " + pEnvironment.getEnvName())
          + ", " + pPartition.getDocuments().size() + " documents");
    }
  }

  // -------------------------------------------------------------------------------------------
  // documents

  /** Stores the document in the partition, replacing the one of the same URL. */
  public SearchEngineResponse indexDocument(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest, final IndexableDocument pDocument) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) throws Exception {
        String url = pDocument.getUrl();
        if (url == null || url.isEmpty())
          throw new IllegalArgumentException("The document has no URL");
        String content = pDocument.getContent();
        long bytes = content == null ? 0 : content.getBytes(StandardCharsets.UTF_8).length;
        long free = getSpaceFreeBytes();
        if (bytes * 4 > free) {
          SearchEngineResponse full = errorResponse(true, null, "No space left for the document " + url
              + " (" + bytes + " bytes, " + free + " free)", null);
          full.setSpaceFreeBytes(0);
          return full;
        }
        StoredDocument document = createDocument(pDocument, url, content, bytes);
        Object old = pTarget.getDocuments().put(url, document);
        pTarget.setItemsSent(pTarget.getItemsSent() + 1);
        pTarget.setBytesSent(pTarget.getBytesSent() + bytes);
        return response("<IndexResponse" + attr("url", url) + attr("status", old == null ? "added" : "replaced")
            + attr("words", EngineText.words(document.getText()).size()) + "/>");
      }
    });
  }

  /** The document that the engine keeps: the text of the content and its meta properties. */
  private static StoredDocument createDocument(IndexableDocument pDocument, String pUrl, String pContent, long pBytes) {
    String text = EngineText.extractText(pContent);
    Map<String, String> properties = new LinkedHashMap<String, String>();
    Map<String, PropType> types = new HashMap<String, PropType>();
    for (Map.Entry<String, String> property : EngineText.extractProperties(pContent).entrySet()) {
      properties.put(property.getKey(), property.getValue());
      types.put(property.getKey(), EngineText.typeOf(property.getValue()));
    }
    String title = pDocument.getTitle() != null ? pDocument.getTitle() : EngineText.extractTitle(pContent);
    Language language = pDocument.getLanguage() != null ? pDocument.getLanguage() : EngineText.extractLanguage(pContent);
    String format = pDocument.getFormat() == null ? "UNKNOWN" : pDocument.getFormat();
    properties.put(PROPERTY_URL, pUrl);
    if (title != null)
      properties.put(PROPERTY_TITLE, title);
    if (language != null)
      properties.put(PROPERTY_LANGUAGE, language.toString());
    properties.put(PROPERTY_FORMAT, format);
    if (pDocument.getDocset() != null)
      properties.put(PROPERTY_DOCSET, pDocument.getDocset());
    if (pDocument.getContentSourceId() != null)
      properties.put(PROPERTY_CONTENT_SOURCE, pDocument.getContentSourceId());
    properties.put(PROPERTY_SIZE, Long.toString(pBytes));
    types.put(PROPERTY_SIZE, PropType.INTEGER);
    properties.put(PROPERTY_DATE, Long.toString(System.currentTimeMillis() / 1000));
    types.put(PROPERTY_DATE, PropType.DATE);
    for (String name : new String[] {PROPERTY_URL, PROPERTY_TITLE, PROPERTY_LANGUAGE, PROPERTY_FORMAT, PROPERTY_DOCSET, PROPERTY_CONTENT_SOURCE})
      types.put(name, PropType.STRING);
    return new StoredDocument(pUrl, pContent, text, language == null ? null : language.toString(), format,
        properties, types);
  }

  /** Removes the document of the URL from the partition; one that is not there is no error. */
  public SearchEngineResponse deleteDocument(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest, final String pUrl) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        if (pUrl == null)
          throw new IllegalArgumentException("No URL of a document to delete");
        Object old = pTarget.getDocuments().remove(pUrl);
        return response("<DeleteResponse" + attr("url", pUrl) + attr("status", old == null ? "absent" : "deleted") + "/>");
      }
    });
  }

  /**
   * Removes from the partition the documents of the content source (of any, when null) that meet
   * any of the conditions: a meta property of the name with the value.
   */
  public SearchEngineResponse deleteDocumentsByProperty(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest, final String pContentSourceId, final List<Map.Entry<String, String>> pConditions) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        int deleted = 0;
        for (Iterator<Object> documents = pTarget.getDocuments().values().iterator(); documents.hasNext();) {
          StoredDocument document = (StoredDocument) documents.next();
          String source = document.getProperty(PROPERTY_CONTENT_SOURCE);
          if (pContentSourceId != null && source != null && !pContentSourceId.equals(source))
            continue;
          for (Map.Entry<String, String> condition : pConditions) {
            String value = document.getProperty(condition.getKey());
            if (value != null && value.equals(condition.getValue())) {
              documents.remove();
              deleted++;
              break;
            }
          }
        }
        addHistory(pTarget, "Deleted " + deleted + " documents where " + describe(pConditions)
            + (pContentSourceId == null ? "" : " of content source " + pContentSourceId));
        return response("<DeleteResponse" + attr("conditions", describe(pConditions)) + attr("deleted", deleted) + "/>");
      }
    });
  }

  private static String describe(List<Map.Entry<String, String>> pConditions) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> condition : pConditions) {
      if (text.length() > 0)
        text.append(" or ");
      text.append(condition.getKey()).append('=').append(condition.getValue());
    }
    return text.length() == 0 ? "nothing" : text.toString();
  }

  // -------------------------------------------------------------------------------------------
  // customizations

  /** The customizations of the kind in the partition, by name (live map, created when missing). */
  @SuppressWarnings("unchecked")
  static Map<Object, Object> kind(LogicalPartition pPartition, String pKind) {
    Map<String, Object> customizations = pPartition.getCustomizations();
    Map<Object, Object> kind = (Map<Object, Object>) customizations.get(pKind);
    if (kind == null) {
      kind = new LinkedHashMap<Object, Object>();
      customizations.put(pKind, kind);
    }
    return kind;
  }

  /**
   * Loads the customization files that the request carries as its file content: each root
   * element is stored under its name attribute (or the default name), as XML, with the language
   * of the request when it names none. XML that is not well-formed is refused, as a customization
   * error that leaves the indexing going.
   *
   * @param pKind the kind of the customization (a customization type name)
   * @param pDefaultName the name of a root element without a name attribute; null for a name
   *   made from the kind
   * @param pReplaceKind whether the files replace all customizations of the kind (a load that
   *   carries all of them), not just those of the same names
   */
  public SearchEngineResponse loadAuxiliaryData(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      final AuxiliaryDataLoad pRequest, final String pKind, final String pDefaultName, final boolean pReplaceKind) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        String xml = pRequest.getFileContent();
        if (xml == null || xml.trim().isEmpty())
          return dataError(pKind, pDefaultName, "The customization has no data");
        List<Element> roots;
        try {
          roots = EngineText.parseRoots(xml);
        } catch (SAXException e) {
          return dataError(pKind, pDefaultName, "The customization is not well-formed XML: " + e.getMessage());
        }
        if (roots.isEmpty())
          return dataError(pKind, pDefaultName, "The customization holds no element");
        Map<Object, Object> entries = kind(pTarget, pKind);
        if (pReplaceKind)
          entries.clear();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < roots.size(); i++) {
          Element root = roots.get(i);
          String name = EngineText.attribute(root, "name");
          if (name == null && pDefaultName != null)
            name = roots.size() == 1 ? pDefaultName : pDefaultName + "#" + (i + 1);
          if (name == null)
            name = pKind.toLowerCase() + "#" + (entries.size() + 1);
          if (pRequest.getLanguage() != null && EngineText.attribute(root, "language") == null)
            root.setAttribute("language", pRequest.getLanguage().toString());
          entries.put(name, EngineText.serialize(root));
          names.add(name);
        }
        addHistory(pTarget, "Loaded " + pKind + " " + names);
        return response("<AuxiliaryDataResponse" + attr("kind", pKind) + attr("loaded", names.size()) + "/>");
      }
    });
  }

  /** Loads a language configuration: its languages, each with its dictionaries, replace those before. */
  public SearchEngineResponse loadLanguages(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      final LanguageLoad pRequest) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        Map<Object, Object> entries = kind(pTarget, KIND_LANGUAGE_CONFIGURATION);
        entries.clear();
        for (Language language : pRequest.getLanguages())
          entries.put(language.toString(), new ArrayList<String>(pRequest.getDictionaries(language)));
        addHistory(pTarget, "Loaded languages " + entries.keySet());
        return response("<LanguageResponse" + attr("languages", entries.keySet()) + "/>");
      }
    });
  }

  /** Stores a customization of the kind under the name; null data removes it. */
  public SearchEngineResponse loadCustomization(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest, final String pKind, final String pName, final Serializable pData) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        Map<Object, Object> entries = kind(pTarget, pKind);
        if (pData == null)
          entries.remove(pName);
        else
          entries.put(pName, pData);
        addHistory(pTarget, (pData == null ? "Removed " : "Loaded ") + pKind + " " + pName);
        return response("<CustomizationResponse" + attr("kind", pKind) + attr("name", pName)
            + attr("status", pData == null ? "removed" : "loaded") + "/>");
      }
    });
  }

  /**
   * Assigns the topics of the loaded topic sets to the documents of the partition: a document
   * gets, in its topic property, the paths of the topics with a pattern that it matches.
   */
  public SearchEngineResponse assignTopics(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      TopicAssigner pRequest) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        List<TopicRule> rules = new ArrayList<TopicRule>();
        for (Map.Entry<Object, Object> topicSet : kind(pTarget, KIND_TOPIC_SET).entrySet()) {
          try {
            for (Element root : EngineText.parseRoots((String) topicSet.getValue()))
              TopicRule.collect(root, null, new HashMap<String, String>(), rules);
          } catch (SAXException e) {
            return dataError(KIND_TOPIC_SET, String.valueOf(topicSet.getKey()), "Can't read the topic set: " + e.getMessage());
          }
        }
        int assigned = 0;
        for (Map.Entry<String, Object> entry : pTarget.getDocuments().entrySet()) {
          StoredDocument document = (StoredDocument) entry.getValue();
          Set<String> stems = new HashSet<String>();
          String title = document.getProperty(PROPERTY_TITLE);
          for (String word : EngineText.words(title == null ? document.getText() : title + " " + document.getText()))
            stems.add(EngineText.stem(word));
          Set<String> topics = new TreeSet<String>();
          for (TopicRule rule : rules) {
            if (rule.matches(stems, document.getLanguage()))
              topics.add(rule.mPath);
          }
          String value = topics.isEmpty() ? null : join(topics);
          if (value == null ? document.getProperty(PROPERTY_TOPIC) != null : !value.equals(document.getProperty(PROPERTY_TOPIC)))
            entry.setValue(document.withProperty(PROPERTY_TOPIC, value, PropType.STRING));
          if (value != null)
            assigned++;
        }
        addHistory(pTarget, "Assigned " + rules.size() + " topic patterns: " + assigned + " of "
            + pTarget.getDocuments().size() + " documents have topics");
        return response("<TopicResponse" + attr("patterns", rules.size()) + attr("documents", assigned) + "/>");
      }
    });
  }

  private static String join(Collection<String> pValues) {
    StringBuilder text = new StringBuilder();
    for (String value : pValues) {
      if (text.length() > 0)
        text.append(", ");
      text.append(value);
    }
    return text.toString();
  }

  /** A pattern of a topic, with the macros that it may use, as TopicSet XML gives them. */
  private static class TopicRule {
    private static final int MAX_MACRO_DEPTH = 8;

    final String mPath;
    final String mPattern;
    final Language mLanguage;
    final Map<String, String> mMacros;

    TopicRule(String pPath, String pPattern, Language pLanguage, Map<String, String> pMacros) {
      mPath = pPath;
      mPattern = pPattern;
      mLanguage = pLanguage;
      mMacros = pMacros;
    }

    /** Collects the rules of a topic set or topic element and of the topics within it. */
    static void collect(Element pElement, String pPath, Map<String, String> pMacros, List<TopicRule> pRules) {
      Map<String, String> macros = new HashMap<String, String>(pMacros);
      for (String container : new String[] {"globalMacros", "macros"}) {
        for (Element macroList : EngineText.children(pElement, container)) {
          for (Element macro : EngineText.children(macroList, "macro")) {
            if (EngineText.attribute(macro, "name") != null)
              macros.put(macro.getAttribute("name"), macro.getTextContent().trim());
          }
        }
      }
      String path = pPath;
      if ("topic".equals(pElement.getTagName())) {
        String name = EngineText.attribute(pElement, "name");
        path = pPath == null ? name : pPath + "/" + name;
        for (Element patterns : EngineText.children(pElement, "patterns")) {
          for (Element pattern : EngineText.children(patterns, "pattern")) {
            if ("false".equalsIgnoreCase(pattern.getAttribute("enabled")) || pattern.getTextContent().trim().isEmpty())
              continue;
            pRules.add(new TopicRule(path, pattern.getTextContent().trim(),
                EngineText.language(EngineText.attribute(pattern, "language")), macros));
          }
        }
      }
      for (Element topic : EngineText.children(pElement, "topic"))
        collect(topic, path, macros, pRules);
    }

    /**
     * Whether a document of the stems and language matches: the pattern, its macros put in,
     * holds alternatives joined by OR, and the document must hold every word of one of them.
     */
    boolean matches(Set<String> pStems, String pLanguage) {
      if (mLanguage != null && pLanguage != null && !mLanguage.toString().equals(pLanguage))
        return false;
      String pattern = expand(mPattern, 0);
      for (String alternative : pattern.split("\\s+OR\\s+|\\|")) {
        boolean all = true;
        boolean any = false;
        for (String word : EngineText.words(alternative)) {
          if ("AND".equals(word))
            continue;
          any = true;
          all &= pStems.contains(EngineText.stem(word));
        }
        if (any && all)
          return true;
      }
      return false;
    }

    private String expand(String pPattern, int pDepth) {
      if (pDepth >= MAX_MACRO_DEPTH || mMacros.isEmpty())
        return pPattern;
      StringBuilder expanded = new StringBuilder();
      for (String part : pPattern.split("(?<=[^\\w])|(?=[^\\w])")) {
        String definition = mMacros.get(part);
        expanded.append(definition == null ? part : expand(definition, pDepth + 1));
      }
      return expanded.toString();
    }
  }

  /** Normalizes the preferred answers (FAQ) of the partition: each is stored with its white space collapsed. */
  public SearchEngineResponse normalizeFAQ(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        int changed = 0;
        for (Map.Entry<Object, Object> answer : kind(pTarget, KIND_PREFERRED_ANSWERS).entrySet()) {
          if (answer.getValue() instanceof String) {
            String normalized = EngineText.collapse((String) answer.getValue());
            if (!normalized.equals(answer.getValue())) {
              answer.setValue(normalized);
              changed++;
            }
          }
        }
        addHistory(pTarget, "Normalized preferred answers: " + changed + " changed");
        return response("<FAQResponse" + attr("action", "normalize") + attr("changed", changed) + "/>");
      }
    });
  }

  /** Compacts the partition's customizations: empty preferred answers and empty kinds go. */
  public SearchEngineResponse compactFAQ(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      IndexingRequest pRequest) {
    return execute(pEnvironment, pPartition, pRequest, new Work() {
      public SearchEngineResponse perform(LogicalPartition pTarget) {
        int removed = 0;
        for (Iterator<Object> answers = kind(pTarget, KIND_PREFERRED_ANSWERS).values().iterator(); answers.hasNext();) {
          Object answer = answers.next();
          if (answer == null || answer.toString().trim().isEmpty()) {
            answers.remove();
            removed++;
          }
        }
        for (Iterator<Object> kinds = pTarget.getCustomizations().values().iterator(); kinds.hasNext();) {
          Object kind = kinds.next();
          if (kind instanceof Map && ((Map<?, ?>) kind).isEmpty())
            kinds.remove();
        }
        addHistory(pTarget, "Compacted preferred answers: " + removed + " removed");
        return response("<FAQResponse" + attr("action", "compact") + attr("removed", removed) + "/>");
      }
    });
  }

  // -------------------------------------------------------------------------------------------
  // inspection

  /**
   * Answers an inspect request from what the partition holds.
   *
   * @return the response, of the nested Response class of the request where it has one
   * @throws RoutingInspectException when the partition is missing or the request is not one
   *   that the engines answer
   */
  public SearchResponse inspect(SearchEnvironment pEnvironment, LogicalPartition pPartition, InspectRequest pRequest)
      throws RoutingInspectException {
    if (pPartition == null)
      throw new RoutingInspectException("No partition to inspect for " + pRequest);
    return inspect(pEnvironment, Collections.singletonList(pPartition), pRequest);
  }

  /** Answers an inspect request from what the partitions hold together. */
  public SearchResponse inspect(SearchEnvironment pEnvironment, Collection<LogicalPartition> pPartitions,
      InspectRequest pRequest) throws RoutingInspectException {
    if (pRequest == null)
      throw new RoutingInspectException("No inspect request");
    List<IndexSnapshot.PartitionContent> contents = new ArrayList<IndexSnapshot.PartitionContent>();
    for (LogicalPartition partition : pPartitions) {
      try {
        synchronized (partition.getRepositoryItem()) {
          contents.add(new IndexSnapshot.PartitionContent(partition, getHistory(partition)));
        }
      } catch (RemovedItemException e) {
        throw new RoutingInspectException("The partition " + partition.getId() + " was removed", e);
      }
    }
    return new PartitionInspector(new IndexSnapshot(contents)).answer(pRequest);
  }
}
