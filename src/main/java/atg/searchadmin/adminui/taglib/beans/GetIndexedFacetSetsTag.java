/*
 * Looks up a search project by id, walks its synchronization task history and, for tasks whose
 * index is currently active, checks each environment they are deployed to until one reports
 * RUNNING. With no parent facet id it stores that environment's refine view response under the var
 * name. With one, it splits the id into a facet set name and a facet id, fetches the refine
 * configuration XML and parses it with a SAX reader, storing the parser's root facet instead. SAX
 * and IO failures move on to the next running environment.
 */
package atg.searchadmin.adminui.taglib.beans;

import atg.repository.search.routing.beans.SearchEnvironment;
import atg.search.client.SearchClientException;
import atg.search.exception.ObjectNotFoundException;
import atg.search.formhandlers.SearchContext;
import atg.search.routing.RoutingSystemService;
import atg.search.routing.SearchEnvironmentStatus;
import atg.search.routing.command.inspect.RefineConfig;
import atg.search.routing.command.inspect.RefineView;
import atg.searchadmin.adminui.formhandlers.SynchronizationTaskHistoryHelper;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.beans.SyncTask;
import atg.searchadmin.repository.service.FacetInfoParser;
import atg.searchadmin.repository.service.HistoryService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.searchadmin.repository.service.SyncService;
import atg.xml.XMLFileEntityResolver;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.jsp.tagext.TagSupport;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class GetIndexedFacetSetsTag extends TagSupport {

	/**
	 * Class version string.
	 */
	public static final String CLASS_VERSION =
		"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetIndexedFacetSetsTag.java#2 $$Change: 768601 $";

	//-------------------------------------
	// constants
	//-------------------------------------

	private static final String SEARCH_CONTEXT_PATH = "/atg/search/formhandlers/SearchContext"; //$NON-NLS-1$

	//-------------------------------------
	// member variables
	//-------------------------------------

	// The name of the variable which will be used in JSP
	private String mVar;

	// The Search Project Id
	private String mProjectId;

	// the Id of parent facet
	private String mParentId;

	//-------------------------------------
	// methods
	//-------------------------------------

	/**
	 * Set the name of variable.
	 *
	 * @param pVar variable name.
	 */
	public void setVar(String pVar) {
		this.mVar = pVar;
	}

	/**
	 * Set search project id.
	 *
	 * @param pProjectId Project Id.
	 */
	public void setProjectId(String pProjectId) {
		this.mProjectId = pProjectId;
	}
		 
	/**
	 * Set the Id of parent facet.
	 *
	 * @param pParentId
	 */
	public void setParentId(String pParentId) {
		mParentId = pParentId;
	}
	 	
	/**
	 * Stores the indexed facet sets, or the facets below the parent facet, of the first running
	 * environment the project's active index is deployed to.
	 *
	 * @return EVAL_PAGE
	 */
	public int doEndTag() {
		SearchProject searchProject;
		try {
			searchProject = ServiceFactory.getInstance().getSearchProjectService().
				getSearchProjectById(mProjectId);
		}
		catch (ObjectNotFoundException e) {
			if (TagManager.getInstance().isLoggingError()) {
				TagManager.getInstance().logError("Project can not be found by Id.", e);
			}
			// A missing project is not swallowed: it is logged and rethrown as a
			// DeletedObjectException carrying message keys, so the rest of the method never runs
			// without a project.
			throw new DeletedObjectException("error_message.object.not.found.by.id",
					"confirm_object.project", e);
		}
		
		RoutingSystemService rss = ServiceFactory.getInstance().getRoutingSystemService();
		HistoryService historyService = ServiceFactory.getInstance().getHistoryService();
		SyncService syncService = ServiceFactory.getInstance().getSyncService();
		// Tasks are visited in the order getSyncTaskHistory returns them; only those the history
		// helper reports as current-active are considered.
		for (SyncTask syncTask : syncService.getSyncTaskHistory(searchProject))
		{
			SynchronizationTaskHistoryHelper historyInfo = new SynchronizationTaskHistoryHelper(
					syncTask, historyService, pageContext);
			if (historyInfo.isCurrentActive())
			{
				for (SearchEnvironment env : historyInfo.getCurrentDeployedTo())
				{
					if (SearchEnvironmentStatus.RUNNING.equals(rss.getSearchEnvironmentStatus(env)))
					{
						try
						{
							SearchContext context = (SearchContext)TagManager.resolveName(
									pageContext, SEARCH_CONTEXT_PATH);						
							
							if (mParentId == null)
							{
								RefineView.Response refineViewRes = (RefineView.Response)
										ServiceFactory.getInstance().getIndexReviewService().
										performRefineView(context, env.getEnvName());
								pageContext.setAttribute(mVar, refineViewRes);
							}
							else
							{
								// Splits on the last dot: "colors.red.dark" gives facet set
								// "colors.red" and facet id "dark", while an id with no dot, such
								// as "colors", is used whole as the facet set with a null facet
								// id.
								int lastPointPos = mParentId.lastIndexOf('.');
								String facetSetName = lastPointPos > -1
										? mParentId.substring(0, lastPointPos)
										: mParentId;
								String facetId = lastPointPos > -1 ? mParentId.substring(lastPointPos + 1)
										: null;
								RefineConfig.Response refineConfigRes = (RefineConfig.Response)
										ServiceFactory.getInstance().getIndexReviewService().performRefineConfig(
												facetSetName, context, env.getEnvName());
								if (refineConfigRes.getRefineConfigXml() != null)
								{
									// The parser receives the facet id plus the facet set name
									// with a trailing dot as a prefix, for example "colors.red.".
									FacetInfoParser facetInfoParser = new FacetInfoParser(
											facetId, facetSetName + '.');
									XMLReader xr = XMLReaderFactory.createXMLReader();
									xr.setContentHandler(facetInfoParser);
									xr.setErrorHandler(facetInfoParser);
									xr.setEntityResolver(new XMLFileEntityResolver());
									xr.parse(new InputSource(new StringReader(
											refineConfigRes.getRefineConfigXml())));
									// The attribute is set only when configuration XML came back;
									// with null XML nothing is stored, yet the method still
									// returns below.
									pageContext.setAttribute(mVar, facetInfoParser.getRootFacet());
								}
							}							
							// Returning here ends the search at the first running environment
							// whose request completed without an exception, so later tasks and
							// environments are never queried.
							return EVAL_PAGE;
						}
						catch (SAXException e)
						{}
						catch (IOException e)
						{}
						catch (SearchClientException e)
						{
							// A session failure is logged and the loop continues with the next
							// running environment, just like the silent SAX and IO cases.
							if (TagManager.getInstance().isLoggingError()) {
								TagManager.getInstance().logError("Session can not be started.", e);
							}
							if (TagManager.getInstance().isLoggingTrace()) {
								TagManager.getInstance().logTrace("Session can not be started.", e);
							}

						}
					}
				}
			}
		}	
		// Reached when no active task has a running deployed environment or every attempt threw;
		// the var attribute is then left unset.
		return EVAL_PAGE;
	}
}
