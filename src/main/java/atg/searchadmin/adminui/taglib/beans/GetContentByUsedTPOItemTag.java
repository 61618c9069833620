package atg.searchadmin.adminui.taglib.beans;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
  * This tag returns list of content sources that use specified customization item 
  * of Text Processing Options type specified by Id.
  * 
  * <DL>
  *  <DT><B>Required Attributes</B></DT>
  *  <DD>
  *   <TABLE>
  *    <TBODY>
  *     <TR><TD><I>var</I></TD><TD><STRONG>String</STRONG></TD></TR>
  *     <TR><TD>The name of the page-scoped variable that will refer to the list of names.
  *             This variable can be accessed within the tag only.</TD></TR>
  *     <TR><TD><I>tpoId</I></TD><TD><STRONG>String</STRONG></TD></TR>
  *     <TR><TD>The unique identifier of customization item.</TD></TR>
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
  * <DL>
  *  <DT><B>Throws</B></DT>
  *  <DD>
  *   None
  *  </DD>
  * </DL>
  */

public class GetContentByUsedTPOItemTag extends TagSupport
 {
  
  //----------------------------------------
  /**
   * CLASS VERSION
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/"+
    "classes/atg/searchadmin/adminui/taglib/beans/GetContentByUsedTPOItemTag.java#2 $$Change: 768601 $";
    
  //----------------------------------------
  // Private Variables
  //----------------------------------------
  //Name of page-scoped variable which will refer to the List
  private String mVar;
  // TPO item Id
  private String mTpoId;  
   
  //----------------------------------------
  /**
   * @param pVar name of page-scoped variable  
   */
  public void setVar(String pVar)
  {
    mVar = pVar;
  }
  
  //-------------------------------------
  /**
   * @param pTpoId unique identifier of customization item
   */
  public void setTpoId(String pTpoId)
  {
    mTpoId = pTpoId;
  }
  
  //-------------------------------------
  /**
   * Fetchs names of all content sources using the customization item 
   * and put them in specified page-level attrubute.
   */
  public int doEndTag() throws JspException
  {
    // Holds content source names, not the content sources themselves.
    List result = new ArrayList();
    ContentService contentService = ServiceFactory.getInstance().getContentService();

    //get local customization adapter id
    String localAdapterId = contentService.getLocalCustomizationAdapterId();

    //find all contentSources bound to TPO customization item with given Id
    Collection selectedContentSources = 
      contentService.findContentSourceSetsByCustomizationItem(CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.
        toString(), localAdapterId, mTpoId);

    // The search covers only the local customization adapter and the Text Processing Options type.
    // Names are added in the finder's order, and repeated names are kept.
    Iterator it = selectedContentSources.iterator();
    int i = 0;
    while (it.hasNext()) {
      ContentSource contentSource = (ContentSource) it.next();
      result.add(contentSource.getName());
      i++;
    }
    
    // The attribute is set even when no content source uses the item, giving an empty list.
    pageContext.setAttribute(mVar, result);
    
    return EVAL_PAGE;
  }  

}  // end of GetContentByUsedTPOItemTag
