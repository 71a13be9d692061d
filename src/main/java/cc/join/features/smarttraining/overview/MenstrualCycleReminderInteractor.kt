package cc.join.features.smarttraining.overview

import cc.join.backend.ApiResponse

/**
 * Decides whether the menstrual cycle reminder shows on the overview.
 */
interface MenstrualCycleReminderInteractor {
    suspend fun isEligibleForReminder(isFeatureEnabled: Boolean, isWorkoutOngoing: Boolean): Boolean

    /** Turns menstrual tracking on for the user. */
    suspend fun enableMenstrualTracking(): ApiResponse<*>
    fun cancelReminder()
}
