/*
 * Declares one suspending operation that clears persisted data.
 */
package cc.join.workoutplayer.compose.summary

interface PersistedDataClearer {

    suspend fun clear()
}
