package cc.join.features.smarttraining.overview

/**
 * Decides whether the menstrual cycle reminder shows on the overview.
 */
interface MenstrualCycleReminderInteractor {
    suspend fun shouldRemind(hasTrainingSummary: Boolean, hasMenstrualCycle: Boolean): Boolean
    suspend fun getNextReminder(): MenstrualCycleReminder?
    fun cancelReminder()
}
