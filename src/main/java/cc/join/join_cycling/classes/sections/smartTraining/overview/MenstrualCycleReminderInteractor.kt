/*
 * Declares suspend calls that read and schedule the menstrual cycle reminder prompt state, and a
 * cancel call.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

interface MenstrualCycleReminderInteractor {
    suspend fun fetchReminderState(): ReminderPromptState
    suspend fun scheduleReminder(enabled: Boolean, explicitlyEnabled: Boolean): ReminderPromptState
    fun cancelReminder()
}
