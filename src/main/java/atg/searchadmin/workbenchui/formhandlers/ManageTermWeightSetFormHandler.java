package atg.searchadmin.workbenchui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.navigation.NavigationLinkHelper;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.adminui.validator.ItemInfoBean;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.termweights.TermWeight;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.service.TermWeightsService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.workbenchui.beans.TermWeightBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Handles create and update of term weight sets.
 */
public class ManageTermWeightSetFormHandler extends TermWeightsBaseHandler {
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/ManageTermWeightSetFormHandler.java#2 $$Change: 768601 $";

    /**
     * Query parameter carrying the set id, read by initialize and set by handleCreate.
     */
    private static final String TERM_WEIGHT_SET_ID_PARAMETER_NAME = "termWeightId";
    /**
     * Query parameter carrying the set id on the update success redirects. It differs from the
     * create parameter above.
     */
    private static final String TERM_WEIGHT_SET_ID_PARAM = "termWeightSetId";

    // ---------------------------------------
    // property: TermName
    private String mTermName;

    /**
     * @return term name
     */
    public String getTermName() {
        return mTermName;
    }

    /**
     * @param pTermName the term name.
     */
    public void setTermName(String pTermName) {
        mTermName = pTermName;
    }

    // ---------------------------------------
    // property: TermDescription
    private String mTermDescription;

    /**
     * @return term description
     */
    public String getTermDescription() {
        return mTermDescription;
    }

    /**
     * @param pTermDescription the term description
     */
    public void setTermDescription(String pTermDescription) {
        mTermDescription = pTermDescription;
    }

    // ---------------------------------------
    // property: Language
    private String mLanguage;

    /**
     * @return the language code for the term
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * @param pLanguage the language code for the term
     */
    public void setLanguage(String pLanguage) {
        mLanguage = pLanguage;
    }

    // ---------------------------------------
    // property: term weights
    private String[] mTerms;
    private String[] mWeights;
    private String[] mTermIds;

    /**
     * Starts empty and is rebuilt by initialize or collectAllTermWeights. Callers of
     * getTermWeights see whichever list was built last.
     */
    private List<TermWeightBean> mTermWeights = new TableBeansCollection(TermWeightBean.class, new TermWeightBean());

    /**
     *
     * @return list of the term weights
     */
    public Collection getTermWeights() {
        return mTermWeights;
    }

    // ---------------------------------------
    // property: term id
    private String mTermId;

    /**
     *
     * @return the term weight set id
     */
    public String getTermId() {
        return mTermId;
    }

    /**
     *
     * @param pTermId the term id
     */
    public void setTermId(String pTermId) {
        mTermId = pTermId;
    }

    // --------------------------------------------
    // property: projects ids

    private String[] mProjectsIds;

    /**
     * @return the array of selected projects ids
     */
    public String[] getProjectsIds() {
        return mProjectsIds;
    }

    /**
     * @param pProjectsIds projects ids to set
     */
    public void setProjectsIds(String[] pProjectsIds) {
        mProjectsIds = pProjectsIds;
    }

    /**
     * Sets the project id initially selected explicitly for a newly created term set.
     * @param pProjectId the project id to be selected by default
     */
    public void setInitProjectId(String pProjectId) {
        // This preselects exactly one project, replacing any earlier selection.
        mProjectsIds = new String[] { pProjectId };
    }

    // --------------------------------------------
    // property: sort

    private String mSort;

    /**
     * Return the name of the term to sort rules.
     *
     * @return Return the name of the term to sort rules.
     */
    public String getSort() {
        return mSort;
    }

    /**
     * Set the name of the term to sort rules.
     *
     * @param pSort Name of the term to sort rules.
     */
    public void setSort(String pSort) {
        mSort = pSort;
    }

    // --------------------------------------------
    // property: sort new weigh set URL

    private String mSortNewWeightSetURL;

    /**
     * Return sort term new weight set URL.
     *
     * @return sort term new weight set URL.
     */
    public String getSortNewWeightSetURL() {
        return mSortNewWeightSetURL;
    }

