package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;

/**
 * 
 * FormHandler used for management of term weight sets.
 * 
 */
public class TermWeightSetsFormHandler extends TermWeightsBaseHandler 
{  
  /**
   * Version
   */
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermWeightSetsFormHandler.java#2 $$Change: 768601 $";
  

  /**
   * Template for the first copy.
   */
  private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";

  /**
   * Template for copies.
   */
  private static final String COPY_TEMPLATE_KEY = "copyTemplate";

  /**
   * Copied term weight set id key
   */
  private static final String WEIGHT_SET_ID = "termWeightSetId";

  /**
   * The weight set id
   */
  private String mWeightSetId;

  /**
   * The sort argument;
   */
  private String mSort;

  
  // *******************
  // GETTERS AND SETTERS
  // *******************

  /**
   * @return - sort argument
   */
  public String getSort()
  {
    return mSort;
  }
  
  /**
   * @return weight set id
   */
  public String getWeightSetId() 
  {
    return mWeightSetId;
  }
  
  /**
   * @param pSort the sort argument to set
   */
  public void setSort(
      String pSort) 
  {
    mSort = pSort;
  }
  
  /**
   * @param pWeightSetId the id of term weight set
   */
  public void setWeightSetId(
      String pWeightSetId) 
  {
    mWeightSetId = pWeightSetId;
  }
  
  // **************************  
  // HANDLE METHODS FOR FORMS
  // **************************

  /**
   * Copy Term Weight set.
   * 
   * @param pRequest HTTP request
   * @param pResponse HTTP response
   * @throws IOException an error occurred
   * @throws ServletException - an error occurred
   * @throws CreateException - the create exception
   * @throws ObjectNotFoundException 
   * @throws FinderException the finder exception
   * @throws PersistenceException 
   * @return false to prevent processing of other Dynamo requests
   */
  public boolean handleCopy(
      DynamoHttpServletRequest pRequest, 
      DynamoHttpServletResponse pResponse)  
    throws IOException, ServletException, CreateException, ObjectNotFoundException, FinderException, PersistenceException
    {
    
    // Copies the set named by mWeightSetId, re-saves the copy's project links, reports it and
    // redirects.
    TermWeightsService service = getTermWeightsService();
    TermWeightSet newTermWeights = null;
    try 
    {
      // Both name templates are read from the resource bundle in the user's locale and passed to
      // the copy. One is for the first copy, the other for later copies.
      String firstTemplate = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), FIRST_COPY_TEMPLATE_KEY);
      String template = getMessageResources(pRequest).getMessageFromBundle(getUserLocale(), COPY_TEMPLATE_KEY);
      newTermWeights = service.copyTermWeightSet(mWeightSetId, firstTemplate, template);
      
      // Associations are read for the new copy's id and written back. Even an empty result walks
      // every project and removes the copy's id wherever it appears.
      String[] pProjectsIds = getAssociatedProjects(newTermWeights.getId());
      saveSelectedProjects(pProjectsIds, newTermWeights.getId(), newTermWeights.getName(), pRequest);
      String copyName = newTermWeights.getName();
      // The index is looked up by the copy's name after the copy exists.
      ItemInfoBean itemInfo =
        new ItemInfoBean(
            newTermWeights.getId(), 
            ITEM_TYPE_WEIGHT_SET, 
            copyName, 
            newTermWeights.getDescription(),
            CustomizationItemHelper.getTermWeightSetIndex(service, copyName),
            // If copied term weight set is added, it has no any child items
            // and thus the value of this flag should be false
            false);
      
      getMessages(pRequest).addConfirmCreatedMessage("confirm_object.term_weigh_set", 
          copyName, itemInfo);
      
      // The success URL carries the new set's id as termWeightSetId.
      String url = addParamToURL(getSuccessURL(), WEIGHT_SET_ID, newTermWeights.getId());
      
