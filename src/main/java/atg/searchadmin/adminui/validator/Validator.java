package atg.searchadmin.adminui.validator;

import atg.core.util.StringUtils;
import atg.droplet.GenericFormHandler;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.searchadmin.utils.LocalizationHelper;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.validator.Arg;
import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorException;
import org.apache.commons.validator.ValidatorResources;
import org.apache.commons.validator.ValidatorResults;
import org.xml.sax.SAXException;

/**
 * Nucleus service that facilitates validation.
 * This class stores the validation definition file
 * and Resource Bundle with validation messages.
 * 
 * Used as a bridge between HTML form and validation framework.
 * 
 *
 */
public class Validator extends GenericService {
	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/validator/Validator.java#2 $$Change: 768601 $";

	private static final String LOCALIZATION_HELPER_ARG_PREFIX = "atg.searchadmin.utils.LocalizationHelper.";
	
	/**
	 * Built from the definition file in doStartService and null until the service has started, so
	 * validate and validateField need a started service unless setResources was called.
	 */
	private ValidatorResources mResources;

	private XMLFile mDefinitionFile;

	private MessageResources mMessageResources;
	
	/**
	 * Passed unchanged into every ValidationContext; it is null when the property is not
	 * configured.
	 */
	private String mMaxLengthEncoding;
	
	
	/**
	 * Returns validation definition file.
	 * @return definition file
	 */
	public XMLFile getDefinitionFile () {
		return mDefinitionFile;
	}

	/**
	 * Returns encoding for property 'mLength'(maxLength) of fields.
	 * @return encoding
	 */
	public String getMaxLengthEncoding() {
		return mMaxLengthEncoding;
	}

	/**
	 * Sets encoding for property 'mLength'(maxLength) of fields.
	 * @param pMaxLengthEncoding encoding for property 'mLength'.
	 */
	public void setMaxLengthEncoding(String pMaxLengthEncoding) {
		mMaxLengthEncoding = pMaxLengthEncoding;
	}
	
	/**
	 * Constructs an error message based on <code>Field</code>,
	 * <code>ValidatorAction</code> and arguments.
	 * 
	 * Despite this method allows to user to reference
	 * {@link LocalizationHelper}'s parameters
	 * in order that user does not worry about it.
	 * 
	 * User can use value <code>atg.searchadmin.utils.LocalizationHelper.parameterName</code>
	 * for a position of the argument.
	 * 
	 * Supported parameters are:
	 * 
	 * <ul>
	 * 	   <li>{@link LocalizationHelper#getDatePattern()}
	 *     <li>{@link LocalizationHelper#getTimePattern()}
	 *     <li>{@link LocalizationHelper#getTimeWithSecondsPattern()}
	 *     <li>{@link LocalizationHelper#getDateTimePattern()}
	 *     <li>{@link LocalizationHelper#getDateTimeWithSecondsPattern()}
	 * </ul>
	 * 
	 * @param pField Field within <code>Form</code> associated with error.
	 * @param pAction Action used to validate a throw item within the form.
	 * @param pLocale Locale used to select language.
	 * @param pMessage Error message to use.Leave blank or null to use
	 * field or action message.
	 * @param pAdditionalArgs Optional additional dynami arguments.
	 * @return String of error the message for the field.
	 */
	public String getMessage (Field pField, ValidatorAction pAction, Locale pLocale,
			String pMessage, Arg... pAdditionalArgs) {
		// The message key is chosen in order: pMessage, then the field's message for this action,
		// then the action's default. An empty string counts as absent at each step.
		String actionName = pAction.getName();
		// Key-resolved arguments and the final message both come from the bundle for pLocale.
		ResourceBundle resourceBundle = getMessageResources().getResourceBundle(pLocale);
		// Retrieve the message to use.
		String msg = pMessage;
		if (StringUtils.isEmpty(msg)) {
			msg = pField.getMsg(actionName);
			if (StringUtils.isEmpty(msg)) {
				// No user provided value so use what we find in the
				// configuration.
				msg = pAction.getMsg();
			}
		}
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and the loop
		// below may grow it.
		List<Arg> args = new ArrayList<Arg>(Arrays.asList(pField.getArgs(actionName)));
		// Insert the additional arguments in order.
		if(pAdditionalArgs != null) {
			for(Arg arg : pAdditionalArgs) {
				// A non-negative position overwrites that slot, padding with null as needed.
				// Example: with two field args, an extra arg at position 4 leaves slots 2 and 3
				// null and fills slot 4. A negative position appends after all existing slots.
				if(arg.getPosition() >= 0) {
					for(int i = args.size(); i <= arg.getPosition(); i++) {
						args.add(null); // grow to required size
					}
					args.set(arg.getPosition(), arg);
				} else {
					args.add(arg);
				}
			}
		}
		// Get the parameters for the message's replacement arguments.
		Object[] resParams = new Object[args.size()];
		for (int i = 0; i < args.size(); i++) {
			Arg arg = args.get(i);
			// Null slots from padding stay null in resParams.
			if(arg != null) {
				// If the parameter is to be treated as a resource-bundle key,
				// resolve it against the resource bundle. Otherwise, use
				// it as is.
				String fieldName; 
				if (arg.isResource()) {
					// A missing key makes ResourceBundle.getString throw MissingResourceException,
					// which is not caught here.
					fieldName = resourceBundle.getString(arg.getKey());
				} else {
					fieldName = arg.getKey();
					// A key with the prefix but an unknown suffix falls through and is used as
					// literal text, prefix included.
					if(fieldName.startsWith(LOCALIZATION_HELPER_ARG_PREFIX)) {
						String lhf = fieldName.substring(LOCALIZATION_HELPER_ARG_PREFIX.length());
						if("datePattern".equals(lhf)) {
							fieldName = LocalizationHelper.getInstance().getDatePattern();
						} else if("timePattern".equals(lhf)) {
							fieldName = LocalizationHelper.getInstance().getTimePattern();
						} else if("timeWithSecondsPattern".equals(lhf)) {
							fieldName = LocalizationHelper.getInstance().getTimeWithSecondsPattern();
						} else if("dateTimePattern".equals(lhf)) {
							fieldName = LocalizationHelper.getInstance().getDateTimePattern();
						} else if("dateTimeWithSecondsPattern".equals(lhf)) {
							fieldName = LocalizationHelper.getInstance().getDateTimeWithSecondsPattern();
						}
					} 
				}
				resParams[i] = fieldName; 
			}
		}
		// Get the formatted message from the resource bundle.
		return getMessageResources().getMessageFromBundle(
			pLocale, msg, resParams);
	}
	

