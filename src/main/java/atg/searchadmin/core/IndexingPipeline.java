package atg.searchadmin.core;

import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;

/**
 * The IndexingPipeline represents an asynchronous driver to an Index. This is
 * dynamically configured at runtime to reflect the current layout of an Index.
 * Clients submit commands, and their response is never guaranteed to be instant,
 * because commands are placed in a queue.
 */
public interface IndexingPipeline {

  /**
   * Class version string.
   */
  String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/IndexingPipeline.java#2 $$Change: 768601 $";

  /**
   * Prefix use to create the <i>Index Driver for Partition </i> stage.
   */
  String ENGINE_STAGEPREFIX = "Index Driver for Partition:";

  /**
   * The pipeline stage where the IndexDriverStage must notify the
   * LoaderCommands that they have finished being processed.
   */
  String INDEX_STAGEID = "Index";

  /**
   * The pipeline stage where the IndexDriverStage must dispatch Index results
   * to the Partition results.
   */
  String ENGINEDISPATCH_STAGEID = "Engine Dispatch";

  /**
   * Prefix use to create the <i>Partition </i> stage.
   */
  String PARTITION_STAGEPREFIX = "Partition:";

  /**
   * Prefix use to create the <i>CSS </i> stage.
   */
  String CONTENTSOURCE_STAGEPREFIX = "CSS:";

  /**
   * Returns the current number of commands that are in the process of being
   * executed.
   * @return the current number of commands that are in the process of being
   * executed.
   */
  int getOccupancy();

  /**
   * Returns true if this Driver is capable of accepting external commands from
   * ContentSends. For example, a custom IndexingPipeline with no IndexingChain
   * running doesn't accept commands.
   * @return true if this Driver is capable of accepting external commands.
   */
  boolean isAcceptingCommands();

  /**
   * Use this to enable and disable the driver. Only disabled Driver can be
   * shutdown.
   * @param pAcceptingCommands true if this Driver should accept external
   * commands from ContentSends.
   */
  void setAcceptingCommands(boolean pAcceptingCommands);

  /**
   * Submits the specified command to this IndexingPipeline.
   * @param pCommandId the unique string that identifies the command.
   * @param pCommand the command to submit.
   * @return the response that corresponds to the executed command, or null if
   * the command was not executed.
   */
  LoaderCommandResponse submitCommand(String pCommandId, LoaderCommand pCommand);

  /**
   * This method is used for returning the layout signature for each engine
   * stage. As the layout could be very long, we are not returning just the
   * layout, but an (non-reversible) hash function.
   * @return the current layout signature for this IndexingPipeline.
   */
  String getLayoutSignature();
}
