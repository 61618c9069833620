/*
 * Stand-in for the host framework's sign-in service: the accounts of the user directory, with
 * their passwords and access rights, come from its configuration (passwords: login=password,
 * accessRights: login=right|right). A profile that is no account is a user without rights.
 */
package atg.userdirectory;

import atg.nucleus.GenericService;
import atg.security.AccessRight;
import atg.security.GenericAccessRight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UserDirectory extends GenericService {
  private Map<String, String> mPasswords = Collections.emptyMap();
  private Map<String, String> mAccessRights = Collections.emptyMap();

  public Map<String, String> getPasswords() {
    return mPasswords;
  }

  public void setPasswords(Map<String, String> pPasswords) {
    mPasswords = pPasswords;
  }

  public Map<String, String> getAccessRights() {
    return mAccessRights;
  }

  public void setAccessRights(Map<String, String> pAccessRights) {
    mAccessRights = pAccessRights;
  }

  public User findUserByPrimaryKey(String pPrimaryKey) {
    List<AccessRight> rights = new ArrayList<AccessRight>();
    String names = pPrimaryKey == null || !mPasswords.containsKey(pPrimaryKey) ? null : mAccessRights.get(pPrimaryKey);
    if (names != null) {
      for (String name : names.split("\\|")) {
        if (!name.trim().isEmpty())
          rights.add(new GenericAccessRight(name.trim()));
      }
    }
    return new User(pPrimaryKey, rights);
  }

  /** The account's user when the password is its own, else null. */
  public User authenticate(String pLogin, String pPassword) {
    String password = pLogin == null ? null : mPasswords.get(pLogin);
    if (password == null || !password.equals(pPassword))
      return null;
    return findUserByPrimaryKey(pLogin);
  }
}
