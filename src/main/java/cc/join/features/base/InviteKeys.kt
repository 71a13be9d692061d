/*
 * Empty class whose empty companion can receive InviteKeys extension members.
 */
package cc.join.features.base

public class InviteKeys {
  public companion object
}
