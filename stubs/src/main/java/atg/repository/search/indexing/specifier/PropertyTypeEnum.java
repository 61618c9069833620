/*
 * Stand-in for the host framework's repository indexing: the types of an indexed property.
 */
package atg.repository.search.indexing.specifier;

public enum PropertyTypeEnum {
  STRING, INTEGER, FLOAT, DATE, BOOLEAN, ENUMERATED
}
