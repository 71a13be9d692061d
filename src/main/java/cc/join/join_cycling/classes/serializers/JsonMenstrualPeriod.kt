/*
 * Raw start and end date strings, turned into LocalDate values by toMenstrualPeriod.
 */
package cc.join.join_cycling.classes.serializers

import com.google.gson.annotations.SerializedName

internal class JsonMenstrualPeriod(
    @SerializedName("startDate") val startDate: String?,
    @SerializedName("endDate") val endDate: String?
)
