package atg.searchadmin.adminui.beans;

import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceAdapter;
import atg.searchadmin.repository.beans.SearchProject;

/**
 * 
 * Stub bean: provides unified and simplified access to data, associated with
 * content source
 * 
 */
public class ContentSourceInfoBean {
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/beans/ContentSourceInfoBean.java#2 $$Change: 768601 $";
	
    /**
     * Each setter replaces one field only. Nothing here keeps the adapter, content source and
     * project consistent with one another.
     */
    private ContentSourceAdapter mAdapter;

    /**
     * The field is named as a content set but holds a ContentSource, and both accessors use that
     * type. It reads null until set.
     */
    private ContentSource mContentSet;

    private SearchProject mProject;

    /**
     * Returns source adapter of this content source
     * 
     * @return
     */
    public ContentSourceAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Sets source adapter for this content source
     * 
     * @param adapter
     */
    public void setAdapter(ContentSourceAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * return content source
     * 
     * @return
     */
    public ContentSource getContentSet() {
        return mContentSet;
    }

    /**
     * Sets content sourse
     * 
     * @param contentSet
     */
    public void setContentSet(ContentSource contentSet) {
        mContentSet = contentSet;
    }

    /**
     * Returns project, for which content source is defined
     * 
     * @return
     */
    public SearchProject getProject() {
        return mProject;
    }

    /**
     * Sets project, for which this content source is defined
     * 
     * @param project
     */
    public void setProject(SearchProject project) {
        mProject = project;
    }
}
