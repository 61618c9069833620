/*
 * Backs the host settings page for one search environment host. initialize looks up the host and
 * its search machine through the routing system service, then copies the stored working directory,
 * port range, engine count, launcher settings and machine details into form properties. It also
 * sets a boolean for each setting that records whether the stored value equals the default from
 * the routing configuration or service. handleSave validates first, then takes either that default
 * or the parsed form text for each setting. It writes host fields and updates the host, then
 * writes launcher fields on the machine and updates the machine. Both methods reach the host
 * through mHostId.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchMachine;
import atg.search.routing.Configuration;
import atg.search.routing.RoutingRepositoryException;
import atg.search.routing.RoutingSystemService;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

import org.apache.commons.validator.ValidatorException;

/**
 * Form Handler to handle logic for Host Settings management page.
 * 
 * 
 * 
 */
public class SearchHostFormHandler extends SearchAdminFormHandler {

	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/SearchHostFormHandler.java#2 $$Change: 768601 $";

	// ---------------------------------------------------------------------------
	// Consts
	// ---------------------------------------------------------------------------

	private static final String HOST_ID_PARAMETER_NAME = "hostId";

	// ---------------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------------

	private String mEnvironmentId;

	/**
	 * Set by initialize from the hostId request parameter; handleSave reads it back to fetch the
	 * same host again from the routing service.
	 */
	private String mHostId;

	/**
	 * True in initialize when the stored index root path equals the configured default; in
	 * handleSave it chooses the configured default path over mWorkingDirectoryPath.
	 */
	private boolean mDefaultWorkingDirectory;

	/**
	 * True in initialize only when both stored ports equal the configured defaults; in handleSave
	 * it chooses the configured ports over the typed range.
	 */
	private boolean mDefaultPortNumbers;

	/**
	 * Copied from the routing configuration in initialize and used only in that method's default
	 * comparison; handleSave reads the configuration directly instead.
	 */
	private int mDefaultStartPort;

	private int mDefaultEndPort;

	/**
	 * Configured default index root path, kept so the page can show it next to the custom path.
	 */
	private String mDefaultWorkingDirectoryPath;
	
	/**
	 * Chooses, on save, the configured launch service port over mLaunchServicePort; initialize
	 * sets it by comparing the stored port with mDefaultLaunchServicePortVal.
	 */
	private boolean mDefaultLaunchServicePort;
	
	/**
	 * Chooses, on save, the routing service's default launch service name; initialize sets it with
	 * a null-tolerant equality check.
	 */
	private boolean mDefaultLaunchServiceName;
	
	private boolean mDefaultLaunchServiceProtocol;
	
	private String mWorkingDirectoryPath;

	/**
	 * Kept as text for the form; handleSave parses it with Integer.parseInt when
	 * mDefaultPortNumbers is false, so it must hold a decimal integer by then.
	 */
	private String mPortRangeFrom;

	private String mPortRangeTo;

	/**
	 * Parsed on every save regardless of any default flag, so it must always hold a decimal
	 * integer when handleSave runs.
	 */
	private String mMaximumSearchEngines;

	/**
	 * Port kept as text; initialize fills it with Integer.toString and parses it straight back to
	 * test for the default.
	 */
	private String mLaunchServicePort;

	private String mLaunchServiceName;

	private String mLaunchServiceProtocol;
	
	/**
	 * Default values shown beside the custom fields; initialize takes the port from the routing
	 * configuration and the name and protocol from the routing service.
	 */
	private int mDefaultLaunchServicePortVal;
	
	private String mDefaultLaunchServiceNameVal;
	
	private String mDefaultLaunchServiceProtocolVal;
	
	/**
	 * Read-only machine details for display, filled in initialize and refreshed from the machine
	 * after a successful save.
	 */
	private int mCpuCount;
	
	private String mOsName;
	
	private String mOsArchitecture;
	
	private String mOsVersion;
	
	/**
	 * Set only in handleSave, from the parent environment's type, before any setting is written.
	 */
	private String mEnvironmentType;

	// ---------------------------------------------------------------------------
	// Getters/Setters
	// ---------------------------------------------------------------------------

	public int getCpuCount() {
		return mCpuCount;
	}

	public void setCpuCount(int pCpuCount) {
		mCpuCount = pCpuCount;
	}

	public String getOsName() {
		return mOsName;
	}

	public void setOsName(String pOsName) {
		mOsName = pOsName;
	}

	public String getOsArchitecture() {
		return mOsArchitecture;
	}

