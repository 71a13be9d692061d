/*
 * Empty class whose empty companion can receive DeepLinkEvents extension members.
 */
package cc.join.features.base

public class DeepLinkEvents {
  public companion object
}
