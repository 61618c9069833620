package atg.searchadmin.repository.service;

import atg.dtm.TransactionDemarcationException;
import atg.nucleus.Service;
import atg.repository.search.indexing.XMLWriterException;
import atg.searchadmin.repository.beans.queryrule.GlobalQueryRuleSetMacro;
import atg.searchadmin.repository.beans.queryrule.QueryParentNode;
import atg.searchadmin.repository.beans.queryrule.QueryRule;
import atg.searchadmin.repository.beans.queryrule.QueryRuleGroup;
import atg.searchadmin.repository.beans.queryrule.QueryRuleSet;
import atg.searchadmin.repository.service.exception.DuplicateItemNameException;
import atg.searchadmin.repository.service.exception.DuplicateItemNamesException;
import atg.searchadmin.repository.service.exception.ImportFileFormatException;
import atg.searchadmin.repository.service.exception.ImportFilePathException;
import atg.searchadmin.repository.service.exception.ItemNotFoundException;
import atg.searchadmin.repository.service.exception.MissingRequiredPropertyException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;
import javax.transaction.TransactionManager;

/**
 * This is the interface defining methods for
 * query rule customization utility methods.
 * 
 */
public interface QueryRuleService extends Service {

  /**
   * Return version string.
   */
  public static final String CLASS_VERSION =
  	"$Id: //application/SearchAdmin/version/10.2/customizations/src/java/atg/searchadmin/repository/service/QueryRuleService.java#2 $$Change: 768601 $";
  
  /**
   * Get transaction manager.
   * @return transaction manager
   */
  public TransactionManager getTransactionManager();
  
  /**
   * Find all query rule sets.
   * @return a Collection of QueryRuleSet objects found in the repository
   */
  public Collection<QueryRuleSet> getAllQueryRuleSets();
  
  
  /**
   * @param pSourceId specified source id
   * @param pName specified query rule set name
   * @param pDescription specified query rule set description
   * @return newly created query rule set
   * @throws CreateException when unable to create object
   * @throws ItemNotFoundException when an item does not exist in the
   *   repository
   * @throws DuplicateItemNameException when an item with the same qualified name
   *   exists in the repository
   */
  public QueryRuleSet copyQueryRuleSet(String pSourceId, String pName, String pDescription)
    throws CreateException, ItemNotFoundException, DuplicateItemNameException;
  
  /**
   * Find query rule set by name.
   * @param pName specified name
   * @throws ItemNotFoundException when specified item is not found
   * @return specified QueryRuleSet
   */
  public QueryRuleSet findQueryRuleSetByName(String pName) throws ItemNotFoundException;
  
  /**
   * Find query rule set by id.
   * @param pId A string containing query rule set id.
   * @return already found query rule set.
   * @throws ItemNotFoundException when specified item is not found
   */
  public QueryRuleSet findQueryRuleSetById(String pId) throws ItemNotFoundException;
  
  /**
   * Creates a new query rule set with the specified name and description
   * @param pName name of the query rule set
   * @param pDescription description of the query rule set
   * @return the newly created QueryRuleSet
   * @throws CreateException when query rule set cannot be created
   * @throws DuplicateItemNameException when specified query rule set already exists.
   */
  public QueryRuleSet createQueryRuleSet(String pName, String pDescription)
    throws CreateException, DuplicateItemNameException;
  
  /**
   * Updates a query rule set.
   * @param pQueryRuleSetId String id of query rule set to be updated/saved
   * @param pNameToValidate name of the query rule set
   * @param pDescription description of the query rule set
   * @return updated query rule set
   * @throws ItemNotFoundException when specified item is not found
   * @throws DuplicateItemNameException when query rule set with the same name already exists.
   */
  public QueryRuleSet updateQueryRuleSet(String pQueryRuleSetId, String pNameToValidate, String pDescription)
    throws DuplicateItemNameException, ItemNotFoundException;
  
    /**
   * Renames a query rule set.
   * @param pQueryRuleSetId String id of query rule set to be renamed
   * @param pNameToValidate new name of query rule set
   * @return updated query rule set
   * @throws ItemNotFoundException when specified item is not found
   * @throws DuplicateItemNameException when query rule set with the same name already exists.
   */
  public QueryRuleSet renameQueryRuleSet(String pQueryRuleSetId, String pNameToValidate)
    throws DuplicateItemNameException, ItemNotFoundException;
  
