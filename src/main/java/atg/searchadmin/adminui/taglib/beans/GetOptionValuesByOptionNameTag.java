package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TextProcessingOptionsService;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag assigns specified Text Processing option's values to Page Context
 * <p>
 * It looks up the specified text processing option bean in the specified text processing options set bean or in
 * text processing options in case of set bean is not specified
 * and after that assigns specified by {@code mVar} property attribute (in page context)
 * with what values of specified option are set.
 * </p>
 * <p>
 * If no text processing options set bean is provided, the default values of the option are assigned.
 * </p>
 * <p>
 * For parameters - see property doc
 *
 */
public class GetOptionValuesByOptionNameTag extends TagSupport {
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetOptionValuesByOptionNameTag.java#2 $$Change: 768601 $";

	private String mVar;
	private String mOptionName;
	private TextProcessingOptionsSet mTextProcessingOptionsSet;

	/**
	 * Texts Processing Options Set bean in Context Value of this tag
	 *
	 * @param textProcessingOptionsSet Texts Processing Options Set bean in Context Value of this tag
	 */
	public void setTextProcessingOptionsSet(TextProcessingOptionsSet textProcessingOptionsSet) {
		mTextProcessingOptionsSet = textProcessingOptionsSet;
	}
	
	/**
	 * Text Processing option name to fetch an option in text processing options
	 *
	 * @param optionName Text Processing option name to fetch an option in text processing options
	 */
	public void setOptionName(String optionName) {
		mOptionName = optionName;
	}
	
	/**
	 * Name of variable in page context to assign values (array of text processing options bean {@code values} property) into
	 *
	 * @param var Name of variable in page context to assign values (array of text processing options bean {@code values} property) into
	 */
	public void setVar(String var) {
		mVar = var;
	}

	/**
	 * Process specification as described in class Javadoc
	 * {@inheritDoc}
	 */
	public int doEndTag() throws JspException {
		String[] result = null;
		// When a set is given, only its own option map is consulted; a missing option leaves
		// result null and the service defaults are not used as a fallback.
		if( mTextProcessingOptionsSet != null ){
			TextProcessingOptionBase textProcessingOptionBase =
				(TextProcessingOptionBase) mTextProcessingOptionsSet.getOptions().get(mOptionName);
			if( textProcessingOptionBase != null ){
				result = textProcessingOptionBase.getValues();
			}
		} else {
			TextProcessingOptionsService tpoService =
				CustomizationsServiceFactory.getInstance().getTextProcessingOptionsService();
			List<TextProcessingOption> options = tpoService.getOptions();
			// There is no break, so if several options share the name, the last one's defaults
			// win. No match leaves result null.
			for (TextProcessingOption option : options) {
				if (option.getName().equals(mOptionName)) {
					result = option.getDefaultValues();
				}
			}
		}
			
		// A null result removes any page-scope attribute named mVar, as PageContext.setAttribute
		// defines, so EL reads it as null.
		pageContext.setAttribute(mVar, result);
		
		return EVAL_PAGE;
	}

}
