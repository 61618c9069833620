/*
 * Parses an option definition XML file with SAX, building one TextProcessingOption at a time in
 * handler fields. startElement checks nesting and opens an option or a value, and characters
 * collects text only while a description or value is open. endElement stores that text, or at the
 * end of an option fills defaults and passes the option through createOption to addOption. Names
 * read stay in mNames across calls, so parsing a second file that repeats a name with the same
 * object is refused.
 */
package atg.searchadmin.repository.service.tpo;

import atg.searchadmin.repository.service.TextProcessingOptionsServiceImpl;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser of an options definition file: it reads the definitions of the options, with their
 * values and default values, and hands each option to the service that the parser fills.
 * <p>
 * The file looks like this:
 * <pre>
 * &lt;options&gt;
 *   &lt;option name="stemming" label="Stemming:" type="boolean" display="radio"
 *           category="morphology" level="content" query="true"&gt;
 *     &lt;description&gt;Reduces words to their stems.&lt;/description&gt;
 *     &lt;value default="true"&gt;true&lt;/value&gt;
 *     &lt;value&gt;false&lt;/value&gt;
 *   &lt;/option&gt;
 *   &lt;option name="minWordLength" label="Minimum word length:" type="int" display="text"
 *           category="tokenization" level="index"&gt;
 *     &lt;value default="true" min="1" max="32" inc="1"&gt;2&lt;/value&gt;
 *   &lt;/option&gt;
 * &lt;/options&gt;
 * </pre>
 * An option needs a name, unique in the file. The other attributes may be left out: type defaults
 * to "string", display to "select", category to "general" and level to "index". An option with
 * the attribute <code>ref</code> starts as a copy of the text processing option of that name that
 * the text processing options service already holds; the attributes and values given then replace
 * those of the copy. The attribute <code>class</code> names the class that
 * {@link #createOption(String, TextProcessingOption)} may make of the option. The values of an
 * option whose name is one of the service's language option names are followed by one value for
 * each enabled language that the file does not list.
 */
public class TextProcessingOptionsParser extends DefaultHandler {

  /** The root element */
  public static final String TAG_OPTIONS = "options";

  /** The element of one option */
  public static final String TAG_OPTION = "option";

  /** The description of an option */
  public static final String TAG_DESCRIPTION = "description";

  /** One value of an option */
  public static final String TAG_VALUE = "value";

  /** The category of an option that names none */
  public static final String DEFAULT_CATEGORY = "general";

  /** The type of an option that names none */
  public static final String DEFAULT_TYPE = "string";

  /** The display of an option that names none */
  public static final String DEFAULT_DISPLAY = "select";

  /** The level of an option that names none */
  public static final String DEFAULT_LEVEL = "index";

  /** The service that the options are added to, and that knows the language option names */
  private TextProcessingOptionsServiceImpl mTPOService;

  /** The enabled languages, added to the values of the language options */
  private List mEnabledLanguages;

  /** Where the parser is in the file, for the error messages */
  private Locator mLocator;

  /** Whether the root element was read */
  private boolean mInRoot;

  /** The option being read, null between options */
  private TextProcessingOption mOption;

  /** The class attribute of the option being read */
  private String mClassName;

  /** Whether the option being read gave values of its own, which replace those of a copy */
  private boolean mValuesGiven;

  /** The value being read */
  private TextProcessingOptionValue mValue;

  /** The text of the element being read, null outside of description and value */
  private StringBuilder mText;

  /** The names of the options read so far */
  private Set<String> mNames = new HashSet<String>();

  /**
   * Creates a parser that adds the options it reads to a text processing options service.
   *
   * @param pTPOService the text processing options service; it gives the language option names
   *          and the options that <code>ref</code> names
   * @param pEnabledLanguages the names of the enabled languages, may be null
   */
  public TextProcessingOptionsParser(TextProcessingOptionsServiceImpl pTPOService, List pEnabledLanguages) {
    mTPOService = pTPOService;
    // A null language list becomes an empty one, so addEnabledLanguages can loop over it without a
    // check.
    mEnabledLanguages = (pEnabledLanguages == null) ? new ArrayList() : pEnabledLanguages;
  }

  /**
   * Reads a definition file.
   *
   * @param pInput the file's content
   * @param pSystemId the name of the file, for the error messages
   * @throws WrongXMLFormatException if the file is not a well-formed definition file
   * @throws IOException if the file can't be read
   */
  public void parse(InputStream pInput, String pSystemId) throws WrongXMLFormatException, IOException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Without namespace awareness, SAX gives the element name in qName and may leave localName
      // empty, which is why the handlers compare pQName.
      factory.setNamespaceAware(false);
      factory.setValidating(false);
      try {
        // definition files need neither outside entities nor a DTD
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception e) {
        // the parser does not know these features
      }
      SAXParser parser = factory.newSAXParser();
      InputSource source = new InputSource(pInput);
      source.setSystemId(pSystemId);
      // The handler is this object, so the parse fills the service through the callbacks as it
      // goes; options that ended before an error stay added.
      parser.parse(source, this);
    } catch (ParserConfigurationException e) {
      throw new WrongXMLFormatException("No XML parser for " + pSystemId, e);
    } catch (SAXException e) {
      // Errors from formatError are SAXParseExceptions, so they end up here with their message;
      // IOException passes through unwrapped.
      throw new WrongXMLFormatException("Wrong option definitions in " + pSystemId + ": " + e.getMessage(), e);
    }
  }

  /**
   * Makes the option that is added to the service of the option read from the file. This
   * implementation adds the option as it was read and ignores the class name.
   *
   * @param pClassName the class attribute of the option, null if none
   * @param pTpo the option read
   * @return the option to add, null to add none
   */
  protected TextProcessingOption createOption(String pClassName, TextProcessingOption pTpo) {
    // Returning pTpo itself hands the service the same object the parser filled; endOption no
    // longer touches it after this call.
    return pTpo;
  }

  /**
   * Adds an option to the text processing options service.
   *
   * @param pOption the option, made by createOption
   */
  protected void addOption(TextProcessingOption pOption) {
    mTPOService.addOption(pOption);
  }

  @Override
  public void setDocumentLocator(Locator pLocator) {
    // SAX calls this before any element callback; formatError uses the locator for the line and
    // column of its messages.
    mLocator = pLocator;
  }

  @Override
  public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
      throws SAXException {
    // The root may appear once; any element before it, or an options element inside it, is an
    // error.
    if (TAG_OPTIONS.equals(pQName)) {
      if (mInRoot) {
        throw formatError("Element " + TAG_OPTIONS + " inside of " + TAG_OPTIONS);
      }
      mInRoot = true;
    } else if (!mInRoot) {
      throw formatError("The root element must be " + TAG_OPTIONS + ", not " + pQName);
    } else if (TAG_OPTION.equals(pQName)) {
      startOption(pAttributes);
    } else if (TAG_DESCRIPTION.equals(pQName)) {
      if (mOption == null) {
        throw formatError("Element " + TAG_DESCRIPTION + " outside of an option");
      }
      // Starting the buffer is also what makes characters collect the description's text.
      mText = new StringBuilder();
    } else if (TAG_VALUE.equals(pQName)) {
      startValue(pAttributes);
    } else {
      // Unknown elements stop the parse instead of being skipped.
      throw formatError("Unknown element " + pQName);
    }
  }

  @Override
  public void characters(char[] pChars, int pStart, int pLength) {
    if (mText != null) {
      // SAX may deliver one text in several calls, so the pieces are appended rather than
      // replaced.
      mText.append(pChars, pStart, pLength);
    }
  }

  @Override
  public void endElement(String pUri, String pLocalName, String pQName) throws SAXException {
    if (TAG_DESCRIPTION.equals(pQName)) {
      // startElement already refused a description outside an option, so mOption and mText are set
      // here.
      mOption.setDescription(mText.toString().trim());
      mText = null;
    } else if (TAG_VALUE.equals(pQName)) {
      mValue.setText(mText.toString().trim());
      mOption.getValues().add(mValue);
      // Clearing both stops characters from collecting the white space between elements.
      mValue = null;
      mText = null;
    } else if (TAG_OPTION.equals(pQName)) {
      endOption();
    } else if (TAG_OPTIONS.equals(pQName)) {
      mInRoot = false;
    }
  }

  @Override
  public void error(SAXParseException pException) throws SAXException {
    // DefaultHandler ignores recoverable errors; rethrowing makes them stop the parse like fatal
    // ones.
    throw pException;
  }

  /**
   * Starts an option: a copy of the option that ref names, or a new one, with the attributes
   * given.
   */
  private void startOption(Attributes pAttributes) throws SAXException {
    if (mOption != null) {
      // Options do not nest; the check works because endOption always sets mOption back to null.
      throw formatError("Element " + TAG_OPTION + " inside of an option");
    }
    String name = pAttributes.getValue("name");
    if (name == null || name.trim().length() == 0) {
      throw formatError("An option without a name");
    }
    name = name.trim();
    // Names are compared after trimming, so " stem" and "stem" count as the same, and the second
    // is refused.
    if (!mNames.add(name)) {
      throw formatError("Option " + name + " is defined twice");
    }

    String ref = pAttributes.getValue("ref");
    if (ref != null) {
      TextProcessingOption referred = mTPOService.getOptionsByName().get(ref.trim());
      if (referred == null) {
        throw formatError("Option " + name + " refers to the unknown text processing option " + ref);
      }
      mOption = copy(referred);
    } else {
      mOption = new TextProcessingOption();
    }
    // The copy's name is overwritten, so an option may reuse a referenced option under a new name.
    mOption.setName(name);

    // Each attribute overrides only when present, so a copy keeps the referenced option's label,
    // type and so on, while a new option keeps nulls that endOption fills later.
    String value = pAttributes.getValue("label");
    if (value != null) {
      mOption.setLabel(value);
    }
    value = pAttributes.getValue("type");
    if (value != null) {
      mOption.setType(value);
    }
    value = pAttributes.getValue("display");
    if (value != null) {
      mOption.setDisplay(value);
    }
    value = pAttributes.getValue("category");
    if (value != null) {
      mOption.setCategory(value);
    }
    value = pAttributes.getValue("level");
    if (value != null) {
      mOption.setLevel(value);
    }
    value = pAttributes.getValue("query");
    if (value != null) {
      // Boolean.parseBoolean treats anything but "true", in any case, as false; for example "yes"
      // gives false.
      mOption.setQuery(Boolean.parseBoolean(value.trim()));
    }
    mClassName = pAttributes.getValue("class");
    if (mClassName != null) {
      mClassName = mClassName.trim();
    }
    // Reset per option, so that the first value element of this option clears what the copy
    // brought.
    mValuesGiven = false;
  }

  /**
   * Starts a value of the option being read. The first value of an option replaces the values
   * that it copied.
   */
  private void startValue(Attributes pAttributes) throws SAXException {
    if (mOption == null) {
      throw formatError("Element " + TAG_VALUE + " outside of an option");
    }
    if (!mValuesGiven) {
      // Example: a copy with the values true and false, given one value 2, ends with only 2; given
      // no value element, it keeps both.
      mOption.getValues().clear();
      mValuesGiven = true;
    }
    mValue = new TextProcessingOptionValue();
    // A missing default attribute parses as false.
    mValue.setDefault(Boolean.parseBoolean(pAttributes.getValue("default")));
    // Example: min="1" max="32" inc="1" gives 1, 32 and 1; missing ones give 0.
    mValue.setMin(intAttribute(pAttributes, "min"));
    mValue.setMax(intAttribute(pAttributes, "max"));
    mValue.setInc(intAttribute(pAttributes, "inc"));
    mText = new StringBuilder();
  }

  /**
   * Ends the option being read: fills in what the file left out, adds the enabled languages to
   * a language option and hands the option on.
   */
  private void endOption() {
    // Defaults fill only what is still null, so a copied option keeps the referenced option's
    // category, type, display and level.
    if (mOption.getCategory() == null) {
      mOption.setCategory(DEFAULT_CATEGORY);
    }
    if (mOption.getType() == null) {
      mOption.setType(DEFAULT_TYPE);
    }
    if (mOption.getDisplay() == null) {
      mOption.setDisplay(DEFAULT_DISPLAY);
    }
    if (mOption.getLevel() == null) {
      mOption.setLevel(DEFAULT_LEVEL);
    }
    if (mOption.getLabel() == null) {
      // Example: an option named minWordLength without a label gets "minWordLength:".
      mOption.setLabel(mOption.getName() + ":");
    }
    // Languages are added before resetDefaultValues, so that call sees the complete value list.
    if (mTPOService.getLanguageOptionNames().contains(mOption.getName())) {
      addEnabledLanguages(mOption);
    }
    mOption.resetDefaultValues();

    TextProcessingOption option = createOption(mClassName, mOption);
    // Both fields are cleared before addOption, so the next option starts clean whether or not
    // createOption returned one.
    mOption = null;
    mClassName = null;
    if (option != null) {
      addOption(option);
    }
  }

  /**
   * Adds a value for each enabled language that the option does not have yet; languages are
   * compared without regard to case.
   */
  private void addEnabledLanguages(TextProcessingOption pOption) {
    List values = pOption.getValues();
    Set<String> present = new HashSet<String>();
    for (Object value : values) {
      String text = ((TextProcessingOptionValue) value).getText();
      if (text != null) {
        // Lower-casing with Locale.ENGLISH keeps the comparison independent of the default locale.
        present.add(text.toLowerCase(Locale.ENGLISH));
      }
    }
    for (Object language : mEnabledLanguages) {
      if (language == null) {
        continue;
      }
      String text = language.toString().trim();
      // present.add returns false for a language already listed or already seen, so each is added
      // once. For example, the values English and french with enabled [english, " German ", null]
      // add only German.
      if (text.length() > 0 && present.add(text.toLowerCase(Locale.ENGLISH))) {
        TextProcessingOptionValue value = new TextProcessingOptionValue();
        value.setText(text);
        values.add(value);
      }
    }
  }

  /**
   * Copies an option and its values, so that changes to the copy leave the original as it is.
   */
  private static TextProcessingOption copy(TextProcessingOption pOption) {
    TextProcessingOption copy = new TextProcessingOption();
    copy.setCategory(pOption.getCategory());
    copy.setDescription(pOption.getDescription());
    copy.setDisplay(pOption.getDisplay());
    copy.setLabel(pOption.getLabel());
    copy.setLevel(pOption.getLevel());
    // The name is copied too, but startOption overwrites it with the new option's name.
    copy.setName(pOption.getName());
    copy.setQuery(pOption.isQuery());
    copy.setType(pOption.getType());
    for (Object item : pOption.getValues()) {
      TextProcessingOptionValue value = (TextProcessingOptionValue) item;
      // Each value is a new object, so later setters on the copy's values cannot reach the
      // original's.
      TextProcessingOptionValue valueCopy = new TextProcessingOptionValue();
      valueCopy.setDefault(value.isDefault());
      valueCopy.setInc(value.getInc());
      valueCopy.setMax(value.getMax());
      valueCopy.setMin(value.getMin());
      valueCopy.setText(value.getText());
      copy.getValues().add(valueCopy);
    }
    return copy;
  }

  /**
   * Reads an int attribute; 0 when it is not given.
   */
  private int intAttribute(Attributes pAttributes, String pName) throws SAXException {
    String value = pAttributes.getValue(pName);
    if (value == null || value.trim().length() == 0) {
      // A blank attribute gives 0, just like a missing one.
      return 0;
    }
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      // Example: "1.5" or a number beyond int range fails parseInt and stops the parse at the
      // element's position.
      throw formatError("Attribute " + pName + " of a value must be a whole number, not " + value);
    }
  }

  /**
   * An error at the place the parser is at.
   */
  private SAXParseException formatError(String pMessage) {
    return new SAXParseException(pMessage, mLocator);
  }
}
