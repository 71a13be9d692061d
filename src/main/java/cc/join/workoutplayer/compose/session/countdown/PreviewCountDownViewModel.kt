/*
 * Exposes a fixed State given at construction. startCountdown does nothing, and each read of state
 * returns a new flow holding that value.
 */
package cc.join.workoutplayer.compose.session.countdown

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PreviewCountDownViewModel(private val value: CountDownViewModel.State) : CountDownViewModel() {
    override fun startCountdown() {
    }

    override val state: StateFlow<State> get() = MutableStateFlow(value)
}
