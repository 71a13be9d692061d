/*
 * Holds slider state for the explanation screen. Each slider value is truncated to an Rpe level,
 * mapped to a workout zone and published through a StateFlow. State gives composables the label, a
 * zone gradient brush and a level-specific zone description, and the companion factory builds the
 * view model.
 */
package cc.join.join_cycling.classes.sections.workouts.detail.explanation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Rpe
import cc.join.WorkoutZone
import cc.join.join_cycling.classes.extensions.zoneDescription
import cc.join.ui.theme.widgets.horizontalGradientBrushFor as zoneBrush
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class WorkoutExplanationSliderViewModel: ViewModel() {
    /**
     * Starts at slider value 2 with Recovery, which is set directly rather than derived through
     * Rpe.
     */
    private val mutableState = MutableStateFlow(State(
        2f,
        WorkoutZone.Recovery
    ))

    val state: StateFlow<State> = mutableState

    fun updateSliderValue(value: Float) {
        // toInt truncates, so 4.7 gives level 4. The clamp keeps the Rpe level within
        // 2..10 even for values outside the slider range.
        val level = value.toInt().coerceIn(2, 10)
        val zone = Rpe(level).zone

        mutableState.value = State(
            sliderValue = value,
            zone = zone
        )
    }

    internal class State(
        val sliderValue: Float,
        val zone: WorkoutZone
    ) {
        /**
         * The label is not clamped, so a value of 11.3 shows "11" while the zone uses level 10.
         */
        val label: String = sliderValue.toInt().toString()

        @Composable fun createBrush(): Brush =
            zoneBrush(zone)

        @Composable fun getDescription(): String {
            // Clamped the same way as in updateSliderValue, so the description level matches the
            // level that picked the zone.
            val level = sliderValue.toInt().coerceIn(2, 10)
            val context = LocalContext.current
            return zone.zoneDescription(
                context,
                level
            )
        }
    }

    companion object {
        private val FACTORY = viewModelFactory {
            initializer {
                WorkoutExplanationSliderViewModel()
            }
        }

        fun getFactory() = FACTORY
    }
}
