/*
 * Enumeration type for the nodeType property of QueryParentNode. It has two shared instances,
 * queryRuleSet and queryRuleGroup, whose tag and stored value are the same string. initialize()
 * must run first: until then the getters return null and both lookup maps are null.
 */
package atg.searchadmin.repository.beans.queryrule;

import atg.datamodel.DataModelException;
import atg.repository.tojava.runtime.RJSupport;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QueryParentNodeNodeType implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Lists the same two tags, in the same order, as the instances that initialize creates.
   */
  static String[] sTags = {
    "queryRuleSet",
    "queryRuleGroup",
  };

  static QueryParentNodeNodeType sQueryRuleSet;
  static QueryParentNodeNodeType sQueryRuleGroup;

  public static QueryParentNodeNodeType getQueryRuleSet() {
    return(sQueryRuleSet);
  }

  public static QueryParentNodeNodeType getQueryRuleGroup() {
    return(sQueryRuleGroup);
  }

  static Map sInstanceByTag;
  static Map sInstanceByValue;

  String mTag;
  /**
   * Transient, so a serialized instance carries only mTag, and readResolve recovers everything
   * else from it.
   */
  transient Object mValue;

  public QueryParentNodeNodeType(String pTag, Object pValue)
  {
    mTag = pTag;
    mValue = pValue;
  }

  public QueryParentNodeNodeType() { }

  @Override
  public String toString() {
    return mTag;
  }

  /**
   * Calling initialize again creates new instances, so instances obtained before that call are no
   * longer the ones held in the maps.
   */
  public static void initialize() throws DataModelException {
    Map m,m2;
    m = new HashMap();
    m2 = new HashMap();
    // ---- "queryRuleSet" ----
    sQueryRuleSet =
      new QueryParentNodeNodeType("queryRuleSet", "queryRuleSet");
    m.put(sQueryRuleSet.mTag, sQueryRuleSet);
    m2.put(sQueryRuleSet.mValue, sQueryRuleSet);
    // ---- "queryRuleGroup" ----
    sQueryRuleGroup =
      new QueryParentNodeNodeType("queryRuleGroup", "queryRuleGroup");
    m.put(sQueryRuleGroup.mTag, sQueryRuleGroup);
    m2.put(sQueryRuleGroup.mValue, sQueryRuleGroup);
    // Both maps are published only after they are fully filled, so this code never exposes a
    // half-built map.
    sInstanceByTag = m;
    sInstanceByValue = m2;
  }

  /**
   * Returns what RJSupport.resolveEnumerationValue finds for mTag in sInstanceByTag, which lets a
   * deserialized copy give way to the registered instance instead of standing on its own.
   */
  Object readResolve() throws ObjectStreamException {
    return RJSupport.resolveEnumerationValue(
      mTag,
      sInstanceByTag,
      "atg.searchadmin.repository.beans.queryrule.QueryParentNodeNodeType",
      "nodeType",
      "atg.searchadmin.repository.beans.queryrule.QueryParentNode");
  }
}
