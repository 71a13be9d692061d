/*
 * Wraps an integer callback so that each call first forwards the value and then plays a
 * text-handle-move haptic tick.
 */
package cc.join.features.running.settings

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class HapticValueChangeListener(
    private val onValueChange: (Int) -> Unit,
    private val feedback: HapticFeedback,
) : (Int) -> Unit {

    override fun invoke(value: Int) {
        onValueChange(value)
        // This runs on every call, even when the same value arrives twice.
        feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
