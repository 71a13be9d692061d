/*
 * Empty class; its bare companion object allows CreateRideValues.Companion extension members.
 */
package cc.join.features.base

public class CreateRideValues {
  public companion object
}
