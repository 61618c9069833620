/*
 * Turns facet set XML into facet set and facet beans as a SAX handler. The parser calls
 * startElement, characters and endElement in document order, and the handler keeps a stack of open
 * nodes so that each facet element is created under whatever node encloses it. Subclasses supply
 * the beans through the create methods and can fill facets with fillFacet; the handler itself
 * marks the set's base type, attaches mappings and refuses documents that are not facet sets.
 * Every refusal is a SAXException wrapping a WrongXMLFormatException, so callers can tell a bad
 * document from other failures. The stack and root flag are never reset, so one instance parses
 * one document.
 */
package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetPropertyType;
import atg.searchadmin.repository.beans.facets.FacetSelectionType;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.beans.facets.FacetSortType;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser base for the facet set XML that the facet set export writes:
 * <pre>
 * &lt;refineConfig name="..."&gt;
 *   &lt;mapping&gt;...&lt;/mapping&gt;
 *   &lt;refineElement id="..." label="..." type="..." property="..." sort="..." range="..." .../&gt;
 * &lt;/refineConfig&gt;
 * </pre>
 * where refineElement elements nest as the facets do. Subclasses decide what is created for the
 * set, each facet and each mapping; this class walks the document, gives each facet its parent
 * (the facet set for the top facets, which may be null when the subclass creates none), fills a
 * facet's values from its attributes in {@link #fillFacet} and adds each mapping to the facet set.
 * 
 */
public abstract class BaseFacetSetParser extends DefaultHandler {

  /** Root element: the facet set. */
  protected static final String TAG_REFINE_CONFIG = "refineConfig";
  /** A mapping of the facet set, as the element's text. */
  protected static final String TAG_MAPPING = "mapping";
  /** A facet, nested as the facets are. */
  protected static final String TAG_REFINE_ELEMENT = "refineElement";

  /** Separator of the values of a list attribute. */
  private static final String LIST_SEPARATOR = "\\|";
  /** The value of a true flag attribute. */
  private static final String FLAG_TRUE = "1";

  /** Format of the date values of date facets, as they are stored. */
  private DateFormat mDateFormat;

  /** The open nodes, innermost first: the facet set (which may be null) and the facets in it. */
  private List<BaseFacet> mParents = new LinkedList<BaseFacet>();

  /** Whether the root element has been seen. */
  private boolean mRootFound;

  /** Text of the mapping being read, or null outside a mapping. */
  private StringBuilder mMappingText;

  /**
   * Constructor.
   * @param pDateFormat the format in which the date values of date facets are stored
   */
  public BaseFacetSetParser(DateFormat pDateFormat) {
    // Kept for toList, which renders the epoch-second values of date facets with it; no other
    // facet type uses it.
    mDateFormat = pDateFormat;
  }

  /**
   * Creates (or returns) the facet set of the document, from the attributes of the root element.
   * @param pAttributes the attributes of refineConfig
   * @return the facet set, or null when none is wanted
   * @throws SAXException when it can't be created
   */
  protected abstract FacetSet createFacetSet(Attributes pAttributes) throws SAXException;

  /**
   * Returns the facet set to which the mappings are added.
   * @return the facet set, or null when the mappings are not kept
   */
  protected abstract FacetSet getFacetSet();

  /**
   * Creates a facet from the attributes of its element.
   * @param pParent the facet set or the facet that holds it; null under a null facet set
   * @param pAttributes the attributes of refineElement
   * @return the facet, the parent of the facets nested in its element
   * @throws SAXException when it can't be created
   */
  protected abstract BaseFacet createFacet(BaseFacet pParent, Attributes pAttributes) throws SAXException;

  /**
   * Creates a mapping, whose text the parser then sets.
   * @return the mapping
   * @throws SAXException when it can't be created
   */
  protected abstract FacetSetMapping createMapping() throws SAXException;

