/*
 * Stand-in for the host framework's JNDI binding of Nucleus: the factory of the "dynamo" URL
 * context, found by JNDI through the java.naming.factory.url.pkgs entry that Nucleus sets.
 */
package atg.nucleus.jndi.dynamo;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

public class dynamoURLContextFactory implements ObjectFactory {
  public Object getObjectInstance(Object pObject, Name pName, Context pNameContext, Hashtable<?, ?> pEnvironment)
      throws Exception {
    DynamoURLContext context = new DynamoURLContext(pEnvironment);
    if (pObject instanceof String)
      return context.lookup((String) pObject);
    return context;
  }
}
