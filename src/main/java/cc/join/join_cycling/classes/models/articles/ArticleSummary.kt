/*
 * Holds an article's id, title, image, publish time and Markdown teaser, without body blocks.
 */
package cc.join.join_cycling.classes.models.articles

import cc.join.ArticleId
import java.time.ZonedDateTime

data class ArticleSummary(
    val id: ArticleId,
    val title: String,
    val highlightedImageUrl: String,
    val publishTimestamp: ZonedDateTime,
    val teaserMarkdown: String
)
