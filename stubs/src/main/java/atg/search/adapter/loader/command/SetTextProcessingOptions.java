/*
 * Stand-in for the search routing system: the command that sets the text processing options of a
 * project (project level) or of the content sets that select the options set (content level).
 * The indexer keeps the options and applies them to the indexing requests that follow; the
 * command itself reaches no engine.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.routing.command.indexing.Options;

public class SetTextProcessingOptions extends CustomizationItemCommand {
  private static final long serialVersionUID = 1L;

  private boolean mContentLevelTPO;
  private Options mOptions;

  /**
   * A project level command, until setContentLevelTPO says otherwise.
   */
  public SetTextProcessingOptions() {
    super(CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS);
  }

  /**
   * True for options of content sets, false for options of the whole project.
   */
  public boolean isContentLevelTPO() {
    return mContentLevelTPO;
  }

  /**
   * Sets the level, and with it the customization kind of the command (content set or project
   * text processing options).
   */
  public void setContentLevelTPO(boolean pContentLevelTPO) {
    mContentLevelTPO = pContentLevelTPO;
    setCustomizationType(pContentLevelTPO ? CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS
        : CustomizationType.PROJECT_TEXT_PROCESSING_OPTIONS);
  }

  public Options getOptions() {
    return mOptions;
  }

  public void setOptions(Options pOptions) {
    mOptions = pOptions;
  }

  protected String paramString() {
    return "contentLevel=" + mContentLevelTPO + ", options=" + mOptions + ", " + super.paramString();
  }
}
