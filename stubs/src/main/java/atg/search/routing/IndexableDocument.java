/*
 * Stand-in for the search routing system: a document as an indexing driver hands it to the
 * routing index service to be stored: its URL, its content (read when the engine stores it), and
 * what the content source knows of it.
 */
package atg.search.routing;

import atg.search.routing.utils.Language;

import java.io.IOException;

public interface IndexableDocument {
  /** The URL that identifies the document in the index. */
  String getUrl();

  /**
   * The content of the document, as text (markup included); null for a document that has only
   * its meta data.
   *
   * @throws IOException when the content cannot be read
   */
  String getContent() throws IOException;

  /** The title; null to take it from the content. */
  String getTitle();

  /** The language; null to take it from the content or leave it unknown. */
  Language getLanguage();

  /** The name of the document type (such as XHTMLDOC); null when not known. */
  String getFormat();

  /** The document set (such as "/Documents/site") that the document belongs to; null for none. */
  String getDocset();

  /** The id of the content source that the document comes from; null for none. */
  String getContentSourceId();
}
