package cc.join.join_cycling.classes.models.smartTraining

import cc.join.join_cycling.classes.enums.Phase
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class SmartTrainingPhasesOverview constructor(
    @SerializedName(value = "startDate") private val startDate: String? = null,
    @SerializedName(value = "endDate") private val endDate: String? = null,
    @SerializedName(value = "phases") val phases: ArrayList<PhaseOverview>?,
    @SerializedName(value = "startLevel") val startLevel: Float?,
) {
    /**
     * Builds a distinct list of the training hours of all non-injury phases
     */
    fun getDistinctPhaseIds(): List<Int?> {
        // Hours keep the order of [phases], and only the first occurrence of each value is added.
        val filteredPhases = mutableListOf<Int?>()
        phases?.let {
            // skip injury phases and values that are already in the list
            repeat(it.size) { i ->
                if (it[i].phase != Phase.INJURY && filteredPhases.contains(it[i].getTrainingHours() ?: 0).not()) {
                    // A null trainingHours is stored as 0.
                    filteredPhases.add(it[i].getTrainingHours() ?: 0)
                }
            }

        } ?: run {
            // Null [phases] gives an empty list, never null.
            return arrayListOf()
        }
        return filteredPhases.toList()
    }
}
