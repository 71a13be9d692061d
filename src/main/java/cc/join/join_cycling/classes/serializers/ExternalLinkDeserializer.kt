/*
 * Builds an ExternalLink by first parsing the element into JsonExternalLink with a Gson from
 * GsonHelper, then copying its fields.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ExternalLink
import cc.join.join_cycling.classes.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ExternalLinkDeserializer : JsonDeserializer<ExternalLink> {
    override fun deserialize(
        element: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): ExternalLink {
        // A new Gson is built on each call, and the passed context is not used.
        val jsonExternalLink =
            GsonHelper.buildDeserializerGson().fromJson(element, JsonExternalLink::class.java) as JsonExternalLink
        // Only title and url are carried over into the ExternalLink.
        return ExternalLink(
            jsonExternalLink.title,
            jsonExternalLink.url,
        )
    }
}
