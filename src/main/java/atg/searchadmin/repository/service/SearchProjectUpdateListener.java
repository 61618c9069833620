package atg.searchadmin.repository.service;

/**
 * <p>Listener interface, implemented by classes wishing to receive notifications
 * when a synchronization task is complete. For example, this would allow another subsystem
 * to take action upon indexing activity.</p>
 *
 */

public interface SearchProjectUpdateListener {

  /**
   * Interface fields are implicitly public static final, so this constant is shared by every
   * implementation of the listener.
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/" +
      "searchadmin/repository/service/SearchProjectUpdateListener.java#2 $$Change: 768601 $";

  /**
   * This method is invoked after indexing task is completed
   *
   * @param pEvent a SearchProjectUpdateEvent
   */
   public void onAfterIndexingTask(SearchProjectUpdateEvent pEvent);
}
