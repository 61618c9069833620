package atg.searchadmin.repository.service;

import atg.datamodel.Homes;
import atg.searchadmin.repository.beans.SearchAdminRepositoryHomes;
import atg.service.scheduler.SchedulableService;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 *
 * The base class	for	NeoSee specific	services.
 *
 * @version $Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SearchAdminSchedulableService.java#2 $$Change: 768601 $
 */
public abstract class SearchAdminSchedulableService
  extends SchedulableService {
  /**	This	contains the package name and	file	name for	this	class. */
  public final static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/SearchAdminSchedulableService.java#2 $$Change: 768601 $";

  /**	The	repository service.	*/
  private RepositoryService mRepositoryService;

  /** The nucleus named used to retrieve the repository Homes objects.  */
  public String mRepositoryHomesName;

  /** The nucleus named used to retrieve the bean Homes objects.  */
  public String mBeanHomesName;

  /** The Homes object.	*/
  protected Homes mRepositoryHomes;
  /**
   * Cached by getBaseBeanHomes after the first successful lookup.
   */
  protected Homes mBeanHomes;

  /**
   * Constructor
   */
  public SearchAdminSchedulableService() {}

  /**
   * This method returns	a SearchAminRepositoryHomes	class used to cache
   * the Homes object for the	various	repositories that this class uses.	A
   * subclass can override this method if it wants to return a subtype of the
   * SearchAdminRepositoryHomes	class.
   *
   * @return		The current	SearchAdminRepositoryHomes	object.
   */
  public SearchAdminRepositoryHomes getRepositoryHomes() {
    // The cast throws ClassCastException unless the Homes registered under repositoryHomesName is
    // a SearchAdminRepositoryHomes; a subclass returning a subtype overrides this.
    return (SearchAdminRepositoryHomes)getBaseRepositoryHomes();
  }

  /**
   * The same cast rule applies to the Homes registered under beanHomesName.
   */
  public SearchAdminRepositoryHomes	getBeanHomes() {
    return (SearchAdminRepositoryHomes)getBaseBeanHomes();
  }

  /**
   * Getter for repositoryService property.
   * @return value of the repositoryService property.
   */
  public RepositoryService getRepositoryService() {
    return mRepositoryService;
  }

  /**
   * Setter for repositoryService property.
   * @param pRepositoryService	the new repositoryService value.
   */
  public void setRepositoryService(final RepositoryService pRepositoryService) {
    mRepositoryService = pRepositoryService;
  }

  /**
   * Getter for repositoryHomesName property.
   * @return value of the repositoryHomesName property.
   */
  public String getRepositoryHomesName() {
    return mRepositoryHomesName;
  }

  /**
   * Setter for repositoryHomesName property.
   * @param pRepositoryHomesName the	new	repositoryHomesName value.
   */
  public void setRepositoryHomesName(final String pRepositoryHomesName) {
    mRepositoryHomesName = pRepositoryHomesName;
  }

  /**
   * Getter for beanHomesName property.
   * @return value of the beanHomesName property.
   */
  public String getBeanHomesName() {
    return mBeanHomesName;
  }

  /**
   * Setter for beanHomesName property.
   * @param pBeanHomesName the beanHomesName value.
   */
  public void setBeanHomesName(final String pBeanHomesName) {
    mBeanHomesName = pBeanHomesName;
  }

  /**
   * This method gets the Repository Homes object for the context that
   * this service is running in.  If this service is running in a person
   * context, then the Homes object may cache the profile information.
   * This method will only get the Homes once.
   * @return The current Homes object.
   */
  public Homes getBaseRepositoryHomes() {
    // Looked up on first use and cached; a null result is not cached, so the next call looks it up
    // again.
    if (mRepositoryHomes == null) {
      mRepositoryHomes = Homes.getHomes(getRepositoryHomesName());
      if ((mRepositoryHomes == null) && isLoggingError()) {
        throw new RuntimeException(
          "Attempt to get the Homes failed.  Homes.getHomes(\""
            + getRepositoryHomesName() + "\") returned null.");
      }
    }
    return mRepositoryHomes;
  }

  /**
   * This method gets the beans Homes object for the context that
   * this service is running in.  If this service is running in a person
   * context, then the Homes object may cache the profile information.
   * This method will only get the Homes once.
   * @return The current Homes object.
   */
  public Homes getBaseBeanHomes() {
    if (mBeanHomes == null) {
      mBeanHomes = Homes.getHomes(getBeanHomesName());
      // A missing bean Homes always fails here, and the message names the configured name.
      if (mBeanHomes == null) {
        throw new RuntimeException(
          "Attempt to get the Homes failed.  Homes.getHomes(\""
            + getBeanHomesName() + "\") returned null.");
      }
    }
    return mBeanHomes;
  }

  /**
   * Get's the time Now.
   * @return time now
   */
  public static Timestamp getToday() {
    // Despite the name, this is the current instant, not the start of the day.
    return new Timestamp(Calendar.getInstance().getTimeInMillis());
  }

}
