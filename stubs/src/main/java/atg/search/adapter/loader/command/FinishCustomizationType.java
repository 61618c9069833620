/*
 * Stand-in for the search routing system: the command that ends the loading of one customization
 * kind, after all items of that kind were sent (or replayed). Stages that gather commands of the
 * kind act on it.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;

public class FinishCustomizationType extends LoaderCommand {
  private static final long serialVersionUID = 1L;

  private CustomizationType mCustomizationType;

  public CustomizationType getCustomizationType() {
    return mCustomizationType;
  }

  public void setCustomizationType(CustomizationType pCustomizationType) {
    mCustomizationType = pCustomizationType;
  }

  protected String paramString() {
    return "type=" + mCustomizationType;
  }
}
