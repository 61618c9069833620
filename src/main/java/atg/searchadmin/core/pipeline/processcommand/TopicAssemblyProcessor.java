package atg.searchadmin.core.pipeline.processcommand;

import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.AddTopic;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.service.pipeline.PipelineResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stage gathers and assembles topic content for indexing.<br/> This stage
 * will queue (gather) all topic commands until the FinishCustomizationType
 * command with type = TopicSet is received. If no topics are specified, then
 * all commands are passed through.
 * 
 * @see AddTopic
 * @see FinishCustomizationType
 * 
 */
public class TopicAssemblyProcessor extends AbstractProcessCommandProcessor
{
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/pipeline/processcommand/TopicAssemblyProcessor.java#2 $$Change: 768601 $";

  /**
   * SessionKey to access the list of submitted topic commands.
   */
  private static final String SESSION_KEY_TOPIC_COMMAND_LIST = "atg.searchadmin.core.stage.TopicAssemblyStage.topicCommandList";


  /**
   * Queues AddTopic commands in the session and, when the TopicSet is
   * finished, replaces the command with one AddTopic command holding the
   * merged topic content.
   * 
   * @param pState
   *          state with the command, its response and the session
   * @param pResult
   *          pipeline result
   * @return 0 when the command was consumed here, 1 otherwise
   */
  @Override
  protected int processCommand(ProcessCommandState pState, PipelineResult pResult) throws Exception {
    // Every command that reaches this stage is logged at debug level before it is checked for
    // type.
    vlogDebug("Topic Assembly Stage getting command {0}", pState.getCommand());
    // AddTopic commands are stored in the session instead of being passed on. EDone reports them
    // as handled, and returning 0 marks them as consumed here.
    if (pState.getCommand() instanceof AddTopic) {
      vlogDebug("An add topic command {0}", pState.getCommand());
      getAddTopicCommands(pState).add((AddTopic) pState.getCommand());
      pState.getResponse().setResponseCode(LoaderCommandResponseCode.EDone);
      return 0;
    }

    // Only a finish command for the TopicSet type starts the merge. Finish commands for other
    // types reach the else branch and pass on unchanged.
    if (pState.getCommand() instanceof FinishCustomizationType
        && CustomizationType.TOPIC_SET.equals(((FinishCustomizationType) pState.getCommand()).getCustomizationType())) {
      // The list is read here and cleared once merged, so a later TopicSet merge holds only the
      // topics queued after this one.
      List<AddTopic> listTopicCommands = getAddTopicCommands(pState);
      // The capacity of 500 characters is only a sizing hint; the builder grows as needed.
      StringBuilder topicXml = new StringBuilder(500);

      // With no queued topics, the finish command itself is consumed and reported done, so no
      // merged command is produced.
      if (listTopicCommands.size() <= 0) {
        if (isLoggingDebug()) {
          logDebug("No add topic commands to process");
        }
        pState.getResponse().setResponseCode(LoaderCommandResponseCode.EDone);
        return 0;
      }

      // we want to merge these commands into one and process it.
      AddTopic mergedAddTopicCmd = new AddTopic();
      // The merged command carries the TopicSet type, matching the finish command it replaces.
      mergedAddTopicCmd.setCustomizationType(CustomizationType.TOPIC_SET);

      // Fragments are joined in queue order with no separator. For example, "<a/>" then "<b/>"
      // gives "<a/><b/>".
      for (AddTopic addTopicCmd : listTopicCommands) {
        // StringBuilder.append(String) writes the text "null" for a null file content.
        String xml = addTopicCmd.getSpecificSearchEngineRequest().getFileContent();
        topicXml.append(xml);
      }
      listTopicCommands.clear();
      mergedAddTopicCmd.getSpecificSearchEngineRequest().setFileContent(topicXml.toString());
      vlogDebug("process merged add topic command: {0}", mergedAddTopicCmd);
      // Later stages see the merged AddTopic in place of the finish command.
      pState.setCommand(mergedAddTopicCmd);
    } else {
      vlogDebug("Neither TopicSet nor finishing TopicSets command {0}", pState.getCommand());
    }
    // The return value 1 passes on the command held in the state, which is either the merged
    // command or the original non-topic command.
    return 1;
  }

  /**
   * Lists the TopicSet commands currently assembled for processing
   * 
   * @param pState
   *          has the session to get command from
   * @return List instance of AddTopic commands
   */
  private List<AddTopic> getAddTopicCommands(ProcessCommandState pState) {
    // Locking the session makes the lookup and creation one step, so two threads cannot each store
    // their own list under the key.
    synchronized (pState.getSession()) {
      List<AddTopic> listTopicCommands = (List<AddTopic>) pState.getSession().getAttribute(SESSION_KEY_TOPIC_COMMAND_LIST);
      if (listTopicCommands == null) {
        // The list is synchronized because AddTopic commands may be added from several threads.
        listTopicCommands = Collections.synchronizedList(new ArrayList<AddTopic>());
        pState.getSession().setAttribute(SESSION_KEY_TOPIC_COMMAND_LIST, listTopicCommands);
      }
      return listTopicCommands;
    }
  } // getAddTopicCommands
}
