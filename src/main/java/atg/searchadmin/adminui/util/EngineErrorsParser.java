package atg.searchadmin.adminui.util;

import atg.core.util.StringUtils;
import atg.searchadmin.utils.LocalizationHelper;

import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses the engine error messages
 *
 */    
public class EngineErrorsParser extends DefaultHandler {

    /** <code>CLASS_VERSION</code> */
    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/EngineErrorsParser.java#2 $$Change: 768601 $";

    /** <code>DATA_ERRORS_TAG_NAME</code> */
    protected static final String DATA_ERRORS_TAG_NAME = "DataErrors";
    /** <code>DATA_SET_TAG_NAME</code> */
    protected static final String DATA_SET_TAG_NAME = "DataSet";
    /** <code>DATA_SET_NAME_ATTRIBUTE</code> */
    protected static final String DATA_SET_NAME_ATTRIBUTE = "name";
    /** <code>DATA_SET_TYPE_ATTRIBUTE</code> */
    protected static final String DATA_SET_TYPE_ATTRIBUTE = "type";
    
    /** <code>ERROR_TAG_NAME</code> */
    protected static final String ERROR_TAG_NAME = "error";
    /** <code>ERROR_NAME_ATTRIBUTE</code> */
    protected static final String ERROR_NAME_ATTRIBUTE = "name";
    /** <code>ERROR_SET_TYPE_ATTRIBUTE</code> */
    protected static final String ERROR_SET_TYPE_ATTRIBUTE = "type";
    /** <code>ERROR_SET_PATH_ATTRIBUTE</code> */
    protected static final String ERROR_SET_PATH_ATTRIBUTE = "path";
    /** <code>ERROR_SET_APPNAME_ATTRIBUTE</code> */
    protected static final String ERROR_SET_APPNAME_ATTRIBUTE = "appname";
    /** <code>ERROR_SET_CORRECTION_ATTRIBUTE</code> */
    protected static final String ERROR_SET_CORRECTION_ATTRIBUTE = "correction";

    
    /**
     * This method parses a SAX error message that comes from search engine in <code>pResponse</code> using
     * a <code>pErrorsParser</code>
     * @param pResponse The error message from search engine
     * @param pErrorsParser The errors parser
     * @throws ParserConfigurationException ParserConfigurationException 
     * @throws SAXException SAXException
     * @throws IOException IOException
     */
    public static void parseEngineResponse(String pResponse, EngineErrorsParser pErrorsParser) throws ParserConfigurationException, SAXException,IOException{

	// The response comes from the engine. External general and parameter entities are turned off
	// so that parsing cannot pull in outside files or URLs.
	SAXParserFactory spf = SAXParserFactory.newInstance();
	// do not resolve external entities
	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

	StringReader responseReader = new StringReader(pResponse);        
	InputSource source = new InputSource(responseReader);
	source.setEncoding("UTF-8"); 

	SAXParser saxParser = spf.newSAXParser();
		
	// The parser's callbacks fill pErrorsParser. Read the results from its getters after this call
	// returns.
	saxParser.parse(source, pErrorsParser);    
    }

    /**
     * A new helper, and with it a bundle load, comes with each parser instance.
     */
    EngineErrorsLocalizationHelper mErrorsLocalizationHelper = new EngineErrorsLocalizationHelper();

    private String mLocalizedErrorMessage;

    /**
     * This method returns the engine errors localization helper
     * @return The instance of the localization helper
     */
    public EngineErrorsLocalizationHelper getErrorsLocalizationHelper() {
	return mErrorsLocalizationHelper;
    }

    /**
     * This method returns the localized error message
     * @return The localized error message
     */
    public String getLocalizedErrorMessage() {
	return mLocalizedErrorMessage;
    }

    /**
     * This method sets the localized error message
     * @param pLocalizedErrorMessage The localized error message to set
     */
    public void setLocalizedErrorMessage(String pLocalizedErrorMessage) {
	this.mLocalizedErrorMessage = pLocalizedErrorMessage;
    }

    /**
     * Receive notification of the start of an element    
     */
    public void startElement(String uri, String localName, String name,
	    Attributes attributes) throws SAXException {

	// Every error element overwrites the message, so when several errors appear, the last one is
	// the one kept.
	if (ERROR_TAG_NAME.equals(name)) {
	    setLocalizedErrorMessage(getErrorsLocalizationHelper()
		    .parseAndLocalizeMessage(attributes,
			    ERROR_NAME_ATTRIBUTE));
	}

    }
    /**
     * This class is used to localize the engine error messages
     *
     */
    public static class EngineErrorsLocalizationHelper {

	/** <code>CLASS_VERSION</code> */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/EngineErrorsParser.java#2 $$Change: 768601 $";

