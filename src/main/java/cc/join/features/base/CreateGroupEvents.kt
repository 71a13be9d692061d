/*
 * Empty class whose empty companion can receive CreateGroupEvents extension members.
 */
package cc.join.features.base

public class CreateGroupEvents {
  public companion object
}