      redirectOrForward(pRequest, pResponse, url);
    }
    catch (ItemNotFoundException Infe1) {
      // Only ItemNotFoundException is turned into a message. Other failures propagate out of the
      // handler.
      getMessages(pRequest).addErrorCopyMessage(Infe1);
      
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Every handled path has already redirected or forwarded.
    return false;
  }
  
  /**
   * @param pTermWeightSetId of term weight set.
   * @return selected projects for specified term weight set.
   */
  private String[] getAssociatedProjects(
      String pTermWeightSetId) 
  {
    // get currently selected objects
    String localAdapterId = getContentService().getLocalCustomizationAdapterId();
    // Finds the projects the search project service links to this set under TERM_WEIGHTS for the
    // local adapter.
    Collection<SearchProject> selectedProjects = 
      getSearchProjectService().findSearchProjectsByCustomizationItem(
          CustomizationType.TERM_WEIGHTS.toString(), 
          localAdapterId, 
          pTermWeightSetId);

    // collect the IDs of the associated projects
    String[] pProjectsIds = new String[selectedProjects.size()];
    // The ids are filled in iteration order. No projects gives an empty array, never null.
    Iterator<SearchProject> it = selectedProjects.iterator();
    int count = 0;
    while (it.hasNext()) 
    {
      SearchProject project = (SearchProject)it.next();
      pProjectsIds[count] = project.getId();
      count++;
    }
    return pProjectsIds;
  }
  
  /**
   * Create links between selected projects and term weight set.
   * 
   * @param pSearchProjects the array of selected search projects
   * @param pTermWeightSetId the term weight set id
   * @param pTermName the term weight set name
   * @param pRequest HTTP request
   * @throws CreateException the create exception
   * @throws PersistenceException 
   * @throws ObjectNotFoundException 
   * @throws FinderException the finder exception
   */
  private void saveSelectedProjects(
      String[] pSearchProjects, 
      String pTermWeightSetId,
      String pTermName,
      DynamoHttpServletRequest pRequest) 
    throws CreateException, FinderException, ObjectNotFoundException, PersistenceException 
  {
    // As with dictionaries, a null array changes nothing and an empty array unlinks the set from
    // every project.
    if (pSearchProjects != null) 
    {
      // get all applicable search projects
      Collection<SearchProject> allSearchProjects = getSearchProjectService().getSearchProjects();

      // get all selected search projects
      List<String> allSelectedProjectsIds = Arrays.asList(pSearchProjects);

      // iterate through all search projects
      String localAdapterId = getContentService().getLocalCustomizationAdapterId();
      // Each project is checked against the selection, so unselected projects have the set
      // removed.
      for (SearchProject project : allSearchProjects)
      {
        // try to find ProjectCustomizationDataSelection for specified
        // search project and term weights
        ProjectCustomizationDataSelection ds = getContentService()
            .findProjectCustomizationDataSelection(localAdapterId, 
                                                   project.getId(),
                                                   CustomizationType.TERM_WEIGHTS);

        // check if this term weight was selected by the user
        if (allSelectedProjectsIds.contains(project.getId())) 
        {
          // ProjectCustomizationDataSelection doesn't exist, create new (if
          // Internal Adapter is available)
          if (ds == null) 
          {
            // Failure to create a selection adds a warning for that project and the loop goes on.
            try 
            {
              ds = getContentService().createProjectCustomizationDataSelection(
                  localAdapterId, 
                  project.getId(),
                  CustomizationType.TERM_WEIGHTS, 
                  null);
              // A new selection starts with this set as its only member.
              List<String> list = new ArrayList<String>();
              //Add term weight to selected ones
              list.add(pTermWeightSetId);
              ds.setMembers(list);
            }
            catch (ObjectNotFoundException onfe) 
            {
              getMessages(pRequest).addWarningAssociateProject(project.getName(), 
                                                               RepositoryItemType.TermWeightSet,
                                                               pTermName);
            }
          }
          else // selection exists, only update selection
          {
            // get current selected term weight
            List<String> list = (List<String>) ds.getMembers();

            // check if this term weight is already selected
            if (!list.contains(pTermWeightSetId)) 
            {
              // Before adding, every set with the same language is dropped from this project's
              // list. Adding a set therefore replaces any set of that language already linked.
              // This runs only when the id is not already present.
              removeAllTermWeightsWithTheSameLanguage(list, pTermWeightSetId);
              // add term weight set to selected ones
              list.add(pTermWeightSetId);
            }
            // else do nothing
            // set updated list
            ds.setMembers(list);
          }
          // update term weights selection
          getContentService().saveProjectCustomizationDataSelection(ds);
        }
        else 
        {
          // term weight set wasn't selected, delete specified term weight from list of
          // selected objects in ProjectCustomizationDataSelection and remove
          // object, if it was the last term weight
          if (ds != null) 
          {
            // get current selected term weight sets
            List<String> list = (List<String>) ds.getMembers();

            // remove term weight from selected
            list.remove(pTermWeightSetId);

            // Removing the last member deletes the selection record. A failed delete is only
            // logged.
            if (list.size() == 0) 
            {
              try 
              {
                getContentService().deleteProjectCustomizationDataSelection(ds.getId());
              }
              catch (ObjectNotFoundException onfe) 
              {
                if (isLoggingError()) 
                {
                  logError(onfe);
                }
              }
              catch (FinderException fe) 
              {
                if (isLoggingError()) 
                {
                  logError(fe);
                }
              }
            }
            else 
            {
              // Otherwise the remaining members are saved.
              ds.setMembers(list);
              // update model
              getContentService().saveProjectCustomizationDataSelection(ds);
            }
          }
        }
      }
    }
  }

  /**
   * Removes all term weight sets with the same language.
   * @param pList
   *          - list of selected term weight set IDs
   * @param pWeightSetId
   *          - ID of the term weight set whose language is used for searching
   *          coincidences
   */
  private void removeAllTermWeightsWithTheSameLanguage(
      List pList, 
      String pWeightSetId) 
  {
    TermWeightsService twservice = getTermWeightsService();
    try 
    {
      // If this lookup, or any lookup in the loop, throws ItemNotFoundException, the error is only
      // logged. Since removeAll runs last, pList is then left unchanged.
      TermWeightSet currentTermWeightSet = twservice.findTermWeightSetById(pWeightSetId);
      
      // Ids are collected first and removed after the loop. Removing from pList inside the
      // for-each would throw ConcurrentModificationException.
      List<String> objectsForRemove = new ArrayList<String>();

      for (Object obj : pList) {
        String spId = (String) obj;
        TermWeightSet termWeights = twservice.findTermWeightSetById(spId);
        // Languages are compared with String.equals, so "en" and "EN" count as different.
        if (currentTermWeightSet.getLanguage().equals(termWeights.getLanguage()))
        {
          objectsForRemove.add(spId);
        }

      }
      pList.removeAll(objectsForRemove);
    }
    catch (ItemNotFoundException infe)
    {
      if (isLoggingError()) 
      {
        logError(infe);
      }
    }
  }
  
}
