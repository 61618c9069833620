/*
 * Holds one home object per kind of bean in the search admin data model and offers two shared sets
 * of them. Loading the class first runs InitializeDataModel, then builds reposImpl with a
 * repository-backed home for every kind and beanImpl with homes for only five kinds, leaving the
 * rest null. Callers pick one of the two statics and fetch a home through its getter or its public
 * field; each getter only returns the field, so a reassigned field shows through it.
 */
package atg.searchadmin.repository.beans;

import atg.datamodel.DataModelException;
import atg.datamodel.Homes;
import atg.searchadmin.repository.beans.dictionary.Synonym;
import atg.searchadmin.repository.beans.dictionary.SynonymHome;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermDictionary;
import atg.searchadmin.repository.beans.dictionary.TermDictionaryHome;
import atg.searchadmin.repository.beans.dictionary.TermHome;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.beans.dictionary.TermParentNodeHome;
import atg.searchadmin.repository.beans.dictionary._SynonymHome_ReposImpl;
import atg.searchadmin.repository.beans.dictionary._TermDictionaryHome_ReposImpl;
import atg.searchadmin.repository.beans.dictionary._TermHome_ReposImpl;
import atg.searchadmin.repository.beans.dictionary._TermParentNodeHome_ReposImpl;
import atg.searchadmin.repository.beans.facets.BaseFacet;
import atg.searchadmin.repository.beans.facets.BaseFacetHome;
import atg.searchadmin.repository.beans.facets.Facet;
import atg.searchadmin.repository.beans.facets.FacetHome;
import atg.searchadmin.repository.beans.facets.FacetSet;
import atg.searchadmin.repository.beans.facets.FacetSetHome;
import atg.searchadmin.repository.beans.facets.FacetSetMapping;
import atg.searchadmin.repository.beans.facets.FacetSetMappingHome;
import atg.searchadmin.repository.beans.facets._BaseFacetHome_ReposImpl;
import atg.searchadmin.repository.beans.facets._FacetHome_ReposImpl;
import atg.searchadmin.repository.beans.facets._FacetSetHome_ReposImpl;
import atg.searchadmin.repository.beans.facets._FacetSetMappingHome_ReposImpl;
import atg.searchadmin.repository.beans.termweights.TermWeight;
import atg.searchadmin.repository.beans.termweights.TermWeightHome;
import atg.searchadmin.repository.beans.termweights.TermWeightSet;
import atg.searchadmin.repository.beans.termweights.TermWeightSetHome;
import atg.searchadmin.repository.beans.termweights._TermWeightHome_ReposImpl;
import atg.searchadmin.repository.beans.termweights._TermWeightSetHome_ReposImpl;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBase;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionBaseHome;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSet;
import atg.searchadmin.repository.beans.tpo.TextProcessingOptionsSetHome;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionBaseHome_ReposImpl;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionsSetHome_BeanImpl;
import atg.searchadmin.repository.beans.tpo._TextProcessingOptionsSetHome_ReposImpl;

/**
 * The homes of the beans of the SearchAdminRepository.
 */
public class SearchAdminRepositoryHomes extends Homes {

  private static final long serialVersionUID = 1L;

  /** The homes whose beans are items of the repository */
  public static SearchAdminRepositoryHomes reposImpl;

  /** The homes whose beans hold their own values, kept in no repository */
  public static SearchAdminRepositoryHomes beanImpl;

  static {
    // Runs once, when the class is initialized, before any caller can reach reposImpl or beanImpl.
    try {
      // Runs first, so the enumeration instances are in place before either set of homes exists;
      // if it already ran elsewhere, it returns at once.
      InitializeDataModel.initialize();
      // If this constructor throws, beanImpl is never built.
      reposImpl = new SearchAdminRepositoryHomes(true);
      beanImpl = new SearchAdminRepositoryHomes(false);
    } catch (DataModelException e) {
      // Thrown from a static initializer, so the JVM wraps it in ExceptionInInitializerError, and
      // any later use of this class fails with NoClassDefFoundError.
      throw new IllegalStateException("The homes of the repository can't be set up", e);
    }
  }

