package atg.searchadmin.adminui.taglib.ui;

import atg.searchadmin.adminui.util.TagManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Base template tag. Based on the properties populated
 * renders the corresponding JSP page as template body
 */
public abstract class BaseTemplateTag extends BodyTagSupport {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/ui/BaseTemplateTag.java#2 $$Change: 768601 $";
	private String mRenderer;
	private String mModelVar;
	
	public BaseTemplateTag() {
		init();
	}
	
	private void init() {
		mRenderer = null;
		mModelVar = null;
	}
	
	@Override
	public int doEndTag() throws JspException {
		Object savedObject = null;
		//Expose the model bean to the rendered page, keeping any previous value of the variable
		if(mModelVar != null) {
			// Saves the previous request-scope value so that nested or repeated templates sharing
			// one modelVar name get it back after the include.
			savedObject = pageContext.getAttribute(mModelVar, PageContext.REQUEST_SCOPE);
			pageContext.setAttribute(mModelVar, this.getModelBean(), PageContext.REQUEST_SCOPE);
		}
		
		try {
			pageContext.include(mRenderer);
		} catch (ServletException e) {
			TagManager.getInstance().logError(e);
			throw new JspTagException(e.toString());
		} catch (IOException e) {
			TagManager.getInstance().logError(e);
			throw new JspTagException(e.toString());
		}

		if(mModelVar != null) {
			if(savedObject == null) {
				// A variable that was absent before is removed rather than left pointing at this
				// tag's model. A previous null value counts as absent.
				pageContext.removeAttribute(mModelVar, PageContext.REQUEST_SCOPE);
			} else {
				pageContext.setAttribute(mModelVar, savedObject, PageContext.REQUEST_SCOPE);
			}
		}
		// Clears renderer and modelVar, so each use must set them again.
		release();
		return Tag.EVAL_PAGE;
	}

	@Override
	public void release() {
		init();
		super.release();
	}
	
	/**
	 * Setter method for mRenderer
	 *
	 * @param pRenderer - JSP page to render
	 */
	public void setRenderer(String pRenderer) {
		mRenderer = pRenderer;
	}
	
	/**
	 * Setter method for mModelVar
	 *
	 * @param pModelVar - name of the variable to expose in the rendered script
	 */
	public void setModelVar(String pModelVar) {
		mModelVar = pModelVar;
	}
	
	/**
	 * Returns model JavaBean which may be used in renderer script
	 * 
	 * @return Object - model JavaBean to be used in renderer script
	 */
	protected Object getModelBean() {
		// Subclasses override this to supply the bean exposed under modelVar.
		return null;
	}
}
