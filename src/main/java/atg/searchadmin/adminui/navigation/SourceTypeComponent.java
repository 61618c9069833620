package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.searchadmin.adminui.validator.Validator;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.searchadmin.utils.LocalizationHelper;
import atg.servlet.ServletUtil;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.Form;
import org.apache.commons.validator.FormSet;
import org.apache.commons.validator.ValidatorResources;
import org.xml.sax.SAXException;

/**
 *
 * This nucleus component keeps the information related to a type of source, which includes its name,
 * ID, settings page and settings page context.
 * 
 */
public class SourceTypeComponent
extends GenericService {

    //-------------------------------------
    // Constants
    //-------------------------------------

    /** Class version string. */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypeComponent.java#2 $$Change: 768601 $";


    //-------------------------------------
    // Property: id
    //-------------------------------------
    private String mId;

    public String getId ()
    { return mId; }

    public void setId (String pId)
    { mId = pId; }

    //-------------------------------------
    // Property: nameKey
    //-------------------------------------
    private String mNameKey;

    public String getNameKey ()
    { return mNameKey; }

    public void setNameKey (String pNameKey)
    { mNameKey = pNameKey; }

    //-------------------------------------
    // Property: name
    //-------------------------------------

    /**
     * Returns the localized name of the source type, or its ID if no message is found.
     */
    public String getName ()
    {
        ServletUtil.getCurrentRequest();

        String mName;
        try {
            // The message key comes from nameKey and is resolved in the current user's locale.
            // When no message exists, the source type ID is returned instead.
            mName = getResources().getMessageFromBundle(LocalizationHelper.getInstance().getUserLocale(), getNameKey(), new Object[0]);
        } catch (MissingResourceException e) {
            mName = getId();
        }
        return mName;
    }

    //-------------------------------------
    // Property: settingsPage
    //-------------------------------------
    private String mSettingsPage;

    public String getSettingsPage ()
    { return mSettingsPage; }

    public void setSettingsPage (String pSettingsPage)
    { mSettingsPage = pSettingsPage; }

    //-------------------------------------
    // Property: settingsPageContext
    //-------------------------------------
    private String mSettingsPageContext;

    public String getSettingsPageContext ()
    { return mSettingsPageContext; }

    public void setSettingsPageContext (String pSettingsPageContext)
    { mSettingsPageContext = pSettingsPageContext; }

    //-------------------------------------
    // Property: validatorDefinitionFile
    //-------------------------------------

    private XMLFile mValidatorDefinitionFile;

    public XMLFile getValidatorDefinitionFile() {
        return mValidatorDefinitionFile;
    }

    public void setValidatorDefinitionFile(XMLFile pValidatorDefinitionFile) {
        mValidatorDefinitionFile = pValidatorDefinitionFile;
    }

    //-------------------------------------
    // Property: validator
    //-------------------------------------
    private Validator mValidator;

    public Validator getValidator() {
        return mValidator;
    }

    public void setValidator (Validator pValidator) {
        mValidator = pValidator;
    }

    //-------------------------------------
    // Property: resources
    //-------------------------------------

    private MessagesResourcesConfigurator mResources;
    
    public MessagesResourcesConfigurator getResources() {
        return mResources;
    }

    public void setResources (MessagesResourcesConfigurator pResources) {
        mResources = pResources;
    }

    //-------------------------------------
    // Property: settingsPath
    //-------------------------------------
    private String mSettingsPath;

    public String getSettingsPath ()
    { return mSettingsPath; }

    public void setSettingsPath (String pSettingsPath)
    { mSettingsPath = pSettingsPath; }

    //-------------------------------------
    // Property: defaultContentItemType
    //-------------------------------------
    private String mDefaultContentItemType;

    public String getDefaultContentItemType ()
    { return mDefaultContentItemType; }

    public void setDefaultContentItemType (String pDefaultContentItemType)
    { mDefaultContentItemType = pDefaultContentItemType; }

    //-------------------------------------
    // Method: doStartService()
    //-------------------------------------

    /**
     * Merges the forms of the validator definition file into the validator's resources.
     */
    @Override
    public void doStartService() throws ServiceException {
        Validator validator = getValidator();
        XMLFile validatorDefinition = getValidatorDefinitionFile();

        // Merging happens only when both a validator and a definition file are set. Parse and read
        // errors are logged, and the service still starts.
        if (validator != null && validatorDefinition != null) {
            try {
                // The definition file is parsed into its own resources, and its fields are then
                // copied into the validator's existing resources.
                MergeValidatorResources merge =
                    new MergeValidatorResources(validatorDefinition.getAsStream());
                merge.mergeWith(validator.getResources());
            } catch (IOException e) {
                logError(e);
            } catch (SAXException e) {
                logError(e);
            } catch (XMLFileException e) {
                logError(e);
            }

        }

    }

    /**
     * This interface is a container component which allows getting/setting
     * source settings data. If the source type needs to manage the set of data,
     * it should provide a new component ( or make this bean implement the data interface).
     * 
     * This interface contains of 3 main methods:
     *  init - initialize new source settings. Should load default values from some storage
     *  load - load the values from source settings file. Return a list of duplicate keys if any
     *  save - save current values to the source settings file.
     */
    public interface SourceSettings {
        
        /** Class version string. */
        public static final String CLASS_VERSION =
            "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypeComponent.java#2 $$Change: 768601 $";

        /**
         * Return parent SourceType.
         */
        SourceTypeComponent getSourceTypeComponent();
        
        /**
         * Return adapter class name, provided by source settings.
         * This class should be a concrete one.
         */
        String getAdapterClassName();
        
        /**
         * Return source name, provided by source settings
         * 
         * @return  source name
         */
        String getSourceName();
        
        /**
         * Reset all current properties to their default values and
         * store them at the storage. This method might be used to
         * reinitialize source properties.
         */
        void init();

        /**
         * Load the source settings from the provided file.
         * 
         * @param pProperties properties, which are loaded to update the data object
         * @return  List of any duplicate keys (use for applying default values only for the new keys)
         */
        Set<String> load(Properties pProperties );
        
        /**
         * Save current source settings into the specified Properties storage.
         * 
         * @param pProperties properties storage, which are updated with current source settings data
         */
        void save(Properties pProperties);

        String getSourceLocation();
    }

    /**
     * Subclassed to reach ValidatorResources' protected form sets and default form set, which the
     * merge reads from the parsed file.
     */
    private static class MergeValidatorResources extends ValidatorResources {
        
        public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/SourceTypeComponent.java#2 $$Change: 768601 $";

        /**
         * ValidatorResources is serializable, so the subclass declares its own version ID.
         */
        private static final long serialVersionUID = 6952065539436574811L;

        public MergeValidatorResources(InputStream pInputStream)
        throws IOException, SAXException {
            super(pInputStream);
        }

        /**
         * Locale-specific form sets are merged first, then the default form set. The default set
         * is held apart from getFormSets(), so it must be merged separately.
         */
        public void mergeWith( ValidatorResources pResources ) {
            for( FormSet set: getFormSets().values() ) {
                mergeSetWith( set, pResources );
            }
            mergeSetWith( defaultFormSet, pResources );
        }

        private void mergeSetWith( FormSet pSet, ValidatorResources pResources ) {
            for( Form form: pSet.getForms().values() ) {
                // The target form is looked up with the same language, country, variant and form
                // name as the source set.
                Form formForMerging = pResources.getForm(
                    pSet.getLanguage(),
                    pSet.getCountry(),
                    pSet.getVariant(),
                    form.getName() );

                // Forms that the target validator does not already have are skipped. Only fields
                // are added, and no new forms are created.
                if ( formForMerging != null ) {
                    for( Field f: form.getFields() ) {
                        formForMerging.addField(f);
                    }
                }
            }
        }
        
    }
    
}