    /**
     * Set sort term new weight set URL.
     *
     * @param pSortNewWeightSetURL sort term new weight set URL to set.
     */
    public void setSortNewWeightSetURL(String pSortNewWeightSetURL) {
        mSortNewWeightSetURL = pSortNewWeightSetURL;
    }

    /**
     * @return the terms
     */
    public String[] getTerms() {
        return mTerms;
    }

    /**
     * @param pTerms the terms to set
     */
    public void setTerms(String[] pTerms) {
        mTerms = pTerms;
    }

    /**
     * @return the weights
     */
    public String[] getWeights() {
        return mWeights;
    }

    /**
     * @param pWeights the weights to set
     */
    public void setWeights(String[] pWeights) {
        mWeights = pWeights;
    }

    /**
     * @return the termIds
     */
    public String[] getTermIds() {
        return mTermIds;
    }

    /**
     * @param pTermIds the termIds to set
     */
    public void setTermIds(String[] pTermIds) {
        mTermIds = pTermIds;
    }

    // -------------------------------------

    /**
     * Create new term weight set.
     *
     * @param pRequest - the servlet request
     * @param pResponse - the servlet response
     * @return always false
     * @throws javax.servlet.ServletException if error occurs
     * @throws java.io.IOException if error occurs
     * @throws javax.ejb.CreateException if error occurs
     * @throws javax.ejb.RemoveException if error occurs
     * @throws atg.searchadmin.repository.service.exception.PersistenceException if error occurs
     * @throws atg.search.exception.ObjectNotFoundException if error occurs
     * @throws javax.ejb.FinderException if error occurs
     * @throws atg.searchadmin.repository.service.exception.ItemNotFoundException if error occurs
     */
    public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException, RemoveException, PersistenceException,
        ObjectNotFoundException, FinderException, ItemNotFoundException {
        // Validation runs before the posted arrays are parsed, so field errors are reported before
        // any weight parsing or name lookups.
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
            return false;
        }

        // Posted rows must become beans before the duplicate checks, which read mTermWeights
        // rather than the raw arrays.
        collectAllTermWeights();

        TermWeightsService termWeightsService = getTermWeightsService();

