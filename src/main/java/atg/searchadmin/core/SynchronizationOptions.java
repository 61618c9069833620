package atg.searchadmin.core;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.routing.RoutingIndexingEventListener;

import java.io.Serializable;

/**
 * This class exists to track user options related to the indexing procedure.
 */
public class SynchronizationOptions
  implements Serializable
{
  public static String CLASS_VERSION =
    "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/SynchronizationOptions.java#2 $$Change: 768601 $";
  
  
  /**
   * Because the class is Serializable, any callback or environment held in these fields must
   * itself be serializable when the options are written, or writing throws
   * NotSerializableException.
   */
  private UserInputCallback mEstimationResultCallback;
  private UserInputCallback mForcingToFullCallback;
  
  /**
   * Null means indexing is not restricted to a particular environment.
   */
  private SearchEnvironment mIndexingEnvironmentOverride;
  
  /**
   * Null until setRoutingIndexingEventListener is called, so callers must check before use.
   */
  RoutingIndexingEventListener mRoutingIndexingEventListener;
  
  //-------------------------------------
  /**
   * Sets the value of the EstimationResultCallback object.
   * @param pEstimationResultCallback
   */
  public void setEstimationResultCallback(UserInputCallback pEstimationResultCallback)
  {
    // Either callback may be left null, so callers of the getters must handle null.
    mEstimationResultCallback = pEstimationResultCallback;
  }
  
  //-------------------------------------
  /**
   * Gets the value of the EstimationResultCallback object.
   * @return EstimationResultCallback
   */
  public UserInputCallback getEstimationResultCallback()
  {    
    return mEstimationResultCallback; 
  }
  //-------------------------------------
  /**
   * Sets the value of the ForcingToFullCallback object.
   * @param pForcingToFullCallback
   */
  public void setForcingToFullCallback(UserInputCallback pForcingToFullCallback)
  {
    mForcingToFullCallback = pForcingToFullCallback;
  }
  
  //-------------------------------------
  /**
   * Gets the value of the ForcingToFullCallback object.
   * @return ForcingToFullCallback
   */
  public UserInputCallback getForcingToFullCallback()
  {    
    return mForcingToFullCallback; 
  }
  
  
  /**
   * Set the SearchEnvironment that the indexing should take place for.
   * 
   * @param pIndexingEnvironmentOverride The SearchEnvironment to override, or null if you're done
   *    overriding.
   */
  @Deprecated
  public void setIndexingEnvironmentOverride(SearchEnvironment pIndexingEnvironmentOverride) {
    // Passing null clears the override.
    mIndexingEnvironmentOverride = pIndexingEnvironmentOverride;
  }
  
  //-------------------------------------
  /**
   * Get the SearchEnvironment that indexing should now be restricted to,
   * or null if no restriction exists.
   * @return SearchEnvironment if one has been set, null otherwise.
   */
  @Deprecated
  public SearchEnvironment getIndexingEnvironmentOverride() {
    return mIndexingEnvironmentOverride;
  }
  
  //------------------------------------------------
  /**
   * Set the RoutingIndexingEventListener which receives routing indexing events.
   * 
   * @param pRoutingIndexingEventListener
   */
  public void setRoutingIndexingEventListener(RoutingIndexingEventListener pRoutingIndexingEventListener) {
    mRoutingIndexingEventListener = pRoutingIndexingEventListener;
  }
  
  //--------------------------------------------------
  /**
   * Get the set RoutingIndexingEventListener or null if it hasn't been set.
   */
  public RoutingIndexingEventListener getRoutingIndexingEventListener() {
    return mRoutingIndexingEventListener;
  }
  
}
