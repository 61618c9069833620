/*
 * Stand-in for the search routing system: answers the inspect requests from what partitions hold
 * (an IndexSnapshot): overview and audit counts, the tree of meta properties and document sets,
 * item lists, the dictionaries and their terms, text and query analyses, the refinement
 * configurations and the review of the items' properties. Words are matched plainly: a term in
 * all its forms by its stem, a form as written (in any case).
 */
package atg.search.routing;

import atg.search.routing.IndexSnapshot.IndexedDocument;
import atg.search.routing.IndexSnapshot.PartitionContent;
import atg.search.routing.command.indexing.DocType;
import atg.search.routing.command.inspect.Audit;
import atg.search.routing.command.inspect.Dictionary;
import atg.search.routing.command.inspect.DictionaryExport;
import atg.search.routing.command.inspect.DictionaryLookup;
import atg.search.routing.command.inspect.IOCReview;
import atg.search.routing.command.inspect.IndexAnalysis;
import atg.search.routing.command.inspect.IndexSet;
import atg.search.routing.command.inspect.IndexSetNode;
import atg.search.routing.command.inspect.IndexView;
import atg.search.routing.command.inspect.IndexViewNode;
import atg.search.routing.command.inspect.InspectRequest;
import atg.search.routing.command.inspect.LanguageNode;
import atg.search.routing.command.inspect.Lookup;
import atg.search.routing.command.inspect.Overview;
import atg.search.routing.command.inspect.PropContentConstraint;
import atg.search.routing.command.inspect.QueryAnalysis;
import atg.search.routing.command.inspect.RefineConfig;
import atg.search.routing.command.inspect.RefineView;
import atg.search.routing.command.inspect.SearchSet;
import atg.search.routing.command.search.Case;
import atg.search.routing.command.search.Meta;
import atg.search.routing.command.search.PageOffsetInfo;
import atg.search.routing.command.search.ParserOptions;
import atg.search.routing.command.search.PropType;
import atg.search.routing.command.search.QueryRequest;
import atg.search.routing.command.search.QueryTerm;
import atg.search.routing.command.search.QueryTerms;
import atg.search.routing.command.search.SearchResponse;
import atg.search.routing.command.search.Sentence;
import atg.search.routing.command.search.TermOp;
import atg.search.routing.utils.Language;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Answers inspect requests from one IndexSnapshot. answer picks a handler by the request's class,
 * testing SearchSet before IndexSet because a SearchSet is passed on as an IndexSet, and throws
 * for any other class. Each handler reads the snapshot's documents, partitions or stored
 * customizations, fills the matching Response, and builds an XML string of the same facts,
 * escaping every attribute value through attr. Dictionary and term-weight customizations are
 * parsed as XML on each call, so an unreadable one fails the request with a
 * RoutingInspectException. Word matching goes through EngineText: a term matches in any form when
 * the stems agree, and a form matches only when the normalized words agree.
 */
final class PartitionInspector {
  /** The level of the index contents tree that holds the property types. */
  static final String META_PROPERTIES = "Meta Properties";

  private static final Pattern QUERY_TOKEN = Pattern.compile("([+-]?)\"([^\"]*)\"?|([+-]?)(\\S+)");

  private final IndexSnapshot mSnapshot;

  PartitionInspector(IndexSnapshot pSnapshot) {
    mSnapshot = pSnapshot;
  }

