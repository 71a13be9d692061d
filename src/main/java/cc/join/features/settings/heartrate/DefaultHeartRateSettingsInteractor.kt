/*
 * Links heart-rate settings to the athletic profile service. Loading fetches the whole profile and
 * keeps only its three heart-rate values. Saving sends those same three values back as a patch
 * request.
 */
package cc.join.features.settings.heartrate

import cc.join.backend.ApiResponse
import cc.join.backend.services.AthleticProfileService

internal class DefaultHeartRateSettingsInteractor(
    private val athleticProfileService: AthleticProfileService,
) : HeartRateSettingsInteractor {

    override suspend fun loadSettings(): ApiResponse<HeartRateSettings> {
        // The profile names two of the fields differently (restHeartRate, maxHeartRate), so each
        // one is mapped by hand.
        return athleticProfileService.getAthleticProfile()
            .map { athleticProfile ->
                HeartRateSettings(
                    thresholdHeartRate = athleticProfile.thresholdHeartRate,
                    restingHeartRate = athleticProfile.restHeartRate,
                    maximumHeartRate = athleticProfile.maxHeartRate,
                )
            }
    }

    override suspend fun saveSettings(settings: HeartRateSettings): ApiResponse<Unit> {
        val request = AthleticProfileService.PatchHeartRate(
            thresholdHeartRate = settings.thresholdHeartRate,
            restingHeartRate = settings.restingHeartRate,
            maximumHeartRate = settings.maximumHeartRate,
        )

        // The empty lambda drops the patch result, leaving Unit as the payload.
        return athleticProfileService.patchHeartRate(request).map { }
    }
}
