/*
 * Edits a content-level text processing options set from a workbench form and links it to content
 * sources. initialize reads the "tpoSetId" parameter, records which content sources already use
 * the set, and groups every project's content sources by index partition for the page. handleSave
 * writes the set, rewires each content source's selection record to match the checked content
 * sets, and then stores each option's values either on this set or on the active project's set.
 * mContentId, mContentSets and the index id are filled during initialize (or by form binding) and
 * read back by handleSave, so a save relies on them being set first.
 */
package atg.searchadmin.workbenchui.formhandlers;

import atg.nucleus.ServiceException;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.adapter.customization.CustomizationType;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.beans.RepositoryItemType;
import atg.searchadmin.repository.beans.ContentSource;
import atg.searchadmin.repository.beans.ContentSourceSetCustomizationDataSelection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetLevel;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.PersistenceException;
import atg.searchadmin.repository.service.tpo.TextProcessingOption;
import atg.searchadmin.workbenchui.beans.ContentSetsInfoBean;
import atg.searchadmin.workbenchui.beans.TPOBean;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * Form handler for Text Processing Options customization in SearchAdmin Workbench
 * UI. This class extends TPOSetBaseFormHandler and implements functionality
 * to work with TPO set used for Content set level.
 * 
 * @see atg.searchadmin.workbenchui.formhandlers.TPOSetBaseFormHandler
 */
public class TPOSetContentFormHandler extends TPOSetBaseFormHandler{	
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/formhandlers/TPOSetContentFormHandler.java#2 $$Change: 768601 $";

	/** Content ID */
	private String mContentId;
	
	/** Content sets of each project, keyed by project ID */
	private Map<String, List<ContentSetsInfoBean>> mProjectsContent;
	
	/** Active project ID */
	private String mProjectActive;
	
	/** Array of selected content sources */
	private String[] mContentSets;
	
	/**
	 * Property getter for Active project id.
	 * 
	 * @return project id
	 */
	public String getProjectActive() {
		return mProjectActive;
	}

	/**
	 * Property setter for active project id.
	 * @param pProjectActive - project id
	 */
	public void setProjectActive(String pProjectActive) {
		mProjectActive = pProjectActive;
	}

	/**
	 * Property getter for project and content set map.
	 * @return map with key-project id, value-content sets list
	 */
	public Map<String, List<ContentSetsInfoBean>> getProjectsContent() {
		return mProjectsContent;
	}

	/**
	 * Property setter for project and content set map.
	 * @param pProjectsContent - content sets
	 */
	public void setProjectsContent(
			Map<String, List<ContentSetsInfoBean>> pProjectsContent) {
		mProjectsContent = pProjectsContent;
	}

	/**
	 * Property getter for content id.
	 * @return content id
	 */
	public String getContentId() {
		return mContentId;
	}

	/**
	 * Property setter for content id.
	 * @param pContentId - content id
	 */
	public void setContentId(String pContentId) {
		this.mContentId = pContentId;
	}	
	
	/**
	 * Property getter for array of selected content sources.
	 * @return content sets
	 */
	public String[] getContentSets() {
		return mContentSets;
	}

	/**
	 * Property setter for array of selected content sources.
	 * @param pContentSources - content sets
	 */
	public void setContentSets(String[] pContentSources) {
		this.mContentSets = pContentSources;
	}
	
