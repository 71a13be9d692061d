/*
 * Gson target for an organizer's JSON, holding a name and a header image URL.
 */
package cc.join.join_cycling.classes.serializers

import com.google.gson.annotations.SerializedName

internal class JsonOrganizer(
    @SerializedName("name") val name: String,
    @SerializedName("headerImageUrl") val headerImageUrl: String
)
