package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.ejb.FinderException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
  * This tag gets content source by given Id.  
  * 
  * <DL>
  *  <DT><B>Required Attributes</B></DT>
  *  <DD>
  *   <TABLE>
  *    <TBODY>
  *     <TR><TD><I>var</I></TD><TD><STRONG>String</STRONG></TD></TR>
  *     <TR><TD>The name of the page-scoped variable that will refer to the ContentSource.
  *             This variable can be accessed within the tag only.</TD></TR>
  *     <TR><TD><i>id</i></TD><TD><STRONG>String</strong></TD></TR>
  *     <TR><TD>Required String that represents content source Id.</TD></TR>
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
  *   {@link atg.searchadmin.adminui.util.DeletedObjectException}
  *  </DD>
  * </DL>
  */
public class GetContentByIdTag extends TagSupport{

  /**
   * CLASS VERSION
   */
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/"+
    "classes/atg/searchadmin/adminui/taglib/beans/GetContentByIdTag.java#2 $$Change: 768601 $";
    
  //----------------------------------------
  //----------------------------------------
  // Private Variables
  //----------------------------------------
  /** Name of page-scoped variable  */
  private String mVar;
  /** Content Source Id */
  private String mId;
   
  //----------------------------------------
  public void setVar(String pVar)
  {
    mVar = pVar;
  }
  
  //-------------------------------------
  /**
   * Set content source Id before fetching it from repository.  
   *
   * @param pId content source Id
   */
  public void setId(String pId)
  {
    mId = pId;
  }
  
  //-------------------------------------
  /**
    * Figures out content source via {@link atg.searchadmin.repository.service.ContentService ContentService}
    * and put it in specified page-level attrubute.
    */
  public int doEndTag() throws JspException
  {
    ContentService contentService = ServiceFactory.getInstance().getContentService();
    ContentSource contentSource = null;

    try {
      // The id is passed as set on the tag.
      contentSource = contentService.getContent(mId);
    } catch (FinderException e) {
      // Logging is optional, but the exception below is always thrown.
      if (TagManager.getInstance().isLoggingError()) {
        TagManager.getInstance().logError("Content Source can not be found by Id.", e);
      }
      // A content source missing for its id is reported as a deleted object, using message keys
      // for the page.
      throw new DeletedObjectException("error_message.object.not.found.by.id", 
        "confirm_object.content_source", e);
    }
    
    // Reached only when the lookup succeeded.
    pageContext.setAttribute(mVar, contentSource);
    
    return EVAL_PAGE;
  }  
  

} // end of GetContentByIdTag
