/*
 * Gson-mapped smart-training status holding a goal flag, current level and default-goal flag, each
 * defaulting to null.
 */
package cc.join.join_cycling.classes.models.smartTraining

import com.google.gson.annotations.SerializedName

class SmartTrainingStatus constructor(
    @SerializedName(value = "hasGoal") val hasGoal: Boolean? = null,
    @SerializedName(value = "currentLevel") val currentLevel: Double? = null,
    @SerializedName(value = "isOnDefaultGoal") val isOnDefaultGoal: Boolean? = null,
)
