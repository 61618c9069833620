/*
 * Stand-in for the search routing system: how a customization item differs from the commands
 * cached for it. Either nothing changed (equals), or everything must be indexed anew (totally
 * new), or some content sets (logical partitions) changed, each with the command that brings it
 * up to date.
 */
package atg.search.adapter.customization;

import atg.search.adapter.loader.command.CustomizationItemCommand;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompareCustomCommandResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private final boolean mEquals;
  private final boolean mTotallyNew;
  private final Map<String, CustomizationItemCommand> mChangedCommandsPerLPMap;

  /**
   * @param pEquals true when nothing changed
   * @param pTotallyNew true when everything must be indexed anew
   * @param pChangedCommandsPerLPMap content set (logical partition) id to the command that
   *          updates it, or null
   */
  public CompareCustomCommandResult(boolean pEquals, boolean pTotallyNew,
                                    Map<String, CustomizationItemCommand> pChangedCommandsPerLPMap) {
    mEquals = pEquals;
    mTotallyNew = pTotallyNew;
    mChangedCommandsPerLPMap = pChangedCommandsPerLPMap;
  }

  public boolean isEquals() {
    return mEquals;
  }

  public boolean isTotallyNew() {
    return mTotallyNew;
  }

  /**
   * Content set (logical partition) id to the changed command for it, or null.
   */
  public Map<String, CustomizationItemCommand> getChangedCommandsPerLPMap() {
    return mChangedCommandsPerLPMap;
  }

  /**
   * The result of both comparisons together: equal only when both are, totally new when either
   * is, with the changed commands of both (those of pSecond win for the same content set). A null
   * result counts as no comparison, so the other one is returned.
   */
  public static CompareCustomCommandResult mergeResults(CompareCustomCommandResult pFirst,
                                                        CompareCustomCommandResult pSecond) {
    if (pFirst == null) {
      return pSecond;
    }
    if (pSecond == null) {
      return pFirst;
    }
    boolean totallyNew = pFirst.mTotallyNew || pSecond.mTotallyNew;
    boolean equals = pFirst.mEquals && pSecond.mEquals && !totallyNew;
    Map<String, CustomizationItemCommand> changed = null;
    if (pFirst.mChangedCommandsPerLPMap != null || pSecond.mChangedCommandsPerLPMap != null) {
      changed = new LinkedHashMap<String, CustomizationItemCommand>();
      if (pFirst.mChangedCommandsPerLPMap != null) {
        changed.putAll(pFirst.mChangedCommandsPerLPMap);
      }
      if (pSecond.mChangedCommandsPerLPMap != null) {
        changed.putAll(pSecond.mChangedCommandsPerLPMap);
      }
    }
    return new CompareCustomCommandResult(equals, totallyNew, changed);
  }

  public String toString() {
    return "CompareCustomCommandResult[equals=" + mEquals + ", totallyNew=" + mTotallyNew + ", changed="
        + mChangedCommandsPerLPMap + "]";
  }
}
