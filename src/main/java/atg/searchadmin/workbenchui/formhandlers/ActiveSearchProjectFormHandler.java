package atg.searchadmin.workbenchui.formhandlers;

import atg.search.exception.ObjectNotFoundException;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.util.ActiveSearchProjectSetsHelper;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.workbenchui.beans.ActiveSearchProject;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * FormHandler component for active project functionality.
 * Selects one of the projects, and possibly an environment of
 * that project, as the active search project.
 */
public class ActiveSearchProjectFormHandler extends SearchAdminFormHandler {

   /** The revision number. */
   public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ActiveSearchProjectFormHandler.java#2 $$Change: 768601 $";

   private String mSelectedProjectId;
   
   private String mSelectedEnvironmentId;

   /**
    * Bean holding the active project. It must be set before initialize or any handler runs,
    * because every one of those methods dereferences it.
    */
   private ActiveSearchProject mActiveSearchProject;

   public ActiveSearchProject getActiveSearchProject() {
      return mActiveSearchProject;
   }

   public String getSelectedEnvironmentId() {
      return mSelectedEnvironmentId;
   }

   public String getSelectedProjectId() {
      return mSelectedProjectId;
   }

   public void setActiveSearchProject(ActiveSearchProject pActiveSearchProject) {
      this.mActiveSearchProject = pActiveSearchProject;
   }

   @Override
   public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
      // Starts the form from the current active selection, so the form shows the project and
      // environment that are already active.
      setSelectedProjectId(mActiveSearchProject.getActiveProjectId());
      setSelectedEnvironmentId(mActiveSearchProject.getEnvironmentId());
   }

   /**
    * Sets selected environment id.
    *
    * @param pSelectedEnvironmentId the selected environment id
    */
   public void setSelectedEnvironmentId(String pSelectedEnvironmentId) {
      this.mSelectedEnvironmentId = pSelectedEnvironmentId;
   }

   /**
    * Sets selected project id.
    *
    * @param pSelectedProjectId the selected project id
    */
   public void setSelectedProjectId(String pSelectedProjectId) {
      this.mSelectedProjectId = pSelectedProjectId;
   }
   
   /**
    * Removes selected environment, redirects to the error URL.
    *
    * @param pRequest  the request
    * @param pResponse the response
    *
    * @return always true
    *
    * @throws IOException      exception
    * @throws ServletException exception
    */
   public boolean handleChangeProject(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
         throws IOException, ServletException {

      // An environment id belongs to one project, so switching project drops the previous
      // environment. The form is then shown again through the error URL.
      mSelectedEnvironmentId = null;
      redirectOrForward(pRequest, pResponse, getErrorURL());
      return true;
   }


   /**
    * Handles activation of the project with selected options: project id, environment id.
    *
    * @param pRequest  the request
    * @param pResponse the response
    *
    * @return always false
    *
    * @throws IOException      exception
    * @throws ServletException exception
    */
   public boolean handleSelectProject (DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
         throws IOException, ServletException, RoutingRepositoryException, PersistenceException {

      // Prepare for setting project
      mActiveSearchProject.setActiveProjectIds(getSelectedProjectId(), getSelectedEnvironmentId());
      // The navigation update follows the bean's own flag, read after the new ids are applied,
      // whereas handleDeleteProject always forces an update.
      getNavigationStateComponent(pRequest).setUpdate(mActiveSearchProject.isNeedUpdate());

      // Load active project textprocessingoptions
      ActiveSearchProjectSetsHelper activeSearchProjectSetsHelper = ActiveSearchProjectSetsHelper.getInstance();
      // Stays null when no TPO set is found. The failure is only logged, and the null is still
      // stored, so a set left from an earlier project is replaced.
      TextProcessingOptionsSet tpo = null;
      try {
         tpo = activeSearchProjectSetsHelper.getActiveProjectTPO(this.getSelectedProjectId());
      } catch (ItemNotFoundException e) {
         if (isLoggingError()) {
            logError(e);
         }
      }
      mActiveSearchProject.setActiveProjectTPOSet(tpo);

      // Load active project default searchanalysisoptions
      if (mActiveSearchProject.getEnvironmentId() != null) {
        // Default analysis options load only when an environment is selected. Either not-found
        // error is logged, and activation still completes and redirects.
        try {
          activeSearchProjectSetsHelper.initDefaultProjectSAO(pRequest
                , mActiveSearchProject.getActiveProjectId(), mActiveSearchProject
                , getMessages(pRequest).getMessageResources());
        } catch (ItemNotFoundException e) {
          if (isLoggingError()) {
            logError(e);
          }
        } catch (ObjectNotFoundException e) {
          if (isLoggingError()) {
            logError(e);
          }
        }
      }

      // Close popup and redirect to the success URL
      closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
      // False stops further processing of the page, since the response has already been redirected
      // or forwarded.
      return false;
   }

   /**
    * Unselect project and environment. Request navigation state update.
    * 
    * @param pRequest the request
    * @param pResponse the response
    * @return always false
    */
   public boolean handleDeleteProject(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) 
         throws IOException, ServletException {
      // Both selections are cleared, and a navigation update is always requested, whatever state
      // the bean was in.
      mActiveSearchProject.clear();
      getNavigationStateComponent(pRequest).setUpdate(true);
      closePopupRedirectOrForward(pRequest, pResponse, getSuccessURL());
      return false;
   }
   
}
