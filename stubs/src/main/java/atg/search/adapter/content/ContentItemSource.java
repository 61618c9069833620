/*
 * Stand-in for the search routing system: a source of content items. Asked to acquire, it walks
 * its content and hands every item to the acquire session as loader commands; it ends by notifying
 * the session of its final status (done, cancelled or error).
 */
package atg.search.adapter.content;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;

import java.util.Locale;

public interface ContentItemSource {
  /**
   * Starts the acquisition into pSession. The acquisition may go on after this returns; the
   * session's status stays ERunning until the source notifies it otherwise.
   */
  void beginAcquire(AcquireSession pSession) throws AdapterException;

  /**
   * Stops a running acquisition; the source then notifies its session of ECancelled.
   */
  void cancelAcquire();

  /**
   * The configuration status of this source, with messages in pLocale.
   */
  ConfigurationStatus getSimpleStatus(Locale pLocale);
}
