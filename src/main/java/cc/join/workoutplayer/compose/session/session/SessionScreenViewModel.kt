package cc.join.workoutplayer.compose.session.session

import androidx.lifecycle.ViewModel
import cc.join.sessionmanager.SessionStatus
import kotlinx.coroutines.flow.Flow

/**
 * What the session screen shows and the actions it takes on the running session.
 */
abstract class SessionScreenViewModel : ViewModel() {
    abstract val sessionFlow: Flow<SessionStatus>

    abstract fun startSession()

    abstract fun skipToPreviousInterval()

    abstract fun skipToNextInterval()

    abstract fun pauseSession()

    /**
     * Resumes a paused session; before the first start it starts the session.
     */
    abstract fun resumeSession()

    abstract fun stopWorkout()

    abstract fun onWorkoutFinished()
}
