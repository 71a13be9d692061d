package cc.join.workoutplayer.compose.summary

interface StravaStatusProvider {
    enum class StravaStatusResult {
        NetworkError,
        NotConnected,
        NoWritePermission,
        SetupComplete
    }

    /**
     * Whether activities can go to Strava, or what is missing for it.
     */
    suspend fun fetchStatus(): StravaStatusResult
}