  /** The answer to the request, of the nested Response class of its class where it has one. */
  SearchResponse answer(InspectRequest pRequest) throws RoutingInspectException {
    if (pRequest instanceof Overview)
      return overview();
    if (pRequest instanceof Audit)
      return audit();
    if (pRequest instanceof SearchSet)
      return indexSet((SearchSet) pRequest);
    if (pRequest instanceof IndexSet)
      return indexSet((IndexSet) pRequest);
    if (pRequest instanceof IndexView)
      return indexView((IndexView) pRequest);
    if (pRequest instanceof Dictionary)
      return dictionary((Dictionary) pRequest);
    if (pRequest instanceof DictionaryLookup)
      return dictionaryLookup((DictionaryLookup) pRequest);
    if (pRequest instanceof DictionaryExport)
      return dictionaryExport((DictionaryExport) pRequest);
    if (pRequest instanceof IndexAnalysis)
      return indexAnalysis((IndexAnalysis) pRequest);
    if (pRequest instanceof QueryAnalysis)
      return queryAnalysis((QueryAnalysis) pRequest);
    if (pRequest instanceof RefineConfig)
      return refineConfig((RefineConfig) pRequest);
    if (pRequest instanceof RefineView)
      return refineView();
    if (pRequest instanceof IOCReview)
      return iocReview((IOCReview) pRequest);
    throw new RoutingInspectException("The engines do not answer " + pRequest.getClass().getName());
  }

  // -------------------------------------------------------------------------------------------
  // counts

  private static boolean isStructured(StoredDocument pDocument) {
    String docset = pDocument.getProperty(RoutingIndexService.PROPERTY_DOCSET);
    if (docset != null)
      return isInSet(docset, RoutingIndexService.STRUCTURED_DOCSET);
    return DocType.XHTMLDOC.name().equals(pDocument.getFormat());
  }

  private static long contentBytes(StoredDocument pDocument) {
    return pDocument.getContent().getBytes(StandardCharsets.UTF_8).length;
  }

  private SearchResponse overview() {
    Overview.Response response = new Overview.Response();
    long maxBytes = 0;
    long indexBytes = 0;
    long contentBytes = 0;
    int total = 0;
    int structured = 0;
    Map<String, Integer> languages = new TreeMap<String, Integer>();
    for (PartitionContent partition : mSnapshot.getPartitions()) {
      maxBytes += partition.getMaxBytes();
      for (StoredDocument document : partition.mDocuments) {
        total++;
        indexBytes += document.getSize();
        contentBytes += contentBytes(document);
        if (isStructured(document))
          structured++;
        if (document.getLanguage() != null)
          count(languages, document.getLanguage());
      }
      for (Map<Object, Object> kind : partition.mCustomizations.values()) {
        for (Object data : kind.values())
          indexBytes += String.valueOf(data).length();
      }
      for (String line : partition.mHistory)
        response.addHistory(line);
    }
    response.setMaxMB(maxBytes / LogicalPartitionSummary.MB);
    response.setTotalMB((indexBytes + LogicalPartitionSummary.MB - 1) / LogicalPartitionSummary.MB);
    response.setDocSize(contentBytes);
    response.setTotal(total);
    response.setStructured(structured);
    response.setDocuments(total - structured);
    response.setLanguages(new LinkedHashMap<String, Integer>(languages));
    response.setCompression(contentBytes == 0 ? "" : String.format(Locale.ENGLISH, "%.2f", (double) indexBytes / contentBytes));
    response.setXmlResponse("<Overview" + attr("total", total) + attr("structured", structured)
        + attr("indexBytes", indexBytes) + attr("contentBytes", contentBytes) + "/>");
    return response;
  }

  private static void count(Map<String, Integer> pCounts, String pKey) {
    Integer count = pCounts.get(pKey);
    pCounts.put(pKey, count == null ? 1 : count + 1);
  }

  private SearchResponse audit() {
    Audit.Response response = new Audit.Response();
    Map<DocType, Integer> byType = new EnumMap<DocType, Integer>(DocType.class);
    for (DocType type : DocType.values())
      byType.put(type, 0);
    Map<String, Integer> byLanguage = new HashMap<String, Integer>();
    int total = 0;
    int structured = 0;
    for (IndexedDocument indexed : mSnapshot.getDocuments()) {
      StoredDocument document = indexed.mDocument;
      total++;
      if (isStructured(document))
        structured++;
      for (DocType type : DocType.values()) {
        if (type.name().equals(document.getFormat()))
          byType.put(type, byType.get(type) + 1);
      }
      if (document.getLanguage() != null)
        count(byLanguage, document.getLanguage());
    }
    for (Map.Entry<DocType, Integer> count : byType.entrySet())
      response.setContentValue(count.getKey(), count.getValue());
    response.setDataValue("total_items", total);
    response.setDataValue("structured_items", structured);
    response.setDataValue("unstructured_items", total - structured);
    for (Map.Entry<String, Integer> count : byLanguage.entrySet()) {
      Language language = EngineText.language(count.getKey());
      if (language != null)
        response.setLangValue(language, count.getValue());
    }
    response.setXmlResponse("<Audit" + attr("total", total) + attr("structured", structured) + "/>");
    return response;
  }

