/*
 * Handles the SAX events of a customization error report from the search engine, building a tree
 * of data sets and their errors, then composing one localized summary when the document ends. An
 * instance is passed to EngineErrorsParser.parseEngineResponse, after which getDataErrors and
 * getLocalizedErrorMessage return the results. The three fields hold the parse state: the root
 * container, the open data set and the open error. Each is created in startElement and attached to
 * its parent in endElement, so elements must nest as DataErrors, then DataSet, then error.
 */
package atg.searchadmin.adminui.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses the xml customization error message from the search engine.   
 */

public class CustomizationErrorsParser extends EngineErrorsParser {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/CustomizationErrorsParser.java#2 $$Change: 768601 $";

    /**
     * The error being read; it is null outside an error element, so characters adds no stray text
     * between elements.
     */
    private CustomizationError mCurrentError;
    private ErrorDataSet mErrorDataSet;
    private DataErrors mDataErrors;

    public CustomizationErrorsParser() {
	super();
    }

    public DataErrors getDataErrors() {
	return mDataErrors;
    }

    @Override
    public void startElement(String uri, String localName, String name,
	    Attributes attributes) throws SAXException {

	if (DATA_ERRORS_TAG_NAME.equals(name)) {
	    mDataErrors = new DataErrors();
	} else if (DATA_SET_TAG_NAME.equals(name)) {
	    mErrorDataSet = new ErrorDataSet();
	    mErrorDataSet.setName(attributes.getValue(DATA_SET_NAME_ATTRIBUTE));
	    mErrorDataSet.setType(attributes.getValue(DATA_SET_TYPE_ATTRIBUTE));
	} else if (ERROR_TAG_NAME.equals(name)) {

	    mCurrentError = new CustomizationError();
	    mCurrentError.setName(attributes.getValue(ERROR_NAME_ATTRIBUTE));
	    // The type falls back to the raw attribute value when the bundle has no entry for it.
	    mCurrentError.setType(getErrorsLocalizationHelper()
		    .getLocalizedErrorType(
			    attributes.getValue(ERROR_SET_TYPE_ATTRIBUTE)));
	    mCurrentError.setPath(attributes.getValue(ERROR_SET_PATH_ATTRIBUTE));
	    mCurrentError.setCorrection(attributes
		    .getValue(ERROR_SET_CORRECTION_ATTRIBUTE));

	    // The appname attribute supplies the message key, and the sub2 and sub3 attributes fill
	    // its placeholders.
	    String localizedDescription = getErrorsLocalizationHelper()
		    .parseAndLocalizeMessage(attributes,
			    ERROR_SET_APPNAME_ATTRIBUTE);
	    mCurrentError.setLocalizedDescription(localizedDescription);
	}

    }

    @Override
    public void characters(char[] ch, int start, int length)
	    throws SAXException {
	// SAX may split one text node over several calls, so each chunk is appended to the description
	// rather than replacing it, and the first chunk starts from an empty string instead of null.
	String value = new java.lang.String(ch, start, length);
	if (mCurrentError != null) {
	    String description = mCurrentError.getDescription();
	    mCurrentError.setDescription((description == null ? "" : description)
		    + value);
	}

    }

    @Override
    public void endElement(String uri, String localName, String name)
	    throws SAXException {

	// Each closing tag attaches the finished object to its parent and clears the field, so an
	// error is added to the data set that was opened before it.
	if (DATA_SET_TAG_NAME.equals(name)) {
	    mDataErrors.getDataSets().add(mErrorDataSet);
	    mErrorDataSet = null;

	} else if (ERROR_TAG_NAME.equals(name)) {
	    mErrorDataSet.getErrors().add(mCurrentError);
	    mCurrentError = null;
	}

    }

    @Override
    public void endDocument() throws SAXException {
	// The reported type is the first non-null type among the data sets, and only data sets with at
	// least one error are named; with set A holding two errors and set B none, names holds only A.
	String type = null;
	List<String> names = new ArrayList<String>();
	for (ErrorDataSet currentEds : mDataErrors.getDataSets()) {
	    if (type == null) {
		type = currentEds.getType();
	    }
	    if (currentEds.getErrors().size() > 0) {
		names.add(currentEds.getName());
	    }
	}
	setLocalizedErrorMessage(getErrorsLocalizationHelper()
		.getLocalizedCustomizationMessage(type, names));

    }

    /**
     * One DataSet element: its name and type attributes and the errors read inside it; the list
     * starts empty so errors can be appended and counted without a null check.
     */
    public static class ErrorDataSet {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/CustomizationErrorsParser.java#2 $$Change: 768601 $";
	private String mName;
	private String mType;
	private List<CustomizationError> mErrors = new ArrayList<CustomizationError>();

	public String getName() {
	    return mName;
	}

	public void setName(String pName) {
	    mName = pName;
	}

	public String getType() {
	    return mType;
	}

	public void setType(String pType) {
	    mType = pType;
	}

	public List<CustomizationError> getErrors() {
	    return mErrors;
	}

	public void setErrors(List<CustomizationError> pErrors) {
	    mErrors = pErrors;
	}

    }

    /**
     * One error element; description holds the raw element text, while type and
     * localizedDescription hold values taken from the message bundle.
     */
    public static class CustomizationError {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/CustomizationErrorsParser.java#2 $$Change: 768601 $";
	private String mName;
	private String mType;
	private String mPath;
	private String mDescription;
	private String mCorrection;
	private String mLocalizedDescription;

	public String getName() {
	    return mName;
	}

	public void setName(String pName) {
	    mName = pName;
	}

	public String getType() {
	    return mType;
	}

	public void setType(String pType) {
	    mType = pType;
	}

	public String getPath() {
	    return mPath;
	}

	public void setPath(String pPath) {
	    mPath = pPath;
	}

	public String getDescription() {
	    return mDescription;
	}

	public void setDescription(String pDescription) {
	    mDescription = pDescription;
	}

	public String getCorrection() {
	    return mCorrection;
	}

	public void setCorrection(String pCorrection) {
	    mCorrection = pCorrection;
	}

	public String getLocalizedDescription() {
	    return mLocalizedDescription;
	}

	public void setLocalizedDescription(String pLocalizedDescription) {
	    mLocalizedDescription = pLocalizedDescription;
	}

    }

    /**
     * Root of the result tree, holding the data sets in document order.
     */
    public static class DataErrors {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/CustomizationErrorsParser.java#2 $$Change: 768601 $";
	private List<ErrorDataSet> dataSets = new ArrayList<ErrorDataSet>();

	public List<ErrorDataSet> getDataSets() {
	    return dataSets;
	}

	public void setDataSets(List<ErrorDataSet> pDataSets) {
	    dataSets = pDataSets;
	}

    }

}
