package atg.searchadmin.repository.service;

import atg.repository.search.routing.beans.SearchEnvironment;

import java.util.Set;

/**
 * Search Project Update Event.
 *
 * This is the event sent to listeners when a project is being indexed. Listener implementors
 * can then handle the event in your Listener objects by doing things like queuing up a 
 * table regeneration task in a BCC Content Catalog project or whatever you wish.
 *
 */

public class SearchProjectUpdateEvent {
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/" +
      "searchadmin/repository/service/SearchProjectUpdateEvent.java#2 $$Change: 768601 $";

  /**
   * holds a handle to the project's ID
   */
  private String mProjectId;

  /**
   * holds a handle to the environmentId(s) caused this event
   */
  private Set<SearchEnvironment> mEnvId;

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
   * Gets the value of EnvId
   *
   * @return the value of EnvId
   */
  public Set<SearchEnvironment> getEnvId()
  {
    return mEnvId;
  }

  /**
   * Sets the value of EnvId
   *
   * @param pEnvId Set of EnvId ids to assign to EnvId
   */
  public void setEnvId( Set<SearchEnvironment> pEnvId )
  {
    this.mEnvId = pEnvId;
  }


  /**
   * Default constructor
   *
   */
  public SearchProjectUpdateEvent()
  {
  }

  /**
   * The set is stored as passed, not copied, so later changes by the caller show through getEnvId;
   * a null set stays null.
   */
  public SearchProjectUpdateEvent( String pProjectId,
                                   Set<SearchEnvironment> pEnvId )
  {
    mProjectId = pProjectId;
    mEnvId = pEnvId;
  }


    /**
     * Only the project ID is printed; the environments are left out.
     */
    @Override
    public String toString() {
      return "SearchProjectUpdateEvent, ID: " + mProjectId;        
    }
}