  // -------------------------------------------------------------------------------------------
  // index contents

  /** Whether the document set is the set or one within it. */
  private static boolean isInSet(String pDocset, String pSet) {
    String set = pSet.endsWith("/") && pSet.length() > 1 ? pSet.substring(0, pSet.length() - 1) : pSet;
    return pDocset != null && (pDocset.equals(set) || pDocset.startsWith(set.endsWith("/") ? set : set + "/"));
  }

  private static List<String> segments(String pPath) {
    List<String> segments = new ArrayList<String>();
    if (pPath == null)
      return segments;
    for (String segment : pPath.split("/")) {
      if (!segment.isEmpty())
        segments.add(segment);
    }
    return segments;
  }

  private SearchResponse indexView(IndexView pRequest) {
    IndexView.Response response = new IndexView.Response();
    List<String> path = segments(pRequest.getPath());
    Set<String> values = new LinkedHashSet<String>();
    List<IndexedDocument> documents = mSnapshot.getDocuments();
    if (!path.isEmpty() && META_PROPERTIES.equals(path.get(0))) {
      if (path.size() == 1) {
        Set<PropType> types = new TreeSet<PropType>();
        for (IndexedDocument indexed : documents)
          types.addAll(indexed.mDocument.getPropertyTypes().values());
        for (PropType type : types)
          values.add(type.toString());
      } else if (path.size() == 2) {
        Set<String> names = new TreeSet<String>();
        for (IndexedDocument indexed : documents) {
          for (Map.Entry<String, PropType> property : indexed.mDocument.getPropertyTypes().entrySet()) {
            if (property.getValue().toString().equals(path.get(1)))
              names.add(property.getKey());
          }
        }
        values.addAll(names);
      }
    } else {
      if (path.isEmpty())
        values.add(META_PROPERTIES);
      Set<String> next = new TreeSet<String>();
      for (IndexedDocument indexed : documents) {
        List<String> docset = segments(indexed.mDocument.getProperty(RoutingIndexService.PROPERTY_DOCSET));
        if (docset.size() > path.size() && docset.subList(0, path.size()).equals(path))
          next.add(docset.get(path.size()));
      }
      values.addAll(next);
    }
    StringBuilder xml = new StringBuilder("<IndexView" + attr("path", pRequest.getPath()) + ">");
    for (String value : values) {
      IndexViewNode node = new IndexViewNode();
      node.setValue(value);
      response.addNode(node);
      xml.append("<node").append(attr("value", value)).append("/>");
    }
    response.setXmlResponse(xml.append("</IndexView>").toString());
    return response;
  }

  /** The lower-case words and the stems of the document's title and text. */
  private static final class Words {
    final Set<String> mForms = new HashSet<String>();
    final Set<String> mStems = new HashSet<String>();

    Words(StoredDocument pDocument) {
      String title = pDocument.getProperty(RoutingIndexService.PROPERTY_TITLE);
      for (String word : EngineText.words(title == null ? pDocument.getText() : title + " " + pDocument.getText())) {
        mForms.add(EngineText.normalize(word));
        mStems.add(EngineText.stem(word));
      }
    }

    /** Whether the text holds every word of the term: as written, or in any form. */
    boolean holds(String pTerm, boolean pAllForms) {
      List<String> words = EngineText.words(pTerm);
      for (String word : words) {
        if (!(pAllForms ? mStems.contains(EngineText.stem(word)) : mForms.contains(EngineText.normalize(word))))
          return false;
      }
      return !words.isEmpty();
    }
  }

