/*
 * A mutable holder that pairs one logical index partition with the indexing driver used for it.
 * The constructor sets both fields, each field also has a getter and setter, and toString reports
 * both.
 */
package atg.searchadmin.core;

import atg.repository.search.routing.beans.LogicalPartition;
import atg.searchadmin.adapter.loader.IndexingDriver2;

public class PartitionAndDriver {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/core/PartitionAndDriver.java#2 $$Change: 768601 $";
  
  private LogicalPartition mIndexPartition;
  private IndexingDriver2 mIndexingDriver;
  /**
   * @return the partition
   */
  public LogicalPartition getIndexPartition() {
    return mIndexPartition;
  }
  /**
   * @param pIndexPartition the partition to set
   */
  public void setIndexPartition(LogicalPartition pIndexPartition) {
    mIndexPartition = pIndexPartition;
  }
  /**
   * @return the driver
   */
  public IndexingDriver2 getIndexingDriver() {
    return mIndexingDriver;
  }
  /**
   * @param pIndexingDriver the driver to set
   */
  public void setIndexingDriver(IndexingDriver2 pIndexingDriver) {
    mIndexingDriver = pIndexingDriver;
  }
  
  /**
   * Neither argument is checked, so a null partition or driver is stored as given.
   */
  public PartitionAndDriver (LogicalPartition pIndexPartition, IndexingDriver2 pIndexingDriver) {
    mIndexPartition = pIndexPartition;
    mIndexingDriver = pIndexingDriver;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Starts from Object's default class-name-and-hash form, then appends both fields in brackets;
    // a null field prints as "null".
    final StringBuilder strbuf = new StringBuilder(super.toString());
    strbuf.append("[");
    strbuf.append("partition=").append(mIndexPartition);
    strbuf.append(",driver=").append(mIndexingDriver);
    strbuf.append("]");
    return strbuf.toString();
  }

}
