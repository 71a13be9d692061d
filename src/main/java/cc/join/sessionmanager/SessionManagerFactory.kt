/*
 * Creates a SessionManager for each new or restored session, each with its own
 * CoroutineScope-backed timer. Each manager is emitted on the managers flow and also stored as the
 * current one. With replay 1, a new collector immediately receives the latest manager.
 * clearCurrent drops only the stored reference; the flow still replays the last manager.
 */
package cc.join.sessionmanager

import cc.join.Workout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Manager for the 0-1 active workout sessions + exposure to the current one
 */
class SessionManagerFactory {
    private val managersSource = MutableSharedFlow<SessionManager>(replay = 1)
    val managers: Flow<SessionManager> = managersSource

    private var _currentManager: SessionManager? = null
    val currentManager
        get() = _currentManager

    fun clearCurrent() {
        _currentManager = null
    }

    fun startSession(workout: Workout): SessionManager {
        val scope = CoroutineScope(EmptyCoroutineContext)
        val mgr = SessionManager(
            initialWorkout = null,
            expandedIntervals = workout.expandWorkout(),
            timer = CoroutineScopeTimer(scope)
        )
        managersSource.tryEmit(mgr)
        _currentManager = mgr
        return mgr
    }

    /**
     * A non-null initial workout makes the new manager start in Paused status at the restored
     * position.
     */
    fun resumeSession(initialOngoingWorkout: OngoingWorkout): SessionManager {
        val scope = CoroutineScope(EmptyCoroutineContext)
        val mgr = SessionManager(
            initialWorkout = initialOngoingWorkout,
            expandedIntervals = initialOngoingWorkout.expandedIntervals,
            timer = CoroutineScopeTimer(scope)
        )
        managersSource.tryEmit(mgr)
        _currentManager = mgr
        return mgr
    }
}