  /** The home of AuditDataElement beans */
  public AuditDataElementHome mAuditDataElementHome;

  /** The home of BaseCustomizationDataSelection beans */
  public BaseCustomizationDataSelectionHome mBaseCustomizationDataSelectionHome;

  /** The home of BaseSyncStep beans */
  public BaseSyncStepHome mBaseSyncStepHome;

  /** The home of BaseSyncTask beans */
  public BaseSyncTaskHome mBaseSyncTaskHome;

  /** The home of ContentSource beans */
  public ContentSourceHome mContentSourceHome;

  /** The home of ContentSourceAdapter beans */
  public ContentSourceAdapterHome mContentSourceAdapterHome;

  /** The home of ContentSourceSetCustomizationDataSelection beans */
  public ContentSourceSetCustomizationDataSelectionHome mContentSourceSetCustomizationDataSelectionHome;

  /** The home of ContentSourceTargetIds beans */
  public ContentSourceTargetIdsHome mContentSourceTargetIdsHome;

  /** The home of ExtraConfig beans */
  public ExtraConfigHome mExtraConfigHome;

  /** The home of HistoryData beans */
  public HistoryDataHome mHistoryDataHome;

  /** The home of ProjectCustomizationDataSelection beans */
  public ProjectCustomizationDataSelectionHome mProjectCustomizationDataSelectionHome;

  /** The home of QueuedTask beans */
  public QueuedTaskHome mQueuedTaskHome;

  /** The home of SearchProject beans */
  public SearchProjectHome mSearchProjectHome;

  /** The home of SyncStepDefinition beans */
  public SyncStepDefinitionHome mSyncStepDefinitionHome;

  /** The home of SyncStepOption beans */
  public SyncStepOptionHome mSyncStepOptionHome;

  /** The home of SyncStepStatus beans */
  public SyncStepStatusHome mSyncStepStatusHome;

  /** The home of SyncStepStatusError beans */
  public SyncStepStatusErrorHome mSyncStepStatusErrorHome;

  /** The home of SyncStepType beans */
  public SyncStepTypeHome mSyncStepTypeHome;

  /** The home of SyncTask beans */
  public SyncTaskHome mSyncTaskHome;

  /** The home of SyncTaskCustomizationDataSelection beans */
  public SyncTaskCustomizationDataSelectionHome mSyncTaskCustomizationDataSelectionHome;

  /** The home of SyncTaskDefinition beans */
  public SyncTaskDefinitionHome mSyncTaskDefinitionHome;

  /** The home of SyncTaskType beans */
  public SyncTaskTypeHome mSyncTaskTypeHome;

  /** The home of BaseFacet beans */
  public BaseFacetHome mBaseFacetHome;

  /** The home of FacetSet beans */
  public FacetSetHome mFacetSetHome;

  /** The home of Facet beans */
  public FacetHome mFacetHome;

  /** The home of FacetSetMapping beans */
  public FacetSetMappingHome mFacetSetMappingHome;

  /** The home of TermParentNode beans */
  public TermParentNodeHome mTermParentNodeHome;

  /** The home of TermDictionary beans */
  public TermDictionaryHome mTermDictionaryHome;

  /** The home of Term beans */
  public TermHome mTermHome;

  /** The home of TermWeightSet beans */
  public TermWeightSetHome mTermWeightSetHome;

  /** The home of TermWeight beans */
  public TermWeightHome mTermWeightHome;

  /** The home of TextProcessingOptionsSet beans */
  public TextProcessingOptionsSetHome mTextProcessingOptionsSetHome;

  /** The home of TextProcessingOptionBase beans */
  public TextProcessingOptionBaseHome mTextProcessingOptionBaseHome;

  /** The home of Topic beans */
  public TopicHome mTopicHome;

  /** The home of TopicSet beans */
  public TopicSetHome mTopicSetHome;

