/*
 * Empty class whose empty companion can receive RoutesValues extension members.
 */
package cc.join.features.base

public class RoutesValues {
  public companion object
}
