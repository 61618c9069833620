package atg.searchadmin.adminui.taglib.beans;

import atg.core.util.StringUtils;
import atg.repository.search.routing.beans.LogicalPartition;
import atg.search.exception.ObjectNotFoundException;
import atg.searchadmin.adminui.util.DeletedObjectException;
import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.adminui.validator.Messages;
import atg.searchadmin.repository.beans.SearchProject;
import atg.searchadmin.repository.service.SearchProjectService;
import atg.searchadmin.repository.service.ServiceFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Returns Map<String, Set<String>> with duplicated content labels.
 * <ul>
 * <li>projectId - id for edited project
 * <li>varHasDuplication - name for attribute for the result if there is duplication 
 *   otherwise <code>false</code>
 * <li>varDuplContentLabelsMap - name of attribute for duplicate content label map
 *   Key - content label, Value - set of projects where label coincides.
 * </ul>
 * 
 * Please note that to minimize the list of duplicated projects this tag works only with projects 
 * with the same target type.
 *
 */
public class GetDuplicatedContentLabelsTag extends TagSupport {

    public static String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetDuplicatedContentLabelsTag.java#2 $$Change: 768601 $";

    private String mProjectId;
    private String mVarDuplContentLabelsMap;
    private String mVarHasDuplication;
    
    /**
     * Sets ProjectId.
     * 
     * @param pProjectId The ProjectId to set.
     */
    public void setProjectId(String pProjectId) {
        this.mProjectId = pProjectId;
    }
    
    /**
     * Sets is has duplications flag name.
     * 
     * @param pVarHasDuplication The HasDuplication to set.
     */
    public void setVarHasDuplication(String pVarHasDuplication) {
        this.mVarHasDuplication = pVarHasDuplication;
    }
    
    /**
     * Sets duplicate content label map name.
     * 
     * @param pVarDuplContentLabelsMap The VarDuplContentLabelsMap to set.
     */
    public void setVarDuplContentLabelsMap(String pVarDuplContentLabelsMap) {
        this.mVarDuplContentLabelsMap = pVarDuplContentLabelsMap;
    }

    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws JspException {

      // Without a project id no attributes are set and no message is added.
      if(StringUtils.isEmpty(mProjectId)){
        return EVAL_PAGE;
      }
      
      ServiceFactory serviceFactory = ServiceFactory.getInstance();
      SearchProjectService projectService = serviceFactory.getSearchProjectService();
      try {
        // current project
        SearchProject selProject = projectService.getSearchProjectById(mProjectId);
        List<LogicalPartition> logParts = selProject.getIndex().getLogicalPartitions();
        // Labels of the edited project's own partitions; every other project is compared against
        // these.
        List<String> selContentLabels = new ArrayList<String>();
        for (LogicalPartition logPart : logParts) {
          selContentLabels.add(logPart.getContentLabel());
        }
        String selTargetType = selProject.getTargetType();
        
        // loop through other projects
        Collection<SearchProject> projects = projectService.getSearchProjects();
        // The edited project is removed so it does not count as duplicating its own labels.
        projects.remove(selProject);
        
        // The label map is built only when the page asked for it; otherwise it stays null and is
        // never set.
        Map<String, Set<String>> duplContentLabels = null; 
        if(mVarDuplContentLabelsMap != null) {
          duplContentLabels =  new HashMap<String, Set<String>>();
        }
        // A set, so a project that shares several labels is listed once. Entries are project
        // names, so two projects with the same name count once.
        Set<String> duplProjects = new HashSet<String>();  
        for (SearchProject project : projects) {
          
          logParts = project.getIndex().getLogicalPartitions();
          for (LogicalPartition logPart : logParts) {
            String label = logPart.getContentLabel();
            // A label counts as a duplicate only when the other project also has the same target
            // type as the edited one.
            if (selContentLabels.indexOf(label)>=0 
                && project.getTargetType().equals(selTargetType)) {
              if (duplContentLabels != null) {
                if (duplContentLabels.get(label) == null) {
                  duplContentLabels.put(label, new HashSet<String>());
                }
                duplContentLabels.get(label).add(project.getName());
              }
              duplProjects.add(project.getName());
            }
          }
        }
        if (mVarDuplContentLabelsMap != null){
          pageContext.setAttribute(mVarDuplContentLabelsMap, duplContentLabels);
        }
        if (mVarHasDuplication != null){
          // Boxed to a Boolean; true when at least one other project shares a label.
          pageContext.setAttribute(mVarHasDuplication, duplProjects.isEmpty()==false );
        }
        
        /* alert about the other projects that share content labels with this project */  
        if(duplProjects.isEmpty() == false) {
	  Messages messages = TagManager.getMessages(pageContext);
  	  messages.addErrorMessage(
  			"project_index.duplicate.content_labels.alert", 
		          new Object[]{duplProjects.toString()}
  			  );
        }
      } catch (ObjectNotFoundException e) {
        if (TagManager.getInstance().isLoggingError()) {
          TagManager.getInstance().logError(e);
        }
        // A missing project, the edited one or any looked up here, ends the page as a deleted
        // object instead of showing partial results.
        throw new DeletedObjectException( "error_message.object.not.found.by.id",
        "confirm_object.project", e);
      }
      return EVAL_PAGE;
    }
}
