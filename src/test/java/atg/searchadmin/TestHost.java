/*
 * Starts the program once per JVM through Launcher on a free port and caches its base URL, which
 * every other helper reaches through start(). enterRequest builds a request from two dynamic
 * proxies over in-memory maps and makes it the thread's current Dynamo request, so code that reads
 * ServletUtil's current request can run outside a real HTTP call; leaveRequest clears it again.
 * Browser talks to the running server over HttpURLConnection and keeps the JSESSIONID cookie
 * between calls, so a sequence of get and post calls shares one session, and it keeps the status,
 * Location and body of the last response. text, texts and fields pull values out of the returned
 * HTML with regular expressions.
 */
package atg.searchadmin;

import atg.nucleus.Launcher;
import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * The program as its start command starts it, once for all tests; a browser-like client of it;
 * and a request of the current thread for code that runs inside one.
 */
public class TestHost {
  /**
   * Base URL of the started server, null until start() first succeeds; it is read and written only
   * inside the synchronized start().
   */
  private static String sBaseUrl;

  /** Starts the program on a free port; returns its base URL. */
  public static synchronized String start() {
    // Only the first successful call starts the server, and later calls from any test class reuse
    // it; if starting throws, the field stays null and the next call tries again.
    if (sBaseUrl == null) {
      try {
        // Port 0 lets the operating system pick a free port, and the real port is read back from
        // the first connector below.
        Server server = Launcher.start(0);
        sBaseUrl = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
            + Launcher.CONTEXT_PATH;
      } catch (Exception e) {
        // Turns any start failure into an unchecked exception, because start() declares none.
        throw new IllegalStateException("The program did not start", e);
      }
    }
    return sBaseUrl;
  }

  /**
   * Calls start() first, so the global Nucleus is read only after the program has been launched.
   */
  public static Nucleus nucleus() {
    start();
    return Nucleus.getGlobalNucleus();
  }

