/*
 * Builds an OrganizedRide in two steps: a Gson built by GsonHelper reads the raw
 * JsonOrganizedRide, then its fields are copied across.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.OrganizedRide
import cc.join.join_cycling.classes.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class OrganizedRideDeserializer : JsonDeserializer<OrganizedRide> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): OrganizedRide {
        val organizedRide = GsonHelper.buildDeserializerGson().fromJson(
            json, JsonOrganizedRide::class.java
        )

        return OrganizedRide(
            type = organizedRide.type,
            durationSeconds = organizedRide.durationSeconds.toDuration(DurationUnit.SECONDS),
            badgeUrl = organizedRide.badgeUrl,
            brandColor = organizedRide.brandColor,
            externalLink = organizedRide.externalLink
        )
    }
}
