package atg.searchadmin.core.indexingplan.processor;

import atg.searchadmin.core.stage.PipelineConstants;
import atg.service.pipeline.PipelineProcessor;

import java.util.List;
import java.util.Properties;

/**
 * It is base class for custom indexing plan pipeline. It provides the return codes and
 * the forcing properties shared by the processors.
 */
public abstract class IndexingPlanProcessor implements PipelineProcessor, PipelineConstants {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/indexingplan/processor/IndexingPlanProcessor.java#2 $$Change: 768601 $";

    /**
     * Returns one-element array with return code <code>1</code>
     * @return an integer array of return codes from the pipeline processor.
     */
    public int[] getRetCodes() {
        // Returns the single code 1. A processor that can return another code must override this,
        // as FullOrCustomProcessor does to add 0.
        int retCodes[] =
            {
            1
            };
        return retCodes;
    }

    /**
     * Creating the properties with forcing reason to be "empty_index" that means
     * force full indexing target index is empty
     *
     * @return Properties with forcing properties
     */
    public static Properties getEmptyIndexForcingProperties(){
        Properties forcingProps = new Properties();
        // Keys and values are plain strings, and readers must match them exactly.
        forcingProps.setProperty("forcing_type", "empty_index");
        return forcingProps;
    }

    /**
     * Creating the properties with forcing reason to be "site_associations_change" with affected partition ids
     * that means force full indexing when site association changed
     *
     * @return Properties with forcing properties
     */
    public static Properties getSitesChangedForcingProperties(List<String> pContentSetIds){
        Properties forcingProps = new Properties();
        forcingProps.setProperty("forcing_type", "site_associations_change");
        // The ids are stored through List.toString, so ids p1 and p2 give "[p1, p2]". A null list
        // throws here.
        forcingProps.setProperty("affected_partitions", pContentSetIds.toString());
        return forcingProps;
    }




}
