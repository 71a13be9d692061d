package cc.join.sessionmanager

interface OngoingWorkoutRecorder {
    /**
     * Times are raw Long values, so the caller and the implementation must agree on the unit.
     */
    suspend fun record(
        elapsed: Long,
        intervalElapsed: Long,
        intervalIndex: Int
    )
}
