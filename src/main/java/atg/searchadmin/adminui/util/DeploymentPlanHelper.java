package atg.searchadmin.adminui.util;

/**
 * 
 * This class provides utility methods for the automatic generation of the deployment plan
 * 
 * 
 */
public class DeploymentPlanHelper {

    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/util/DeploymentPlanHelper.java#2 $$Change: 768601 $";
    


    
    /**
     * This utility method is used for calculating the redundancy level for the specified CPU count and Search Engines count.
     * @param pCpuCount The total count of the CPUs 
     * @param pSearchEnginesRequired The count of the Search Engines 
     * @return The redundancy level for the given configuration
     */
    public static double calculateRedundancy(int pCpuCount, int pSearchEnginesRequired) {        
        // pCpuCount / pSearchEnginesRequired is integer division, so the quotient is truncated
        // before Math.floor is applied. A value of 0 for engines throws ArithmeticException. For
        // example, 8 CPUs and 3 engines give 8/3 = 2, then 2.0 - 1.0 = 1.0.
        return (Math.floor(pCpuCount / pSearchEnginesRequired)) - 1.0;        
    }
   

}
