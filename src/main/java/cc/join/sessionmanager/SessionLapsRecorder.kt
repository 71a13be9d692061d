package cc.join.sessionmanager

import kotlin.time.Duration

interface SessionLapsRecorder {
    /**
     * The lap is the workout offset at which it starts.
     */
    suspend fun recordLap(lap: Duration)
}
