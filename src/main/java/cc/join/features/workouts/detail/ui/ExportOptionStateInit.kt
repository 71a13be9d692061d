/*
 * Zero-argument factory that builds new Compose mutable state set to the FIT_FILE export option,
 * so each invocation returns a separate state object.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import cc.join.features.workouts.detail.WorkoutExportOption

private object ExportOptionStateInit : Function0<MutableState<WorkoutExportOption>> {
    override fun invoke(): MutableState<WorkoutExportOption> =
        mutableStateOf(WorkoutExportOption.FIT_FILE)
}
