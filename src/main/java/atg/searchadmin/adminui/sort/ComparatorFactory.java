package atg.searchadmin.adminui.sort;

import atg.nucleus.GenericService;
import atg.searchadmin.adminui.validator.MessageResources;
import atg.searchadmin.utils.LocalizationHelper;

/**
 * A factory for retrieving Comparator instances for the various object types
 * within admin-ui.
 * <p/>
 * Adding new comparators for a given object type is pretty straight forward. Simply add a public method to this class, e.g.:
 * <pre>
 * public ExampleComparator getExampleComparator(){
 *     return new ExampleComparator();
 * }
 * </pre>
 * When a Nucleus component class extends this class, it can be configured in ATG nucleus and can access resources bundles
 * through property {@link #getMessageResources()}.
 */
public class ComparatorFactory extends GenericService {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/sort/ComparatorFactory.java#2 $$Change: 768601 $";

    /**
     * Message resources are passed to the comparators that sort by localized text (customization
     * items, sync task history, synonyms); if this is unset they receive null.
     */
    private MessageResources mMessageResources;

    public MessageResources getMessageResources() {
        return mMessageResources;
    }

    public void setMessageResources(final MessageResources pMessageResources) {
        mMessageResources = pMessageResources;
    }

    /**
     * Get LogicalPartitionComparator
     *
     * @return LogicalPartitionComparator.
     */
    public LogicalPartitionComparator getLogicalPartitionComparator() {

        // Every getter builds a new instance, so sort settings one caller changes on its
        // comparator, such as direction or sort field, never reach another caller.
        return new LogicalPartitionComparator();
    }

    /**
     * Create TopicSetComparator.
     *
     * @return TopicSetComparator.
     */
    public TopicSetComparator getTopicSetComparator() {

        return new TopicSetComparator();
    }


    /**
     * Get ContentSourceComparator
     *
     * @return ContentSourceComparator
     */
    public ContentSourceComparator getContentSourceComparator() {

        return new ContentSourceComparator();
    }


    /**
     * Get ContentSourceSetComparator
     *
     * @return ContentSourceSetComparator
     */
    public ContentSourceSetComparator getContentSourceSetComparator() {

        return new ContentSourceSetComparator();
    }


    /**
     * Get an instance of the CustomizationItemComparator.
     *
     * @return CustomizationItemComparator
     */
    public CustomizationItemComparator getCustomizationItemComparator() {

        // The locale is read when the comparator is created, so it sorts for the current user's
        // locale; a cached instance would keep the locale of whoever created it.
        return new CustomizationItemComparator(
                this.getMessageResources(),
                LocalizationHelper.getInstance().getUserLocale());
    }

    /**
     * Get SearchProjectComparator
     *
     * @return SearchProjectComparator
     */
    public SearchProjectComparator getSearchProjectComparator() {
        return new SearchProjectComparator();
    }

    /**
     * Get SynchronizationViewByContentSetsComparator
     *
     * @return SynchronizationViewByContentSetsComparator
     */
    public SynchronizationViewByContentSetsComparator getSynchronizationViewByContentSetsComparator() {

        return new SynchronizationViewByContentSetsComparator();
    }

    /**
     * Get SearchEnvironmentComparator
     *
     * @return SearchEnvironmentComparator
     */
    public SearchEnvironmentComparator getSearchEnvironmentComparator() {

        return new SearchEnvironmentComparator();
    }

    /**
     * Get SearchHostComparator
     *
     * @return SearchHostComparator
     */
    public SearchHostComparator getSearchHostComparator() {

        return new SearchHostComparator();
    }

    /**
     * Get SyncTaskHistoryComparator
     *
     * @return SyncTaskHistoryComparator
     */
    public SyncTaskHistoryComparator getSyncTaskHistoryComparator() {

        // Like the customization item comparator, this takes the resources and the creating user's
        // locale, which it needs to compare the localized status.
        return new SyncTaskHistoryComparator(this.getMessageResources(),
                LocalizationHelper.getInstance().getUserLocale());
    }

    /**
     * Get SyncStepStatusErrorsComparator
     *
     * @return SyncStepStatusErrorsComparator
     */
    public SyncStepStatusErrorsComparator getSyncStepStatusErrorsComparator() {

        return new SyncStepStatusErrorsComparator();
    }


    /**
     * Gets the TermDictionaryComparator.
     *
     * @return TermDictionaryComparator
     */
    public TermDictionaryComparator getTermDictionaryComparator() {

        return new TermDictionaryComparator();
    }

    /**
     * Gets the FacetSetsComparator.
     *
     * @return FacetSetsComparator
     */
    public FacetSetsComparator getFacetSetsComparator() {

        return new FacetSetsComparator();
    }

    /**
     * Gets the FacetComparator.
     *
     * @return FacetComparator
     */
    public FacetComparator getFacetComparator() {

        return new FacetComparator();
    }

    /**
     * Get QueryRulesSyncedComparator
     *
     * @return QueryRulesSyncedComparator
     */
    public QueryRulesSyncedComparator getQueryRulesSyncedComparator() {
        return new QueryRulesSyncedComparator();
    }

    /**
     * Gets the TermWeightBeanComparator.
     *
     * @return TermWeightBeanComparator
     */
    public TermWeightBeanComparator getTermWeightBeanComparator() {
        return new TermWeightBeanComparator();
    }

    /**
     * Gets the TermWeightSetComparator.
     *
     * @return TermWeightSetComparator
     */
    public TermWeightSetComparator getTermWeightSetComparator() {

        return new TermWeightSetComparator();
    }

    /**
     * Get QueryRuleSetComparator.
     *
     * @return QueryRuleSetComparator
     */
    public QueryRuleSetComparator getQueryRuleSetComparator() {
        return new QueryRuleSetComparator();
    }

    /**
     * Gets the QueryRuleGroupComparator.
     *
     * @return QueryRuleGroupComparator
     */
    public QueryRuleGroupComparator getQueryRuleGroupComparator() {

        return new QueryRuleGroupComparator();
    }

    /**
     * Get QueryRuleComparator.
     *
     * @return QueryRuleComparator
     */
    public QueryRuleComparator getQueryRuleComparator() {
        return new QueryRuleComparator();
    }

    /**
     * Get TpoSetComparator.
     *
     * @return TpoSetComparator
     */
    public TpoSetComparator getTpoSetComparator() {
        return new TpoSetComparator();
    }

    /**
     * Get TermWeightComparator.
     *
     * @return TermWeightComparator
     */
    public TermWeightComparator getTermWeightComparator() {
        return new TermWeightComparator();
    }

    /**
     * Get {@link SynonymComparator}.
     *
     * @return {@link SynonymComparator} instance.
     */
    public SynonymComparator getSynonymComparator() {

        // The locale is taken from the current user at creation time, so create a new instance per
        // request rather than keeping one.
        return new SynonymComparator(this.getMessageResources(),
                LocalizationHelper.getInstance().getUserLocale());
    }

    /**
     * Get QueuedTaskComparator
     *
     * @return QueuedTaskComparator
     */
    public QueuedTaskComparator getQueuedTaskComparator() {
        return new QueuedTaskComparator();
    }

    /**
     * Get IOCCheckComparator
     *
     * @return IOCCheckComparator
     */
    public IOCCheckComparator getIOCCheckComparator() {
        return new IOCCheckComparator();
    }

}
