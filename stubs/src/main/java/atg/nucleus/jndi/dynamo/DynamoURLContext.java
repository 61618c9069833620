/*
 * Stand-in for the host framework's JNDI binding of Nucleus: "dynamo:/path" names the component
 * at that path, resolved through the current request when there is one, so that session and
 * request components answer too. Only lookups are served.
 */
package atg.nucleus.jndi.dynamo;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

public class DynamoURLContext implements Context {
  private static final String SCHEME = "dynamo:";

  private final Hashtable<Object, Object> mEnvironment = new Hashtable<Object, Object>();

  public DynamoURLContext(Hashtable<?, ?> pEnvironment) {
    if (pEnvironment != null)
      mEnvironment.putAll(pEnvironment);
  }

  public Object lookup(String pName) throws NamingException {
    String path = pName.startsWith(SCHEME) ? pName.substring(SCHEME.length()) : pName;
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    Nucleus nucleus = Nucleus.getGlobalNucleus();
    Object component = request != null ? request.resolveName(path)
        : nucleus != null ? nucleus.resolveName(path) : null;
    if (component == null)
      throw new NameNotFoundException(pName);
    return component;
  }

  public Object lookup(Name pName) throws NamingException {
    return lookup(pName.toString());
  }

  public void bind(Name pName, Object pObject) throws NamingException { throw unsupported(); }
  public void bind(String pName, Object pObject) throws NamingException { throw unsupported(); }
  public void rebind(Name pName, Object pObject) throws NamingException { throw unsupported(); }
  public void rebind(String pName, Object pObject) throws NamingException { throw unsupported(); }
  public void unbind(Name pName) throws NamingException { throw unsupported(); }
  public void unbind(String pName) throws NamingException { throw unsupported(); }
  public void rename(Name pOld, Name pNew) throws NamingException { throw unsupported(); }
  public void rename(String pOld, String pNew) throws NamingException { throw unsupported(); }
  public NamingEnumeration<NameClassPair> list(Name pName) throws NamingException { throw unsupported(); }
  public NamingEnumeration<NameClassPair> list(String pName) throws NamingException { throw unsupported(); }
  public NamingEnumeration<Binding> listBindings(Name pName) throws NamingException { throw unsupported(); }
  public NamingEnumeration<Binding> listBindings(String pName) throws NamingException { throw unsupported(); }
  public void destroySubcontext(Name pName) throws NamingException { throw unsupported(); }
  public void destroySubcontext(String pName) throws NamingException { throw unsupported(); }
  public Context createSubcontext(Name pName) throws NamingException { throw unsupported(); }
  public Context createSubcontext(String pName) throws NamingException { throw unsupported(); }
  public Object lookupLink(Name pName) throws NamingException { return lookup(pName); }
  public Object lookupLink(String pName) throws NamingException { return lookup(pName); }
  public NameParser getNameParser(Name pName) throws NamingException { return getNameParser(""); }
  public NameParser getNameParser(String pName) throws NamingException { return name -> new CompositeName(name); }
  public Name composeName(Name pName, Name pPrefix) throws NamingException { return ((Name) pPrefix.clone()).addAll(pName); }
  public String composeName(String pName, String pPrefix) throws NamingException { return pPrefix + pName; }
  public Object addToEnvironment(String pName, Object pValue) { return mEnvironment.put(pName, pValue); }
  public Object removeFromEnvironment(String pName) { return mEnvironment.remove(pName); }
  public Hashtable<?, ?> getEnvironment() { return new Hashtable<Object, Object>(mEnvironment); }
  public void close() { }
  public String getNameInNamespace() { return SCHEME; }

  private static NamingException unsupported() {
    return new OperationNotSupportedException("The dynamo context only looks components up");
  }
}
