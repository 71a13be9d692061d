/*
 * Empty class; its bare companion object allows SearchLocationKeys.Companion extension members.
 */
package cc.join.features.base

public class SearchLocationKeys {
  public companion object
}
