/*
 * Names the parameter keys sent with article events; key returns each constructor string
 * unchanged.
 */
package cc.join.analytics

enum class ArticleKeys(private val keyName: String) : AnalyticsKey {
    ArticleId("articleId"),
    From("from"),
    ViewedAt("viewedAt"),
    TimeOnPageSec("timeOnPageSec"),
    ;

    override val key: String
        get() = keyName
}
