/*
 * Builds the ancestor chain of a facet, root first, for a JSP page. It loads the facet by id from
 * the refinement config service, then follows parent links while the current item has the facet
 * type, inserting each item at index 0 so the list ends with the requested facet. A missing facet
 * is logged at debug level and turned into DeletedObjectException.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.BaseFacetBaseFacetType;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.RefinementConfigService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

public class GetFacetHierarchyTag extends TagSupport {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetFacetHierarchyTag.java#2 $$Change: 768601 $";

  private String mVar;

  private String mFacetId;

  public void setFacetId(String pFacetId) {
    this.mFacetId = pFacetId;
  }

  public void setVar(String pVar) {
    this.mVar = pVar;
  }

  public GetFacetHierarchyTag() {
  }

  
  public int doEndTag() {
    List result = new ArrayList();
    RefinementConfigService refinementConfigService = 
      CustomizationsServiceFactory.getInstance().getRefinementConfigService();
    BaseFacet currentItem;
    try {
      currentItem = (BaseFacet)refinementConfigService.
         findFacetById(mFacetId);
    } catch (ItemNotFoundException pFE) {
      if (TagManager.getInstance().isLoggingDebug()) {
        TagManager.getInstance().logDebug(pFE);
      }
      throw new DeletedObjectException( "error_message.object.not.found.by.id",
          "confirm_object.facet", pFE);
    }
    // walk up from the facet to the root, prepending each ancestor
    while ( currentItem != null ) {
      // Example: facet C has parent B, and B's parent A has another base facet type; the list
      // grows [C], then [B,C], then [A,B,C].
      result.add(0, currentItem);
      // Only items of the facet type are cast and followed to a parent; any other base facet type
      // is added and then ends the walk.
      if(currentItem.getBaseFacetType().equals(BaseFacetBaseFacetType.getFacet())){
        currentItem = ((Facet)currentItem).getParentBaseFacet();
      } else {
        currentItem = null;
      }
    }
    // The list is raw and always has at least the requested facet, because a missing one throws
    // before this point.
    pageContext.setAttribute( mVar, result );
    return ( EVAL_PAGE );
	}
}
