/*
 * Empty class; its bare companion object allows RidesEvents.Companion extension members.
 */
package cc.join.features.base

public class RidesEvents {
  public companion object
}