	/** <code>ERROR_SET_SUB2_ATTRIBUTE</code> */
	private static final String ERROR_SET_SUB2_ATTRIBUTE = "sub2";
	/** <code>ERROR_SET_SUB3_ATTRIBUTE</code> */
	private static final String ERROR_SET_SUB3_ATTRIBUTE = "sub3";

	/** <code>SEARCH_ENGINE_MESSAGES_BUNDLE_NAME</code> */
	private static final String SEARCH_ENGINE_MESSAGES_BUNDLE_NAME = "atg.searchadmin.core.SearchEngineMessages";
	/** <code>SEARCH_ENGINE_ERROR_MESSAGE_PREFIX</code> */
	private static final String SEARCH_ENGINE_ERROR_MESSAGE_PREFIX = "engine.error.";
	/** <code>SEARCH_ENGINE_ERROR_TYPE_PREFIX</code> */
	private static final String SEARCH_ENGINE_ERROR_TYPE_PREFIX = "engine.error.type.";
	/** <code>CUSTOMIZATION_ERROR_KEY</code> */
	private static final String CUSTOMIZATION_ERROR_KEY = "CUSTOMIZATION_ERROR";

	/** <code>mBundle</code> */
	private ResourceBundle mBundle = ResourceBundle.getBundle(
		SEARCH_ENGINE_MESSAGES_BUNDLE_NAME, LocalizationHelper
			.getInstance().getUserLocale(), Thread.currentThread()
			.getContextClassLoader());

	/**
	 * This method localizes the error message from <code>pAttributes</code>
	 * @param pAttributes The engine error message attributes
	 * @param pKeyAttribute The key of engine error message
	 * @return The engine error message localized according <code>IN pAttributes</code> parameters
	 */
	public String parseAndLocalizeMessage(Attributes pAttributes,
		String pKeyAttribute) {

	    String resultMessage = null;

	    String messageKey = pAttributes.getValue(pKeyAttribute);
	    // An absent or empty key attribute gives null.
	    if (!StringUtils.isEmpty(messageKey)) {
		String mSub2 = pAttributes.getValue(ERROR_SET_SUB2_ATTRIBUTE);
		String mSub3 = pAttributes.getValue(ERROR_SET_SUB3_ATTRIBUTE);

		// An unknown key makes getString throw MissingResourceException, which propagates out of
		// the SAX callback.
		String localizedMessage = mBundle
			.getString(SEARCH_ENGINE_ERROR_MESSAGE_PREFIX
				+ messageKey);

		if (!StringUtils.isEmpty(localizedMessage)) {
		    // Placeholder {0} takes sub2 and {1} takes sub3. A missing attribute is formatted as
		    // the text "null".
		    localizedMessage = MessageFormat.format(localizedMessage,
			    mSub2, mSub3);
		}
		resultMessage = localizedMessage;
	    }

	    return resultMessage;
	}

	/**
	 * This method returns localized custimization error message.
	 * @param pType  The type of customization
	 * @param pNames The names of customization objects that cause customization errors
	 * @return The customization error message
	 */
	public String getLocalizedCustomizationMessage(String pType,
		List<String> pNames) {

	    // A missing CUSTOMIZATION_ERROR entry throws MissingResourceException.
	    String localizedMessage = mBundle
		    .getString(SEARCH_ENGINE_ERROR_MESSAGE_PREFIX
			    + CUSTOMIZATION_ERROR_KEY);
	    StringBuilder nameListString = new StringBuilder();
	    
	    boolean first = true;

	    // The names are quoted and joined with ", ". For example, [A, B] becomes "A", "B". An
	    // empty list gives an empty string.
	    for (String current : pNames) {
		if (!first) {
		    nameListString.append(", ");
		} else {
		    first = false;
		}
		nameListString.append('"');
		nameListString.append(current);
		nameListString.append('"');       
	    }

	    if (!StringUtils.isEmpty(localizedMessage)) {
		// Placeholder {0} takes the customization type and {1} takes the joined name list.
		localizedMessage = MessageFormat.format(localizedMessage,
			pType, nameListString);
	    }

	    return localizedMessage;
	}

	/**
	 * This method is used to get the localized for of the resource file.
	 * @param pErrorType The type of the error message
	 * @return The localized error type
	 */
	public String getLocalizedErrorType(String pErrorType) {
	    String result="";
	    try {
	    // A null pErrorType looks up the key engine.error.type.null.
	    result = mBundle.getString(SEARCH_ENGINE_ERROR_TYPE_PREFIX
		    + pErrorType);
	    } catch (MissingResourceException e) {
		// With no bundle entry, the raw engine type is shown.
		result = pErrorType;
	    }
	    return result;
	}

    }

}