	/**
	 * Returns message resources.
	 * @return message resources
	 */
	public MessageResources getMessageResources() {
		return mMessageResources;
	}

	/**
	 * Returns validation resources.
	 * @return validation resources
	 */
	public ValidatorResources getResources() {
		return mResources;
	}

	/**
	 * Sets definition file.
	 * @param pDefinitionFile definition file
	 */
	public void setDefinitionFile(XMLFile pDefinitionFile) {
		this.mDefinitionFile = pDefinitionFile;
	}

	/**
	 * Sets message resources.
	 * @param pMessageResources message resources
	 */
	public void setMessageResources(MessageResources pMessageResources) {
		this.mMessageResources = pMessageResources;
	}

	/**
	 * Sets Validator resources.
	 * @param pResources resources to set
	 */
	public void setResources(ValidatorResources pResources) {
		this.mResources = pResources;
	}

	/**
	 * Facilitates validation. Used when whole form should be validated.
	 * @param pBean the bean to validate
	 * @param pLocale the locale to validate under
	 * @param pResourceBundle the resource bundle to use for I18N
	 * @param pMessages messages to add errors
	 * @return results of validation
	 * @throws ValidatorException if something goes wrong
	 */
	public ValidatorResults validate(GenericFormHandler pBean, Locale pLocale, 
			ResourceBundle pResourceBundle, Messages pMessages) throws ValidatorException {
		// The form is looked up by the bean's Nucleus name, so the definition file must name the
		// form after the component.
		org.apache.commons.validator.Validator validator 
			= new org.apache.commons.validator.Validator(getResources(),
					pBean.getName());

		// Registered under the fully qualified class name. commons-validator hands a parameter to
		// a validation method when the method-params in the definition list that same class name.
		validator.setParameter(
				ValidationContext.class.getName(),
				new ValidationContext(pBean, pLocale, pMessages, mMaxLengthEncoding));
		return validator.validate();
	}

	/**
	 * Facilitates validation of the single field. Used when only field
	 * should be validated.
	 * @param pBean the bean to validate
	 * @param pVar the variable of the field to validate
	 * @param pLocale the locale to validate under
	 * @param pResourceBundle the resource bundle to use for I18N
	 * @param pMessages messages to add errors
	 * @return results of validation
	 * @throws ValidatorException if something goes wrong
	 */
	public ValidatorResults validateField(GenericFormHandler pBean, String pVar, Locale pLocale, 
			ResourceBundle pResourceBundle, Messages pMessages) throws ValidatorException {
		// The three-argument constructor limits validation to the field pVar within the form.
		org.apache.commons.validator.Validator validator 
			= new org.apache.commons.validator.Validator(getResources(),
					pBean.getName(), pVar);

		validator.setParameter(
				ValidationContext.class.getName(),
				new ValidationContext(pBean, pLocale, pMessages, mMaxLengthEncoding));
		return validator.validate();
	}

	/**
	 * Overrides {@link GenericService#doStartService()}.
	 * Initializes bridge between validation framework and HTML form.
	 * @throws ServiceException if something goes wrong
	 */
	@Override
	public void doStartService() throws ServiceException {
		try {
			XMLFile.XMLFileOptions options = new XMLFile.XMLFileOptions();
			options.setUseClassLoaderURL(true);
			// The definition is parsed only here, so later edits to the file are not seen until
			// the service restarts or setResources is called.
			setResources(
					new ValidatorResources(
							getDefinitionFile().getAsStream(options)
					));
		} catch (SAXException e) {
			// Each failure is logged and rethrown so the service fails to start instead of running
			// without resources.
			logError(e);
			throw new ServiceException(e);
		} catch (IOException e) {
			logError(e);
			throw new ServiceException(e);
		} catch (XMLFileException e) {
			logError(e);
			throw new ServiceException(e);
		}
		
	}
	
	
}