  private static boolean matches(IndexedDocument pIndexed, SearchSet pRequest) {
    StoredDocument document = pIndexed.mDocument;
    if (pRequest.getLanguage() != null && !pRequest.getLanguage().toString().equals(document.getLanguage()))
      return false;
    if (pRequest.getUrl() != null && !urlMatches(document.getUrl(), pRequest.getUrl()))
      return false;
    if (pRequest.getType() != null && !pRequest.getType().name().equalsIgnoreCase(document.getFormat()))
      return false;
    for (String set : pRequest.getSets()) {
      if (!isInSet(document.getProperty(RoutingIndexService.PROPERTY_DOCSET), set))
        return false;
    }
    if (!pRequest.getCollections().isEmpty()) {
      boolean inCollection = false;
      for (String collection : pRequest.getCollections())
        inCollection |= pIndexed.mPartition.isCollection(collection);
      if (!inCollection)
        return false;
    }
    for (PropContentConstraint property : pRequest.getProps()) {
      String value = document.getProperty(property.getName());
      if (value == null || property.getValue() == null || !value.trim().equalsIgnoreCase(property.getValue().trim()))
        return false;
    }
    if (!pRequest.getTerms().isEmpty() || !pRequest.getForms().isEmpty()) {
      Words words = new Words(document);
      for (String term : pRequest.getTerms()) {
        if (!words.holds(term, true))
          return false;
      }
      for (String form : pRequest.getForms()) {
        if (!words.holds(form, false))
          return false;
      }
    }
    return true;
  }

  /** Whether the URL is the one asked for, where "*" in the one asked for stands for any text. */
  private static boolean urlMatches(String pUrl, String pWanted) {
    if (pWanted.indexOf('*') < 0)
      return pUrl.equals(pWanted.trim());
    StringBuilder regex = new StringBuilder();
    for (String part : pWanted.trim().split("\\*", -1)) {
      if (regex.length() > 0)
        regex.append(".*");
      regex.append(Pattern.quote(part));
    }
    return pUrl.matches(regex.toString());
  }

  private SearchResponse indexSet(IndexSet pRequest) {
    IndexSet.Response response = new IndexSet.Response();
    List<IndexedDocument> found = new ArrayList<IndexedDocument>();
    for (IndexedDocument indexed : mSnapshot.getDocuments()) {
      if (!(pRequest instanceof SearchSet) || matches(indexed, (SearchSet) pRequest))
        found.add(indexed);
    }
    int from = 0;
    int to = found.size();
    if (pRequest.isPagingRequest() && pRequest.getPageSize() != null && pRequest.getPageSize().intValue() > 0) {
      int pageSize = pRequest.getPageSize().intValue();
      int page = pRequest.getPageNum() == null ? 0 : Math.max(0, pRequest.getPageNum().intValue());
      from = pRequest.getPageOffsetInfo() != null ? pRequest.getPageOffsetInfo().getOffset() : page * pageSize;
      from = Math.max(0, Math.min(from, found.size()));
      to = Math.min(found.size(), from + pageSize);
    }
    StringBuilder xml = new StringBuilder("<IndexSet" + attr("total", found.size()) + attr("from", from) + ">");
    for (IndexedDocument indexed : found.subList(from, to)) {
      IndexSetNode node = new IndexSetNode();
      node.setUrl(indexed.mDocument.getUrl());
      xml.append("<item").append(attr("url", node.getUrl())).append(">");
      for (String name : pRequest.getData()) {
        if (name == null)
          continue;
        Meta meta = new Meta();
        meta.setName(name);
        meta.setContent(indexed.mDocument.getProperty(name));
        node.addMeta(meta);
        if (meta.getContent() != null)
          xml.append("<meta").append(attr("name", name)).append(">").append(EngineText.escape(meta.getContent())).append("</meta>");
      }
      response.addNode(node);
      xml.append("</item>");
    }
    response.setTotal(found.size());
    response.setPageOffsetInfo(new PageOffsetInfo(to));
    response.setXmlResponse(xml.append("</IndexSet>").toString());
    return response;
  }

