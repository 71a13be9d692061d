/*
 * Serializer for ExternalLink whose serialize throws IllegalStateException on every call, so no
 * ExternalLink is written through it.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ExternalLink
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ExternalLinkSerializer : JsonSerializer<ExternalLink> {
    override fun serialize(
        link: ExternalLink?, typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement? {
        error("Not used")
    }
}