  /** Makes a request in the given locale the current thread's request. */
  public static DynamoHttpServletRequest enterRequest(Locale pLocale) {
    // Starts the program first, so the Nucleus exists before the request is made current.
    nucleus();
    // Session attributes live only in this map, so each enterRequest call gets a fresh, empty
    // session.
    Map<String, Object> sessionAttributes = new HashMap<String, Object>();
    // The session proxy answers getAttribute and setAttribute from the map; every other
    // HttpSession method returns null.
    HttpSession session = (HttpSession) Proxy.newProxyInstance(TestHost.class.getClassLoader(),
        new Class<?>[] {HttpSession.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getAttribute": return sessionAttributes.get(args[0]);
            case "setAttribute": sessionAttributes.put((String) args[0], args[1]); return null;
            default: return null;
          }
        });
    Map<String, Object> attributes = new HashMap<String, Object>();
    // The request proxy answers the locale, the session, attributes, an empty parameter map and
    // the context path; any other method, getParameter included, returns null.
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(TestHost.class.getClassLoader(),
        new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> {
          switch (method.getName()) {
            case "getLocale": return pLocale;
            case "getSession": return session;
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
            // Returns an empty map rather than null, so code that iterates the parameters simply
            // finds none.
            case "getParameterMap": return Collections.emptyMap();
            case "getContextPath": return Launcher.CONTEXT_PATH;
            default: return null;
          }
        });
    // Wrapping the proxy gives the Dynamo request type that ServletUtil holds as the thread's
    // current request.
    DynamoHttpServletRequest dynamoRequest = new DynamoHttpServletRequest(request);
    // From here until leaveRequest, code on this thread that asks ServletUtil for the current
    // request gets this one.
    ServletUtil.setCurrentRequest(dynamoRequest);
    return dynamoRequest;
  }

  public static void leaveRequest() {
    // Clears the thread's current request, so a later test on the same thread does not see one
    // that an earlier test left behind.
    ServletUtil.setCurrentRequest(null);
  }

  /**
   * The text of the page's element with the id, up to its first tag (the text of a link that
   * starts it); null when the page has no such element.
   */
  public static String text(String pPage, String pId) {
    // The pattern takes the characters after the element's opening tag, skipping one opening <a
    // ...> tag if it comes first, up to the next '<'. For <span id="total">2</span> and id total
    // it returns 2. pId is placed into the pattern as given, so it is read as a regular
    // expression.
    Matcher element = Pattern.compile("id=\"" + pId + "\"[^>]*>(?:<a [^>]*>)?([^<]*)<").matcher(pPage);
    // Only the first match counts; an element with no text gives an empty string, not null.
    return element.find() ? element.group(1) : null;
  }

  /** The texts of the page's elements with the class, in order, each as text() reads it. */
  public static List<String> texts(String pPage, String pClass) {
    List<String> texts = new ArrayList<String>();
    // Uses the same pattern as text() but keyed on the whole class attribute, so an element whose
    // class attribute holds more than pClass, such as class="url odd", is not matched.
    Matcher element = Pattern.compile("class=\"" + pClass + "\"[^>]*>(?:<a [^>]*>)?([^<]*)<").matcher(pPage);
    while (element.find())
      texts.add(element.group(1));
    return texts;
  }

  /** The values of the page's fields with the property of the form handler, in order. */
  public static List<String> fields(String pPage, String pHandler, String pProperty) {
    List<String> values = new ArrayList<String>();
    // Matches name="<handler>.<property>" followed by exactly one space and value="..."; a field
    // whose attributes come in another order is not found. Only the joining dot is escaped.
    Matcher field = Pattern.compile("name=\"" + pHandler + "\\." + pProperty + "\" value=\"([^\"]*)\"").matcher(pPage);
    while (field.find())
      values.add(field.group(1));
    return values;
  }

  /** A browser of the program: its own session, no redirects followed. */
  public static class Browser {
    /**
     * Cookie header value in the form name=value, taken from the last JSESSIONID Set-Cookie; it
     * stays null until the server sets one.
     */
    private String mSessionCookie;
    /**
     * Accept header value, sent with every request while it is non-null.
     */
    private String mAccept;
    /**
     * Status, Location header and body of the last response; each request overwrites all three.
     */
    public int status;
    public String location;
    public String body;

    public Browser get(String pPath) throws IOException {
      return send("GET", pPath, null);
    }

    /** Posts the form, given as name, value, name, value... */
    public Browser post(String pPath, String... pNamesAndValues) throws IOException {
      StringBuilder form = new StringBuilder();
      // Walks the arguments in pairs, so an odd count makes pNamesAndValues[i + 1] throw
      // ArrayIndexOutOfBoundsException; a name that is repeated is sent as a repeated parameter.
      for (int i = 0; i < pNamesAndValues.length; i += 2) {
        if (form.length() > 0)
          form.append('&');
        // Both name and value are URL-encoded as UTF-8, so a path such as
        // /atg/userprofiling/ProfileFormHandler.login goes as
        // %2Fatg%2Fuserprofiling%2FProfileFormHandler.login, and an empty value goes as name=.
        form.append(URLEncoder.encode(pNamesAndValues[i], "UTF-8")).append('=')
            .append(URLEncoder.encode(pNamesAndValues[i + 1], "UTF-8"));
      }
      return send("POST", pPath, form.toString());
    }

    /**
     * Posts the form as multipart/form-data, as a form with a file field does: the file (field
     * name, file name, content), then the other fields given as name, value, name, value...
     */
    public Browser postFile(String pPath, String pFileField, String pFileName, String pFileContent,
        String... pNamesAndValues) throws IOException {
      // nanoTime makes the boundary differ from one call to the next.
      String boundary = "----TestHostBoundary" + System.nanoTime();
      StringBuilder form = new StringBuilder();
      // The plain fields come first, each as its own part, with names and values written as given
      // and without encoding.
      for (int i = 0; i < pNamesAndValues.length; i += 2) {
        form.append("--").append(boundary).append("\r\n")
            .append("Content-Disposition: form-data; name=\"").append(pNamesAndValues[i]).append("\"\r\n\r\n")
            .append(pNamesAndValues[i + 1]).append("\r\n");
      }
      // The file part comes last and is followed by the closing boundary with its trailing --.
      form.append("--").append(boundary).append("\r\n")
          .append("Content-Disposition: form-data; name=\"").append(pFileField).append("\"; filename=\"")
          .append(pFileName).append("\"\r\n").append("Content-Type: application/octet-stream\r\n\r\n")
          .append(pFileContent).append("\r\n--").append(boundary).append("--\r\n");
      // The boundary in the Content-Type header must equal the one in the body, or the server
      // cannot split the parts.
      return send("POST", pPath, form.toString(), "multipart/form-data; boundary=" + boundary);
    }

    /** Sends the Accept header with the requests that follow (null for none), as an AJAX call does. */
    public Browser accept(String pAccept) {
      // Stays in effect for every later request of this browser until it is set again, and returns
      // this so calls can be chained.
      mAccept = pAccept;
      return this;
    }

    /** The messages that the session's form handlers left, as the AJAX answer gives them; reading them clears them. */
    public String messages() throws IOException {
      // Goes through get(), so it also replaces this browser's status, location and body.
      return get("/templates/ajax_response.jsp").body;
    }

    /** Signs in with the account's user name and password. */
    public Browser signIn(String pUserName, String pPassword) throws IOException {
      // Sends the login field with an empty value, the way a submit button named login is sent;
      // this method does not check the response.
      return post("/login.jsp", "/atg/userprofiling/ProfileFormHandler.userName", pUserName,
          "/atg/userprofiling/ProfileFormHandler.password", pPassword,
          "/atg/userprofiling/ProfileFormHandler.login", "");
    }

    private Browser send(String pMethod, String pPath, String pForm) throws IOException {
      // GETs and form posts come through here; the content type is used only when pForm is
      // non-null.
      return send(pMethod, pPath, pForm, "application/x-www-form-urlencoded");
    }

    private Browser send(String pMethod, String pPath, String pForm, String pContentType) throws IOException {
      // start() supplies the base URL, so a Browser works even when no test started the program
      // first.
      HttpURLConnection connection = (HttpURLConnection) new URL(start() + pPath).openConnection();
      // Redirects are left unfollowed, so tests can check a 302 status and read the Location
      // through redirectPath().
      connection.setInstanceFollowRedirects(false);
      connection.setRequestMethod(pMethod);
      // Sends the saved session cookie, which keeps a signed-in session across calls.
      if (mSessionCookie != null)
        connection.setRequestProperty("Cookie", mSessionCookie);
      if (mAccept != null)
        connection.setRequestProperty("Accept", mAccept);
      // A GET passes null, so no body is sent.
      if (pForm != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", pContentType);
        // The body is written as UTF-8, matching the UTF-8 URL encoding used in post().
        try (OutputStream out = connection.getOutputStream()) {
          out.write(pForm.getBytes(StandardCharsets.UTF_8));
        }
      }
      // getResponseCode sends the request and reads the status line.
      status = connection.getResponseCode();
      location = connection.getHeaderField("Location");
      // Only the JSESSIONID cookie is kept, and a later one in the same response replaces an
      // earlier one; all other cookies are dropped.
      List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
      if (cookies != null) {
        for (String cookie : cookies) {
          if (cookie.startsWith("JSESSIONID="))
            mSessionCookie = cookie.substring(0, cookie.indexOf(';'));
        }
      }
      // HttpURLConnection throws from getInputStream for status 400 and above, so the error stream
      // is read instead; that stream can be null, which leaves the body empty.
      InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      if (in != null) {
        try (InputStream stream = in) {
          byte[] buffer = new byte[8192];
          // Stops at end of stream, when read returns -1.
          for (int n; (n = stream.read(buffer)) > 0;)
            bytes.write(buffer, 0, n);
        }
      }
      // The body is decoded as UTF-8 whatever charset the response declares.
      body = bytes.toString("UTF-8");
      return this;
    }

    /** The path of the redirect, without the context path and session id. */
    public String redirectPath() {
      if (location == null)
        return null;
      // Removes a ;jsessionid=... path parameter, up to any query string, which the server can add
      // when it rewrites a URL.
      String path = location.replaceFirst(";jsessionid=[^?]*", "");
      return path.substring(path.indexOf(Launcher.CONTEXT_PATH) + Launcher.CONTEXT_PATH.length());
    }
  }
}
