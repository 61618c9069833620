/*
 * Lists the customization adapter names configured for one language and publishes them as beans in
 * a page attribute. doEndTag looks up the language configuration service in Nucleus and reads its
 * map from language id to a list of adapter names. Each name is wrapped in a
 * CustomizationsAdapterBean whose selected flag keeps its default of false. If the service lookup
 * fails, the tag logs the failure and returns without setting the attribute. A language with no
 * entry in the map yields an empty collection.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.atgsearchengine.LanguageConfigurationService;
import atg.searchadmin.nucleus.NucleusComponents;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Retrieves customization adapters for language with id <code>LanguageId</code>.
 */

public class GetCustomizationsAdaptersTag
  extends TagSupport {

  // class version string
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsAdaptersTag.java#2 $$Change: 768601 $";

  private String mProjectId;

  private String mLanguageId;

  private String mVar;

  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  public void setLanguageId(String pLanguageId) {
    mLanguageId = pLanguageId;
  }

  public void setVar(String pVar) {
    mVar = pVar;
  }

  /**
   * The simple class which represents a customization adapter.
   */
  public class CustomizationsAdapterBean {

    // class version string
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetCustomizationsAdaptersTag.java#2 $$Change: 768601 $";

    /**
     * Adapter name exactly as it appears in the language adapters map.
     */
    private String mAdaptor;

    /**
     * doEndTag never sets this, so beans it creates report false.
     */
    private boolean mSelected;

    /**
     * @return the Adaptor
     */
    public String getAdaptor() {
      return mAdaptor;
    }

    /**
     * @param pAdaptor
     *          the Adaptor to set
     */
    public void setAdaptor(String pAdaptor) {
      this.mAdaptor = pAdaptor;
    }

    /**
     * @return the mSelected
     */
    public boolean isSelected() {
      return mSelected;
    }

    /**
     * @param pSelected
     *          the mSelected to set
     */
    public void setSelected(boolean pSelected) {
      this.mSelected = pSelected;
    }
  }

  @Override
  public int doEndTag()
    throws JspException {
    LanguageConfigurationService languageService;
    try {
      // A failed lookup ends the tag early, so mVar receives no new value on this call.
      languageService = (LanguageConfigurationService) NucleusComponents
        .lookup("dynamo:/atg/searchadmin/atgsearchengine/LanguageConfigurationService"); //$NON-NLS-1$
    } catch (NamingException e) {
      if (TagManager.getInstance().isLoggingWarning()) {
        TagManager.getInstance().logWarning(
          "NucleusComponent LanguageConfigurationService can not be found.",
          e);
      }
      if (TagManager.getInstance().isLoggingTrace()) {
        TagManager.getInstance().logTrace(e);
      }
      return EVAL_PAGE;
    }
    // The collection is stored even when empty, so after a successful lookup the page always gets
    // a value.
    Collection custAdaptors = new ArrayList();
    Map map = languageService.getLanguageAdaptersMap();
    // Each map value is cast to a List of String adapter names; any other element type fails at
    // the casts below.
    List adaptors = (List) map.get(mLanguageId);
    if (adaptors != null) {
      // Keeps the order in which the service lists the adapters.
      for (int i = 0; i < adaptors.size(); i++) {
        CustomizationsAdapterBean bean = new CustomizationsAdapterBean();
        bean.setAdaptor((String) adaptors.get(i));
        custAdaptors.add(bean);
      }
    }
    pageContext.setAttribute(mVar, custAdaptors);
    return EVAL_PAGE;
  }
}