        if (checkExistentWeightSetName()) {
            getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.TermWeightSet, mTermName);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
            return false;
        }

        String existentTermName = checkExistentTermNames();
        if (existentTermName != null) {
            getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Term, existentTermName);
            errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
            return false;
        }

        Object[] names = createTermNames();
        Object[] weighs = createTermWeighs();

        // The raw form arrays are cleared only after the name and weight arrays are built from
        // mTermWeights. mTermWeights itself is kept, so an error page can still show the rows.
        setInitialValues();

        TermWeightSet termWeightSet = termWeightsService.createTermWeightSet(mTermName, mTermDescription, mLanguage, false, names, weighs);

        // Project links are saved after creation because they need the generated set id.
        saveSelectedProjects(mProjectsIds, termWeightSet.getId(), pRequest);

        ItemInfoBean itemInfoBean = new ItemInfoBean(termWeightSet.getId(), "termWeightSet", termWeightSet.getName(), termWeightSet.getDescription(),
            CustomizationItemHelper.getTermWeightSetIndex(termWeightsService, termWeightSet.getName()), false);
        getMessages(pRequest).addConfirmCreatedMessage("confirm_object.term_weigh_set", mTermName, itemInfoBean);

        // The new id is added under "termWeightId", the key initialize reads, so the success page
        // loads the new set.
        String resultUrl = addParamToURL(getSuccessURL(), TERM_WEIGHT_SET_ID_PARAMETER_NAME, termWeightSet.getId());

        redirectOrForward(pRequest, pResponse, resultUrl);

        return false;
    }

    /**
     * Save current term weights, apply sort and refresh page.
     *
     * @param pRequest - the servlet request
     * @param pResponse - the servlet response
     * @throws javax.servlet.ServletException if error occurs
     * @throws java.io.IOException if error occurs
     * @return always false
     */
    public boolean handleSort(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        // The posted rows are collected without validation so the sorted page redisplays unsaved
        // edits.
        collectAllTermWeights();
        String successUrl = getSuccessURL();
        // A missing or empty term id means the set has not been created yet. In that case the sort
        // goes to the new-set page instead of the edit page.
        if ((mTermId == null) || (mTermId.length() == 0)) {
            successUrl = getSortNewWeightSetURL();
        }

        redirectOrForward(pRequest, pResponse, successUrl);

        return false;
    }

    /**
     * Updates term weight set.
     *
     * @param pRequest - the servlet request
     * @param pResponse - the servlet response
     * @return always false
     * @throws javax.servlet.ServletException if error occurs
     * @throws java.io.IOException if error occurs
     * @throws javax.ejb.CreateException if error occurs
     * @throws atg.searchadmin.repository.service.exception.PersistenceException if error occurs
     * @throws atg.search.exception.ObjectNotFoundException if error occurs
     * @throws javax.ejb.FinderException if error occurs
     * @throws javax.ejb.RemoveException if error occurs
     */
    public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException, CreateException, PersistenceException,
        ObjectNotFoundException, FinderException, RemoveException {
        if (!validate(pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
            return false;
        }

        collectAllTermWeights();

        TermWeightsService termWeightsService = getTermWeightsService();

        try {
            if (checkExistentWeightSetName()) {
                getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.TermWeightSet, mTermName);
                errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
                return false;
            }

            String existentTermName = checkExistentTermNames();
            if (existentTermName != null) {
                getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.Term, existentTermName);
                errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
                return false;
            }

            Object[] names = createTermNames();
            Object[] weighs = createTermWeighs();
            // Existing term ids go with the names and weights so the service can match rows to
            // stored terms. New rows carry whatever id the form posted for them.
            Object[] ids = createTermIds();

            setInitialValues();

            // update term weight set
            TermWeightSet termWeightSet = termWeightsService.updateTermWeightSet(mTermId, mTermName, mTermDescription, mLanguage, false, false, names, weighs, ids);

            saveSelectedProjects(mProjectsIds, termWeightSet.getId(), pRequest);

            ItemInfoBean itemInfoBean = new ItemInfoBean(termWeightSet.getId(), "termWeightSet", termWeightSet.getName(), termWeightSet.getDescription());

            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.term_weigh_set", mTermName, itemInfoBean);

            String url = addParamToURL(getSuccessURL(), TERM_WEIGHT_SET_ID_PARAM, termWeightSet.getId());

            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(e);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        return false;
    }

    /**
     * Updates term weight set name.
     *
     * @param pRequest - the servlet request
     * @param pResponse - the servlet response
     * @return always false
     * @throws javax.ejb.CreateException if error occurs
     * @throws javax.servlet.ServletException if error occurs
     * @throws java.io.IOException if error occurs
     * @throws javax.ejb.RemoveException if error occurs
     */
    public boolean handleUpdateName(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws CreateException, ServletException, IOException, RemoveException {
        // Only the name field is validated here. The term rows are still collected and passed
        // through so the update receives the full current term list.
        if (!validateField("termName", pRequest, pResponse)) {
            errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
            return false;
        }

        collectAllTermWeights();

        TermWeightsService termWeightsService = getTermWeightsService();

        try {
            if (checkExistentWeightSetName()) {
                getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.TermWeightSet, mTermName);
                errorRedirectOrForward(pRequest, pResponse, getErrorURL(), true);
                return false;
            }

            Object[] names = createTermNames();
            Object[] weighs = createTermWeighs();
            Object[] ids = createTermIds();

            // WARNING :assume here that termId has been set in form!!
            setInitialValues();

            // This differs from handleUpdate only in the sixth argument, and project links are not
            // saved here.
            TermWeightSet termWeightSet = termWeightsService.updateTermWeightSet(mTermId, mTermName, mTermDescription, mLanguage, false, true, names, weighs, ids);

            ItemInfoBean itemInfoBean = new ItemInfoBean(termWeightSet.getId(), "termWeightSet", termWeightSet.getName(), termWeightSet.getDescription());

            getMessages(pRequest).addConfirmUpdateMessage("confirm_object.term_weigh_set", mTermName, itemInfoBean);

            String url = addParamToURL(getSuccessURL(), "termWeightSetId", termWeightSet.getId());
            redirectOrForward(pRequest, pResponse, url);
        } catch (ItemNotFoundException e) {
            getMessages(pRequest).addErrorUpdateMessage(e);
            redirectOrForward(pRequest, pResponse, NavigationLinkHelper.getParentLink(pRequest, !isUseForwards()));
        }
        return false;
    }

    /**
     * Refresh form.
     *
     * @param pRequest - the servlet request
     * @param pResponse - the servlet response
     * @return always false
     *
     * @throws javax.servlet.ServletException if error occurs
     * @throws java.io.IOException if error occurs
     */
    public boolean handleRefresh(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
        collectAllTermWeights();

        // The error URL is used to redisplay the form with the rows collected from this request.
        redirectOrForward(pRequest, pResponse, getErrorURL());

        return false;

    }

    private boolean checkExistentWeightSetName() {
        boolean result = false;

        TermWeightsService termWeightsService = getTermWeightsService();
        Collection<TermWeightSet> allTerms = termWeightsService.findAllTermWeightSets();
        for (TermWeightSet currentTerm : allTerms) {
            // The name match ignores case, and the set with the current id is excluded so an
            // update can keep its own name. When creating, mTermId is unset, so any set with the
            // same name counts as a duplicate.
            if (currentTerm.getName().equalsIgnoreCase(mTermName) && !currentTerm.getId().equals(getTermId())) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
        // The set id is read under "termWeightId", the same key handleCreate adds to its success
        // URL.
        String termWeightSetId = (String) pParams.get(TERM_WEIGHT_SET_ID_PARAMETER_NAME);
        // Without an id the form starts a new set, so no value of the last one is carried into it.
        if (termWeightSetId == null || termWeightSetId.length() == 0) {
            mTermId = null;
            mTermName = null;
            mTermDescription = null;
            mLanguage = null;
            mTermWeights = new TableBeansCollection(TermWeightBean.class, new TermWeightBean());
            mProjectsIds = null;
            setInitialValues();
            return;
        }
        TermWeightsService termWeightsService = getTermWeightsService();
        TermWeightSet termWeightSet;
        try {
            termWeightSet = termWeightsService.findTermWeightSetById(termWeightSetId);
            mTermId = termWeightSetId;
            mTermName = termWeightSet.getName();
            mTermDescription = termWeightSet.getDescription();
            mLanguage = termWeightSet.getLanguage();
            // process term weights
            Collection<TermWeight> allTerms = termWeightSet.getTermWeights();
            // With a null term collection, mTermWeights keeps its previous contents.
            if (allTerms != null) {
                int len = allTerms.size();
                // The table is sized one larger than the stored term count.
                mTermWeights = new TableBeansCollection<TermWeightBean>(len + 1, TermWeightBean.class, new TermWeightBean());
                for (TermWeight termWeight : allTerms) {
                    TermWeightBean bean = new TermWeightBean();
                    bean.setTerm(termWeight.getName());
                    bean.setWeight(termWeight.getWeight());
                    bean.setTermId(termWeight.getId());
                    mTermWeights.add(bean);
                }
            }

        } catch (ItemNotFoundException e) {
            // A missing set cannot be shown, so lookup failure becomes a CriticalUIException
            // instead of an empty form.
            throw new CriticalUIException(e);
        }
        // populate linked projects
        String localAdapterId = getContentService().getLocalCustomizationAdapterId();
        // Only links under the local customization adapter are loaded. This replaces any project
        // preselected through setInitProjectId.
        Collection selectedProjects =
            getSearchProjectService()
                .findSearchProjectsByCustomizationItem(CustomizationType.TERM_WEIGHTS.toString(), localAdapterId, termWeightSetId);
        mProjectsIds = new String[selectedProjects.size()];
        Iterator it = selectedProjects.iterator();
        int i = 0;
        while (it.hasNext()) {
            SearchProject searchProject = (SearchProject) it.next();
            mProjectsIds[i] = searchProject.getId();
            i++;
        }

    }

    // Create names array
    private Object[] createTermNames() {
        ArrayList<String> terms = new ArrayList<String>();

        if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
            for (Iterator iterator = mTermWeights.iterator(); iterator.hasNext();) {
                TermWeightBean bean = (TermWeightBean) iterator.next();
                terms.add(bean.getTerm());
            }
        }
        return terms.toArray();
    }

    // Create weights array
    private Object[] createTermWeighs() {
        // Weights are boxed as Short, so the returned Object[] holds Short values, not Integer
        // values.
        ArrayList<Short> weighs = new ArrayList<Short>();

        if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
            for (Iterator iterator = mTermWeights.iterator(); iterator.hasNext();) {
                TermWeightBean bean = (TermWeightBean) iterator.next();
                weighs.add(Short.valueOf(bean.getWeight()));
            }
        }
        return weighs.toArray();

    }

    // Create ids array
    private Object[] createTermIds() {
        ArrayList<String> ids = new ArrayList<String>();

        if ((mTermWeights != null) && (mTermWeights.size() != 0)) {
            for (Iterator iterator = mTermWeights.iterator(); iterator.hasNext();) {
                TermWeightBean bean = (TermWeightBean) iterator.next();
                ids.add(bean.getTermId());
            }
        }
        return ids.toArray();

    }

    // Check duplicate names
    private String checkExistentTermNames() {
        if ((mTermWeights != null) && (mTermWeights.size() != 0)) {

            Set setNewWeights = new HashSet();

            for (TermWeightBean bean : mTermWeights) {
                // Terms are compared in lower case, so "Shoe" and "shoe" are duplicates. The
                // second occurrence is returned as written for the error message.
                String lowerCaseTerm = bean.getTerm() == null ? null : bean.getTerm().toLowerCase();
                if (!setNewWeights.contains(lowerCaseTerm)) {
                    setNewWeights.add(lowerCaseTerm);
                } else {
                    return bean.getTerm();
                }
            }
        }

        return null;
    }

    // Populate term weights bean
    private void collectAllTermWeights() {
        // The last entry of the posted terms, ids and weights arrays is the blank row for adding a
        // new term, so only the first length - 1 entries become beans. For example, terms {"red",
        // "blue", ""} yield two beans. mTermIds and mWeights must be at least that long, or
        // indexing fails.
        if (mTerms != null && mTerms.length > 1) {
            mTermWeights = new TableBeansCollection<TermWeightBean>(mTerms.length - 1, TermWeightBean.class, new TermWeightBean());
            // collect all term weights
            for (int i = 0; i < mTerms.length - 1; i++) {
                TermWeightBean bean = new TermWeightBean();
                bean.setTerm(mTerms[i]);
                bean.setTermId(mTermIds[i]);
                // Short.parseShort throws NumberFormatException for an empty, non-numeric or
                // out-of-range weight (outside -32768..32767). Such a weight is left unset on the
                // bean, so an unvalidated request such as handleSort or handleRefresh still
                // redisplays the row.
                try {
                    bean.setWeight(Short.parseShort(mWeights[i]));
                } catch (NumberFormatException e) {
                    // keep the bean's default weight
                }
                mTermWeights.add(bean);
            }
        } else {
            // else creates an empty beans collection
            mTermWeights = new TableBeansCollection<TermWeightBean>(TermWeightBean.class, new TermWeightBean());

            // add the new term row
            setTerms(new String[0]);
            // The blank row's weight defaults to 5. It is kept as a string because weights are
            // posted as text and parsed above.
            setWeights(new String[] {Short.toString((short) 5)});
        }

    }

    // Reset all terms, weights and termIds in model object
    private void setInitialValues() {
        // Clearing these means later handlers rebuild rows only from newly posted values.
        mTermIds = null;
        mTerms = null;
        mWeights = null;
    }

    // associate projects with term weights
    private void saveSelectedProjects(String[] pSearchProjects, String pTermWeightSetId, DynamoHttpServletRequest pRequest) throws PersistenceException, CreateException, FinderException,
        ObjectNotFoundException {
        // A null array leaves every project link untouched. An empty array differs: it unlinks
        // this set from every project and deletes selections left empty.
        if (pSearchProjects != null) {
            Collection<SearchProject> allSearchProjects = getSearchProjectService().getSearchProjects();
            List allSelectedProjectsIds = Arrays.asList(pSearchProjects);

            // save project customizations
            String localAdapterId = getContentService().getLocalCustomizationAdapterId();
            for (SearchProject searchProject : allSearchProjects) {
                ProjectCustomizationDataSelection projectCustomizationDataSelection =
                    getContentService().findProjectCustomizationDataSelection(localAdapterId, searchProject.getId(), CustomizationType.TERM_WEIGHTS);
                // if project was selected for the process.
                if (allSelectedProjectsIds.contains(searchProject.getId())) {
                    if (projectCustomizationDataSelection == null) {
                        try {
                            projectCustomizationDataSelection =
                                getContentService().createProjectCustomizationDataSelection(localAdapterId, searchProject.getId(), CustomizationType.TERM_WEIGHTS, null);
                            List members = new ArrayList();
                            members.add(pTermWeightSetId);
                            projectCustomizationDataSelection.setMembers(members);
                        } catch (ObjectNotFoundException e) {
                            getMessages(pRequest).addWarningAssociateProject(searchProject.getName(), RepositoryItemType.TermWeightSet, mTermName);
                        }
                    } else {
                        List members = projectCustomizationDataSelection.getMembers();
                        if (!members.contains(pTermWeightSetId)) {
                            // This only runs when the set is newly added to the project. Sets in
                            // the same language are dropped first, so adding C(en) to [A(en),
                            // B(fr)] leaves [B, C].
                            removeAllTermWeightsWithTheSameLanguage(members, pTermWeightSetId);
                            members.add(pTermWeightSetId);
                        }
                        projectCustomizationDataSelection.setMembers(members);
                    }
                    getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
                } else {
                    // delete link if project was not selected for the
                    // process.
                    if (projectCustomizationDataSelection != null) {
                        List members = projectCustomizationDataSelection.getMembers();
                        members.remove(pTermWeightSetId);
                        // A selection with no members left is deleted rather than saved empty.
                        // Lookup failures during the delete are only logged.
                        if (members.size() == 0) {
                            try {
                                getContentService().deleteProjectCustomizationDataSelection(projectCustomizationDataSelection.getId());
                            } catch (ObjectNotFoundException e) {
                                if (isLoggingError()) {
                                    logError(e);
                                }
                            } catch (FinderException e) {
                                if (isLoggingError()) {
                                    logError(e);
                                }
                            }
                        } else {
                            projectCustomizationDataSelection.setMembers(members);
                            getContentService().saveProjectCustomizationDataSelection(projectCustomizationDataSelection);
                        }
                    }
                }

            }
        }
    }

    private void removeAllTermWeightsWithTheSameLanguage(List pMembers, String pTermWeightSetId) {
        TermWeightsService termWeightService = getTermWeightsService();
        TermWeightSet currentTermWeightSet;
        // If the new set or any member cannot be found, the exception skips removeAll. The whole
        // list is then left unchanged and the error is only logged.
        try {
            currentTermWeightSet = termWeightService.findTermWeightSetById(pTermWeightSetId);
            List<String> forRemove = new ArrayList<String>();
            for (Object obj : pMembers) {
                String id = (String) obj;
                TermWeightSet member = termWeightService.findTermWeightSetById(id);
                // Language is compared exactly, so codes that differ only in case are treated as
                // different languages.
                if (currentTermWeightSet.getLanguage().equals(member.getLanguage())) {
                    forRemove.add(id);
                }
            }
            pMembers.removeAll(forRemove);
        } catch (ItemNotFoundException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

}
