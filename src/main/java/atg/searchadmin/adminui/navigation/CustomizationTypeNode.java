/*
 * Holds one customization type's settings as Nucleus properties and derives from them the
 * CustomizationType enum, whether that type is loaded before indexing, and a per-item edit URL
 * built with MessageFormat. isPreIndex calls a method on the enum lookup's result directly, so it
 * requires the configured name to resolve to a type.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.search.adapter.customization.CustomizationType;

import java.text.MessageFormat;

/**
 *
 * This nucleus component keeps the information related to a type of customization: its ID, the
 * customization type that it stands for and the page that edits its items.
 *
 */
public class CustomizationTypeNode
extends GenericService {

    //-------------------------------------
    // Property: id
    //-------------------------------------
    private String mId;

    public String getId ()
    { return mId; }

    public void setId (String pId)
    { mId = pId; }

    //-------------------------------------
    // Property: customizationTypeEnumName
    //-------------------------------------
    private String mCustomizationTypeEnumName;

    /**
     * @return the name of the customization type, as selections store it
     */
    public String getCustomizationTypeEnumName ()
    { return mCustomizationTypeEnumName; }

    public void setCustomizationTypeEnumName (String pCustomizationTypeEnumName)
    { mCustomizationTypeEnumName = pCustomizationTypeEnumName; }

    //-------------------------------------
    // Property: editItemURL
    //-------------------------------------
    private String mEditItemURL;

    /**
     * @return the URL of the page that edits an item of this type, with {0} for the item ID and
     * {1} for the project ID; null when the items are not edited here
     */
    public String getEditItemURL ()
    { return mEditItemURL; }

    public void setEditItemURL (String pEditItemURL)
    { mEditItemURL = pEditItemURL; }

    /**
     * @return the customization type, or null when the name is no type
     */
    public CustomizationType getCustomizationTypeEnum ()
    { return CustomizationType.getEnumFromString(getCustomizationTypeEnumName()); }

    /**
     * @return whether the customizations of this type are loaded before the content is indexed
     */
    public boolean isPreIndex ()
    { return getCustomizationTypeEnum().isPre(); }

    /**
     * @return the URL of the page that edits the given item, or null when the items are not edited
     * here
     */
    public String getEditItemURL (String pItemId, String pProjectId)
    {
        // A node without a pattern has no edit page, so callers must handle null.
        if (getEditItemURL() == null) {
            return null;
        }
        // MessageFormat puts the item id in {0} and the project id in {1}. For example, the
        // pattern edit.jsp?item={0}&project={1} with ids 12 and p1 gives
        // edit.jsp?item=12&project=p1. A single quote in the pattern starts a quoted section, so
        // literal quotes must be doubled.
        return MessageFormat.format(getEditItemURL(), pItemId, pProjectId);
    }
}