	/**
	 * Retrieve a list of content sources which referenced this TPO set.<br>
	 * Then fills projectsContent field for use in UI.
     * @param pTpoSetId TPO set id
     */
	private void setUsedInContentSets(String pTpoSetId) {
		 
        // Only a non-empty id rebuilds mContentSets; otherwise the field keeps whatever the form
        // or an earlier call left, possibly null.
        if (pTpoSetId != null && pTpoSetId.length()>0) {
    		String localAdapterId =
    	            getContentService().getLocalCustomizationAdapterId();         
    		Collection<ContentSource> selectedContentSources = getContentService()
                .findContentSourceSetsByCustomizationItem(CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString(), localAdapterId, pTpoSetId);
            
            // The array is sized exactly to the result and filled in the collection's iteration
            // order, so every slot holds a content source id.
            mContentSets = new String[selectedContentSources.size()];
            int i = 0;
            for (Iterator<ContentSource> it = selectedContentSources.iterator(); it.hasNext();) {
                ContentSource contentSource = (ContentSource) it.next();
                mContentSets[i] = contentSource.getId();
                i++;
            }
        }
        
        try {
            // The project map is rebuilt on every call, even when no set id was given, so the page
            // always lists all projects' content sets.
            mProjectsContent = new HashMap<String, List<ContentSetsInfoBean>>();
            
            Collection<SearchProject> searchProjects = getSearchProjectService().getSearchProjects();
            for (SearchProject searchProject : searchProjects) {
                Collection<LogicalPartition> indexPartitions = searchProject.getIndex().getLogicalPartitions();
                // One list per project collects the sources of all its partitions; it is re-put
                // under the same key after each partition. A project with no partitions, or whose
                // partition lookups all fail, gets no entry.
                List<ContentSetsInfoBean> contentSets = new ArrayList<>();

                // k is a 1-based partition number, incremented before the lookup so a failed
                // partition still uses up its number. With partitions A, B, C where B fails, A's
                // sources get 1 and C's get 3.
                int k = 0;
                for (LogicalPartition indexPartition : indexPartitions) {
                    k++;
                    try {
                        Collection<ContentSource> c = getSearchProjectService().getContentSourcesByPartition(indexPartition);

                        for (ContentSource content : c) {
                            ContentSetsInfoBean contentSet = new ContentSetsInfoBean();
                            contentSet.setContentSource(content);
                            contentSet.setIndexPartitionNumber(k);
                            contentSets.add(contentSet);
                        }
                        mProjectsContent.put(searchProject.getId(), contentSets);
                    } catch (FinderException e) {
                    	// A failed partition lookup is logged and skipped; the other partitions of
                    	// the project are still processed.
                    	if (isLoggingError()) {
                    		logError(e);
                    	}
                    }
                }

            }
        } catch (ObjectNotFoundException e) {
        	// A failure fetching the project list ends the rebuild, leaving the map empty or
        	// holding only projects already added.
        	if (isLoggingError()) {
            	logError(e);
        	}
        }    
    }
    
