package cc.join.join_cycling.classes.serializers

import com.google.gson.annotations.SerializedName

/**
 * The raw JSON shape of an external link; Gson can still leave these fields null when the keys are
 * absent.
 */
internal class JsonExternalLink(
    @SerializedName("title") val title: String,
    @SerializedName("url") val url: String
)