  /** The home of TopicPattern beans */
  public TopicPatternHome mTopicPatternHome;

  /** The home of TopicMacro beans */
  public TopicMacroHome mTopicMacroHome;

  /** The home of GlobalMacro beans */
  public GlobalMacroHome mGlobalMacroHome;

  /** The home of Synonym beans */
  public SynonymHome mSynonymHome;

  /**
   * Package-private, so only code in this package can make instances, as the two statics above do.
   * pRepository chooses which set of home classes gets built.
   */
  SearchAdminRepositoryHomes(boolean pRepository) throws DataModelException {
    // True builds all thirty-nine homes, each backed by repository items.
    if (pRepository) {
      mAuditDataElementHome = new _AuditDataElementHome_ReposImpl();
      mBaseCustomizationDataSelectionHome = new _BaseCustomizationDataSelectionHome_ReposImpl();
      mBaseSyncStepHome = new _BaseSyncStepHome_ReposImpl();
      mBaseSyncTaskHome = new _BaseSyncTaskHome_ReposImpl();
      mContentSourceHome = new _ContentSourceHome_ReposImpl();
      mContentSourceAdapterHome = new _ContentSourceAdapterHome_ReposImpl();
      mContentSourceSetCustomizationDataSelectionHome = new _ContentSourceSetCustomizationDataSelectionHome_ReposImpl();
      mContentSourceTargetIdsHome = new _ContentSourceTargetIdsHome_ReposImpl();
      mExtraConfigHome = new _ExtraConfigHome_ReposImpl();
      mHistoryDataHome = new _HistoryDataHome_ReposImpl();
      mProjectCustomizationDataSelectionHome = new _ProjectCustomizationDataSelectionHome_ReposImpl();
      mQueuedTaskHome = new _QueuedTaskHome_ReposImpl();
      mSearchProjectHome = new _SearchProjectHome_ReposImpl();
      mSyncStepDefinitionHome = new _SyncStepDefinitionHome_ReposImpl();
      mSyncStepOptionHome = new _SyncStepOptionHome_ReposImpl();
      mSyncStepStatusHome = new _SyncStepStatusHome_ReposImpl();
      mSyncStepStatusErrorHome = new _SyncStepStatusErrorHome_ReposImpl();
      mSyncStepTypeHome = new _SyncStepTypeHome_ReposImpl();
      mSyncTaskHome = new _SyncTaskHome_ReposImpl();
      mSyncTaskCustomizationDataSelectionHome = new _SyncTaskCustomizationDataSelectionHome_ReposImpl();
      mSyncTaskDefinitionHome = new _SyncTaskDefinitionHome_ReposImpl();
      mSyncTaskTypeHome = new _SyncTaskTypeHome_ReposImpl();
      mBaseFacetHome = new _BaseFacetHome_ReposImpl();
      mFacetSetHome = new _FacetSetHome_ReposImpl();
      mFacetHome = new _FacetHome_ReposImpl();
      mFacetSetMappingHome = new _FacetSetMappingHome_ReposImpl();
      mTermParentNodeHome = new _TermParentNodeHome_ReposImpl();
      mTermDictionaryHome = new _TermDictionaryHome_ReposImpl();
      mTermHome = new _TermHome_ReposImpl();
      mTermWeightSetHome = new _TermWeightSetHome_ReposImpl();
      mTermWeightHome = new _TermWeightHome_ReposImpl();
      mTextProcessingOptionsSetHome = new _TextProcessingOptionsSetHome_ReposImpl();
      mTextProcessingOptionBaseHome = new _TextProcessingOptionBaseHome_ReposImpl();
      mTopicHome = new _TopicHome_ReposImpl();
      mTopicSetHome = new _TopicSetHome_ReposImpl();
      mTopicPatternHome = new _TopicPatternHome_ReposImpl();
      mTopicMacroHome = new _TopicMacroHome_ReposImpl();
      mGlobalMacroHome = new _GlobalMacroHome_ReposImpl();
      mSynonymHome = new _SynonymHome_ReposImpl();
    } else {
      // False builds just these five bean-kept homes. Every other field stays null, so, for
      // example, beanImpl.getContentSourceHome() returns null.
      mAuditDataElementHome = new _AuditDataElementHome_BeanImpl();
      mBaseSyncTaskHome = new _BaseSyncTaskHome_BeanImpl();
      mQueuedTaskHome = new _QueuedTaskHome_BeanImpl();
      mSyncTaskHome = new _SyncTaskHome_BeanImpl();
      mTextProcessingOptionsSetHome = new _TextProcessingOptionsSetHome_BeanImpl();
    }
  }

