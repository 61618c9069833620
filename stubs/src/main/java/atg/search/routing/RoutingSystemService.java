/*
 * Stand-in for the search routing system: search environments, their hosts and engines, indexes
 * and their logical and physical partitions, kept as items of the routing repository; the
 * deployment of an index to an environment; the estimation and copying of indexes for indexing.
 * The engines run in this process: starting an environment marks its engines running and gives
 * each a physical partition of the index that it serves.
 */
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.repository.MemoryRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.search.routing.beans.DeploymentHistory;
import atg.repository.search.routing.beans.DeploymentHistoryDeploymentStatus;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.repository.search.routing.beans.PhysicalPartition;
import atg.repository.search.routing.beans.RoutingBean;
import atg.repository.search.routing.beans.RoutingRepositoryBeans;
import atg.repository.search.routing.beans.SearchEngine;
import atg.repository.search.routing.beans.SearchEnvironment;
import atg.repository.search.routing.beans.SearchEnvironmentDeployType;
import atg.repository.search.routing.beans.SearchEnvironmentEnvType;
import atg.repository.search.routing.beans.SearchEnvironmentHost;
import atg.repository.search.routing.beans.SearchEnvironmentRollbackPolicyType;
import atg.repository.search.routing.beans.SearchIndex;
import atg.repository.search.routing.beans.SearchMachine;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.transaction.TransactionManager;

/**
 * Keeps the routing model as items of an in-memory repository, read and written through bean
 * wrappers: environments with hosts on machines, engines, indexes with logical and physical
 * partitions, and deployment histories. Starting an environment here only creates engine items
 * marked running, with ports counted up from the machine's start port and physical partitions
 * dealt out in turn. It launches no engine process on the host's machine, unlike the real routing
 * system, which starts its engines as processes on the search machines.
 */
public class RoutingSystemService extends GenericService {
  private MemoryRepository mRepository;
  private TransactionManager mTransactionManager;
  private Configuration mConfiguration;
  private RoutingIndexService mRoutingIndexService;
  private RoutingSearchService mRoutingSearchService;
  private RoutingIndexingEventService mRoutingIndexingEventService;
  private String mDefaultLaunchServiceName;
  private String mDefaultLaunchServiceProtocol;
  private final Map<RoutingExceptionListener, String> mExceptionListeners = new LinkedHashMap<RoutingExceptionListener, String>();

  public MemoryRepository getRepository() { return mRepository; }
  public void setRepository(MemoryRepository pRepository) { mRepository = pRepository; }
  public TransactionManager getTransactionManager() { return mTransactionManager; }
  public void setTransactionManager(TransactionManager pTransactionManager) { mTransactionManager = pTransactionManager; }
  public Configuration getConfiguration() { return mConfiguration; }
  public void setConfiguration(Configuration pConfiguration) { mConfiguration = pConfiguration; }
  public RoutingIndexService getRoutingIndexService() { return mRoutingIndexService; }
  public void setRoutingIndexService(RoutingIndexService pService) { mRoutingIndexService = pService; }
  public RoutingSearchService getRoutingSearchService() { return mRoutingSearchService; }
  public void setRoutingSearchService(RoutingSearchService pService) { mRoutingSearchService = pService; }
  public RoutingIndexingEventService getRoutingIndexingEventService() { return mRoutingIndexingEventService; }
  public void setRoutingIndexingEventService(RoutingIndexingEventService pService) { mRoutingIndexingEventService = pService; }
  public String getDefaultLaunchServiceName() { return mDefaultLaunchServiceName; }
  public void setDefaultLaunchServiceName(String pName) { mDefaultLaunchServiceName = pName; }
  public String getDefaultLaunchServiceProtocol() { return mDefaultLaunchServiceProtocol; }
  public void setDefaultLaunchServiceProtocol(String pProtocol) { mDefaultLaunchServiceProtocol = pProtocol; }

  // -------------------------------------------------------------------------------------------
  // items

  private RepositoryItem create(String pDescriptor) throws RoutingRepositoryException {
    try {
      MutableRepositoryItem item = mRepository.createItem(pDescriptor);
      mRepository.addItem(item);
      return item;
    } catch (RepositoryException e) {
      throw new RoutingRepositoryException("Can't create a " + pDescriptor, e);
    }
  }

