package atg.searchadmin.adminui.taglib.beans;

import atg.searchadmin.adminui.util.TagManager;
import atg.searchadmin.repository.beans.dictionary.Term;
import atg.searchadmin.repository.beans.dictionary.TermParentNode;
import atg.searchadmin.repository.beans.dictionary.TermParentNodeNodeType;
import atg.searchadmin.repository.service.CustomizationsServiceFactory;
import atg.searchadmin.repository.service.TermDictionaryService;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag is used to get terms hierarchy of the specified term.
 * 
 */
public class GetTermHierarchyTag extends TagSupport {

    /**
     * The version of this class.
     */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/taglib/classes/atg/searchadmin/adminui/taglib/beans/GetTermHierarchyTag.java#2 $$Change: 768601 $";


    //----------------------------------------
    // member variables
    //----------------------------------------
    /**
     * The name of the variable, specified by the "var" attribute.
     */
    private String mVar;


    /**
     * The term id.
     */
    private String mTermId;


    //----------------------------------------
    // method implementation
    //----------------------------------------
    /**
     * Set the term id.
     * 
     * @param pTermId The term id
     */
    public void setTermId(String pTermId) {
        mTermId = pTermId;
    }


    /**
     * Set the name of the variable that is used to store the generated hierarchy.
     * 
     * @param pVar The variable name
     */
    public void setVar(String pVar) {
        mVar = pVar;
    }


    /**
     * Get hierarchy of the specified term.
     * 
     * @return Status of further processing
     */
    public int doEndTag() {
        // The list is stored even when the term is not found, so the page always receives a list,
        // which is empty in that case.
        List result = new ArrayList();

        TermDictionaryService service = CustomizationsServiceFactory.getInstance().getTermDictionaryService();
        Object node = null;
        // A missing term is only logged and node stays null, so the loop below adds nothing.
        try {
            node = service.findTermById(mTermId);
        } catch (ItemNotFoundException e) {
            if (TagManager.getInstance().isLoggingError()) {
                TagManager.getInstance().logError("Term can not be found by Id.", e);
            }
        }

        // walk up the parents while they are terms; the top node (the dictionary) is included too
        while (node != null) {
            // Inserting at the front reverses the upward walk, so the list runs from the top node
            // down to the term itself. For example, dictionary D holding term A holding term B,
            // with B's id given, yields [D, A, B].
            result.add(0, node);

            // Every node in the chain is cast to TermParentNode. The first node that is not a term
            // is still added, then ends the walk.
            if (((TermParentNode)node).getNodeType().equals(TermParentNodeNodeType.getTerm())) {
                node = ((Term)node).getParentNode();
            } else {
                node = null;
            }
        }

        pageContext.setAttribute(mVar, result);

        return EVAL_PAGE;
    }
}
