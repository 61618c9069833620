package atg.searchadmin.adminui.util;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.sort.ComparatorFactory;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.nucleus.NucleusComponents;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import javax.naming.NamingException;
import javax.servlet.jsp.PageContext;

/**
 * This singleton is used by custom tags as a central service point to look up 
 * Nucleus components.
 * 
 */
@SuppressWarnings("nls")
public class TagManager extends GenericService {

  /**
   * The revision number of this class.
   */
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/TagManager.java#2 $$Change: 768601 $";
  
  /** Component path. */
  protected static final String NUCLEUS_PATH = "dynamo:/atg/searchadmin/adminui/util/TagManager";

  /** path to the {@link Messages} Component */
  private static final String MESSAGES_RESOURCES_NUCLEUS_PATH = "/atg/searchadmin/adminui/validator/Messages";

  /** path to the {@link CustomizationTypeComponent} Component */
  private static final String PATH_CUSTOMIZATION_TYPE_COMPONENT = "/atg/searchadmin/adminui/navigation/CustomizationTypeComponent";

  /** path to the active search project component */
  private static final String ACTIVE_SEARCH_PROJECT_BEAN_PATH = "/atg/searchadmin/workbenchui/beans/ActiveSearchProject";
  
  /** path to {@link ComparatorFactory} */
  private static final String COMPARATOR_FACTORY_PATH = "/atg/searchadmin/adminui/sort/ComparatorFactory";
  
  /**
   * Returns this singleton.
   * 
   * @return the singleton.
   */

  public static TagManager getInstance() {
    // The component is looked up again on every call rather than held in a field, so each call
    // pays for a Nucleus lookup.
    try {
      return (TagManager) NucleusComponents
          .lookup(NUCLEUS_PATH);
    } catch (NamingException exc) {
      // A failed lookup becomes an unchecked ContainerRuntimeException whose message names only
      // the path, so callers need no throws clause.
      throw new ContainerRuntimeException("Unable to lookup "
          + NUCLEUS_PATH);
    }
  }
/**
 * Resolves a Nucleus component through the Dynamo request of the page.
 *
 * @param pContext the page context
 * @param pName the Nucleus path of the component
 * @return the component, or null if there is no Dynamo request
 */
  public static Object resolveName(PageContext pContext, String pName){
    // Outside a Dynamo request this is null, and then this method and every getter below return
    // null instead of throwing.
    DynamoHttpServletRequest req = ServletUtil.getDynamoRequest (pContext.getRequest());
    return (req==null?null:req.resolveName(pName));
  }
  
  /**
   * May return null. The cast throws ClassCastException if the path resolves to a component of
   * another type, and the same holds for the three getters below.
   */
  public static Messages getMessages(final PageContext pageContext) {
    return (Messages) resolveName(pageContext, MESSAGES_RESOURCES_NUCLEUS_PATH);
  }

  public static CustomizationTypeComponent getCustomizationTypeComponent(final PageContext pageContext) {
    return (CustomizationTypeComponent) resolveName(pageContext, PATH_CUSTOMIZATION_TYPE_COMPONENT);
  }
  
  public static ActiveSearchProject getActiveSearchProjectBean(final PageContext pageContext) {
    return (ActiveSearchProject) resolveName(pageContext,ACTIVE_SEARCH_PROJECT_BEAN_PATH);
  }
  public static ComparatorFactory getComparatorFactory(final PageContext pageContext) {
    return (ComparatorFactory) resolveName(pageContext,COMPARATOR_FACTORY_PATH);
  }
}
