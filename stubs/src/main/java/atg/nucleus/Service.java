/*
 * Stand-in for the host framework's interface of a component: a type that a component's own
 * interface extends (as QueryRuleService does) to say that its implementations are components.
 * Nothing is called through it.
 */
package atg.nucleus;

public interface Service {
}
