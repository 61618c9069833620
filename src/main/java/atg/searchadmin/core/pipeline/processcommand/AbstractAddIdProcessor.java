/*
 * Serves as the base for processors whose subclasses supply a marker name and an id value. When
 * the command carries a content item, processCommand calls both hooks and builds a replace-all
 * MarkupProperty from them. It returns SUCCESS whether or not there was a content item.
 */
package atg.searchadmin.core.pipeline.processcommand;

import atg.searchadmin.adapter.content.MarkupOperation;
import atg.searchadmin.adapter.content.MarkupProperty;
import atg.service.pipeline.PipelineResult;

public abstract class AbstractAddIdProcessor extends AbstractProcessCommandProcessor {
	/**
	 * Class version identifier
	 */
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/AbstractAddIdProcessor.java#2 $$Change: 768601 $";

	@Override
	protected int processCommand(ProcessCommandState pState,
			PipelineResult pResult) throws Exception {
		if (pState.getCommand().hasContentItem()) {
			pState.getCommand().getContentItem();
			new MarkupProperty(MarkupOperation.EReplaceAllProperty,
					getIdMarker(), getIdValue(pState), null);
		}
		return SUCCESS;
	}
	
	protected abstract String getIdMarker();
	
	protected abstract String getIdValue(ProcessCommandState pState);

}
