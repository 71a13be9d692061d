/*
 * Empty class whose empty companion can receive InviteValues extension members.
 */
package cc.join.features.base

public class InviteValues {
  public companion object
}
