package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.utils.LocalizationHelper;
import atg.searchadmin.workbenchui.util.SAOResourceBundle;
import atg.searchadmin.workbenchui.util.TPOResourceBundle;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to set the TPO resource bundle that will be used as the 
 * localization context by JSP pages.
 * 
 */
public class SetTPOResourceBundleTag extends TagSupport {
    
    //-----------------------------------------------
    /**
	 * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/SetTPOResourceBundleTag.java#2 $$Change: 768601 $";

    /**
     * The name of the main resource bundle of the web application.
     */
    private static final String WEB_APP_RESOURCES_NAME = "atg.searchadmin.WebAppResources";

    //-----------------------------------------------
    // member variables
    //-----------------------------------------------
    private String mVar;
    /**
     * False by default, which selects the TPO wrapper.
     */
    private boolean mUseSAO;
    
    //-----------------------------------------------
    // methods
    //-----------------------------------------------
    /**
     * Set the name of the variable to store the TPO localization context.
     * 
     * @param pVar The name of the variable
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }
    
    /**
     * Set useSAO flag.
     *  
     * @param pUseSAO SAO flag
     */
    public void setUseSAO(boolean pUseSAO) {
        mUseSAO = pUseSAO;
    }

    /**
     * Set the new TPO localization context.
     * 
     * @return EVAL_PAGE
     * @exception JspException if a JSP exception has occurred
     */
    public int doEndTag() throws JspException {
        // The same user locale chooses the bundle and goes into the localization context, so
        // message lookup and formatting use one locale.
        Locale locale = LocalizationHelper.getInstance().getUserLocale();
        // The bundle is loaded through the current thread's context class loader rather than this
        // class's own loader.
        pageContext.setAttribute(mVar, new LocalizationContext(getBundle(locale, 
                                                                         Thread.currentThread().getContextClassLoader()), 
                                                               locale));
        return EVAL_PAGE;
    }
    
    /**
     * Creates a {@link ResourceBundle} for specified {@link Locale} and {@link ClassLoader}.
     * 
     * @param pLocale Locale for which resource bundle is retrieved
     * @param pLoader {@link ClassLoader} to retrieve resource bundle from
     * 
     * @return A {@link ResourceBundle}
     */
    private ResourceBundle getBundle(Locale pLocale, ClassLoader pLoader) {
        // ResourceBundle.getBundle throws MissingResourceException when no bundle with this name
        // can be found for the locale or its fallbacks. Either wrapper sits over the same main
        // bundle; mUseSAO only decides which one.
        ResourceBundle mainBundle = ResourceBundle.getBundle(WEB_APP_RESOURCES_NAME, pLocale, pLoader);
        return mUseSAO ? new SAOResourceBundle(mainBundle) : new TPOResourceBundle(mainBundle);
    }
}
