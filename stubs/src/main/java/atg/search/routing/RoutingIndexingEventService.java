/*
 * Stand-in for the search routing system: the listeners to the indexing of each logical
 * partition of each search environment, and the delivery of indexing events to them.
 */
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.SearchEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoutingIndexingEventService extends GenericService {
  /** The listeners by environment id and partition id. */
  private final Map<String, List<RoutingIndexingEventListener>> mListeners =
      new HashMap<String, List<RoutingIndexingEventListener>>();

  private static String key(SearchEnvironment pEnvironment, LogicalPartition pPartition) {
    return (pEnvironment == null ? null : pEnvironment.getId()) + "/" + (pPartition == null ? null : pPartition.getId());
  }

  /** Registers the listener for the partition in the environment; registered twice, it hears each event twice. */
  public void addIndexingEventListener(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      RoutingIndexingEventListener pListener) {
    if (pListener == null)
      return;
    synchronized (mListeners) {
      List<RoutingIndexingEventListener> listeners = mListeners.get(key(pEnvironment, pPartition));
      if (listeners == null) {
        listeners = new CopyOnWriteArrayList<RoutingIndexingEventListener>();
        mListeners.put(key(pEnvironment, pPartition), listeners);
      }
      listeners.add(pListener);
    }
    if (isLoggingDebug())
      logDebug("Added indexing listener " + pListener + " for " + key(pEnvironment, pPartition));
  }

  /** Removes one registration of the listener for the partition in the environment. */
  public void removeIndexingEventListener(SearchEnvironment pEnvironment, LogicalPartition pPartition,
      RoutingIndexingEventListener pListener) {
    synchronized (mListeners) {
      String key = key(pEnvironment, pPartition);
      List<RoutingIndexingEventListener> listeners = mListeners.get(key);
      if (listeners == null)
        return;
      listeners.remove(pListener);
      if (listeners.isEmpty())
        mListeners.remove(key);
    }
  }

  /** The number of listeners registered for the partition in the environment. */
  public int getIndexingEventListenerCount(SearchEnvironment pEnvironment, LogicalPartition pPartition) {
    synchronized (mListeners) {
      List<RoutingIndexingEventListener> listeners = mListeners.get(key(pEnvironment, pPartition));
      return listeners == null ? 0 : listeners.size();
    }
  }

  /**
   * Delivers the event to the listeners of its environment and partition; a listener that fails
   * is logged and the others still hear the event.
   *
   * @return the number of listeners that heard the event
   */
  public int fireIndexingEvent(RoutingIndexingEvent pEvent) {
    List<RoutingIndexingEventListener> listeners;
    synchronized (mListeners) {
      listeners = mListeners.get(key(pEvent.getEnvironment(), pEvent.getPartition()));
    }
    if (listeners == null)
      return 0;
    int heard = 0;
    for (RoutingIndexingEventListener listener : listeners) {
      try {
        listener.indexingEvent(pEvent);
        heard++;
      } catch (RuntimeException e) {
        if (isLoggingError())
          logError("Indexing listener " + listener + " failed on " + pEvent, e);
      }
    }
    return heard;
  }
}
