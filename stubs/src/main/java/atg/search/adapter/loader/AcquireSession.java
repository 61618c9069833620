/*
 * Stand-in for the search routing system: the session into which a content item source or a
 * customization item hands its loader commands, and through which it reports how the acquisition
 * ends.
 */
package atg.search.adapter.loader;

import atg.search.adapter.exception.AdapterException;
import atg.search.core.SynchronizationCallback;
import atg.search.index.IndexInfo;

import java.util.List;

public interface AcquireSession {
  /**
   * Processes one command and returns the response, or null when the command could not be
   * processed.
   */
  LoaderCommandResponse processCommand(LoaderCommand pCommand);

  /**
   * Reports the status of the acquisition (EDone, ECancelled, EError).
   */
  void notify(AcquireSessionStatus pStatus);

  /**
   * Reports an error met while acquiring the document at pDocumentUrl (null if none).
   */
  void notifyError(Exception pException, boolean pFatal, String pDocumentUrl);

  /**
   * The status last reported, ERunning while the acquisition goes on.
   */
  AcquireSessionStatus getStatus();

  /**
   * Whether all content is loaded or only what changed.
   */
  AcquireSessionMode getMode();

  /**
   * The id of the content source being acquired, or null.
   */
  String getContentSourceId();

  /**
   * The id of the customization item info being acquired, or null.
   */
  String getCustomizationItemInfoId();

  /**
   * The id of the search project being synchronized.
   */
  String getProjectId();

  /**
   * The id of the project's current index, or null when it has none.
   */
  String getProjectsCurrentIndexId();

  /**
   * The id of the index being built.
   */
  String getNewIndexId();

  /**
   * The id of the index into which the content source was last loaded, or null.
   */
  String getLastUpdatedIndexIdForContentSource();

  /**
   * Information about the index being built, or null.
   */
  IndexInfo getIndexInfo();

  /**
   * Registers a callback told how the synchronization ends.
   */
  void addSynchronizationCallback(SynchronizationCallback pCallback);

  /**
   * Keeps a value under pName for later passes of the same synchronization.
   */
  void setAttribute(String pName, Object pValue);

  /**
   * The value kept under pName, or null.
   */
  Object getAttribute(String pName);

  /**
   * Processes the given commands again, in order. A null list replays nothing.
   *
   * @return EDone when every command was handled
   * @throws AdapterException at the first command that yields no response or a code other than
   *           EDone; the commands after it are not processed
   */
  default AcquireSessionStatus replayCommands(List<? extends LoaderCommand> pCommands) throws AdapterException {
    if (pCommands != null) {
      for (LoaderCommand command : pCommands) {
        LoaderCommandResponse response = processCommand(command);
        if (response == null || response.getResponseCode() != LoaderCommandResponseCode.EDone) {
          throw new AdapterException("Command " + command + " failed");
        }
      }
    }
    return AcquireSessionStatus.EDone;
  }
}
