/*
 * Holds the raw JSON form of a menstrual cycle, which MenstrualCycleDeserializer maps onto enums
 * and parsed dates.
 */
package cc.join.join_cycling.classes.serializers

import com.google.gson.annotations.SerializedName

internal class JsonMenstrualCycle(
    @SerializedName("discomfort") val discomfort: String?,
    @SerializedName("flow") val flow: String?,
    @SerializedName("currentPeriod") val currentPeriod: JsonMenstrualPeriod?
)
