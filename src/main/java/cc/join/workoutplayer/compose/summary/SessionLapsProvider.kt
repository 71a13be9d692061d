package cc.join.workoutplayer.compose.summary

interface SessionLapsProvider {
    /**
     * Suspends. The result is typed Any, so callers must cast it.
     */
    suspend fun fetchLaps(): Any
}
