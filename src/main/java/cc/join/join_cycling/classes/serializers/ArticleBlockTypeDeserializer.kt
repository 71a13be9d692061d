/*
 * Gson deserializer that turns a server string into an ArticleBlock.Type by finding the constant
 * whose serverKey equals it. An unknown string becomes PARAGRAPH, and an element that cannot be
 * read as a string becomes null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.articles.ArticleBlock

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ArticleBlockTypeDeserializer : JsonDeserializer<ArticleBlock.Type?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): ArticleBlock.Type? {
        var key: String? = null
        try {
            // Any exception from reading the element as a string is swallowed, leaving key null so
            // the method returns null.
            key = json?.asString
        } catch (ignored: Exception) {
        }
        if (key != null) {
            var type: ArticleBlock.Type? = null
            for (c in ArticleBlock.Type.values()) {
                if (c.serverKey == key) {
                    type = c
                    break
                }
            }
            // A readable key that matches no serverKey maps to PARAGRAPH rather than null.
            if (type == null) {
                type = ArticleBlock.Type.PARAGRAPH
            }
            return type
        }

        return null
    }
}
