/*
 * Stand-in for the host framework's data model: the set of homes of a repository's beans. A name
 * given to getHomes is the class of the homes and its static field that holds them, such as
 * "atg.searchadmin.repository.beans.SearchAdminRepositoryHomes.reposImpl".
 */
package atg.datamodel;

import java.io.Serializable;

public class Homes implements Serializable {
  private static final long serialVersionUID = 1L;

  /** The homes of the name; null when the name names no homes. */
  public static Homes getHomes(String pName) {
    if (pName == null || pName.lastIndexOf('.') < 0)
      return null;
    int dot = pName.lastIndexOf('.');
    try {
      Object homes = Class.forName(pName.substring(0, dot)).getField(pName.substring(dot + 1)).get(null);
      return homes instanceof Homes ? (Homes) homes : null;
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }
}
