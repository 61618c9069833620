/*
 * Stand-in for the search routing system: reads the XML of a message that a search engine sent
 * into a tree of SearchMessageNode. A message that is not well-formed XML has no root.
 */
package atg.search.routing.utils;

import java.io.CharArrayReader;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchMessageParser {
  private final SearchMessageNode mRoot;

  private SearchMessageParser(SearchMessageNode pRoot) {
    mRoot = pRoot;
  }

  /** Parses a message; the result has a null root when the text is missing or not XML. */
  public static SearchMessageParser parseMessage(char[] pMessage) {
    SearchMessageNode root = null;
    if (pMessage != null) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler() {
          @Override
          public void fatalError(SAXParseException pException) throws SAXException {
            throw pException;
          }
        });
        root = toNode(builder.parse(new InputSource(new CharArrayReader(pMessage))).getDocumentElement());
      } catch (ParserConfigurationException e) {
        root = null;
      } catch (SAXException e) {
        root = null;
      } catch (IOException e) {
        root = null;
      }
    }
    return new SearchMessageParser(root);
  }

  private static SearchMessageNode toNode(Element pElement) {
    SearchMessageNode node = new SearchMessageNode(pElement.getTagName());
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE)
        node.addChild(toNode((Element) child));
      else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
        node.appendText(child.getNodeValue());
    }
    return node;
  }

  /** The root element of the message; null when the message could not be read. */
  public SearchMessageNode getRoot() {
    return mRoot;
  }
}