  /**
   * Deletes a query rule set selected by user.
   * @param pQueryRuleSetId String id of query rule set to be deleted
   * @return Status message after deleting query rule set
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when TransactionManager fails
   */
  public String deleteQueryRuleSet(String pQueryRuleSetId)
    throws RemoveException, TransactionDemarcationException;
  
  /**
   * Finds QueryRuleGroup by id.
   * @param pId A string containing query rule group id.
   * @return Found QueryRuleGroup.
   * @throws ItemNotFoundException when specified item is not found
   */
  public QueryRuleGroup findQueryRuleGroupById(String pId)
    throws ItemNotFoundException;
  
  /**
   * Creates one or more QueryRuleGroups entries.
   * @param pParentId String id of query parent node. It can be a query rule set or a query group
   * @param pNames names of query rule group to be created/saved
   * @return array of saved query rule groups
   * @throws CreateException when unable to create object
   * @throws ItemNotFoundException when specified item is not found
   * @throws DuplicateItemNamesException when query rule group with the same name already exists.
   */
  public QueryRuleGroup[] createQueryRuleGroups (String pParentId, String[] pNames)
    throws CreateException, ItemNotFoundException, DuplicateItemNamesException;
  
  /**
   * Renames a query rule group.
   * @param pQueryRuleGroupId String id of query rule group to be renamed
   * @param pNameToValidate new name of query rule group
   * @return Saved query rule group bean
   * @throws DuplicateItemNameException if query group with the same name already exists.
   * @throws ItemNotFoundException when specified item is not found
   */
  public QueryRuleGroup renameQueryRuleGroup(String pQueryRuleGroupId, String pNameToValidate)
    throws DuplicateItemNameException, ItemNotFoundException;
  
  /**
   * Deletes a query rule group selected by user.
   * @param pQueryRuleGroupId String id of query rule group to be deleted
   * @return Status message after deleting query rule group
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when TransactionManager fails
   */
  public String deleteQueryRuleGroup(String pQueryRuleGroupId)
    throws RemoveException, TransactionDemarcationException;
  
  /**
   * Finds QueryRule by id.
   * @param pId A string containing query rule id.
   * @return Found QueryRule.
   * @throws ItemNotFoundException when specified item is not found
   */
  public QueryRule findQueryRuleById(String pId)
    throws ItemNotFoundException;
  
  /**
   * Creates a new query rule with given name and parent id.
   * @param pNameToValidate name of query rule to be created
   * @param pParentId String id of query group inwhich the new query rule will be created
   * @return the new created query rule
   * @throws CreateException when unable to create object
   * @throws DuplicateItemNameException if query rule with the same name already exists.
   * @throws ItemNotFoundException when specified item is not found
   */
  public QueryRule createQueryRule(String pNameToValidate, String pParentId)
    throws ItemNotFoundException, CreateException, DuplicateItemNameException;
  
  /**
   * Renames a query rule.
   * @param pQueryRuleId String id of query rule to be saved
   * @param pNameToValidate name of query rule to be saved
   * @return Saved query rule
   * @throws ItemNotFoundException when specified item is not found
   * @throws DuplicateItemNameException if query rule with the same name already exists.
   */
  public QueryRule renameQueryRule(String pQueryRuleId, String pNameToValidate)
    throws ItemNotFoundException, DuplicateItemNameException;
  
  /**
   * Creates a query rule with patterns and actions.
   * @param pNameToValidate name of query rule to be created
   * @param pParentId String id of the parent query group
   * @param pPatternTexts contains new pattern texts
   * @param pPatternEnabled contains enable id for new patterns
   * @param pPatternLanguages contains new pattern languages
   * @param pPatternGroups contains new pattern groups
   * @param pPatternWeights contains new pattern weights
   * @param pActionTexts contains new action texts
   * @param pActionEnabled contains enable id for new actions
   * @param pActionLanguages contains new action languages
   * @return Created query rule
   * @throws ItemNotFoundException when specified item is not found
   * @throws DuplicateItemNameException if query rule with the same name already exists.
   * @throws CreateException if pattern or action throws exception while being created. 
   * @throws DuplicateItemNamesException when same exception occurs
   */
  public QueryRule createQueryRule(String pNameToValidate, String pParentId, String[] pPatternTexts,
                                   boolean[] pPatternEnabled, String[] pPatternLanguages, String[] pPatternGroups, Integer[] pPatternWeights,
                                   String[] pActionTexts, boolean[] pActionEnabled, String[] pActionLanguages)
    throws CreateException, DuplicateItemNameException, DuplicateItemNamesException, ItemNotFoundException;
  
