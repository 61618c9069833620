/*
 * Stand-in for the search routing system: the content labels and target types that search
 * projects may use, as configured and then updated from the global settings.
 */
package atg.search.routing;

import atg.nucleus.GenericService;
import atg.search.multisite.SiteIndexInfoService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Keeps the content labels and target types under one lock and hands out copies. The set methods
 * copy any list, while the update methods trim each value, refuse blanks and repeats, and keep the
 * first order.
 */
public class MultisiteService extends GenericService {
  private List<String> mContentLabels = new ArrayList<String>();
  private List<String> mTargetTypes = new ArrayList<String>();
  private SiteIndexInfoService mSiteIndexInfoService;

  public SiteIndexInfoService getSiteIndexInfoService() { return mSiteIndexInfoService; }
  public void setSiteIndexInfoService(SiteIndexInfoService pService) { mSiteIndexInfoService = pService; }

  /** A copy of the content labels. */
  public synchronized List<String> getContentLabels() throws RoutingRepositoryException {
    return new ArrayList<String>(mContentLabels);
  }

  public synchronized void setContentLabels(List<String> pLabels) {
    mContentLabels = new ArrayList<String>(pLabels);
  }

  /** A copy of the target types. */
  public synchronized List<String> getTargetTypes() throws RoutingRepositoryException {
    return new ArrayList<String>(mTargetTypes);
  }

  public synchronized void setTargetTypes(List<String> pTypes) {
    mTargetTypes = new ArrayList<String>(pTypes);
  }

  /** Replaces the content labels; a blank or repeated label is refused. */
  public synchronized void updateContentLabels(List<String> pLabels) throws RoutingRepositoryException {
    mContentLabels = checked(pLabels, "content label");
  }

  /** Replaces the target types; a blank or repeated type is refused. */
  public synchronized void updateTargetTypes(List<String> pTypes) throws RoutingRepositoryException {
    mTargetTypes = checked(pTypes, "target type");
  }

  private static List<String> checked(List<String> pValues, String pWhat) throws RoutingRepositoryException {
    LinkedHashSet<String> values = new LinkedHashSet<String>();
    for (String value : pValues) {
      if (value == null || value.trim().isEmpty())
        throw new RoutingRepositoryException("A " + pWhat + " can't be blank");
      if (!values.add(value.trim()))
        throw new RoutingRepositoryException("The " + pWhat + " " + value + " is given twice");
    }
    return new ArrayList<String>(values);
  }
}
