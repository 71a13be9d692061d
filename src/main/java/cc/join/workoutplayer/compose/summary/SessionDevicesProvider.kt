package cc.join.workoutplayer.compose.summary

interface SessionDevicesProvider {
    /**
     * Suspends. The result is typed Any, so callers must cast it.
     */
    suspend fun fetchDevices(): Any
}
