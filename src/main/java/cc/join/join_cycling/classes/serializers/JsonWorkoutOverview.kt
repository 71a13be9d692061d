/*
 * Gson target for a workout overview, filled by reflection from the JSON keys named in each
 * SerializedName.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.ExternalLink
import com.google.gson.annotations.SerializedName

internal class JsonWorkoutOverview(
    @SerializedName("workoutId") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("duration") val duration: Int,
    @SerializedName("intensity") val intensity: Int,
    @SerializedName("stress") val stress: Int,
    @SerializedName("selectionType") val selectionType: String?,
    @SerializedName("sportType") val sportType: String?,
    @SerializedName("badgeUrl") val badgeUrl: String?,
    @SerializedName("externalLink") val externalLink: ExternalLink?
)
