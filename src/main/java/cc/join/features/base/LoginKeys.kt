/*
 * Empty class; its bare companion object allows LoginKeys.Companion extension members.
 */
package cc.join.features.base

public class LoginKeys {
  public companion object
}