  /**
   * Updates a query rule.
   * @param pQueryRuleId String id of query rule to be saved
   * @param pNameToValidate name of query rule to be saved
   * @param pPatternIds contains pattern ids
   * @param pPatternEnabled contains enable id for new patterns
   * @param pPatternLanguages contains new pattern languages
   * @param pPatternGroups contains new pattern groups
   * @param pPatternWeights contains new pattern weights
   * @param pActionIds contains action ids
   * @param pActionEnabled contains enable id for new actions
   * @param pActionLanguages contains new action languages
   * @return Saved query rule
   * @throws ItemNotFoundException when specified item is not found
   * @throws DuplicateItemNameException if query rule with the same name already exists.
   * @throws CreateException if pattern or action throws exception while being created.
   * @throws EJBException if transaction rolls back to its marked rollback only status
   * @throws RemoveException if pattern or action throws exception while being deleted or updated
   * @throws DuplicateItemNamesException when same exception occurs 
   */
  public QueryRule updateQueryRule(String pQueryRuleId, String pNameToValidate, String[] pPatternIds,
                                   boolean[] pPatternEnabled, String[] pPatternLanguages, String[] pPatternGroups, Integer[] pPatternWeights,
                                   String[] pActionIds, boolean[] pActionEnabled, String[] pActionLanguages)
    throws CreateException, DuplicateItemNameException, DuplicateItemNamesException, ItemNotFoundException, EJBException, RemoveException;
  
  /**
   * Deletes a query rule selected by user.
   * @param pQueryRuleId String id of query rule to be deleted
   * @return Status message after deleting query rule
   * @throws RemoveException when removal fails
   * @throws TransactionDemarcationException when TransactionManager fails
   */
  public String deleteQueryRule(String pQueryRuleId)
    throws RemoveException, TransactionDemarcationException;
  
  /**
   * Imports a query rule set.
   * @param pInputStream InputStream of XML file being imported
   * @param pName name of query rule set
   * @param pDescription description of query rule set
   * @param pParentId String id of query parent node. It can be a query rule set or a query group
   * @param pMacroOption option for handling macros during import
   * @return Imported query rule set
   * @throws TransactionDemarcationException when TransactionManager fails
   * @throws CreateException if a new query rule set cannot be created, or if a query rule group cannot be created
   * @throws MissingRequiredPropertyException when name of query rule set has not provided
   * @throws DuplicateItemNameException when query rule set with the same name already exists
   * @throws ImportFileFormatException when xml file has wrong format
   * @throws ImportFilePathException when xml file has wrong file path
   */
  public QueryRuleSet importQueryRuleSet(InputStream pInputStream, String pName, String pDescription, String pParentId, int pMacroOption)
    throws TransactionDemarcationException, CreateException, MissingRequiredPropertyException,
    DuplicateItemNameException, ImportFileFormatException, ImportFilePathException;
  
  /**
   * Exports a query rule set to a string.
   * @param pId id of query rule set
   * @param pIncludeDateCreated includes DateCreated or not
   * @param pIncludeIds includes IDs or not
   * @return the string document
   * @throws IOException if XML generation fails
   * @throws XMLWriterException if an exception occurs during XML generation
   * @throws ItemNotFoundException when specified item is not found
   * @throws TransactionDemarcationException when TransactionManager fails
   */
  public String exportQueryRuleSetToString(String pId, boolean pIncludeDateCreated, boolean pIncludeIds)
    throws IOException, XMLWriterException, ItemNotFoundException, TransactionDemarcationException;
  
  /**
   * Finds all global query rule set macros.
   * @return a Collection of GlobalQueryRuleSetMacro objects found in the repository
   */
  public Collection<GlobalQueryRuleSetMacro> getAllGlobalQueryRuleSetMacros();
  
