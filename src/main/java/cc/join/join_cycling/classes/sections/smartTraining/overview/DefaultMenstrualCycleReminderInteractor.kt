/*
 * Decides whether to show the menstrual-cycle tracking reminder and remembers when it was
 * dismissed. Eligibility combines the caller's flags, a stored flag, a remote config switch and
 * the profile's gender. cancelReminder sets that stored flag, so every later check returns false.
 * enableMenstrualTracking patches the backend feature settings.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

import android.content.SharedPreferences
import cc.join.Gender
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.FeatureSettingService
import cc.join.features.smarttraining.overview.MenstrualCycleReminderInteractor
import cc.join.join_cycling.classes.helpers.FirebaseRemoteConfigHelper
import cc.join.join_cycling.classes.helpers.RemoteConfigHelper

class DefaultMenstrualCycleReminderInteractor(
    private val preferences: SharedPreferences,
    private val athleticProfileService: AthleticProfileService,
    private val featureSettingService: FeatureSettingService,
    private val remoteConfigHelper: RemoteConfigHelper = FirebaseRemoteConfigHelper(),
) : MenstrualCycleReminderInteractor {
    /**
     * Stored in SharedPreferences under a fixed key and read as false until first written; the
     * setter's apply writes in the background.
     */
    private var wasReminderShown: Boolean
        get() =
            preferences.getBoolean("wasMenstrualCycleReminderShownInThePast", false)
        set(value) =
            preferences.edit()
                .putBoolean("wasMenstrualCycleReminderShownInThePast", value)
                .apply()

    override suspend fun isEligibleForReminder(
        isFeatureEnabled: Boolean,
        isWorkoutOngoing: Boolean,
    ): Boolean {
        // The cheap local checks run first, so the profile is only fetched when the feature is
        // enabled, no workout is running, the reminder was never dismissed and remote config
        // allows it.
        if (!isFeatureEnabled || isWorkoutOngoing || wasReminderShown || !remoteConfigHelper.isMenstruationEnabled()) {
            return false
        }

        val response = athleticProfileService.getAthleticProfile()
        // A failed profile response yields null from getOrNull, which is never FEMALE, so errors
        // give false instead of throwing.
        return response.map { it.gender }.getOrNull() == Gender.FEMALE
    }

    override suspend fun enableMenstrualTracking() =
        featureSettingService.updateFeatureSettings(
            FeatureSettingService.PatchMenstrualTracking(isMenstrualTrackingEnabled = true)
        )

    override fun cancelReminder() {
        wasReminderShown = true
    }
}
