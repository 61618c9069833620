/*
 * A Nucleus service base that holds a repository service and the names of two Homes registries.
 * Each name is turned into a Homes object on the first call to its getter and cached in a field,
 * so later calls skip the lookup. Set each name before its getter is first called, since a name
 * changed after caching is not looked up again.
 */
package atg.searchadmin.repository.service;

import atg.datamodel.Homes;
import atg.nucleus.GenericService;

import java.sql.Timestamp;
import java.util.Calendar;

public class BaseService
  extends GenericService
{
  public static final String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/service/BaseService.java#2 $$Change: 768601 $";

  private RepositoryService mRepositoryService;
  public String mRepositoryHomesName;
  public String mBeanHomesName;
  // looked up lazily by name when first requested
  protected Homes mRepositoryHomes;
  protected Homes mBeanHomes;
  
  public RepositoryService getRepositoryService() {
    return mRepositoryService;
  }

  public void setRepositoryService(RepositoryService pRepositoryService) {
    mRepositoryService = pRepositoryService;
  }

  public String getRepositoryHomesName()
  {
    return mRepositoryHomesName;
  }

  public void setRepositoryHomesName(String pRepositoryHomesName)
  {
    mRepositoryHomesName = pRepositoryHomesName;
  }

  public String getBeanHomesName()
  {
    return mBeanHomesName;
  }

  public void setBeanHomesName(String pBeanHomesName)
  {
    mBeanHomesName = pBeanHomesName;
  }

  public Homes getBaseRepositoryHomes()
  {
    if(mRepositoryHomes == null) {
      mRepositoryHomes = Homes.getHomes(getRepositoryHomesName());
      if(mRepositoryHomes == null && isLoggingError()) {
        throw new RuntimeException("Attempt to get the Homes failed.  Homes.getHomes(\"" +
                                   getRepositoryHomesName() + "\") returned null.");
      }
    }

    return mRepositoryHomes;
  }

  /**
   * If the lookup gives null, this throws a RuntimeException naming the bean homes name, and
   * nothing is cached, so the next call tries the lookup again.
   */
  public Homes getBaseBeanHomes()
  {
    if(mBeanHomes == null) {
      mBeanHomes = Homes.getHomes(getBeanHomesName());
      if(mBeanHomes == null) {
        throw new RuntimeException("Attempt to get the Homes failed.  Homes.getHomes(\"" +
                                   getBeanHomesName() + "\") returned null.");
      }
    }

    return mBeanHomes;
  }


  /**
   * Builds the current time as a Timestamp with millisecond precision, from the default Calendar's
   * clock.
   */
  public static Timestamp getToday()
  {
    return new Timestamp(Calendar.getInstance().getTimeInMillis());
  }
}
