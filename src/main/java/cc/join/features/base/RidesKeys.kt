/*
 * Empty class; its bare companion object allows RidesKeys.Companion extension members.
 */
package cc.join.features.base

public class RidesKeys {
  public companion object
}