  /**
   * Both constructor branches set this, so it is filled in reposImpl and beanImpl alike.
   */
  public AuditDataElementHome getAuditDataElementHome() {
    return mAuditDataElementHome;
  }

  /**
   * Null on beanImpl, since only the repository branch sets it.
   */
  public BaseCustomizationDataSelectionHome getBaseCustomizationDataSelectionHome() {
    return mBaseCustomizationDataSelectionHome;
  }

  /**
   * Null on beanImpl; only reposImpl has this home.
   */
  public BaseSyncStepHome getBaseSyncStepHome() {
    return mBaseSyncStepHome;
  }

  /**
   * Set by both branches, so both shared sets have it.
   */
  public BaseSyncTaskHome getBaseSyncTaskHome() {
    return mBaseSyncTaskHome;
  }

  /**
   * Null on beanImpl, since the bean branch leaves it unset.
   */
  public ContentSourceHome getContentSourceHome() {
    return mContentSourceHome;
  }

  /**
   * Null on beanImpl; only the repository branch builds it.
   */
  public ContentSourceAdapterHome getContentSourceAdapterHome() {
    return mContentSourceAdapterHome;
  }

  /**
   * Null on beanImpl, since only reposImpl gets this home.
   */
  public ContentSourceSetCustomizationDataSelectionHome getContentSourceSetCustomizationDataSelectionHome() {
    return mContentSourceSetCustomizationDataSelectionHome;
  }

  /**
   * Null on beanImpl; only the repository branch fills it.
   */
  public ContentSourceTargetIdsHome getContentSourceTargetIdsHome() {
    return mContentSourceTargetIdsHome;
  }

  /**
   * Null on beanImpl, since the bean branch never sets it.
   */
  public ExtraConfigHome getExtraConfigHome() {
    return mExtraConfigHome;
  }

  /**
   * Null on beanImpl; only reposImpl has it.
   */
  public HistoryDataHome getHistoryDataHome() {
    return mHistoryDataHome;
  }

  /**
   * Null on beanImpl, since only the repository branch builds it.
   */
  public ProjectCustomizationDataSelectionHome getProjectCustomizationDataSelectionHome() {
    return mProjectCustomizationDataSelectionHome;
  }

  /**
   * Set by both branches, so reposImpl and beanImpl both return a home.
   */
  public QueuedTaskHome getQueuedTaskHome() {
    return mQueuedTaskHome;
  }

  /**
   * Null on beanImpl; only the repository branch sets it.
   */
  public SearchProjectHome getSearchProjectHome() {
    return mSearchProjectHome;
  }

  /**
   * Null on beanImpl, since the bean branch skips it.
   */
  public SyncStepDefinitionHome getSyncStepDefinitionHome() {
    return mSyncStepDefinitionHome;
  }

  /**
   * Null on beanImpl; only reposImpl fills it.
   */
  public SyncStepOptionHome getSyncStepOptionHome() {
    return mSyncStepOptionHome;
  }

  /**
   * Null on beanImpl, since only the repository branch sets it.
   */
  public SyncStepStatusHome getSyncStepStatusHome() {
    return mSyncStepStatusHome;
  }

  /**
   * Null on beanImpl; the bean branch leaves it unset.
   */
  public SyncStepStatusErrorHome getSyncStepStatusErrorHome() {
    return mSyncStepStatusErrorHome;
  }

