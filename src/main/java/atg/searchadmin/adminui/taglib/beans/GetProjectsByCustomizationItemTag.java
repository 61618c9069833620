/*
 * Builds the list of search projects whose customization data selections include a given item, and
 * exports it as a page attribute under the name given to setVar. doEndTag first loads every
 * project through the search project service. It then maps the itemType id to a customization type
 * node using the component found on the page context. Finally it scans each project's selections,
 * keeping only those of that node's type that contain the item id. The setters must run before
 * doEndTag, which reads all three fields.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.navigation.CustomizationTypeNode;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns a Collection of all SearchProjects which contain the passed
 * Customization Item.
 *
 */
public class GetProjectsByCustomizationItemTag extends TagSupport {

    /** Holds class version string. */
    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetProjectsByCustomizationItemTag.java#2 $$Change: 768601 $"; // NOPMD

    /** 
     * The variable name to export.
     */
    private String mVar;
    
    /**
     * Property representing id of the item.
     */
    private String mItemId;

    /**
     * Property representing type of the item.
     */
    private String mItemType;

    /**
     * <code>mVar</code> property accessor.
     * 
     * @param pVar - variable name.
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }
    
    /**
     * mItemId setter .
     * 
     * @param pItemId - item ID.
     */
    public void setItemId(String pItemId) {
        this.mItemId = pItemId;
    }
    
    /**
     * <code>mItemType</code> setter.
     * 
     * @param pItemType - item type.
     */
    public void setItemType(String pItemType) {
        this.mItemType = pItemType;
    }    
    
    /**
     * This method is called by the JSP container when the closing tag is
     * encountered.
     * 
     * @return - <code>EVAL_PAGE</code>.
     * @exception JspException -
     *              if a JSP exception has occurred.
     * @see javax.servlet.jsp.tagext.Tag.
     */
    public int doEndTag() throws JspException {
        // Starts empty, so when no project matches, or no projects are returned, the page still
        // gets an empty list rather than no attribute.
        ArrayList result = new ArrayList();
        
        SearchProjectService projectService = ServiceFactory.getInstance().getSearchProjectService();
        Collection allSearchProjects = null;
        // A lookup failure is logged and rethrown as CriticalUIException, so the page gets no
        // partial result.
        try {
            allSearchProjects = projectService.getSearchProjects();
        } catch (ObjectNotFoundException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Problem in finding all Search Projects.", e); //$NON-NLS-1$
            }
            if (TagManager.getInstance().isLoggingDebug()) {
                TagManager.getInstance().logDebug(e);
            }
            throw new CriticalUIException(e);
        }

        CustomizationTypeComponent component = TagManager.getCustomizationTypeComponent(pageContext);
        // mItemType is used as a node id in the customization type tree; the enum name read from
        // that node is what gets compared with each selection's data type.
        CustomizationTypeNode currentCustomizationType = component.getNodeById(mItemType);

        // A null project collection skips the scan and leaves the result empty.
        if (allSearchProjects != null) {
            Iterator projectIterator = allSearchProjects.iterator();
            while (projectIterator.hasNext()) {
                SearchProject currentProject = (SearchProject) projectIterator.next();
                Collection allCustomizationDataSelections = currentProject.getCustomizationDataSelections();
                if (allCustomizationDataSelections != null) {
                    Iterator customizationDataSelectionIterator = allCustomizationDataSelections.iterator();
                    while (customizationDataSelectionIterator.hasNext()) {
                        ProjectCustomizationDataSelection currentSelection = (ProjectCustomizationDataSelection) customizationDataSelectionIterator.next();
                        // Selections of any other customization type are skipped, so an item id
                        // shared by two types matches only the type named by mItemType.
                        if (currentSelection.getCustomizationDataType().equals(currentCustomizationType.getCustomizationTypeEnumName())) {
                            Collection allItems = currentSelection.getMembers();
                            if (allItems != null) {
                                // Membership uses the collection's contains, so mItemId must equal
                                // a stored member exactly. Nothing checks whether the project is
                                // already in the result, so a project with two matching selections
                                // is added twice.
                                if (allItems.contains(mItemId)) {
                                    result.add(currentProject);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // The attribute is stored in page scope, so it is visible only to the rest of the current
        // page.
        pageContext.setAttribute(mVar, result);
        return EVAL_PAGE;
    }
}
