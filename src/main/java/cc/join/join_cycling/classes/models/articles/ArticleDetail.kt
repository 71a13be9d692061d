/*
 * Holds a full article: id, title, publish time, highlighted image and an ordered list of blocks,
 * each an image URL or an HTML paragraph.
 */
package cc.join.join_cycling.classes.models.articles

import cc.join.ArticleId
import java.time.ZonedDateTime

data class ArticleDetail (
    val id: ArticleId,
    val title: String,
    val publishZonedDateTime: ZonedDateTime,
    val highlightedImageUrl: String,
    var blocks: List<ArticleBlock>
){

    sealed class ArticleBlock {
        data class Image(val imageUrl: String) : ArticleBlock()
        data class Paragraph(val html: String) : ArticleBlock()
    }

}