  /**
   * Finds query rule macro by id.
   * @param pId specified id
   * @throws ItemNotFoundException when specified item is not found
   * @return QueryRuleMacro
   */
  public GlobalQueryRuleSetMacro findGlobalQueryRuleSetMacroById(String pId)
    throws ItemNotFoundException;
  
  /**
   * Creates a new query rule set global macro.
   * @param pName name of the query rule macro
   * @param pDefinition definition of the query rule macro
   * @return the newly created GlobalQueryRuleSetMacro
   * @throws CreateException if macro creation fails
   * @throws DuplicateItemNameException when specified query rule macro already exists.
   */
  public GlobalQueryRuleSetMacro createGlobalQueryRuleSetMacro(String pName, String pDefinition)
    throws CreateException, DuplicateItemNameException;
  
  /**
   * Deletes a query rule set macro selected by user.
   * @param pQueryRuleMacroId String id of query rule macro to be deleted
   * @throws TransactionDemarcationException when TransactionManager fails
   * @throws RemoveException when removal fails
   * @throws ItemNotFoundException when specified item is not found
   */
  public void deleteGlobalQueryRuleSetMacro(String pQueryRuleMacroId)
    throws ItemNotFoundException,RemoveException, TransactionDemarcationException;
  
  /**
   * Finds QueryRuleGroup by name and parent id.
   * @param pName name of the query rule group
   * @param pParentId id of the parent node
   * @return Found QueryRuleGroup.
   */
 public QueryRuleGroup findQueryRuleGroupByNameAndParentId(String pName, String pParentId);
 
 /**
  * Finds query parent node by id.
  * @param pId specified id
  * @throws ItemNotFoundException when specified item is not found
  * @return QueryParentNode
  */
 public QueryParentNode findQueryParentNodeById(String pId)
   throws ItemNotFoundException;
 
 /**
  * Copies query rule group.
  * @param pId source group id
  * @param pName destination group name
  * @param pQuerySortVal query sort value
  * @return new created group
  * @throws ItemNotFoundException when specified item is not found
  * @throws DuplicateItemNameException when query rule group with the same name already exists.
  * @throws CreateException when unable to create object
  */
 public QueryRuleGroup copyQueryRuleGroup(String pId, String pName, int pQuerySortVal)
   throws ItemNotFoundException, DuplicateItemNameException, CreateException;
 
 /**
  * Copies query rule group.
  * @param pId source group id
  * @param pName destination group name
  * @param pParentId parent query parent node
  * @return new created group
  * @throws ItemNotFoundException when specified item is not found
  * @throws DuplicateItemNameException when query rule group with the same name already exists.
  * @throws CreateException when unable to create object
  */
 public QueryRuleGroup copyQueryRuleGroup(String pId, String pName, String pParentId)
   throws ItemNotFoundException, DuplicateItemNameException, CreateException;
 
 /**
  * Transfers query rule group.
  * @param pId source group id
  * @param pTargetId target group id
  * @param pQuerySortVal query sort value
  * @return new created group
  * @throws ItemNotFoundException when specified item is not found
  * @throws DuplicateItemNameException when query rule group with the same name already exists.
  * @throws CreateException when unable to create object
  */
 public QueryRuleGroup transferQueryRuleGroup(String pId, String pTargetId, int pQuerySortVal)
   throws ItemNotFoundException, DuplicateItemNameException, CreateException;
 
 /**
  * Copies query rule.
  * @param pId source rule id
  * @param pParentId target parent group id
  * @param pQuerySortVal query sort id
  * @return new created query rule
  * @throws DuplicateItemNameException when query rule with the same name already exists.
  * @throws CreateException when unable to create object
  * @throws ItemNotFoundException when specified item is not found
  */
 public QueryRule copyQueryRule(String pId, String pParentId, int pQuerySortVal)
   throws CreateException, DuplicateItemNameException, ItemNotFoundException;
  
 /**
  * Transfers query rule.
  * @param pId source rule id
  * @param pParentId target parent group id
  * @param pQuerySortVal query sort id
  * @return new created query rule
  * @throws DuplicateItemNameException when query rule with the same name already exists.
  * @throws CreateException when unable to create object
  * @throws ItemNotFoundException when specified item is not found
  */
 public QueryRule transferQueryRule(String pId, String pParentId, int pQuerySortVal)
   throws DuplicateItemNameException, CreateException, ItemNotFoundException;
  
}
