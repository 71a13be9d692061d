package cc.join.workoutplayer.compose.summary

interface StravaStatusProvider {
    enum class StravaStatusResult {
        NetworkError,
        NotConnected,
        NoWritePermission,
        SetupComplete
    }

    /**
     * The result is typed Any, so callers must check its type.
     */
    suspend fun fetchStatus(): Any
}
