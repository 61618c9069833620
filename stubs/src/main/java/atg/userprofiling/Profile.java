/*
 * Stand-in for the host framework's profile of the session's user: transient, with an id of its
 * own, until the user signs in as an account of the user directory.
 */
package atg.userprofiling;

import atg.nucleus.GenericService;

import java.util.UUID;

public class Profile extends GenericService {
  private String mRepositoryId = "anonymous-" + UUID.randomUUID();
  private boolean mTransient = true;

  public String getRepositoryId() {
    return mRepositoryId;
  }

  public boolean isTransient() {
    return mTransient;
  }

  public void signIn(String pRepositoryId) {
    mRepositoryId = pRepositoryId;
    mTransient = false;
  }

  public void signOut() {
    mRepositoryId = "anonymous-" + UUID.randomUUID();
    mTransient = true;
  }
}
