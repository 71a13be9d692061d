package cc.join.workoutplayer.compose.summary

interface SessionStartDateTimeProvider {
    /**
     * Suspends. The result is typed Any, so callers must cast it.
     */
    suspend fun fetchStartDateTime(): Any
}
