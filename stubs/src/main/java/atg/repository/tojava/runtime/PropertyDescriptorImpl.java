/*
 * Stand-in for the host framework's repository beans: the descriptor of a property of a bean
 * interface, with its named attributes.
 */
package atg.repository.tojava.runtime;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class PropertyDescriptorImpl extends PropertyDescriptor {
  public PropertyDescriptorImpl(String pName, Class<?> pBeanClass, String pCategory, String pDisplayName,
      String pDescription, String pShortDescription, Class<?> pPropertyEditorClass, boolean pExpert,
      boolean pHidden, boolean pPreferred, String pTypeName, boolean pBound, boolean pConstrained,
      Object[] pAttributes) throws IntrospectionException {
    super(pName, pBeanClass);
    if (pDisplayName != null)
      setDisplayName(pDisplayName);
    if (pShortDescription != null)
      setShortDescription(pShortDescription);
    if (pPropertyEditorClass != null)
      setPropertyEditorClass(pPropertyEditorClass);
    setExpert(pExpert);
    setHidden(pHidden);
    setPreferred(pPreferred);
    setBound(pBound);
    setConstrained(pConstrained);
    for (int i = 0; pAttributes != null && i + 1 < pAttributes.length; i += 2)
      setValue((String) pAttributes[i], pAttributes[i + 1]);
  }
}
