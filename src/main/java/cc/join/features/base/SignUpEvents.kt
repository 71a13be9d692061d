/*
 * Empty class whose empty companion can receive SignUpEvents extension members.
 */
package cc.join.features.base

public class SignUpEvents {
  public companion object
}