  /**
   * Gives a facet the values of the attributes of its element, the reverse of what the export
   * writes: label, type, property, levels, select, sort with order, range with desired, inc, min
   * and ranges, exclude, valuedata, case, filter, precision and round. The values of a date facet's
   * lists come as seconds since the epoch and are kept in the parser's date format.
   * @param pFacet the facet
   * @param pAttributes the attributes of refineElement
   * @throws SAXException wrapping a WrongXMLFormatException when a value is not what it should be
   */
  protected void fillFacet(Facet pFacet, Attributes pAttributes) throws SAXException {
    // Each filled facet is marked as a facet, just as the root's facet set is marked as a set in
    // startElement.
    pFacet.setBaseFacetType(BaseFacetBaseFacetType.getFacet());
    pFacet.setName(pAttributes.getValue("label"));
    pFacet.setProperty(pAttributes.getValue("property"));

    // A missing type yields a string facet and an unknown one throws, before any list is read,
    // because the type decides below whether list values are converted as dates.
    FacetPropertyType propertyType = toPropertyType(pAttributes.getValue("type"));
    pFacet.setPropertyType(propertyType);
    boolean dates = FacetPropertyType.getDate().equals(propertyType);

    // Numeric attributes are set only when present, so an absent one leaves the facet's value
    // untouched; a present but non-numeric one throws through toInt.
    String levels = pAttributes.getValue("levels");
    if (levels != null) {
      pFacet.setLevels(toInt("levels", levels));
    }
    String select = pAttributes.getValue("select");
    if (select != null) {
      pFacet.setSelect(select);
    }

    // The export writes "order" for both a range order and an explicit order; an explicit order is
    // the one that comes with its own values: the order list, the excluded values or the case flag.
    String sort = pAttributes.getValue("sort");
    String order = pAttributes.getValue("order");
    String exclude = pAttributes.getValue("exclude");
    String caseSensitive = pAttributes.getValue("case");
    if ("value".equals(sort)) {
      pFacet.setSortType(FacetSortType.getNumeric());
    } else if ("count".equals(sort)) {
      pFacet.setSortType(FacetSortType.getValueCount());
    } else if ("order".equals(sort)) {
      // For example, sort="order" with order="a|b" gives an explicit order with the values a and
      // b, while sort="order" alone, or with only range attributes, gives a range order.
      if (order != null || exclude != null || caseSensitive != null) {
        pFacet.setSortType(FacetSortType.getExplicitOrder());
      } else {
        pFacet.setSortType(FacetSortType.getRangeOrder());
      }
    } else if (sort == null || "none".equals(sort)) {
      // An absent sort and "none" both mean no sort; any other word, such as "alpha", refuses the
      // whole document.
      pFacet.setSortType(FacetSortType.getNone());
    } else {
      throw wrongFormat("sort", sort);
    }
    // The lists are set independently of the sort type, so an order list given with sort="value"
    // is still stored.
    if (order != null) {
      pFacet.setSpecifiedFacetValues(toList(order, dates));
    }
    if (exclude != null) {
      pFacet.setExcludedFacetValues(toList(exclude, dates));
    }
    if (caseSensitive != null) {
      pFacet.setCase(isTrue(caseSensitive));
    }

    // An absent range or "false" means a single selection; an unknown word throws like an unknown
    // sort.
    String range = pAttributes.getValue("range");
    if ("free".equals(range)) {
      pFacet.setSelectionType(FacetSelectionType.getDynamicRangeSelection());
    } else if ("fixed".equals(range)) {
      pFacet.setSelectionType(FacetSelectionType.getFixedRangeSelection());
    } else if ("explicit".equals(range)) {
      pFacet.setSelectionType(FacetSelectionType.getSpecifiedRangeSelection());
    } else if (range == null || "false".equals(range)) {
      pFacet.setSelectionType(FacetSelectionType.getOneSelection());
    } else {
      throw wrongFormat("range", range);
    }
    String desired = pAttributes.getValue("desired");
    if (desired != null) {
      pFacet.setNumberOfRanges(toInt("desired", desired));
    }
    String inc = pAttributes.getValue("inc");
    if (inc != null) {
      pFacet.setNumSizeOfRange(toInt("inc", inc));
    }
    String min = pAttributes.getValue("min");
    if (min != null) {
      pFacet.setMinFacetValuesPerRange(toInt("min", min));
    }
    String ranges = pAttributes.getValue("ranges");
    if (ranges != null) {
      // The explicit ranges of a date facet are converted value by value, like the order and
      // exclude lists.
      pFacet.setFacetSpecifiedRanges(toList(ranges, dates));
    }
    String round = pAttributes.getValue("round");
    if (round != null) {
      pFacet.setRoundSelectionValues(toInt("round", round));
    }

    String valuedata = pAttributes.getValue("valuedata");
    if (valuedata != null) {
      pFacet.setValuedata(valuedata);
    }
    String filter = pAttributes.getValue("filter");
    if (filter != null) {
      // filter and case go through isTrue, so any value other than 1 or true, such as 0 or yes,
      // sets them false.
      pFacet.setFilter(isTrue(filter));
    }
    String precision = pAttributes.getValue("precision");
    if (precision != null) {
      pFacet.setPrecision(toInt("precision", precision));
    }
  }

