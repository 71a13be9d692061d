/*
 * Empty class; its bare companion object allows LoginValues.Companion extension members.
 */
package cc.join.features.base

public class LoginValues {
  public companion object
}
