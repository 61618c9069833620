/*
 * Plugs a custom schedule type into the scheduler's parsing of schedule property strings. On start
 * the service registers itself with SchedulePropertyValueParser and checks that registration took
 * effect by watching the parser's shared static collection of registered types grow. After that,
 * the parser can ask canParse whether a schedule string belongs to this factory and call
 * createSchedule to build a SynchronizationTaskSchedule. Each schedule built here receives this
 * factory instance.
 */
package atg.searchadmin.schedule;

import atg.nucleus.GenericService;
import atg.nucleus.PropertyValueParseException;
import atg.nucleus.ServiceException;
import atg.searchadmin.atgsearchengine.MessagesResourcesConfigurator;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduleFactory;
import atg.service.scheduler.SchedulePropertyValueParser;

import java.util.Locale;

/**
 * Schedule factory to create SynchronizationTaskSchedule from string scheduler
 * property.
 * 
 */
public class SynchronizationTaskScheduleService extends GenericService
		implements ScheduleFactory {
	// -------------------------------------
	// Constants
	// -------------------------------------
	public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/schedule/SynchronizationTaskScheduleService.java#2 $$Change: 768601 $";
	// -------------------------------------
	// Variable definitions
	// -------------------------------------
	/**
	 * Messages resource configurator, to get localized messages resource.
	 */
	MessagesResourcesConfigurator mMessagesResourcesConfigurator;

	// -------------------------------------
	// Property accessors
	// -------------------------------------

	/**
	 * @return the messagesResourcesConfigurator
	 */
	public MessagesResourcesConfigurator getMessagesResourcesConfigurator() {
		return mMessagesResourcesConfigurator;
	}

	/**
	 * @param pMessagesResourcesConfigurator
	 *            the messagesResourcesConfigurator to set
	 */
	public void setMessagesResourcesConfigurator(
			MessagesResourcesConfigurator pMessagesResourcesConfigurator) {
		mMessagesResourcesConfigurator = pMessagesResourcesConfigurator;
	}

	// -------------------------------------
	// Method definitions
	// -------------------------------------

	/**
	 * Registers this factory with the schedule property value parser.
	 * 
	 * @throws ServiceException
	 *             If the schedule could not be registered.
	 */
	@Override
	public void doStartService() throws ServiceException {
		if (isLoggingInfo())
			logInfo("Registering new SynchronizationTaskSchedule...");
		
		// Success is inferred from the size of the shared collection: for example, 3 entries
		// before and 4 after counts as registered, while an unchanged size fails the check.
		int sizeBefore = SchedulePropertyValueParser.sRegisteredScheduleTypes
				.size();
		SchedulePropertyValueParser.registerSchedule(this);
		int sizeAfter = SchedulePropertyValueParser.sRegisteredScheduleTypes
				.size();
		boolean regOk = sizeAfter > sizeBefore;
		if (regOk) {
			if (isLoggingInfo())
				logInfo("Registration successful");
		} else {
			// Throwing here makes the service fail to start rather than run without its schedule
			// type being recognised.
			throw new ServiceException(
					"SynchronizationTaskSchedule wasn't registered.");
		}
	}

	// ---------------------- ScheduleFactory interface implements:

	@Override
	public boolean canParse(String pString, Locale pLoc) {
		// Matching is case-insensitive and accepts three forms: strings starting with
		// "searchadmin" or "index", or exactly "manual". For example, "Index nightly" lowercases
		// to "index nightly" and matches, while "manual " with a trailing space does not. The
		// locale argument is not used here, and a null string throws NullPointerException.
		return pString.toLowerCase().startsWith("searchadmin")
				|| pString.toLowerCase().equals("manual")
				|| pString.toLowerCase().startsWith("index");
	}

	@Override
	public Schedule createSchedule(String pString, Locale pLoc)
			throws PropertyValueParseException {
		// Parsing of the string itself is left to the SynchronizationTaskSchedule constructor,
		// which also receives the locale and this factory.
		return new SynchronizationTaskSchedule(pString, pLoc, this);
	}

	/**
	 * Overload that builds a schedule from this factory alone, without a schedule string.
	 */
	public SynchronizationTaskSchedule createSchedule() {
		return new SynchronizationTaskSchedule(this);
	}
}
