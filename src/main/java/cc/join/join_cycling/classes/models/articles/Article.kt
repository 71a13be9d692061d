/*
 * Holds one article as Gson reads it from JSON, with its ordered content blocks and teaser HTML.
 * The raw publish timestamp stays private and is turned into a Date each time it is read.
 */
package cc.join.join_cycling.classes.models.articles

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class Article(
    @SerializedName("articleId") var id: Int = - 1,
    @SerializedName("title") var title: String? = null,
    @SerializedName("highlightedImageUrl") var highlightedImageURLString: String? = null,
    @SerializedName("parts") var parts: ArrayList<ArticleBlock>? = arrayListOf(),
    @SerializedName("publishTimestamp") private var publishTimestamp: String? = null,
    @SerializedName("teaserHtml") var teaserHtml: String? = null
) {

    /**
     * An id of -1 is the default, so it marks an article whose JSON had no articleId.
     */
    val isValid: Boolean get() = id != -1

    val publishTimestampFormatted:Date get() {
        val publishTimestamp = this.publishTimestamp
        if (publishTimestamp != null) {
            // The quoted 'Z' and the UTC zone read 2020-01-02T10:00:00Z as 10:00 UTC. A missing
            // timestamp falls back to the current time.
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            df.timeZone = TimeZone.getTimeZone("UTC")
            return df.parse(publishTimestamp) ?: Date()
        }
        return Date()
    }
}
