package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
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
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * 
 * This FormHandler is responsible to handle operations such as creating,
 * updating and renaming term dictionary.
 * 
 */
public class TermDictsFormHandler extends TermDictionaryBaseHandler 
{
  
  public static final String CLASS_VERSION = 
    "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TermDictsFormHandler.java#2 $$Change: 768601 $";

  /**
   * The name of the parameter that holds an action.
   */
  public static final String ACTION_PARAMETER_NAME = "action";
  
  /**
   * The value of the action parameter that corresponds to copying.
   */
  public static final String ACTION_IS_COPY = "copy";
  
  
  /**
   *  Form parameter for term dictionary ID.
   */
  public static final String TERM_DICT_ID_PARAMETER_NAME = "dictId";
  
  
  /**
   * name of dictionary
   */
  private String mDictionaryName;

  /**
   * Description.
   */
  private String mDescription;

  /**
   * Language of dictionary.
   */
  private String mLanguage;

  /**
   * Load mode.
   */
  private String mLoadMode;

  
  /**
   * Dictionary Term expansion size.
   */
  private String mTermExpansion;

  /**
   * ID of dictionary.
   */
  private String mDictId;

  
  /**
   * Selected search project for which dictionary is intended
   */
  private String[] mSearchProject;

  /**
   * Adapter name.
   */
  private String mAdapterName;

  // *********************************
  // PROPERTIES
  // *********************************
  /**
   * @return adapter name
   */
  public String getAdapterName() 
  {
    return mAdapterName;
  }

  /**
   * @return description
   */
  public String getDescription() 
  {
    return mDescription;
  }
  
  /**
   * @return dictionary ID.
   */
  public String getDictId() 
  {
    return mDictId;
  }

  /**
   * @return language
   */
  public String getLanguage() 
  {
    return mLanguage;
  }

  /**
   * @return load mode.
   */
  public String getLoadMode() 
  {
    return mLoadMode;
  }
  
  /**
   * @return dictionary name.
   */
  public String getDictionaryName() 
  {
    return mDictionaryName;
  }

  /**
   * @return search projects
   */
  public String[] getSearchProject()
  {
    return mSearchProject;
  }

  /**
   * @return the term expansion
   */
  public String getTermExpansion() 
  {
    return mTermExpansion;
  }

  
  /**
   * @param pDescription description
   */
  public void setDescription(String pDescription) 
  {
    this.mDescription = pDescription;
  }
  

  /**
   * @param pDictId dictionary ID.
   */
  public void setDictId(String pDictId) 
  {
    this.mDictId = pDictId;
  }

  /**
   * @param pProjectId ID of search project.
   */
  public void setInitProjectId(String pProjectId) 
  {
    // Replaces the whole selection with a one-element array. A null id still gives a non-null
    // array, so a later save would unlink this dictionary from every project.
    this.mSearchProject = new String[] {pProjectId};
  }
  
  /**
   * @param pLanguage language string.
   */
  public void setLanguage(String pLanguage) 
  {
    this.mLanguage = pLanguage;
  }

  /**
   * @param pLoadMode load mode string.
   */
  public void setLoadMode(String pLoadMode) 
  {
    this.mLoadMode = pLoadMode;
  }

  /**
   * Sets dictionary name.
   * 
   * @param pValue
   *          - dictionary name to set
   */
  public void setDictionaryName(String pValue) {
    mDictionaryName = pValue;
  }

  /**
   * @param pAdapterName adapter name.
   */
  public void setAdapterName(String pAdapterName) 
  {
    this.mAdapterName = pAdapterName;
  }
  
  /**
   * @param pSearchProject array of selected Search(Project) ID
   */
  public void setSearchProject(String[] pSearchProject) 
  {
    // Stores the caller's array as given. Null here means saveSelectedProjects leaves all project
    // links untouched.
    mSearchProject = pSearchProject;
  }

  /**
   * @param pTermExpansion the term expansion to set
   */
  public void setTermExpansion(String pTermExpansion) 
  {
    this.mTermExpansion = pTermExpansion;
  }
 
