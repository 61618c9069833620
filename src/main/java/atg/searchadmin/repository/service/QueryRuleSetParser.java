/*
 * Rebuilds a query rule set from export XML through QueryRuleServiceImpl as SAX events arrive.
 * startElement creates groups, rules and global macros at once and stores pattern and action
 * attributes; the text of a pattern or action is gathered by characters and turned into an item by
 * endElement. mParents tracks the open queryGroup nesting and mParentQR the rule that receives
 * patterns and actions. endDocument rejects a document that never had a queryMgr, globalMacros or
 * queryTree element.
 */
package atg.searchadmin.repository.service;

import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.WrongXMLFormatException;

import java.util.LinkedList;
import java.util.List;

import javax.ejb.CreateException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This is SAX parser for Query Rule Set XML file.
 * 
 *  
 */
public class QueryRuleSetParser extends DefaultHandler {
  /** Class version string */
  public static final String CLASS_VERSION =
  "$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/QueryRuleSetParser.java#2 $$Change: 768601 $";
  
  private QueryRuleServiceImpl mQueryService;

  /**
   * Stack of open groups with the innermost at index 0; while empty, new groups go straight under
   * mQueryRuleSet.
   */
  private List<QueryRuleGroup> mParents = new LinkedList<QueryRuleGroup>();
  private QueryRuleSet mQueryRuleSet;
  /**
   * Rule most recently started; each later pattern and action is attached to it.
   */
  private QueryRule mParentQR;

  /**
   * Set once any of the three accepted top-level elements starts; checked in endDocument.
   */
  private boolean isTrueFormat;

  private boolean mPatternEnabled;
  private String mPatternLanguage;
  private String mPatternGroup;
  private int mPatternWeight;

  private boolean mActionEnabled;
  private String mActionLanguage;

  /**
   * Name of the element whose text is being gathered; null after any end tag, so text between a
   * child's end tag and the next start tag is dropped.
   */
  private String mCurrentElement;
  private StringBuffer mCharacters = null;
  private int mImportMacroOption;

  /**
   * Get query rule.
   * @return query rule.
   */
  public QueryRule getParentQR() {
    return mParentQR;
  }

  /**
   * Set query rule.
   * @param pParentQR query rule.
   */
  public void setParentQR(QueryRule pParentQR) {
    this.mParentQR = pParentQR;
  }

  /**
   * Return query rule set.
   * @return query rule set.
   */
  public QueryRuleSet getQueryRuleSet() {
    return mQueryRuleSet;
  }

  /**
   * Return query service.
   * @return query service.
   */
  public QueryRuleServiceImpl getQueryService() {
    return mQueryService;
  }

  /**
   * Constructor.
   * @param pQueryRuleService query service.
   * @param pQueryRuleSet query rule set.
   * @param pImportMacroOption import macro option: 1 skips existing macros, 2 overrides them.
   */
  public QueryRuleSetParser(QueryRuleServiceImpl pQueryRuleService, QueryRuleSet pQueryRuleSet, int pImportMacroOption) {
    mQueryService = pQueryRuleService;
    mQueryRuleSet = pQueryRuleSet;
    mImportMacroOption = pImportMacroOption;
  }

