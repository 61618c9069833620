package atg.searchadmin.core.stage;

import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;

/**
 * This stage supplies the project id markup for every content item.
 * 
 */
public class IndexMarkupStage extends AddIdStage2
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/IndexMarkupStage.java#2 $$Change: 768601 $";

  /**
   * Project id property to be inserted in every index command.
   */
  public static final String INDEX_STAGE_MARKER = "$admin.projectId";


  /**
   * implementing abstract method from AddIdStage2.
   * 
   * @return The name of property that will hold the project's id.
   */
  @Override
  protected String getIdMarker()
  {
    // The property name for the project id, used by AddIdStage2 when building the markup property.
    return INDEX_STAGE_MARKER;
  }

  /**
   * implementing abstract method from AddIdStage2.
   * 
   * @param pSession
   *          the session with the search project
   * @param pCommand
   *          the command being processed
   * @param pResponse
   *          the response for the command
   * @return the project id as a string.
   */
  @Override
  protected String getIdValue(IndexingPipelineSession pSession, LoaderCommand pCommand, LoaderCommandResponse pResponse)
  {
    // Every command in a session gets the same value, because the project is fixed from the sync
    // task when the session is built.
    return pSession.getSearchProject().getId();
  }

}
