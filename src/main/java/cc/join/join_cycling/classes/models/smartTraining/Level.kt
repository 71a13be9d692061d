/*
 * Holds a level read by Gson, mapping the JSON keys initialF and currentF onto initial and
 * current, plus an integer accuracy.
 */
package cc.join.join_cycling.classes.models.smartTraining

import com.google.gson.annotations.SerializedName

class Level(
    @SerializedName("initialF")
    var initial: Float? = null,
    @SerializedName("currentF")
    var current: Float? = null,
    @SerializedName("accuracy")
    var accuracy: Int? = null
)
