package atg.searchadmin.nucleus;

import atg.nucleus.Nucleus;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Wraps lookups for Nucleus components and JNDI objects in a local method
 */
public class NucleusComponents {
  public static final String CLASS_VERSION = "$Id: //application/SearchAdmin/version/10.2/common/src/java/atg/searchadmin/nucleus/NucleusComponents.java#2 $$Change: 768601 $";

  protected static boolean kDebug = false;

  /**
   * Looks up the given name in the JNDI InitialContext. Same as <code>lookup(pURL, false)</code>.
   *
   * @param pURL a <code>String</code> value
   * @exception NamingException if an error occurs
   * @return an <code>Object</code> value
   */
  public static Object lookup(String pURL) throws NamingException {
    return lookup(pURL, false);
  }

  /**
   * Looks up the given name. If pIsGlobal is true and the name starts with the "dynamo:" URI
   * scheme, the component is resolved in the global Nucleus instead of the JNDI InitialContext.
   * Otherwise the name is looked up in the JNDI InitialContext.
   *
   * @param pURL a <code>String</code> value
   * @param pIsGlobal a <code>boolean</code> value - Pass in true to resolve "dynamo:" names in the
   *     global Nucleus, false to always use the JNDI InitialContext.
   * @exception NamingException if an error occurs or a Nucleus component can't be resolved
   * @return an <code>Object</code> value
   */
  public static Object lookup(String pURL, boolean pIsGlobal) throws NamingException {
    Object returnObject = null;

    try {
      // Short-circuit: with pIsGlobal false, pURL is never tested for the prefix and goes straight
      // to the JNDI lookup, even when it starts with "dynamo:".
      if (pIsGlobal && pURL.startsWith("dynamo:")) {
        // Strips only the scheme, e.g. "dynamo:/a/B" resolves "/a/B" in the global Nucleus.
        String strComponent = pURL.substring("dynamo:".length());
        returnObject = Nucleus.getGlobalNucleus().resolveName(strComponent);

        // An unresolved component becomes a NamingException carrying the component name, so both
        // lookup paths fail with the same exception type.
        if (returnObject == null) {
          throw new NamingException(strComponent);
        }
      } else {
        returnObject = getInitialContext().lookup(pURL);
      }

      return returnObject;
    } catch (NamingException e) {
      throw e;
    }
  }

  /**
   * One context shared by all callers, read and written only inside the synchronized getter.
   */
  private static InitialContext sInitialContext = null;

  /**
   * Lazily creates the shared JNDI InitialContext; returns null if it can't be created.
   */
  private static synchronized InitialContext getInitialContext() {
    // If creation fails, the field stays null and the next call tries again.
    if (sInitialContext == null) {
      try {
        sInitialContext = new InitialContext();
      } catch (NamingException e) {
        Nucleus.getGlobalNucleus().log(e, "Can't create InitialContext");
      }
    }

    return sInitialContext;
  }
}
