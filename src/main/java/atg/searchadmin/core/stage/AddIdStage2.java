package atg.searchadmin.core.stage;

import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.searchadmin.adapter.content.MarkupOperation;
import atg.searchadmin.adapter.content.MarkupProperty;

/**
 * A base stage for commands that carry a content item.<br>
 * For such commands it builds a MarkupProperty with the PropertyName,
 * PropertyOp and PropertyValue supplied by subclasses, using the
 * REPLACE_ALL_PROPERTY propertyOp.
 */
public abstract class AddIdStage2 extends IndexingPipelineStage2Impl
{
   public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/AddIdStage2.java#2 $$Change: 768601 $";

   /**
    * Name of the markup property; it is paired with the value from getIdValue.
    */
   protected abstract String getIdMarker();

   /**
    * {@inheritDoc}
    * If the command contains content, builds the id markup property for it.
    * The property is not applied to the content item.
    */
   @Override
   public boolean doProcessCommand(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse)
   {
      // Commands without a content item get no markup work.
      if (pCommand.hasContentItem()) {
         pCommand.getContentItem();
         // getIdValue is called once for each command that has content, so any lookup it does runs
         // per command.
         MarkupProperty prop = new MarkupProperty
         (MarkupOperation.EReplaceAllProperty,getIdMarker(),getIdValue(pSession, pCommand, pResponse),null);
      }
      // True is returned whether or not the command carried content.
      return true;
   }

  /**
   * Subclasses must implement this method to return the value that should be
   * added to the <code>MarkupCommand</code>.<br>
   * Identifiers should not contain white spaces.
   * @param pSession    Session info for the current indexing operation.
   * @param pCommand    The command being processed.
   * @param pResponse   The response object for customizing stage processing.
   * @return The identifier string that will be associated with the
   * <code>MarkupCommand</code>. This method should not return null.
   */
   protected abstract String getIdValue(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse);
}
