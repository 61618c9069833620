/*
 * Stand-in for the search routing system: how the search engines read text: the text, title,
 * language and meta properties of a document's markup, its words and sentences, the plain stem
 * of a word, the type of a property value, and the XML of customizations (one or more root
 * elements, as loads may join several files).
 */
package atg.search.routing;

import atg.search.routing.command.search.PropType;
import atg.search.routing.utils.Language;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

final class EngineText {
  private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:['\u2019][\\p{L}]+)?");
  private static final Pattern SENTENCE_END = Pattern.compile("(?<=[.!?])\\s+|\\n\\s*\\n");
  private static final Pattern TAG = Pattern.compile("<[^>]*>");
  private static final Pattern HIDDEN = Pattern.compile(
      "<!--.*?-->|<\\?.*?\\?>|<!DOCTYPE[^>]*>|<(script|style)\\b[^>]*>.*?</\\1\\s*>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern TITLE = Pattern.compile("<title\\b[^>]*>(.*?)</title\\s*>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern META = Pattern.compile("<meta\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern CLASS_ELEMENT = Pattern.compile(
      "<(div|span)\\b[^>]*\\bclass\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>(.*?)</\\1\\s*>",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");
  private static final Pattern LANG = Pattern.compile("<html\\b[^>]*\\b(?:xml:)?lang\\s*=\\s*[\"']([^\"']+)[\"']",
      Pattern.CASE_INSENSITIVE);
  private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|lt|gt|amp|quot|apos|nbsp);");
  private static final Pattern XML_PROLOG = Pattern.compile("<\\?xml[^>]*\\?>|<!DOCTYPE[^>\\[]*(\\[[^\\]]*\\])?\\s*>");
  private static final Pattern INTEGER = Pattern.compile("[-+]?\\d{1,18}");
  private static final Pattern DECIMAL = Pattern.compile("[-+]?\\d*\\.\\d+([eE][-+]?\\d+)?");

  private EngineText() {
  }

  /** Whether the content is markup (HTML or XML) rather than plain text. */
  static boolean isMarkup(String pContent) {
    if (pContent == null)
      return false;
    String start = pContent.trim();
    return start.startsWith("<") && TAG.matcher(start).find();
  }

  /** The text of the content: markup without its tags, comments, scripts and styles. */
  static String extractText(String pContent) {
    if (pContent == null)
      return "";
    if (!isMarkup(pContent))
      return pContent;
    String text = HIDDEN.matcher(pContent).replaceAll(" ");
    text = TAG.matcher(text).replaceAll(" ");
    return collapse(unescape(text));
  }

  /** The text of the title element of markup; null when it has none. */
  static String extractTitle(String pContent) {
    if (!isMarkup(pContent))
      return null;
    Matcher title = TITLE.matcher(pContent);
    if (!title.find())
      return null;
    String text = collapse(unescape(TAG.matcher(title.group(1)).replaceAll(" ")));
    return text.isEmpty() ? null : text;
  }

  /** The language that the root of markup declares; null when it declares none that is known. */
  static Language extractLanguage(String pContent) {
    if (!isMarkup(pContent))
      return null;
    Matcher lang = LANG.matcher(pContent);
    if (!lang.find())
      return null;
    try {
      return Language.valueOf(lang.group(1));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * The meta properties of markup: the meta elements with a name and content, and the div and
   * span elements with a class, whose class names the property and whose text is its value.
   */
  static Map<String, String> extractProperties(String pContent) {
    Map<String, String> properties = new LinkedHashMap<String, String>();
    if (!isMarkup(pContent))
      return properties;
    Matcher meta = META.matcher(pContent);
    while (meta.find()) {
      Map<String, String> attributes = attributes(meta.group(1));
      String name = attributes.get("name");
      String content = attributes.get("content");
      if (name != null && content != null)
        properties.put(name, unescape(content));
    }
    Matcher element = CLASS_ELEMENT.matcher(pContent);
    while (element.find()) {
      String value = collapse(unescape(TAG.matcher(element.group(3)).replaceAll(" ")));
      if (!value.isEmpty())
        properties.put(element.group(2).trim(), value);
    }
    return properties;
  }

  private static Map<String, String> attributes(String pText) {
    Map<String, String> attributes = new LinkedHashMap<String, String>();
    Matcher attribute = ATTRIBUTE.matcher(pText);
    while (attribute.find())
      attributes.put(attribute.group(1).toLowerCase(Locale.ENGLISH),
          attribute.group(3) != null ? attribute.group(3) : attribute.group(4));
    return attributes;
  }

  /** The characters that the predefined and numeric character references of markup stand for. */
  static String unescape(String pText) {
    Matcher entity = ENTITY.matcher(pText);
    StringBuffer text = new StringBuffer(pText.length());
    while (entity.find()) {
      String name = entity.group(1);
      String replacement;
      if (name.startsWith("#x"))
        replacement = codePoint(Integer.parseInt(name.substring(2), 16), entity.group());
      else if (name.startsWith("#"))
        replacement = codePoint(Integer.parseInt(name.substring(1)), entity.group());
      else if ("lt".equals(name))
        replacement = "<";
      else if ("gt".equals(name))
        replacement = ">";
      else if ("amp".equals(name))
        replacement = "&";
      else if ("quot".equals(name))
        replacement = "\"";
      else if ("apos".equals(name))
        replacement = "'";
      else
        replacement = " ";
      entity.appendReplacement(text, Matcher.quoteReplacement(replacement));
    }
    entity.appendTail(text);
    return text.toString();
  }

  private static String codePoint(int pCodePoint, String pReference) {
    return Character.isValidCodePoint(pCodePoint) ? new String(Character.toChars(pCodePoint)) : pReference;
  }

  /** The text with each run of white space made one space, trimmed. */
  static String collapse(String pText) {
    return pText.replaceAll("\\s+", " ").trim();
  }

  /** The words of the text, as written, in text order. */
  static List<String> words(String pText) {
    List<String> words = new ArrayList<String>();
    if (pText == null)
      return words;
    Matcher word = WORD.matcher(pText);
    while (word.find())
      words.add(word.group());
    return words;
  }

  /** The word in lower case, as the index keeps it. */
  static String normalize(String pWord) {
    return pWord.toLowerCase(Locale.ROOT);
  }

  /**
   * The plain stem of a word, which its forms share: lower case, without a plural or verb ending
   * ("boxes", "boxed", "boxing" and "box" give "box").
   */
  static String stem(String pWord) {
    String word = normalize(pWord);
    if (word.length() > 4 && word.endsWith("ies"))
      return word.substring(0, word.length() - 3) + "y";
    if (word.length() > 5 && word.endsWith("ing"))
      return undouble(word.substring(0, word.length() - 3));
    if (word.length() > 4 && word.endsWith("ed"))
      return undouble(word.substring(0, word.length() - 2));
    if (word.length() > 3 && (word.endsWith("ses") || word.endsWith("xes") || word.endsWith("zes")
        || word.endsWith("ches") || word.endsWith("shes")))
      return word.substring(0, word.length() - 2);
    if (word.length() > 3 && word.endsWith("s") && !word.endsWith("ss") && !word.endsWith("us"))
      return word.substring(0, word.length() - 1);
    return word;
  }

  private static String undouble(String pStem) {
    int length = pStem.length();
    if (length > 2 && pStem.charAt(length - 1) == pStem.charAt(length - 2) && "lsz".indexOf(pStem.charAt(length - 1)) < 0)
      return pStem.substring(0, length - 1);
    return pStem;
  }

  /** The sentences of the text, each trimmed, without empty ones. */
  static List<String> sentences(String pText) {
    List<String> sentences = new ArrayList<String>();
    if (pText == null)
      return sentences;
    for (String sentence : SENTENCE_END.split(pText)) {
      String trimmed = collapse(sentence);
      if (!trimmed.isEmpty())
        sentences.add(trimmed);
    }
    return sentences;
  }

  /** The type of a property value as text: whole number, decimal number, truth value or text. */
  static PropType typeOf(String pValue) {
    if (pValue == null)
      return PropType.STRING;
    String value = pValue.trim();
    if (INTEGER.matcher(value).matches())
      return PropType.INTEGER;
    if (DECIMAL.matcher(value).matches())
      return PropType.FLOAT;
    if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))
      return PropType.BOOLEAN;
    return PropType.STRING;
  }

  // -------------------------------------------------------------------------------------------
  // customization XML

  /**
   * The root elements of customization XML: one file, or several files joined one after the
   * other, each with or without its XML declaration.
   *
   * @throws SAXException when the text is not well-formed
   */
  static List<Element> parseRoots(String pXml) throws SAXException {
    String body = XML_PROLOG.matcher(pXml).replaceAll("");
    DocumentBuilder builder;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setValidating(false);
      factory.setExpandEntityReferences(false);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      builder = factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
    builder.setErrorHandler(new DefaultHandler() {
      @Override
      public void fatalError(SAXParseException pException) throws SAXException {
        throw pException;
      }
    });
    Element wrapper;
    try {
      wrapper = builder.parse(new InputSource(new StringReader("<data>" + body + "</data>"))).getDocumentElement();
    } catch (IOException e) {
      throw new SAXException(e);
    }
    List<Element> roots = new ArrayList<Element>();
    for (Node child = wrapper.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE)
        roots.add((Element) child);
      else if (child.getNodeType() == Node.TEXT_NODE && !child.getNodeValue().trim().isEmpty())
        throw new SAXException("Text outside of an element: " + child.getNodeValue().trim());
    }
    return roots;
  }

  /** The XML of an element, without an XML declaration. */
  static String serialize(Element pElement) {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter out = new StringWriter();
      transformer.transform(new DOMSource(pElement), new StreamResult(out));
      return out.toString();
    } catch (TransformerException e) {
      throw new IllegalStateException("Can't write the element " + pElement.getTagName(), e);
    }
  }

