/*
 * Empty class; its bare companion object allows SearchLocationEvents.Companion extension members.
 */
package cc.join.features.base

public class SearchLocationEvents {
  public companion object
}
