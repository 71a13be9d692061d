/*
 * Pairs two ResultsChange values read by Gson; the JSON key thresholdHrChange fills hrChange.
 */
package cc.join.join_cycling.classes.models.smartTraining

import com.google.gson.annotations.SerializedName

class PerformanceResults(
    @SerializedName("ftpChange")
    var ftpChange: ResultsChange? = null,
    @SerializedName("thresholdHrChange")
    var hrChange: ResultsChange? = null
)
