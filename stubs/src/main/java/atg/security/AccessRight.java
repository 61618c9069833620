/*
 * Stand-in for the host framework's access rights: a right that a user holds.
 */
package atg.security;

public interface AccessRight {
  String getName();
}
