/*
 * Gson serializer that writes an ArticleBlock.Type as its serverKey string, the form
 * ArticleBlockTypeDeserializer matches on.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.articles.ArticleBlock

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class ArticleBlockTypeSerializer: JsonSerializer<ArticleBlock.Type?> {
    override fun serialize(src: ArticleBlock.Type?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if(src != null) {
            return JsonPrimitive(src.serverKey)
        }
        // A null type yields a null element rather than a default key.
        return null
    }
}