  @SuppressWarnings("unchecked")
  private <B extends RoutingBean> B find(String pId, String pDescriptor) throws RoutingRepositoryException {
    try {
      RepositoryItem item = pId == null ? null : mRepository.getItem(pId, pDescriptor);
      if (item == null)
        throw new RoutingRepositoryException("No " + pDescriptor + " with id " + pId);
      return (B) RoutingRepositoryBeans.wrap(item);
    } catch (RepositoryException e) {
      throw new RoutingRepositoryException("Can't read the " + pDescriptor + " " + pId, e);
    }
  }

  @SuppressWarnings("unchecked")
  private <B extends RoutingBean> List<B> all(String pDescriptor) {
    try {
      List<B> beans = new ArrayList<B>();
      for (RepositoryItem item : mRepository.getItems(mRepository.getItemDescriptor(pDescriptor)))
        beans.add((B) RoutingRepositoryBeans.wrap(item));
      return beans;
    } catch (RepositoryException e) {
      throw new IllegalStateException(e);
    }
  }

  private void remove(RoutingBean pBean) throws RoutingRepositoryException {
    if (pBean == null || pBean.isRemoved())
      return;
    try {
      mRepository.removeItem(pBean.getId(), ((atg.repository.MemoryRepositoryItem) pBean.getRepositoryItem())
          .getItemDescriptor().getItemDescriptorName());
    } catch (RepositoryException e) {
      throw new RoutingRepositoryException("Can't remove " + pBean, e);
    }
  }

  // -------------------------------------------------------------------------------------------
  // environments

  public Collection<SearchEnvironment> getSearchEnvironments() throws RoutingRepositoryException {
    return all("searchEnvironment");
  }

  public SearchEnvironment getSearchEnvironment(String pId) throws RoutingRepositoryException {
    return find(pId, "searchEnvironment");
  }

  /** The environment of the name; null when there is none. */
  public SearchEnvironment getSearchEnvironmentByName(String pName) {
    for (SearchEnvironment environment : this.<SearchEnvironment>all("searchEnvironment")) {
      if (environment.getEnvName() != null && environment.getEnvName().equals(pName))
        return environment;
    }
    return null;
  }

  /** A custom environment, deployed to automatically, lenient on failed deployments. */
  public SearchEnvironment createSearchEnvironment(String pName) throws RoutingRepositoryException {
    return createSearchEnvironment(pName, SearchEnvironmentEnvType.getCustom(),
        SearchEnvironmentDeployType.getAutomatic(), SearchEnvironmentRollbackPolicyType.getLenient());
  }

  public SearchEnvironment createSearchEnvironment(String pName, SearchEnvironmentEnvType pType,
      SearchEnvironmentDeployType pDeployType, SearchEnvironmentRollbackPolicyType pRollbackPolicy)
      throws RoutingRepositoryException {
    if (pName == null || pName.trim().isEmpty())
      throw new RoutingRepositoryException("A search environment needs a name");
    if (getSearchEnvironmentByName(pName) != null)
      throw new RoutingRepositoryException("There is a search environment named " + pName + " already");
    SearchEnvironment environment = (SearchEnvironment) RoutingRepositoryBeans.wrap(create("searchEnvironment"));
    environment.setEnvName(pName);
    environment.setEnvType(pType);
    environment.setDeployType(pDeployType);
    environment.setRollbackPolicyType(pRollbackPolicy);
    return environment;
  }

  /** Checks that the environment's name is still its own. */
  public void updateSearchEnvironment(SearchEnvironment pEnvironment) {
    pEnvironment.writeInstance();
  }

  public void deleteSearchEnvironment(String pId) throws RoutingRepositoryException {
    deleteSearchEnvironment(getSearchEnvironment(pId));
  }