  // -------------------------------------------------------------------------------------------
  // dictionaries and term weights

  /** A term of a term dictionary, or one of its synonyms, with its part of speech. */
  private static final class DictionaryTerm {
    final String mDictionary;
    final Language mLanguage;
    final Element mElement;

    DictionaryTerm(String pDictionary, Language pLanguage, Element pElement) {
      mDictionary = pDictionary;
      mLanguage = pLanguage;
      mElement = pElement;
    }

    String getName() {
      return EngineText.attribute(mElement, "name");
    }

    String getPos() {
      return EngineText.attribute(mElement, "partOfSpeech");
    }

    boolean isFor(Language pLanguage) {
      return pLanguage == null || mLanguage == null || pLanguage.equals(mLanguage);
    }
  }

  /** The terms and synonyms of the loaded term dictionaries. */
  private List<DictionaryTerm> dictionaryTerms() throws RoutingInspectException {
    List<DictionaryTerm> terms = new ArrayList<DictionaryTerm>();
    for (Map.Entry<Object, Object> dictionary : mSnapshot.getCustomizations(RoutingIndexService.KIND_DICTIONARY).entrySet()) {
      for (Element root : roots(RoutingIndexService.KIND_DICTIONARY, dictionary)) {
        Language language = EngineText.language(EngineText.attribute(root, "language"));
        for (String tag : new String[] {"term", "synonym"}) {
          for (Element term : EngineText.descendants(root, tag)) {
            if (EngineText.attribute(term, "name") != null) {
              Language termLanguage = EngineText.language(EngineText.attribute(term, "language"));
              terms.add(new DictionaryTerm(String.valueOf(dictionary.getKey()),
                  termLanguage == null ? language : termLanguage, term));
            }
          }
        }
      }
    }
    return terms;
  }

  private static List<Element> roots(String pKind, Map.Entry<Object, Object> pCustomization) throws RoutingInspectException {
    try {
      return EngineText.parseRoots(String.valueOf(pCustomization.getValue()));
    } catch (SAXException e) {
      throw new RoutingInspectException("The " + pKind + " " + pCustomization.getKey() + " can't be read", e);
    }
  }

  /** The words of no weight (stop words) of the loaded term weight sets for the language (null for any). */
  private Set<String> stopWords(Language pLanguage) throws RoutingInspectException {
    Set<String> words = new HashSet<String>();
    for (Map.Entry<Object, Object> set : mSnapshot.getCustomizations(RoutingIndexService.KIND_TERM_WEIGHTS).entrySet()) {
      for (Element root : roots(RoutingIndexService.KIND_TERM_WEIGHTS, set)) {
        Language language = EngineText.language(EngineText.attribute(root, "language"));
        if (pLanguage != null && language != null && !pLanguage.equals(language))
          continue;
        for (Element weight : EngineText.descendants(root, "termWeight")) {
          String name = EngineText.attribute(weight, "name");
          String value = EngineText.attribute(weight, "weight");
          if (name != null && value != null && value.trim().matches("0+(\\.0*)?"))
            words.add(EngineText.normalize(name));
        }
      }
    }
    return words;
  }

