package atg.searchadmin.adminui.navigation;

import atg.nucleus.naming.ComponentName;
import atg.security.AccessRight;
import atg.security.GenericAccessRight;
import atg.servlet.DispatchFilter;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectory;
import atg.userprofiling.Profile;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This class extends a DispatchFilter class and goes through the following cycle:
 * 
 * <ul>
 * <li>currently logged in user profile is determined;</li>
 * <li>a list of access rights for that user is checked;</li>
 * <li>if it does not inlude Search Administrator Access Right the user is redirected to a login page. 
 * The destination URL and permission name are set using the loginURI and accessRightName properties.</li>
 */
public class RequireLoginFilter
extends DispatchFilter {

    //-------------------------------------
    // Constants
    //-------------------------------------

	/**
	 * The request attribute under which the filter marks requests
	 * it has already processed.
	 */
	private static final String ATTRIBUTE_FILTER =
		"atg.searchadmin.adminui.navigation.RequireLoginFilter";

    /** Class version string. */
    public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/adminui/navigation/RequireLoginFilter.java#2 $$Change: 768601 $";

    //-------------------------------------
    // Property: enabled
    //-------------------------------------
    private boolean mEnabled = true;

    /**
     * Exposed as a String. parseBoolean yields true only for "true" in any case, so null or any
     * other text disables the filter.
     */
    public String getEnabled ()
    {
        return Boolean.toString(mEnabled);
    }

    public void setEnabled (String pEnabled)
    {
        mEnabled = Boolean.parseBoolean(pEnabled);
    }

    //-------------------------------------
    // Property: loginURI
    //-------------------------------------
    private String mLoginURI;

    public String getLoginURI ()
    {
        return mLoginURI;
    }

    public void setLoginURI (String pLoginURI)
    {
        mLoginURI = pLoginURI;
    }

    //-------------------------------------
    // Property: profileComponentName
    //-------------------------------------

    /**
     * A ComponentName of a current user's Profile.
     */
    protected
    ComponentName mProfileComponentName = null;

    public
    String getProfileComponentName ()
    {
        return  mProfileComponentName.getName();
    }

    public
    void setProfileComponentName (String pProfileComponentName)
    {
        mProfileComponentName = ComponentName.getComponentName(pProfileComponentName);
    }


    //-------------------------------------
    // Property: userDirectory
    //-------------------------------------

    /**
     * A ComponentName of a UserDirectory.
     */
    private
    ComponentName mUserDirectory = null;

    public String getUserDirectory ()
    {
        return  mUserDirectory.getName();
    }

    public void setUserDirectory (String pUserDirectory)
    {
        mUserDirectory = ComponentName.getComponentName(pUserDirectory);
    }

    //-------------------------------------
    // Property: accessRightName
    //-------------------------------------
    private String mAccessRightName;

    public String getAccessRightName()
    {
        return mAccessRightName;
    }

    public void setAccessRightName(String pAccessRightName)
    {
        mAccessRightName = pAccessRightName;
    }

    //-------------------------------------
    // Method: startService
    //-------------------------------------

    @Override
    public
    void startService (FilterConfig pFilterConfig) throws ServletException
    {
        super.startService(pFilterConfig);

        // Both component names are required, so a missing value fails at startup instead of on the
        // first request. After a successful start, the getters for these names do not see null.
        if (mProfileComponentName == null) {
            throw new ServletException("A valid value must be specified for " +
                    "the profileComponentName init-param of the " +
                    "RequireLoginFilter.");
        }

        if (mUserDirectory == null) {
            throw new ServletException("A valid value must be specified for " +
                    "the userDirectory init-param of the " +
                    "RequireLoginFilter.");
        }
    };

    //-------------------------------------
    // Method: doFilterRequest
    //-------------------------------------

    protected boolean     doFilterRequest(HttpServletRequest pRequest, HttpServletResponse pResponse, FilterChain pFilterChain)
    throws IOException, ServletException {
        
        // The marker holds this filter instance, so a request that re-enters the filter (for
        // example after a forward) is checked only once. Includes are never checked.
        Object check = pRequest.getAttribute(ATTRIBUTE_FILTER);

		// We need to avoid checking login-ability for requests
		// which are inside of includes.  It doesn't make sense.
		if ((this != check) && (!ServletUtil.inInclude(pRequest))) {
			pRequest.setAttribute(ATTRIBUTE_FILTER, this);
			
            DynamoHttpServletRequest dynRequest = ServletUtil.getCurrentRequest();
            Profile  profile = (Profile) dynRequest.resolveName(mProfileComponentName);
            UserDirectory userDir =
                (UserDirectory) dynRequest.resolveName(mUserDirectory);

            if(isLoggingDebug())
                logDebug("In handleDoFilter: "+
                        (profile == null ? "Profile = null" :
                            "Profile.transient = " + profile.isTransient())+
                            " \n loginURI=" + mLoginURI +
                            " \n contextPath=" + dynRequest.getContextPath() +
                            " \n pathInfo=" + dynRequest.getPathInfo() +
                            " \n requestURI=" + dynRequest.getRequestURI() +
                            " \n enabled=" + mEnabled
                    );

            boolean  shouldRedirectToLogin = false;

            String redirectURL = null;

            boolean hasSearchAdminAccessRight = false;
            
		if(isLoggingDebug())
			logDebug("shouldRedirectToLogin is initially "+shouldRedirectToLogin);

		// When disabled, no decision is made and the request always continues.
		if (mEnabled) {
			if(isLoggingDebug())
				logDebug("loginRequired is true and enabled is true");
            
            if (profile != null) {
                // The user's rights are matched by equals() against a right built from
                // accessRightName.
                GenericAccessRight searchAdminRight = new GenericAccessRight(mAccessRightName);
                User user = userDir.findUserByPrimaryKey(profile.getRepositoryId());
                Collection<AccessRight> accessRights = user.getAccessRights();
                
		if (accessRights != null) {
                    for (AccessRight right : accessRights) {
				if (right.equals(searchAdminRight)) {
                            hasSearchAdminAccessRight = true;
                            break;
                        }																	
				}
			}
			}

            // Redirect when there is no profile, the profile is transient, or the user lacks the
            // configured access right.
            shouldRedirectToLogin = (profile == null ) || profile.isTransient() || !hasSearchAdminAccessRight;
            
            if (isLoggingDebug()) {
                logDebug("profile = " + profile);
                if(profile != null){
                    logDebug("transient = " + profile.isTransient());
                    logDebug("ID = " + profile.getRepositoryId());
                }
                logDebug("shouldRedirectToLogin = " + shouldRedirectToLogin);
            }

			String loginURI = mLoginURI;

			// With no loginURI, redirectURL stays null and the request passes even when
			// shouldRedirectToLogin is true.
			if ((loginURI != null) && (shouldRedirectToLogin)) {
				// loginURI can either be a complete URL or an absolute
				// path that starts with the context path.  If it starts
				// with "/", we'll assume that it refers to a location
				// within the current application and we'll make sure
				// it includes the context path (needed for the redirect
				// to work properly).
                if (loginURI.startsWith("/") &&
                    !loginURI.startsWith(pRequest.getContextPath())) {
						// A path starting with "/" but lacking the context path gets it prefixed,
						// so context "/searchadmin" and loginURI "/login.jsp" give
						// "/searchadmin/login.jsp". Full URLs are left unchanged.
						loginURI = pRequest.getContextPath() + loginURI;
					}

				// Here we are checking to see if we have already redirected to
				// the login page by comparing login URI with the page the
				// form was submitted from.
				shouldRedirectToLogin = !loginURI.equals(dynRequest.getRequestURI());
				
				if(isLoggingDebug()){
					logDebug("loginURI.equals(pRequest.getRequestURI()) = "+loginURI.equals(dynRequest.getRequestURI()));
					logDebug("loginURI = "+loginURI+"; pRequest.getRequestURI() "+dynRequest.getRequestURI());
				}

				// encodeURL lets the servlet container add session information for clients without
				// cookies.
				redirectURL = dynRequest.encodeURL(loginURI);
			}
		}

		if (shouldRedirectToLogin && (redirectURL != null)) {
			if(isLoggingDebug())
				logDebug("Redirecting to non-local login URI "+redirectURL);
				
			// Send a redirect to the login page and stop the filter chain.
			pResponse.sendRedirect(redirectURL);
			// Returning false stops the filter chain after the redirect. Returning true lets the
			// request continue.
			return false;
		} 
		}
		// Reached for requests already checked, requests inside an include, disabled filtering,
		// and permitted users.
		return true;
	}

}
