package atg.searchadmin.repository.service;

/**
 * Search Project Delete Event.
 *
 * this is the event sent to listeners when a project is deleted
 *
 */

public class SearchProjectDeleteEvent {
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/" +
      "searchadmin/repository/service/SearchProjectDeleteEvent.java#2 $$Change: 768601 $";

  /**
   * holds a handle to the projectId ID
   */
  private String mProjectId;

  /**
   * Gets the value of ProjectId
   *
   * @return the value of ProjectId
   */
  public String getProjectId()
  {
    return mProjectId;
  }

  /**
   * Sets the value of ProjectId
   *
   * @param pProjectId Value to assign to ProjectId
   */
  public void setProjectId( final String pProjectId )
  {
    this.mProjectId = pProjectId;
  }


  /**
   * Default constructor
   *
   */
  public SearchProjectDeleteEvent()
  {
  }

  /**
   * Same as the default constructor followed by setProjectId.
   */
  public SearchProjectDeleteEvent( String pProjectId )
  {
    mProjectId = pProjectId;
  }


    /**
     * Only the project ID is shown; a null ID prints as "null".
     */
    @Override
    public String toString() {
      return "SearchProjectDeleteEvent, ID: " + mProjectId;        
    }
}
