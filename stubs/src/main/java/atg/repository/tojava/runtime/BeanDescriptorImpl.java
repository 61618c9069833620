/*
 * Stand-in for the host framework's repository beans: the descriptor of a bean interface, with
 * its named attributes.
 */
package atg.repository.tojava.runtime;

import java.beans.BeanDescriptor;

public class BeanDescriptorImpl extends BeanDescriptor {
  public BeanDescriptorImpl(Class<?> pBeanClass, Class<?> pCustomizerClass, String pName, String pDisplayName,
      String pShortDescription, String pCategory, boolean pExpert, boolean pHidden, boolean pPreferred,
      Object[] pAttributes) {
    super(pBeanClass, pCustomizerClass);
    if (pName != null)
      setName(pName);
    if (pDisplayName != null)
      setDisplayName(pDisplayName);
    if (pShortDescription != null)
      setShortDescription(pShortDescription);
    setExpert(pExpert);
    setHidden(pHidden);
    setPreferred(pPreferred);
    for (int i = 0; pAttributes != null && i + 1 < pAttributes.length; i += 2)
      setValue((String) pAttributes[i], pAttributes[i + 1]);
  }
}
