/*
 * Stand-in for the search routing system: a loader command that loads (part of) a customization
 * item. It names the item by customization type, item id and the id of the customization adapter
 * it comes from; the indexer sends it to the partitions being indexed (pre-index kinds) or to all
 * partitions after indexing (post-index kinds), and caches it with the project for replay.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.customization.CompareCustomCommandResult;
import atg.search.adapter.customization.CustomizationType;
import atg.search.adapter.loader.LoaderCommand;
import atg.search.routing.command.SearchEngineRequest;

public abstract class CustomizationItemCommand extends LoaderCommand {
  private static final long serialVersionUID = 1L;

  private CustomizationType mCustomizationType;
  private String mCustomizationId;
  private String mCustomizationAdapterId;
  private long mTimestamp;

  /**
   * A command of the kind pCustomizationType that carries no search engine request.
   */
  protected CustomizationItemCommand(CustomizationType pCustomizationType) {
    mCustomizationType = pCustomizationType;
  }

  /**
   * A command of the kind pCustomizationType that carries pSearchEngineRequest.
   */
  protected CustomizationItemCommand(CustomizationType pCustomizationType, SearchEngineRequest pSearchEngineRequest) {
    super(pSearchEngineRequest);
    mCustomizationType = pCustomizationType;
  }

  public CustomizationType getCustomizationType() {
    return mCustomizationType;
  }

  public void setCustomizationType(CustomizationType pCustomizationType) {
    mCustomizationType = pCustomizationType;
  }

  /**
   * The id of the customization item within its adapter.
   */
  public String getCustomizationId() {
    return mCustomizationId;
  }

  public void setCustomizationId(String pCustomizationId) {
    mCustomizationId = pCustomizationId;
  }

  /**
   * The id of the customization adapter (content source adapter) the item comes from.
   */
  public String getCustomizationAdapterId() {
    return mCustomizationAdapterId;
  }

  public void setCustomizationAdapterId(String pCustomizationAdapterId) {
    mCustomizationAdapterId = pCustomizationAdapterId;
  }

  /**
   * When the command was last cached, in milliseconds.
   */
  public void setTimestamp(long pTimestamp) {
    mTimestamp = pTimestamp;
  }

  /**
   * The change that undoes this command, for when its customization item is gone. In general the
   * partitions that the command went to cannot be told apart, so the result asks for everything
   * to be indexed anew (totally new).
   */
  public CompareCustomCommandResult getReverseCommandResult() {
    return new CompareCustomCommandResult(false, true, null);
  }

  /**
   * True when this command loads the customization item of the given type, id and adapter id.
   */
  public boolean equals(CustomizationType pCustomizationType, String pCustomizationId, String pCustomizationAdapterId) {
    return same(mCustomizationType, pCustomizationType) && same(mCustomizationId, pCustomizationId)
        && same(mCustomizationAdapterId, pCustomizationAdapterId);
  }

  /**
   * Two commands are equal when they are of the same class and load the same customization item
   * (type, id, adapter id).
   */
  public boolean equals(Object pOther) {
    if (this == pOther) {
      return true;
    }
    if (pOther == null || pOther.getClass() != getClass()) {
      return false;
    }
    CustomizationItemCommand other = (CustomizationItemCommand) pOther;
    return equals(other.mCustomizationType, other.mCustomizationId, other.mCustomizationAdapterId);
  }

  public int hashCode() {
    int code = getClass().hashCode();
    code = code * 31 + ((mCustomizationType == null) ? 0 : mCustomizationType.hashCode());
    code = code * 31 + ((mCustomizationId == null) ? 0 : mCustomizationId.hashCode());
    code = code * 31 + ((mCustomizationAdapterId == null) ? 0 : mCustomizationAdapterId.hashCode());
    return code;
  }

  protected static boolean same(Object pOne, Object pOther) {
    return (pOne == null) ? (pOther == null) : pOne.equals(pOther);
  }

  protected String paramString() {
    return "type=" + mCustomizationType + ", id=" + mCustomizationId + ", adapterId=" + mCustomizationAdapterId
        + ", timestamp=" + mTimestamp + ", " + super.paramString();
  }
}
