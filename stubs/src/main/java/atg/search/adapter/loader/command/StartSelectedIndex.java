/*
 * Stand-in for the search routing system: the command that starts an indexing run on the given
 * index partition instances. The indexer resolves the partitions and drivers for it but sends
 * it to no engine.
 */
package atg.search.adapter.loader.command;

import atg.search.adapter.loader.LoaderCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StartSelectedIndex extends LoaderCommand {
  private static final long serialVersionUID = 1L;

  private final List<Object> mIndexPartitionInstances;

  public StartSelectedIndex(Collection<?> pIndexPartitionInstances) {
    mIndexPartitionInstances = (pIndexPartitionInstances == null) ? new ArrayList<Object>()
        : new ArrayList<Object>(pIndexPartitionInstances);
  }

  protected String paramString() {
    return "indexPartitionInstances=" + mIndexPartitionInstances;
  }
}
