/*
 * Stand-in for the search routing system: reads a language configuration file into a
 * LanguageLoad request. The file is XML; every "language" element in it, at any depth, is a
 * language, named by its "name" attribute (or, without one, by its text) as Language.valueOf
 * reads names; the "dictionary" elements within it name its dictionaries the same way:
 *
 *   <languages>
 *     <language name="english">
 *       <dictionary name="core"/>
 *     </language>
 *   </languages>
 */
package atg.search.routing.command.indexing;

import atg.search.routing.utils.Language;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class LanguageLoadParser {
  private static final String LANGUAGE_EL = "language";
  private static final String DICTIONARY_EL = "dictionary";
  private static final String NAME_ATTR = "name";

  private LanguageLoadParser() {
  }

  /**
   * Parses a language configuration.
   *
   * @throws SAXException when the text is not well-formed XML or names a language that is not
   *   known
   */
  public static LanguageLoad parseLanguageConfig(InputStream pInput)
      throws ParserConfigurationException, SAXException, IOException {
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
    Document document = builder.parse(pInput);

    LanguageLoad load = new LanguageLoad();
    NodeList languages = document.getElementsByTagName(LANGUAGE_EL);
    for (int i = 0; i < languages.getLength(); i++) {
      Element languageEl = (Element) languages.item(i);
      String languageName = nameOf(languageEl);
      Language language;
      try {
        language = Language.valueOf(languageName);
      } catch (IllegalArgumentException e) {
        throw new SAXException("Unknown language in language configuration: " + languageName, e);
      }
      List<String> dictionaries = new ArrayList<String>();
      NodeList dictionaryEls = languageEl.getElementsByTagName(DICTIONARY_EL);
      for (int j = 0; j < dictionaryEls.getLength(); j++) {
        String dictionary = nameOf((Element) dictionaryEls.item(j));
        if (!dictionary.isEmpty())
          dictionaries.add(dictionary);
      }
      load.addLanguage(language, dictionaries);
    }
    return load;
  }

  /** The name attribute of an element or, without one, its own text (not that of its children). */
  private static String nameOf(Element pElement) {
    if (pElement.hasAttribute(NAME_ATTR))
      return pElement.getAttribute(NAME_ATTR).trim();
    StringBuilder text = new StringBuilder();
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
        text.append(child.getNodeValue());
    }
    return text.toString().trim();
  }
}
