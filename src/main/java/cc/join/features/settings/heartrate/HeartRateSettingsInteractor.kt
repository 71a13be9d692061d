package cc.join.features.settings.heartrate

interface HeartRateSettingsInteractor {
    suspend fun saveSettings(settings: HeartRateSettings)

    /**
     * May return null, so callers must handle an empty result.
     */
    suspend fun loadSettings(): HeartRateSettings?
}