  /**
   * Null on beanImpl, since only reposImpl has this home.
   */
  public SyncStepTypeHome getSyncStepTypeHome() {
    return mSyncStepTypeHome;
  }

  /**
   * Set by both branches, so both shared sets return a home here.
   */
  public SyncTaskHome getSyncTaskHome() {
    return mSyncTaskHome;
  }

  /**
   * Null on beanImpl; only the repository branch builds it.
   */
  public SyncTaskCustomizationDataSelectionHome getSyncTaskCustomizationDataSelectionHome() {
    return mSyncTaskCustomizationDataSelectionHome;
  }

  /**
   * Null on beanImpl, since the bean branch never sets it.
   */
  public SyncTaskDefinitionHome getSyncTaskDefinitionHome() {
    return mSyncTaskDefinitionHome;
  }

  /**
   * Null on beanImpl; only reposImpl fills it.
   */
  public SyncTaskTypeHome getSyncTaskTypeHome() {
    return mSyncTaskTypeHome;
  }

  /**
   * Null on beanImpl, since only the repository branch sets it.
   */
  public BaseFacetHome getBaseFacetHome() {
    return mBaseFacetHome;
  }

  /**
   * Null on beanImpl; the bean branch skips it.
   */
  public FacetSetHome getFacetSetHome() {
    return mFacetSetHome;
  }

  /**
   * Null on beanImpl, since only reposImpl has it.
   */
  public FacetHome getFacetHome() {
    return mFacetHome;
  }

  /**
   * Null on beanImpl; only the repository branch builds it.
   */
  public FacetSetMappingHome getFacetSetMappingHome() {
    return mFacetSetMappingHome;
  }

  /**
   * Null on beanImpl, since the bean branch leaves it unset.
   */
  public TermParentNodeHome getTermParentNodeHome() {
    return mTermParentNodeHome;
  }

  /**
   * Null on beanImpl; only reposImpl fills it.
   */
  public TermDictionaryHome getTermDictionaryHome() {
    return mTermDictionaryHome;
  }

  /**
   * Null on beanImpl, since only the repository branch sets it.
   */
  public TermHome getTermHome() {
    return mTermHome;
  }

  /**
   * Null on beanImpl; the bean branch never builds it.
   */
  public TermWeightSetHome getTermWeightSetHome() {
    return mTermWeightSetHome;
  }

  /**
   * Null on beanImpl, since only reposImpl has this home.
   */
  public TermWeightHome getTermWeightHome() {
    return mTermWeightHome;
  }

  /**
   * Set by both branches, with a repository-backed home in reposImpl and a bean-kept one in
   * beanImpl.
   */
  public TextProcessingOptionsSetHome getTextProcessingOptionsSetHome() {
    return mTextProcessingOptionsSetHome;
  }

  /**
   * Null on beanImpl; only the repository branch sets it.
   */
  public TextProcessingOptionBaseHome getTextProcessingOptionBaseHome() {
    return mTextProcessingOptionBaseHome;
  }

  /**
   * Null on beanImpl, since the bean branch skips it.
   */
  public TopicHome getTopicHome() {
    return mTopicHome;
  }

  /**
   * Null on beanImpl; only reposImpl fills it.
   */
  public TopicSetHome getTopicSetHome() {
    return mTopicSetHome;
  }

  /**
   * Null on beanImpl, since only the repository branch builds it.
   */
  public TopicPatternHome getTopicPatternHome() {
    return mTopicPatternHome;
  }

  /**
   * Null on beanImpl; the bean branch leaves it unset.
   */
  public TopicMacroHome getTopicMacroHome() {
    return mTopicMacroHome;
  }

  /**
   * Null on beanImpl, since only reposImpl has it.
   */
  public GlobalMacroHome getGlobalMacroHome() {
    return mGlobalMacroHome;
  }

  /**
   * Null on beanImpl; only the repository branch sets it.
   */
  public SynonymHome getSynonymHome() {
    return mSynonymHome;
  }
}
