/*
 * Empty class whose empty companion can receive RoutesEvents extension members.
 */
package cc.join.features.base

public class RoutesEvents {
  public companion object
}
