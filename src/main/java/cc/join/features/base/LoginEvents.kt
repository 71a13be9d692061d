/*
 * Empty class; its bare companion object allows LoginEvents.Companion extension members.
 */
package cc.join.features.base

public class LoginEvents {
  public companion object
}
