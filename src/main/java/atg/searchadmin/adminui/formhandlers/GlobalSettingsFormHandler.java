package atg.searchadmin.adminui.formhandlers;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.routing.MultisiteService;
import atg.search.routing.RoutingRepositoryException;
import atg.searchadmin.adminui.util.TableBeansCollection;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.ServiceFactory;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;

/**
 * This FormHandler is used for setting of global content labels and target types.
 * On {@code #handleSave} existing labels are replaced with the new ones.
 *
 */
public class GlobalSettingsFormHandler extends SearchAdminFormHandler {

  public static final String CLASS_VERSION =
      "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler" +
          ".java#2 $$Change: 768601 $";

  /**
   * The raw array is kept only so the getter returns what was posted; the bean list is rebuilt
   * from it on every set.
   */
  private String[] mContentLabel;
  private String[] mTargetType;
  /**
   * Paged bean collections that back the settings tables; both are refilled by initialize and by
   * the array setters, so neither keeps rows across those calls.
   */
  private List<ContentLabelBean> mLabelBeans = new TableBeansCollection<>(
      ContentLabelBean.class, new ContentLabelBean());
  private List<TargetTypeBean> mTargetBeans = new TableBeansCollection<>(TargetTypeBean.class,
      new TargetTypeBean());

  /**
   * @return collection of component beans for setting of content label parameters
   */
  public List<ContentLabelBean> getLabelBeans() {
    return mLabelBeans;
  }

  /**
   * @return collection of component beans for fetching of target type parameters
   */
  public List<TargetTypeBean> getTargetBeans() {
    return mTargetBeans;
  }

  /**
   * @return collection of ContentLabel strings
   */
  public String[] getContentLabel() {
    return mContentLabel;
  }

  /**
   * @param pContentLabel - array of ContentLabel strings
   *                      Used for mapping of raw parameters to bean.
   */
  public void setContentLabel(String[] pContentLabel) {
    mContentLabel = pContentLabel;
    // The last element of the posted array is never wrapped: three posted labels give two beans.
    mLabelBeans.clear();
    for (int i = 0; i < pContentLabel.length - 1; i++) {
      mLabelBeans.add(new ContentLabelBean(pContentLabel[i]));
    }
  }

  /**
   * @return collection of TargetType strings
   */
  public String[] getTargetType() {
    return mTargetType;
  }

  /**
   * @param pTargetType - array of TargetType strings
   *                    Used for mapping of raw parameters to bean.
   */
  public void setTargetType(String[] pTargetType) {
    mTargetType = pTargetType;
    // The last element is skipped here too: an array of length 1 leaves the target bean list
    // empty.
    mTargetBeans.clear();
    for (int i = 0; i < pTargetType.length - 1; i++) {
      mTargetBeans.add(new TargetTypeBean(pTargetType[i]));
    }
  }

