/*
 * Defines a countdown view model that exposes its current State as a flow and offers a call to
 * start the countdown.
 */
package cc.join.workoutplayer.compose.session.countdown

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.StateFlow

abstract class CountDownViewModel : ViewModel() {
    enum class State {
        PressStart, CountDown3, CountDown2, CountDown1, Started
    }

    abstract val state: StateFlow<State>
    abstract fun startCountdown()
}
