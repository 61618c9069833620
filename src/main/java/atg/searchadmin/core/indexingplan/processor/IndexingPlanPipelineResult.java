package atg.searchadmin.core.indexingplan.processor;

import atg.search.routing.CustomIndexingPlan;

import java.util.Properties;

/**
 * This class is "state" of the process.
 *
 * It contains instance of custom indexing plan to be executed
 * and instance of properties to indicate the reason of forcing the entire full indexing flow.
 */
public class IndexingPlanPipelineResult {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/indexingplan/processor/IndexingPlanPipelineResult.java#2 $$Change: 768601 $";

    public Properties getForcingProperties() {
        return mForcingProperties;
    }

    /**
     * The last processor to call this wins, so a later one can replace an earlier reason.
     */
    public void setForcingProperties(Properties pForcingProperties) {
        this.mForcingProperties = pForcingProperties;
    }

    public CustomIndexingPlan getIndexingPlan() {
        return mIndexingPlan;
    }

    /**
     * Set only when a processor decides a custom plan is needed; otherwise it stays null.
     */
    public void setIndexingPlan(CustomIndexingPlan pIndexingPlan) {
        this.mIndexingPlan = pIndexingPlan;
    }

    private CustomIndexingPlan mIndexingPlan;
    private Properties mForcingProperties;
}
