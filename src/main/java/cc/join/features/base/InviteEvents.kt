/*
 * Empty class whose empty companion can receive InviteEvents extension members.
 */
package cc.join.features.base

public class InviteEvents {
  public companion object
}
