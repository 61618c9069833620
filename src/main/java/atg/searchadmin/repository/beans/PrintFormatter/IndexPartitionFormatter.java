package atg.searchadmin.repository.beans.PrintFormatter;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.searchadmin.utils.DebugHelper;

/**
 * Returns a string summarizing an instance of an IndexPartition.
 *
 */
public class IndexPartitionFormatter implements DebugHelper.PrintFormatter {
  public static String CLASS_VERSION
      = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/repository/beans/PrintFormatter/IndexPartitionFormatter.java#2 $$Change: 768601 $";

  /**
   * How much detail to include. The default is 0.
   */
  int mDetail=0;

  public IndexPartitionFormatter (int pDetail) {
    mDetail=pDetail;
  }
  
  /*
   * append an indexPartition to a StringBuffer, as named by the interface
   * DebugHelper.PrintFormatter.
   */
  public StringBuffer appendFormatted(StringBuffer pSB, Object pO) {
    // A null passes the cast and gets the placeholder text. Any object other than a
    // LogicalPartition throws ClassCastException.
    LogicalPartition ip=(LogicalPartition) pO;

    if (ip==null) {
      pSB.append("<NOT A CSS>");
    } else {
      pSB.append("PhysicalPartition.Id="+ip.getId());
      // A detail of 1 or more adds the parent index id, which requires getParentIndex() to be
      // non-null.
      if (this.mDetail>=1) {
        pSB.append(" PhysicalPartition.parentIndex.Id"+
            ip.getParentIndex().getId());
      }
    }
    return pSB;
  }
}
