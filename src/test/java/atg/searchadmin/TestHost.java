package atg.searchadmin;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Nucleus with the components of src/main/config, and a request of the current thread for code
 * that runs inside one, for tests that don't need the web server.
 */
public class TestHost {
  private static Nucleus sNucleus;

  public static synchronized Nucleus nucleus() {
    if (sNucleus == null)
      sNucleus = new Nucleus(Collections.singletonList(new File("src/main/config")));
    return sNucleus;
  }

  /** Makes a request in the given locale the current thread's request. */
  public static DynamoHttpServletRequest enterRequest(Locale pLocale) {
    nucleus();
    Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    HttpSession session = (HttpSession) Proxy.newProxyInstance(TestHost.class.getClassLoader(),
        new Class<?>[] {HttpSession.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getAttribute": return sessionAttributes.get(args[0]);
            case "setAttribute": sessionAttributes.put((String) args[0], args[1]); return null;
            default: return null;
          }
        });
    Map<String, Object> attributes = new HashMap<String, Object>();
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(TestHost.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getLocale": return pLocale;
            case "getSession": return session;
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
            case "getParameterMap": return Collections.emptyMap();
            case "getContextPath": return "/searchadmin";
            default: return null;
          }
        });
    DynamoHttpServletRequest dynamoRequest = new DynamoHttpServletRequest(request);
    ServletUtil.setCurrentRequest(dynamoRequest);
    return dynamoRequest;
  }

  public static void leaveRequest() {
    ServletUtil.setCurrentRequest(null);
  }
}
