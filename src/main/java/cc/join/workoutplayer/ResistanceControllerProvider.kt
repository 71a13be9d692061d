package cc.join.workoutplayer

import cc.join.connections.data.ResistanceController
import kotlinx.coroutines.CoroutineScope

/**
 * Provides a [ResistanceController] for the given [CoroutineScope].
 */
public interface ResistanceControllerProvider {
    /**
     * Called once per session start; the returned controller may launch work in [scope].
     */
    public fun createController(scope: CoroutineScope): ResistanceController
}
