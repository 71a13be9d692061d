/*
 * Describes one piece of an article, either HTML text or an image URL, as Gson reads it.
 */
package cc.join.join_cycling.classes.models.articles

import com.google.gson.annotations.SerializedName

data class ArticleBlock(
    @SerializedName("type") var type: Type? = null,
    @SerializedName("html") var html: String? = null,
    @SerializedName("imageUrl") var imageURLString: String? = null
) {

    enum class Type(val serverKey: String) {
        PARAGRAPH("paragraph"),
        IMAGE("image")
    }

    /**
     * Only type is checked, so a typed block with no html or image URL still counts as valid.
     */
    val isValid: Boolean get() = type != null
}
