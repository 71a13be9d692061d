/*
 * Empty class whose empty companion can receive DeepLinkKeys extension members.
 */
package cc.join.features.base

public class DeepLinkKeys {
  public companion object
}
