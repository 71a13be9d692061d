/*
 * Suspending hook for recording the end of a session.
 */
package cc.join.sessionmanager

interface SessionFinishRecorder {
    suspend fun finish()
}
