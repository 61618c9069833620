package atg.searchadmin.adminui.taglib.beans;

import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

/**
  * This tag performs the mechanics of constructing a list of 
  * {@link CustomizationItemBean customization items} that represent customization adaptors trying
  * to identify them using their id and name consisting of index name and adapter name.
  * <p></p>
  * <DL>
  *  <DT><B>Required Attributes</B></DT>
  *  <DD>
  *   <TABLE>
  *    <TBODY>
  *     <TR><TD><I>varItems</I></TD><TD><STRONG>String</STRONG></TD></TR>
  *     <TR><TD>The name of the page-scoped variable that will refer to the list
  *             of customization items.</TD></TR>
  *    </TBODY>
  *   </TABLE>
  *  </DD>
  * </DL>
  * <DL>
  *  <DT><B>Optional Attributes</B></DT>
  *  <DD>
  *   None
  *  </DD>
  * </DL>
  */


public class GetAdaptorsFacetTag extends TagSupport
{

  /**
   * CLASS VERSION
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/" +
    "classes/atg/searchadmin/adminui/taglib/beans/GetAdaptorsFacetTag.java#2 $$Change: 768601 $";


  /**
   * TagSupport is Serializable; keep this value fixed so serialized instances of this tag stay
   * compatible.
   */
  private static final long serialVersionUID = -6970824850405788724L;

//----------------------------------------
// Private Variables
//----------------------------------------
  private String mVarItems;

//----------------------------------------
// Properties
//----------------------------------------
  /**
   * @param pVarItems - The name of the page-scoped variable that will refer
   *                    to the list of customization items.
   */

  public void setVarItems(String pVarItems)
  {
    mVarItems = pVarItems;
  }


  //-------------------------------------
  /**
    * This tag iterates through customization adaptors and collects their id and name
    * consisting of index name and adapter name. The collected customization items
    * are put in the specified page-scoped variable.
    */

  public int doEndTag()
  {
    List<CustomizationItemBean> items = new ArrayList<CustomizationItemBean>();

    ContentService contentService = ServiceFactory.getInstance().getContentService();
    // Every content source adapter is checked. Only those backed by a customization adapter that
    // supports Refinement Configuration end up in the list.
    Iterator<ContentSourceAdapter> iter = contentService.getAdapters().iterator();
    while(iter.hasNext()){
      Collection<CustomizationType> types = null;
      ContentSourceAdapter csAdapter = iter.next();
      // Any exception for one adapter, including a null type collection, is logged and skips only
      // that adapter. The rest are still listed.
      try {
        CustomizationDataAdapter cda = contentService.getCustomizationAdapterFromContentSourceAdapter(csAdapter);
        if (cda != null) {
          types = cda.getSupportedCustomizationTypes();
          if(types.contains(CustomizationType.REFINEMENT_CONFIGURATION)) {

            // If it is a customization adapter
            // than it is add with the name and unique Id to the list

            CustomizationItemBean bean = new CustomizationItemBean();

            // The id is the content source adapter's id, so bean equality compares adapters.
            bean.setId(csAdapter.getId());

            GetProjectCustomizationsTag.fillAdapterName(bean, cda, csAdapter);

            // Auto-apply is copied from the customization adapter so the page can tell adapters
            // that apply across all projects.
            bean.setAutoApply(cda.isAutoApplyAll());

            GetProjectCustomizationsTag.fillAdapterLocation(bean, cda, csAdapter);

            if (!cda.isAutoApplyAll()){
              bean.setAvailable(true);
            }

            items.add(bean);

          }
        }

      } catch (Exception e) {
          if (TagManager.getInstance().isLoggingWarning()) {
              TagManager.getInstance()
                      .logWarning("Impossible to load customization adapter: " + contentService
                              .getAdapterPath(csAdapter));
          }
          if (TagManager.getInstance().isLoggingDebug()) {
              TagManager.getInstance().logDebug(e);
          }
      }
    }

    // Set even when no adapter qualifies, so the page always gets a list, possibly empty.
    pageContext.setAttribute(mVarItems, items);

    return EVAL_PAGE;
  }


  
}   // End of GetAdaptorsFacetTag
