package cc.join.workoutplayer.compose.summary

interface SessionSamplesProvider {
    /**
     * Suspends. The result is typed Any, so callers must cast it.
     */
    suspend fun fetchSamples(): Any
}
