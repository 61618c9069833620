/*
 * Indexes the configured customization type nodes two ways when the Nucleus service starts: by
 * node id and by the node's customization type name. The lookup methods read those maps, so they
 * only work after doStartService has run.
 */
package atg.searchadmin.adminui.navigation;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class is a container for the types of customization, found by their IDs or by the names of
 * their customization types.
 *
 */
public class CustomizationTypeComponent
extends GenericService {

    //-------------------------------------
    // Property: enumerateCustomizationTypes
    //-------------------------------------
    private CustomizationTypeNode[] mEnumerateCustomizationTypes;

    public CustomizationTypeNode[] getEnumerateCustomizationTypes()
    { return mEnumerateCustomizationTypes; }

    public void setEnumerateCustomizationTypes(CustomizationTypeNode[] pCustomizationTypes)
    { mEnumerateCustomizationTypes = pCustomizationTypes; }

    private Map<String, CustomizationTypeNode> mNodesById;

    private Map<String, CustomizationTypeNode> mNodesByType;

    /**
     * returns the customization type of an ID, or null for an unknown ID
     */
    public CustomizationTypeNode getNodeById(String pNodeId)
    {
        return mNodesById.get(pNodeId);
    }

    /**
     * returns the customization type of a customization type name, or null for an unknown name
     */
    public CustomizationTypeNode getNodeByType(String pTypeName)
    {
        return mNodesByType.get(pTypeName);
    }

    /**
     * returns the URL of the page that edits an item of the customization type of an ID, or null
     * when there is none
     */
    public String getEditItemURLByTypeIdAndItemId(String pNodeId, String pItemId, String pProjectId)
    {
        CustomizationTypeNode node = getNodeById(pNodeId);
        // The node substitutes the item and project ids into its own URL pattern; an unknown type
        // id gives null instead of an exception.
        return node == null ? null : node.getEditItemURL(pItemId, pProjectId);
    }

    //-------------------------------------
    // Method: doStartService()
    //-------------------------------------
    /**
     * Fills the maps based on mEnumerateCustomizationTypes
     */
    @Override
    public void doStartService() throws ServiceException {
        mNodesById = new HashMap<String, CustomizationTypeNode>();
        mNodesByType = new HashMap<String, CustomizationTypeNode>();
        // The node array must be configured before start; if it is null, this loop throws
        // NullPointerException.
        for (CustomizationTypeNode node : getEnumerateCustomizationTypes()) {
            // For duplicate ids or type names the node listed last is kept, since HashMap.put
            // overwrites the earlier entry.
            mNodesById.put(node.getId(), node);
            mNodesByType.put(node.getCustomizationTypeEnumName(), node);
        }
    }
}
