package atg.searchadmin.repository.service;

/**
 * <p>Listener interface, implemented by classes wishing to receive notifications
 * on deletion of a search project
 *
 */

public interface SearchProjectDeleteListener {

  /**
   * Interface fields are implicitly public static final, so this constant is shared by every
   * implementation.
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/" +
      "searchadmin/repository/service/SearchProjectDeleteListener.java#2 $$Change: 768601 $";

  /**
   * This method is invoked when a search project is deleted
   *
   * @param pEvent a SearchProjectDeleteEvent
   */
   public void onDeleteProject(SearchProjectDeleteEvent pEvent);
}
