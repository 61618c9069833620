/*
 * Reads an XML definition with SAX and fills the IndexReviewService's group list and name-keyed
 * element map. parse builds a non-validating, non-namespace-aware parser with external entities
 * turned off and passes itself as the handler. startElement creates a group or an element for each
 * matching start tag, and endElement clears the current group. Elements seen while a group is open
 * go both into the service's map and into that group's list, while elements outside any group go
 * only into the map. Each caught parse failure is logged through the service rather than thrown.
 */
package atg.searchadmin.audit;

import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads audit group and element definitions into an
 * IndexReviewService.
 */
public class AuditDataParser extends DefaultHandler {
	/**
	 * class version string
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/audit/AuditDataParser.java#2 $$Change: 768601 $";

	// Internal variables
	/**
	 * IndexReviewService
	 */
	private IndexReviewService mService;
	/**
	 * This is the group whose start tag was seen last and not yet closed, or null outside any
	 * group; startElement and endElement share it.
	 */
	private AuditGroup mGroup;

	/**
	 * These names are compared with the qualified name. Because the factory is not namespace
	 * aware, a prefixed tag such as x:group would not match.
	 */
	protected static final String GROUP_EL = "group";
	protected static final String ELEMENT_EL = "element";
	protected static final String ELEMENT_SET_EL = "elementSet";
	protected static final String NAME_ATTR = "name";
	protected static final String TYPE_ATTR = "type";
	protected static final String CLASS_ATTR = "class";

	// Constructor
	public AuditDataParser(IndexReviewService pService) {
		mService = pService;
	}

	// Methods
	/**
	 * Parses the given XML file; errors are logged through the service.
	 *
	 * @param pXML
	 */
	public void parse(XMLFile pXML) {
		try {
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			saxFactory.setNamespaceAware(false);
			saxFactory.setValidating(false);
			// Do not resolve external entities
			saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = saxFactory.newSAXParser();

			// With this object as the handler, the startElement and endElement callbacks run
			// during this call, before parse returns.
			saxParser.parse(new InputSource(pXML.getAsStream()), this);
		} catch (SAXException se) {
			mService.logError(se);
		} catch (IOException ioe) {
			mService.logError(ioe);
		} catch (ParserConfigurationException pce) {
			mService.logError(pce);
		} catch (XMLFileException e) {
			mService.logError(e);
		}
	}

	@Override
	public void startElement(String pUri, String pLocalName, String pQName,
			Attributes pAttributes) throws SAXException {
		// +---------
		// | Handle <group>
		if (GROUP_EL.equals(pQName)) {
			// A nested group start replaces mGroup. The outer group is not restored afterwards,
			// because the inner group's end tag sets mGroup to null.
			mGroup = new AuditGroup();
			mGroup.setName(pAttributes.getValue(NAME_ATTR));
			mGroup.setElements(new ArrayList<AuditElement>());
			// The group is registered with the service as soon as its start tag is seen, and its
			// list fills as later element tags arrive.
			mService.getGroups().add(mGroup);
		}
		// | Handle <element> and also <elementSet>
		// +---------
		else {
			AuditElement el = null;
			if (ELEMENT_EL.equals(pQName)) {
				el = new AuditElement();
			} else if (ELEMENT_SET_EL.equals(pQName)) {
				try {
					// The class attribute names the AuditElement subclass to create through its
					// no-argument constructor. Any failure, including a ClassCastException for
					// another type, is logged and leaves el null, so the tag is skipped.
					el = (AuditElement) Class.forName(
							pAttributes.getValue(CLASS_ATTR)).newInstance();
				} catch (Exception e) {
					mService.logError(e);
				}
			}

			if (el != null) {
				el.setName(pAttributes.getValue(NAME_ATTR));
				el.setType(pAttributes.getValue(TYPE_ATTR));
				// Entries are keyed by name, so a later element with the same name replaces the
				// earlier map entry while both stay in their group lists.
				mService.getElements().put(el.getName(), el);

				if (mGroup != null) {
					mGroup.getElements().add(el);
				}
			}
		}
	}

	@Override
	public void endElement(String pUri, String pLocalName, String pQName)
			throws SAXException {
		// +---------
		// | Handle </group>
		if (GROUP_EL.equals(pQName)) {
			mGroup = null;
		}
		// +---------
	}
}
