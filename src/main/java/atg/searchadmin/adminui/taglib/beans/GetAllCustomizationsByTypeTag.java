package atg.searchadmin.adminui.taglib.beans;

import atg.search.adapter.customization.CustomizationDataAdapter;
import atg.search.adapter.customization.CustomizationItem;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

/**
  * This tag performs the mechanics of constructing a list of Ids of 
  * customization items of 'Refinement Configuration' type selected
  * in the active search project.
  *
  * <DL>
  *  <DT><B>Required Attributes</B></DT>
  *  <DD>
  *   <TABLE>
  *    <TBODY>
  *     <TR><TD><I>VarItems</I></TD><TD><STRONG>String</STRONG></TD></TR>
  *     <TR><TD>The name of the page-scoped variable that will refer to the list
  *             of customization item Ids.</TD></TR>
  *    </TBODY>
  *   </TABLE>
  *  </DD>
  * </DL>
  * <DL>
  *  <DT><B>Optional Attributes</B></DT>
  *  <DD>
  *   None
  * </DL>
  *
  * <DL>
  *  <DT><B>Throws</B></DT>
  *  <DD>
  *   None
  */


public class GetAllCustomizationsByTypeTag extends TagSupport
{

  /**
   * CLASS VERSION
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/" +
    "classes/atg/searchadmin/adminui/taglib/beans/GetAllCustomizationsByTypeTag.java#2 $$Change: 768601 $";


  //------------------------------------------------------------
  /**
   * Customization type for filtration
   */
  private static final String CUSTOMIZATION_TYPE = "Refinement Configuration";

  /**
   * Item ids are built as prefix, adapter id and item id joined by underscores. For example,
   * adapter "a1" and item "42" give "FacetSet_a1_42". The left operand is already a String, so '_'
   * is appended as a character.
   */
  private static final String ID_PREFIX = "FacetSet";



//----------------------------------------
// Private Variables
//----------------------------------------
  private String mVarItems;

  /**
   * Bean path
   */
  private static final String ACTIVE_SEARCH_PROJECT_BEAN_PATH = "/atg/searchadmin/workbenchui/beans/ActiveSearchProject";
  
  /**
   * Set by addItems and read by updateList, so updateList must only run after addItems has
   * resolved it in the same call.
   */
  private ActiveSearchProject activeSearchProject;

//----------------------------------------
// Properties
//----------------------------------------
  /**
   * @return String
   */
  public String getVarItems() {
    return this.mVarItems;
  }

  /**
   * @param pVarItems name of the page-scoped variable for the list of customization item Ids.
   */

  public void setVarItems(String pVarItems) {
    this.mVarItems = pVarItems;
  }


  //-------------------------------------
 /**
  * Create list of Ids for customization items
   */
  private List addItems(List<String> pItems, CustomizationTypeNode pCustomizationType) 
  {
    activeSearchProject = (ActiveSearchProject) TagManager.resolveName(pageContext, ACTIVE_SEARCH_PROJECT_BEAN_PATH);
    // With no active project bean or no active project id, the list is returned unchanged.
    if (activeSearchProject != null && activeSearchProject.getActiveProjectId() != null) {
      SearchProject project = null;
      // A project that cannot be found is logged at trace level only, and the list is returned
      // unchanged.
      try {
        project = ServiceFactory.getInstance()
                .getSearchProjectService()
                .getSearchProjectById(activeSearchProject.getActiveProjectId());
      } catch (ObjectNotFoundException e) {
        TagManager.getInstance().logTrace(e);
      }
      if (project == null) {
        return pItems;
      }

      Collection<ProjectCustomizationDataSelection> customizations = project.getCustomizationDataSelections();
      
      Iterator<ProjectCustomizationDataSelection> iter = customizations.iterator();
      while(iter.hasNext()) {
        ProjectCustomizationDataSelection pcds = iter.next();
        CustomizationDataAdapter custDataAdapter = null;
        Boolean isAutoApplyAll = null;
        // If the adapter cannot be loaded, custDataAdapter stays null. Explicit members are still
        // added below, but empty selections are then skipped.
        try {
          custDataAdapter = ServiceFactory.getInstance().getContentService().
              getCustomizationAdapterFromContentSourceAdapter(pcds.getContentSourceAdapter());
          if (custDataAdapter != null){
            isAutoApplyAll = custDataAdapter.isAutoApplyAll();
          }
          // if customization adapter is unavailable
        } catch (RuntimeException re){
          TagManager.getInstance().logWarning("CustomizationDataAdapter is unavailable: " + ServiceFactory.getInstance().
              getContentService().getAdapterPath(pcds.getContentSourceAdapter()));
        // if an error occurred on adapter load
        } catch (AdapterException e){
          if (TagManager.getInstance().isLoggingWarning()) {
            TagManager.getInstance().logWarning(e);
          }
        }
       
        // Only Refinement Configuration selections contribute ids; other types are ignored.
        if (pcds.getCustomizationDataType().equals(CUSTOMIZATION_TYPE)){
          // A selection with no members stands for all auto-apply items of the adapter. These are
          // fetched only when the adapter loaded and applies to all projects.
          if ((pcds.getMembers() == null) || (pcds.getMembers().size() == 0)){
            if ((custDataAdapter != null) && ((isAutoApplyAll == null) || isAutoApplyAll)){
              updateList(pItems, custDataAdapter, pCustomizationType, pcds.getContentSourceAdapter());
            }
          } else {
            // Explicit members are added without contacting the adapter, in selection order.
            // Duplicates are not removed.
            Iterator<String> members = pcds.getMembers().iterator();
            while(members.hasNext()){
              String itemId = members.next();
              pItems.add(ID_PREFIX+ '_' + pcds.getContentSourceAdapter().getId()+ '_'+ itemId);
            }
          }
        }
      }
    }
    return pItems;
  }

//-------------------------------------

  /**
   * Add customization items to pItems
  */
  private void updateList(List<String> pItems, CustomizationDataAdapter cda, CustomizationTypeNode pCustomizationType, ContentSourceAdapter csAdapter){
    
    try {
      // Uses the active project resolved in addItems.
      Iterator<String> iter = cda.enumerateAutoApplyCustomizationItemsByTypeAndProject(pCustomizationType.getCustomizationTypeEnum(), activeSearchProject.getActiveProjectId()).iterator();
      while (iter.hasNext()) {
        String customizationItemId = iter.next();
        CustomizationItem customizationItem = cda.getCustomizationItem(pCustomizationType.getCustomizationTypeEnum(), customizationItemId);
        // Ids for which the adapter returns no item are skipped.
        if (customizationItem != null) {
          String id = ID_PREFIX + '_' + csAdapter.getId() + '_' + customizationItem.getId();
          pItems.add(id);
        }
      }
    } catch (CustomizationItemNotFoundException e) {
      TagManager.getInstance().logTrace(e);
    }    
  }

//-------------------------------------

 /**
   * This tag iterates through customization project and collects facets data.
   * The collected customization items are put in the specified page-scoped variable.
 * @return int
 */

  public int doEndTag()
  {
    List<String> items = new ArrayList<String>();

    //get project customizations
    CustomizationTypeComponent custTypes = TagManager.getCustomizationTypeComponent(pageContext);

    // When no node exists for this type, the attribute gets an empty list.
    CustomizationTypeNode ctn = custTypes.getNodeByType(CUSTOMIZATION_TYPE);
    if(ctn != null) {
      items = addItems(items, ctn);
    }

    pageContext.setAttribute(this.getVarItems(), items);

    return EVAL_PAGE;
  }


}   // end of GetAllCustomizationsByTypeTag
