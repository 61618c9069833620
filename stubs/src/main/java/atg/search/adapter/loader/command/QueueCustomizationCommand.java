/*
 * Stand-in for the search routing system: the command that asks the indexer to hold another
 * command back until the loading of its customization kind is finished (FinishCustomizationType),
 * e.g. a refinement configuration met while acquiring content.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;

public class QueueCustomizationCommand extends LoaderCommand {
  private static final long serialVersionUID = 1L;

  private CustomizationType mCustomizationType;
  private LoaderCommand mQueuedCommand;

  /**
   * The kind whose finishing releases the queued command.
   */
  public CustomizationType getCustomizationType() {
    return mCustomizationType;
  }

  public void setCustomizationType(CustomizationType pCustomizationType) {
    mCustomizationType = pCustomizationType;
  }

  /**
   * The command held back.
   */
  public LoaderCommand getQueuedCommand() {
    return mQueuedCommand;
  }

  public void setQueuedCommand(LoaderCommand pQueuedCommand) {
    mQueuedCommand = pQueuedCommand;
  }

  protected String paramString() {
    return "type=" + mCustomizationType + ", queued=" + mQueuedCommand;
  }
}
