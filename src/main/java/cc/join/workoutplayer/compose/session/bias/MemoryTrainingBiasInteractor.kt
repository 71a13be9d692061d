/*
 * Keeps one process-wide bias in a StateFlow starting at 100. Each call steps it by one, clamped
 * to 1..199, so an increase at 199 leaves 199.
 */
package cc.join.workoutplayer.compose.session.bias

import cc.join.Bias
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object MemoryTrainingBiasInteractor : TrainingBiasInteractor {
  private val _updates = MutableStateFlow(Bias(100))
  override val updates: StateFlow<Bias>
    get() = _updates

  override fun increaseBias() {
    _updates.value = Bias((_updates.value.value + 1).coerceAtMost(199))
  }

  override fun decreaseBias() {
    _updates.value = Bias((_updates.value.value - 1).coerceAtLeast(1))
  }
}