	public void setOsArchitecture(String pOsArchitecture) {
		mOsArchitecture = pOsArchitecture;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public void setOsVersion(String pOsVersion) {
		mOsVersion = pOsVersion;
	}

	/**
	 * @return Returns the defaultWorkingDirectoryPath.
	 */
	public String getDefaultWorkingDirectoryPath() {
		return mDefaultWorkingDirectoryPath;
	}

	/**
	 * @param pDefaultWorkingDirectoryPath
	 *            The defaultWorkingDirectoryPath to set.
	 */
	public void setDefaultWorkingDirectoryPath(String pDefaultWorkingDirectoryPath) {
		mDefaultWorkingDirectoryPath = pDefaultWorkingDirectoryPath;
	}
	
	public int getDefaultLaunchServicePortVal() {
		return mDefaultLaunchServicePortVal;
	}

	public void setDefaultLaunchServicePortVal(int pDefaultLaunchServicePortVal) {
		this.mDefaultLaunchServicePortVal = pDefaultLaunchServicePortVal;
	}

	public String getDefaultLaunchServiceNameVal() {
		return mDefaultLaunchServiceNameVal;
	}

	public void setDefaultLaunchServiceNameVal(String pDefaultLaunchServiceNameVal) {
		this.mDefaultLaunchServiceNameVal = pDefaultLaunchServiceNameVal;
	}

	public String getDefaultLaunchServiceProtocolVal() {
		return mDefaultLaunchServiceProtocolVal;
	}

	public void setDefaultLaunchServiceProtocolVal(
			String pDefaultLaunchServiceProtocolVal) {
		this.mDefaultLaunchServiceProtocolVal = pDefaultLaunchServiceProtocolVal;
	}

	/**
	 * @return the defaultLaunchServicePort
	 */
	public boolean isDefaultLaunchServicePort() {
		return mDefaultLaunchServicePort;
	}

	/**
	 * @param pDefaultLaunchServicePort the defaultLaunchServicePort to set
	 */
	public void setDefaultLaunchServicePort(boolean pDefaultLaunchServicePort) {
		this.mDefaultLaunchServicePort = pDefaultLaunchServicePort;
	}

	/**
	 * @return the defaultLaunchServiceName
	 */
	public boolean isDefaultLaunchServiceName() {
		return mDefaultLaunchServiceName;
	}

	/**
	 * @param pDefaultLaunchServiceName the defaultLaunchServiceName to set
	 */
	public void setDefaultLaunchServiceName(boolean pDefaultLaunchServiceName) {
		this.mDefaultLaunchServiceName = pDefaultLaunchServiceName;
	}

	/**
	 * @return the defaultLaunchServiceProtocol
	 */
	public boolean isDefaultLaunchServiceProtocol() {
		return mDefaultLaunchServiceProtocol;
	}

	/**
	 * @param pDefaultLaunchServiceProtocol the defaultLaunchServiceProtocol to set
	 */
	public void setDefaultLaunchServiceProtocol(
			boolean pDefaultLaunchServiceProtocol) {
		this.mDefaultLaunchServiceProtocol = pDefaultLaunchServiceProtocol;
	}

	/**
	 * @return the launchServicePort
	 */
	public String getLaunchServicePort() {
		return mLaunchServicePort;
	}

	/**
	 * @param pLaunchServicePort the launchServicePort to set
	 */
	public void setLaunchServicePort(String pLaunchServicePort) {
		this.mLaunchServicePort = pLaunchServicePort;
	}

	/**
	 * @return the launchServiceName
	 */
	public String getLaunchServiceName() {
		return mLaunchServiceName;
	}

	/**
	 * @param pLaunchServiceName the launchServiceName to set
	 */
	public void setLaunchServiceName(String pLaunchServiceName) {
		this.mLaunchServiceName = pLaunchServiceName;
	}

	/**
	 * @return the launchServiceProtocol
	 */
	public String getLaunchServiceProtocol() {
		return mLaunchServiceProtocol;
	}

	/**
	 * @param pLaunchServiceProtocol the launchServiceProtocol to set
	 */
	public void setLaunchServiceProtocol(String pLaunchServiceProtocol) {
		this.mLaunchServiceProtocol = pLaunchServiceProtocol;
	}

	public String getEnvironmentType() {
		return mEnvironmentType;
	}

	public void setEnvironmentType(String pEnvironmentType) {
		mEnvironmentType = pEnvironmentType;
	}

	/**
	 * @return Returns the environmentId.
	 */
	public String getEnvironmentId() {
		return mEnvironmentId;
	}

	/**
	 * @param pEnvironmentId
	 *            The environmentId to set.
	 */
	public void setEnvironmentId(String pEnvironmentId) {
		mEnvironmentId = pEnvironmentId;
	}

	/**
	 * @return Returns the hostId.
	 */
	public String getHostId() {
		return mHostId;
	}

	/**
	 * @param pHostId
	 *            The hostId to set.
	 */
	public void setHostId(String pHostId) {
		mHostId = pHostId;
	}

	/**
	 * @return Returns the defaultStartPort.
	 */
	public int getDefaultStartPort() {
		return mDefaultStartPort;
	}

	/**
	 * @param pDefaultStartPort
	 *            The defaultStartPort to set.
	 */
	public void setDefaultStartPort(int pDefaultStartPort) {
		mDefaultStartPort = pDefaultStartPort;
	}

	/**
	 * @return Returns the defaultEndPort.
	 */
	public int getDefaultEndPort() {
		return mDefaultEndPort;
	}

	/**
	 * @param pDefaultEndPort
	 *            The defaultEndPort to set.
	 */
	public void setDefaultEndPort(int pDefaultEndPort) {
		mDefaultEndPort = pDefaultEndPort;
	}

	/**
	 * @return Returns the defaultWorkingDirectory.
	 */
	public boolean isDefaultWorkingDirectory() {
		return mDefaultWorkingDirectory;
	}

	/**
	 * @param pDefaultWorkingDirectory
	 *            The defaultWorkingDirectory to set.
	 */
	public void setDefaultWorkingDirectory(boolean pDefaultWorkingDirectory) {
		mDefaultWorkingDirectory = pDefaultWorkingDirectory;
	}

	/**
	 * @return Returns the defaultPortNumbers.
	 */
	public boolean isDefaultPortNumbers() {
		return mDefaultPortNumbers;
	}

	/**
	 * @param pDefaultPortNumbers
	 *            The defaultPortNumbers to set.
	 */
	public void setDefaultPortNumbers(boolean pDefaultPortNumbers) {
		mDefaultPortNumbers = pDefaultPortNumbers;
	}

	/**
	 * @return Returns the workingDirectoryPath.
	 */
	public String getWorkingDirectoryPath() {
		return mWorkingDirectoryPath;
	}

	/**
	 * @param pWorkingDirectoryPath
	 *            The workingDirectoryPath to set.
	 */
	public void setWorkingDirectoryPath(String pWorkingDirectoryPath) {
		mWorkingDirectoryPath = pWorkingDirectoryPath;
	}

	/**
	 * @return Returns the portRangeFrom.
	 */
	public String getPortRangeFrom() {
		return mPortRangeFrom;
	}

	/**
	 * @param pPortRangeFrom
	 *            The portRangeFrom to set.
	 */
	public void setPortRangeFrom(String pPortRangeFrom) {
		mPortRangeFrom = pPortRangeFrom;
	}

	/**
	 * @return Returns the portRangeTo.
	 */
	public String getPortRangeTo() {
		return mPortRangeTo;
	}

	/**
	 * @param pPortRangeTo
	 *            The portRangeTo to set.
	 */
	public void setPortRangeTo(String pPortRangeTo) {
		mPortRangeTo = pPortRangeTo;
	}

	/**
	 * @return Returns the maximumSearchEngines.
	 */
	public String getMaximumSearchEngines() {
		return mMaximumSearchEngines;
	}

	/**
	 * @param pMaximumSearchEngines
	 *            The maximumSearchEngines to set.
	 */
	public void setMaximumSearchEngines(String pMaximumSearchEngines) {
		mMaximumSearchEngines = pMaximumSearchEngines;
	}

	// ---------------------------------------
	/** @name Form Handler Methods */
	// ---------------------------------------
	// @{
	// --------------------------------------------------------------------------

	/**
	 * Saves settings to the server.
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 * @throws ValidatorException
	 */
	public boolean handleSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
			throws ServletException, IOException, ValidatorException {

		// A failed validation forwards to the error URL and returns before any repository lookup
		// or update.
		if (!validate(pRequest, pResponse)) {

			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
			return false;
		}

		RoutingSystemService rss = getRoutingSystemService();
		// The configuration supplies the default root path, port range and launch service port
		// used below.
		Configuration config = ServiceFactory.getInstance().getRoutingConfiguration();

		try {

			// The host is loaded again by id rather than kept from initialize; a
			// RoutingRepositoryException here or in either update goes to the catch block below.
			SearchEnvironmentHost searchEnvironmentHost = rss.getSearchEnvironmentHost(getHostId());

			mEnvironmentType = searchEnvironmentHost.getParentEnv().getEnvType().toString();

			// Working directory stuff
			searchEnvironmentHost.setIndexRootPath(isDefaultWorkingDirectory() ? config.getDefaultRootIndexPath()
					: getWorkingDirectoryPath());

			// Save port numbers
			savePortNumbers(
					searchEnvironmentHost,
					isDefaultPortNumbers() ? config.getDefaultSearchEngineStartPort() : Integer
							.parseInt(getPortRangeFrom()),
					isDefaultPortNumbers() ? config.getDefaultSearchEngineEndPort() : Integer
							.parseInt(getPortRangeTo()));

			// Maximum processes will always be set based on the value of the
			// control
			saveSearchEngines(searchEnvironmentHost, true, Integer.parseInt(getMaximumSearchEngines()));

			// At this point the host has its index root path and engine count set, and its machine
			// has the start and end ports set. The launcher fields are written to the machine
			// after this call, and the machine is saved by its own update call.
			rss.updateSearchEnvironmentHost(searchEnvironmentHost);
			
			// This is the same machine object on which savePortNumbers set the start and end
			// ports.
			SearchMachine machine = searchEnvironmentHost.getSearchMachine();
			
			// The port default comes from the routing configuration, while the name and protocol
			// defaults below come from the routing service.
			saveLauncherSettings(machine, isDefaultLaunchServicePort() ?
					ServiceFactory.getInstance().getRoutingConfiguration().getDefaultLaunchServicePort() :
						Integer.parseInt(getLaunchServicePort()));	
			machine.setLaunchServiceName(isDefaultLaunchServiceName() ? rss.getDefaultLaunchServiceName()
					: getLaunchServiceName());
			machine.setLaunchServiceProtocol(isDefaultLaunchServiceProtocol() ? rss.getDefaultLaunchServiceProtocol()
					: getLaunchServiceProtocol());

			// Saves the machine with its launcher settings; only after this succeeds are the
			// display fields refreshed.
			rss.updateSearchMachine(machine);
			
			// Re-reads the machine details so the page reached by the redirect shows current
			// values.
			setCpuCount(machine.getCpuCount());
			setOsArchitecture(machine.getOsArchitecture());
			setOsName(machine.getOsName());
			setOsVersion(machine.getOsVersion());

			// The confirmation message takes the machine's hostname as its argument.
			getMessages(pRequest).addConfirmUpdateMessage("confirm_object.search_host",
					searchEnvironmentHost.getSearchMachine().getHostname());

			redirectOrForward(pRequest, pResponse, getSuccessURL());

		} 
		catch (RoutingRepositoryException e) {
			// A repository failure is logged when error logging is on, reported as a generic error
			// message, and sent to the error URL; changes made to the beans before the failure are
			// not undone here.
			if (isLoggingError()) {
				logError(e);
			}

			getMessages(pRequest).addErrorMessage("error_message.unable_complete");
			errorRedirectOrForward(pRequest, pResponse, getErrorURL());
		}
		// Reached on both the success and the error path; each has already redirected or
		// forwarded, so the handler returns false.
		return false;
	}

	/**
	 * Sets the has-port flag to true on every save, whether the port is the default or a custom
	 * one.
	 */
	private void saveLauncherSettings(SearchMachine pSearchMachine, int pLaunchServicePort) {
		
		pSearchMachine.setHasLaunchServicePort(true);
		
		pSearchMachine.setLaunchServicePort(pLaunchServicePort);
		
	}

	/**
	 * Save the port range on the host
	 * 
	 * @param pSearchEnvironmentHost
	 *            SearchEnvironmentHost
	 * @param pPortRangeMin
	 * @param pPortRangeMax
	 * 
	 */
	protected void savePortNumbers(SearchEnvironmentHost pSearchEnvironmentHost, int pPortRangeMin, int pPortRangeMax) {
		// Save the port range on to the machine
		pSearchEnvironmentHost.getSearchMachine().setStartPort(pPortRangeMin);
		// Both bounds go onto the host's search machine, not onto the host bean, and are stored as
		// given.
		pSearchEnvironmentHost.getSearchMachine().setEndPort(pPortRangeMax);
	}

	/**
	 * Save search engines on the host
	 * 
	 * @param pSearchEnvironmentHost
	 *            SearchEnvironmentHost
	 * @param pHasSearchEngineMax
	 * @param pSearchEngineMax
	 * 
	 */
	protected void saveSearchEngines(SearchEnvironmentHost pSearchEnvironmentHost, boolean pHasSearchEngineMax,
			int pSearchEngineMax) {
		// handleSave always passes true, so every save marks the engine count as set.
		pSearchEnvironmentHost.setHasNumEngines(pHasSearchEngineMax);
		pSearchEnvironmentHost.setNumEngines(pSearchEngineMax);
	}

	/**
	 * Initializes the form values from the search host named in the parameters.
	 * 
	 * @param pRequest
	 * @param pParams
	 */
	@Override
	public void initialize(ServletRequest pRequest, Map<String, Object> pParams) {

		// Pull out the host id.
		String searchHostId = (String) pParams.get(HOST_ID_PARAMETER_NAME);

		try {

			// The id is stored before the lookup, so it stays set for handleSave even if the
			// lookup throws.
			setHostId(searchHostId);

			RoutingSystemService routingService = getRoutingSystemService();

			Configuration config = ServiceFactory.getInstance().getRoutingConfiguration();
			
			// The defaults are loaded before the host so that the comparisons below have values to
			// test against.
			setDefaultStartPort(config.getDefaultSearchEngineStartPort());

			setDefaultEndPort(config.getDefaultSearchEngineEndPort());

			setDefaultWorkingDirectoryPath(config.getDefaultRootIndexPath());

			// obtain search host
			SearchEnvironmentHost searchEnvironmentHost = routingService.getSearchEnvironmentHost(searchHostId);

			String workingPath = searchEnvironmentHost.getIndexRootPath();
			
			setWorkingDirectoryPath(workingPath);

			// A null stored path counts as not default; otherwise the test is exact string
			// equality, so "/idx" and "/idx/" differ and the custom path is shown.
			mDefaultWorkingDirectory = (workingPath != null) ? workingPath.equals(getDefaultWorkingDirectoryPath()) : false;

			SearchMachine searchMachine = searchEnvironmentHost.getSearchMachine();

			// Retrieve port range
			int portRangeFrom = searchMachine.getStartPort();
			int portRangeTo = searchMachine.getEndPort();
			// Both ports become text for the form. For example, 8000 and 8099 become "8000" and
			// "8099", and mDefaultPortNumbers is true only if the configuration holds those same
			// two numbers.
			setPortRangeFrom(Integer.toString(portRangeFrom));
			setPortRangeTo(Integer.toString(portRangeTo));

			// check for default values
			mDefaultPortNumbers = (portRangeFrom == getDefaultStartPort()) && (portRangeTo == getDefaultEndPort());

			// Retrieve available number of search engines
			int maximumSearchEngines = searchEnvironmentHost.getNumEngines();
			// The engine count is shown as text and parsed back with Integer.parseInt on save.
			setMaximumSearchEngines(Integer.toString(maximumSearchEngines));
			
			// Retrieve Launcher Setting values.
			setLaunchServiceName(searchMachine.getLaunchServiceName());
			setLaunchServicePort(Integer.toString(searchMachine.getLaunchServicePort()));
			setLaunchServiceProtocol(searchMachine.getLaunchServiceProtocol());
			setDefaultLaunchServiceNameVal(routingService.getDefaultLaunchServiceName());
			setDefaultLaunchServicePortVal(config.getDefaultLaunchServicePort());
			setDefaultLaunchServiceProtocolVal(routingService.getDefaultLaunchServiceProtocol());
			// Parses back the port just stored as text. For example, a machine port of 8800 with a
			// configured default of 8800 sets the flag to true, and the page then shows the
			// default as selected.
			setDefaultLaunchServicePort(Integer.parseInt(getLaunchServicePort()) == getDefaultLaunchServicePortVal());
			// Objects.equals makes two null values count as matching, so a missing name with a
			// missing default is treated as the default.
			setDefaultLaunchServiceName(Objects.equals(getLaunchServiceName(), getDefaultLaunchServiceNameVal()));
			setDefaultLaunchServiceProtocol(Objects.equals(getLaunchServiceProtocol(), getDefaultLaunchServiceProtocolVal()));
				

			SearchMachine machine = searchEnvironmentHost.getSearchMachine();
			
			if(machine != null) {

				// Copies hardware and OS details for display only; these are the same fields
				// handleSave refreshes after saving.
				setCpuCount(searchMachine.getCpuCount());
				setOsArchitecture(searchMachine.getOsArchitecture());
				setOsName(searchMachine.getOsName());
				setOsVersion(searchMachine.getOsVersion());

			}
				
		} catch (RoutingRepositoryException e) {
			// A lookup failure is only logged; properties set before the exception keep their
			// values, and nothing is redirected.
			if (isLoggingError()) {
				logError(e);
			}
		}
	}

}
