package cc.join.workoutplayer.compose.summary

import java.time.Instant
import java.time.LocalDateTime

interface SessionStartDateTimeProvider {
    /**
     * The session's start as (instant, local wall-clock time).
     */
    suspend fun fetchStartDateTime(): Pair<Instant, LocalDateTime>
}
