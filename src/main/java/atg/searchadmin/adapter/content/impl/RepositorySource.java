package atg.searchadmin.adapter.content.impl;

import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.IndexingException;
import atg.repository.search.indexing.IndexingOutputConfig;
import atg.repository.search.indexing.RepositoryDocumentSubmitterSessionService;
import atg.search.adapter.content.ConfigurationStatus;
import atg.search.adapter.content.ContentItemSource;
import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.loader.AcquireSession;
import atg.search.adapter.loader.AcquireSessionMode;
import atg.search.adapter.loader.AcquireSessionStatus;
import atg.search.index.IndexInfo;
import atg.searchadmin.adapter.content.ConfigurationStatusImpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

//-------------------------------------------------------------------------------
//class:	RepositorySource
//-------------------------------------------------------------------------------
/**
 * The single ContentItemSource of a RepositoryAdapter: the items of the indexing output
 * configuration that the adapter's configuration names (property IndexingOutputConfigPort).
 * <p>
 * An acquisition runs the host's repository indexing of that configuration through the session
 * service of the RepositoryAdapterService, in a thread of its own. The indexing hands its documents
 * to the RepositoryIndexingDocumentSubmitter, which is bound to the acquire session in that thread
 * and turns them into loader commands; ending or cancelling the submitter session notifies the
 * acquire session of EDone or ECancelled. A failure of the indexing is reported to the acquire
 * session as a fatal error, with the status EError.
 * <p>
 * The indexing is incremental when the acquire session is, and reads the incremental queue named
 * by the session's index info (the content id), else that of the content source.
 */