  private SearchResponse dictionary(Dictionary pRequest) throws RoutingInspectException {
    Dictionary.Response response = new Dictionary.Response();
    Language wanted = null;
    if (pRequest.getLanguage() != null) {
      wanted = EngineText.language(pRequest.getLanguage());
      if (wanted == null)
        throw new RoutingInspectException("Unknown language " + pRequest.getLanguage());
    }
    Set<String> names = new TreeSet<String>();
    for (Object language : mSnapshot.getCustomizations(RoutingIndexService.KIND_LANGUAGE_CONFIGURATION).keySet())
      names.add(String.valueOf(language));
    for (Map.Entry<Object, Object> dictionary : mSnapshot.getCustomizations(RoutingIndexService.KIND_DICTIONARY).entrySet()) {
      for (Element root : roots(RoutingIndexService.KIND_DICTIONARY, dictionary)) {
        Language language = EngineText.language(EngineText.attribute(root, "language"));
        if (language != null)
          names.add(language.toString());
      }
    }
    StringBuilder xml = new StringBuilder("<Dictionary>");
    for (String name : names) {
      Language language = EngineText.language(name);
      if (language == null || (wanted != null && !wanted.equals(language)))
        continue;
      LanguageNode node = new LanguageNode();
      node.setLanguage(language);
      response.addNode(node);
      xml.append("<language").append(attr("name", language)).append("/>");
    }
    response.setXmlResponse(xml.append("</Dictionary>").toString());
    return response;
  }

  private static Language languageOf(ParserOptions pOptions) {
    return pOptions == null ? null : pOptions.getLanguage();
  }

  private SearchResponse dictionaryLookup(DictionaryLookup pRequest) throws RoutingInspectException {
    DictionaryLookup.Response response = new DictionaryLookup.Response();
    Language language = languageOf(pRequest.getOptions());
    // by the word as written, and by its stem for the words of other forms
    Map<String, Set<String>> partsOfSpeech = new HashMap<String, Set<String>>();
    Map<String, Set<String>> partsOfSpeechByStem = new HashMap<String, Set<String>>();
    for (DictionaryTerm term : dictionaryTerms()) {
      if (!term.isFor(language) || term.getPos() == null)
        continue;
      for (String part : term.getPos().split("\\s*,\\s*")) {
        if (part.isEmpty())
          continue;
        add(partsOfSpeech, EngineText.normalize(term.getName()), part);
        add(partsOfSpeechByStem, EngineText.stem(term.getName()), part);
      }
    }
    StringBuilder xml = new StringBuilder("<DictionaryLookup>");
    for (String word : EngineText.words(pRequest.getText())) {
      Set<String> pos = partsOfSpeech.get(EngineText.normalize(word));
      if (pos == null)
        pos = partsOfSpeechByStem.get(EngineText.stem(word));
      Lookup lookup = new Lookup();
      lookup.setPos(pos == null || pos.isEmpty() ? null : join(pos, ","));
      response.addLookup(lookup);
      xml.append("<lookup").append(attr("word", word));
      if (lookup.getPos() != null)
        xml.append(attr("pos", lookup.getPos()));
      xml.append("/>");
    }
    response.setXmlResponse(xml.append("</DictionaryLookup>").toString());
    return response;
  }

  private static void add(Map<String, Set<String>> pValues, String pKey, String pValue) {
    Set<String> values = pValues.get(pKey);
    if (values == null) {
      values = new LinkedHashSet<String>();
      pValues.put(pKey, values);
    }
    values.add(pValue);
  }

  private SearchResponse dictionaryExport(DictionaryExport pRequest) throws RoutingInspectException {
    SearchResponse response = new SearchResponse();
    StringBuilder xml = new StringBuilder("<DictionaryExport" + attr("term", pRequest.getTerm())
        + (pRequest.getPos() == null ? "" : attr("pos", pRequest.getPos()))
        + (pRequest.getLanguage() == null ? "" : attr("language", pRequest.getLanguage())) + ">");
    int found = 0;
    for (DictionaryTerm term : dictionaryTerms()) {
      if (!"term".equals(term.mElement.getTagName()) || !term.isFor(pRequest.getLanguage())
          || pRequest.getTerm() == null || !pRequest.getTerm().trim().equalsIgnoreCase(term.getName()))
        continue;
      if (pRequest.getPos() != null && !pRequest.getPos().isEmpty()
          && (term.getPos() == null || !term.getPos().equalsIgnoreCase(pRequest.getPos())))
        continue;
      Element copy = (Element) term.mElement.cloneNode(true);
      copy.setAttribute("dictionary", term.mDictionary);
      xml.append(EngineText.serialize(copy));
      found++;
    }
    xml.append("<found").append(attr("terms", found)).append("/>");
    response.setXmlResponse(xml.append("</DictionaryExport>").toString());
    return response;
  }

