/*
 * Empty class; its bare companion object allows RidesValues.Companion extension members.
 */
package cc.join.features.base

public class RidesValues {
  public companion object
}