  public void deleteSearchEnvironment(SearchEnvironment pEnvironment) throws RoutingRepositoryException {
    stopEnvironment(pEnvironment);
    for (SearchEnvironmentHost host : new ArrayList<SearchEnvironmentHost>(pEnvironment.getHosts()))
      deleteSearchEnvironmentHost(host);
    for (DeploymentHistory deployment : this.<DeploymentHistory>all("deploymentHistory")) {
      if (pEnvironment.equals(deployment.getEnvironment()))
        remove(deployment);
    }
    remove(pEnvironment);
  }

  /** The environments whose current index is the index. */
  public Collection<SearchEnvironment> getSearchEnvironmentsUsingIndex(SearchIndex pIndex) {
    List<SearchEnvironment> environments = new ArrayList<SearchEnvironment>();
    for (SearchEnvironment environment : this.<SearchEnvironment>all("searchEnvironment")) {
      if (pIndex != null && pIndex.equals(environment.getCurrentIndex()))
        environments.add(environment);
    }
    return environments;
  }

  // -------------------------------------------------------------------------------------------
  // hosts, machines and engines

  public SearchEnvironmentHost createSearchEnvironmentHost(String pHostname, SearchEnvironment pEnvironment)
      throws UnknownHostException, RoutingRepositoryException {
    return createSearchEnvironmentHost(pHostname, 1, pEnvironment);
  }

  /** A host of the environment on the machine of the name, which must be known to the network. */
  public SearchEnvironmentHost createSearchEnvironmentHost(String pHostname, int pNumEngines,
      SearchEnvironment pEnvironment) throws UnknownHostException, RoutingRepositoryException {
    InetAddress.getByName(pHostname);
    if (getSearchEnvironmentHostByHostnameAndEnv(pHostname, pEnvironment) != null)
      throw new RoutingRepositoryException("The environment " + pEnvironment.getEnvName() + " has a host " + pHostname + " already");
    SearchEnvironmentHost host = (SearchEnvironmentHost) RoutingRepositoryBeans.wrap(create("searchEnvironmentHost"));
    host.setParentEnv(pEnvironment);
    host.setSearchMachine(getOrCreateMachine(pHostname));
    host.setNumEngines(pNumEngines);
    host.setReservedSharedLpIds(new HashSet<String>());
    if (mConfiguration != null)
      host.setIndexRootPath(mConfiguration.getDefaultRootIndexPath());
    pEnvironment.getHosts().add(host);
    return host;
  }

  /**
   * Sets the engines and the index root path of the environment's host on the machine, creating
   * the host when the environment has none there; a running environment starts its engines anew.
   */
  public SearchEnvironmentHost createSearchEnvironmentHost(SearchMachine pMachine, SearchEnvironment pEnvironment,
      int pNumEngines, String pIndexRootPath) throws RoutingRepositoryException {
    SearchEnvironmentHost host = getSearchEnvironmentHostByHostnameAndEnv(pMachine.getHostname(), pEnvironment);
    if (host == null) {
      host = (SearchEnvironmentHost) RoutingRepositoryBeans.wrap(create("searchEnvironmentHost"));
      host.setParentEnv(pEnvironment);
      host.setSearchMachine(pMachine);
      host.setReservedSharedLpIds(new HashSet<String>());
      pEnvironment.getHosts().add(host);
    }
    host.setNumEngines(pNumEngines);
    host.setIndexRootPath(pIndexRootPath);
    if (pEnvironment.isRunning())
      startEnvironment(pEnvironment);
    return host;
  }

  private SearchMachine getOrCreateMachine(String pHostname) throws RoutingRepositoryException {
    for (SearchMachine machine : this.<SearchMachine>all("searchMachine")) {
      if (pHostname.equalsIgnoreCase(machine.getHostname()))
        return machine;
    }
    SearchMachine machine = (SearchMachine) RoutingRepositoryBeans.wrap(create("searchMachine"));
    machine.setHostname(pHostname);
    machine.setCpuCount(Runtime.getRuntime().availableProcessors());
    machine.setOsName(System.getProperty("os.name"));
    machine.setOsArchitecture(System.getProperty("os.arch"));
    machine.setOsVersion(System.getProperty("os.version"));
    if (mConfiguration != null) {
      machine.setStartPort(mConfiguration.getDefaultSearchEngineStartPort());
      machine.setEndPort(mConfiguration.getDefaultSearchEngineEndPort());
      machine.setLaunchServicePort(mConfiguration.getDefaultLaunchServicePort());
    }
    machine.setLaunchServiceName(mDefaultLaunchServiceName);
    machine.setLaunchServiceProtocol(mDefaultLaunchServiceProtocol);
    return machine;
  }

