/*
 * Gives subclass form handlers two ways to shrink a project's customization selections, each found
 * through ContentService by adapter id, project id and customization type. One deletes the whole
 * selection record. The other edits the record's member list and deletes the record once no member
 * is left. Any failure from the service is rethrown unchecked as CriticalUIException.
 */
package atg.searchadmin.adminui.formhandlers;

import atg.search.adapter.customization.CustomizationType;
import atg.searchadmin.adminui.navigation.CustomizationTypeComponent;
import atg.searchadmin.adminui.util.CriticalUIException;
import atg.searchadmin.repository.beans.ProjectCustomizationDataSelection;
import atg.searchadmin.repository.service.ContentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the form handlers that change which customizations a project uses: takes a whole
 * customization adapter, or one item of it, out of the project's customization selections.
 */
public class CustomizationsOtherFormHandler extends SearchAdminFormHandler {

  private CustomizationTypeComponent mCustomizationTypeComponent;

  private String mProjectId;

  /**
   * @return the id of the project whose customizations are changed
   */
  public String getProjectId() {
    return mProjectId;
  }

  /**
   * @param pProjectId the id of the project whose customizations are changed
   */
  public void setProjectId(String pProjectId) {
    mProjectId = pProjectId;
  }

  /**
   * @return the types of customization
   */
  public CustomizationTypeComponent getCustomizationTypeComponent() {
    return mCustomizationTypeComponent;
  }

  /**
   * @param pCustomizationTypeComponent the types of customization
   */
  public void setCustomizationTypeComponent(CustomizationTypeComponent pCustomizationTypeComponent) {
    mCustomizationTypeComponent = pCustomizationTypeComponent;
  }

  /**
   * Removes the project's selection of the customizations of one type from one adapter.
   *
   * @param pProjectId the project
   * @param pAdapterId the customization adapter (content source adapter)
   * @param pType the customization type
   */
  protected void deassociateCustomizationAdapter(String pProjectId, String pAdapterId, CustomizationType pType) {
    ContentService contentService = getContentService();
    try {
      ProjectCustomizationDataSelection selection =
        contentService.findProjectCustomizationDataSelection(pAdapterId, pProjectId, pType);
      // Removing a selection that doesn't exist is a no-op, so a second call has no further
      // effect.
      if (selection != null) {
        contentService.deleteProjectCustomizationDataSelection(selection.getId());
      }
    } catch (Exception e) {
      // Checked and unchecked service failures are wrapped alike, so callers only ever see
      // CriticalUIException.
      throw new CriticalUIException(e);
    }
  }

  /**
   * Removes one item from the project's selection of the customizations of one type from one
   * adapter; a selection left without items is removed.
   *
   * @param pProjectId the project
   * @param pItemId the customization item
   * @param pAdapterId the customization adapter (content source adapter)
   * @param pType the customization type
   */
  protected void deassociateCustomizationItem(String pProjectId, String pItemId, String pAdapterId, CustomizationType pType) {
    ContentService contentService = getContentService();
    try {
      ProjectCustomizationDataSelection selection =
        contentService.findProjectCustomizationDataSelection(pAdapterId, pProjectId, pType);
      // An item that is not in the selection leaves the store untouched and raises no error.
      if (selection == null || !selection.getMembers().contains(pItemId)) {
        return;
      }
      // Removing the last member deletes the record instead of saving an empty list. For example,
      // members [a] minus a deletes the selection, while [a, b] minus a saves [b].
      if (selection.getMembers().size() == 1) {
        contentService.deleteProjectCustomizationDataSelection(selection.getId());
      } else {
        // The members are copied into a new list before removal, so the selection's own collection
        // is not changed in place. List.remove(Object) drops only the first occurrence if an id
        // appears twice.
        List<String> members = new ArrayList<String>(selection.getMembers());
        members.remove(pItemId);
        selection.setMembers(members);
        contentService.saveProjectCustomizationDataSelection(selection);
      }
    } catch (Exception e) {
      throw new CriticalUIException(e);
    }
  }
}
