/*
 * Stand-in for the host framework's sign-in form: login checks the user name and password against
 * the user directory and signs the session's profile in; logout signs it out and ends the session.
 */
package atg.userprofiling;

import atg.droplet.DropletFormException;
import atg.droplet.GenericFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

public class ProfileFormHandler extends GenericFormHandler {
  private String mUserName;
  private String mPassword;
  private String mProfilePath;
  private UserDirectory mUserDirectory;
  private String mLoginSuccessURL;
  private String mLoginErrorURL;
  private String mLogoutSuccessURL;

  public String getUserName() { return mUserName; }
  public void setUserName(String pUserName) { mUserName = pUserName; }
  public void setPassword(String pPassword) { mPassword = pPassword; }
  public String getProfilePath() { return mProfilePath; }
  public void setProfilePath(String pProfilePath) { mProfilePath = pProfilePath; }
  public UserDirectory getUserDirectory() { return mUserDirectory; }
  public void setUserDirectory(UserDirectory pUserDirectory) { mUserDirectory = pUserDirectory; }
  public String getLoginSuccessURL() { return mLoginSuccessURL; }
  public void setLoginSuccessURL(String pLoginSuccessURL) { mLoginSuccessURL = pLoginSuccessURL; }
  public String getLoginErrorURL() { return mLoginErrorURL; }
  public void setLoginErrorURL(String pLoginErrorURL) { mLoginErrorURL = pLoginErrorURL; }
  public String getLogoutSuccessURL() { return mLogoutSuccessURL; }
  public void setLogoutSuccessURL(String pLogoutSuccessURL) { mLogoutSuccessURL = pLogoutSuccessURL; }

  public boolean handleLogin(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    User user = mUserDirectory.authenticate(mUserName, mPassword);
    mPassword = null;
    if (user == null)
      addFormException(new DropletFormException("Unknown user name or wrong password", "userName"));
    else
      ((Profile) pRequest.resolveName(mProfilePath)).signIn(user.getPrimaryKey());
    return checkFormRedirect(mLoginSuccessURL, mLoginErrorURL, pRequest, pResponse);
  }

  public boolean handleLogout(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
      throws ServletException, IOException {
    ((Profile) pRequest.resolveName(mProfilePath)).signOut();
    HttpSession session = pRequest.getSession(false);
    if (session != null)
      session.invalidate();
    return checkFormRedirect(mLogoutSuccessURL, mLogoutSuccessURL, pRequest, pResponse);
  }
}
