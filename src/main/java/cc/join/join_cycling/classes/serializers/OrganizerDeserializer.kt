/*
 * Reads an Organizer in two steps. A separate Gson from GsonHelper first decodes the element into
 * the JsonOrganizer shape. Its name and headerImageUrl are then passed to the Organizer
 * constructor.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Organizer
import cc.join.join_cycling.classes.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class OrganizerDeserializer : JsonDeserializer<Organizer> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Organizer? {
        // A new Gson is built on every call, and the passed context is not used for the nested
        // decode.
        val gson = GsonHelper.buildDeserializerGson()
        val jsonOrganizer = gson.fromJson(json, JsonOrganizer::class.java)
        return Organizer(jsonOrganizer.name, jsonOrganizer.headerImageUrl)
    }
}
