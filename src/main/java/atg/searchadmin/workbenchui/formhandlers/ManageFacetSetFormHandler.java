/*
 * Backs the pages that create, rename and update facet sets and copy facets, with each write going
 * through the refinement config service. The fields are filled either by form binding or by
 * initialize, which loads an existing facet set together with its mappings and the search projects
 * that use it. The handle methods then read those same fields. After a create or update,
 * saveSelectedProjects brings each search project's refinement-configuration selection into line
 * with the submitted project ids, adding or removing this facet set's id. Every handler ends by
 * redirecting or forwarding the response itself, so each returns false.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.formhandlers.SearchAdminFormHandler;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.service.RefinementConfigService;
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
 * This FormHandler is responsible for creating, renaming, updating and
 * copying facet sets and facets.
 */
public class ManageFacetSetFormHandler extends SearchAdminFormHandler {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageFacetSetFormHandler.java#2 $$Change: 768601 $";

    //-------------------------------------
    // Constants
    //-------------------------------------
    private static final String FACETSET_ID_PARAMETER_ID = "facetSetId";

    /**
     * Form field name passed to validateField by handleRename, so a rename checks only the name
     * field rather than the whole form.
     */
    private static final String FACETSET_ID_PARAMETER_NAME = "facetSetName";
    
    /**
     * Bundle key for the name template handed to copyFacetTemplateName; it is resolved in the
     * user's locale on each copy.
     */
    private static final String FIRST_COPY_TEMPLATE_KEY = "firstCopyTemplate";
    
    /**
     * Bundle key for the second name template, resolved and passed alongside the first-copy
     * template.
     */
    private static final String COPY_TEMPLATE_KEY = "copyTemplate";

    //-------------------------------------
    // String properties
    //-------------------------------------
    private String mFacetSetId;
    private String mFacetSetName;
    private String mFacetSetDescription;
    /**
     * Ids of the search projects the user selected. While this is null, saveSelectedProjects
     * changes no project. An empty array is different: every project then has this set removed
     * from its selection.
     */
    private String[] mSearchProjects;
    /**
     * Starts as a one-element array, so a new form shows a single blank mapping slot; initMappings
     * replaces it when the loaded set already has mappings.
     */
    private String[] mFacetSetMappings = new String[1];
    /**
     * Id of the facet that handleCopyFacet copies; it is bound from the form before that handler
     * runs.
     */
    private String mRefConfigId;

    //-------------------------------------
    /**
     * Returns the mRefConfigId property.
     * @return Returns the mRefConfigId.
     */
    public String getRefConfigId() {
        return mRefConfigId;
    }

    //-------------------------------------
    /**
     * Sets the mRefConfigId property.
     * @param pRefConfigId The mRefConfigId to set.
     */
    public void setRefConfigId(String pRefConfigId) {
        mRefConfigId = pRefConfigId;
    }

