/*
 * Empty class; its bare companion object allows ArticleEvents.Companion extension members.
 */
package cc.join.features.base

public class ArticleEvents {
  public companion object
}
