/*
 * Stores a display location for a content source in a page attribute when the tag ends. The value
 * starts as the adapter's name. If the adapter's extra configuration text parses into properties
 * with a non-empty Type, the tag resolves that type's settings component through the current
 * request, loads the properties into it and uses its source location instead. Any exception along
 * that path is logged at debug level and the name is kept. Nothing is stored when no content
 * source was set.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.searchadmin.adminui.navigation.SourceTypeComponent;
import atg.searchadmin.adminui.navigation.SourceTypesComponent;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ExtraConfig;
import atg.searchadmin.utils.ExtraConfigUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The implementation of tag that will be used on the UI, while want to show
 * the location of the ContentSource.
 */

public class GetContentLocationTag extends TagSupport {

  // class version string
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetContentLocationTag.java#2 $$Change: 768601 $";

  private static final long serialVersionUID = -6814861827108793042L;

  /**
   * Nucleus path resolved on each call to find the registry that maps a Type value to its
   * source-type settings.
   */
  private static final String SOURCE_TYPES_COMPONENT_PATH = "/atg/searchadmin/adminui/navigation/SourceTypesComponent"; //$NON-NLS-1$

  private ContentSource mContentSource;

  private String mVar;

  public void setContentSource(ContentSource pContentSource) {
    mContentSource = pContentSource;
  }

  public void setVar(String pVar) {
    mVar = pVar;
  }

  @Override
  public int doEndTag() throws JspException {
    // With no content source the page attribute is left untouched rather than cleared.
    if (mContentSource != null) {
      ContentSourceAdapter csa = mContentSource.getContentSourceAdapter();
      // The default result, kept when the configuration is empty, has no Type, there is no current
      // request, or any step below throws.
      String location = csa.getName();
      try {
        ExtraConfig extraConfig = csa.getExtraConfig();
        if (csa != null) {
          String extraConfigStr = extraConfig.getConfiguration();
          if (!StringUtils.isEmpty(extraConfigStr)) {
            // The stored configuration text becomes Properties so that the same entries can be
            // loaded into the type-specific settings bean.
            Properties propSource = ExtraConfigUtils
                .propertiesFromString(extraConfigStr);
            String type = propSource
                .getProperty("Type"); //$NON-NLS-1$
            if (!StringUtils.isEmpty(type)) {
              // Component resolution needs the current request; when there is none, the adapter
              // name stays.
              DynamoHttpServletRequest req = ServletUtil.getCurrentRequest();
              if (req != null) {
                SourceTypesComponent sourceTypesComponent = (SourceTypesComponent) req
                    .resolveName(SOURCE_TYPES_COMPONENT_PATH);
                // The settings path comes from the source type registered under the Type id; if
                // this lookup throws, the catch below keeps the adapter name.
                SourceTypeComponent.SourceSettings settings = (SourceTypeComponent.SourceSettings) req
                    .resolveName(sourceTypesComponent.getSourceTypeById(type)
                        .getSettingsPath());
                // Loading the properties first lets getSourceLocation build the location from this
                // source's own settings.
                settings.load(propSource);
                location = settings.getSourceLocation();
              }
            }
          }
        }
      } catch (Exception e) {
        // Failures never reach the page; they are only logged, and only when debug logging is on.
        if (TagManager.getInstance().isLoggingDebug()) {
          TagManager
              .getInstance()
              .logDebug(
                  "GetContentLocationTag throws an exception, so content source adapter name will be used",
                  e);
        }
      }
      pageContext.setAttribute(mVar, location);
    }
    // EVAL_PAGE lets the rest of the JSP page continue to render.
    return EVAL_PAGE;
  }

}