  /**
   * Retrieves all existing content labels and target types from the multisite service
   * and initializes {@code mLabelBeans} and {@code mTargetBeans} with their names.
   */
  @Override
  public void initialize(ServletRequest pRequest, Map pParams) {
    MultisiteService mss = ServiceFactory.getInstance().getMultisiteService();
    try {
      // If reading content labels fails, this list is already empty while the target beans keep
      // their previous contents, because the exception skips the second clear.
      mLabelBeans.clear();
      for (String cl : mss.getContentLabels()) {
        mLabelBeans.add(new ContentLabelBean(cl));
      }
      mTargetBeans.clear();
      for (String tt : mss.getTargetTypes()) {
        mTargetBeans.add(new TargetTypeBean(tt));
      }
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  /**
   * Replace all existing content labels and target types by the new ones.
   */
  public boolean handleSave(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws ServletException, IOException {
    // On failed validation nothing is deduplicated or sent to the multisite service.
    if (!validate(pRequest, pResponse)) {
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    // Duplicates are found after trimming and ignoring case, and the first spelling wins: " News"
    // then "news " save only "News".
    Set<String> duplicates = new HashSet<>();
    List<String> contentLabels = new ArrayList<>(mLabelBeans.size());

    for (ContentLabelBean contentLabelBean : mLabelBeans) {
      String label = contentLabelBean.getLabel().trim();
      if (!duplicates.contains(label.toLowerCase())) {
        duplicates.add(label.toLowerCase());
        contentLabels.add(label);
      }
    }

    // The same set is reused for target types, so it must be cleared first; otherwise a target
    // type named like a content label would be dropped.
    duplicates.clear();
    List<String> targetTypes = new ArrayList<>(mTargetBeans.size());

    for (TargetTypeBean targetTypeBean : mTargetBeans) {
      String target = targetTypeBean.getTarget().trim();
      if (!duplicates.contains(target.toLowerCase())) {
        duplicates.add(target.toLowerCase());
        targetTypes.add(target);
      }
    }

    // Content labels are replaced before target types, and each call receives the whole list
    // rather than a change set.
    MultisiteService mss = ServiceFactory.getInstance().getMultisiteService();
    try {
      mss.updateContentLabels(contentLabels);
      mss.updateTargetTypes(targetTypes);
    } catch (RoutingRepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
      getMessages(pRequest).addErrorMessage("error_message.unable_complete");
      errorRedirectOrForward(pRequest, pResponse, getErrorURL());
      return false;
    }

    getMessages(pRequest).addConfirmMessage("confirm_message.global_settings.updated");
    redirectOrForward(pRequest, pResponse, getSuccessURL());
    // The response has already been redirected, so false stops further form processing.
    return false;
  }

  /**
   * Wrapper for content label string for paged collection of beans.
   */
  public class ContentLabelBean {

    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler" +
            ".java#2 $$Change: 768601 $";

    private String mLabel;

    /**
     * Constructor for empty ContentLabel string.
     */
    public ContentLabelBean() {
    }

    /**
     * Constructor for ContentLabel string.
     *
     * @param pLabel - ContentLabel name.
     */
    public ContentLabelBean(String pLabel) {
      mLabel = pLabel;
    }

    /**
     * @param pLabel - ContentLabel name.
     */
    public void setLabel(String pLabel) {
      mLabel = pLabel;
    }

    /**
     * @return ContentLabel string.
     */
    public String getLabel() {
      return mLabel;
    }

    /**
     * @return list of content sets associated with this content label
     */
    public List<String> getContentSets() {
      // A null or empty label returns an empty list without querying the search project service.
      if (StringUtils.isEmpty(mLabel)) {
        return Collections.emptyList();
      }
      // Inner bean, so the lookup goes through the enclosing form handler's project service.
      Collection<LogicalPartition> contentSets = getSearchProjectService().findContentSetsByContentLabel(mLabel);
      List<String> names = new ArrayList<>(contentSets.size());
      for (LogicalPartition cs : contentSets) {
        names.add(cs.getName());
      }
      return names;
    }
  }

  /**
   * Wrapper for target type string for paged collection of beans.
   */
  public class TargetTypeBean {

    public static final String CLASS_VERSION =
        "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/formhandlers/GlobalSettingsFormHandler" +
            ".java#2 $$Change: 768601 $";

    private String mTarget;

    /**
     * Constructor for empty TargetType string.
     */
    public TargetTypeBean() {
    }

    /**
     * Constructor for TargetType string.
     *
     * @param pTarget - TargetType name.
     */
    public TargetTypeBean(String pTarget) {
      mTarget = pTarget;
    }

    /**
     * @param pTarget - TargetType name.
     */
    public void setTarget(String pTarget) {
      mTarget = pTarget;
    }

    /**
     * @return TargetType string.
     */
    public String getTarget() {
      return mTarget;
    }

    /**
     * @return list of search projects associated with this target type
     */
    public List<String> getProjects() {
      // A null or empty target returns an empty list without querying for projects.
      if (StringUtils.isEmpty(mTarget)) {
        return Collections.emptyList();
      }
      // Each call to this getter runs a new lookup; names are returned in the order the service
      // gives them.
      Collection<SearchProject> projects = getSearchProjectService().findProjectsByTargetType(mTarget);
      List<String> names = new ArrayList<>(projects.size());
      for (SearchProject p : projects) {
        names.add(p.getName());
      }
      return names;
    }
  }
}