  // -------------------------------------------------------------------------------------------
  // analyses

  private SearchResponse indexAnalysis(IndexAnalysis pRequest) throws RoutingInspectException {
    IndexAnalysis.Response response = new IndexAnalysis.Response();
    Language language = languageOf(pRequest.getOptions());
    Set<String> stopWords = stopWords(language);
    Set<String> terms = new HashSet<String>();
    for (DictionaryTerm term : dictionaryTerms()) {
      if (term.isFor(language))
        terms.add(EngineText.normalize(term.getName()));
    }
    StringBuilder xml = new StringBuilder("<IndexAnalysis" + (language == null ? "" : attr("language", language)) + ">");
    for (String text : EngineText.sentences(pRequest.getText())) {
      Sentence sentence = new Sentence();
      sentence.setSentenceValue(text);
      List<String> features = new ArrayList<String>();
      features.add(text.endsWith("?") ? "question" : text.endsWith("!") ? "exclamation"
          : text.endsWith(".") ? "statement" : "fragment");
      StringBuilder words = new StringBuilder();
      for (String word : EngineText.words(text)) {
        String normalized = EngineText.normalize(word);
        boolean stop = stopWords.contains(normalized);
        if (terms.contains(normalized) && !features.contains("term:" + normalized))
          features.add("term:" + normalized);
        words.append("<word").append(attr("text", word)).append(attr("stem", EngineText.stem(word)));
        if (stop)
          words.append(attr("stop", "true"));
        words.append("/>");
      }
      sentence.setFeatureList(features);
      response.addSentence(sentence);
      xml.append("<sentence").append(attr("features", join(features, ","))).append(">").append(words).append("</sentence>");
    }
    response.setXmlResponse(xml.append("</IndexAnalysis>").toString());
    return response;
  }

  private static Case caseOf(String pWord) {
    if (pWord.equals(pWord.toUpperCase(Locale.ROOT)) && !pWord.equals(pWord.toLowerCase(Locale.ROOT)))
      return Case.UPPER;
    if (pWord.equals(pWord.toLowerCase(Locale.ROOT)))
      return Case.LOWER;
    return Case.MIXED;
  }

  /**
   * Analyses a query: a word with "+" is required in the whole document, one with "-" excluded
   * from it; words joined by OR are a set of which the document must hold one; other words are
   * required as the mode asks. The words of a quoted phrase are marked as its beginning, middle
   * and end.
   */
  private SearchResponse queryAnalysis(QueryAnalysis pRequest) {
    QueryAnalysis.Response response = new QueryAnalysis.Response();
    QueryTerms terms = new QueryTerms();
    List<String> texts = new ArrayList<String>();
    List<QueryTerm> previous = new ArrayList<QueryTerm>();
    boolean disjunction = false;
    Matcher token = QUERY_TOKEN.matcher(pRequest.getText() == null ? "" : pRequest.getText());
    while (token.find()) {
      boolean quoted = token.group(2) != null;
      String sign = quoted ? token.group(1) : token.group(3);
      String text = quoted ? token.group(2) : token.group(4);
      if (!quoted && "OR".equals(text)) {
        disjunction = true;
        for (QueryTerm term : previous) {
          if (TermOp.REQUIRED.equals(term.getOp()))
            term.setOp(TermOp.DOC_REQ_DISJ);
        }
        continue;
      }
      if (!quoted && "AND".equals(text))
        continue;
      List<String> words = EngineText.words(text);
      if (words.isEmpty())
        continue;
      TermOp op = "+".equals(sign) ? TermOp.DOC_REQUIRED : "-".equals(sign) ? TermOp.DOC_NEGATIVE
          : disjunction ? TermOp.DOC_REQ_DISJ : TermOp.REQUIRED;
      previous = new ArrayList<QueryTerm>();
      for (int i = 0; i < words.size(); i++) {
        QueryTerm term = new QueryTerm();
        term.setOp(op);
        term.setCase(caseOf(words.get(i)));
        if (quoted && words.size() > 1)
          term.setQuote(i == 0 ? "begin" : i == words.size() - 1 ? "end" : "middle");
        terms.addTerm(term);
        texts.add(words.get(i));
        previous.add(term);
      }
      disjunction = false;
    }
    StringBuilder xml = new StringBuilder("<QueryAnalysis" + attr("mode", pRequest.getMode() == null
        ? QueryRequest.Mode.AND : pRequest.getMode()) + ">");
    for (int i = 0; i < texts.size(); i++) {
      QueryTerm term = terms.getTerms().get(i);
      xml.append("<term").append(attr("text", texts.get(i))).append(attr("op", term.getOp())).append(attr("case", term.getCase()));
      if (term.getQuote() != null)
        xml.append(attr("quote", term.getQuote()));
      xml.append("/>");
    }
    response.setQueryTerms(terms.getTerms().isEmpty() ? null : terms);
    response.setXmlResponse(xml.append("</QueryAnalysis>").toString());
    return response;
  }

