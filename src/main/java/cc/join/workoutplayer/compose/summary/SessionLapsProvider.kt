package cc.join.workoutplayer.compose.summary

import kotlin.time.Duration

interface SessionLapsProvider {
    /**
     * The start offset of every lap.
     */
    suspend fun lapsStartOffsets(): List<Duration>
}
