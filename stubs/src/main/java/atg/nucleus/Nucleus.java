/*
 * Stand-in for the host framework's component container. It reads each component's properties
 * file from the configuration path (a later folder overrides an earlier one), creates the
 * component by $class in its $scope (global here, session and request through the request that
 * asks), sets its properties through their setters and starts it. /Initial.properties names the
 * global components that start at boot.
 */
package atg.nucleus;

import atg.servlet.DynamoHttpServletRequest;
import atg.xml.XMLFile;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Nucleus extends GenericService {
  public static final String SCOPE_GLOBAL = "global";
  public static final String SCOPE_SESSION = "session";
  public static final String SCOPE_REQUEST = "request";

  private static volatile Nucleus sGlobalNucleus;

  private final List<File> mConfigPath;
  private final Map<String, Object> mGlobalComponents = new HashMap<String, Object>();
  private final PropertiesFileLoader mLoader = new PropertiesFileLoader();

  public Nucleus(List<File> pConfigPath) {
    mConfigPath = new ArrayList<File>(pConfigPath);
    setAbsoluteName("/");
    mGlobalComponents.put("/", this);
    sGlobalNucleus = this;
    // "dynamo:/path" names in JNDI are answered by atg.nucleus.jndi.dynamo.dynamoURLContextFactory
    String packages = System.getProperty("java.naming.factory.url.pkgs");
    if (packages == null || !packages.contains("atg.nucleus.jndi"))
      System.setProperty("java.naming.factory.url.pkgs",
          packages == null ? "atg.nucleus.jndi" : packages + ":atg.nucleus.jndi");
  }

  public static Nucleus getGlobalNucleus() {
    return sGlobalNucleus;
  }

  /** Starts the global components that /Initial.properties names in initialServices. */
  public void startInitialServices() {
    Properties initial = readConfiguration("/Initial");
    if (initial == null)
      return;
    for (String name : splitList(initial.getProperty("initialServices", ""))) {
      if (resolveName(name) == null && isLoggingError())
        logError("Initial service " + name + " could not be started");
    }
  }

  public void log(Throwable pThrowable, String pMessage) {
    logError(pMessage, pThrowable);
  }

  /** Resolves a global component; a session or request component needs a request. */
  @Override
  public Object resolveName(String pName) {
    return resolveName(pName, null);
  }

  /**
   * Resolves the component by its absolute path, creating it in its scope when it does not exist
   * yet. Session and request components live in the session and request of pRequest.
   */
  public synchronized Object resolveName(String pName, DynamoHttpServletRequest pRequest) {
    if (pName == null)
      return null;
    String name = normalize(pName);
    Object component = mGlobalComponents.get(name);
    if (component != null)
      return component;
    Properties config = readConfiguration(name);
    if (config == null)
      return null;
    String scope = config.getProperty("$scope", SCOPE_GLOBAL);
    Map<String, Object> scopeMap;
    if (SCOPE_GLOBAL.equals(scope)) {
      scopeMap = mGlobalComponents;
    } else if (pRequest == null) {
      if (isLoggingError())
        logError("Can't resolve " + scope + "-scoped component " + name + " without a request");
      return null;
    } else if (SCOPE_SESSION.equals(scope)) {
      scopeMap = pRequest.getSessionScopeComponents();
    } else if (SCOPE_REQUEST.equals(scope)) {
      scopeMap = pRequest.getRequestScopeComponents();
    } else {
      if (isLoggingError())
        logError("Unknown scope " + scope + " of " + name);
      return null;
    }
    synchronized (scopeMap) {
      component = scopeMap.get(name);
      if (component != null)
        return component;
      return createComponent(name, config, scopeMap, pRequest);
    }
  }

  private Object createComponent(String pName, Properties pConfig, Map<String, Object> pScopeMap,
      DynamoHttpServletRequest pRequest) {
    String className = pConfig.getProperty("$class");
    if (className == null) {
      if (isLoggingError())
        logError("No $class for component " + pName);
      return null;
    }
    Object component;
    try {
      component = Class.forName(className).newInstance();
    } catch (Exception | LinkageError e) {
      if (isLoggingError())
        logError("Can't create component " + pName + " of class " + className, e);
      return null;
    }
    if (component instanceof GenericService) {
      ((GenericService) component).setAbsoluteName(pName);
      ((GenericService) component).setNucleus(this);
    }
    // registered before its properties are set, so that two components may refer to each other
    pScopeMap.put(pName, component);
    try {
      BeanInfo info = Introspector.getBeanInfo(component.getClass());
      // A key written as name+=value keeps the + in its name in this stub, so it matches no
      // writable property and is only logged; the framework's own loader reads += as appending the
      // value to what earlier configuration folders gave that property.
      for (String property : pConfig.stringPropertyNames()) {
        if (property.startsWith("$"))
          continue;
        setProperty(pName, component, info, property, pConfig.getProperty(property), pRequest);
      }
      if (component instanceof ServiceListener)
        ((ServiceListener) component).startService(new ServiceEvent(this, component, this, pName));
    } catch (Exception e) {
      pScopeMap.remove(pName);
      if (isLoggingError())
        logError("Can't start component " + pName, e);
      return null;
    }
    return component;
  }

  private void setProperty(String pName, Object pComponent, BeanInfo pInfo, String pProperty,
      String pValue, DynamoHttpServletRequest pRequest) throws Exception {
    // "name^=/other/Component.property" links the value of another component's property
    boolean linked = pProperty.endsWith("^");
    String property = linked ? pProperty.substring(0, pProperty.length() - 1) : pProperty;
    PropertyDescriptor descriptor = null;
    for (PropertyDescriptor pd : pInfo.getPropertyDescriptors()) {
      if (pd.getName().equals(property) && pd.getWriteMethod() != null)
        descriptor = pd;
    }
    if (descriptor == null) {
      if (isLoggingError())
        logError("Component " + pName + " has no writable property " + property);
      return;
    }
    Method setter = descriptor.getWriteMethod();
    Object value;
    if (linked) {
      int dot = pValue.lastIndexOf('.');
      Object source = resolveName(pValue.substring(0, dot), pRequest);
      PropertyDescriptor sourceProperty = findProperty(source, pValue.substring(dot + 1));
      value = sourceProperty.getReadMethod().invoke(source);
    } else {
      value = convert(pValue, setter.getParameterTypes()[0], pRequest);
    }
    setter.invoke(pComponent, value);
  }

  private PropertyDescriptor findProperty(Object pBean, String pProperty) throws Exception {
    for (PropertyDescriptor pd : Introspector.getBeanInfo(pBean.getClass()).getPropertyDescriptors()) {
      if (pd.getName().equals(pProperty))
        return pd;
    }
    throw new IllegalArgumentException(pBean.getClass().getName() + " has no property " + pProperty);
  }

  /** Turns the text of a properties file into a value of the setter's type. */
  public Object convert(String pValue, Class<?> pType, DynamoHttpServletRequest pRequest) {
    if (pType == String.class)
      return pValue;
    if (pType == int.class || pType == Integer.class)
      return pValue.isEmpty() && pType == Integer.class ? null : Integer.valueOf(pValue);
    if (pType == long.class || pType == Long.class)
      return pValue.isEmpty() && pType == Long.class ? null : Long.valueOf(pValue);
    if (pType == boolean.class || pType == Boolean.class)
      return Boolean.valueOf(pValue);
    if (pType == double.class || pType == Double.class)
      return Double.valueOf(pValue);
    if (pType == float.class || pType == Float.class)
      return Float.valueOf(pValue);
    if (pType == short.class || pType == Short.class)
      return Short.valueOf(pValue);
    if (pType == char.class || pType == Character.class)
      return pValue.charAt(0);
    if (pType.isArray()) {
      List<String> items = splitList(pValue);
      Object array = Array.newInstance(pType.getComponentType(), items.size());
      for (int i = 0; i < items.size(); i++)
        Array.set(array, i, convert(items.get(i), pType.getComponentType(), pRequest));
      return array;
    }
    if (Properties.class.isAssignableFrom(pType)) {
      Properties properties = new Properties();
      properties.putAll(splitMap(pValue));
      return properties;
    }
    if (Map.class.isAssignableFrom(pType))
      return splitMap(pValue);
    if (Set.class.isAssignableFrom(pType))
      return new HashSet<String>(splitList(pValue));
    if (pType == List.class || pType == Collection.class)
      return splitList(pValue);
    if (pType == File.class)
      return new File(pValue);
    if (pType == Locale.class)
      return new Locale(pValue);
    if (pType == Class.class) {
      try {
        return Class.forName(pValue);
      } catch (ClassNotFoundException e) {
        throw new IllegalArgumentException(e);
      }
    }
    if (pType == XMLFile.class)
      return new XMLFile(pValue, mConfigPath);
    if (pType.isEnum())
      return pValue.isEmpty() ? null : enumConstant(pType, pValue.trim());
    PropertyEditor editor = PropertyEditorManager.findEditor(pType);
    if (editor != null) {
      editor.setAsText(pValue);
      return editor.getValue();
    }
    // A name without a leading slash is made absolute by normalize in this stub, so it names a
    // component under the root; the framework resolves such a relative name against the folder of
    // the component being configured.
    return pValue.isEmpty() ? null : resolveName(pValue, pRequest);
  }

  /** The constant of the enum type named by pName. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object enumConstant(Class<?> pType, String pName) {
    return Enum.valueOf((Class) pType, pName);
  }

  /** The configuration of the component, the properties files of all configuration folders merged. */
  public Properties readConfiguration(String pName) {
    Properties config = null;
    for (File folder : mConfigPath) {
      File file = new File(folder, pName.substring(1) + ".properties");
      if (!file.isFile())
        continue;
      if (config == null)
        config = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        mLoader.load(config, in);
      } catch (IOException e) {
        if (isLoggingError())
          logError("Can't read " + file, e);
      }
    }
    return config;
  }

  public List<File> getConfigPath() {
    return mConfigPath;
  }

  private static String normalize(String pName) {
    String name = pName.trim();
    if (!name.startsWith("/"))
      name = "/" + name;
    while (name.length() > 1 && name.endsWith("/"))
      name = name.substring(0, name.length() - 1);
    return name;
  }

  static List<String> splitList(String pValue) {
    List<String> items = new ArrayList<String>();
    for (String item : Arrays.asList(pValue.split(","))) {
      if (!item.trim().isEmpty())
        items.add(item.trim());
    }
    return items;
  }

  static Map<String, String> splitMap(String pValue) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    for (String entry : splitList(pValue)) {
      int eq = entry.indexOf('=');
      if (eq < 0)
        map.put(entry, null);
      else
        map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
    }
    return map;
  }
}
