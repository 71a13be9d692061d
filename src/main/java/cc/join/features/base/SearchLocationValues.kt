/*
 * Empty class; its bare companion object allows SearchLocationValues.Companion extension members.
 */
package cc.join.features.base

public class SearchLocationValues {
  public companion object
}
