/*
 * Stand-in for the host framework's access rights: a right known by its name; two rights of the
 * same name are equal.
 */
package atg.security;

public class GenericAccessRight implements AccessRight {
  private final String mName;

  public GenericAccessRight(String pName) {
    mName = pName;
  }

  public String getName() {
    return mName;
  }

  @Override
  public boolean equals(Object pOther) {
    return pOther instanceof AccessRight && mName != null && mName.equals(((AccessRight) pOther).getName());
  }

  @Override
  public int hashCode() {
    return mName == null ? 0 : mName.hashCode();
  }

  @Override
  public String toString() {
    return mName;
  }
}
