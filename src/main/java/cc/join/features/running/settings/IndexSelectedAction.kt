/*
 * Maps a picker index to the RunningExperience at that position in entries order and reports it,
 * then plays a text-handle-move haptic. An index outside entries throws.
 */
package cc.join.features.running.settings

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import cc.join.RunningExperience

class IndexSelectedAction(private val onSelected: (RunningExperience) -> Unit, private val feedback: HapticFeedback) : (Int) -> Unit {
    override fun invoke(index: Int) {
        val updated = RunningExperience.entries[index]
        onSelected(updated)
        feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
