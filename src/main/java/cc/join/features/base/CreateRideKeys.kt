/*
 * Empty class; its bare companion object allows CreateRideKeys.Companion extension members.
 */
package cc.join.features.base

public class CreateRideKeys {
  public companion object
}
