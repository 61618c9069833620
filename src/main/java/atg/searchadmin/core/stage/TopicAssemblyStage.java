/*
 * Holds back every AddTopic command in a session list. When the topic set customization finishes,
 * it sends the next stage one AddTopic whose file content joins all the collected ones, followed
 * by an AssignTopic. Other commands pass through unchanged.
 */
package atg.searchadmin.core.stage;

import atg.search.SearchAdminException;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.adapter.loader.LoaderCommandResponse;
import atg.search.adapter.loader.LoaderCommandResponseCode;
import atg.search.adapter.loader.command.AddTopic;
import atg.search.adapter.loader.command.AssignTopic;
import atg.search.adapter.loader.command.FinishCustomizationType;
import atg.search.routing.command.indexing.TopicAssigner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A topics assembling stage that waits until it gets all the topics from a topic set and then posts one single add
 * topic command with all the topics rolled into a merged xml file
 */
public class TopicAssemblyStage extends IndexingPipelineStage2Impl {

  /** Source version identifier */
  public static String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/stage/TopicAssemblyStage.java#2 $$Change: 768601 $";

  /**
   * {@value}
   */
  public static final String SESSION_KEY_TOPIC_COMMAND_LIST =
      "atg.searchadmin.core.stage.TopicAssemblyStage.topicCommandList";

  /**
   * Returns false for the commands this stage consumes, so the chain stops there, and true for
   * everything else.
   */
  @Override
  @SuppressWarnings("unchecked")
  public boolean doProcessCommand(IndexingPipelineSession pSession,
                                  LoaderCommand pCommand,
                                  LoaderCommandResponse pResponse)
      throws SearchAdminException {

    if (isLoggingDebug())
      logDebug("Topic Assembly Stage getting command " + pCommand);

    // The list is created on the first command and kept in the session across topic sets; it is
    // cleared after each merge.
    List listTopicCommands = (List) pSession.getAttribute(SESSION_KEY_TOPIC_COMMAND_LIST);
    if (listTopicCommands == null) {
      listTopicCommands = Collections.synchronizedList(new ArrayList());
      pSession.setAttribute(SESSION_KEY_TOPIC_COMMAND_LIST, listTopicCommands);
    }

    if (pCommand instanceof AddTopic) {

      if (isLoggingDebug())
        logDebug("An add topic command " + pCommand);

      // Not forwarded: an AddTopic reaches later stages only inside the merged command.
      listTopicCommands.add(pCommand);

      // the command is consumed by this stage
      pResponse.setResponseCode(LoaderCommandResponseCode.EDone);

      return false;

    } else if (pCommand instanceof FinishCustomizationType &&
               CustomizationType.TOPIC_SET.equals(((FinishCustomizationType) pCommand).getCustomizationType())) {

      StringBuilder topicXml = new StringBuilder(500);

      // we are done adding the topics, merge all the topics to a single one
      if (listTopicCommands.size() > 0) {
        AddTopic mergedAddTopicCmd = new AddTopic();
        mergedAddTopicCmd.setCustomizationType(CustomizationType.TOPIC_SET);

        Iterator iter = listTopicCommands.iterator();
        AddTopic addTopicCmd;
        while (iter.hasNext()) {
          addTopicCmd = (AddTopic) iter.next();

          String xml = addTopicCmd.getSpecificSearchEngineRequest()
                                  .getFileContent();
          // Fragments are joined in arrival order with nothing between them; two collected
          // commands with contents "<a/>" and "<b/>" give "<a/><b/>".
          topicXml.append(xml);
        }

        mergedAddTopicCmd.getSpecificSearchEngineRequest()
                         .setFileContent(topicXml.toString());
        listTopicCommands.clear();

        if (isLoggingDebug())
          logDebug("process merged add topic command: " + mergedAddTopicCmd);

        getNextStage().processCommand(pSession, mergedAddTopicCmd, pResponse);
      } else {
        // no add topic commands were collected for this topic set
        if (isLoggingDebug())
          logDebug("No add topic commands to process");
      }

      // AssignTopic is sent even when no topics were collected.
      TopicAssigner action = new TopicAssigner();
      AssignTopic command = new AssignTopic();
      command.setTopicAssigner(action);

      getNextStage().processCommand(pSession, command, pResponse);

      // Only the AssignTopic result is checked. The merged AddTopic used the same response object,
      // so its code is overwritten by this second call.
      if (pResponse.getResponseCode() != LoaderCommandResponseCode.EDone)
        throw new SearchAdminException("AssignTopic command failed: " + command);

      pResponse.setResponseCode(LoaderCommandResponseCode.EDone);
      return false;
    } else {
      if (isLoggingDebug())
        logDebug("Neither TopicSet nor finishing TopicSets command " +
                 pCommand);
      return true;
    }

  }

  /**
   * Nothing to prepare: the topic list is created on demand in doProcessCommand.
   */
  @Override
  protected void doInitializeSession(IndexingPipelineSession pSession)
      throws SearchAdminException {
  }

}
