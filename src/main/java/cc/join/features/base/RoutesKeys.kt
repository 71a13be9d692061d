/*
 * Empty class whose empty companion can receive RoutesKeys extension members.
 */
package cc.join.features.base

public class RoutesKeys {
  public companion object
}
