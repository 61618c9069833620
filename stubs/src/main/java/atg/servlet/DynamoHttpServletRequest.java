/*
 * Stand-in for the host framework's request: the container's request, wrapped, with the host's
 * additions: components resolved by name in the request, session and global scopes, parameters
 * that a handler sets, and query parameters added to the URLs that it encodes.
 */
package atg.servlet;

import atg.nucleus.Nucleus;
import atg.nucleus.naming.ComponentName;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class DynamoHttpServletRequest extends HttpServletRequestWrapper {
  private static final String SESSION_COMPONENTS = "atg.nucleus.sessionScope";
  private static final String SESSION_CONFIRMATION = "_dynSessConf";

  private final Map<String, Object> mRequestScope = new HashMap<String, Object>();
  private final Map<String, String[]> mSetParameters = new LinkedHashMap<String, String[]>();
  private final Map<String, String> mQueryParameters = new LinkedHashMap<String, String>();
  private DynamoHttpServletResponse mResponse;

  public DynamoHttpServletRequest(HttpServletRequest pRequest) {
    super(pRequest);
  }

  public DynamoHttpServletResponse getResponse() {
    return mResponse;
  }

  public void setResponse(DynamoHttpServletResponse pResponse) {
    mResponse = pResponse;
  }

  public Object resolveName(String pName) {
    return Nucleus.getGlobalNucleus().resolveName(pName, this);
  }

  public Object resolveName(ComponentName pName) {
    return resolveName(pName.getName());
  }

  /** The request's own components. */
  public Map<String, Object> getRequestScopeComponents() {
    return mRequestScope;
  }

  /** The session's components, kept in the HTTP session. */
  @SuppressWarnings("unchecked")
  public Map<String, Object> getSessionScopeComponents() {
    HttpSession session = getSession(true);
    synchronized (session) {
      Map<String, Object> components = (Map<String, Object>) session.getAttribute(SESSION_COMPONENTS);
      if (components == null) {
        components = new HashMap<String, Object>();
        session.setAttribute(SESSION_COMPONENTS, components);
      }
      return components;
    }
  }

  /** The number that a form posted in this session carries, as _dynSessConf. */
  public long getSessionConfirmationNumber() {
    HttpSession session = getSession(true);
    synchronized (session) {
      Long number = (Long) session.getAttribute(SESSION_CONFIRMATION);
      if (number == null) {
        number = Long.valueOf(new java.security.SecureRandom().nextLong() & Long.MAX_VALUE);
        session.setAttribute(SESSION_CONFIRMATION, number);
      }
      return number.longValue();
    }
  }

  /** Sets a parameter for the rest of this request. */
  public void setParameter(String pName, Object pValue) {
    mSetParameters.put(pName, pValue == null ? null : new String[] {pValue.toString()});
  }

  @Override
  public String getParameter(String pName) {
    if (mSetParameters.containsKey(pName)) {
      String[] values = mSetParameters.get(pName);
      return values == null ? null : values[0];
    }
    return super.getParameter(pName);
  }

  @Override
  public String[] getParameterValues(String pName) {
    if (mSetParameters.containsKey(pName))
      return mSetParameters.get(pName);
    return super.getParameterValues(pName);
  }

  @Override
  public Map<String, String[]> getParameterMap() {
    Map<String, String[]> parameters = new LinkedHashMap<String, String[]>(super.getParameterMap());
    parameters.putAll(mSetParameters);
    return Collections.unmodifiableMap(parameters);
  }

  @Override
  public Enumeration<String> getParameterNames() {
    return new Vector<String>(getParameterMap().keySet()).elements();
  }

  /** Adds a parameter to the query of each URL that encodeURL encodes from now on. */
  public void addQueryParameter(String pName, String pValue) {
    mQueryParameters.put(pName, pValue);
  }

  public String encodeURL(String pURL) {
    StringBuilder url = new StringBuilder(pURL);
    for (Map.Entry<String, String> parameter : mQueryParameters.entrySet()) {
      url.append(url.indexOf("?") < 0 ? '?' : '&').append(parameter.getKey()).append('=')
          .append(parameter.getValue() == null ? "" : atg.core.net.URLUtils.escapeUrlString(parameter.getValue()));
    }
    return mResponse != null ? mResponse.encodeURL(url.toString()) : url.toString();
  }
}