  /** The elements of the name within the element, at any depth, in document order. */
  static List<Element> descendants(Element pElement, String pName) {
    List<Element> elements = new ArrayList<Element>();
    org.w3c.dom.NodeList nodes = pElement.getElementsByTagName(pName);
    for (int i = 0; i < nodes.getLength(); i++)
      elements.add((Element) nodes.item(i));
    return elements;
  }

  /** The child elements of the name, in document order. */
  static List<Element> children(Element pElement, String pName) {
    List<Element> elements = new ArrayList<Element>();
    for (Node child = pElement.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && (pName == null || pName.equals(child.getNodeName())))
        elements.add((Element) child);
    }
    return elements;
  }

  /** The attribute's value; null when the element lacks it or it is empty. */
  static String attribute(Element pElement, String pName) {
    String value = pElement.getAttribute(pName);
    return value == null || value.isEmpty() ? null : value;
  }

  /** The language of a name or code; null for none or one that is not known. */
  static Language language(String pName) {
    if (pName == null || pName.trim().isEmpty())
      return null;
    try {
      return Language.valueOf(pName);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /** The text escaped for an XML attribute value or element content. */
  static String escape(String pText) {
    if (pText == null)
      return "";
    StringBuilder text = new StringBuilder(pText.length());
    for (int i = 0; i < pText.length(); i++) {
      char c = pText.charAt(i);
      switch (c) {
        case '<': text.append("&lt;"); break;
        case '>': text.append("&gt;"); break;
        case '&': text.append("&amp;"); break;
        case '"': text.append("&quot;"); break;
        default: text.append(c);
      }
    }
    return text.toString();
  }
}