public class RepositorySource
  implements ContentItemSource
{
  //---------------------------------------
  // Constants
  //---------------------------------------

  /** Configuration property naming the indexing output configuration component. */
  public static final String INDEXING_OUTPUT_CONFIG_PROPERTY = "IndexingOutputConfigPort";

  /** Path of the service that holds the session service of the host's repository indexing. */
  public static final String ADAPTER_SERVICE_PATH = "/atg/searchadmin/adapter/repository/RepositoryAdapterService";

  /** Path of the document submitter that hands the documents to the acquire session. */
  public static final String DOCUMENT_SUBMITTER_PATH = "/atg/searchadmin/adapter/repository/RepositoryIndexingDocumentSubmitter";

  /** Attribute of the acquire session holding the component that resolves names for adapters. */
  private static final String COMPONENT_NAME_RESOLVER_ATTRIBUTE = "_componentNameResolver";

  /** Resource bundle of the status messages. */
  private static final String RESOURCE_BUNDLE_NAME = "atg.searchadmin.adapter.content.impl.RepositorySourceResources";

  //---------------------------------------
  // Fields
  //---------------------------------------

  /** The adapter's configuration, or null when it has none. */
  private final Properties mConfiguration;

  /** The running acquisitions, by their acquire session. */
  private final Map<AcquireSession, Acquisition> mAcquisitions = new IdentityHashMap<AcquireSession, Acquisition>();

  //---------------------------------------
  /**
   * @param pConfiguration the configuration properties of the repository adapter, or null
   */
  public RepositorySource(Properties pConfiguration)
  {
    mConfiguration = pConfiguration;
  }

  //---------------------------------------
  /**
   * The path of the indexing output configuration that this source indexes, or null when the
   * configuration names none.
   */
  public String getIndexingOutputConfigPath()
  {
    if (mConfiguration == null) {
      return null;
    }
    String path = mConfiguration.getProperty(INDEXING_OUTPUT_CONFIG_PROPERTY);
    return (path == null || path.trim().length() == 0) ? null : path.trim();
  }

  //---------------------------------------
  /**
   * Starts the indexing of the indexing output configuration into pSession, in a new thread, and
   * returns.
   *
   * @throws AdapterException if the configuration or one of the components it needs is missing
   */
  public void beginAcquire(final AcquireSession pSession)
    throws AdapterException
  {
    List<String> problems = new ArrayList<String>();
    final Components components = resolveComponents(pSession, Locale.getDefault(), problems);
    if (components == null) {
      throw new AdapterException(join(problems));
    }
    final String indexingMode = AcquireSessionMode.EIncremental.equals(pSession.getMode()) ?
        RepositoryDocumentSubmitterSessionService.INDEXING_MODE_INCREMENTAL :
        RepositoryDocumentSubmitterSessionService.INDEXING_MODE_COMPLETE;
    final String queueId = getQueueId(pSession);
    final Acquisition acquisition = new Acquisition();

    synchronized (mAcquisitions) {
      if (mAcquisitions.containsKey(pSession)) {
        throw new AdapterException("The acquisition into " + pSession + " is already running");
      }
      mAcquisitions.put(pSession, acquisition);
    }

    Thread thread = new Thread("RepositorySource " + getIndexingOutputConfigPath() + " " + queueId) {
      @Override
      public void run() {
        acquire(pSession, components, indexingMode, queueId, acquisition);
      }
    };
    thread.setDaemon(true);
    try {
      thread.start();
    } catch (RuntimeException e) {
      synchronized (mAcquisitions) {
        mAcquisitions.remove(pSession);
      }
      throw new AdapterException("Can't start the acquisition of " + getIndexingOutputConfigPath(), e);
    }
  }

  //---------------------------------------
  /**
   * Runs one acquisition in the calling thread, with the acquire session bound to the thread for
   * the document submitter.
   */
  void acquire(AcquireSession pSession, Components pComponents, String pIndexingMode, String pQueueId,
               final Acquisition pAcquisition)
  {
    RepositoryIndexingDocumentSubmitter.mAcquireSession.set(pSession);
    try {
      pComponents.mSessionService.indexItems(pComponents.mConfig, pComponents.mSubmitter, pIndexingMode, pQueueId,
          pAcquisition::isCancelRequested);
    }
    catch (Throwable t) {
      Exception exception = (t instanceof Exception) ? (Exception) t :
          new IndexingException("Indexing of " + getIndexingOutputConfigPath() + " failed", t);
      if (pComponents.mSessionService.isLoggingError()) {
        pComponents.mSessionService.logError("Indexing of " + getIndexingOutputConfigPath() + " failed", t);
      }
      pSession.notifyError(exception, true, null);
      pSession.notify(AcquireSessionStatus.EError);
    }
    finally {
      RepositoryIndexingDocumentSubmitter.mAcquireSession.remove();
      synchronized (mAcquisitions) {
        mAcquisitions.remove(pSession);
      }
    }
  }

  //---------------------------------------
  /**
   * Asks the running acquisitions of this source to stop. Each one cancels its submitter session
   * before its next document, which notifies its acquire session of ECancelled.
   */
  public void cancelAcquire()
  {
    synchronized (mAcquisitions) {
      for (Acquisition acquisition : mAcquisitions.values()) {
        acquisition.mCancelRequested = true;
      }
    }
  }

  //---------------------------------------
  /**
   * The status of this source's configuration: whether the indexing output configuration and the
   * components of the indexing are there and can be used, with messages in pLocale.
   */
  public ConfigurationStatus getSimpleStatus(Locale pLocale)
  {
    Locale locale = (pLocale == null) ? Locale.getDefault() : pLocale;
    List<String> problems = new ArrayList<String>();
    Components components = resolveComponents(null, locale, problems);
    // a status that the adapter's status takes in with its levels
    ConfigurationStatusImpl status = new ConfigurationStatusImpl();
    if (components == null) {
      for (String problem : problems) {
        status.addError(problem);
      }
      return status;
    }
    status.addInfo(message(locale, "configurationOk", getIndexingOutputConfigPath(),
                components.mConfig.getItemDescriptorName(),
                components.mConfig.getRepository().getRepositoryName()));
    return status;
  }

  //---------------------------------------
  /**
   * Resolves the indexing output configuration, the session service and the document submitter.
   *
   * @param pSession the acquire session whose name resolver is used, or null for the global one
   * @param pProblems receives a message in pLocale for each thing that is missing
   * @return the components, or null when something is missing
   */
  private Components resolveComponents(AcquireSession pSession, Locale pLocale, List<String> pProblems)
  {
    Components components = new Components();

    String path = getIndexingOutputConfigPath();
    if (mConfiguration == null) {
      pProblems.add(message(pLocale, "noConfiguration"));
    } else if (path == null) {
      pProblems.add(message(pLocale, "noIndexingOutputConfigPath", INDEXING_OUTPUT_CONFIG_PROPERTY));
    } else {
      Object config = resolveName(pSession, path);
      if (!(config instanceof IndexingOutputConfig)) {
        pProblems.add(message(pLocale, "noIndexingOutputConfig", path));
      } else {
        components.mConfig = (IndexingOutputConfig) config;
        try {
          components.mConfig.checkConfiguration();
        } catch (IndexingException e) {
          pProblems.add(message(pLocale, "badIndexingOutputConfig", path, e.getMessage()));
        }
      }
    }

    Object adapterService = resolveName(pSession, ADAPTER_SERVICE_PATH);
    if (!(adapterService instanceof RepositoryAdapterService)) {
      pProblems.add(message(pLocale, "noAdapterService", ADAPTER_SERVICE_PATH));
    } else {
      components.mSessionService = ((RepositoryAdapterService) adapterService).getSessionService();
      if (components.mSessionService == null) {
        pProblems.add(message(pLocale, "noSessionService", ADAPTER_SERVICE_PATH));
      }
    }

    Object submitter = resolveName(pSession, DOCUMENT_SUBMITTER_PATH);
    if (!(submitter instanceof DocumentSubmitter)) {
      pProblems.add(message(pLocale, "noDocumentSubmitter", DOCUMENT_SUBMITTER_PATH));
    } else {
      components.mSubmitter = (DocumentSubmitter) submitter;
    }

    return pProblems.isEmpty() ? components : null;
  }

  //---------------------------------------
  /**
   * Resolves a global component through the name resolver of the acquire session, if it has one,
   * else through the global Nucleus.
   */
  private static Object resolveName(AcquireSession pSession, String pPath)
  {
    Object resolver = (pSession == null) ? null : pSession.getAttribute(COMPONENT_NAME_RESOLVER_ATTRIBUTE);
    if (resolver instanceof GenericService) {
      return ((GenericService) resolver).resolveName(pPath);
    }
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    return (nucleus == null) ? null : nucleus.resolveName(pPath);
  }

  //---------------------------------------
  /**
   * The incremental queue that the acquisition reads: the content id of the session's index info,
   * else the id of its content source.
   */
  private static String getQueueId(AcquireSession pSession)
  {
    IndexInfo indexInfo = pSession.getIndexInfo();
    if (indexInfo != null && indexInfo.getContentId() != null) {
      return indexInfo.getContentId();
    }
    return (pSession.getContentSourceId() == null) ? "" : pSession.getContentSourceId();
  }

  //---------------------------------------
  /**
   * A message of the resource bundle in pLocale, formatted with pArgs; the key itself when the
   * bundle lacks it.
   */
  private static String message(Locale pLocale, String pKey, Object... pArgs)
  {
    String pattern;
    try {
      pattern = ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME, pLocale).getString(pKey);
    } catch (MissingResourceException e) {
      pattern = pKey;
    }
    return new MessageFormat(pattern, pLocale).format(pArgs);
  }

  private static String join(List<String> pMessages)
  {
    StringBuilder text = new StringBuilder();
    for (String message : pMessages) {
      if (text.length() > 0) {
        text.append(' ');
      }
      text.append(message);
    }
    return text.toString();
  }

  //-------------------------------------------------------------------------------
  // inner classes
  //-------------------------------------------------------------------------------

  /**
   * The components that an acquisition uses.
   */
  static class Components
  {
    IndexingOutputConfig mConfig;
    RepositoryDocumentSubmitterSessionService mSessionService;
    DocumentSubmitter mSubmitter;
  }

  /**
   * One running acquisition, which may be asked to stop.
   */
  static class Acquisition
  {
    volatile boolean mCancelRequested;

    boolean isCancelRequested()
    {
      return mCancelRequested;
    }
  }

}  // end of class
