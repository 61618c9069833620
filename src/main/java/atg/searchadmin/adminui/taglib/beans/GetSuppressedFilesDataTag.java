package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.searchadmin.audit.IndexReviewService;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.service.ContentService;
import atg.searchadmin.repository.service.ServiceFactory;

import javax.ejb.FinderException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Publishes the suppressed data of one content source, plus optional variables that hold fixed key
 * names.
 */
public class GetSuppressedFilesDataTag extends TagSupport {
   //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//
   public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetSuppressedFilesDataTag.java#2 $$Change: 768601 $";
   //--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//--//

   /**
    * The name of the variable holding the suppressed data
    */
   private String mVar;
   /**
    * Each of these three variable names is optional. When one is given, that variable receives a
    * constant string that does not depend on the content source.
    */
   private String mVarUnspecifiedKey;
   private String mVarBlankKey;
   private String mVarExcessKey;
   
   
   private String mContentId;
   
   /**
    * Setter for the mVar
    * @param pVar the mVar to set
    */
   public void setVar(String pVar) {
       mVar = pVar;
   }
   
   /**
    * Setter for the varUnspecifiedKey
    * @param pVarUnspecifiedKey the key for unspecified suppressed extensions
    */
   public void setVarUnspecifiedKey(String pVarUnspecifiedKey) {
	   mVarUnspecifiedKey = pVarUnspecifiedKey;
   }
   
   /**
    * Setter for the varBlankKey
    * @param pVarBlankKey the key for "blank" extensions mapping
    */
   public void setVarBlankKey(String pVarBlankKey) {
	   mVarBlankKey = pVarBlankKey;
   }
   /**
    * Setter for the varExcessKey
    * @param pVarExcessKey the key for an excessive amount of items 
    */
   public void setVarExcessKey(String pVarExcessKey) {
	   mVarExcessKey = pVarExcessKey;
   }
    
   /**
    * setter for contentId
    * @param pContentId the contentId to set
    */
   public void setContentId(String pContentId) {
       mContentId = pContentId;
   }

   /**
    * puts the suppressed data of the content source into the page context
    * @see javax.servlet.jsp.tagext.Tag#doEndTag()
    */
   public int doEndTag() throws JspException {
       ContentService contentServices = ServiceFactory.getInstance().getContentService();
       IndexReviewService reviewService = ServiceFactory.getInstance().getIndexReviewService();
       // If the content source cannot be found, the FinderException is swallowed. Nothing is set,
       // not even the key variables, and earlier values stay in the page context.
       try {
           //get the content source
    	   ContentSource content = contentServices.getContent(mContentId);
           
    	   //put suppressedData into pageContext
              
           pageContext.setAttribute(mVar, reviewService.getSuppressedData(content));
           
           // The key variables are set only after the suppressed data has been published, and only
           // for names that are not empty.
           if (!StringUtils.isEmpty(mVarUnspecifiedKey))
        	   pageContext.setAttribute(mVarUnspecifiedKey, "UnspecifiedExtensionsMapping");
           if (!StringUtils.isEmpty(mVarBlankKey))
        	   pageContext.setAttribute(mVarBlankKey, "BlankExtensionsMapping");   
           if (!StringUtils.isEmpty(mVarExcessKey)) {
        	   pageContext.setAttribute(mVarExcessKey, "OverlimitedItems");
        	   
           }
       } catch (FinderException ex) {
           // no data
       }
       return EVAL_PAGE;
   }

}