  /** (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String pUri, String pLocalName, String pQName,
      Attributes pAttributes) throws SAXException {
    // Clearing the buffer here keeps text from an earlier element out of this one.
    mCharacters = null;
    mCurrentElement = pQName;
    try {
      if (pQName.equals("queryMgr") || pQName.equals("globalMacros")
          || pQName.equals("queryTree")) {
        isTrueFormat = true;
      } else if (pQName.equals("queryGroup")) {
        QueryRuleGroup newQueryRuleGroup = getQueryService()
            .createQueryRuleGroup(pAttributes.getValue("_name"),
            (mParents.size() == 0 ? mQueryRuleSet : mParents.get(0)), -1, true);
        // Pushed so nested groups and rules land inside it; popped again in endElement.
        mParents.add(0, newQueryRuleGroup);
      } else if (pQName.equals("macro")) {
        // Option values other than 1 and 2 make macro elements do nothing.
        if (mImportMacroOption == 1) {
          getQueryService().createGlobalQueryRuleSetMacro(
              pAttributes.getValue("name"), pAttributes.getValue("def"),
              QueryRuleServiceImpl.CreatingGlobalMacroMethod.skip);
        }
        if (mImportMacroOption == 2) {
          getQueryService().createGlobalQueryRuleSetMacro(
              pAttributes.getValue("name"), pAttributes.getValue("def"),
              QueryRuleServiceImpl.CreatingGlobalMacroMethod.override);
        }
      } else if (pQName.equals("queryRule")) {
        // A queryRule outside every queryGroup makes mParents.get(0) throw
        // IndexOutOfBoundsException.
        QueryRule newQueryRule = getQueryService().createQueryRule(
            pAttributes.getValue("_name"), mParents.get(0));
        mParentQR = newQueryRule;
      } else if (pQName.equals("pattern")) {
        // A missing bEnabled reads as false.
        this.mPatternEnabled = Boolean.valueOf(pAttributes
            .getValue("bEnabled")).booleanValue();
        this.mPatternLanguage = pAttributes.getValue("bLanguage");
        this.mPatternGroup = pAttributes.getValue("bGroups");
        String weight = pAttributes.getValue("cWgt");
        // A missing or empty cWgt uses DEFAULT_PATTERN_WEIGHT; a non-numeric value throws
        // NumberFormatException.
        this.mPatternWeight = (weight == null || "".equals(weight)
            ? QueryRuleServiceImpl.DEFAULT_PATTERN_WEIGHT : Integer.parseInt(weight));
      } else if (pQName.equals("action")) {
        this.mActionEnabled = Boolean.valueOf(
            pAttributes.getValue("bEnabled")).booleanValue();
        this.mActionLanguage = pAttributes.getValue("bLanguage");
      }
    } catch (DuplicateItemNameException dex) {
      // Service errors are wrapped because SAX callbacks may throw only SAXException.
      throw new SAXException(dex);
    } catch (CreateException cex) {
      throw new SAXException(cex);
    }
  }

  /** (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters(char[] pChars, int pStart, int pLength)
      throws SAXException {
    if (mCurrentElement != null) {
      if (mCharacters == null) {
        // Text may arrive in several chunks; for example "foo " then "bar" build "foo bar", which
        // becomes the pattern or action text.
        mCharacters = new StringBuffer(pLength);
      }
      mCharacters.append(String.valueOf(pChars, pStart, pLength));
    }
  }

  /** (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String pUri, String pLocalName, String pQName)
      throws SAXException {
    if (pQName.equals("queryGroup") && mParents.size() > 0) {
      mParents.remove(0);
    }
    // Only an element with gathered text yields a pattern or action, so an empty pattern element
    // adds nothing.
    if (mCurrentElement != null && mCharacters != null) {
      try {
        String name = mCharacters.toString();
        if ("pattern".equals(mCurrentElement)) {
          getQueryService().addQueryRulePatternWithCheck(mParentQR, name,
              mPatternEnabled, mPatternLanguage, mPatternGroup, mPatternWeight);
        } else if ("action".equals(mCurrentElement)) {
          getQueryService().addQueryRuleActionWithCheck(mParentQR, name,
              mActionEnabled, mActionLanguage);
        }
      } catch (DuplicateItemNameException dex) {
        throw new SAXException(dex);
      }catch (CreateException cex) {
        throw new SAXException(cex);
      }
    }
    mCurrentElement = null;
  }
  
  /** (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#endDocument()
   */
  @Override
  public void endDocument() throws SAXException {
    //We must be sure that XML file is in a true format
    if (!isTrueFormat) {
      // A well-formed file with none of the expected elements still fails here, after any groups,
      // rules or macros it held were already created.
      throw new SAXException(new WrongXMLFormatException());
    }
    super.endDocument();
  }
}