  public SearchEnvironmentHost getSearchEnvironmentHost(String pId) throws RoutingRepositoryException {
    return find(pId, "searchEnvironmentHost");
  }

  /** The host of the environment on the machine of the name; null when there is none. */
  public SearchEnvironmentHost getSearchEnvironmentHostByHostnameAndEnv(String pHostname, SearchEnvironment pEnvironment) {
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      if (host.getSearchMachine() != null && host.getSearchMachine().getHostname().equalsIgnoreCase(pHostname))
        return host;
    }
    return null;
  }

  public void updateSearchEnvironmentHost(SearchEnvironmentHost pHost) {
    pHost.writeInstance();
  }

  public void updateSearchMachine(SearchMachine pMachine) {
    pMachine.writeInstance();
  }

  public void deleteSearchEnvironmentHost(SearchEnvironmentHost pHost) throws RoutingRepositoryException {
    for (SearchEngine engine : getSearchEnginesForHost(pHost))
      remove(engine);
    SearchEnvironment environment = pHost.getParentEnv();
    if (environment != null && !environment.isRemoved())
      environment.getHosts().remove(pHost);
    SearchMachine machine = pHost.getSearchMachine();
    remove(pHost);
    if (machine != null && !machine.isRemoved()) {
      boolean used = false;
      for (SearchEnvironmentHost other : this.<SearchEnvironmentHost>all("searchEnvironmentHost"))
        used |= machine.equals(other.getSearchMachine());
      if (!used)
        remove(machine);
    }
  }

  /** Lowers the number of engines that the host runs; a running environment loses the engines beyond it. */
  public SearchEnvironmentHost shrinkSearchEnvironmentHost(SearchEnvironmentHost pHost, int pNumEngines)
      throws RoutingRepositoryException {
    pHost.setNumEngines(pNumEngines);
    List<SearchEngine> engines = new ArrayList<SearchEngine>(getSearchEnginesForHost(pHost));
    for (int i = pNumEngines; i < engines.size(); i++)
      remove(engines.get(i));
    return pHost;
  }

  public void reserveHostForLogicalPartition(SearchEnvironmentHost pHost, LogicalPartition pPartition) {
    pHost.getReservedSharedLpIds().add(pPartition.getSharedId());
  }

  public void unreserveHostForLogicalPartition(SearchEnvironmentHost pHost, LogicalPartition pPartition) {
    pHost.getReservedSharedLpIds().remove(pPartition.getSharedId());
  }

  public Collection<SearchEngine> getSearchEnginesForHost(SearchEnvironmentHost pHost) {
    List<SearchEngine> engines = new ArrayList<SearchEngine>();
    for (SearchEngine engine : this.<SearchEngine>all("searchEngine")) {
      if (pHost.equals(engine.getHost()))
        engines.add(engine);
    }
    return engines;
  }

  /** The engines that the hosts on the machine may run, in all environments. */
  public int getSearchEngineCountForMachine(SearchMachine pMachine) {
    int count = 0;
    for (SearchEnvironmentHost host : this.<SearchEnvironmentHost>all("searchEnvironmentHost")) {
      if (pMachine.equals(host.getSearchMachine()))
        count += host.getNumEngines();
    }
    return count;
  }

  public int getSearchEngineCountRunningForHost(SearchEnvironmentHost pHost) {
    int count = 0;
    for (SearchEngine engine : getSearchEnginesForHost(pHost)) {
      if (engine.isRunning())
        count++;
    }
    return count;
  }

  /** The running engines of the hosts on the machine, in all environments. */
  public int getSearchEngineCountRunningForMachine(SearchMachine pMachine) {
    int count = 0;
    for (SearchEnvironmentHost host : this.<SearchEnvironmentHost>all("searchEnvironmentHost")) {
      if (pMachine.equals(host.getSearchMachine()))
        count += getSearchEngineCountRunningForHost(host);
    }
    return count;
  }

  // -------------------------------------------------------------------------------------------
  // starting and stopping

  /** An environment starts when it has hosts that may run engines. */
  public boolean isEnvironmentStartable(SearchEnvironment pEnvironment) {
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      if (host.getNumEngines() > 0)
        return true;
    }
    return false;
  }

  /**
   * Starts the engines of the environment's hosts, one for each physical partition of its index
   * where there are enough, giving each its partition; false when it has nothing to start.
   */
  public boolean startEnvironment(SearchEnvironment pEnvironment) throws RoutingRepositoryException {
    if (!isEnvironmentStartable(pEnvironment))
      return false;
    stopEnvironment(pEnvironment);
    List<PhysicalPartition> partitions = new ArrayList<PhysicalPartition>();
    SearchIndex index = pEnvironment.getCurrentIndex();
    if (index != null) {
      for (LogicalPartition logical : index.getLogicalPartitions())
        partitions.addAll(ensurePhysicalPartitions(logical));
    }
    int next = 0;
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      SearchMachine machine = host.getSearchMachine();
      for (int i = 0; i < host.getNumEngines(); i++) {
        SearchEngine engine = (SearchEngine) RoutingRepositoryBeans.wrap(create("searchEngine"));
        engine.setHost(host);
        engine.setPort(machine == null ? 0 : machine.getStartPort() + i);
        if (!partitions.isEmpty())
          engine.setPhysicalPartition(partitions.get(next++ % partitions.size()));
        engine.setRunning(true);
      }
    }
    pEnvironment.setRunning(true);
    return true;
  }

  public void stopEnvironment(SearchEnvironment pEnvironment) throws RoutingRepositoryException {
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      for (SearchEngine engine : getSearchEnginesForHost(host))
        remove(engine);
    }
    pEnvironment.setRunning(false);
  }

  public SearchEnvironmentStatus getSearchEnvironmentStatus(SearchEnvironment pEnvironment) {
    if (!pEnvironment.isRunning())
      return SearchEnvironmentStatus.STOPPED;
    int expected = 0;
    int running = 0;
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      expected += host.getNumEngines();
      running += getSearchEngineCountRunningForHost(host);
    }
    if (running == 0)
      return SearchEnvironmentStatus.STOPPED;
    return running < expected ? SearchEnvironmentStatus.RUNNING_PARTIALLY : SearchEnvironmentStatus.RUNNING;
  }

  /** Whether the environment runs and has an index to serve. */
  public boolean isIndexServed(SearchEnvironment pEnvironment) {
    return pEnvironment.getCurrentIndex() != null && getSearchEnvironmentStatus(pEnvironment) != SearchEnvironmentStatus.STOPPED;
  }

  private List<PhysicalPartition> ensurePhysicalPartitions(LogicalPartition pPartition) throws RoutingRepositoryException {
    List<PhysicalPartition> physical = pPartition.getPhysicalPartitions();
    int wanted = pPartition.getIndexingSummary().getEstimation().getRecommendedPhysicalPartitionCount();
    while (physical.size() < wanted) {
      PhysicalPartition partition = (PhysicalPartition) RoutingRepositoryBeans.wrap(create("physicalPartition"));
      partition.setParentLogicalPartition(pPartition);
      physical.add(partition);
    }
    return new ArrayList<PhysicalPartition>(physical);
  }

  // -------------------------------------------------------------------------------------------
  // indexes and partitions

  public SearchIndex createSearchIndex() throws RoutingRepositoryException {
    return (SearchIndex) RoutingRepositoryBeans.wrap(create("searchIndex"));
  }

  public SearchIndex getSearchIndex(String pId) throws RoutingRepositoryException {
    return find(pId, "searchIndex");
  }

  public void updateSearchIndex(SearchIndex pIndex) {
    pIndex.writeInstance();
  }

  public void deleteSearchIndex(SearchIndex pIndex) throws RoutingRepositoryException {
    if (pIndex == null || pIndex.isRemoved())
      return;
    for (SearchEnvironment environment : getSearchEnvironmentsUsingIndex(pIndex)) {
      stopEnvironment(environment);
      environment.setCurrentIndex(null);
    }
    for (DeploymentHistory deployment : this.<DeploymentHistory>all("deploymentHistory")) {
      if (pIndex.equals(deployment.getIndex()))
        remove(deployment);
    }
    for (LogicalPartition partition : new ArrayList<LogicalPartition>(pIndex.getLogicalPartitions())) {
      for (PhysicalPartition physical : new ArrayList<PhysicalPartition>(partition.getPhysicalPartitions()))
        remove(physical);
      remove(partition);
    }
    remove(pIndex);
  }

  /**
   * Deletes the indexes that no environment serves and that no partition of a served index came
   * from: the copies left by indexings.
   */
  public void deleteAllOldIndexes() throws RoutingRepositoryException {
    Set<SearchIndex> served = new HashSet<SearchIndex>();
    for (SearchEnvironment environment : this.<SearchEnvironment>all("searchEnvironment")) {
      if (environment.getCurrentIndex() != null)
        served.add(environment.getCurrentIndex());
    }
    for (SearchIndex index : this.<SearchIndex>all("searchIndex")) {
      if (!served.contains(index) && index.getIndexEndTime() != null)
        deleteSearchIndex(index);
    }
  }

  public LogicalPartition getLogicalPartition(String pId) throws RoutingRepositoryException {
    return find(pId, "logicalPartition");
  }

  /** The partition of the index with the name; null when there is none. */
  public LogicalPartition getLogicalPartitionByName(SearchIndex pIndex, String pName) {
    for (LogicalPartition partition : pIndex.getLogicalPartitions()) {
      if (pName != null && pName.equals(partition.getName()))
        return partition;
    }
    return null;
  }

  /** Removes the partition, with its physical partitions, from its index. */
  public void deleteLogicalPartition(String pId, String pProjectId) throws RoutingRepositoryException {
    LogicalPartition partition = getLogicalPartition(pId);
    SearchIndex index = partition.getParentIndex();
    if (index != null && !index.isRemoved())
      index.getLogicalPartitions().remove(partition);
    for (PhysicalPartition physical : new ArrayList<PhysicalPartition>(partition.getPhysicalPartitions()))
      remove(physical);
    remove(partition);
  }

  public void updateLogicalPartition(LogicalPartition pPartition) {
    pPartition.writeInstance();
  }

  /**
   * A new, empty partition of the index, whose shared id is its own id: the id that its copies
   * share and by which hosts reserve the content set.
   */
  public LogicalPartition createLogicalPartition(SearchIndex pIndex) throws RoutingRepositoryException {
    LogicalPartition partition = (LogicalPartition) RoutingRepositoryBeans.wrap(create("logicalPartition"));
    partition.setSharedId(partition.getId());
    partition.setParentIndex(pIndex);
    pIndex.getLogicalPartitions().add(partition);
    return partition;
  }

  /** A copy of the partition in the index, with its settings and shared id, but none of its documents. */
  public LogicalPartition cloneLogicalPartition(SearchIndex pIndex, LogicalPartition pPartition)
      throws RoutingRepositoryException {
    LogicalPartition copy = createLogicalPartition(pIndex);
    copy.setSharedId(pPartition.getSharedId());
    copy.setName(pPartition.getName());
    copy.setDescription(pPartition.getDescription());
    copy.setContentLabel(pPartition.getContentLabel());
    copy.setMinPhysicalPartitionCount(pPartition.getMinPhysicalPartitionCount());
    return copy;
  }

  private void copyContent(LogicalPartition pFrom, LogicalPartition pTo) {
    pTo.getDocuments().putAll(pFrom.getDocuments());
    for (Map.Entry<String, Object> customization : pFrom.getCustomizations().entrySet())
      pTo.getCustomizations().put(customization.getKey(), new LinkedHashMap<Object, Object>((Map<?, ?>) customization.getValue()));
  }

  /** A copy of the index with copies of its partitions and their documents. */
  public SearchIndex cloneIndex(SearchIndex pIndex) throws RoutingRepositoryException {
    SearchIndex copy = createSearchIndex();
    for (LogicalPartition partition : pIndex.getLogicalPartitions())
      copyContent(partition, cloneLogicalPartition(copy, partition));
    return copy;
  }

  /** A new index with empty copies of the index's partitions, each mapped from its original. */
  public SearchIndex cloneIndexForFull(SearchIndex pIndex, Map pOldToNew) throws RoutingRepositoryException {
    return cloneForIndexing(pIndex, null, pOldToNew);
  }

  /** A new index with copies of the index's partitions and their documents, to be indexed incrementally. */
  public SearchIndex cloneIndexForIncremental(SearchEnvironment pEnvironment, SearchIndex pIndex, Map pOldToNew)
      throws RoutingRepositoryException {
    CustomIndexingPlan plan = new CustomIndexingPlan();
    plan.setDefaultType(CustomIndexingPlan.Type.INCREMENTAL);
    return cloneForIndexing(pIndex, plan, pOldToNew);
  }

  /** A new index with the partitions that the plan keeps, emptied where it indexes them afresh. */
  public SearchIndex cloneIndexForCustom(SearchEnvironment pEnvironment, SearchIndex pIndex,
      CustomIndexingPlan pPlan, Map pOldToNew) throws RoutingRepositoryException {
    return cloneForIndexing(pIndex, pPlan, pOldToNew);
  }

  @SuppressWarnings("unchecked")
  private SearchIndex cloneForIndexing(SearchIndex pIndex, CustomIndexingPlan pPlan, Map pOldToNew)
      throws RoutingRepositoryException {
    SearchIndex copy = createSearchIndex();
    if (pOldToNew != null)
      pOldToNew.put(pIndex, copy);
    for (LogicalPartition partition : pIndex.getLogicalPartitions()) {
      CustomIndexingPlan.Type type = pPlan == null ? CustomIndexingPlan.Type.FULL : pPlan.get(partition);
      if (CustomIndexingPlan.Type.DELETE.equals(type))
        continue;
      LogicalPartition partitionCopy = cloneLogicalPartition(copy, partition);
      if (CustomIndexingPlan.Type.INCREMENTAL.equals(type))
        copyContent(partition, partitionCopy);
      if (pOldToNew != null)
        pOldToNew.put(partition, partitionCopy);
    }
    return copy;
  }

  /**
   * A temporary environment like the indexing environment, with the same hosts, whose current
   * index is a copy of the index for the plan, so that it can be indexed beside the other.
   */
  public SearchEnvironment cloneEnvironmentForParallel(SearchEnvironment pEnvironment, SearchIndex pIndex,
      CustomIndexingPlan pPlan, Map<Object, Object> pOldToNew) throws RoutingRepositoryException {
    SearchEnvironment copy = createSearchEnvironment(pEnvironment.getEnvName() + "_" + UUID.randomUUID(),
        pEnvironment.getEnvType(), pEnvironment.getDeployType(), pEnvironment.getRollbackPolicyType());
    copy.setParentProject(pEnvironment.getParentProject());
    copy.setParentProjectName(pEnvironment.getParentProjectName());
    copy.setTargetName(pEnvironment.getTargetName());
    for (SearchEnvironmentHost host : pEnvironment.getHosts()) {
      SearchEnvironmentHost hostCopy = (SearchEnvironmentHost) RoutingRepositoryBeans.wrap(create("searchEnvironmentHost"));
      hostCopy.setParentEnv(copy);
      hostCopy.setSearchMachine(host.getSearchMachine());
      hostCopy.setNumEngines(host.getNumEngines());
      hostCopy.setIndexRootPath(host.getIndexRootPath());
      hostCopy.setReservedSharedLpIds(new HashSet<String>(host.getReservedSharedLpIds()));
      copy.getHosts().add(hostCopy);
    }
    copy.setCurrentIndex(pPlan == null ? cloneIndexForFull(pIndex, pOldToNew) : cloneIndexForCustom(copy, pIndex, pPlan, pOldToNew));
    return copy;
  }

  // -------------------------------------------------------------------------------------------
  // estimation and deployment

  /** Estimates each partition of the index for indexing in the environment. */
  public IndexEstimationResult estimateIndex(SearchEnvironment pEnvironment, SearchIndex pIndex) {
    IndexEstimationResult result = new IndexEstimationResult(pIndex);
    for (LogicalPartition partition : pIndex.getLogicalPartitions())
      result.getLogicalPartitionSaveResults().add(
          new SaveLogicalPartitionResult(partition, partition.getIndexingSummary().getEstimation()));
    return result;
  }

  /** Gives each partition of the estimated index the physical partitions that its estimation asks for. */
  public SaveIndexResult finishIndexFromEstimate(SearchEnvironment pEnvironment, IndexEstimationResult pEstimation) {
    SaveIndexResult result = new SaveIndexResult();
    for (SaveLogicalPartitionResult partitionResult : pEstimation.getLogicalPartitionSaveResults()) {
      try {
        LogicalPartition partition = partitionResult.getLogicalPartition();
        List<PhysicalPartition> physical = partition.getPhysicalPartitions();
        int wanted = Math.max(1, partitionResult.getEstimation().getRecommendedPhysicalPartitionCount());
        while (physical.size() < wanted) {
          PhysicalPartition created = (PhysicalPartition) RoutingRepositoryBeans.wrap(create("physicalPartition"));
          created.setParentLogicalPartition(partition);
          physical.add(created);
        }
      } catch (RoutingRepositoryException e) {
        result.addException(e);
      }
    }
    return result;
  }

  /** Makes the index the one that the environment serves, restarting its engines if they run. */
  public DeploymentHistory deployIndex(SearchEnvironment pEnvironment, SearchIndex pIndex) throws IndexDeploymentException {
    try {
      return deploy(pEnvironment, pIndex);
    } catch (RoutingRepositoryException e) {
      throw new IndexDeploymentException("Can't deploy the index " + pIndex + " to " + pEnvironment.getEnvName(), e);
    }
  }

  private DeploymentHistory deploy(SearchEnvironment pEnvironment, SearchIndex pIndex) throws RoutingRepositoryException {
    DeploymentHistory deployment = (DeploymentHistory) RoutingRepositoryBeans.wrap(create("deploymentHistory"));
    deployment.setEnvironment(pEnvironment);
    deployment.setIndex(pIndex);
    deployment.setDeploymentTime(new Timestamp(System.currentTimeMillis()));
    deployment.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getInProgress());
    pEnvironment.setCurrentDeployment(deployment);
    boolean running = pEnvironment.isRunning();
    pEnvironment.setCurrentIndex(pIndex);
    if (running)
      startEnvironment(pEnvironment);
    deployment.setDeploymentStatus(DeploymentHistoryDeploymentStatus.getComplete());
    return deployment;
  }

  public void deployIndexSynchronously(SearchEnvironment pEnvironment, SearchIndex pIndex) throws IndexDeploymentException {
    waitOnDeployment(deployIndex(pEnvironment, pIndex));
  }

  /** Deployments end as they begin here, so there is nothing to wait for; one that did not complete fails. */
  public void waitOnDeployment(DeploymentHistory pDeployment) throws IndexDeploymentException {
    if (!DeploymentHistoryDeploymentStatus.getComplete().equals(pDeployment.getDeploymentStatus()))
      throw new IndexDeploymentException("The deployment " + pDeployment.getId() + " did not complete");
  }

  /** Ends the indexing of the environment's current index: its partitions stop taking documents. */
  public void cancelIndexing(SearchEnvironment pEnvironment) {
    SearchIndex index = pEnvironment.getCurrentIndex();
    if (index != null && index.getIndexEndTime() == null)
      index.setIndexEndTime(new Timestamp(System.currentTimeMillis()));
  }

  // -------------------------------------------------------------------------------------------
  // errors

  public void registerRoutingExceptionListener(String pEnvironmentId, RoutingExceptionListener pListener) {
    synchronized (mExceptionListeners) {
      mExceptionListeners.put(pListener, pEnvironmentId);
    }
  }

  public void unregisterRoutingExceptionListener(RoutingExceptionListener pListener) {
    synchronized (mExceptionListeners) {
      mExceptionListeners.remove(pListener);
    }
  }
}
