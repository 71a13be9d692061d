/*
 * Declares the suspend calls that save and load heart rate settings, each wrapping its outcome in
 * an ApiResponse.
 */
package cc.join.features.settings.heartrate

import cc.join.backend.ApiResponse

interface HeartRateSettingsInteractor {
    suspend fun saveSettings(settings: HeartRateSettings): ApiResponse<Unit>

    suspend fun loadSettings(): ApiResponse<HeartRateSettings>
}
