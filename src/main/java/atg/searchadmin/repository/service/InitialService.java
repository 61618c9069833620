package atg.searchadmin.repository.service;

import atg.core.exception.ContainerRuntimeException;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The Initial Service simply initializes all the data models used by SearchAdmin
 */
public class InitialService
  extends GenericService {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/" 
      + "searchadmin/repository/service/InitialService.java#2 $$Change: 768601 $";

  /**
   * Space separated list of Class names. e.g.
   * atg.searchadmin.repository.tasks.TaskRepository
   * atg.searchadmin.repository.schedule.ScheduleRepository
   * atg.searchadmin.repository.refresh.MetadataRefreshRepository
   * atg.searchadmin.repository.exception.RepositoryExceptionRepository
   */
  private String[] mInitializers;

  /**
   * @return the mInitializers
   */
  public String[] getInitializers(){
    return mInitializers;
  }

  /**
   * @param pInitializers the mInitializers to set
   */
  public void setInitializers(final String[] pInitializers){
    this.mInitializers = pInitializers;
  }

  /** 
   * Start this service 
   * @throws ServiceException - thrown if there was an error with the service.
   */
  @Override
  public void doStartService()
    throws ServiceException {
    initializeDataModels();
  }

  /**
   * Prefix for the failure message; the initializer's class name is appended.
   */
  private static String INITIALIZE_EXCEPTION_MESSAGE = 
      "caught exception trying to initialize: ";
  
  /**
   * Calls the initialize methods on the Data Provider classes.
   */
  private void initializeDataModels() {
    // A null list means nothing is initialized; entries otherwise run in array order.
    String[] inits = getInitializers();
    if (inits == null) {
      return;
    }
    for (int i = 0; i < inits.length; i++) {
      String initializer = inits[i];
      if (isLoggingInfo()) {
        logInfo("Initializing repository package: " + initializer);
      }
      try {
        // Class.forName loads the class with this class's loader and runs its static initializers.
        Class<?> initClass = Class.forName(initializer);  
        // Each class needs a public static no-argument initialize method, because it is invoked
        // with a null target. Any failure is wrapped in ContainerRuntimeException, stops the
        // remaining initializers and fails service startup.
        Method initMethod = initClass.getMethod("initialize");
        // no parameters
        initMethod.invoke(null);
      } catch (ClassNotFoundException e) {
        throw new ContainerRuntimeException(INITIALIZE_EXCEPTION_MESSAGE + initializer, e);         
      } catch (NoSuchMethodException e) {
        throw new ContainerRuntimeException(INITIALIZE_EXCEPTION_MESSAGE + initializer, e);
      } catch (SecurityException e) {
        throw new ContainerRuntimeException(INITIALIZE_EXCEPTION_MESSAGE + initializer, e);
      } catch (IllegalAccessException e) {
        throw new ContainerRuntimeException(INITIALIZE_EXCEPTION_MESSAGE + initializer, e);
      } catch (IllegalArgumentException e) {
        throw new ContainerRuntimeException(INITIALIZE_EXCEPTION_MESSAGE + initializer, e);
      } catch (InvocationTargetException e) {
        throw new ContainerRuntimeException(INITIALIZE_EXCEPTION_MESSAGE + initializer, e);
      }
    }
  }
}
