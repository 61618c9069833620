/*
 * Stand-in for the host framework's user directory: a user and the access rights it holds.
 */
package atg.userdirectory;

import atg.security.AccessRight;

import java.util.Collection;
import java.util.Collections;

public class User {
  private final String mPrimaryKey;
  private final Collection<AccessRight> mAccessRights;

  public User(String pPrimaryKey, Collection<AccessRight> pAccessRights) {
    mPrimaryKey = pPrimaryKey;
    mAccessRights = Collections.unmodifiableCollection(pAccessRights);
  }

  public String getPrimaryKey() {
    return mPrimaryKey;
  }

  public Collection<AccessRight> getAccessRights() {
    return mAccessRights;
  }
}