    /**
     * Updates relations between content sets and TPO sets.
     * @param pContentSourcesIds - array of selected content sources
     * @param pTPOSetId - TPO set id
     */
	private void saveSelectedContentSources(String[] pContentSourcesIds, String pTPOSetId) {
        // A null array changes nothing. An empty array is treated as every box unchecked, so this
        // set is removed from every content source's selection.
        if (pContentSourcesIds != null) {
    		String localAdapterId =
    	            getContentService().getLocalCustomizationAdapterId();      
            // The list view is only used for contains checks against each content source id.
            List<String> contentSourcesIdList = Arrays.asList(pContentSourcesIds);

            Collection<SearchProject> searchProjects;
            try {
                searchProjects = getSearchProjectService().getSearchProjects();

                // Every content source of every partition of every project is visited, so
                // unchecked sources are also found and cleared.
                for (SearchProject searchProject : searchProjects) {
                    List<LogicalPartition> indexPartitions = searchProject.getIndex().getLogicalPartitions();

                    for (LogicalPartition indexPartition : indexPartitions) {
                        try {
                            Collection<ContentSource> c = getSearchProjectService().getContentSourcesByPartition(indexPartition);
                            ContentSourceSetCustomizationDataSelection contentSourceSetCustomizationDataSelection;
                            for (ContentSource contentSrc : c) {
                            	try {
                            		contentSourceSetCustomizationDataSelection =
                            			getContentService().findContentSourceSetCustomizationDataSelection(
                            					localAdapterId,
                            					contentSrc.getId(),
                            					CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
								} catch (FinderException e) {
									if (isLoggingError()) {
		                            	logError(e);
		                        	}
									// Failing to look up a selection aborts the whole save.
									// Sources already processed keep their saved changes.
									throw new CriticalUIException(e);
								}
                            	// if checkbox is ON
                                if (contentSourcesIdList.contains(contentSrc.getId())) {
                                    // if relation is absent - create
                                    if (contentSourceSetCustomizationDataSelection == null) {
										try {
											// The record is created with no members; the member
											// list and type are filled in below before it is
											// saved.
											contentSourceSetCustomizationDataSelection = getContentService()
													.createContentSourceSetCustomizationDataSelection(
															localAdapterId,
															contentSrc.getId(),
															null,
															CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
										} catch (CreateException e) {
											if (isLoggingError()) {
												logError(e);
											}
											throw new CriticalUIException(e);
										} catch (FinderException e) {
											if (isLoggingError()) {
												logError(e);
											}
											throw new CriticalUIException(e);
										}
										List<String> members = new ArrayList<>();
                                        members.add(pTPOSetId);
                                        contentSourceSetCustomizationDataSelection.setMembers(members);
                                        contentSourceSetCustomizationDataSelection.setCustomizationDataType(CustomizationType.CONTENT_SET_TEXT_PROCESSING_OPTIONS.toString());
                                    } else {
										// make this TPO set the only member of data selection
										List<String> members = new ArrayList<>();
                                        members.add(pTPOSetId);
                                        // Any other set ids in an existing selection are replaced,
                                        // so after saving a checked content source points only at
                                        // this set.
                                        contentSourceSetCustomizationDataSelection.setMembers(members);
                                    }
                                    
                                    // Both the new and the updated selections are saved here.
                                    getContentService().saveContentSourceSetCustomizationDataSelection(
                                    		contentSourceSetCustomizationDataSelection);
                                } else {
                                	// removing TPO id from members
                                    // if relation exists
                                    if (contentSourceSetCustomizationDataSelection != null) {
                                        // The member list returned by the selection is changed in
                                        // place; if it did not hold this set id, it is left
                                        // unchanged and saved again as is.
                                        List<String> members = contentSourceSetCustomizationDataSelection.getMembers();
                                        members.remove(pTPOSetId);

                                        // if relation will be empty after ID removing then delete it
                                        if (members.size() == 0) {
                                            try {
												getContentService().deleteContentSourceSetCustomizationDataSelection(
														contentSourceSetCustomizationDataSelection.getId());
											} catch (ObjectNotFoundException onfe) {
												// A record that vanished before deletion is only
												// logged at debug level and treated as already
												// removed.
												if (isLoggingDebug()) {
                                            		logDebug(onfe);
                                            	}
											} catch (FinderException fe) {
												if (isLoggingDebug()) {
                                            		logDebug(fe);
                                            	}
											} catch (PersistenceException pe) {
												if (isLoggingError()) {
		                                        	logError(pe);
		                                    	}
												// A persistence failure while deleting aborts the
												// save as a critical UI error.
												throw new CriticalUIException(pe);
											}
										} else {
                                        	//otherwise save it with TPO id removed
                                        	contentSourceSetCustomizationDataSelection.setMembers(members);
                                        	getContentService().saveContentSourceSetCustomizationDataSelection(
                                        			contentSourceSetCustomizationDataSelection);
                                        }
                                    }
                                }
                            }
                        } catch (FinderException e) {
	                        // A failed partition lookup skips only that partition's content
	                        // sources.
	                        if (isLoggingError()) {
	                            logError(e);
	                        }
                        }
                    }
                }
            } catch (ObjectNotFoundException ex) {
            	// If projects cannot be fetched, no selections are changed.
            	if (isLoggingError()) {
                    logError(ex);
                }
            }
        }
    }
	
	/**
	 * Returns TPO set for currently active project.
	 * @return TPO set object or null if none found
	 * @see atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet
	 */
    private TextProcessingOptionsSet getActiveProjectTPO() {
        return getActiveSearchProject().getActiveProjectTPOSet();
    }
    
	/**
	 * Initialize form handler.
	 * @param pRequest
	 * @param pParams
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {
    	
        // Base initialization runs first; the content set lookup below runs even when the
        // parameter is missing.
        super.initialize(pRequest, pParams);
        String tpoSetId = (String)pParams.get("tpoSetId");
        setUsedInContentSets(tpoSetId);
        
        if (tpoSetId!= null && tpoSetId.length()>0) {
    	    // The parameter becomes the content id that handleSave later uses to decide between
    	    // update and create.
    	    setContentId(tpoSetId);
    	    TextProcessingOptionsSet activeProjectTPO = getActiveProjectTPO();
    	    // The index id is set to the active project's set so handleSave can write index-level
    	    // values there; with no such set it is left unchanged.
    	    if (activeProjectTPO!=null)
    	    	setIndexId(activeProjectTPO.getId());
    	}
    }
	
    /**
     * Initialize TPO bean for rendering options on UI.
     * @param pTpo - TPO bean
     * @param pOption - TPO owned option
     * @param pOptionBean - TPO bean for representation TPO options
     */
	@Override
	protected void initializeOption(TextProcessingOptionsSet pTpo, TextProcessingOption pOption, TPOBean pOptionBean) {
		// An option missing from this set counts as inherited from the index level and is shown
		// with the option's defaults as content values; otherwise it is a content-level override
		// shown with its stored values.
		TextProcessingOptionBase repOption = (TextProcessingOptionBase)pTpo.getOptions().get(pOption.getName());
		if(repOption==null) {
			pOptionBean.setIndexLevel(true);
			pOptionBean.setContentValues(pOption.getDefaultValues());
		} else {

			pOptionBean.setIndexLevel(false);
			pOptionBean.setContentValues(repOption.getValues());
		}
		// Initializing Index values for current option
        TextProcessingOptionsSet activeProjectTPO = getActiveProjectTPO();
        // Index values come from the active project's set, falling back to the option defaults;
        // with no active project set they are not touched.
        if (activeProjectTPO!=null) {
        	TextProcessingOptionBase activeProjectOption = (TextProcessingOptionBase) activeProjectTPO.getOptions().get(pOption.getName());
        	if (activeProjectOption!=null)
            	pOptionBean.setIndexValues(activeProjectOption.getValues());
        	else 
        		pOptionBean.setIndexValues(pOption.getDefaultValues());
        }
	}
	/**
	 * Save TPO settings to DB.
	 * @param pRequest
	 * @param pResponse
	 * @return always false; the request is redirected or forwarded
	 * @throws CreateException
	 */
	public boolean handleSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws CreateException, IOException, ServletException {
		// On failed validation nothing is written and the request goes to the error URL.
		if (validate(pRequest, pResponse)) {
			try {
				String tpoId = getContentId();
				// The name is checked at content level, passing the current id, before anything is
				// written; a clash redirects without changes.
				if(getTextProcessingOptionsService().checkDuplicate(tpoId, getTPOSetName(), TextProcessingOptionsSetLevel.getContent().toString(), null)) {
					getMessages(pRequest).addDuplicatedNameErrorMessage(RepositoryItemType.TPOSet, getTPOSetName());
					errorRedirectOrForward(pRequest, pResponse,getErrorURL());
					return false;
				}
				TextProcessingOptionsSet tpo;
				boolean isNew = true;
				// A non-empty content id means an existing set is updated; otherwise a new
				// content-level set is created with its creation time.
				if (tpoId != null && tpoId.length()!=0) {
					tpo = getTextProcessingOptionsService().findTPOById(tpoId);
					isNew = false;
				} else {
					tpo = getTextProcessingOptionsService().createSet();
					tpo.setCreated(new Date());
					tpo.setLevel(TextProcessingOptionsSetLevel.getContent());
				}
				tpo.setName(getTPOSetName());
				tpo.setLastModified(new Date());
				// The set is saved before the content source links are written, so a new set has
				// the id used as their member.
				getTextProcessingOptionsService().saveTPOSet(tpo);
				
				// Save content sources select
				saveSelectedContentSources(mContentSets, tpo.getId());
				
				TextProcessingOptionsSet activeProjectTPO = null;
				// The index set is looked up again from the index id, so its option writes act on
				// a freshly loaded set.
				if (getIndexId()!= null && getIndexId().length() > 0)
					activeProjectTPO = getTextProcessingOptionsService().findTPOById(getIndexId());
				
				for (Iterator<Map.Entry<String, TPOBean>> it =  getOptions().entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, TPOBean>  o = it.next();
					
					// Content-level options are written on this set. For index-level options any
					// override on this set is removed so the index value applies, and the values
					// go to the active project's set when one exists.
					if (!o.getValue().isIndexLevel()) {
						updateOption(tpo, o.getKey(), o.getValue().getContentValues());
					}
					else {
						TextProcessingOptionBase option = (TextProcessingOptionBase)tpo.getOptions().get(o.getKey());
						
						if (option != null) 
							try {
								option.remove();
							} catch (RemoveException e) {
								// A failed option removal is only logged; the loop goes on with
								// the next option.
								if (isLoggingError()) {
									logError(e);
								}
							}
						if (activeProjectTPO!=null) {
							updateOption(activeProjectTPO, o.getKey(), o.getValue().getIndexValues());
						}
					}
				}

				messagesProcessing(pRequest, isNew, tpo);

				String successURL = getSuccessURL();
				// The saved set's id is added to the success URL and re-initialization is
				// requested, so the reloaded page shows the stored state, including a newly
				// created set.
				successURL = addParamToURL(successURL, "tpoSetId", tpo.getId());
				setNeedInitialization(true);
				redirectOrForward(pRequest, pResponse, successURL);
				
			} catch (DuplicateItemNameException dex) {
				// A name clash or a missing set sends the user to the error URL; a CreateException
				// from option writes propagates to the caller.
				getMessages(pRequest).addErrorUpdateMessage(dex);
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			} catch (ItemNotFoundException e) {
				getMessages(pRequest).addErrorUpdateMessage(e);
				errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			}
		} else {
			// validation errors, causing repetitional request 
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}
		return false;
	}

	/**
	 * Writes option values onto the given set, first creating the option there when the set lacks
	 * it, then persisting it with writeInstance.
	 */
	private void updateOption(TextProcessingOptionsSet pTpoForUpdate,
			String pOptionName, String[] pValues) throws CreateException {
			TextProcessingOptionBase option = (TextProcessingOptionBase)pTpoForUpdate.getOptions().get(pOptionName);
			if (option == null) {
				option = getTextProcessingOptionsService().createOption(pTpoForUpdate, pOptionName);
			}
			option.setValues(pValues);
			option.writeInstance();
	}

    /**
     * Inits DataValidator.
     * @exception ServiceException in case of an error in starting.
     */
    @Override
    public void doStartService() throws ServiceException {
    	super.doStartService();
    	// The validator is set up for content level after the base service starts, so validation
    	// in handleSave uses content-level rules.
    	initValidator(TextProcessingOptionsSetLevel.getContent());
    }
}
