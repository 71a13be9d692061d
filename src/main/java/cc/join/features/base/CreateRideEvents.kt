/*
 * Empty class; its bare companion object allows CreateRideEvents.Companion extension members.
 */
package cc.join.features.base

public class CreateRideEvents {
  public companion object
}