  // -------------------------------------------------------------------------------------------
  // refinements and review

  private SearchResponse refineConfig(RefineConfig pRequest) {
    RefineConfig.Response response = new RefineConfig.Response();
    Object xml = pRequest.getName() == null ? null
        : mSnapshot.getCustomizations(RoutingIndexService.KIND_REFINEMENT_CONFIGURATION).get(pRequest.getName());
    response.setRefineConfigXml(xml == null ? null : xml.toString());
    response.setXmlResponse(xml == null ? "<RefineConfig" + attr("name", pRequest.getName()) + "/>" : xml.toString());
    return response;
  }

  private SearchResponse refineView() {
    RefineView.Response response = new RefineView.Response();
    StringBuilder xml = new StringBuilder("<RefineView>");
    for (Object config : mSnapshot.getCustomizations(RoutingIndexService.KIND_REFINEMENT_CONFIGURATION).values())
      xml.append(config);
    response.setXmlResponse(xml.append("</RefineView>").toString());
    return response;
  }

  private SearchResponse iocReview(IOCReview pRequest) {
    IOCReview.Response response = new IOCReview.Response();
    Set<String> ignored = new HashSet<String>();
    if (pRequest.getIgnore() != null)
      ignored.addAll(pRequest.getIgnore());
    List<IndexedDocument> documents = mSnapshot.getDocuments();
    int reviewed = pRequest.getMax() == null ? documents.size() : Math.min(documents.size(), Math.max(0, pRequest.getMax()));
    Map<String, Integer> counts = new TreeMap<String, Integer>();
    for (IndexedDocument indexed : documents.subList(0, reviewed)) {
      for (String name : indexed.mDocument.getProperties().keySet()) {
        if (!ignored.contains(name))
          count(counts, name);
      }
    }
    response.setReviewed(reviewed);
    response.getPropertyCounts().putAll(counts);
    StringBuilder xml = new StringBuilder("<IOCReview" + attr("reviewed", reviewed) + ">");
    for (Map.Entry<String, Integer> count : counts.entrySet())
      xml.append("<property").append(attr("name", count.getKey())).append(attr("count", count.getValue())).append("/>");
    response.setXmlResponse(xml.append("</IOCReview>").toString());
    return response;
  }

  // -------------------------------------------------------------------------------------------

  private static String attr(String pName, Object pValue) {
    return " " + pName + "=\"" + EngineText.escape(String.valueOf(pValue)) + "\"";
  }

  private static String join(Iterable<String> pValues, String pSeparator) {
    StringBuilder text = new StringBuilder();
    for (String value : pValues) {
      if (text.length() > 0)
        text.append(pSeparator);
      text.append(value);
    }
    return text.toString();
  }
}