  // -------------------------------------
  // SAX callbacks
  // -------------------------------------

  @Override
  public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes)
    throws SAXException {
    // The first element decides whether the document is a facet set; mRootFound stays true
    // afterwards, so later elements take the other branches.
    if (!mRootFound) {
      // The document must be a facet set: anything else as its root is refused.
      if (!TAG_REFINE_CONFIG.equals(pQName)) {
        throw new SAXException(new WrongXMLFormatException("Not a facet set: <" + pQName + ">"));
      }
      mRootFound = true;
      FacetSet facetSet = createFacetSet(pAttributes);
      if (facetSet != null) {
        facetSet.setBaseFacetType(BaseFacetBaseFacetType.getFacetSet());
      }
      // The subclass may return null; the null is still pushed, so the top facets receive it as
      // their parent and the stack stays balanced with the closing refineConfig.
      mParents.add(0, facetSet);
    } else if (TAG_MAPPING.equals(pQName)) {
      // Starting a buffer switches characters on; endElement switches it off again by setting it
      // to null.
      mMappingText = new StringBuilder();
    } else if (TAG_REFINE_ELEMENT.equals(pQName)) {
      if (mParents.isEmpty()) {
        throw new SAXException(new WrongXMLFormatException("<" + pQName + "> outside of <" + TAG_REFINE_CONFIG + ">"));
      }
      // The innermost open node is the parent: for <refineConfig><refineElement
      // id="a"><refineElement id="b"/></refineElement></refineConfig>, b is created under a, and a
      // under the facet set.
      BaseFacet facet = createFacet(mParents.get(0), pAttributes);
      // The new facet is pushed so that nested elements see it as their parent; endElement pops
      // it.
      mParents.add(0, facet);
    }
    // other elements inside the facet set carry nothing that a facet set keeps
  }

  @Override
  public void characters(char[] pChars, int pStart, int pLength) throws SAXException {
    // Only the text of a mapping counts; the white space between elements is ignored.
    if (mMappingText != null) {
      // SAX may deliver one text in several chunks, so the chunks are appended rather than
      // assigned.
      mMappingText.append(pChars, pStart, pLength);
    }
  }

  @Override
  public void endElement(String pUri, String pLocalName, String pQName) throws SAXException {
    if (TAG_MAPPING.equals(pQName)) {
      // The buffer is read and cleared before the subclass is called, so text after the mapping is
      // not appended to it.
      String text = mMappingText.toString();
      mMappingText = null;
      FacetSetMapping mapping = createMapping();
      mapping.setMapping(text);
      // The set is asked from getFacetSet rather than taken from the stack, so a subclass that
      // keeps no set still gets its mappings created but not attached.
      FacetSet facetSet = getFacetSet();
      if (facetSet != null) {
        // A new list is built from the existing mappings plus this one and set back, instead of
        // adding to the list the set returns; mappings keep document order.
        List<FacetSetMapping> mappings = new ArrayList<FacetSetMapping>();
        if (facetSet.getMappings() != null) {
          mappings.addAll(facetSet.getMappings());
        }
        mappings.add(mapping);
        facetSet.setMappings(mappings);
      }
    } else if (TAG_REFINE_ELEMENT.equals(pQName) || TAG_REFINE_CONFIG.equals(pQName)) {
      // Facet and root ends pop the node their start pushed; mapping and other elements push
      // nothing, so the stack mirrors the open refineConfig and refineElement elements.
      mParents.remove(0);
    }
  }

  @Override
  public void endDocument() throws SAXException {
    // Reached without a root only when the handler saw no element at all; the exception carries no
    // message.
    if (!mRootFound) {
      throw new SAXException(new WrongXMLFormatException());
    }
  }

  /**
   * A document that is not well-formed XML is not a facet set.
   */
  @Override
  public void error(SAXParseException pException) throws SAXException {
    // Recoverable parser errors are treated like fatal ones: parsing stops with the same wrapped
    // exception.
    throw new SAXException(new WrongXMLFormatException(pException.getMessage(), pException));
  }

  /**
   * A document that is not well-formed XML is not a facet set.
   */
  @Override
  public void fatalError(SAXParseException pException) throws SAXException {
    // The parser's message and the original exception are kept in the wrapper for reporting.
    throw new SAXException(new WrongXMLFormatException(pException.getMessage(), pException));
  }

  // -------------------------------------
  // values
  // -------------------------------------

  /**
   * Returns the property type of a type attribute; a facet without one is a string facet.
   */
  private FacetPropertyType toPropertyType(String pType) throws SAXException {
    // Matching is exact and case-sensitive: "Date" is not the date type and throws.
    if (pType == null || "string".equals(pType)) {
      return FacetPropertyType.getString();
    } else if ("integer".equals(pType)) {
      return FacetPropertyType.getInteger();
    } else if ("float".equals(pType)) {
      return FacetPropertyType.getFloat();
    } else if ("date".equals(pType)) {
      return FacetPropertyType.getDate();
    } else if ("boolean".equals(pType)) {
      return FacetPropertyType.getBoolean();
    } else if ("enum".equals(pType)) {
      return FacetPropertyType.getEnum();
    }
    throw wrongFormat("type", pType);
  }

  /**
   * Returns the number of an attribute.
   */
  private int toInt(String pName, String pValue) throws SAXException {
    try {
      // Surrounding blanks are allowed: " 3 " gives 3, while "3.5" or "" throws with the
      // attribute's name.
      return Integer.parseInt(pValue.trim());
    } catch (NumberFormatException e) {
      throw wrongFormat(pName, pValue);
    }
  }

  /**
   * A flag is true as "1" (what the export writes) or as "true".
   */
  private boolean isTrue(String pValue) {
    // Boolean.parseBoolean ignores case, so "TRUE" also counts; the value is never null here
    // because every caller checks for null first.
    return FLAG_TRUE.equals(pValue.trim()) || Boolean.parseBoolean(pValue.trim());
  }

  /**
   * Splits a list attribute at its separators; each value of a date facet that is a number of
   * seconds since the epoch becomes a date in the parser's format, and any other value is kept as
   * it is.
   */
  private List<String> toList(String pValue, boolean pDates) {
    List<String> values = new ArrayList<String>();
    // An empty attribute gives an empty list; without this, split would yield one empty value.
    if (pValue.length() == 0) {
      return values;
    }
    // The limit -1 keeps empty values, trailing ones included: "a||b|" gives a, an empty value, b
    // and another empty value.
    for (String value : pValue.split(LIST_SEPARATOR, -1)) {
      if (pDates) {
        try {
          // Only the parse uses the trimmed value; "86400" becomes the Date one day after the
          // epoch, formatted with mDateFormat, while a non-numeric value is added with its blanks
          // as it came.
          long seconds = Long.parseLong(value.trim());
          value = mDateFormat.format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
          // not a number of seconds: the value was exported as it was stored
        }
      }
      values.add(value);
    }
    return values;
  }

  /**
   * Returns the exception that refuses the value of an attribute.
   */
  private SAXException wrongFormat(String pName, String pValue) {
    // The message names the attribute and its raw value, e.g. "Wrong value of sort: alpha".
    return new SAXException(new WrongXMLFormatException("Wrong value of " + pName + ": " + pValue));
  }
}
