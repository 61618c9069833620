/*
 * Stand-in for the host framework's repository indexing: the service that indexes the items of an
 * indexing output configuration into a DocumentSubmitter. It makes one XHTML document of each item
 * (title, and the text of the configured properties in the body), with the item's URL and locale
 * and the hash of the document, and hands the documents over in one session of the submitter.
 * In complete mode it hands over every document; in incremental mode only the documents that are
 * new or changed since the last ended indexing for the same queue, and the removal of those whose
 * item is gone (with no such indexing recorded, it hands over every document).
 */
package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class RepositoryDocumentSubmitterSessionService extends GenericService {
  /** The mode in which every document is handed over. */
  public static final String INDEXING_MODE_COMPLETE = "complete";
  /** The mode in which only what changed since the last indexing is handed over. */
  public static final String INDEXING_MODE_INCREMENTAL = "incremental";

  /**
   * Indexes the items of pConfig into a session of pSubmitter, in the calling thread. Before each
   * document it asks pCancelRequested whether to stop; if so it cancels the session.
   *
   * @param pQueueId the incremental queue that reads the configuration, whose last ended indexing
   *          an incremental indexing starts from
   * @return true when the session was ended, false when it was cancelled
   * @throws IndexingException when the items can't be read or the session fails; the session is
   *           then neither ended nor cancelled
   */
  public boolean indexItems(IndexingOutputConfig pConfig, DocumentSubmitter pSubmitter, String pIndexingMode,
      String pQueueId, BooleanSupplier pCancelRequested) throws IndexingException {
    boolean incremental = INDEXING_MODE_INCREMENTAL.equals(pIndexingMode);
    if (!incremental && !INDEXING_MODE_COMPLETE.equals(pIndexingMode))
      throw new IndexingException("Unknown indexing mode " + pIndexingMode);
    List<RepositoryItem> items = pConfig.getItems();
    Map<String, String> before = incremental ? pConfig.getSubmittedDocuments(pQueueId) : null;
    Map<String, String> after = new LinkedHashMap<String, String>();
    int submitted = 0;
    int unchanged = 0;
    int deleted = 0;
    int failed = 0;

    DocumentSubmitterSession session = pSubmitter.beginSession(pIndexingMode);
    for (RepositoryItem item : items) {
      if (pCancelRequested.getAsBoolean()) {
        pSubmitter.cancelSession(session);
        return false;
      }
      String url = pConfig.getDocumentURL(item);
      Context context = new Context();
      String document;
      try {
        context.setCurrentURL(url);
        context.setCurrentDocumentLocale(pConfig.getDocumentLocale(item));
        document = createDocument(pConfig, item, context.getCurrentDocumentLocale());
        context.setIndexingHashValue(hash(document, context.getCurrentDocumentLocale()));
      } catch (RuntimeException e) {
        failed++;
        reportFailure(session, url, e);
        // the document stays as it was handed over before, neither changed nor removed
        if (before != null && before.containsKey(url))
          after.put(url, before.get(url));
        continue;
      }
      after.put(url, context.getIndexingHashValue());
      if (before != null && context.getIndexingHashValue().equals(before.get(url))) {
        unchanged++;
        continue;
      }
      session.submitDocument(context, document);
      submitted++;
    }
    if (before != null) {
      for (Map.Entry<String, String> entry : before.entrySet()) {
        if (after.containsKey(entry.getKey()))
          continue;
        if (pCancelRequested.getAsBoolean()) {
          pSubmitter.cancelSession(session);
          return false;
        }
        session.deleteDocument(entry.getKey(), entry.getValue());
        deleted++;
      }
    }
    pSubmitter.endSession(session);
    pConfig.setSubmittedDocuments(pQueueId, after);
    if (isLoggingInfo())
      logInfo("Indexed " + pConfig.getAbsoluteName() + " (" + pIndexingMode + ", queue " + pQueueId + "): "
          + submitted + " submitted, " + unchanged + " unchanged, " + deleted + " deleted, " + failed + " failed");
    return true;
  }

  /** Reports a document that could not be made to a session that takes reports, else fails. */
  private void reportFailure(DocumentSubmitterSession pSession, String pUrl, Exception pException)
      throws IndexingException {
    if (!(pSession instanceof ExceptionLoggingDocumentSubmitterSession))
      throw new IndexingException("Can't make the document " + pUrl, pException);
    if (isLoggingWarning())
      logWarning("Can't make the document " + pUrl, pException);
    ((ExceptionLoggingDocumentSubmitterSession) pSession).reportException(pUrl, pException);
  }

  /** The XHTML document of an item: the title property in the head, the indexed properties in the body. */
  private String createDocument(IndexingOutputConfig pConfig, RepositoryItem pItem, Locale pLocale) {
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter();
    writer.setWriter(out);
    try {
      writer.writeXMLDeclaration();
      writer.writeOpenTagOpen("html");
      writer.writeTagAttribute("xmlns", "http://www.w3.org/1999/xhtml");
      writer.writeTagAttribute("xml:lang", pLocale == null ? null : pLocale.toLanguageTag());
      writer.writeOpenTagClose();
      writer.writeOpenTagOpen("head");
      writer.writeOpenTagClose();
      String title = pConfig.getTitleProperty() == null ? null : text(pItem.getPropertyValue(pConfig.getTitleProperty()));
      writer.writeShortTag("title", title == null ? pItem.getRepositoryId() : title);
      writer.writeCloseTag();
      writer.writeOpenTagOpen("body");
      writer.writeOpenTagClose();
      for (String property : pConfig.getIndexedProperties()) {
        String text = text(pItem.getPropertyValue(property));
        if (text == null || text.isEmpty())
          continue;
        writer.writeOpenTagOpen("div");
        writer.writeTagAttribute("class", property);
        writer.writeOpenTagClose();
        writer.writeEscapedXML(text);
        out.write("\n");
        writer.writeCloseTag();
      }
      writer.writeCloseTag();
      writer.writeCloseTag();
    } catch (IOException | XMLWriterException e) {
      throw new IllegalStateException("Can't write the document of " + pItem, e);
    }
    return out.toString();
  }

  /** The text of a property value: an item by its id, a collection or map by its elements. */
  private static String text(Object pValue) {
    if (pValue == null)
      return null;
    if (pValue instanceof RepositoryItem)
      return ((RepositoryItem) pValue).getRepositoryId();
    if (pValue instanceof Map)
      return text(((Map<?, ?>) pValue).values());
    if (pValue instanceof Collection) {
      StringBuilder text = new StringBuilder();
      for (Iterator<?> it = ((Collection<?>) pValue).iterator(); it.hasNext();) {
        String element = text(it.next());
        if (element == null || element.isEmpty())
          continue;
        if (text.length() > 0)
          text.append(", ");
        text.append(element);
      }
      return text.toString();
    }
    return pValue.toString();
  }

  /** The SHA-1 of the document and its locale, in hexadecimal. */
  private static String hash(String pDocument, Locale pLocale) {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-1");
      digest.update(pDocument.getBytes(StandardCharsets.UTF_8));
      digest.update(String.valueOf(pLocale).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest())
        hex.append(String.format("%02x", b & 0xff));
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