  // ********************************
  // HANDLER METHODS
  // ********************************
  /**
   * Creates a term dictionary.
   * 
   * @param pRequest HTTP request
   * @param pResponse - HTTP response
   * @return false to prevent processing of other Dynamo requests
   * @throws CreateException the create exception
   * @throws FinderException the finder exception
   * @throws ObjectNotFoundException the object not found exception
   * @throws ServletException an error occurred
   * @throws IOException an error occurred
   * @throws PersistenceException the persistence exception
   */
  public boolean handleCreateDictionary(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException, CreateException, PersistenceException, ObjectNotFoundException, FinderException 
  {
    // On failed validation the error page is shown, and returning false stops any further
    // processing of the form.
    if (!validate(pRequest, pResponse)) 
    {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    
    // Integer.parseInt throws NumberFormatException for a null or non-numeric term expansion. It
    // is not caught here, so it propagates out of the handler. Only a duplicate name is turned
    // into a user message.
    try 
    {
      //Save edited term dictionary
      TermDictionary td = getTermDictionaryService().createTermDictionary(
          mDictionaryName, mLanguage, mLoadMode,
          Integer.parseInt(mTermExpansion),
          mDescription, mAdapterName);
      
      // Linking can only happen after creation, because the new dictionary's id comes from td.
      // Nothing here undoes the creation if linking throws.
      saveSelectedProjects(
          getSearchProject(), 
          td.getId(),
          pRequest);
      
      // The index is looked up by the new dictionary's name, so it reflects the dictionary as just
      // stored.
      ItemInfoBean itemInfo =
        new ItemInfoBean(
            td.getId(), 
            td.getNodeType().toString(), 
            td.getName(), 
            td.getDescription(),
            CustomizationItemHelper.getTermDictionaryIndex(getTermDictionaryService(), td.getName()),
            // we set this flag to false because we are sure that just added item has no any children.
            false);
      
      //Confirmation message
      getMessages(pRequest).addConfirmCreatedMessage(
          "confirm_object.term_dictionary", 
          this.getDictionaryName(), 
          itemInfo);
      
      //Redirect to the successURL with the appended dictId.
      String resultURL = addParamToURL(getSuccessURL(), TERM_DICT_ID_PARAMETER_NAME, td.getId());
      
      // Redirect
      redirectOrForward(pRequest, pResponse, resultURL);
    } 
    catch (DuplicateItemNameException dne) 
    {
      // A name clash leaves no new dictionary to show, so the user returns to the error page with
      // a duplicate-name message.
      getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.TermDictionary, mDictionaryName);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    } 
    // Both paths have already redirected or forwarded, so the handler always returns false.
    return false;
  }

  /**
   * Updates a term dictionary.
   * 
   * @param pRequest HTTP request
   * @param pResponse - HTTP response
   * @throws CreateException the create exception
   * @throws PersistenceException 
   * @throws ObjectNotFoundException 
   * @throws ItemNotFoundException 
   * @throws ServletException an error occurred
   * @throws IOException an error occurred
   * @return false to terminate processing
   * @throws FinderException the finder exception
   */
  public boolean handleUpdateDictionary(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException, ItemNotFoundException, PersistenceException, ObjectNotFoundException, CreateException, FinderException 
  {
    // Same validation gate as creation: on failure, show the error page and stop processing.
    if (!validate(pRequest, pResponse)) 
    {
      // Redirect
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // The dictionary is identified by the submitted mDictId. Term expansion is parsed the same way
    // as on creation, with the same uncaught NumberFormatException.
    try {
     
      //Save edited term dictionary
      TermDictionary dict = getTermDictionaryService().updateTermDictionary(
          mDictId, 
          mDictionaryName, 
          mLanguage, 
          mLoadMode, 
          Integer.parseInt(mTermExpansion), 
          mDescription, 
          mAdapterName);
      
      // Links are keyed by the submitted id, not by dict.getId().
      saveSelectedProjects(
          getSearchProject(), 
          getDictId(),
          pRequest);
      
      // Unlike creation, no index is passed, and the children flag is computed from the stored
      // dictionary.
      ItemInfoBean itemInfo =
        new ItemInfoBean(
            dict.getId(), 
            dict.getNodeType().toString(), 
            dict.getName(), 
            dict.getDescription(),
            // we set this flag to true if the updated item has at least one child item.
            (dict.getChildren().size() > 0));
      
      //Confirmation message
      getMessages(pRequest).addConfirmUpdateMessage(
          "confirm_object.term_dictionary", 
          this.getDictionaryName(), itemInfo);

      // Unlike create and rename, the success URL gets no dictId parameter.
      redirectOrForward(pRequest, pResponse, getSuccessURL());
    } 
    catch (ItemNotFoundException infe) 
    {
      // The dictionary no longer exists, so its own page can't be shown. The user goes to the
      // parent link instead, built with the inverse of isUseForwards().
      getMessages(pRequest).addErrorUpdateMessage(infe);
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    catch (DuplicateItemNameException dine) 
    {
      // Duplicate names get the same message as on creation.
      getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.TermDictionary, mDictionaryName);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    // Every path has already redirected or forwarded.
    return false;
  }

  /**
   * Updates the name of the Term Dictionary.
   * 
   * @param pRequest DynamoHttpServletRequest
   * @param pResponse DynamoHttpServletResponse
   * @throws ServletException an error occurred
   * @throws IOException an error occurred
   * @throws ItemNotFoundException if Dictionary wasn't found
   * @throws PersistenceException the persistence exception
   * @throws ObjectNotFoundException the object not found exception
   * @throws CreateException the create exception
   * @throws FinderException the finder exception
   * @return boolean result of operation
   */
  public boolean handleUpdateDictionaryName(DynamoHttpServletRequest pRequest,
      DynamoHttpServletResponse pResponse) 
    throws ServletException, IOException, ItemNotFoundException, PersistenceException, ObjectNotFoundException, CreateException, FinderException 
  {
    // Only the dictionaryName field is validated, since the rename uses just the id, the name and
    // the project selection.
    if (!validateField("dictionaryName", pRequest, pResponse)) 
    {
      // Redirect
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }
    
    try 
    {
      //Rename Term Dictionary
      TermDictionary dict = getTermDictionaryService().renameTermDictionary(mDictId, mDictionaryName);
      
      // A null project selection leaves links unchanged. Any non-null selection rewrites them to
      // match exactly.
      saveSelectedProjects(getSearchProject(), getDictId(), pRequest);
      
      //Confirmation message
      getMessages(pRequest).addConfirmUpdateMessage(
          "confirm_object.term_dictionary",
          this.getDictionaryName());

      
      //Redirect to the successURL with the appended dictId.
      String url = addParamToURL(getSuccessURL(), TERM_DICT_ID_PARAMETER_NAME, dict.getId());
      redirectOrForward(pRequest, pResponse, url);
    } 
    catch (ItemNotFoundException infe) 
    {
      getMessages(pRequest).addErrorUpdateMessage(infe);
      redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
    }
    catch (DuplicateItemNameException dine) 
    {
      // Here a duplicate name is reported through addErrorUpdateMessage with the exception. The
      // update handler uses addDuplicatedNameErrorMessage instead.
      getMessages(pRequest).addErrorUpdateMessage(dine);
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
    }
    return false;
  }

  /**
   * Loads the term dictionary and its associated search projects.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map<String, Object> pParams) 
  {
    // The id comes from the page parameters. Without one the form starts a new dictionary, so no
    // value of the last one is carried into it.
    String termDictionaryId = (String)pParams.get(TERM_DICT_ID_PARAMETER_NAME);
    if (termDictionaryId == null || termDictionaryId.length() == 0) 
    {
      mDictId = null;
      mDictionaryName = null;
      mLanguage = null;
      mLoadMode = null;
      mDescription = null;
      mAdapterName = null;
      mTermExpansion = null;
      mSearchProject = null;
      return;
    }
  
    // A missing dictionary becomes CriticalUIException. initialize declares no checked exceptions,
    // so that type must be unchecked. The setters below overwrite any previously submitted values
    // with the stored ones.
    try 
    {
      // get Dictionary by ID
      TermDictionary dict = getTermDictionaryService().findTermDictionaryById(termDictionaryId);
     
      // set options
      setDictId(termDictionaryId);
      setDictionaryName(dict.getName());
      setLanguage(dict.getLanguage());
      setLoadMode(dict.getLoadMode());
      setDescription(dict.getDescription());
      setAdapterName(dict.getAdapterName());
      // The stored int is held as a string for the form; for example, 5 becomes "5". Create and
      // update parse it back with Integer.parseInt.
      setTermExpansion(Integer.toString(dict.getMaxTermExpansion()));
    } 
    catch (ItemNotFoundException infex) 
    {
      throw new CriticalUIException(infex);
    }
    
    // get search projects associated with Dictionary
    String localAdapterId = getContentService().getLocalCustomizationAdapterId();
    // This runs only if the dictionary was found. The lookup uses the id parameter, scoped to the
    // local customization adapter.
    Collection<SearchProject> selectedProjects = getSearchProjectService()
        .findSearchProjectsByCustomizationItem(
            CustomizationType.DICTIONARY.toString(),
            localAdapterId, 
            termDictionaryId);
    
    // set options
    mSearchProject = new String[selectedProjects.size()];
    // The array is sized to the collection and filled in iteration order; for example, three
    // projects fill indexes 0 to 2. An empty collection gives an empty array, not null.
    Iterator<SearchProject> it = selectedProjects.iterator();
    int count = 0;
    while (it.hasNext()) 
    {
      SearchProject project = (SearchProject)it.next();
      mSearchProject[count] = project.getId();
      count++;
    }
  }

  /**
   * Create links between selected projects and term dictionary.
   *  
   * @param pSearchProjects the array of selected search projects
   * @param pTermDictSetId the term dictionary id
   * @param pRequest HTTP request
   * @throws FinderException the finder exception
   * @throws ObjectNotFoundException the object not found exception
   * @throws PersistenceException the persistence exception 
   * @throws CreateException the create exception
   */
  private void saveSelectedProjects(
      String[] pSearchProjects, 
      String pTermDictSetId,
      DynamoHttpServletRequest pRequest) 
    throws FinderException, ObjectNotFoundException, PersistenceException, CreateException 
  {
    // A null array changes nothing. An empty array removes this dictionary from every project's
    // selection, because every project then counts as unselected.
    if (pSearchProjects != null) 
    {
      //Get all applicable search project
      Collection<SearchProject> allSearchProjects = getSearchProjectService().getSearchProjects();

      //Get all selected search projects
      List<String> allSelectedProjectsIds = Arrays.asList(pSearchProjects);
      
      // iterate through all search projects
      Iterator<SearchProject> it = allSearchProjects.iterator();
      // Every project is visited, not only the selected ones, so projects the user deselected lose
      // this dictionary.
      String localAdapterId = getContentService().getLocalCustomizationAdapterId();
      while (it.hasNext()) 
      {
        SearchProject project = (SearchProject)it.next();

        // try to find ProjectCustomizationDataSelection for specified
        // search project and Term Dictionary
        ProjectCustomizationDataSelection ds =
            getContentService().findProjectCustomizationDataSelection(
            localAdapterId, 
            project.getId(), 
            CustomizationType.DICTIONARY);

        // Check if this Dictionary was selected by the user
        if (allSelectedProjectsIds.contains(project.getId())) 
        {
          // ProjectCustomizationDataSelection doesn't exist,
          // create new (if Internal Adapter is available)
          if (ds == null) 
          {
            // If creating the selection fails with ObjectNotFoundException, a warning naming the
            // project is added and the loop goes on.
            try 
            {
              ds =
                getContentService().createProjectCustomizationDataSelection(
                  localAdapterId, 
                  project.getId(),
                  CustomizationType.DICTIONARY, 
                  null);
                // The new selection is created with null members, then given a list holding only
                // this dictionary's id.
                List<String> list = new ArrayList<String>();
                list.add(pTermDictSetId);
                ds.setMembers(list);
            } 
            catch (ObjectNotFoundException onfe) 
            {
              getMessages(pRequest).addWarningAssociateProject(project.getName(), 
                  RepositoryItemType.TermDictionary, this.getDictionaryName());
              continue;
            }
          }
          else // selection exists, only update selection
          {
            // get current selected Dictionaries
            List<String> list = (List<String>) ds.getMembers();

            // check if this Dictionary is already selected
            if (!list.contains(pTermDictSetId)) 
            {
              //Add term dictionary to selected ones
              list.add(pTermDictSetId);
            }
            // else do nothing
            // set updated list
            ds.setMembers(list);
          }
          //update Dictionaryselection
          getContentService().saveProjectCustomizationDataSelection(ds);
        }
        else 
        {
          // Dictionary wasn't selected, delete this Dictionary from list of
          // selected
          // objects in ProjectCustomizationDataSelection and remove object, if
          // it was last Dictionary
          if (ds != null) 
          {
            //get current selected Dictionaries
            List<String> list = (List<String>) ds.getMembers();
            
            //remove term dictionary from selected
            list.remove(pTermDictSetId);

            // When the last member is removed, the whole selection record is deleted rather than
            // saved empty. A failed delete is only logged.
            if (list.size() == 0) 
            {
              try 
              {
                getContentService().deleteProjectCustomizationDataSelection(ds.getId());
              }
              catch (ObjectNotFoundException e) 
              {
                if (isLoggingError()) 
                {
                  logError(e);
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
              // Otherwise the shrunk list is written back and saved.
              ds.setMembers(list);
              getContentService().saveProjectCustomizationDataSelection(ds);
            }
          }
        }
      }
    }
  }
}
