/*
 * Supplies AbstractAddIdProcessor with the fixed marker $admin.projectId and, as its value, the id
 * of the search project behind the session's base sync task.
 */
package atg.searchadmin.core.pipeline.processcommand;

public class IndexMarkupProcessor extends AbstractAddIdProcessor {
	/**
	 * Class version identifier
	 */
	public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/IndexMarkupProcessor.java#2 $$Change: 768601 $"; //$NON-NLS-1$
	
	/**
	 * Unique id marker in markup
	 */
	private static final String INDEX_STAGE_MARKER = "$admin.projectId"; //$NON-NLS-1$

	@Override
	protected String getIdMarker() {
		return INDEX_STAGE_MARKER;
	}

	@Override
	protected String getIdValue(ProcessCommandState pState) {
		return pState.getSession().getBaseSyncTask().getSearchProject().getId();
	}

	
	
}
