/*
 * Defines the article screen's single event, sent when the page closes.
 */
package cc.join.analytics

enum class ArticleEvents(override val eventName: String) : AnalyticsEvent {
    CloseArticle("JOIN_ARTICLE_PAGECLOSED"),
}