    //-------------------------------------
    /**
     * Returns the mFacetSetDescription property.
     * @return Returns the mFacetSetDescription.
     */
    public String getFacetSetDescription() {
        return mFacetSetDescription;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the mFacetSetId property.
     * @return Returns the mFacetSetId.
     */
    public String getFacetSetId() {
        return mFacetSetId;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the mFacetSetMappings property.
     * @return Returns the mFacetSetMappings.
     */
    public String[] getFacetSetMappings() {
        // Returns the field's own array, so a caller that changes its elements changes the
        // handler's state.
        return mFacetSetMappings;
    }

    //-------------------------------------------------------------------------
    public String getFacetSetName() {
        return mFacetSetName;
    }

    //-------------------------------------------------------------------------
    /**
     * Returns the mSearchProjects property.
     * @return Returns the mSearchProjects.
     */
    public String[] getSearchProjects() {
        return mSearchProjects;
    }

    //-------------------------------------------------------------------------
    public void setFacetSetDescription(String pFacetSetDescription) {
        mFacetSetDescription = pFacetSetDescription;
    }

    // -----------------------------------------------------------------------
    public void setFacetSetId(String pFacetSetId) {
        mFacetSetId = pFacetSetId;
    }

    //-------------------------------------------------------------------------
    /**
     * Sets the mFacetSetMappings property.
     * @param pFacetSetMappings The mFacetSetMappings to set.
     */
    public void setFacetSetMappings(String[] pFacetSetMappings) {
        mFacetSetMappings = pFacetSetMappings;
    }

    // -----------------------------------------------------------------------
    public void setFacetSetName(String pFacetSetName) {
        mFacetSetName = pFacetSetName;
    }

    //-------------------------------------
    /**
     * Sets the mSearchProjects property.
     * @param pSearchProjects The mSearchProjects to set.
     */
    public void setSearchProjects(String[] pSearchProjects) {
        mSearchProjects = pSearchProjects;
    }

    //-------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------

    /**
     * Creates a new Facet Set.
     * 
     * @param pRequest
     *            DynamoHttpServletRequest object
     * @param pResponse
     *            DynamoHttpServletResponse object
     * @return false always, the request is redirected or forwarded
     * @throws ServletException
     * @throws IOException
     * @throws CreateException
     * @throws ObjectNotFoundException
     * @throws PersistenceException
     * @throws FinderException
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse) throws ServletException,
            IOException, CreateException, ObjectNotFoundException,
            PersistenceException, FinderException {

        FacetSet facetSet = null;

        // A failed validation sends the user to the error URL before anything is created or
        // associated.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }

        try {
            // Throws DuplicateItemNameException when the name is already taken, which is caught
            // below. Other exceptions from the service propagate to the caller.
            facetSet = getRefinementConfigService().createFacetSet(
                    mFacetSetName, 
                    mFacetSetDescription, 
                    mFacetSetMappings);
            
            // Runs only after the create succeeds, because the new set's generated id is what gets
            // added to each project's selection members.
            saveSelectedProjects(mSearchProjects, facetSet.getId(), 
                    pRequest);
            
            // Appends the new id as the facetSetId parameter, the same key initialize reads, so
            // the success page can load the set just created.
            String resultURL = addParamToURL(getSuccessURL(), 
                    FACETSET_ID_PARAMETER_ID, facetSet.getId());

            // The index comes from looking the set up again by name. The final flag is false here,
            // where update passes whether the set has child facets.
            ItemInfoBean itemInfoBean = new ItemInfoBean(facetSet.getId(),
                                                         facetSet.getBaseFacetType()
                                                                .toString(),
                                                         facetSet.getName(),
                                                         facetSet.getDescription(),
                                                         CustomizationItemHelper.getFacetSetIndex(getRefinementConfigService(), facetSet.getName()),
                                                         false);
            
            getMessages(pRequest).addConfirmCreatedMessage("confirm_object.facet_set", mFacetSetName, itemInfoBean);

            redirectOrForward(pRequest, pResponse, resultURL);
        } catch (DuplicateItemNameException dine) {
            // On a duplicate name nothing is created and no project selections are touched; the
            // user gets a name error on the error page.
            getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.FacetSet, 
                    mFacetSetName);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        // Reached on both the success and duplicate paths; the response has already been
        // redirected or forwarded in either case.
        return false;
    } // end of method handleCreate

    //-------------------------------------------------------------------------
    public boolean handleRename(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException,
            ObjectNotFoundException, PersistenceException, FinderException {

        // Only the name field is validated here, so description and mapping fields are not checked
        // on a rename.
        if (!validateField(FACETSET_ID_PARAMETER_NAME, pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }

        // Passes true as the rename-only flag to updateFacetSet. update still saves the selected
        // projects afterward, unless mSearchProjects is null.
        return this.update(pRequest, pResponse, true);
    } // end of method handleRename

    /**
     * Updates this facet set with a new name, and description using the
     * Refinement Config Service. If successful, redirects to the SuccessURL,
     * otherwise redirect to ErrorURL.
     * 
     * @param pRequest
     *            DynamoHttpServletRequest object
     * @param pResponse
     *            DynamoHttpServletResponse Object
     * @return boolean returns false because web applications can be transitioned to another page
     * @throws ServletException
     * @throws IOException
     * @throws CreateException
     * @throws ObjectNotFoundException
     * @throws PersistenceException
     * @throws FinderException
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse)
            throws ServletException, IOException, CreateException,
            ObjectNotFoundException, PersistenceException, FinderException {

        // An update runs the full form validation, unlike a rename.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());

            return false;
        }

        // Same path as a rename, except the rename-only flag passed to updateFacetSet is false.
        return this.update(pRequest, pResponse, false);
    } // end of method handleUpdate
    
    //-------------------------------------------------------------------------
    /**
     * Create a copy of an existing Facet.
     * 
     * @param pRequest
     *            Dynamo Request
     * @param pResponse
     *            Dynamo HTTP Response
     * @return false always because that's the FormHandler way of doing things
     * @throws IOException
     *             inherited
     * @throws ServletException
     *             inherited
     * @throws CreateException
     */
    public boolean handleCopyFacet(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
            throws IOException, ServletException, CreateException {
        
        Facet facet;
        // Collects confirmation and error messages for the page that is shown next.
        Messages messages = getMessages(pRequest);
        MessageResources messageResources = getMessageResources(pRequest);
        
        try {
            // Both templates are looked up fresh in the user's locale and passed unchanged to the
            // service, which builds the copy's name.
            String firstCopyTemplate = messageResources.getMessageFromBundle(getUserLocale(),
                    FIRST_COPY_TEMPLATE_KEY);
            String copyTemplate = messageResources.getMessageFromBundle(getUserLocale(),
                    COPY_TEMPLATE_KEY);
            
            // Copies the facet identified by mRefConfigId. The final true is passed straight
            // through to the service. No form validation runs before the copy.
            facet = getRefinementConfigService().copyFacetTemplateName(this.mRefConfigId,
                firstCopyTemplate, copyTemplate, true);
            
            // The copy's name fills both the name and description positions. The index is the
            // parent's child-facet count minus one, the last position; with four children under
            // the parent, it is 3. This requires the copy to have a parent base facet.
            ItemInfoBean itemInfoBean = new ItemInfoBean(facet.getId(),
                                                         facet.getBaseFacetType()
                                                              .toString(),
                                                         facet.getName(),
                                                         facet.getName(),
                                                         facet.getParentBaseFacet()
                                                              .getChildFacets()
                                                              .size() - 1,
                                                              facet.getChildFacets()
                                                                   .size() > 0,
                                                              facet.getParentBaseFacet()
                                                                   .getId(),
                                                              facet.getParentBaseFacet()
                                                                   .getBaseFacetType()
                                                                   .toString());
            // Confirms creation using the copy's generated name, not a name typed by the user.
            messages.addConfirmCreatedMessage("confirm_object.facet", facet.getName(), itemInfoBean);
            // Goes to the plain success URL with no id parameter, unlike handleCreate.
            redirectOrForward(pRequest, pResponse, getSuccessURL());
        } catch (ItemNotFoundException e) {
            // The target no longer exists, go back to the parent.
            getMessages(pRequest).addErrorCopyMessage(e);
            // The source facet is gone, so the user is sent to the parent page instead of the
            // error URL. isUseForwards is negated for the link helper.
            redirectOrForward(pRequest, pResponse,
                    NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (DuplicateItemNameException e) {
            // A name clash while copying is reported through the generic copy-error message on the
            // error page.
            getMessages(pRequest).addErrorCopyMessage(e);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }
        
        // Every path above has already sent a response.
        return false;
    }
    
    //-------------------------------------------------------------------------
    /**
     * Update the existing facet that got changed either the name, description or mapping
     * 
     * @param pRequest
     *            DynamoHttpServletRequest object
     * @param pResponse
     *            DynamoHttpServletResponse Object
     * @param pRenameOnly
     *            a boolean value which allows updating of rename functionality
     * @return boolean returns false because web applications can be transitioned to another page
     * @throws ServletException
     * @throws IOException
     * @throws CreateException
     * @throws ObjectNotFoundException
     * @throws PersistenceException
     * @throws FinderException
     */
    private boolean update(DynamoHttpServletRequest pRequest,
            DynamoHttpServletResponse pResponse, boolean pRenameOnly)
            throws ServletException, IOException, CreateException,
            ObjectNotFoundException, PersistenceException, FinderException {

        try {
            RefinementConfigService refinementConfigService = getRefinementConfigService();
            // Updates by the submitted mFacetSetId, not by any id held from initialize. A missing
            // set raises ItemNotFoundException, and a taken name raises
            // DuplicateItemNameException.
            FacetSet facetSet = refinementConfigService.updateFacetSet(
                    mFacetSetId, mFacetSetName, mFacetSetDescription,
                    mFacetSetMappings, pRenameOnly);

            // Uses the form's id rather than the returned set's id, unlike handleCreate, which
            // must wait for the generated one.
            saveSelectedProjects(mSearchProjects, mFacetSetId, pRequest);
            
            // The five-argument bean carries no index, and its last flag reports whether the set
            // has child facets.
            ItemInfoBean itemInfoBean = new ItemInfoBean(facetSet.getId(),
                                                         facetSet.getBaseFacetType()
                                                                .toString(),
                                                         facetSet.getName(),
                                                         facetSet.getDescription(),
                                                         facetSet.getChildFacets().size()>0);
            
            // The message uses the submitted name, which for a successful update is the set's new
            // name.
            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.facet_set", mFacetSetName, itemInfoBean);
            
            // redirect to the FacetSet
            String url = addParamToURL(getSuccessURL(), FACETSET_ID_PARAMETER_ID, mFacetSetId);
            // Sends the user back to the same facet set through the facetSetId parameter.
            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException e) {
            // The target no longer exists, go back to the parent.
            getMessages(pRequest).addErrorUpdateMessage(e);
            // The set was deleted meanwhile, so the user is sent to the parent page; no project
            // selections were changed.
            redirectOrForward(pRequest, pResponse,
                    NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        } catch (DuplicateItemNameException dine) {
            getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.FacetSet, 
                    mFacetSetName);
            // On a duplicate name, neither the set nor any project association is saved.
            errorRedirectOrForward(pRequest, pResponse, getErrorURL());
        }

        return false;
    } // end of method update

    //-------------------------------------------------------------------------
    /**
     * initialize FacetSet properties for viewing it
     * @param pRequest servlet request
     * @param pParams map of parameters that may be supplied to form handler,
     * parameter name "facetSetId"
     */
    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // Reads the key literally; it matches FACETSET_ID_PARAMETER_ID, the parameter that create
        // and update append to the success URL.
        mFacetSetId = (String)pParams.get("facetSetId");

        FacetSet facetSet;
        
        try {
            facetSet = getRefinementConfigService().findFacetSetById(mFacetSetId);
        } catch (ItemNotFoundException infe) {
            // A missing facet set is not recoverable for the view page, so the lookup failure is
            // wrapped and rethrown rather than reported as a form message.
            throw new CriticalUIException(infe);
        }
        
        mFacetSetName = facetSet.getName();
        mFacetSetDescription = facetSet.getDescription();      
        // Must run after the lookup; it leaves mFacetSetMappings unchanged when the set has no
        // mappings.
        initMappings(facetSet);

        // The same local adapter id that saveSelectedProjects uses, so loading and saving look at
        // the same project selections.
        String localAdapterId 
            = getContentService().getLocalCustomizationAdapterId();
        
        // Finds the projects whose refinement-configuration selection already includes this facet
        // set; these become the pre-selected projects.
        Collection<SearchProject> selectedProjects
            = getSearchProjectService()
                .findSearchProjectsByCustomizationItem(
                        CustomizationType.REFINEMENT_CONFIGURATION.toString(), 
                        localAdapterId, mFacetSetId);
        
        // Sized exactly to the result. With no matching projects it becomes an empty array, not
        // null, so a later save removes this set from every project's selection.
        this.mSearchProjects = new String[selectedProjects.size()];
        Iterator<SearchProject> it = selectedProjects.iterator();
        int i = 0;
        while (it.hasNext()) {
            // Fills the array in the collection's iteration order, storing only project ids.
            this.mSearchProjects[i++] = it.next().getId();
        }               
    }
    
    //-------------------------------------------------------------------------
    private void initMappings(FacetSet pFacetSet) {
        // Initializing the mappings, leaving one extra empty slot.
        List mappings = pFacetSet.getMappings();
        // When the list is null or empty, mFacetSetMappings keeps its current value, by default
        // the single blank slot.
        if ((mappings != null) && (mappings.size() > 0)) {
            // One extra element stays null as an empty slot for a new mapping; two mappings give
            // an array of length 3 whose index 2 is null.
            mFacetSetMappings = new String[mappings.size() + 1];
            for (int i = 0; i < mappings.size(); i++) {
                // The list is untyped, so each element is cast to FacetSetMapping and only its
                // mapping string is kept.
                FacetSetMapping mapping = (FacetSetMapping) mappings.get(i);
                mFacetSetMappings[i] = mapping.getMapping();
            }
        }        
    }
    
    //-------------------------------------------------------------------------
    private void saveSelectedProjects(String[] pSearchProjects, String pId, 
            DynamoHttpServletRequest pRequest) throws PersistenceException, 
                                    CreateException, ObjectNotFoundException, 
                                    FinderException {
        // persist the selected projects for this facetset
        if (pSearchProjects != null) {
            // Get all projects
            Collection<SearchProject> allSearchProjects
                = getSearchProjectService().getSearchProjects();
            
            // These are selected
            List allSelectedProjectsIds = Arrays.asList(pSearchProjects);
                    
            // Every selection read or written below is scoped to this local adapter and to the
            // refinement-configuration type.
            String localAdapterId 
            = getContentService().getLocalCustomizationAdapterId();
            // Walks every project, not only the selected ones, so unselected projects have this
            // set removed as well as selected ones gaining it.
            Iterator<SearchProject> it = allSearchProjects.iterator();
            while (it.hasNext()) {
                SearchProject sp = it.next();
                // The project's existing selection, or null when it has none yet.
                ProjectCustomizationDataSelection pcds 
                    = getContentService().findProjectCustomizationDataSelection(
                        localAdapterId, 
                        sp.getId(), 
                        CustomizationType.REFINEMENT_CONFIGURATION);
                // Membership is decided by equality of project id strings in the submitted array.
                if (allSelectedProjectsIds.contains(sp.getId())) {
                    // create if doesn't exist
                    if (pcds == null) {
                        // A selected project with no selection gets a new one whose only member is
                        // this facet set's id.
                        try {                            
                            pcds = getContentService()
                                    .createProjectCustomizationDataSelection(
                                        localAdapterId, 
                                        sp.getId(), 
                                        CustomizationType.REFINEMENT_CONFIGURATION, 
                                        null);
                            
                            List members = new ArrayList();
                            members.add(pId);
                            pcds.setMembers(members);
                        } catch (ObjectNotFoundException e) {
                            // When creation fails, the user gets a warning naming the project and
                            // facet set instead of an aborted request.
                            getMessages(pRequest).addWarningAssociateProject(sp.getName(), RepositoryItemType.FacetSet, mFacetSetName);
                        }
                        
                    } else { //if doesn't contain add
                        // The existing member list is edited in place. The contains check keeps
                        // the id from appearing twice when a set is saved more than once.
                        List members = pcds.getMembers();
                        if (!members.contains(pId)) {
                            members.add(pId);    
                        } 
                        
                        // The edited list is set back before saving the selection.
                        pcds.setMembers(members);
                    }
                    
                    // Persists the new or edited selection for every project that was selected.
                    getContentService()
                        .saveProjectCustomizationDataSelection(pcds);
                } else if (pcds != null) { //if does contain remove
                    // For an unselected project that has a selection, this set's id is removed; if
                    // it was never a member, the list is unchanged.
                    List members = pcds.getMembers();
                    members.remove(pId);
                    
                    // A selection left with no members is deleted outright instead of being saved
                    // empty.
                    if (members.size() == 0) {
                        try {
                            getContentService()
                                .deleteProjectCustomizationDataSelection(
                                        pcds.getId());
                        } catch (ObjectNotFoundException e) {
                            // Deletion failures are only logged; the loop goes on to the remaining
                            // projects and the user sees no message.
                            if (isLoggingError()) {
                                logError(e);
                            }
                        } catch (FinderException e) {
                            if (isLoggingError()) {
                                logError(e);
                            }
                        }
                    } else {
                        // Selections that still hold other members are saved with this id removed.
                        pcds.setMembers(members);
                        getContentService()
                            .saveProjectCustomizationDataSelection(pcds);
                    }               
                }               
            }
        }
    }
} // end of ManageFacetSet
