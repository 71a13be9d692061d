package cc.join.sessionmanager

interface SessionLapsRecorder {
    /**
     * The lap index is a Long, unlike the Int interval index.
     */
    suspend fun recordLap(index: Long)
}
