/*
 * Contract for a suspending call that records a session's start time.
 */
package cc.join.sessionmanager

interface SessionStartTimeRecorder {
    suspend fun recordStartTime()
}
