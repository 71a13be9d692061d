/*
 * Mirrors an organized ride's JSON for Gson; OrganizedRideDeserializer reads this first, then
 * turns durationSeconds, a whole number of seconds, into a Duration.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ExternalLink
import cc.join.OrganizedRideType
import com.google.gson.annotations.SerializedName

internal class JsonOrganizedRide(
    @SerializedName("type") val type: OrganizedRideType,
    @SerializedName("durationSeconds") val durationSeconds: Int,
    @SerializedName("badgeUrl") val badgeUrl: String?,
    @SerializedName("brandColor") val brandColor: String,
    @SerializedName("externalLink") val externalLink: ExternalLink?
)
