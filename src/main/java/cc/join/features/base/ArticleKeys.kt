/*
 * Empty class; its bare companion object allows ArticleKeys.Companion extension members.
 */
package cc.join.features.base

public class ArticleKeys {
  public companion object
}
