/*
 * Stand-in for the host framework's interface of a component that can check its own
 * configuration on demand (Indexer implements it).
 */
package atg.nucleus;

public interface Validateable {
  /** Checks the component; throws when it is not fit to work. */
  void validateService() throws ValidationException;
}
